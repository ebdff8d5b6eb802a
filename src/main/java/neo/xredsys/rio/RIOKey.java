package neo.xredsys.rio;

/**
 * RIOKey defines the generic behaviour that each key in the library cache should have.
 * The key is a <type, id> pair.
 */
public interface RIOKey {

    /**
     * Returns a hashcode for this RIOKey.
     */
    public int hashCode();

    /**
     * Indicates whether this RIOKey is equal to another one.
     */
    public boolean equals(Object o);
}
