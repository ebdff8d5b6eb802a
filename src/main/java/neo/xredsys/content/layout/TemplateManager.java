package neo.xredsys.content.layout;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import neo.util.Log4j;
import neo.util.StreamUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.util.sax.ProxyContentHandler;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Per-publication registry of grid, element and section layouts and of element layout groups. Each
 * kind is held twice. The m-prefixed maps map a publication ID to a name-to-layout HashMap, and
 * the plain maps hold the name-sorted array that rePopulateArrays builds from them. mAllTemplates
 * indexes the same objects by layout ID.
 */
public class TemplateManager extends AbstractManager {

    private Terminal terminal;

    private LayoutManager mLayoutManager;
    private HashMap sectionLayouts;
    private HashMap mSectionLayouts;

    private HashMap gridLayouts;
    HashMap mGridLayouts;

    private HashMap elementLayouts;
    private HashMap mElementLayouts;

    private HashMap layoutGroups;
    private HashMap mLayoutGroups;

    private HashMap mAllTemplates;

    HashMap mGridLayoutsBySection;

    /**
     * Resolved once, when the class loads, by asking LayoutManager for the type with this name.
     * Loading this class therefore needs LayoutManager to be usable.
     */
    public static final int GRID_LAYOUT =
            LayoutManager.getLayoutManager().getLayoutType("frontpage_content");

    public static final int ELEMENT_LAYOUT =
            LayoutManager.getLayoutManager().getLayoutType("frontpage_element");

    public static final int SECTION_LAYOUT =
            LayoutManager.getLayoutManager().getLayoutType("section");

    public static final  int ARTICLE_LAYOUT =
            LayoutManager.getLayoutManager().getLayoutType("article");

    static TemplateManager templateManager;

    public TemplateManager() {
        mLayoutManager = LayoutManager.getLayoutManager();
        sectionLayouts  = new HashMap();
        mSectionLayouts  = new HashMap();
        gridLayouts     = new HashMap();
        mGridLayouts    = new HashMap();
        elementLayouts  = new HashMap();
        mElementLayouts = new HashMap();
        layoutGroups    = new HashMap();
        mLayoutGroups   = new HashMap();
        mAllTemplates = new HashMap();
        mGridLayoutsBySection = new HashMap();

        // Every constructed instance registers its own terminal, so reload payloads reach each
        // TemplateManager created, not only the singleton.
        ComponentBus.getInstance().registerTerminal(terminal = new Terminal());
    }

    /**
     * Lazy singleton. It is synchronized so that only one instance is created, and initialize()
     * finishes inside the lock before any caller gets the instance.
     */
    public synchronized static TemplateManager getTemplateManager() {
        if (templateManager == null) {
            templateManager = new TemplateManager();
            templateManager.initialize();
        }
        return templateManager;
    }

    /**
     * Pseudo section ID standing for the publication's "topicRoot" section.
     */
    public static final int TOPIC_ROOT = -100;

