package neo.xredsys.presentation;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import neo.util.DateComparatorInterface;
import neo.util.cache.CacheObject;
import neo.xredsys.api.AgreementInfo;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;

/**
 * Interface to an article used by the Web Presentation module
 */
public interface PresentationArticle
    extends DateComparatorInterface, CacheObject, Serializable {
    /**
     * Returns a java.util.Date object representing the activated date of the
     * article.
     * 
     * @return java.util.Date object representing the activated date of the
     *         article.
     */
    public Date getActivatedDateAsDate();

    /**
     * Returns a String representation the activated date of the article. The
     * format used is determined at runtime. To change this use
     * {@link #getActivatedDate(String)} or
     * {@link #getActivatedDate(Locale)}.
     * 
     * @return String representation the activated date of the article.
     */
    public String getActivatedDate();

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @return String representation the activated date of the article in the
     *         specified format with default locale.
     */
    public String getActivatedDate(String format);

    /**
     * @param locale the locale to use.
     * @return String representation the activated date of the article with the
     *         specified locale.
     */
    public String getActivatedDate(Locale locale);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @param locale the lacale to use.
     * @return String representation the activated date of the article in the
     *         specified format with specified locale.
     */
    public String getActivatedDate(String format, Locale locale);

    /**
     * Returns a java.util.Date object representing the created date of the
     * article.
     * 
     * @return java.util.Date object representing the created date of the
     *         article.
     */
    public Date getCreatedDateAsDate();

    /**
     * Returns a String representation the created date of the article. The
     * format used is determined at runtime. To change this use
     * {@link #getCreatedDate(String)} or
     * {@link #getCreatedDate(Locale)}.
     * 
     * @return String representation the created date of the article.
     */
    public String getCreatedDate();

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @return String representation the created date of the article in the
     *         specified format with default locale.
     */
    public String getCreatedDate(String format);

    /**
     * @param locale the locale to use.
     * @return String representation the created date of the article with the
     *         specified locale.
     */
    public String getCreatedDate(Locale locale);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @param locale the lacale to use.
     * @return String representation the created date of the article in the
     *         specified format with specified locale.
     */
    public String getCreatedDate(String format, Locale locale);

    /**
     * Returns a java.util.Date object representing the expire date of the
     * article.
     * 
     * @return java.util.Date object representing the expire date of the
     *         article.
     */
    public Date getExpireDateAsDate();

    /**
     * Returns a String representation the expire date of the article. The
     * format used is determined at runtime. To change this use
     * {@link #getExpireDate(String)} or
     * {@link #getExpireDate(Locale)}.
     * 
     * @return String representation the expire date of the article.
     */
    public String getExpireDate();

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @return String representation the expire date of the article in the
     *         specified format with default locale.
     */
    public String getExpireDate(String format);

    /**
     * @param locale the locale to use.
     * @return String representation the expire date of the article with the
     *         specified locale.
     */
    public String getExpireDate(Locale locale);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @param locale the lacale to use.
     * @return String representation the expire date of the article in the
     *         specified format with specified locale.
     */
    public String getExpireDate(String format, Locale locale);

    /**
     * Returns a java.util.Date object representing the first published date of
     * the article.
     * 
     * @return java.util.Date object representing the first published date of
     *         the article.
     */
    public Date getFirstPublishedDateAsDate();

    /**
     * Returns a String representation the first published date of the article.
     * The format used is determined at runtime. To change this use
     * {@link #getFirstPublishedDate(String)} or
     * {@link #getFirstPublishedDate(Locale)}.
     * 
     * @return String representation the first published date of the article.
     */
    public String getFirstPublishedDate();

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @return String representation the first published date of the article in
     *         the specified format with default locale.
     */
    public String getFirstPublishedDate(String format);

    /**
     * @param locale the locale to use.
     * @return String representation the first published date of the article
     *         with the specified locale.
     */
    public String getFirstPublishedDate(Locale locale);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @param locale the lacale to use.
     * @return String representation the first published date of the article in
     *         the specified format with specified locale.
     */
    public String getFirstPublishedDate(String format, Locale locale);

    /**
     * Returns a java.util.Date object representing the last modified date of
     * the article.
     * 
     * @return java.util.Date object representing the last modified date of
     *         the article.
     */
    public Date getLastModifiedDateAsDate();

    /**
     * Returns a String representation the last modified date of the article.
     * The format used is determined at runtime. To change this use
     * {@link #getLastModifiedDate(String)} or
     * {@link #getLastModifiedDate(Locale)}.
     * 
     * @return String representation the last modified date of the article.
     */
    public String getLastModifiedDate();

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @return String representation the last modified date of the article in
     *         the specified format with default locale.
     */
    public String getLastModifiedDate(String format);

    /**
     * @param locale the locale to use.
     * @return String representation the last modified date of the article with
     *         the specified locale.
     */
    public String getLastModifiedDate(Locale locale);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @param locale the lacale to use.
     * @return String representation the last modified date of the article in
     *         the specified format with specified locale.
     */
    public String getLastModifiedDate(String format, Locale locale);

    /**
     * Returns a java.util.Date object representing the published date of the
     * article.
     * 
     * @return java.util.Date object representing the published date of the
     *         article.
     */
    public Date getPublishedDateAsDate();

    /**
     * Returns a String representation the published date of the article. The
     * format used is determined at runtime. To change this use
     * {@link #getPublishedDate(String)} or
     * {@link #getPublishedDate(Locale)}.
     * 
     * @return String representation the published date of the article.
     */
    public String getPublishedDate();

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @return String representation the published date of the article in the
     *         specified format with default locale.
     */
    public String getPublishedDate(String format);

    /**
     * @param locale the locale to use.
     * @return String representation the published date of the article with the
     *         specified locale.
     */
    public String getPublishedDate(Locale locale);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @param locale the lacale to use.
     * @return String representation the published date of the article in the
     *         specified format with specified locale.
     */
    public String getPublishedDate(String format, Locale locale);

    /**
     * Returns a java.util.Date object representing the state changed date of
     * the article.
     * 
     * @return java.util.Date object representing the state changed date of
     *         the article.
     */
    public Date getStateChangedDateAsDate();

    /**
     * Returns a String representation the state changed date of the article.
     * The format used is determined at runtime. To change this use
     * {@link #getStateChangedDate(String)} or
     * {@link #getStateChangedDate(Locale)}.
     * 
     * @return String representation the state changed date of the article.
     */
    public String getStateChangedDate();

    /**
     * @param locale the locale to use.
     * @return String representation the state changed date of the article with
     *         the specified locale.
     */
    public String getStateChangedDate(Locale locale);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @return String representation the state changed date of the article in
     *         the specified format with default locale.
     */
    public String getStateChangedDate(String format);

    /**
     * @param format
     *            String with the SimpleDateFormat pattern to use.
     * @param locale the lacale to use.
     * @return String representation the state changed date of the article in
     *         the specified format with specified locale.
     */
    public String getStateChangedDate(String format, Locale locale);

      /**
       * Returns the id of this article
       * @return the id of this article
       */
    public int getArticleId();

    /**
     * Returns the name of the article type of this article
     * @return the name of the article type
     */
    public String getArticleTypeName();

    /**
     * Gets the author of this article. For the first author in the list use
     * getAuthors().get(0) instead.
     * 
     * @return The author (Person object)
     */
    public Person getAuthor();

    /**
     * Returns a list of authors for this article
     * 
     * @return List with Person objects
     */
    public List getAuthors();

    /**
     * Returns the number of authors associated with this article.
     * 
     * @return The number of authors
     */
    public int getAuthorsCount();

    /**
     * Returns the home section for this article
     * 
     * @return the home section
     */
    public Section getHomeSection();

    /**
     * Returns the home section for this article, as seen from owner publication
     * 
     * @return the owner homesection (but can also be the equal to home section)
     */
    public Section getOwnerHomeSection();

    /**
     * Returns the layout id to use when this is a product article
     * 
     * @return layout id
     */
    public int getLayoutId();

    /**
     * Determines if this article has been published to the old print press
     * 
     * @return true if this article has been published to the old print press
     */
    public boolean getPrinted();

    /**
     * Returns the priority of this article
     * 
     * @return the priority
     */
    public int getPriority();

    /**
     * Returns the publication for this article
     * 
     * @return the publication
     */
    public Publication getPublication();

    /**
     * Returns the id of the publication this article is in
     * 
     * @return the publication of this article
     */
    public int getPublicationId();

    /**
     * Returns the relative address (without domain name) of this article
     * 
     * @return the relative address
     */
    public String getRelativeUrl();

    /**
     * Returns all sections the article has been published in. Do not confuse
     * this method with the method <code> getSectionsList</code>
     * 
     * @return array with sections
     */
    public Section[] getSections();

    /**
     * Returns a list of all sections the article has been published in. This
     * method differs from <code>getSections</code> in that this method return
     * the List object instead of an Array.
     * 
     * @return list with sections
     */
    public List getSectionsList();

    /**
     * Returns the source of this article
     * 
     * @return the source
     */
    public String getSource();

    /**
     * The source(external) id for this article
     * 
     * @return external source id or null if not src id
     */
    public String getSourceId();

    /**
     * Returns the title of this article
     * 
     * @return the title
     */
    public String getTitle();

    /**
     * Returns the topic of the article.
     * 
     * @return homesection topic...
     */
    public Topic getTopic();

    /**
     * Returns all topics this article belongs to.
     * 
     * @return list with Topic objects. List is empty if no topic has been set or if a section doesn't have a topic.
     */
    public List getTopicsList();

    /**
     * Returns the address (full including domain name) of this article
     * 
     * @return the full address
     */
    public String getUrl();

    /**
     * Returns the full URL of this article from the perspective of the owner pub.
     * 
     * @return the full URL from the perspective of the owner pub
     */
    public String getOwnerUrl();

    /**
     * Returns true if the article requires an agreement in its homesection.
     */
    public boolean isAgreementRequired();

    /**
     * Returns true if the agreement of this article is live.
     */
    public boolean isLive();

    /**
     * Returns the direct agreement info for this article, or null if the
     * homesection has no agreement.
     */
    public AgreementInfo getAgreementInfo();

    /**
     * Returns true if this article is in the specified section
     * 
     * @param sectionId
     *            the id of the section
     * @return true if this article is in the section
     */
    public boolean inSection(int sectionId);

    /**
     * Returns true if this article is in the specified section
     * 
     * @param section
     *            the section to check for
     * @return true if this article is in the section
     */
    public boolean inSection(Section section);

    /**
     * Returns a content element field for this article converted to string
     * 
     * @return A string
     */
    public String getFieldElement(String name);

    /**
     * Returns the default value for a content element
     * 
     * @return The default value or null
     */
    public String getFieldElementDefaultValue(String name);

    /**
     * Returns links for this article.
     * 
     * @return a collection with the links
     */
    public Collection getLinks();

    /**
     * Returns the number of links for this article
     * 
     * @return the number of links
     */
    public int getLinksCount();

    /**
     * Returns images for this article.
     * 
     * @return a collection with the images
     */
    public Collection getImages();

    /**
     * Returns the number of images for this article
     * 
     * @return the number of images
     */
    public int getImagesCount();

    /**
     * Returns the generic media objects for this article.
     * 
     * @return a collection with the media objects
     */
    public Collection getMedia();

    /**
     * Returns the number media objects this article
     * 
     * @return the number of media
     */
    public int getMediaCount();

    /**
     * Returns the persons referred to by this article.
     * 
     * @return a collection with the referred persons
     */
    public Collection getPersons();

    /**
     * Returns the number of persons referred to this this article.
     * 
     * @return the number of referred persons
     */
    public int getPersonsCount();

    /**
     * Returns a list with all referred articles for this article.
     * 
     * @return a list with all referred articles
     */
    public List getArticles();

    /**
     * Returns a list with all referred articles of the provided set for this
     * article.
     * 
     * @return a list with all referred articles of the set
     */
    public List getArticles(Set articleTypes);

    /**
     * Returns the number with all referred articles for this article.
     * 
     * @return the number of referred articles
     */
    public int getArticlesCount();

    /**
     * Returns the number with all referred articles of the provided set for
     * this article.
     * 
     * @return the number of referred articles of the set
     */
    public int getArticlesCount(Set articleTypes);

    /**
     * Returns a list with all related objects.
     */
    public List getAllRelatedObjects();

    /**
     * Returns the number with all related objects.
     */
    public int getAllRelatedObjectsCount();

    /**
     * Returns the name of the State this article is in
     */
    public String getStateName();

    /**
     * getHashKey and isOwner, like the other non-convenience methods, are not implemented in
     * AbstractPresentationArticle and must be supplied by each implementation.
     */
    public IOHashKey getHashKey();
    
    public boolean isOwner();
}
