package neo.xredsys.admin.access;

/**
 * Contains the names {@link String} and values {@code int} of the access
 * levels.
 *
 */
public class AccessLevels {
    /**
     * Values and names are held as separate arrays. Nothing here checks that they have the same
     * length or matching order.
     */
    private int[] values;
    private String[] names;

    /**
     * Returns the values of the access levels.
     *
     * @return the values of the access levels
     */
    public int[] getValues() {
        return values;
    }

    /**
     * Sets the values of the access levels.
     *
     * @param v the values of the access levels
     */
    public void setValues(int[] v) {
        // Stores the caller's array itself, not a copy.
        values = v;
    }

    /**
     * Returns the names of the access levels.
     *
     * @return the names of the access levels.
     */
    public String[] getNames() {
        return names;
    }

    /**
     * Sets the names of the access levels.
     *
     * @param v the names of the access levels.
     */
    public void setNames(String[] v) {
        names = v;
    }
}