    public void runTest() {
        // Raises this class's logger to DEBUG and leaves it there after the dump.
        LOGGER.setPriority(Priority.DEBUG);
        try {
            Vector publications = PublicationManager.getPublicationManager().getPublications();
            for(int index = 0;index< publications.size();index++) {
                // Only publication ID 1 is dumped, and the groups and grids below are fetched for
                // ID 1 directly.
                if ( ((Publication)publications.elementAt(index)).getPublicationID() == 1) {
                    ElementLayout [] el = getElementLayouts(((Publication)publications.elementAt(index)).getPublicationID());

                    LOGGER.debug("--------------------------------------------------");
                    LOGGER.debug("Layout data registered for publication: " + ((Publication)publications.elementAt(index)).getPublicationName());
                    LOGGER.debug(" * Found " + el.length + " element layouts");
                    for (int i=0; i<el.length; i++) {
                        LOGGER.debug(" *** " + el[i].getName() + " - icon name: " + el[i].getIcon());
                    }
                    LayoutGroup[] lg = getLayoutGroups(1);
                    LOGGER.debug(" * Found " + lg.length + " layout groups");
                    for (int i=0; i<lg.length; i++) {
                        LOGGER.debug(" *** " + lg[i].getName() + ", type=" + lg[i].getType());
                        for (int j=0; j<lg[i].getLayouts().length; j++) {
                            LOGGER.debug(" ***** layout: " +
                                            lg[i].getLayouts()[j].getName());
                        }
                    }
                    GridLayout[] gl = getGridLayouts(1);
                    LOGGER.debug(" * Found " + gl.length + " grid layouts");
                    for (int i=0; i<gl.length; i++) {
                        LOGGER.debug(" *** " + gl[i].getName() +
                                        " - icon name: " + gl[i].getIcon() +
                                        " - element count: " + gl[i].getElementCount());
                        for (int j=0; j<gl[i].getGridElements().length; j++) {
                            LOGGER.debug(" ***** element: " + gl[i].getGridElements()[j].getName() +
                                            " - default layout: " + gl[i].getGridElements()[j].getDefaultTemplate() +
                                            " - allowed layout group: " + gl[i].getGridElements()[j].getAllowedTemplateGroup());
                        }
                        for (int j=0; j<gl[i].getElementGroups().length; j++) {
                            LOGGER.debug(" ***** grid group: " + gl[i].getElementGroups()[j].getName());
                            for (int k=0;k<gl[i].getElementGroups()[j].getElements().length; k++) {
                                LOGGER.debug(" ******* group element: " + gl[i].getElementGroups()[j].getElements()[k].getName());
                            }
                        }
                    }

                    // Fetch the list of grids for all sections
                    Section topSection = ((Publication)publications.elementAt(index)).getTopSection();
                    Section sections[] = topSection.getAllSections();
                    for(int si=0;si< sections.length;si++) {
                        LOGGER.debug(" * Grids for section " + sections[si].getSectionName() + " (" + sections[si].getSectionID() +  ", " + sections[si].getUniqueName() + ")");
                        GridLayout sectionLayouts[] = getGridLayouts( ((Publication)publications.elementAt(index)).getPublicationID(), sections[si].getSectionID());
                        for(int gi=0;gi< sectionLayouts.length;gi++) {
                            LOGGER.debug(" ** Grid: " + sectionLayouts[gi].getName());
                        }
                    }

                }
            }

        } catch (Exception e) {}
    }

    static {
        // Static initializers run in textual order, so Log4j.initialize() runs before LOGGER below
        // is created. The layout type constants above are resolved earlier still.
        Log4j.initialize();
    }

    private static final Category LOGGER =
            Category.getInstance(TemplateManager.class.getName());

    public void sortByName(AbstractLayoutComponent as[]) {
        // Sorts the array in place.
        Arrays.sort(as, sortByName);
    }

    /**
     * Instance field initializers run in declaration order, so this is created before col is
     * assigned. That is harmless because compare reads col only when it is called.
     */
    SortByName sortByName = new SortByName();

    /**
     * Orders layout components by name using the collator.
     */
    public class SortByName implements Comparator {
        public int compare(Object o1, Object o2) {
            AbstractLayoutComponent a1 = (AbstractLayoutComponent)o1;
            AbstractLayoutComponent a2 = (AbstractLayoutComponent)o2;
            // Names are compared with the default-locale Collator, so the order follows that
            // locale's rules rather than raw char values.
            return col.compare(a1.getName(), a2.getName());
        }
    }

    Collator col = Collator.getInstance();

