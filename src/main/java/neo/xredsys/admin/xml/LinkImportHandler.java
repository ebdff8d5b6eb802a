/*
 * Builds or updates one CMS link per link element while SAX parsing. startElement on link looks
 * for an existing link, first by dbid and then by source and sourceid, or else makes a new
 * LinkImpl. It then locks the link and resolves its catalog. Other start tags reset a text buffer
 * that characters fills. endElement copies each child's text into the locked link. At the closing
 * link tag it creates or updates the link, releases the lock and records the local-to-real id
 * mapping. rollback releases a lock still held after a failure.
 */
package neo.xredsys.admin.xml;

import java.util.Vector;

import neo.util.StringUtil;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Link;
import neo.xredsys.api.LinkImpl;
import neo.xredsys.api.LinkTransaction;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Type;
import neo.xredsys.content.link.LinkManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX (XML) handler for links in the CMS.
 * @see org.xml.sax.ContentHandler
 */
public class LinkImportHandler extends ImportHandlerBase
{
    /**
     * Text of the current child element. It is null right after a link starts, and characters
     * drops text while it is null.
     */
    private StringBuffer mBuffer = null;
    /**
     * Locked transaction for the link being built. It is null when no link is open or locking
     * failed, and then endElement ignores every end tag.
     */
    private LinkTransaction mLink = null;
    /**
     * Set when the link was found by dbid or by source reference, so endElement calls update
     * instead of create.
     */
    private boolean mUpdate = false;
    private Catalog mCatalog = null;
    
