/*
 * Caches, on the client, one publication's section tree and its image, media and link catalog
 * trees, fetched from the server through the current client API of GUIConverter. The constructor
 * calls refreshCache, which loads sections at once through getRootSection; section lookups go
 * through checkIfSectionIsLoaded, which retries the load while no section map exists.
 * getRootSection converts each server map to a LightSection, indexes it by id, picks a root
 * section and links parents to children. It may also turn on the static LightSection.writeRight
 * flag. Catalog trees load lazily, per type, into two maps keyed by type; getCatalog searches the
 * flat array they hold.
 */
package neo.client.gui.ioObjects;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.SessionException;
import neo.client.gui.guiConverter.ConverterUtil;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.GUIObjectConverterFactory;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.rio.RIOObjectMap;

import org.apache.log4j.Category;

public class ECSPublicationImpl implements ECSPublication {
    private static Category logger = Category.getInstance(ECSPublicationImpl.class);

    private ResourceBundle errorBundle;

    /**
     * Null means the tree must be (re)loaded; it stays null when the server returns no tree or one
     * with no sections, so each getRootSection call asks the server again.
     */
    private LightSection rootSection;

    /**
     * Catalog type to root IOCatalog; a key mapped to null marks a type already fetched with no
     * catalogs.
     */
    private HashMap catalogTrees;

    /**
     * Catalog type to every catalog of that type, as an array in server order.
     */
    private HashMap catalogs;

    /**
     * Section id (Integer) to LightSection; null until a tree has been fetched. Neither
     * refreshCache nor a failed fetch clears it.
     */
    private HashMap sections;

    /**
     * The section of type "all"; kept here because getRootSection never returns it.
     */
    private LightSection allSections;

    private int id;

    private String name;

    /**
     * The section whose unique name is "ece_topicRoot"; only replaced when a reload finds one.
     */
    private LightSection topicroot = null;

    /**
     *  sets the publication Id 
     *  
     *  @param _id id of publication object
     */
    public ECSPublicationImpl(int _id) {
        id = _id;
        errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
        // Fetches from the server during construction; failures are logged, not thrown.
        refreshCache();
    }

    /**
     * Gets the id
     * 
     * @return Returns a int id of the object
     */
    public int getId() {
        return id;
    }

    /**
     * gets name of publication
     * 
     * 
     * @return publication name
     */
    public String getName() {
        return name;
    }

    
    
    public void setName(String pubName){
        name = pubName;
    }
    
    /**
     * refreshes the cache
     * 
     * 
     */
    public void refreshCache() {
        // Clearing rootSection makes the next getRootSection fetch again, which replaces sections
        // when the server returns a tree.
        allSections = null;
        rootSection = null;
        catalogTrees = new HashMap();
        catalogs = new HashMap();
        initializeCache();
    }

    private void initializeCache() {
        // Any load error is only logged, so construction and refresh always complete; later
        // lookups then see null or fallback results.
        try {
            getRootSection();
            getTopicRoot();
        } catch (Exception e) {
            logger.error("Error getting rootsection.", e);
        }
    }

    /**
     * returns the section with the id
     * 
     * @param id
     * 
     * @return LightSection 
     */
    public LightSection getSection(Integer id) {
        checkIfSectionIsLoaded();
        // Ids not in the tree, including every id when loading failed, fall back to the
        // publication manager's unknown-section info.
        LightSection section = sections == null ? null : (LightSection) sections.get(id);
        if (section == null) {
        	return AbstractManagerFactory.getDefaultPuclicationManager().getUnknownSectionInfo(id);
        } else {
            return section;
        }
    }
    
    /**
     * @param id
     * @return
     */
    public LightSection getSection(int id) {
        checkIfSectionIsLoaded();
        return getSection(new Integer(id));
    }

