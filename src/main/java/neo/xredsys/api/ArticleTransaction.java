/*
 * Declares the writable side of an article, combining the Article reads with the IOTransaction
 * operations. Every setter except setElementText declares PersistentStoreException and
 * NoSuchObjectException. Text fields come in overloads: one form names no translation, one takes a
 * translation Type, and for some fields a third also takes a section Type. Event instance edits
 * and removal of inline images work on parts of the article rather than on single fields.
 */
package neo.xredsys.api;

import java.io.IOException;
import java.sql.Timestamp;

import org.xml.sax.SAXException;

public interface ArticleTransaction extends Article, IOTransaction {

    public void setLayout(Layout theLayout) throws 
	PersistentStoreException, NoSuchObjectException;

    public void setLayoutId(int theLayoutId) throws 
	PersistentStoreException, NoSuchObjectException;

    public void setType(Type theType) throws 
	PersistentStoreException, NoSuchObjectException;

    public void setStateChange(Timestamp theStateChanger) throws 
	PersistentStoreException, NoSuchObjectException;

    public void setPriority(int thePriority) throws
	PersistentStoreException, NoSuchObjectException;

    public void setPrinted(boolean isPrinted) throws PersistentStoreException, 
	NoSuchObjectException;

    public void setActivateDate(Timestamp theActivateDate) throws
	PersistentStoreException, NoSuchObjectException;

    public void setExpireDate(Timestamp theExpireDate) throws
	PersistentStoreException, NoSuchObjectException;

    public void setPublishDate(Timestamp thePublishDate) throws
	PersistentStoreException, NoSuchObjectException;

    public void setState(Type theState) throws PersistentStoreException, 
	NoSuchObjectException;

    public void setSource(String theSource) throws PersistentStoreException, 
	NoSuchObjectException;

    public void setSourceId(String theSourceId) throws 
	PersistentStoreException, NoSuchObjectException;

    public void setTitle(String theNewTitle) throws PersistentStoreException, 
	NoSuchObjectException;
	
	/**
	 * The three setTitle forms widen step by step: no translation, then a translation Type, then a
	 * translation and a section Type together.
	 */
	public void setTitle(Type translation, String theTitle) throws 
		PersistentStoreException, NoSuchObjectException;
	
	public void setTitle(Type translation, Type section, String theTitle) throws 
		PersistentStoreException, NoSuchObjectException;

    public void setBody(String theNewBody) throws PersistentStoreException, 
	NoSuchObjectException;
	
	public void setBody(Type translation, String theNewBody) throws 
		PersistentStoreException, NoSuchObjectException;
	
    public void setIngress(String theNewIngress) throws 
	PersistentStoreException , NoSuchObjectException;

	public void setIngress(Type translation, String theNewIngress) throws 
		PersistentStoreException , NoSuchObjectException;
	
	public void setIngress(Type translation, Type section, String theNewIngress) throws 
		PersistentStoreException , NoSuchObjectException;
	
    public void setSubtitle(String theNewSubtitle) throws 
	PersistentStoreException , NoSuchObjectException;

   public void setSectionSubtitle(String theNewSubtitle) throws 
	PersistentStoreException , NoSuchObjectException;

	public void setSubtitle(Type translation, String theNewSubtitle) throws 
		PersistentStoreException , NoSuchObjectException;
	
	public void setSubtitle(Type translation, Type section, String theNewSubtitle) throws 
		PersistentStoreException , NoSuchObjectException;

	public void setSupertitle(String theNewSupertitle) throws 
	PersistentStoreException , NoSuchObjectException;

	public void setSupertitle(Type translation, String theNewSupertitle) throws 
		PersistentStoreException , NoSuchObjectException;
	
	public void setSupertitle(Type translation, Type section, String theNewSupertitle) throws 
		PersistentStoreException , NoSuchObjectException;

	/**
	 * Attributes are keyed by name. The overloads with a translation Type set or remove the value
	 * for that translation only.
	 */
	public void setAttribute(String name, String value) throws
		PersistentStoreException, NoSuchObjectException;

	public void setAttribute(Type translation, String name, String value) throws
		PersistentStoreException, NoSuchObjectException;

	public void removeAttribute(String name) throws
		PersistentStoreException, NoSuchObjectException;

	public void removeAttribute(Type translation, String name) throws
		PersistentStoreException, NoSuchObjectException;
	
    public void setSectionIngress(String theNewSectionIngress) throws
	PersistentStoreException, NoSuchObjectException;

    public void setSectionTitle(String theNewTitle) throws
	PersistentStoreException, NoSuchObjectException;

    public void setFrontpageIngress(String theNewIngress) throws
	PersistentStoreException, NoSuchObjectException;

    public void setFrontpageTitle(String theNewTitle) throws
	PersistentStoreException, NoSuchObjectException;

    public void setFrontpageSubtitle(String theNewSubtitle) throws
	PersistentStoreException, NoSuchObjectException;

    public void setSlugname(String theNewSlugname) throws
	PersistentStoreException, NoSuchObjectException;

    /**
     * This is the only setter here that declares no checked exception.
     * ArticleTransactionImpl.removeInlineImagesFromElement writes its rewritten text back through
     * it.
     */
    public void setElementText(String theElementName, String theNewElementText);
    
    public void setUrl(String pathToArticle) throws PersistentStoreException,
    	NoSuchObjectException;
    
    /**
     * Unlike setHomeSectionId, this form may also throw IllegalOperationException.
     */
    public void setHomeSection(Section article) throws IllegalOperationException,
    	PersistentStoreException, NoSuchObjectException;
    
    public void setHomeSectionId(int homeSectionId) throws PersistentStoreException, 
    	NoSuchObjectException;

    /**
     * Validates the contentelements of the article agains the 
     * definition in the database. The Article itselv is not validated.
     */
    public void validate() throws IOException, SAXException;

    /**
     * Validates a field of the article against the definition in the database.
     */
    public void validate(Object field, String fieldname) throws IOException, SAXException;

    /**
     * Validates the article with respect to its articletype. 
     */
    public void validateArticleType();
    
	/**
	 * Set to true to enable logging on this object
	 *
	 * @param status on or off
	 */
	public void setLogging(boolean status);
	
	/**
	 * In ArticleTransactionImpl this only queues the id, and nothing reaches the store until
	 * update(). It throws IllegalOperationException when the id is not among the article's event
	 * instances.
	 */
	public void deleteEventInstance(int eventInstanceId) throws IllegalOperationException;

	/**
	 * Every listed field of the instance is replaced, including scheduleId and externalId, so
	 * passing null for either clears it.
	 */
	public void updateEventInstance(int eventInstanceId, String scheduleId, Timestamp startTime, Timestamp endTime, int status, String note, String externalId) throws IllegalOperationException;

	/**
	 * ArticleTransactionImpl routes this form to the seven-argument update with null scheduleId
	 * and externalId, which overwrites those two fields.
	 */
	public void updateEventInstance(int eventInstanceId, Timestamp startTime, Timestamp endTime, int status, String note) throws IllegalOperationException;
	
	/**
	 * Strips image markup whose refid equals the given id from the named element's text; both
	 * self-closing and paired image tags match.
	 */
	public void removeInlineImagesFromElement(String element, int relatedObjectId);
}
