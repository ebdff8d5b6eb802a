package neo.util;

import java.sql.Timestamp;

/**
 * Implemented by objects that can be ordered by a date.
 */
public interface DateComparatorInterface {
    Timestamp getSortDate();
}