    /**
     * fetches the section by its name, or by its unique name if uniquename is set
     * 
     * @param name
     * @param uniquename
     * 
     * @return LightSection
     */
    public LightSection getSection(String name, boolean uniquename) {
        checkIfSectionIsLoaded();
        if (sections == null) {
            return null;
        }
        // Linear scan in HashMap order, with case-sensitive comparison, so which section wins
        // among same-named ones is not fixed. In unique-name mode, sections with an empty unique
        // name are skipped.
        for (Iterator i = sections.keySet().iterator(); i.hasNext();) {
            LightSection ls = (LightSection) sections.get(i.next());
            if (uniquename) {
                if (!(StringUtil.isEmpty(ls.getUniqueName())) && ls.getUniqueName().equals(name)) {
                    return ls;
                }
            } else {
                if (ls.getName().equals(name)) {
                    return ls;
                }
            }
        }
        return null;
    }

    
    /**
     * @param name
     * @return
     */
    public LightSection getSection(String name) {
       return getSection(name, false);
    }
    
    /**
     * Gets the rootSectionOfCatalog
     * 
     * @param type
     *            type
     * 
     * @return Returns a IOCatalog
     * 
     * @throws InternalClientException
     *             thrown if an not declared error occurs
     * 
     * @throws SessionException
     *             occurs when the session is not accepted by the server
     * 
     * @throws RemoteException
     *             all Errors that resulting of RemoreExceptions
     */
    public IOCatalog getRootSectionOfCatalog(int type) throws RemoteException, SessionException,
            InternalClientException {
        // containsKey also covers types cached as null, so a type that had no catalogs is not
        // fetched again until refreshCache.
        if (!catalogTrees.containsKey(new Integer(type))) {
            // An unknown type throws InternalClientException from getCatalogTreeOfType.
            Collection tree = getCatalogTreeOfType(type);
            if (tree.size() > 0) {
                IOCatalog[] catalogTree = new IOCatalog[tree.size()];
                HashMap catalogHash = new HashMap();
                createCatalogTreeAndHash(type, tree, catalogTree, catalogHash);
                // The first catalog in server order is taken as the root.
                IOCatalog root = catalogTree[0];
                // IOCatalog.writeRight is static and keyed by type; it must already hold a Boolean
                // for this type, or unboxing fails.
                Boolean b = ((Boolean) IOCatalog.writeRight.get(new Integer(type)))
                        .booleanValue();
                if (!b) {
                    // Any role ending in "admin" sets write right for the type for every
                    // publication; errors are ignored and leave the flag false.
                    try {
                        Collection roles = GUIConverter.getInstance().getCurrentRIOClientAPI()
                                .getGlobalRoles(root.getId(), 4,
                                        getId());
                        for (Iterator it = roles.iterator(); it.hasNext();) {
                            String r = (String) it.next();
                            if (r.endsWith("admin")) {
                                IOCatalog.writeRight.put(new Integer(type), new Boolean(true));
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                // Linking runs after every catalog is converted, because a parent may come later
                // in the list than its child.
                setParentOfCatalogs(catalogTree, catalogHash);
                catalogTrees.put(new Integer(type), root);
                catalogs.put(new Integer(type), catalogTree);
            } else {
                catalogTrees.put(new Integer(type), null);
                catalogs.put(new Integer(type), null);
            }
        }
        // Null when the type has no catalogs.
        return ((IOCatalog) catalogTrees.get(new Integer(type)));
    }

    /**
     * Gets the sections
     * 
     * @return Returns a HashMap
     */
    public HashMap getSections() {
        // Returns the cache's own map, so changes by the caller change the cache.
        checkIfSectionIsLoaded();
        return sections;
    }

    private void checkIfSectionIsLoaded() {
        // Retries only while no map exists; once any tree is fetched, a null root section is not
        // fetched again here.
        if (sections == null) {
            try {
                getRootSection();
            } catch (Exception e) {
                logger.error("Error getting rootsection.", e);
            }
        }
    }

    /**
     * Gets the allSection
     * 
     * @return Returns a LightSection
     */
    public LightSection getAllSection() {
        return allSections;
    }

    /**
     * Gets the rootSection
     * 
     * @return Returns a LightSection
     * 
     * @throws InternalClientException
     *             thrown if an not declared error occurs
     * 
     * @throws SessionException
     *             occurs when the session is not accepted by the server
     * 
     * @throws RemoteException
     *             all Errors that resulting of RemoreExceptions
     */
    public synchronized LightSection getRootSection() throws RemoteException, SessionException,
            InternalClientException {
        if (rootSection == null) {
            // A null collection leaves every field unchanged, so rootSection stays null and the
            // next call retries.
            Collection coll = GUIConverter.getInstance().getCurrentRIOClientAPI().getSectionTree(
                    getId());
            if (coll != null) {
                LightSection[] lightTree = new LightSection[coll.size()];
                sections = new HashMap();
                LightSection temp;
                LightSection frontpage = null;
                Iterator it = coll.iterator();
                int i = 0;
                RIOObjectMap map;
                // The count comes from the collection's size, taken before iterating, and each
                // element fills one array slot in order.
                while (i < lightTree.length) {
                    map = (RIOObjectMap) it.next();
                    temp = (LightSection) GUIObjectConverterFactory
                            .getDefaultGUIObjectConverter().convertRIOObjectMap(map);
                    if (logger.isDebugEnabled()) {
                        logger.debug("pubName: " + getName() + " pubId: " + getId()
                                + " section : " + temp.getName() + " section homepub: "
                                + temp.getPublicationId());
                    }
                    // If several sections are of type "frontpage", the last one seen becomes the
                    // root.
                    if (temp.getSectionType().equals("frontpage")) {
                        frontpage = temp;
                    }
                    if ("ece_topicRoot".equals(temp.getUniqueName())) {
                        topicroot = temp;
                    }
                    lightTree[i] = temp;
                    sections.put(new Integer(temp.getId()), temp);
                    if (temp.getSectionType().equalsIgnoreCase("all")) {
                        allSections = temp;
                    }
                    i++;
                }
                // Without a frontpage the first section is taken, skipping a leading "all"
                // section: [all, A, B] gives A, and [all] gives "all", which is then returned as
                // null.
                rootSection = frontpage;
                if (rootSection == null && lightTree.length > 0) {
                    rootSection = lightTree[0];
                    if (rootSection.getSectionType().equals("all")
                            && lightTree.length > 1) {
                        rootSection = lightTree[1];
                    }
                }
                LightSection section;
                // A second pass is needed because a parent may come after its child. "hidden"
                // sections are not linked, and a negative parent id means a top-level section.
                for (i = 0; i < lightTree.length; i++) {
                    section = lightTree[i];
                    if (!section.getSectionType().equals("hidden")) {
                        if (section.getLightSectionParent() != null
                                && section.getLightSectionParent().getId() >= 0) {
                            LightSection parent = (LightSection) sections.get(new Integer(section
                                    .getLightSectionParent().getId()));
                            if (parent != null) {
                                section.setParent(parent);
                                parent.addChildren(section);
                            }
                        }
                    }

                }

            }
        }
        // The flag is static and shared by all publications: once it is true, roles are not
        // checked again. A "journalist" or "editor" role on the root sets it, and any error leaves
        // it as it was.
        if (!LightSection.writeRight) {
            Collection roles;
            try {
                roles = GUIConverter.getInstance().getCurrentRIOClientAPI().getGlobalRoles(
                        rootSection.getId(), 2, getId());
                if (roles.contains("journalist") || roles.contains("editor")) {
                    LightSection.writeRight = true;
                }
            } catch (Exception ex) {
            }
        }
        // Callers get null both when there is no root and when the only choice was the "all"
        // section.
        if (rootSection == null || rootSection.getSectionType().equalsIgnoreCase("all")) {
            return null;
        } else {
            return rootSection;
        }
    }

    private Collection getCatalogTreeOfType(int type) throws InternalClientException,
            RemoteException, SessionException {
        switch (type) {
        case IOCatalog.IMAGE_CATALOG:
            return GUIConverter.getInstance().getCurrentRIOClientAPI().getImageCatalogTree(
                    getId());
        case IOCatalog.MEDIA_CATALOG:
            return GUIConverter.getInstance().getCurrentRIOClientAPI()
                    .getMediaCatalogTree(getId());
        case IOCatalog.LINK_CATALOG:
            return GUIConverter.getInstance().getCurrentRIOClientAPI().getLinkCatalogTree(getId());
        default:
            throw new InternalClientException(InternalClientException.NO_SUCH_TYPE_ERROR,
                    "guiconverter.getCatalogTreeOfType", null);
        }
    }

    private void createCatalogTreeAndHash(int type, Collection tree, IOCatalog[] catalogTree,
            HashMap catalogHash) throws InternalClientException {
        IOCatalog temp;
        Iterator it = tree.iterator();
        RIOObjectMap map;
        int i = 0;
        while (it.hasNext()) {
            map = (RIOObjectMap) it.next();
            temp = convertToIOCatalog(type, map);
            catalogTree[i++] = temp;
            catalogHash.put(new Integer(temp.getId()), temp);
        }
    }

    private void setParentOfCatalogs(IOCatalog[] catalogTree, HashMap catalogHash) {
        IOCatalog catalog;
        IOCatalog parent;
        for (int i = 0; i < catalogTree.length; i++) {
            catalog = catalogTree[i];
            // Catalogs whose parent id is not among the fetched ones, such as the root, stay
            // without a parent.
            parent = (IOCatalog) catalogHash.get(new Integer(catalog.getParentId()));
            if (parent != null) {
                catalog.setParent(parent);
                parent.addChildren(catalog);
            }
        }
    }

    private IOCatalog convertToIOCatalog(int type, RIOObjectMap catalog)
            throws InternalClientException {
        ConverterUtil.checkIfParameterIsNotNull(catalog, "GUIConverter", "convertToIOCatalog");
        ConverterUtil.checkTypeMatch(catalog.getType(), 140,
                "GUIConverter", "convertToIOCatalog");
        if (logger.isDebugEnabled())
            logger.debug(catalog);
        IOCatalog iocatalog = new IOCatalog(type);
        iocatalog.setId(catalog.getId());
        HashMap values = catalog.getAttributes();
        iocatalog.setName(((String) values.get("name")));
        // "parentid" and "inheritaccess" go through ConverterUtil helpers; "valid" is applied only
        // when present, otherwise the IOCatalog default remains.
        iocatalog.setParentId(ConverterUtil.getIntValue(((Integer) values.get("parentid"))));
        iocatalog.setInheritAccess(ConverterUtil.getBooleanValue(((Boolean) values
                .get("inheritaccess"))));
        // Takes this publication's id, not a value from the map.
        iocatalog.setPublicationId(getId());
        iocatalog.setRoles((Collection) values.get("roles"));
        if (values.containsKey("valid"))
            iocatalog.setIsValid(((Boolean) values.get("valid")).booleanValue());
        return iocatalog;
    }

    /**
     * 
     * 
     * @param id
     * @param catalogtype
     * 
     * @return IOCatalog
     * 
     * @throws InternalClientException
     *             thrown if an not declared error occurs
     * 
     * @throws SessionException
     *             occurs when the session is not accepted by the server
     * 
     * @throws RemoteException
     *             all Errors that resulting of RemoreExceptions
     */
    public IOCatalog getCatalog(int id, int catalogtype) throws RemoteException, SessionException,
            InternalClientException {
        // A missing array triggers a load. A type cached as empty still has a null array, so
        // getRootSectionOfCatalog returns at once and the result is null.
        IOCatalog[] tree = (IOCatalog[]) catalogs.get(new Integer(catalogtype));
        if (tree == null) {
            getRootSectionOfCatalog(catalogtype);
            tree = (IOCatalog[]) catalogs.get(new Integer(catalogtype));
        }
        if (tree != null) {
            for (int i = 0; i < tree.length; i++) {
                if (tree[i].getId() == id) {
                    return tree[i];
                }
            }
        }
        return null;
    }

    public LightSection getTopicRoot() {
        return topicroot;
    }

    public boolean isUserAdmin() {
        try {
            // True only when the root section's roles include "useradmin"; any exception,
            // including a null root section, gives false.
            Collection col = getRootSection().getRoles();
            if (!col.contains("useradmin")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
