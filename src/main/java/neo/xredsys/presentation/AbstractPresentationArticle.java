/*
 * Supplies the convenience half of PresentationArticle on top of accessors a subclass provides.
 * Each shorter date getter passes null for the missing format or locale to the two-argument form
 * of the same date. The count, first-author and section-array methods are derived from the
 * collection getters. The class holds no fields, so every result is recomputed from the subclass
 * on each call.
 */
package neo.xredsys.presentation;

import java.util.Locale;
import java.util.Set;

import neo.xredsys.api.Person;
import neo.xredsys.api.Section;

public abstract class AbstractPresentationArticle implements PresentationArticle {

    /**
     * Passing null for both format and locale leaves the choice of format to the two-argument
     * form; every date overload below follows this same pattern.
     */
    public String getActivatedDate() {
        return getActivatedDate(null, null);
    }

    public String getActivatedDate(String formated) {
        return getActivatedDate(formated, null);
    }

    public String getActivatedDate(Locale locale) {
        return getActivatedDate(null, locale);
    }

    public String getCreatedDate() {
        return getCreatedDate(null, null);
    }

    public String getCreatedDate(String formated) {
        return getCreatedDate(formated, null);
    }

    public String getCreatedDate(Locale locale) {
        return getCreatedDate(null, locale);
    }

    public String getExpireDate() {
        return getExpireDate(null, null);
    }

    public String getExpireDate(String formated) {
        return getExpireDate(formated, null);
    }

    public String getExpireDate(Locale locale) {
        return getExpireDate(null, locale);
    }

    public String getFirstPublishedDate() {
        return getFirstPublishedDate(null, null);
    }

    public String getFirstPublishedDate(String formated) {
        return getFirstPublishedDate(formated, null);
    }

    public String getFirstPublishedDate(Locale locale) {
        return getFirstPublishedDate(null, locale);
    }

    public String getLastModifiedDate() {
        return getLastModifiedDate(null, null);
    }

    public String getLastModifiedDate(String formated) {
        return getLastModifiedDate(formated, null);
    }

    public String getLastModifiedDate(Locale locale) {
        return getLastModifiedDate(null, locale);
    }

    public String getPublishedDate() {
        return getPublishedDate(null, null);
    }

    public String getPublishedDate(String formated) {
        return getPublishedDate(formated, null);
    }

    public String getPublishedDate(Locale locale) {
        return getPublishedDate(null, locale);
    }

    public String getStateChangedDate() {
        return getStateChangedDate(null, null);
    }

    public String getStateChangedDate(String formated) {
        return getStateChangedDate(formated, null);
    }

    public String getStateChangedDate(Locale locale) {
        return getStateChangedDate(null, locale);
    }

    public int getArticleId() {
        return getId();
    }

    /**
     * Only the first entry of getAuthors is returned; on an empty list, get(0) throws
     * IndexOutOfBoundsException rather than returning null.
     */
    public Person getAuthor() {
        return (Person)getAuthors().get(0);
    }

    public int getAuthorsCount() {
        return getAuthors().size();
    }

    /**
     * Sizing the array from the list lets toArray fill and return it; getSectionsList is called
     * twice, so both calls are expected to yield the same list.
     */
    public Section[] getSections() {
        Section[] s = new Section[getSectionsList().size()];
        return (Section[]) getSectionsList().toArray(s);
    }

    /**
     * Each count is the size of the matching collection at call time, so it always agrees with the
     * getter it wraps.
     */
    public int getLinksCount() {
        return getLinks().size();
    }

    public int getMediaCount() {
        return getMedia().size();
    }

    public int getImagesCount() {
        return getImages().size();
    }

    public int getPersonsCount() {
        return getPersons().size();
    }

    public int getArticlesCount() {
        return getArticles().size();
    }

    /**
     * Counts only the referred articles that getArticles(Set) keeps for the given types.
     */
    public int getArticlesCount(Set articleTypes) {
        return getArticles(articleTypes).size();
    }
}
