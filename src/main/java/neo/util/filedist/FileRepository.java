package neo.util.filedist;

/**
 * This class is a used to hold the configuration of a repository
 */
public class FileRepository {

    /**
     * The name of the repository
     */
    private String mRepositoryName;

    /**
     * The URL of this repository
     */
    private String mRepositoryUrl;

    /**
     * List of the hosts contained in this repository
     */
    private RemoteHost[] mHosts;

    /**
     * MimeTypes that are supported by this repository
     */
    private String[] mMimeTypes;

    /**
     * Constructor
     */
    public FileRepository() { }

    /**
     * Get the repository name
     */
    public String getRepositoryName() { return mRepositoryName; }
    public void setRepositoryName(String pName) { mRepositoryName = pName; }

    /**
     * Get supported mime types
     */
    public String[] getMimeTypes() { return mMimeTypes; }
    public void setMimeTypes(String[] pMimeTypes) { mMimeTypes = pMimeTypes; }
    /**
     * Case-insensitive match against the configured types. False when no types are set or none
     * match; a null argument never matches.
     */
    public boolean isSupportingMimeType(String pMimeType) {
        if (mMimeTypes!=null) {
            for (int i=0; i<mMimeTypes.length; i++) {
                if (mMimeTypes[i].equalsIgnoreCase(pMimeType)) return true;
            }
        }
        return false;
    }

    /**
     * Get the hosts
     */
    public RemoteHost[] getHosts() { return mHosts; }
    public void setHosts(RemoteHost[] pHosts) { mHosts = pHosts; }

    /**
     * Get the repository URL
     */
    public String getRepositoryUrl() {
        // An explicit URL takes precedence; otherwise the first host's getHost value is used, and
        // null when that first slot is empty.
        if (mRepositoryUrl!=null) return mRepositoryUrl;
        else if (mHosts!=null && mHosts.length>0 && mHosts[0]!=null) return mHosts[0].getHost();
        else return null;
    }
    public void setRepositoryUrl(String pRepositoryUrl) { mRepositoryUrl = pRepositoryUrl; }

}
