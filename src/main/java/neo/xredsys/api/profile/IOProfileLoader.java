package neo.xredsys.api.profile;

import java.security.AccessController;
import java.security.PrivilegedAction;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Person;
import neo.xredsys.api.Type;
import neo.xredsys.auth.ProfilePermission;

/**
 * The implementation of the profile loader interface.
 */
public class IOProfileLoader
    implements ProfileLoader
{
    /**
     * The object loader used to load needed objects.
     */
    private static ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

    /**
     * Loads the profile for the given person.
     *
     * @param pPersonID the objectID of the profile's person
     * @param pPublicationID the publicationID of the profile's person
     * @return the requested profile
     * @throws NoSuchObjectException if the profile cannot be loaded
     */
    public Profile getProfile( final int pPersonID, final int pPublicationID )
        throws NoSuchObjectException
    {
        // The read permission is named by the person ID in decimal. It is checked against the
        // caller before the privileged block, so the load below runs with this class's rights only
        // for a caller that passed the check.
        ProfilePermission perm =
            new ProfilePermission( String.valueOf( pPersonID ), "read" );
        AccessController.checkPermission( perm );
        Profile profile =
            (Profile)AccessController.doPrivileged( new PrivilegedAction()
        {
            public Object run()
            {
                // The parameters are final so that this inner class can read them.
                Person p = ol.getPerson( pPersonID, pPublicationID );
                Type profileType =
                    IOAPI.getAPI().getTypeManager().getType( Type.
                    ArticleReferenceType, "profile" );
                // Profile articles are the ones the person relates to through the "profile"
                // article reference type.
                Article[] profiles = p.getArticles( profileType );
                return new ProfileImpl( p, profiles );
            }
        } );
        return profile;
    }

    /**
     * Loads the profile for the given user name.
     *
     * @param pUserName the user name of the profile's person
     * @param pPublicationID the publicationID of the profile's person
     * @return the requested profile
     * @throws NoSuchObjectException if the user or the articles don't exist
     */
    public Profile getProfile( String pUserName, int pPublicationID )
        throws NoSuchObjectException
    {
        // The user is looked up outside any privileged block. The read check then applies in
        // getProfile to the person ID found here.
        Person p = ol.getUser( pUserName, pPublicationID );
        return getProfile( p.getId(), pPublicationID );
    }

    /**
     * Loads the profile to which an article belongs.
     *
     * @param pArticleID the ID of the article
     * @return the requested profile
     * @throws NoSuchObjectException if the article doesn't belong to a profile
     */
    public Profile getProfileFromArticle( int pArticleID )
        throws NoSuchObjectException
    {
        Article a = ol.getArticle( pArticleID );
        IORelation[] profiles = a.getReferredEntities( IOAPI.getAPI().
            getTypeManager().getType( Type.ArticleReferenceType, "profile" ) );

        if( profiles.length == 0 )
        {
            throw new NoSuchObjectException( "No profile found " +
                "for article " + pArticleID );
        }

        // If several entities refer to the article through the profile type, only the first
        // relation counts. Its right side gives both the person and the publication.
        return getProfile( profiles[ 0 ].getRight().getObjectId(),
            profiles[ 0 ].getRight().getPublicationId() );
    }
}
