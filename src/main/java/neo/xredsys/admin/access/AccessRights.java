package neo.xredsys.admin.access;

/**
 * Represents the chain of rights which an access level achieves.
 *
 *
 */
public class AccessRights {
    /**
     * Fields are package-private, so classes in this package can read or set them without the
     * accessors.
     */
    String name;
    String errorURL;
    String errorMessage;
    /**
     * Null until setAccessRights is called, and the getter then returns null.
     */
    String[] accessRights;

    /**
     * Returns the name of the chain of rights.
     *
     * @return the name of the chain of rights.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the chain of rights.
     *
     * @param v the name of the chain of rights.
     */
    public void setName(String v) {
        name = v;
    }

    /**
     * Returns the URL where a user is redirected when he has less rights.
     *
     * @return the URL where a user is redirected when he has less rights.
     */
    public String getErrorURL() {
        return errorURL;
    }

    /**
     * Sets the URL where a user is redirected when he has less rights.
     *
     * @param v the URL where a user is redirected when he has less rights.
     */
    public void setErrorURL(String v) {
        errorURL = v;
    }

    /**
     * Returns the message to display when access is denied.
     *
     * @return the message to display when access is denied
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the message to display when access is denied.
     *
     * @param v the message to display when access is denied.
     */
    public void setErrorMessage(String v) {
        errorMessage = v;
    }

    /**
     * Returns an array of {@link String}s which identify the respective access
     * rights.
     *
     * @return the array of IDs.
     */
    public String[] getAccessRights() {
        return accessRights;
    }

    /**
     * Sets the identifiers of the respective access rights of this chain.
     *
     * @param v the identifiers of the access rights.
     */
    public void setAccessRights(String[] v) {
        // Keeps the caller's array itself, so later changes to it show through getAccessRights.
        accessRights = v;
    }
}