    /**
     * Integer content type codes collected from content elements for the current link.
     */
    private Vector mContentType = new Vector();
    /**
     * Entity type used to look up an existing link by its source reference.
     */
    private Type mLinkType = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, "Link");

    public LinkImportHandler()
    {
    }
    
    protected String acceptsElement()
    {
        return "link";
    }

    public void rollback()
    {
        // Releases only a link that is still locked. Any exception from release is swallowed, so
        // rollback itself never throws.
        if (mLink != null && mLink.isLocked())
        {
            try
            {
                mLink.release();
            }
            catch (Exception e){}
        }
    }
    
    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] aChar, int aStart, int aEnd)
        throws SAXException
    {
        // The third argument is a length in SAX, so this appends exactly the reported characters.
        if (mBuffer != null)
            mBuffer.append(aChar, aStart, aEnd);
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceURI, String localName, String qName) 
        throws SAXException
    {
        // Covers both the case where no link element has started and the case where locking failed
        // in startElement.
        if (mLink == null)
            return;

        if (isDebug())
            logDebug("endElement: "+qName);

        try {

            if ("link".equals(qName))
            {
                try 
                {
                    // setLinkContent is called only when at least one content element gave a known
                    // type.
                    if (mContentType.size() > 0)
                        mLink.setLinkContent(mContentType);
                    if (!mUpdate)
                    {
                        // New links are created in the catalog resolved in startElement.
                        mLink.create(mCatalog.getId());
                        if (isDebug())
                        {
                            logDebug("Inserting new link: "+mLink.getUrl()+" "+mLink.getLinkText());
                            logDebug("Inserting into catalog "+mCatalog.getName());
                        }
                    }
                    else
                    {
                        mLink.update();
                        if (isDebug())
                            logDebug("Updating link: "+mLink.getUrl()+" "+mLink.getLinkText());
                    }

                    // The lock is released first. addRealId then maps the current local id to this
                    // link's id, and does nothing when no local id is set.
                    mLink.release();
                    addRealId(mLink);
                }
                catch (Exception e)
                {
                    // Any failure in create, update or release is passed to the error handler's
                    // fatalError.
                    fatalError("Error while inserting/updating link.", e);
                }
            }
            else if ("url".equals(qName))
            {
                // Each text child takes everything buffered since its start tag; for example,
                // <text>Home</text> sets the link text to Home.
                mLink.setUrl(mBuffer.toString());
            }
            else if ("text".equals(qName))
            {
                mLink.setLinkText(mBuffer.toString());
            }
            else if ("source".equals(qName))
            {
                mLink.setSource(mBuffer.toString());
            }
            else if ("description".equals(qName))
            {
                mLink.setDescription(mBuffer.toString());
            }
            else if ("content".equals(qName))
            {
            }
        }
        catch (Exception e)
        {
            // Setter failures go to the error handler's error method, and parsing continues unless
            // that handler throws.
            error("Error while setting attribute "+qName+".", e);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) 
        throws SAXException
    {
        if (isDebug())
            logDebug("startElement: "+qName);

        // A new link start clears all per-link state, so nothing carries over from the previous
        // link.
        if ("link".equals(qName))
        {
            // New link found
            mUpdate = false;
            mCatalog = null;
            String idStr = null;
            mLink = null;
            mBuffer = null;
            mContentType.clear();
            
            idStr = atts.getValue("dbid");
            String source = atts.getValue("source");
            String sourceID = atts.getValue("sourceid");
            Link link = null;
            ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

            try
            {
                // A missing or non-numeric dbid makes parseInt throw. That is caught as no match,
                // and the source lookup is tried next.
                int id = Integer.parseInt(idStr);
                link = ol.getLink(id, mPublicationID);
                if (isDebug())
                    logDebug("Getting link with id="+id);
                
                if (link != null)
                {
                    mUpdate = true;
                }
            }
            catch (Exception e)
            {
                link = null;
            }
            
            // The second lookup runs only when dbid found nothing and both source and sourceid are
            // non-empty.
            if (link == null && !StringUtil.isEmpty(source) && !StringUtil.isEmpty(sourceID))
            {
                try
                {
                    link = (Link) ol.getReferenceEntity(source, sourceID, mLinkType, mPublicationID);
                    if (link != null)
                    {
                        mUpdate = true;
                    }
                }
                catch (Exception e)
                {
                    link = null;
                }
            }
            
            if (link == null)
            {
                // Nothing matched, so a new link is made and mUpdate stays false.
                link = new LinkImpl();
                if (isDebug())
                    logDebug("Creating new link");
            }

            try
            {
                // Locking gives the writable transaction. If it fails, mLink is cleared so this
                // link's children and end tag are all skipped.
                mLink = (LinkTransaction)link.lock(null);
                if (isDebug())
                    logDebug("Locking link");
            }
            catch (Exception e)
            {
                fatalError("Error while locking link object.", e);
                mLink = null;
                return;
            }

            try
            {
                // Source name and id are copied as given, even when the attributes are absent. A
                // failure here is only a warning.
                mLink.setSourceName(source);
                mLink.setSourceId(sourceID);
            }
            catch (Exception e)
            {
                warning("Error while setting source/sourceId.", e);
            }

            // A named catalog is tried first. If it is missing or the lookup fails, the
            // publication's root Link catalog is used instead.
            String catalogName = atts.getValue("catalog");
            if (!StringUtil.isEmpty(catalogName))
            {
                try
                {
                    mCatalog = ol.getCatalog(catalogName, "Link", mPublicationID);
                }
                catch (Exception e)
                {
                    warning("Error while getting catalog="+catalogName, e);
                }
            }
            if (mCatalog == null) {
                try {
                    mCatalog = ol.getRootCatalog("Link", mPublicationID);
                } catch (Exception e)
                {
                    fatalError("Error while getting root catalog.", e);
                }
            }

            if (!StringUtil.isEmpty(atts.getValue("publishdate")))
            {
                // toTimestamp pads short values: under 16 characters gets " 00:00:00.0" appended,
                // and 16 to 18 characters gets ":00.0". An unparseable value warns and sets a null
                // date.
                mLink.setPublishDate(toTimestamp(atts.getValue("publishdate")));
            }

            if (!StringUtil.isEmpty(atts.getValue("state")))
            {
                // An unknown state name only warns and leaves the state unset.
                Type state = IOAPI.getAPI().getTypeManager().getType(Type.EntityStateType, atts.getValue("state"));
                if (state != null)
                {
                    mLink.setReferenceState(state);
                }
                else 
                {
                    warning("No state with name "+atts.getValue("state")+".", null);
                }
            }
            
        }
        else if ("content".equals(qName))
        {
            String content = atts.getValue("type");
            
            if (!StringUtil.isEmpty(content))
            {
                try
                {
                    // A name the link manager maps to -1 adds nothing to the list.
                    int type = LinkManager.getLinkManager().getLinkContentType(content);
                    if (type != -1)
                        mContentType.addElement(new Integer(type));
                }
                catch (Exception e)
                {
                    warning("Exception while getting link content type = "+content, e);
                }
            }
        }
        else 
        {
            // Any other element starts a fresh buffer, so endElement sees only text that came
            // after this start tag.
            mBuffer = new StringBuffer();
        }
    }

}
