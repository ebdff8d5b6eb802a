package neo.xredsys.api.profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOObjectImpl;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Person;

/**
 * A Profile consists of a person object and an arbitrary number of
 * articles belonging to that person.
 * <BR>
 * This implementation builds a map over all articles so
 * the search of articles according to their type is performed in O(1).
 */
public class ProfileImpl
    extends IOObjectImpl implements Profile
{
    /**
     * Contains all article objects sequentially.
     */
    List mArticles = new ArrayList();

    /**
     * Contains article objects mapped by their type names. To each type e.g.
     * "text", "image", etc. an array of articles is assigned.
     */
    Map mArticleMap = new HashMap();

    /**
     * The profile's person.
     */
    Person mProfile = null;

    /**
     * Creates an empty ProfileImpl.
     */
    public ProfileImpl()
    {
    }

    /**
     * Creates a new ProfileImpl.
     *
     * @param pProfile the person object
     * @param pArticles an Array of article objects that belong to the person
     *                  object
     */
    public ProfileImpl( Person pProfile, Article[] pArticles )
    {
        this.mProfile = pProfile;
        // Articles keep the order of the given array, and the map is built from that list.
        mArticles.addAll( Arrays.asList( pArticles ) );
        updateMap();
    }

    /**
     * Creates a new ProfileImpl from the given Profile Object.
     *
     * @param pProfile The Profile object from which the ProfileImpl
     *                 is to be created
     */
    public ProfileImpl( Profile pProfile )
    {
        // The list contents are copied, so changing this list leaves the source profile's list
        // alone. The articles and the person themselves are shared.
        mArticles.addAll( pProfile.getProfileArticleList() );
        mProfile = pProfile.getProfilePerson();
        updateMap();
    }

    /**
     * Rebuilds the mArticleMap based on the entries of the mArticles member.
     */
    protected void updateMap()
    {
        // Only this full rebuild holds the map's lock; the single-article overload and the getters
        // do not.
        synchronized( mArticleMap )
        {
            mArticleMap.clear();
            for( int i = 0; i < mArticles.size(); i++ )
            {
                Article a = ( Article )mArticles.get( i );
                updateMap( a );
            }
        }
    }

    /**
     * Adds article to the mArticleMap.
     *
     * @param article The article that is to be added to the mArticleMap.
     */
    protected void updateMap( Article article )
    {
        // Appending copies the type's array into one a slot longer, so arrays already handed out
        // by getProfileArticle(String) do not change. For example, "text" holding 2 articles
        // becomes a new array of 3 with the added article at index 2. An article always goes to
        // the end of its type's array, even when it is inserted earlier in the list, until the
        // next full rebuild.
        Article[] articles = null;
        String type = article.getType().getName();
        if( mArticleMap.containsKey( type ) )
        {
            Article[] old = ( Article[] )mArticleMap.get( type );
            articles = new Article[ old.length + 1 ];
            for( int i = 0; i < old.length; i++ )
            {
                articles[ i ] = old[ i ];
            }
        }
        else
        {
            articles = new Article[ 1 ];
        }
        articles[ articles.length - 1 ] = article;
        mArticleMap.put( type, articles );
    }

    /**
     * Does nothing for a profile.
     *
     * @exception PersistentStoreException may be thrown when
     *            the communication with the persistent store fails.
     * @exception NoSuchObjectException may be thrown when this objectId
     *            does not exist in the server.
     */
    public void refresh()
        throws PersistentStoreException, NoSuchObjectException
    {
    }

    /**
     * Returns a new IOTransaction object for this profile that can be
     * modified and stored in the persistent store.
     *
     * @see IOTransaction
     * @return the IOTransaction object for this profile
     */
    public IOTransaction getTransactionObject()
    {
        return new ProfileTransactionImpl( this );
    }

    public Person getProfilePerson()
    {
        // This is null for a profile built with the empty constructor.
        return mProfile;
    }

    /**
     * Returns all articles belonging to this profile.
     *
     * @return an Array of all article objects for this profile.
     */
    public Article[] getProfileArticles()
    {
        // A new array is returned on each call; changing it does not change the profile.
        return ( Article[] )( mArticles.toArray( new Article[ mArticles.size() ] ) );
    }

    /**
     * Returns modifiable List of all articles in this profile.
     *
     * @return a List of all article objects for this profile.
     */
    public List getProfileArticleList()
    {
        // This is the live list. Changes made through it bypass the type map, which then needs
        // updateMap().
        return mArticles;
    }

    /**
     * Returns the article at position in this profile.
     *
     * @param position Index of the article to return
     * @return the article at position in this profile
     */
    public Article getProfileArticle( int position )
    {
        return ( Article )mArticles.get( position );
    }

    /**
     * Returns an Array of all Article objects for the given type.
     *
     * @param name The type name of the Article objects to return, e.g. text,
     *             image, etc.
     * @return an Array of all article objects.
     */
    public Article[] getProfileArticle( String name )
    {
        // Returns null, not an empty array, when no article has this type. The array returned is
        // the one held in the map.
        return ( Article[] )mArticleMap.get( name );
    }

    /**
     * Returns the index of article or -1 when this article is not part of
     * this profile.
     */
    public int indexOf( Article article )
    {
        return mArticles.indexOf( article );
    }

    /**
     * Returns the count of articles in this profile.
     */
    public int size()
    {
        return mArticles.size();
    }
}
