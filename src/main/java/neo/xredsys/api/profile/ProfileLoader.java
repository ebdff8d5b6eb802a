package neo.xredsys.api.profile;

import neo.xredsys.api.NoSuchObjectException;

/**
 * The profile loader interface specifies how profiles are loaded.
 */
public interface ProfileLoader
{
    /**
     * Loads the profile for the given person.
     */
    public Profile getProfile( int pPersonID, int pPublicationID )
        throws NoSuchObjectException;

    /**
     * Loads the profile for the given user name.
     */
    public Profile getProfile( String pUserName, int pPublicationID )
        throws NoSuchObjectException;

    /**
     * Loads the profile to which an article belongs.
     */
    public Profile getProfileFromArticle( int pArticleID )
        throws NoSuchObjectException;
}
