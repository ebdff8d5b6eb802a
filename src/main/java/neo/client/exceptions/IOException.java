package neo.client.exceptions;

/**
 * Base class for the client's coded exceptions: an int type, an optional creation place and the
 * original cause. It shares its simple name with java.io.IOException, so files that import both
 * must qualify one of them.
 */
public abstract class IOException extends Exception {

    /**
     * Contains the original cause of exception. 
     **/
    protected Exception org;

	/**
	 * Subclasses switch on this value in toString(). The same number means different things in
	 * different subclasses.
	 */
	protected int type;
	// Important to determine where the error occured
	protected String creationPlace;

	/**
	 * Leaves creationPlace null, so subclasses that append it print "null".
	 */
	public IOException(int type, Exception orgException) {
		this.org = orgException;
		this.type = type;
	}

    /**
     * The cause is kept in org. It is not passed to Exception's own cause, so getCause() stays
     * null.
     */
    public IOException(int type, String creationPlace, Exception orgException) {
        this.type = type;
        this.creationPlace = creationPlace;
        this.org = orgException;
    }

    /** Returns the original Exception which caused this exception. */
    public Exception getOrgException()
    {
        return org;
    }

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the place where the exception was created.
	 * 
	 * @return java.lang.String The place of creation.
	 */
	public String getCreationPlace() {
		return creationPlace;
	}
}
