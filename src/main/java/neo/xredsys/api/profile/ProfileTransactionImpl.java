package neo.xredsys.api.profile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import neo.xredsys.api.Article;
import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;

/**
 * A ProfileTransaction object is a modifiable copy of a Profile object
 * (ProfileImpl).
 * <p>
 * The changes are written persistently by the <code>update</code> or
 * <code>create</code> operation; the profile is deleted persistently by
 * the <code>delete</code> operation.
 * </p>
 */
public class ProfileTransactionImpl
    extends ProfileImpl
    implements ProfileTransaction
{
    //
    // Member Variables
    //

    /**
     * The object associated to this transaction
     */
    private ProfileImpl mObject = null;

    /**
     * Contains transactions of newly created objects sequentially.
     */
    List mNewObjects = new ArrayList();

    /**
     * Contains references to added articles.
     */
    Set mAddedArticles = new HashSet();

    /**
     * Contains references to removed articles.
     */
    List mRemovedArticles = new ArrayList();

    /**
     * Contains transactions of edited objects.
     */
    Set mEditedObjects = new HashSet();

    /**
     * Indicates if the article relations of the profile have changed.
     */
    boolean relationsChanghed = false;

    /**
     * Memorizes the old person if a new person was set.
     */
    Person mOldPerson = null;


    //
    // Constructors
    //

    /**
     * Creates an empty ProfileTransactionImpl.
     */
    public ProfileTransactionImpl()
    {
    }

    /**
     * Creates a modifiable IOTransaction closely connected with the
     * associated profile.
     *
     * @param pProfile the internal implementation of this profile
     */
    public ProfileTransactionImpl( ProfileImpl pProfile )
    {
        // The superclass copies the profile's article list and takes its person. The profile is
        // also kept as the associated object, though getObject returns the person.
        super( pProfile );
        setObject( pProfile );
    }

    //
    // IOTransaction interface
    //

    /**
     * Returns the person of this profile.
     */
    public IOObject getObject()
    {
        return mProfile;
    }

    /**
     * Sets the profile associated to this transaction.
     */
    public void setObject( IOObject pObject )
    {
        mObject = ( ProfileImpl )pObject;
    }

    /**
     * Changes an existing profile in the persistent store.
     *
     * @return returns true, if the profile was successfully updated
     * @exception IllegalOperationException if the profile is not valid
     */
    public boolean update()
        throws IllegalOperationException
    {
        return IOAPI.getAPI().getProfileUpdater().updateProfile( this );
    }


    /**
     * Makes the transient profile persistent.
     *
     * @return returns true, if the profile was successfully created
     * @exception IllegalOperationException if the profile is not valid
     */
    public boolean create()
        throws IllegalOperationException
    {
        return IOAPI.getAPI().getProfileUpdater().createProfile( this );
    }

    /**
     * Releases all new and edited objects of this profile and then
     * the lock of this transaction.
     *
     * @return true if the lock could be released, otherwise false
     */
    public boolean release()
        throws IllegalOperationException
    {
        //release all new objects
        for( int i = 0; i < mNewObjects.size(); i++ )
        {
            // New transactions are released before edited ones, and this transaction's own lock is
            // released last. The added and removed article sets and the relations flag are not
            // reset here.
            IOTransaction tran = ( IOTransaction )mNewObjects.get( i );
            tran.release();
        }
        //release all edited objects
        Iterator it = mEditedObjects.iterator();
        while( it.hasNext() )
        {
            IOTransaction tran = ( IOTransaction )it.next();
            tran.release();
        }
        mEditedObjects.clear();
        mNewObjects.clear();
        return IOAPI.getAPI().getLockManager().release( this );
    }

    /**
     * Deletes an existing profile in the persistent store.
     *
     * @return returns true, if the profile was successfully deleted
     * @exception IllegalOperationException if the profile cannot be deleted
     */
    public boolean delete()
        throws IllegalOperationException
    {
        return IOAPI.getAPI().getProfileUpdater().deleteProfile( this );
    }

    //
    // ProfileTransaction interface
    //

    public PersonTransaction newProfilePerson()
        throws IllegalOperationException
    {
        // The person transaction itself becomes the profile's person, and updateProfile creates it
        // through mNewObjects. The previous person is kept in mOldPerson.
        Person p = IOAPI.getAPI().getObjectFactory().createPerson();
        PersonTransaction pt = ( PersonTransaction )p.lock();
        pt.setPrivileged( false );
        mNewObjects.add( pt );
        mOldPerson = getProfilePerson();
        mProfile = pt;
        return pt;
    }

    public ArticleTransaction newProfileArticle()
        throws IllegalOperationException
    {
        Article a =
            IOAPI.getAPI().getObjectFactory().createArticle();
        // The transaction goes to mNewObjects for creation. The article itself is what the profile
        // list, the map and mAddedArticles hold.
        ArticleTransaction article = ( ArticleTransaction )a.lock();
        mNewObjects.add( article );
        mAddedArticles.add( a );
        updateMap( a );
        getProfileArticleList().add( a );
        relationsChanghed = true;
        return article;
    }

    public Person replaceProfilePerson( Person newPerson )
        throws NoSuchObjectException, IllegalOperationException
    {
        // Validity is checked before anything changes, so a rejected person leaves the profile as
        // it was.
        if( newPerson.isValid() == false )
        {
            throw new IllegalOperationException( "Trying to replace profile with non valid Person." );
        }
        mOldPerson = getProfilePerson();
        mProfile = newPerson;
        return mOldPerson;
    }

    public Article replaceProfileArticle( Article oldArticle, Article newArticle )
        throws NoSuchObjectException, IllegalOperationException
    {
        // An article already in the profile is rejected, so a replacement never puts the same
        // article in two positions.
        checkValidArticle( newArticle );
        List articles = getProfileArticleList();
        int index = articles.indexOf( oldArticle );
        if( index == -1 )
        {
            throw new NoSuchObjectException( "Article not in profile." );
        }
        return replaceProfileArticle( index, newArticle );
    }

    public Article replaceProfileArticle( int position, Article newArticle )
        throws IndexOutOfBoundsException, IllegalOperationException
    {
        checkValidArticle( newArticle );
        List articles = getProfileArticleList();
        // Unlike insertion, position must name an existing article, from 0 to size - 1.
        if( position >= 0 && position < articles.size() )
        {
            Article oldArticle =
                ( Article )articles.set( position, newArticle );
            // The outgoing article goes to mRemovedArticles and leaves mAddedArticles; the
            // incoming one does the reverse. Each of the two articles is therefore listed in only
            // one of the sets.
            mRemovedArticles.add( oldArticle );
            mAddedArticles.add( newArticle );
            mAddedArticles.remove( oldArticle );
            mRemovedArticles.remove( newArticle );
            relationsChanghed = true;
            // The map is rebuilt in full, since the outgoing article must leave its type's array.
            updateMap();
            return oldArticle;
        }
        throw new IndexOutOfBoundsException( position + "<0 || position>=" + articles.size() );
    }

    public void insertProfileArticle( int position, Article article )
        throws IndexOutOfBoundsException, IllegalOperationException
    {
        checkValidArticle( article );
        List articles = getProfileArticleList();
        // A position equal to size appends.
        if( position >= 0 && position <= articles.size() )
        {
            mAddedArticles.add( article );
            mRemovedArticles.remove( article );
            articles.add( position, article );
            // The article goes to the end of its type's array even if it was inserted earlier in
            // the list.
            updateMap( article );
            relationsChanghed = true;
            return;
        }
        throw new IndexOutOfBoundsException( position + "<0 || position>" + articles.size() );
    }

    public void insertProfileArticleBefore( Article article, Article newArticle )
        throws IndexOutOfBoundsException, IllegalOperationException
    {
        checkValidArticle( newArticle );
        List articles = getProfileArticleList();
        int index = articles.indexOf( article );
        if( index == -1 )
        {
            throw new NoSuchObjectException( "Article not in profile." );
        }
        articles.add( index, newArticle );
        updateMap( newArticle );
        mAddedArticles.add( newArticle );
        mRemovedArticles.remove( newArticle );
        relationsChanghed = true;
    }

    public void insertProfileArticleAfter( Article article, Article newArticle )
        throws IndexOutOfBoundsException, IllegalOperationException
    {
        checkValidArticle( newArticle );
        List articles = getProfileArticleList();
        int index = articles.indexOf( article );
        if( index == -1 )
        {
            throw new NoSuchObjectException( "Article not in profile." );
        }
        // When article is last, index + 1 equals size and newArticle is appended.
        articles.add( index + 1, newArticle );
        updateMap( newArticle );
        mAddedArticles.add( newArticle );
        mRemovedArticles.remove( newArticle );
        relationsChanghed = true;
    }

    /**
     * Adds an article to this profile.
     *
     * @param article The article to add
     */
    public void addProfileArticle( Article article )
        throws IllegalOperationException
    {
        checkValidArticle( article );
        List articles = getProfileArticleList();
        articles.add( article );
        updateMap( article );
        mAddedArticles.add( article );
        mRemovedArticles.remove( article );
        relationsChanghed = true;
    }

    private void checkValidArticle( Article article )
        throws IllegalOperationException
    {
        // Membership uses the list's equals-based indexOf. A duplicate is refused before validity
        // is checked.
        if( indexOf( article ) != -1 )
        {
            throw new IllegalOperationException( "Article already in profile." );
        }
        if( article.isValid() == false )
        {
            throw new IllegalOperationException( "Trying to insert non valid profile article." );
        }
    }

    /**
     * Removes an article from this profile.
     *
     * @param position Index of the article to remove
     * @return The removed article
     */
    public Article removeProfileArticle( int position )
        throws IndexOutOfBoundsException
    {
        // An index out of range throws from the list before any set changes. The map is rebuilt in
        // full so that the article leaves its type's array.
        Article removed = ( Article )mArticles.remove( position );
        mRemovedArticles.add( removed );
        mAddedArticles.remove( removed );
        relationsChanghed = true;
        updateMap();
        return removed;
    }

    /**
     * Removes an Article object from this profile.
     *
     * @param article The article to remove
     * @return The removed article
     */
    public Article removeProfileArticle( Article article )
    {
        int index = indexOf( article );
        if( index == -1 )
        {
            // An article not in the profile yields null rather than an exception.
            return null;
        }
        return removeProfileArticle( index );
    }

    /**
     * Removes all Article objects for the given type from this profile.
     *
     * @param name the type of the Article objects to remove, e.g. text, image,
     *             etc.
     * @return an Array of Article objects that were removed
     */
    public Article[] removeProfileArticle( String name )
    {
        List removed = new ArrayList();
        int length = size();
        // The loop walks backwards so that removing at i does not shift the indices still to
        // visit. For example, with 3 articles, removing index 2 leaves index 0 valid. The result
        // is in reverse list order, and each removal rebuilds the map.
        for( int i = length - 1; i >= 0; i-- )
        {
            Article a = getProfileArticle( i );
            if( a.getType().getName().equals( name ) )
            {
                removed.add( removeProfileArticle( i ) );
            }
        }
        return ( Article[] )removed.toArray( new Article[ removed.size() ] );
    }

    /**
     * Returns an ArticleTransaction for the given article allowing to
     * edit it and making the changes persistent.
     *
     * @return an ArticleTransaction of the edited article
     */
    public ArticleTransaction editProfileArticle( Article article )
        throws NoSuchObjectException, IllegalOperationException
    {
        List articles = getProfileArticleList();
        int index = articles.indexOf( article );
        if( index == -1 )
        {
            throw new NoSuchObjectException( "Article not in profile." );
        }
        Article a = ( Article )articles.get( index );
        ArticleTransaction at = ( ArticleTransaction )a.lock();
        // Edits change article content only; they do not mark the relations as changed.
        mEditedObjects.add( at );
        return at;
    }

    /**
     * Returns an ArticleTransaction for the position in this profile
     * allowing to edit it and making the changes persistent.
     *
     * @return an ArticleTransaction of the edited article
     */
    public ArticleTransaction editProfileArticle( int position )
        throws IndexOutOfBoundsException, IllegalOperationException
    {
        List articles = getProfileArticleList();
        if( position >= 0 && position < articles.size() )
        {
            Article a = ( Article )articles.get( position );
            ArticleTransaction at = ( ArticleTransaction )a.lock();
            mEditedObjects.add( at );
            return at;
        }
        throw new IndexOutOfBoundsException( position + "<0 || position>=" + articles.size() );
    }

    /**
     * Returns an Array of ArticleTransactions for the given Type name
     * allowing to edit them and making the changes persistent.
     *
     * @return an Array of ArticleTransactions for an Type name
     */
    public ArticleTransaction[] editProfileArticle( String name )
        throws NoSuchObjectException, IllegalOperationException
    {
        Article[] articles = getProfileArticle( name );
        ArticleTransaction[] at = new ArticleTransaction[ articles.length ];
        for( int i = 0; i < at.length; i++ )
        {
            at[ i ] = ( ArticleTransaction )articles[ i ].lock();
            mEditedObjects.add( at[ i ] );
        }
        return at;
    }

    public PersonTransaction editProfilePerson()
        throws IllegalOperationException
    {
        // A profile without a person cannot be edited; this throws before any lock is taken.
        if( getProfilePerson() == null )
        {
            throw new NoSuchObjectException( "No profile person set." );
        }
        PersonTransaction pt = ( PersonTransaction )getProfilePerson().lock();
        // The person is tracked with the edited articles. updateProfile updates it, while
        // deleteProfile skips non-article transactions and deletes the person separately.
        mEditedObjects.add( pt );
        return pt;
    }

}
