/*
 * Declares the property accessors a section must expose, as getter and setter pairs: identifiers,
 * names, dates, flags and integer settings. Section implements it and keeps each ID, the type, the
 * category and the state alongside a BigDecimal copy, but this interface exposes only the int
 * forms. It declares no persistence calls and no required order of calls.
 */
package neo.xredsys;

import java.sql.Timestamp;

/**
 * Section properties.
 */
public interface SectionInterface {

    /**
     * Section uses this ID for hashCode and equals, so two sections with the same ID compare
     * equal.
     */
    public int getSectionID();
    public void setSectionID(int pSectionID);

    public int getLayoutID();
    public void setLayoutID(int pLayoutID);

    public int getPublicationID();
    public void setPublicationID(int pPublicationID);

    public void setSectionType(int pSectionType);
    public int getSectionType();

    public void setSectionCategory(int pSectionCategory);
    public int getSectionCategory();

    public void setEdition(int pEdition);
    public int getEdition();

    public void setSectionName(String pSectionName);
    public String getSectionName();

    /**
     * Section's implementation trims the given name and keeps null as null.
     */
    public void setUniqueName(String pUniqueName);
    public String getUniqueName();

    public void setDirectoryName(String pDirectoryName);
    public String getDirectoryName();

    public void setKeyword(String pKeyword);
    public String getKeyword();

    /**
     * Section starts the state at -1 until one is set, and setStateBD(null) resets it to 0.
     */
    public int getState();
    public void setState(int pState);

    public Timestamp getCreationDate();
    public void setCreationDate(Timestamp pCreationDate);

    public Timestamp getPublishDate();
    public void setPublishDate(Timestamp pPublishDate);

    public Timestamp getFirstPublished();
    public void setFirstPublished(Timestamp pFirstPublished);

    public Timestamp getLastModified();
    public void setLastModified(Timestamp pLastModified);

    public void setHtmlCache(boolean pHtmlCache);
    public boolean getHtmlCache();

    /**
     * Section's getters return an empty string, not null, when no service has been set.
     */
    public void setAddService(String pAddService);
    public String getAddService();

    public void setRemoveService(String pRemoveService);
    public String getRemoveService();

    public boolean getAgreementRequired();
    public int getAgreementID();

    public void setAgreementRequired(boolean pRequired);
    public void setAgreementID(int pAgreement);

    public void setPriority( int pPriority );
    public int getPriority();

    public void setAproveMessages(int pAproveMessages);
    public int getAproveMessages();

    public void setAskToJoin( int pAskToJoin );
    public int getAskToJoin();

    /**
     * Section starts this value at -1.
     */
    public void setMaxArticlesInPools( int pMaxArticles );
    public int getMaxArticlesInPools();

    public void setSectionUrl( String pUrl );
    public String getSectionUrl();

    public void setSource(String pSource);
    public String getSource();

	public void setSourceID(String pSourceID);
	public String getSourceID();

    public void setInheritAccess(boolean pInheritAccess);
    public boolean getInheritAccess();

    public boolean getIsVirtualSource();
    public void setIsVirtualSource(boolean pIsVirtualSource);

    /**
     * Section returns -1 here when no virtual source ID has been set.
     */
    public int getVirtualSource();
    public void setVirtualSource(int pVirtualSource);

}
