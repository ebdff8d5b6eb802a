/*
 * Wraps a persistent-layer link record and exposes its fields through the API, loading that record
 * lazily. Each getter first calls checkLoaded. checkLoaded fetches the record by id through IOUtil
 * when none is held, and throws NoSuchObjectException if none is held afterwards; the getter then
 * reads its field from the record. Editing goes through getTransactionObject, and objectAsXML
 * builds a single XML element from these getters.
 */
package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Vector;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;

/**
 * <p>
 * Description: Link is a link as well as a link to a file.
 * </p>
 *
 */

public class LinkImpl extends ReferenceEntityImpl implements Link {


    // the IO link corresponding this
    neo.xredsys.Link ioLink;

    // the id of the new catalog (in case of createLink from different catalog)
    int newCatalogId;

    /**
     * Builds around an already-fetched record, so the id is read from it and ioLink must be
     * non-null; checkLoaded then has nothing to fetch while the record is held.
     */
    public LinkImpl( neo.xredsys.Link ioLink, int pubId ) {
        this( ioLink.getLinkID(), pubId );
        setIOLink( ioLink );
        setOwnerPublicationId( pubId );
    }


    /**
     * The argument is cast to ReferenceEntityImpl, so another Link implementation raises
     * ClassCastException. newCatalogId is reset rather than copied, and the same record object is
     * shared when the source is a LinkImpl.
     */
    public LinkImpl(Link link) {
        super((ReferenceEntityImpl) link);
        newCatalogId = -1;
        if ( link instanceof LinkImpl )
            setIOLink( ((LinkImpl)link).getIOLink() );
    }

    public LinkImpl(int linkId, int publicationId) {
        super(linkId, publicationId);
        newCatalogId = -1;
    }

    public LinkImpl() {
        super(-1);
        newCatalogId = -1;
    }


    /**
     * Tries a single refresh when nothing is loaded; if refresh still leaves ioLink null, the
     * caller gets NoSuchObjectException instead of a NullPointerException in the getter.
     */
    protected void checkLoaded()
    throws PersistentStoreException, NoSuchObjectException {
        if (getIOLink() == null) {
            refresh();
        }
        if (getIOLink() == null) {
            throw new NoSuchObjectException("The link does not exist.");
        }
    }

    /**
     * Replaces whatever record was held with the one IOUtil returns for the current id.
     */
    public void refresh()
    throws PersistentStoreException, NoSuchObjectException{
        setIOLink( IOUtil.getIOLink(getId()) );
    }

    public IOTransaction getTransactionObject(){
    	return new LinkTransactionImpl( this );
    }

    protected neo.xredsys.Link getIOLink() { return ioLink; }

    protected void setIOLink( neo.xredsys.Link ioLink ) {
    	this.ioLink = ioLink;
    }

    public int  getNewCatalogId() { return newCatalogId; }


    public String getLinkText() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOLink().getLinkText();
    }

    public String getDescription() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOLink().getDescription();
    }

    public boolean getIsLive() throws PersistentStoreException, NoSuchObjectException  {
        checkLoaded();
        return getIOLink().getIsLive();
    }

    public Timestamp getLastChecked() throws PersistentStoreException, NoSuchObjectException  {
        checkLoaded();
        return getIOLink().getLastChecked();
    }

    public Timestamp getLastOK() throws PersistentStoreException, NoSuchObjectException  {
        checkLoaded();
        return getIOLink().getLastOK();
    }

    public String getUrl() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOLink().getUrl();
    }

    public String getEncodedUrl() throws PersistentStoreException, NoSuchObjectException  {
        // Goes through getUrl, so the lazy load and NoSuchObjectException apply before encoding.
        return StringUtil.encodeUrl(getUrl());
    }

    public String getSource() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOLink().getSource();
    }

    public Vector getLinkContent() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOLink().getLinkContent();
    }

    public boolean hasContentType( String contentType )
    throws PersistentStoreException, NoSuchObjectException, DatabaseException {
        checkLoaded();
        return getIOLink().hasContentType( contentType );
    }

    public Catalog getCatalog()
    throws PersistentStoreException, NoSuchObjectException, DatabaseException {
        checkLoaded();
        // Converts the record's catalog to the API form under this link's owner publication id.
        return IOUtil.convertToAPICatalog( getIOLink().getCatalog(), getOwnerPublicationId() );
    }

    public String objectAsXML(){
		// Shape for id 42 with no source name or source id: source holds the fixed default name,
		// and sourceid and id are both 42. The url, text and description elements follow, and
		// content and source are appended only when they are non-null.
		StringBuffer xml=new StringBuffer(500);
		xml.append("<link source=\"");
		if(StringUtil.isEmpty(getSourceName())){
			xml.append("drasatia");
		}else{
			xml.append(StringUtil.escapeHtmlLight(getSourceName()));
		}
		xml.append("\" sourceid=\"");
		if(StringUtil.isEmpty(getSourceId())){
			xml.append(getId());
		}else{
			xml.append(StringUtil.escapeHtmlLight(getSourceId()));
		}
		xml.append("\" id=\"");
		xml.append( getId() );
		xml.append("\" catalog=\"");
		Catalog[] catalogs=getCatalogsContaining();
		// Only the first containing catalog's path is written; with no catalogs the attribute
		// stays empty.
		if(catalogs.length>0){
			xml.append( StringUtil.escapeHtmlLight(catalogs[0].getPath()) );
		}
		xml.append("\">");
		xml.append("<url>");
		xml.append(StringUtil.escapeHtmlLight(getUrl()));
		xml.append("</url>");
		xml.append("<text>");
		// The text and description elements are always emitted, and are left empty when the value
		// is null.
		if(getLinkText()!=null){
			xml.append(StringUtil.escapeHtmlLight(getLinkText()));
		}
		xml.append("</text>");
		xml.append("<description>");
		if(getDescription()!=null){
			xml.append(StringUtil.escapeHtmlLight(getDescription()));
		}
		xml.append("</description>");
		if(getLinkContent()!=null){
			xml.append("<content>");
			// The Vector goes in through its toString form and is not escaped; like source below,
			// it is left out when the value is null.
			xml.append(getLinkContent());
			xml.append("</content>");
		}
		if(getSource()!=null){
			xml.append("<source>");
			xml.append(StringUtil.escapeHtmlLight(getSource()));
			xml.append("</source>");
		}
		xml.append("</link>");
		return xml.toString();

	}
}
