package neo.xredsys.api.profile;

import neo.xredsys.api.Article;
import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;

/**
 * This interface represents a transient profile.
 */
public interface ProfileTransaction
    extends Profile, IOTransaction
{
    /**
     * Creates a new Person object and sets this object as
     * profile's person in this profile.
     *
     * @see #replaceProfilePerson(Person)
     * @return returns a person transient object
     * @throws IllegalOperationException
     */
    public PersonTransaction newProfilePerson()
        throws IllegalOperationException;

    /**
     * Creates a new Article object and inserts it at the end of the
     * articles of this profile.<br>
     *
     * @see #insertProfileArticle(int, Article)
     * @return returns a transient article object
     * @throws IllegalOperationException
     */
    public ArticleTransaction newProfileArticle()
        throws IllegalOperationException;

    /**
     * Sets the newPerson as profile's person of this profile.
     *
     * @param newPerson the new person
     * @return the old person
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public Person replaceProfilePerson( Person newPerson )
        throws NoSuchObjectException, IllegalOperationException;

    /**
     * Replaces the oldArticle with the newArticle in this profile.
     *
     * @return the old article
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public Article replaceProfileArticle( Article oldArticle, Article newArticle )
        throws NoSuchObjectException, IllegalOperationException;

    /**
     * Removes the article object from this profile at position position
     * and inserts newArticle instead.
     *
     * @param position the position of the article to be replaced
     * @param newArticle the new article
     * @return the old article
     * @throws IllegalOperationException
     */
    public Article replaceProfileArticle( int position, Article newArticle )
        throws IndexOutOfBoundsException, IllegalOperationException;

    /**
     * Inserts article at position in this profile.
     *
     * @throws IndexOutOfBoundsException
     * @throws IllegalOperationException
     */
    public void insertProfileArticle( int position, Article article )
        throws IndexOutOfBoundsException, IllegalOperationException;

    /**
     * Adds an article to this profile.
     *
     * @param article The article to add
     */
    public void addProfileArticle( Article article )
        throws IllegalOperationException;

    /**
     * Removes an article from this profile.
     *
     * @param position Index of the article to remove
     * @return The removed article
     */
    public Article removeProfileArticle( int position )
        throws IndexOutOfBoundsException;

    /**
     * Removes an Article object from this profile.
     *
     * @param article The article to remove
     * @return The removed article
     */
    public Article removeProfileArticle( Article article );

    /**
     * Removes all Article objects for the given type from this profile. This
     * doesn't delete the article from the persistent store,
     * just removes the references to this profile.
     *
     * @param name the type of the Article objects to remove, e.g. text, image,
     *             etc.
     * @return an Array of Article objects that were removed
     */
    public Article[] removeProfileArticle( String name );

    /**
     * Returns an ArticleTransaction for the given article allowing to
     * edit it and making the changes persistent.
     *
     * @return an ArticleTransaction of the edited article
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public ArticleTransaction editProfileArticle( Article article )
        throws NoSuchObjectException, IllegalOperationException;

    /**
     * Returns an ArticleTransaction for the position in this profile
     * allowing to edit it and making the changes persistent.
     *
     * @return an ArticleTransaction of the edited article
     * @throws IndexOutOfBoundsException
     * @throws IllegalOperationException
     */
    public ArticleTransaction editProfileArticle( int position )
        throws IndexOutOfBoundsException, IllegalOperationException;

    /**
     * Returns an Array of ArticleTransactions for the given Type name
     * allowing to edit them and making the changes persistent.
     *
     * @return an Array of ArticleTransactions for an Type name
     * @throws IllegalOperationException
     */
    public ArticleTransaction[] editProfileArticle( String name )
        throws NoSuchObjectException, IllegalOperationException;

    /**
     * Returns a PersonTransaction allowing to edit person and making
     * the changes persistent.
     *
     * @return the PersonTransaction
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public PersonTransaction editProfilePerson()
        throws NoSuchObjectException, IllegalOperationException;
}
