/*
 * Imports sections from XML by turning each ioSection element into a created or updated section.
 * On the ioSection start tag it looks up an existing section from the attributes, or makes a new
 * one, and locks a transaction for it. Child elements either set fields on that transaction at
 * once or open a shared text buffer that the matching end tag reads. On the closing ioSection the
 * section is created or updated, the collected layout ids are applied, the lock is released and
 * the section's id is recorded with addRealId. All state sits in fields that each ioSection start
 * tag resets, so the handler works through one section at a time in document order.
 */
package neo.xredsys.admin.xml;

import java.sql.SQLException;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectFactory;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.ObjectUpdater;
import neo.xredsys.api.Pool;
import neo.xredsys.api.PoolTransaction;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.SectionTransaction;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.SectionUniqueMap;
import neo.xredsys.content.layout.LayoutManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SectionImportHandler extends ImportHandlerBase
{
    private ObjectFactory  mFactory       = null;
    private ObjectUpdater  mUpdater       = null;
    private ObjectLoader   mLoader        = null;
    private LayoutManager  mLayoutManager = null;

    /**
     * Locked transaction of the section being imported. It is set on the ioSection start tag and
     * released at its end tag, by rollback, or when the next ioSection starts while it is still
     * locked.
     */
    private SectionTransaction  mSection   = null;

    /**
     * True when getSection found an existing section; it chooses update() over create() and limits
     * which fields are overwritten.
     */
    private boolean        mUpdate        = false;
    private boolean        mInheritFromParent  = false;
    private boolean        mDelete        = false;

    /**
     * Non-null only between the start and end tags of a text-carrying child, so characters()
     * collects text only there.
     */
    private StringBuffer   mBuffer        = null;
    private Section        mOldParent     = null;

    /**
     * -1 means no matching layout was given; endElement then inherits from the parent (new
     * sections only) or leaves the layout alone.
     */
    private int mArticleLayoutId = -1;
    private int mSectionLayoutId = -1;
    private int mGridLayoutId    = -1;
    
    /**
     * Fetches the factory, updater, loader and layout manager once, so every element of the import
     * uses the same services.
     */
    public SectionImportHandler()
    {
    	IOAPI api = IOAPI.getAPI();
        mFactory = api.getObjectFactory();
        mUpdater = api.getObjectUpdater();
        mLoader  = api.getObjectLoader();

        mLayoutManager = LayoutManager.getLayoutManager();
    }


    /**
     * Element name this handler takes; endElement and startElement also compare against it to tell
     * the section element from its children.
     */
    public String acceptsElement()
    {
        return "ioSection";
    }

    /**
     * Frees a lock still held after a failed import and swallows release errors so rollback itself
     * cannot fail.
     */
    public void rollback()
    {
        if (mSection != null && mSection.isLocked()) {
            try {
                mSection.release();
            } catch (Exception e) {}
        }
    }

    /**
     * Tries the keys in a fixed order: dbid, then source plus sourceid, then uniqueName, then
     * name. The first non-empty key decides, so dbid="12" with name="News" loads section 12 and
     * ignores the name. It returns null when no key is present, and a non-numeric dbid raises
     * NoSuchObjectException.
     */
    private Section getSection(Attributes pAttributes)
    throws NoSuchObjectException
    {
        Section section= null;
        String id = pAttributes.getValue("dbid");
        if (!StringUtil.isEmpty(id)) {
            try {
                section = mLoader.getSection(Integer.parseInt(id));
                return section;
            } catch (NumberFormatException nfe) {
                throw new NoSuchObjectException("Attribute dbid is not a number ("+id+")");
            }
        }
        String source = pAttributes.getValue("source");
        String sourceID = pAttributes.getValue("sourceid");
        if (!StringUtil.isEmpty(source) && !StringUtil.isEmpty(sourceID)) {
            // Both source and sourceid must be non-empty; one of them alone falls through to the
            // uniqueName and name lookups.
            section = mLoader.getSection(mPublicationID,
                                         source,
                                         sourceID);
            return section;
        }
        String uniqueName = pAttributes.getValue("uniqueName");
        if (!StringUtil.isEmpty(uniqueName)) {
            // The unique name is mapped to an id within the current publication before loading.
            int sectionID = SectionUniqueMap.getInstance().getSectionID(
                mPublicationID, uniqueName);
            section = mLoader.getSection(sectionID);
            return section;
        }
        String name = pAttributes.getValue("name");
        if (!StringUtil.isEmpty(name)) {
            section = mLoader.getSection(mPublicationID, name);
        }
        return section;
    }

    /**
     * Text that arrives outside a buffered child, such as whitespace between elements, is dropped.
     */
    public void characters(char[] ch, int start, int length) 
        throws SAXException
    {
        if (mBuffer != null) {
            mBuffer.append(ch, start, length);
        }
    }

    public void startElement(String pNamespaceURI, 
                             String pLocalName, 
                             String pQualifiedName, 
                             Attributes pAttributes)
    throws SAXException
    {
        if (isDebug()) {
            logDebug("SectionImportHandler.startElement: " +
                     pNamespaceURI + "." +
                     pLocalName + "." +
                     pQualifiedName + " " +
                     pAttributes.toString());
        }
        // Resets the per-section flags and layout ids so values from the previous section cannot
        // leak into this one.
        if ("ioSection".equals(pQualifiedName)) {
            mUpdate = false;
            mInheritFromParent = false;
            mDelete = false;
            
            // create entity
            if (mSection != null && mSection.isLocked()) {
                // Releases a lock left by an earlier section whose end tag never released it, so
                // at most one section lock is held.
                try {
                    mSection.release();
                } catch (Exception e) {}
                mSection = null;
            }
            mOldParent = null;
            mArticleLayoutId = -1;
            mSectionLayoutId = -1;
            mGridLayoutId = -1;
            
            Section s = null;
            // A failed lookup counts as not found, so a dbid that points nowhere leads to creating
            // a new section.
            try {
                s = getSection(pAttributes);
            } catch (NoSuchObjectException nsoe) {}
            
            if (s == null) {
                // A new section needs a name; an update can go without one.
                if (StringUtil.isEmpty(pAttributes.getValue("name"))) {
                    error("Can not create section without a name.", null);
                }                    
                s = mFactory.createSection();
            } else {
                mUpdate = true;
                if (isDebug()) {
                    logDebug("Update section with id="+s.getId());
                }
            }
            
            try {
                // New and existing sections are both edited through the locked transaction; a lock
                // failure is reported through error.
                mSection = (SectionTransaction)s.lock();
            } catch (IllegalOperationException ioe) {
                error("Error while locking section "+
                      pAttributes.getValue("name"), ioe);
            }
            // On create the name is always set; on update it changes only when a name attribute is
            // present.
            if (!mUpdate || pAttributes.getValue("name") != null) {
                mSection.setName(pAttributes.getValue("name"));
            }
            // New sections start under the publication's root section, so a missing or unresolved
            // parent element leaves them there.
            if (!mUpdate) {
                Publication p = mLoader.getPublication(mPublicationID);
                mSection.setParent(p.getRootSection());
                mSection.setOwnerPublicationId(mPublicationID);
            }
            // Source and sourceid are written on every import, so on update a missing attribute
            // overwrites them with null, since SAX returns null for absent attributes.
            mSection.setSource(pAttributes.getValue("source"));
            mSection.setSourceId(pAttributes.getValue("sourceid"));
   
        } else if ("parent".equals(pQualifiedName)) {
            // set section parent
            Section parentSection = null;
            try {
                parentSection = getSection(pAttributes);
            } catch (NoSuchObjectException nsoe) {}
            
            // When no lookup key matched, the id attribute is translated with getRealId, the
            // lookup side of the addRealId call made after each stored section.
            if (parentSection == null && 
                !StringUtil.isEmpty(pAttributes.getValue("id"))) {
                int real = getRealId(pAttributes.getValue("id"));
                parentSection = mLoader.getSection(real);
            }
            // The warning applies only to new sections; on update an unresolved parent leaves the
            // current parent in place.
            if (parentSection == null &&
                !mUpdate) {
                warning("Parent section not found. Will create section in root.", 
                        null);
            }
            if (mUpdate) {
                mOldParent = mSection.getParent();
            }
            // Only the exact value "true" sets the flag.
            if ("true".equals(pAttributes.getValue("inheritFromParent"))) {
                mInheritFromParent = true;
            }
            if (parentSection != null) {
                mSection.setParent(parentSection);
            }
        } else if ("uniqueName".equals(pQualifiedName)) {
            // Text children only open a buffer here; their values are parsed and applied in
            // endElement.
            mBuffer = new StringBuffer();
        } else if ("directory".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();
        } else if ("sectionLayout".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();
        } else if ("articleLayout".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();
        } else if ("gridLayout".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();
        } else if ("htmlCache".equals(pQualifiedName)) {
            // The Boolean(String) constructor gives true only for "true" in any letter case, so a
            // missing enabled attribute turns the HTML cache off.
            Boolean html = new Boolean(pAttributes.getValue("enabled"));
            mSection.setHtmlCache(html);
        } else if ("poolLimit".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();
        } else if ("priority".equals(pQualifiedName)) {
            mBuffer = new StringBuffer(); 
        } else if ("url".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();              
        } else if ("delete".equals(pQualifiedName)) {
            try {
                // Each option counts as true only when its attribute is exactly "true".
                boolean recursive = "true".equals(pAttributes.getValue("recursive"));
                boolean deleteArticles = "true".equals(pAttributes.getValue("deleteArticles"));
                boolean moveSections = "true".equals(pAttributes.getValue("moveSections"));
                if (isDebug()) {
                    logDebug("Deleting sections: recursive="+recursive+
                             ", deleteArticles="+deleteArticles+
                             ", moveSections="+moveSections);
                }
                // The flag is set even for a section that does not exist yet, so a new section
                // with a delete child is never created.
                mDelete = true;
                // An existing section is removed at once, before its end tag. The three options
                // are passed through to SectionManager.
                if (mUpdate) {
                    SectionManager.getSectionManager().removeSection(
                            mSection.getId(), moveSections, deleteArticles, recursive);
                }
            } catch (UnsupportedOperationException uoe) {
                error("Can not remove section "+mSection.getName()+".", uoe);
            } catch (SQLException sqle) {
                error("Can not remove section "+mSection.getName()+".", sqle);
            } catch (DatabaseException dbe) {
                error("Can not remove section "+mSection.getName()+".", dbe);
            }
        }
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQualifiedName)
    throws SAXException
    {      
        try {
        
            if (isDebug()) {
                logDebug("SectionImportHandler.endElement: " +
                    pNamespaceURI + "." +
                    pLocalName + "." +
                    pQualifiedName + " ");
            }
        
            if ("ioSection".equals(pQualifiedName)) {
                // A deleted section skips create/update, layout and release entirely.
                if (mDelete) return;
                try {
                    // create() is used for sections getSection did not find and update() for those
                    // it did.
                    if (!mUpdate) {
                        mSection.create();
                        if (isDebug()) {
                            logDebug("Created section with id="+mSection.getId());
                        }
                    } else {
                        mSection.update();
                        if (isDebug()) {
                            logDebug("Updated section with id="+mSection.getId());
                        }
                    }
                    // An explicit article layout wins. Otherwise a new section copies its parent's
                    // article layout and an existing one keeps its own.
                    if (mArticleLayoutId != -1) {
                        mSection.setArticleLayoutId(mArticleLayoutId);
                    } else if (!mUpdate) {
                        mSection.setArticleLayoutId(mSection.getParent().getArticleLayoutId());
                    }
                    // Same rule as for the article layout, but the fallback for a new section is
                    // the parent's section layout id.
                    if (mSectionLayoutId != -1) {
                        mSection.setSectionLayoutId(mSectionLayoutId);
                    } else if (!mUpdate) {
                        mSection.setSectionLayoutId(mSection.getParent().getLayoutId());
                    }
                    // The grid layout belongs to the section's active pool, which is locked,
                    // updated and released separately. It has no parent fallback.
                    if (mGridLayoutId != -1) {
                        Pool active = mSection.getActivePool();
                        PoolTransaction activeTransaction = (PoolTransaction)active.lock();
                        activeTransaction.setFrontpageLayoutId(mGridLayoutId);
                        activeTransaction.update();
                        activeTransaction.release();
                    }
                    // The section is released before its id is recorded, so later parent elements
                    // can resolve it through getRealId.
                    mSection.release();    
                    addRealId(mSection);
                    getFeedback().success("ioSection");
                } catch (IllegalOperationException ioe) {
                    error("Error while create/update section "+
                          mSection.getName(), ioe);
                }
            } else if ("uniqueName".equals(pQualifiedName)) {
                // Only uniqueName and directory, of the buffered children, check for a null buffer
                // before using it.
                if (mBuffer != null) {
                    mSection.setUniqueName(mBuffer.toString());
                }
                mBuffer = null;
            } else if ("directory".equals(pQualifiedName)) {
                if (mBuffer != null) {
                    mSection.setDirectoryName(mBuffer.toString());
                }
                mBuffer = null;
            } else if ("sectionLayout".equals(pQualifiedName)) {
                // Looks up the buffered text as the name of a section-type layout in the current
                // publication; if none is found the id stays -1 and the parent fallback applies.
                Layout l = mLayoutManager.getLayout(mBuffer.toString(),
                                                    "section", 
                                                    mPublicationID);
                if (l != null) {
                    mSectionLayoutId = l.getLayoutID();
                    if (isDebug()) {
                        logDebug("Setting section layout to "+
                                 l.getName()+
                                 " ("+l.getLayoutID()+")");
                    }
                } else if (isInfo()) {
                    logInfo("Section layout  "+mBuffer.toString()+
                            " not found. Setting to parent section's layout.");
                }
                mBuffer = null;
            } else if ("articleLayout".equals(pQualifiedName)) {
                Layout l = mLayoutManager.getLayout(mBuffer.toString(),
                                                    "article", 
                                                    mPublicationID);
                if (l != null) {
                    mArticleLayoutId = l.getLayoutID();
                    if (isDebug()) {
                        logDebug("Setting article layout to "+
                                 l.getName()+
                                 " ("+l.getLayoutID()+")");
                    }
                } else if (isInfo()) {
                    logInfo("Article layout  "+mBuffer.toString()+
                            " not found. Setting to parent section's layout.");
                }
                mBuffer = null;
            } else if ("gridLayout".equals(pQualifiedName)) {
                // Grid layouts are looked up under the frontpage_content type.
                Layout l = mLayoutManager.getLayout(mBuffer.toString(),
                                                    "frontpage_content", 
                                                    mPublicationID);
                if (l != null) {
                    mGridLayoutId = l.getLayoutID();
                    if (isDebug()) {
                        logDebug("Setting grid layout to "+
                                 l.getName()+
                                 " ("+l.getLayoutID()+")");
                    }
                } else if (isInfo()) {
                    logInfo("Grid layout  "+mBuffer.toString()+
                            " not found.");
                }
                mBuffer = null;
            } else if ("poolLimit".equals(pQualifiedName)) {
                mBuffer = null;
            } else if ("priority".equals(pQualifiedName)) {
                if (mBuffer != null) {
                    // Non-numeric priority text throws NumberFormatException, which the outer
                    // catch passes to error.
                    mSection.setPriority(Integer.parseInt(mBuffer.toString()));
                }
                mBuffer = null;
            } else if ("url".equals(pQualifiedName)) {
                if (isDebug()) {
                    logDebug("Setting section url to "+mBuffer);
                }
                if (mBuffer != null) {
                    mSection.setSectionUrl(mBuffer.toString());
                }
                mBuffer = null;
            }
        } catch (Exception e) {
            // Every exception from this method, runtime ones included, is passed to error with an
            // empty message.
            error("", e);
        }
    }
}
