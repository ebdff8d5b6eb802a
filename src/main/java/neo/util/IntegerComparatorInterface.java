package neo.util;

/**
 * Implemented by objects that can be ordered by a number.
 */
public interface IntegerComparatorInterface {
    Integer getSortInteger();
}
