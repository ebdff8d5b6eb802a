package neo.util;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Timestamp helpers.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * The current time moved by pDays days; the pool cleaners pass a negative age, so -1 gives
     * this time yesterday.
     */
    public static Timestamp getModifiedTimestamp(int pDays) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, pDays);
        return new Timestamp(cal.getTimeInMillis());
    }
}
