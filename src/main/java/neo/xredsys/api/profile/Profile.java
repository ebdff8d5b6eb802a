package neo.xredsys.api.profile;

import java.util.List;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Person;

/**
 * A Profile consists of a person object and an arbitrary number of
 * articles belonging to that person.
 */
public interface Profile
    extends IOObject
{
    /**
     * Returns the profile's person.
     */
    public Person getProfilePerson();

    /**
     * Returns all articles belonging to this profile.
     */
    public Article[] getProfileArticles();

    /**
     * Returns the List of all articles in this profile.
     */
    public List getProfileArticleList();

    /**
     * Returns the article at position in this profile.
     */
    public Article getProfileArticle( int position );

    /**
     * Returns all articles of the given type name, e.g. text, image, or null
     * when there is none.
     */
    public Article[] getProfileArticle( String name );

    /**
     * Returns the index of article or -1 when this article is not part of
     * this profile.
     */
    public int indexOf( Article article );

    /**
     * Returns the count of articles in this profile.
     */
    public int size();
}
