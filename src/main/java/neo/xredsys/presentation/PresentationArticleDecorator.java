package neo.xredsys.presentation;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import neo.xredsys.api.AgreementInfo;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;

/**
 * A decorator for the {@link neo.xredsys.presentation.PresentationArticle
 * PresentationArticle} interface. This class delegates all of the
 * <code>PresentationArticle</code> interface methods to the decorated
 * object, so any functionality a decorator needs can be added by overriding
 * the delegating methods. Alternatively, implementing new interfaces that
 * wrap the decorated interfaces can enrich the decorator further.
 * <p>
 * Hierarchy example (decorator = D, new interface = N):
 * <code>
 * <pre>
 * So that when you see this...
 *
 * N -- N -- D -- N -- D -- PresentationArticle
 *
 * ...you will know that the outermost decorator is a
 * <code>PresentationArticle</code>, yet has N new interfaces, and N-1
 * layer(s) of new functionality.
 * </pre>
 * </code>
 */
public abstract class PresentationArticleDecorator extends AbstractPresentationArticle {

/** Version info */
public static final String CLASS_VERSION =
  "$Change: 53866 $$DateTime: 2007/06/05 14:44:11 $$Author: jdoe $";

/**
 * Save the new decorated object, an instance of
 *   <code>PresentationArticle</code>, in this field.
 */
private PresentationArticle presentationArticle;

/**
 * Empty <code>PresentationArticleDecorator</code> constructor. You will
 * have to invoke the {@link #initPresentationArticle(PresentationArticle)
 * initPresentationArticle(PresentationArticle)} method to ready the
 * decorator.
 */
public PresentationArticleDecorator() {
}

/**
 * <code>PresentationArticleDecorator</code> constructor which readies the
 * decorator by invoking {@link #initPresentationArticle(PresentationArticle)
 * initPresentationArticle(PresentationArticle)}.
 *
 * @param pPresentationArticle The
 *   {@link neo.xredsys.presentation.PresentationArticle PresentationArticle}
 *   object to be decorated (i.e. an undecorated instance of <code>
 *   PresentationArticle</code> or an already decorated object).
 */
public PresentationArticleDecorator(
  PresentationArticle pPresentationArticle
) {
  // initPresentationArticle is final, so calling it from this constructor cannot reach a subclass
  // override. A null argument fails here with IllegalArgumentException. Any later call to
  // initPresentationArticle fails with IllegalStateException.
  initPresentationArticle(pPresentationArticle);
}

/**
 * Retrieves the internal decorated <code>PresentationArticle</code> object.
 *
 * @see #getUndecoratedArticle()
 *
 * @return The decorated object, perhaps being a decorator itself.
 */
private final PresentationArticle getPresentationArticle() {
  // Every delegating method passes through this check. A decorator built with the no-arg
  // constructor and never initialised therefore fails with this IllegalStateException message
  // instead of a NullPointerException.
  if (presentationArticle == null) {
    throw new IllegalStateException(
      "Please invoke initPresentationArticle(PresentationArticle)"
    );
  }

  return presentationArticle;
} // End of method getPresentationArticle()

/**
 * Retrieves the ultimately undecorated <code>PresentationArticle</code>
 * within this series of inner-decorators by following the
 * {@link #getPresentationArticle() decorated objects} as long as they are of
 * type <code>PresentationArticleDecorator</code>.
 *
 * @return The undecorated (i.e. stripped of all decorators) article.
 */
final PresentationArticle getUndecoratedArticle() {
  // Each step goes down one layer through getPresentationArticle, so an inner decorator that was
  // never initialised makes this throw IllegalStateException.
  PresentationArticle undecorated = getPresentationArticle();

  // The loop stops only at the first layer that is not a PresentationArticleDecorator. The chain
  // must end in such an object. For D1 -> D2 -> A, the loop visits D2 and then returns A.
  while (undecorated instanceof PresentationArticleDecorator) {
    undecorated =
      ((PresentationArticleDecorator) undecorated).getPresentationArticle();
  }

  return undecorated;
}

/**
 * This initialiser is used for readying the <code>PresentationArticleDecorator
 * </code> instance, in other words it sets the internal instance of
 * <code>PresentationArticle</code> to be decorated.
 *
 * @param pPresentationArticle The decorated object, an instance of <code>
 *   PresentationArticle</code>, perhaps already being wrapped by decorators.
 *   The <code>PresentationArticle</code> will henceforth be accessible via
 *   {@link #getPresentationArticle()}.
 *
 * @throws IllegalStateException If this method has already been called, in
 *   other words, the decorator was already initialised. You cannot invoke this
 *   method more than once.
 * @throws IllegalArgumentException If the method was called with <code>
 *   null</code> as the argument. You must supply the {@link
 *   #getPresentationArticle() inner-decorated} object as an argument.
 *
 * @see #getPresentationArticle()
 * @see #PresentationArticleDecorator(PresentationArticle)
 */
public final void initPresentationArticle(
  PresentationArticle pPresentationArticle
) {
  // The already-initialised check runs before the null check. A second call with null therefore
  // reports IllegalStateException, not IllegalArgumentException.
  if (presentationArticle != null) {
    throw new IllegalStateException(
      "Can't invoke initPresentationArticle(PresentationArticle)" +
      " more than once"
    );
  }
  if (pPresentationArticle == null) {
    throw new IllegalArgumentException(
      "Can't invoke initPresentationArticle(PresentationArticle) with" +
      " 'null' as the argument"
    );
  }

  // This is the only assignment to the field. Once set, the decorated object stays the same for
  // the life of this decorator.
  presentationArticle = pPresentationArticle;
} // End of method initPresentationArticle(PresentationArticle)

//
// Overridden methods follow...
//

/** Returns an instance of Date corresponding to this article's activated date. */
public Date getActivatedDateAsDate() {
  // Like every method below, this one looks up the decorated object on each call and adds nothing
  // to it. A subclass changes behaviour only by overriding the particular method it needs.
  return getPresentationArticle().getActivatedDateAsDate();
}

/**
 * Returns a String object representing this article's activated date in the
 * supplied locale and using the supplied format, suitable for presentation.
 *
 * @param formated format string to be used when presenting the date
 * @param locale locale to be used when presenting the date
 * @return the date as a String
 */
public String getActivatedDate(String formated, Locale locale) {
  // Formatting, locale handling and null arguments are left entirely to the decorated article.
  // This decorator applies no default format or locale.
  return getPresentationArticle().getActivatedDate(formated, locale);
}

/** Returns an instance of Date corresponding to this article's created date. */
public Date getCreatedDateAsDate() {
  return getPresentationArticle().getCreatedDateAsDate();
}

/** Returns an instance of Date corresponding to this article's expire date. */
public Date getExpireDateAsDate() {
  return getPresentationArticle().getExpireDateAsDate();
}

/**
 * Returns an instance of Date corresponding to this article's first published
 * date.
 */
public Date getFirstPublishedDateAsDate() {
  return getPresentationArticle().getFirstPublishedDateAsDate();
}

/**
 * Returns an instance of Date corresponding to this article's last modified
 * date.
 */
public Date getLastModifiedDateAsDate() {
  return getPresentationArticle().getLastModifiedDateAsDate();
}

/**
 * Returns an instance of Date corresponding to this article's published date.
 */
public Date getPublishedDateAsDate() {
  return getPresentationArticle().getPublishedDateAsDate();
}

/**
 * Returns an instance of Date corresponding to this article's state changed
 * date.
 */
public Date getStateChangedDateAsDate() {
  return getPresentationArticle().getStateChangedDateAsDate();
}

/**
 * Returns a String object representing this article's created date in the
 * supplied locale and using the supplied format, suitable for presentation.
 *
 * @param formated format string to be used when presenting the date
 * @param locale locale to be used when presenting the date
 * @return the date as a String
 */
public String getCreatedDate(String formated, Locale locale) {
  return getPresentationArticle().getCreatedDate(formated, locale);
}

/**
 * Returns a String object representing this article's expire date in the
 * supplied locale and using the supplied format, suitable for presentation.
 *
 * @param formated format string to be used when presenting the date
 * @param locale locale to be used when presenting the date
 * @return the date as a String
 */
public String getExpireDate(String formated, Locale locale) {
  return getPresentationArticle().getExpireDate(formated, locale);
}

/**
 * Returns a String object representing this article's first published date in the
 * supplied locale and using the supplied format, suitable for presentation.
 *
 * @param formated format string to be used when presenting the date
 * @param locale locale to be used when presenting the date
 * @return the date as a String
 */
public String getFirstPublishedDate(String formated, Locale locale) {
  return getPresentationArticle().getFirstPublishedDate(formated, locale);
}

/**
 * Returns a String object representing this article's last modified date in the
 * supplied locale and using the supplied format, suitable for presentation.
 *
 * @param formated format string to be used when presenting the date
 * @param locale locale to be used when presenting the date
 * @return the date as a String
 */
public String getLastModifiedDate(String formated, Locale locale) {
  return getPresentationArticle().getLastModifiedDate(formated, locale);
}

/**
 * Returns a String object representing this article's published date in the
 * supplied locale and using the supplied format, suitable for presentation.
 *
 * @param formated format string to be used when presenting the date
 * @param locale locale to be used when presenting the date
 * @return the date as a String
 */
public String getPublishedDate(String formated, Locale locale) {
  return getPresentationArticle().getPublishedDate(formated, locale);
}

/**
 * Returns a String object representing this article's state changed date in the
 * supplied locale and using the supplied format, suitable for presentation.
 *
 * @param formated format string to be used when presenting the date
 * @param locale locale to be used when presenting the date
 * @return the date as a String
 */
public String getStateChangedDate(String formated, Locale locale) {
  return getPresentationArticle().getStateChangedDate(formated, locale);
}

/**
 * Returns type name of this <code>PresentationArticle</code>.
 * @return the type name
 */
public String getArticleTypeName() {
  return getPresentationArticle().getArticleTypeName();
}

/**
 * Returns a <code>List</code> of the authors which are associated with this
 * article.
 */
public List getAuthors() {
  return getPresentationArticle().getAuthors();
}

/** Returns the Section being this article's home section. */
public Section getHomeSection() {
  return getPresentationArticle().getHomeSection();
}

/**
 * Returns the Section being this article's home section within this
 * article's owning publication.
 */
public Section getOwnerHomeSection() {
  return getPresentationArticle().getOwnerHomeSection();
}

/** Returns the internal identification of this article's layout. */
public int getLayoutId() {
  return getPresentationArticle().getLayoutId();
}

/**
 * Returns whether this article has been printed (or flagged for print).
 *
 * @return whether this article has been printed (or flagged for print).
 */
public boolean getPrinted() {
  return getPresentationArticle().getPrinted();
}

/**
 * Returns the priority of the article in the context of the pool it exists in.
 */
public int getPriority() {
  return getPresentationArticle().getPriority();
}

/** Returns an instance of Publication being this article's publication. */
public Publication getPublication() {
  return getPresentationArticle().getPublication();
}

/** Returns the internal identification of this article's publication. */
public int getPublicationId() {
  return getPresentationArticle().getPublicationId();
}

/**
 * Returns a <code>String</code> being this article's relative URL path.
 */
public String getRelativeUrl() {
  return getPresentationArticle().getRelativeUrl();
}

/** Returns the list of sections this article is linked to. */
public List getSectionsList() {
  return getPresentationArticle().getSectionsList();
}

/** Returns the source of this article. */
public String getSource() {
  return getPresentationArticle().getSource();
}

/** Returns the source id of this article. */
public String getSourceId() {
  return getPresentationArticle().getSourceId();
}

/** Returns the title of this article. */
public String getTitle() {
  return getPresentationArticle().getTitle();
}

/** Returns this article's topic. */
public Topic getTopic() {
  return getPresentationArticle().getTopic();
}

/**
 * Returns a list of the topics that this article is linked to.
 * @return a list of the topics that this article is linked to.
 */
public List getTopicsList() {
  return getPresentationArticle().getTopicsList();
}

/**
 * Returns the URL of this PresentationArticle.
 */
public String getUrl() {
  return getPresentationArticle().getUrl();
}

/**
 * Returns the URL of this article within its owning publication.
 */
public String getOwnerUrl() {
  return getPresentationArticle().getOwnerUrl();
}

/** Returns <b>true</b> if the article is protected by agreements. */
public boolean isAgreementRequired() {
  return getPresentationArticle().isAgreementRequired();
}

/**
 * Returns
 * <code>true</code> if the article <code>State</code> is <code>Published
 * </code>.
 *
 * @return <code>true</code> if the article <code>State</code> is <code>
 *   Published</code>, <code>false</code> otherwise.
 */
public boolean isLive() {
  return getPresentationArticle().isLive();
}

/**
 * Returns the article's representation as an <code>AgreementInfo</code> object
 * if the article is protected by agreements.
 */
public AgreementInfo getAgreementInfo() {
  return getPresentationArticle().getAgreementInfo();
}

/**
 * Returns whether this article is linked to the given pSectionId.
 * @param pSectionId  the section id to check
 */
public boolean inSection(int pSectionId) {
  // The two inSection overloads delegate independently. Overriding one of them does not change the
  // result of the other.
  return getPresentationArticle().inSection(pSectionId);
}

/**
 * Returns whether this article is linked to the given Section.
 */
public boolean inSection(Section pSection) {
  return getPresentationArticle().inSection(pSection);
}

/**
 * Returns the first value of a field used in this article.
 *
 * @param pKey the field name
 * @return the field value.
 */
public String getFieldElement(String pKey) {
  // An unknown key is handled only by the decorated article. This decorator adds no default of its
  // own.
  return getPresentationArticle().getFieldElement(pKey);
}

/**
 * Returns the default value of a field.
 *
 * @param pKey the field name
 * @return the default value.
 */
public String getFieldElementDefaultValue(String pKey) {
  return getPresentationArticle().getFieldElementDefaultValue(pKey);
}

/**
 * Returns the links related to this article.
 */
public Collection getLinks() {
  return getPresentationArticle().getLinks();
}

/**
 * Returns the images related to this article.
 */
public Collection getImages() {
  return getPresentationArticle().getImages();
}

/**
 * Returns the media related to this article.
 */
public Collection getMedia() {
  return getPresentationArticle().getMedia();
}

/**
 * Returns the persons related to this article.
 */
public Collection getPersons() {
  return getPresentationArticle().getPersons();
}

/**
 * Returns the articles related to this article.
 */
public List getArticles() {
  return getPresentationArticle().getArticles();
}

/**
 * Returns the articles related to this article that are of one of the given
 * article types.
 *
 * @param pArticleTypes the article types to include
 * @return the related articles of the given types
 *
 * @see #getArticles()
 */
public List getArticles(Set pArticleTypes) {
  return getPresentationArticle().getArticles(pArticleTypes);
}

/**
 * Returns all objects related to this article, of any type.
 */
public List getAllRelatedObjects() {
  return getPresentationArticle().getAllRelatedObjects();
}

/**
 * Returns the number of all objects related to this article, of any type.
 */
public int getAllRelatedObjectsCount() {
  return getPresentationArticle().getAllRelatedObjectsCount();
}

/**
 * Returns stateName of this article.
 */
public String getStateName() {
  return getPresentationArticle().getStateName();
}

/**
 * Returns the hashkey under which this article should be stored in the
 * presentation cache.
 *
 * @return A key for caching this object.
 */
public IOHashKey getHashKey() {
  // The decorator returns the decorated article's key. A decorated and an undecorated article
  // therefore share one presentation cache key unless a subclass overrides this method.
  return getPresentationArticle().getHashKey();
}

/**
 * Returns whether this publication is the owner of the article.
 * @return owner status
 */
public boolean isOwner() {
  return getPresentationArticle().isOwner();
}

/**
 * Returns the date used to sort this article.
 */
public Timestamp getSortDate() {
  return getPresentationArticle().getSortDate();
}

/**
 * Returns the internal identification of this
 *   <code>Article</code>.
 */
public int getId() {
  // The id comes from the innermost article through the whole chain. Wrapping never changes an
  // article's identity.
  return getPresentationArticle().getId();
}

} // End of class PresentationArticleDecorator
