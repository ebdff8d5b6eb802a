package neo.util;

/**
 * Implemented by objects that can be ordered by a name.
 */
public interface NameComparatorInterface {
    String getSortName();
}
