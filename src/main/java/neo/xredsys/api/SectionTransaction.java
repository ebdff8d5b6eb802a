package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Properties;

/**
 * Writable form of a Section. The getters come from Section, and the persistence calls come from
 * IOTransaction.
 */
public interface SectionTransaction extends Section, IOTransaction {
    /**
     * Unlike most setters here, this one declares no checked exceptions.
     */
    void setParent(Section parent);

    void setName(String name) throws PersistentStoreException, NoSuchObjectException;

    void setUniqueName(String uniqueName) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Takes the raw type number; getType() resolves it to a Type of kind Type.SectionType.
     */
    void setType(int type) throws PersistentStoreException, NoSuchObjectException;

    void setDirectoryName(String directoryName) throws PersistentStoreException, NoSuchObjectException;

    void setCreationDate(Timestamp creationDate) throws PersistentStoreException, NoSuchObjectException;

    void setState(int state) throws PersistentStoreException, NoSuchObjectException;

    void setKeyword(String keyword) throws PersistentStoreException, NoSuchObjectException;

    void setPublishDate(Timestamp publishDate) throws PersistentStoreException, NoSuchObjectException;

    void setLastModified(Timestamp lastModified) throws PersistentStoreException, NoSuchObjectException;

    void setFirstPublished(Timestamp firstPublished) throws PersistentStoreException, NoSuchObjectException;

    void setLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException;

    void setArticleLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException;

    void setArticleLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException;

    void setSectionLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException;

    void setSectionLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException;

    void setEdition(int edition) throws PersistentStoreException, NoSuchObjectException;

    void setHtmlCache(boolean htmlCache) throws PersistentStoreException, NoSuchObjectException;

    void setSectionUrl(String sectionUrl) throws PersistentStoreException, NoSuchObjectException;

    void setPriority(int priority) throws PersistentStoreException, NoSuchObjectException;

    /**
     * approveMessages and askToJoin are ints here, while Section reads them as booleans; any
     * non-zero value reads back as true.
     */
    void setApproveMessages(int approveMessages) throws PersistentStoreException, NoSuchObjectException;

    void setAskToJoin(int askToJoin) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Sets the source of the section.
     */
    void setSource(String pSource) throws PersistentStoreException;

    /**
     * Sets the source id of the section.
     */
    void setSourceId(String pSourceId) throws PersistentStoreException;

    /**
     * Sets if access permissions should be inherited from parent section or not.
     */
    void setInheritAccess(boolean pInheritAccess);

    /**
     * Sets if this section is a virtualSource.
     */
    void setVirtualSource(boolean pSource);

    /**
     * Sets if agreement is required or not for this section.
     */
    void setAgreementRequired(boolean agreementRequired);

    /**
     * Sets which agreement is needed.
     */
    void setAgreementId(int agreementId);

    /**
     * Puts a key/value parameter for the section.
     */
    String putParameter(String pName, String pValue);

    /**
     * Removes a parameter from this section.
     */
    String removeParameter(String pName);

    /**
     * Sets the section parameters to the values of the properties of the parameter.
     */
    void setParameters(java.util.Properties pParamters);
}
