package neo.xredsys.api.profile;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.List;

import neo.xredsys.api.Article;
import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.ObjectUpdater;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.Type;
import neo.xredsys.auth.ProfilePermission;

/**
 * The implementation of the profile updater interface.
 */
public class IOProfileUpdater
    implements ProfileUpdater
{
    /**
     * Performs a persistent profile update. All changes made within the
     * profile are applied to it: new objects are created, edited objects
     * are updated and, if the article relations changed, the profile's
     * person is related to the profile articles again in their order.
     *
     * @param pTransaction the transaction which holds the profile updates
     * @return true if the update was successful
     * @exception PersistentStoreException may be thrown when the
     *            communication with the persistent store fails.
     * @exception IllegalOperationException if the profile is not valid
     */
    public boolean updateProfile( final ProfileTransaction pTransaction )
        throws PersistentStoreException, IllegalOperationException
    {
        // Only ProfileTransactionImpl is supported; any other ProfileTransaction fails this cast
        // before the permission check.
        final ProfileTransactionImpl impl = ( ProfileTransactionImpl )pTransaction;

        // Write permission is keyed by the person ID, so a person must be set on the transaction,
        // for a new profile through newProfilePerson, or this call fails.
        ProfilePermission perm =
            new ProfilePermission( String.valueOf( pTransaction.getProfilePerson().getId() ), "write" );
        AccessController.checkPermission( perm );

        try
        {
            AccessController.doPrivileged( new PrivilegedExceptionAction()
            {
                public Object run()
                throws IllegalOperationException
                {
                    // New objects are created first, in the order they were added, so new articles
                    // exist before the person is related to them below.
                    for( int i = 0; i < impl.mNewObjects.size(); i++ )
                    {
                        IOTransaction tran = ( IOTransaction )impl.mNewObjects.get( i );
                        tran.create( );
                    }
                    // Edited objects are updated in set order, which is not defined.
                    Iterator it = impl.mEditedObjects.iterator();
                    while( it.hasNext() )
                    {
                        IOTransaction tran = ( IOTransaction )it.next();
                        tran.update( );
                    }
                    //update the relations of the profile and the articles
                    if( impl.relationsChanghed )
                    {
                        List articles = pTransaction.getProfileArticleList();
                        Type type = IOAPI.getAPI().getTypeManager().getType( Type.ArticleReferenceType, "profile" );
                        Person p = pTransaction.getProfilePerson();
                        // All profile relations are dropped and rebuilt from the list, so list
                        // order becomes relation order counted from 1: for [A, B, C], A gets 1, B
                        // gets 2 and C gets 3.
                        p.removeArticle( type );
                        for( int i = 0; i < articles.size(); i++ )
                        {
                            p.addArticle( ( Article )articles.get( i ), type, i + 1 );
                        }
                    }
                    return null;
                }
            }
            );
        }
        catch( PrivilegedActionException pae )
        {
            // run declares only IllegalOperationException, and any such exception arrives here
            // wrapped. It is unwrapped so that callers see the original type.
            if( pae.getException() instanceof PersistentStoreException )
            {
                throw ( PersistentStoreException )pae.getException();
            }
            else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException )pae.getException();
            }
        }
        // This is reached only after run completed, so a failed update leaves the relations marked
        // as changed. The new and edited lists are kept; release() clears them.
        impl.relationsChanghed = false;
        return true;
    }

    /**
     * Creates a new profile that may be used to start making persistent
     * changes to a new profile.
     *
     * @return the profileTransaction that is used for updating or creating
     *         the profile.
     */
    public ProfileTransaction newProfile()
    {
        // The transaction starts with no person and no articles. newProfilePerson must be called
        // before createProfile, since the write check reads the person's ID.
        ProfileImpl p = new ProfileImpl();
        return new ProfileTransactionImpl( p );
    }

    /**
     * Creates a profile in the persistent store.<br>
     * This method may be used to create a new profile or converting
     * an existing profile into a persistent one.
     *
     * @param pProfile the new profile
     * @return true if the profile created
     * @exception PersistentStoreException may be thrown when the
     *            communication with the persistent store fails.
     * @exception IllegalOperationException if the profile is not valid.
     * @see #newProfile()
     */
    public boolean createProfile( ProfileTransaction pProfile )
        throws PersistentStoreException, IllegalOperationException
    {
        // Creating and updating share one path. What gets created is decided by the transaction's
        // mNewObjects, not by which method was called.
        return updateProfile( pProfile );
    }

    /**
     * Deletes a profile, its articles and its person from the persistent
     * store and clears the given transaction.
     *
     * @param pTransaction the profile to delete
     * @return true if the profile was deleted
     * @exception PersistentStoreException may be thrown when
     *            the communication with the persistent store fails
     * @exception IllegalOperationException if an object cannot be deleted
     */
    public boolean deleteProfile( final ProfileTransaction pTransaction )
        throws PersistentStoreException, IllegalOperationException
    {
        final ObjectUpdater ou = IOAPI.getAPI().getObjectUpdater();
        final ProfileTransactionImpl impl = ( ProfileTransactionImpl )pTransaction;

        ProfilePermission perm =
            new ProfilePermission( String.valueOf( pTransaction.getProfilePerson().getId() ), "delete" );
        AccessController.checkPermission( perm );

        try
        {
            AccessController.doPrivileged( new PrivilegedExceptionAction()
            {
                public Object run()
                throws IllegalOperationException, PersistentStoreException
                {
                    // Articles added during this transaction are excluded from deletion. Edited
                    // articles are taken out of the list too, because they are deleted through
                    // their held transactions in the next loop.
                    impl.mArticles.removeAll( impl.mAddedArticles );
                    impl.mArticles.removeAll( impl.mEditedObjects );

                    int length = impl.mEditedObjects.size();
                    Iterator it = impl.mEditedObjects.iterator();
                    while( it.hasNext( ) )
                    {
                        Object o = it.next();
                        // A person transaction in the edited set is skipped here; the person is
                        // deleted once, after its articles.
                        if( o instanceof ArticleTransaction )
                        {
                            ou.deleteArticle( ( ArticleTransaction )o );
                        }
                    }
                    length = impl.mArticles.size();
                    for( int i = 0; i < length; i++ )
                    {
                        Article a = ( Article )impl.mArticles.get( i );
                        // Each remaining article is locked to obtain the transaction that
                        // deleteArticle takes.
                        ou.deleteArticle( ( ArticleTransaction )a.lock( ) );
                    }
                    ou.deletePerson( ( PersonTransaction )impl.mProfile.lock(), true );

                    // The transaction is emptied so it no longer refers to deleted objects; its
                    // person is null afterwards.
                    impl.mProfile = null;
                    impl.mArticles.clear();
                    impl.mAddedArticles.clear();
                    impl.mNewObjects.clear();
                    impl.mEditedObjects.clear();
                    impl.mRemovedArticles.clear();

                    return null;
                }
            }
            );
        }
        catch( PrivilegedActionException pae )
        {
            if( pae.getException() instanceof PersistentStoreException )
            {
                throw ( PersistentStoreException )pae.getException();
            }
            else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException )pae.getException();
            }
        }
        return true;
    }
}