    public void initialize() {
        parseDef();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Finished initializing the template manager.");
        }
    }

    public void reload(Publication pPublication) {
        final Properties p = new Properties();
        p.setProperty("filename", "layouts.xml");

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Triggering global reload of the layouts.xml file of publication " + pPublication.getPublicationName());
        }

        // The reload goes through the component bus instead of parsing here. The type string and
        // the filename property must match what Terminal.acceptPayload checks, or the payload is
        // ignored and nothing reloads.
        ComponentBus.getInstance().distributePayload(
                new Payload("com.drasatia.FileUpdated",
                        pPublication.getPublicationID(),
                        p));
    }

    /**
     * Called by the Terminal for a matching payload. If the publication cannot be read, the
     * failure is logged and nothing is parsed.
     */
    protected void reloadInternal(int pPublicationID) {
        Publication publication;
        try {
            publication = getPublicationManager().getPublication(pPublicationID);
        } catch (SQLException sqle) {
            LOGGER.info("SQLException while attempting to reload layouts.xml: " + sqle);
            LOGGER.debug("Details: ", sqle);
            return;
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Reloading the layouts.xml file of publication " + publication.getPublicationName());
        }
        parseDef(publication);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Finished reloading the layouts.xml file of publication " + publication.getPublicationName());
        }
    }
    /**
     * Returns all element layout groups to their respective
     * layouts for the specified publication.
     *
     * @param pPublicationID The publication ID.
     *
     * @return All layout groups to their respective layouts for the
     * specified publication. If there are no registered element
     * groups, this method will return <code>null</code>.
     */
    public LayoutGroup[] getLayoutGroups(int pPublicationID) {
        // Null only for a publication whose arrays were never built. After rePopulateArrays, a
        // publication without groups maps to an empty array.
        return (LayoutGroup[])layoutGroups.get(new Integer(pPublicationID));
    }

    public LayoutGroup[] getElementLayoutGroups(int pPublicationID) {
        return getLayoutGroups(pPublicationID);
    }
    /**
     * Returns all grid layouts for the specified publication.
     *
     * @param pPublicationID The publication ID.
     *
     * @return Returns all grid layouts for the
     * specified publication. If there are no registered grid
     * layouts, this method will return <code>null</code>.
     */
    public GridLayout[] getGridLayouts(int pPublicationID) {
        // After rePopulateArrays this is an empty array, not null, for a publication without
        // grids.
        GridLayout gridLayouts[] =
                (GridLayout[]) this.gridLayouts.get(new Integer(pPublicationID));
        if(LOGGER.isDebugEnabled())
            if(gridLayouts == null)
                LOGGER.debug("Found no grid layouts for publication " + pPublicationID);
            else
                LOGGER.debug("Found " + gridLayouts.length + " grid layouts for publication " + pPublicationID);
        // This is the stored array itself, not a copy, so sorting or writing into it changes what
        // later callers see.
        return gridLayouts;
    }
    /**
     * Returns all grid layouts for a section
     *
     * @param pPublicationID The publication ID.
     * @param pSectionID     The section ID.
     *
     * @return Returns all grid layouts for a given section.
     * If none are registered for the section, all grid layouts
     * of the publication are returned.
     */
    public GridLayout[] getGridLayouts(int pPublicationID, int pSectionID) {
        // fake a topic root
        if(pSectionID == TOPIC_ROOT) {
            // TOPIC_ROOT (-100) is replaced by the real ID of the section named "topicRoot". If
            // that lookup throws, pSectionID stays -100 and the map lookup below uses it as is.
            try {
                Section topicRoot = SectionManager.getSectionManager().getSection(pPublicationID, "topicRoot");
                pSectionID = topicRoot.getSectionID();
            } catch (Exception e) {}
        }
        // Values in mGridLayoutsBySection are Vectors of GridLayout keyed by section ID. A fresh
        // array is built from the Vector on each call, whereas the publication fallback returns
        // the stored array itself.
        Vector grids =
                (Vector) mGridLayoutsBySection.get(
                        new Integer(pSectionID));
        if(grids == null) {
            if(LOGGER.isDebugEnabled())
                LOGGER.debug("Found no grid layouts for section " + pSectionID + ", returning all grid layouts for publication " + pPublicationID + ": count=" + getGridLayouts(pPublicationID).length);
            // The fallback is null if the publication's arrays were never built.
            return getGridLayouts(pPublicationID);
        }
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("Returning grid templates for section " + pSectionID + " publication " + pPublicationID + ": count=" + grids.size());

        return (GridLayout[])grids.toArray(new GridLayout[grids.size()]);
    }
    /**
     * Returns all section layouts for the specified publication.
     *
     * @param pPublicationID The publication ID.
     *
     * @return Returns all section layouts for the specified publication.
     * If there are no registered section layouts, this method will return <code>null</code>.
     */
    public SectionLayout[] getSectionLayouts(int pPublicationID) {

        return (SectionLayout[])sectionLayouts.get(new Integer(pPublicationID));
    }
    /**
     * Returns all element layouts for the specified publication.
     * 
     * @param pPublicationID The publication ID.
     * 
     * @return All element layouts for the specified publication. If there are
     * no registered element layouts, this method will return <code>null</code>.
     */
    public ElementLayout[] getElementLayouts(int pPublicationID) {
        return (ElementLayout[])elementLayouts.get(new Integer(pPublicationID));
    }
    /**
     * Returns a specific layout group for the specified publication.
     * 
     * @param pPubID The publication ID.
     * 
     * @param pName The name of the layout group.
     * 
     * @return The specific layout group for the specified publication. If the
     * group has not been registered, this method will return <code>null</code>.
     */
    public LayoutGroup getLayoutGroup(int pPubID, String pName) {
        // Returns null for an unknown name. The publication must already have a name map, because
        // the outer lookup result is dereferenced directly.
        return (LayoutGroup)((HashMap)mLayoutGroups.get(
                new Integer(pPubID))).get(pName);
    }

    public LayoutGroup getElementLayoutGroup(int pPubID, String pName) {
        return getLayoutGroup(pPubID, pName);
    }
    /**
     * Returns a specific grid layout for the specified publication.
     *
     * @param pPubID The publication ID.
     *
     * @param pName The name of the grid layout.
     *
     * @return The specific grid layout for the specified publication. If the
     * grid has not been registered, this method will return <code>null</code>.
     */
    public GridLayout getGridLayout(int pPubID, String pName) {
        // Same precondition as getLayoutGroup: the publication needs a name map in mGridLayouts.
        return (GridLayout)((HashMap)mGridLayouts.get(
                new Integer(pPubID))).get(pName);
    }
    /**
     * Returns a specific element layout for the specified publication.
     * 
     * @param pPubID The publication ID.
     * 
     * @param pName The name of the element layout.
     * 
     * @return The specific element for the specified publication. If the
     * element has not been registered, this method will return <code>null</code>.
     */
    public ElementLayout getElementLayout(int pPubID, String pName) {
        // Same precondition as getLayoutGroup: the publication needs a name map in
        // mElementLayouts.
        return (ElementLayout)((HashMap)mElementLayouts.get(
                new Integer(pPubID))).get(pName);
    }
    /**
     * Returns a specific layout for the given layout id
     * 
     * @param layoutID the layout ID
     * 
     * @return The specific layout referenced by the given id.
     */
    public AbstractLayoutComponent getLayout(int layoutID) {
        Integer key = new Integer(layoutID);
        // An unknown ID logs an error and returns null.
        if(!mAllTemplates.containsKey(key))
            LOGGER.error("Could not find layout with id: " + layoutID);
        else if(LOGGER.isDebugEnabled())
            LOGGER.debug("Found layout with id: " + layoutID + " Returning: " + mAllTemplates.get(key));
        return (AbstractLayoutComponent)mAllTemplates.get(key);
    }
    /**
     * Sets the layout groups for the specified publication.
     * 
     * @param pPublicationID The publication ID.
     * 
     * @param pElementLayoutGroups The layout groups for the specified
     * publication.
     */
    public void setElementLayoutGroups(int pPublicationID,
            LayoutGroup[] pElementLayoutGroups) {
        layoutGroups.put(new Integer(pPublicationID), pElementLayoutGroups);
    }
    /**
     * Sets the grid layouts for the specified publication.
     *
     * @param pPublicationID The publication ID.
     *
     * @param pGridLayouts The grid layouts for the specified
     * publication.
     */
    public void setGridLayouts(int pPublicationID,
            GridLayout[] pGridLayouts) {
        setGridLayouts(new Integer(pPublicationID), pGridLayouts);
    }
    /**
     * Sets the grid layouts for the specified publication.
     *
     * @param pPublicationID The publication ID.
     *
     * @param pGridLayouts The grid layouts for the specified
     * publication.
     */
    public void setGridLayouts(Integer pPublicationID, GridLayout[] pGridLayouts) {
        gridLayouts.put(pPublicationID, pGridLayouts);
    }

    /**
     * Sets the element layouts for the specified publication.
     *
     * @param pPublicationID The publication ID.
     *
     * @param pElementLayouts The element layouts for the specified
     * publication.
     */
    public void setElementLayouts(int pPublicationID,
            ElementLayout[] pElementLayouts) {
        elementLayouts.put(new Integer(pPublicationID), pElementLayouts);
    }
    /**
     * Deletes an earlier registered layout
     *
     * @param pLayoutId The layout ID.
     *
     * @param pPublicationId The publication ID.
     *
     */

    public void deleteLayout(int pLayoutId, int pPublicationId) {
        try {
            Layout l = mLayoutManager.getLayout(pLayoutId);
            String fileName = l.getFileName();
            String name = l.getName();
            int type = l.getLayoutType();
            LOGGER.debug("Deleting template named: " + name);
            int index = fileName.lastIndexOf("/"); //return the last occurence of "/"
            fileName = fileName.substring(index); // substring contains the filename
            LOGGER.debug("Fileame: " + fileName);
            Publication publ = PublicationManager.getPublicationManager().getPublication(pPublicationId);
            // A layout still in use, or used in preview, is left in place, and only the debug log
            // records why.
            if(l.isUsed()) {
                LOGGER.debug("Layout in use");
            } else if (l.isUsedInPreview()) {
                LOGGER.debug("Layout used in preview");
            } else {
                if(mLayoutManager.getLayout(name, type, pPublicationId) != null) {
                    System.out.println("Template is now present in database");
                }

                publ.removeLayout(pLayoutId);
                mAllTemplates.remove(new Integer(pLayoutId));
                LOGGER.debug("Layout  " +pLayoutId + " has been removed from the database.");
            }

            // All publications are parsed again afterwards, whether or not anything was removed.
            initialize();
        } catch(SQLException e) {
            LOGGER.warn("Unable to delete layout: " + e);
            LOGGER.debug("Exception details:", e);
        }
    }

    /**
     * Registers all grid, element and section layouts of the
     * publication by their layout ID.
     *
     * @param pPub The publication ID.
     */
    private void rePopulateAllLayouts(int pPub) {
        AbstractLayoutComponent[] layouts = getGridLayouts(pPub);
        for(int i=0;i<layouts.length;i++) {
            LOGGER.debug(layouts[i]);
            // mAllTemplates is keyed by layout ID alone, across all publications. Entries are
            // added or replaced here and removed only when deleteLayout deletes a layout.
            mAllTemplates.put(new Integer(layouts[i].getLayoutID()),layouts[i]);
        }

        layouts = getElementLayouts(pPub);
        for(int i=0;i<layouts.length;i++) {
            LOGGER.debug(layouts[i]);
            mAllTemplates.put(new Integer(layouts[i].getLayoutID()),layouts[i]);
        }
        layouts = getSectionLayouts(pPub);
        for(int i=0;i<layouts.length;i++) {
            LOGGER.debug(layouts[i]);
            mAllTemplates.put(new Integer(layouts[i].getLayoutID()),layouts[i]);
        }
    }

    private void setElementLayoutGroups(int pPublicationID) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Fetching element layout groups for publication " + pPublicationID + "...");
        }

        Integer pid = new Integer(pPublicationID);

        // Without a name map, an empty array is stored rather than leaving the entry unset.
        if (mLayoutGroups.get(pid) != null) {
            LayoutGroup[] lg = (LayoutGroup[])
                    ((HashMap) mLayoutGroups.get(pid)).values().toArray(new LayoutGroup[0]);

            // and then they should be sorted.
            sortByName(lg);

            layoutGroups.put(pid, lg);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("No layout groups in mLayoutGroups for publication " + pPublicationID + ".");
            }
            layoutGroups.put(pid, new LayoutGroup[0]);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("... finished fetching element layout groups for publication " + pPublicationID);
        }
    }

    private void setGridLayouts(int pPublicationID) {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("Fetching grid layouts for publication " + pPublicationID);
        Integer pid = new Integer(pPublicationID);

        GridLayout[] grids;

        HashMap gridMap = (HashMap)mGridLayouts.get(pid);
        // An absent map and an empty map both lead to an empty array, so the stored value is never
        // null.
        if (gridMap != null && gridMap.size() > 0) {
            grids =
                    (GridLayout[])
                            gridMap.values().
                            toArray(new GridLayout[0]);
        }
        else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("No grid layouts in publication " + pPublicationID + ".");
            }
            grids = new GridLayout[0];
        }

        // Before sorting them, assign the element positions.
        for (int i=0; i<grids.length; i++) {
            grids[i].calculateElementPositions();
        }

        // ...then we should sort them.
        sortByName(grids);
        setGridLayouts(pid, grids);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("... finished fetching grid layouts for publication " + pPublicationID);
        }
    }

    private void setElementLayouts(int pPublicationID) {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("Fetching element layouts for publication " + pPublicationID);
        Integer pid = new Integer(pPublicationID);
        // Without a name map for the publication in mElementLayouts, an empty array is used, as in
        // the grid and group variants.
        HashMap elementMap = (HashMap) mElementLayouts.get(pid);
        ElementLayout[] el = elementMap == null ? new ElementLayout[0] :
                (ElementLayout[])
                        elementMap.values().
                        toArray(new ElementLayout[0]);

        // ...then we should sort them.
        sortByName(el);
        elementLayouts.put(pid, el);
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("... finished fetching element layouts for publication " + pPublicationID);
    }

    private void setSectionLayouts(int pPublicationID) {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("Fetching section layouts for publication " + pPublicationID);

        Integer pid = new Integer(pPublicationID);
        // Without a name map for the publication in mSectionLayouts, an empty array is used, as in
        // setElementLayouts.
        HashMap sectionMap = (HashMap) mSectionLayouts.get(pid);
        SectionLayout[] sl = sectionMap == null ? new SectionLayout[0] :
                (SectionLayout[])
                        sectionMap.values().
                        toArray(new SectionLayout[0]);

        // ...then we should sort them.
        sortByName(sl);
        sectionLayouts.put(pid, sl);
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("... finished fetching section layouts for publication " + pPublicationID);
    }

    /**
     * Builds up the internal arrays with layouts for all publications based on the
     * information in the mXXX hashmaps
     */
    private void rePopulateArrays() {
        try {
            Vector publications = PublicationManager.getPublicationManager().getPublications();

            for(int i=0;i<publications.size();i++) {
                int pid = ((Publication)publications.elementAt(i)).getPublicationID();
                rePopulateArrays(pid);
            }
        } catch(SQLException e) { }
    }

    /**
     * Builds up the internal arrays with layouts based on the
     * information in the mXXX hashmaps of the specified publication.
     *
     * @param pPublicationID The publication ID to rebuild the arrays for.
     */
    private void rePopulateArrays(int pPublicationID) {
        setElementLayoutGroups(pPublicationID);
        setGridLayouts(pPublicationID);
        setElementLayouts(pPublicationID);
        setSectionLayouts(pPublicationID);
        // Must stay last. It reads back the arrays stored by the set calls above and loops over
        // them, so it relies on each of those calls having stored a non-null array.
        rePopulateAllLayouts(pPublicationID);
    }

    /**
     * Adds the specified layout group to the instance
     * of the template manager. Registration requires
     * that the publication ID and the name of the
     * layout group are unique. If one of the keys are
     * found to already exists, the layout group will
     * overwrite the currently stored group.
     *
     * @param pPubID The publication ID.
     *
     * @param pName The layout group name.
     *
     * @param pLayoutGroup The layout group to register.
     */
    void addLayoutGroup(int pPubID, String pName, LayoutGroup pLayoutGroup) {
        // The publication's name map is created on first use.
        HashMap publHash = (HashMap)mLayoutGroups.get(new Integer(pPubID));
        if (publHash == null) {
            publHash = new HashMap();
            mLayoutGroups.put(new Integer(pPubID), publHash);
        }

        publHash.put(pName, pLayoutGroup);
    }

    /**
     * Adds the specified element layout to the instance
     * of the template manager. Registration requires
     * that the publication ID and the name of the
     * element layout are unique. If one of the keys are
     * found to already exists, the layout will
     * overwrite the currently stored layout.
     *
     * @param pPublicationId The publication ID.
     *
     * @param pElementName The name of the element.
     *
     * @param pElementLayout The element layout to register.
     */
    void addElementLayout(int pPublicationId, String pElementName,
            ElementLayout pElementLayout) {
        HashMap elementHash =
                (HashMap)mElementLayouts.get(new Integer(pPublicationId));
        if (elementHash == null) {
            elementHash = new HashMap();
            mElementLayouts.put(new Integer(pPublicationId), elementHash);
        }

        elementHash.put(pElementName, pElementLayout);
    }

    /**
     * Adds the specified grid layout to the instance
     * of the template manager. Registration requires
     * that the publication ID and the name of the
     * grid layout are unique. If one of the keys are
     * found to already exists, the layout will
     * overwrite the currently stored layout.
     *
     * @param pPublicationId The publication ID.
     *
     * @param pGridName The name of the grid.
     *
     * @param pGridLayout The grid layout to register.
     */
    void addGridLayout(int pPublicationId, String pGridName,
            GridLayout pGridLayout) {
        HashMap gridHash =
                (HashMap)mGridLayouts.get(new Integer(pPublicationId));
        if (gridHash == null) {
            gridHash = new HashMap();
            mGridLayouts.put(new Integer(pPublicationId), gridHash);
        }

        gridHash.put(pGridName, pGridLayout);
    }

    private void retrieveLayoutsFromDB() {
        try {
            Vector publications = PublicationManager.getPublicationManager().getPublications();
            for(int i=0;i<publications.size();i++) {
                retrieveLayoutsFromDB(((Publication)publications.elementAt(i)));
            }
        } catch(SQLException e) { }
    }

    void retrieveLayoutsFromDB(Publication pPublication) {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Retreiving layouts for publicationID " + pPublication.getPublicationID());
            }

            Vector grids_v = pPublication.getLayouts(GRID_LAYOUT);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Number of grid layouts " + grids_v.size());
            }

            HashMap grids_h = new HashMap();
            GridLayout gl;

            for(int i=0;i<grids_v.size();i++) {
                gl = new GridLayout(
                        pPublication.getPublicationID(),
                        (Layout)grids_v.elementAt(i));
                // Grids read from the database are always set to old-style placement.
                gl.setPlacementMode(GridLayout.PLACEMENT_MODE_OLD_STYLE);
                grids_h.put(gl.getName(), gl);
            }
            // The publication's whole name map is replaced with the database content, not merged.
            // If two layouts share a name, the later one in the Vector wins.
            mGridLayouts.put(new Integer(pPublication.getPublicationID()), grids_h);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Getting element layouts for publicationID=" +
                        pPublication.getPublicationID() + " from DB...");
            }

            Vector elements_v = pPublication.getLayouts(ELEMENT_LAYOUT);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("...done. Found " + elements_v.size() + " element layouts.");
            }

            HashMap elements_h = new HashMap();
            ElementLayout el;

            for(int i=0;i<elements_v.size();i++) {
                el = new ElementLayout(
                        pPublication.getPublicationID(),
                        (Layout)elements_v.elementAt(i));
                elements_h.put(el.getName(), el);
            }
            mElementLayouts.put(new Integer(pPublication.getPublicationID()),
                    elements_h);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Getting section layouts for publicationID=" +
                        pPublication.getPublicationID() + " from DB...");
            }

            Vector sectionLayouts_v = pPublication.getLayouts(SECTION_LAYOUT);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("...done. Found " + sectionLayouts_v.size() + " section layouts.");
            }

            HashMap sectionLayouts_h = new HashMap();
            SectionLayout sl;

            for(int i=0;i<sectionLayouts_v.size();i++) {
                sl = new SectionLayout(
                        pPublication.getPublicationID(),
                        (Layout)sectionLayouts_v.elementAt(i));
                sectionLayouts_h.put(sl.getName(), sl);
            }
            mSectionLayouts.put(new Integer(pPublication.getPublicationID()),
                    sectionLayouts_h);
        } catch (DatabaseException e) {
            LOGGER.warn("Unable to retrieve layouts for publication " + pPublication.getPublicationName() + ": " + e);
            LOGGER.debug("Exception details:", e);
        }
    }

    public String getFileName(int pLayoutID) {
        // Returns null when no layout with this ID is registered.
        if (getLayout(pLayoutID) != null)
            return getLayout(pLayoutID).getFileName();
        else
            return null;
    }

    public void parseDef() {
        Vector publications=null;
        try {
            publications = PublicationManager.getPublicationManager().getPublications();
        } catch (SQLException se) {
            LOGGER.warn("Exception while retrieving publications; No templates initialized: " + se);
            LOGGER.debug("Stack trace: ", se);
        }

        //for each publication in the system
        int size = publications==null ? 0 : publications.size();
        // Each publication is parsed on its own. An exception is logged and the loop moves on to
        // the next publication. If the publication list could not be read, size is 0 and nothing
        // is parsed.
        for(int i=0;i<size;i++) {
            try {
                parseDef((Publication)publications.elementAt(i));
            } catch (Exception e) {
                LOGGER.error("Exception occured when parsing layouts.xml file for " + (((Publication)publications.elementAt(i)).getPublicationName()) +
                        ". The publication will not function properly. " + e);
                LOGGER.debug("Stack trace:",e);
            }
        }
    }

    public void parseDef(Publication pPubl) {

        InputStream layoutFile = StreamUtil.makeByteInputStream(
                getPublicationManager().getResourceManager().
                        getResource(pPubl, "publication:/drasatia/layout"));

        // Without a resource stream, only an error is logged and this publication's arrays are not
        // rebuilt.
        if (layoutFile != null) {
            parseDef(layoutFile, pPubl);

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Finished parsing template definitions for publication " + pPubl.getPublicationName());
            }

        } else {
            LOGGER.error("No layouts definition was found for publication " + pPubl.getPublicationName());
        }
    }

    public void parseDef (InputStream pInputStream,
            Publication pPubl) {

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Parsing XML File: " + pInputStream);
        }

        ContentHandler contentHandlerV1 = new VersionOneContentHandler(pPubl, this);
        ContentHandler contentHandlerV2 = new VersionTwoContentHandler();

        new TemplateDefErrorHandler();
        ProxyContentHandler proxyHandler = new ProxyContentHandler();

        proxyHandler.setContentHandler("1", contentHandlerV1, true);
        proxyHandler.setContentHandler("2", contentHandlerV2, false);

        try {
            final Document document = PublicationManager.getPublicationManager().
                    parseInPublicationContext(pPubl, new InputSource(pInputStream));

            try {
                final Transformer identity =
                        TransformerFactory.newInstance().newTransformer();
                // The publication-context parser yields a DOM. The identity transform replays it
                // as SAX events into the proxy, which hands them to the handler registered under
                // the key "1" or "2".
                identity.transform(
                        new DOMSource(document), new SAXResult(proxyHandler));
            } catch (TransformerException te) {
                // A SAX or IO cause is rethrown as itself so it reaches its own catch and log
                // message below. Any other cause is wrapped in a SAXException.
                if (te.getException() instanceof SAXException)
                    throw (SAXException) te.getException();

                if (te.getException() instanceof IOException)
                    throw (IOException) te.getException();

                throw new SAXException(te);
            }

        } catch (IOException ioe) {
            LOGGER.error("Error reading URI: " + ioe.getMessage());
        } catch (SAXException se) {
            LOGGER.error("Error in parsing: " + se.getMessage());
        } catch (ParserConfigurationException pce) {
            LOGGER.error("Error in parser configuration: "
                            + pce.getMessage());
        }

        // The arrays are rebuilt even when reading or parsing failed above, from whatever the name
        // maps hold at that point. Errors in this method are only logged and never thrown to the
        // caller.
        rePopulateArrays(pPubl.getPublicationID());
    }
    /**
     * The main method
     */
    public static void main (String[] argv) {
        System.out.println("Hello World!");
    }


    /**
     * Returns the live name map, not a copy. Changes go straight into the manager and reach the
     * sorted arrays at the next rebuild.
     */
    Map getSectionLayouts() {
        return mSectionLayouts;
    }

    Map getElementLayouts() {
        return mElementLayouts;
    }

    Map getGridLayouts() {
        return mGridLayouts;
    }

    /**
     * A {@link neo.util.bus.Terminal} that receives payloads of type
     * <code>com.drasatia.FileUpdated</code>. The {@link
     * neo.util.bus.Payload}'s attribute <code>filename</code> must be
     * set to <code>layouts.xml</code> in order for the reload to
     * take place.
     */
    class Terminal implements neo.util.bus.Terminal {

        private String id;

        public void acceptPayload(Payload pPayload) {

            if ("com.drasatia.FileUpdated".equals(pPayload.getType())) {
                // A publication ID of 0 is treated as missing and only produces a warning. A
                // payload naming any other file is ignored without a log entry.
                if (pPayload.getPublicationId() != 0) {
                    if ("layouts.xml".equals(pPayload.getAttribute("filename")))
                        {
                        reloadInternal(pPayload.getPublicationId());
                    }
                } else {
                    LOGGER.warn("Received payload " + pPayload +
                            " with no publication ID.");
                }
            }
        }

        public String getName() {
            return "TemplateManager";
        }

        public void setTerminalId(String tid) {
            id = tid;
        }

        public String getTerminalId() {
            return id;
        }
    }
}
