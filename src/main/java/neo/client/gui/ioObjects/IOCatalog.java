package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import neo.client.gui.components.ListSelector.IOListSelector;
import neo.client.gui.guiConverter.GUIConverter;
import neo.util.IteratorEnumeration;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Catalog node that serves as both a list selector entry and a Swing TreeNode. Children keep
 * insertion order, and the parent link is set separately through setParent.
 */
public class IOCatalog extends IOObjectImpl implements
                                            IOListSelector,
                                            TreeNode,
                                            UserAccessible {

    private static Category logger =
        Category.getInstance(IOCatalog.class);
    private String name;

    private int pubId = -1;
    private int parentId;

    /** Specifies the type of the catalog. See {@link #IMAGE_CATALOG}, 
        {@link #MEDIA_CATALOG} or {@link #LINK_CATALOG} */
    private int catalogtype;

    /** Roles of the current user in this catalog. */
    private Collection roles;

    private boolean inheritAccess = false;
    private boolean isEditor = false;
    private boolean isJournalist = false;
    private boolean isAdmin = false;
    private boolean isReader = false;

    private LinkedList children;
    private IOCatalog parent;
    private boolean enabled = true;
    private boolean valid = true;

    private static HashMap globalRoles;

    public static final int IMAGE_CATALOG = 1;
    public static final int MEDIA_CATALOG = 2;
    public static final int LINK_CATALOG = 3;

    /**
     * Shared by all catalogs and keyed by catalog type. Entries start false and are only ever
     * switched to true in setRoles, so one admin role on any catalog of a type marks that whole
     * type writable for the rest of the session.
     */
    public static HashMap writeRight = new HashMap();
    static {
        writeRight.put(new Integer(IOCatalog.IMAGE_CATALOG), new Boolean(false));
        writeRight.put(new Integer(IOCatalog.MEDIA_CATALOG), new Boolean(false));
        writeRight.put(new Integer(IOCatalog.LINK_CATALOG), new Boolean(false));
    }

    /**
     * @param catalogType Default parameter for initializing the catalogtype.
     */
    public IOCatalog(int catalogType) {
        super(47);
        this.catalogtype = catalogType;
        this.children = new LinkedList();
        this.parent = null;
    }

    /**
     * Sets the name of the catalog.
     * @param newName The catalog name.
     */
    public void setName(String newName) {
        this.name = newName;
    }

    public void setParentId(int newParentId) {
        this.parentId = newParentId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return name;
    }

    public Icon getSIcon() {
        return null;
    }

    public Icon getMIcon() {
        return null;
    }

    public Icon getLIcon() {
        return null;
    }

    public Icon getXLIcon() {
        return null;
    }

    // Overwritten superclass method

    public HashMap getMap() {
        return new HashMap();
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Returns the catalogtype.
     * @return Returns one of {@link #IMAGE_CATALOG}
     * {@link #MEDIA_CATALOG} {@link #LINK_CATALOG}
     */
    public int getCatalogType() {
        return catalogtype;
    }

    public boolean hasChildren() {
        return children.size() != 0;
    }

    public boolean hasParent() {
        return parent != null;
    }
    
    public void setEnable(boolean b) {
        enabled = b;	
    }
    
    /**
     * An invalid catalog always reports disabled, whatever the enabled flag says.
     */
    public boolean isEnable() {
        if(!valid)
            return valid;
        else
            return enabled;
    }
    
    public void setIsValid(boolean isValid) {
        valid = isValid;	
    }
    
    public boolean isValid() {
        return valid;  
    }

    /**
     * Builds a new array on each call, so changing the array leaves the children list untouched.
     * It is empty when there are no children.
     */
    public IOListSelector[] getChildren() {
        Object[] o = children.toArray();
        if (o == null) {
            return null;
        }
        IOListSelector[] l = new IOListSelector[o.length];
        for (int i = 0; i < l.length; i++) {
            l[i] = (IOListSelector) o[i];
        }

        return l;
    }

    public void setParent(IOCatalog parent) {
        this.parent = parent;
    }

    public IOListSelector getListSelectorParent() {
        return parent;
    }

    /**
     * Counts hops up to the root. The root is 0 and its direct child is 1.
     */
    public int getLevel() {
        int level = 0;
        IOListSelector io = this;

        while (io.hasParent()) {
            level++;
            io = io.getListSelectorParent();
        }
        return level;
    }

    public String getText() {
        return getName();
    }

    public void addChildren(IOCatalog newChildren) {
        children.add(newChildren);
    }

    public Enumeration children() {
        return new IteratorEnumeration(children.iterator());
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt(int childIndex) {
        return (TreeNode) children.get(childIndex);
    }

    public int getChildCount() {
        return children.size();
    }

    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    public Object getIdentificator() {
        return new Integer(getId());
    }

    public String toString() {
        return this.name;
    }

    public void setInheritAccess(boolean inheritAccess) {
        this.inheritAccess = inheritAccess;
    }

    /**
     * Setzt die Rollen des aktuellen Benutzers.
     *
     * @param roles Rollen des aktuellen Benutzers.
     */
    public void setRoles(Collection roles) {
        this.roles = roles;

        // Setzt evtl. Adminrechte!
        Integer key = new Integer(catalogtype);
        // The catalog type must be one of the three constants. Any other type finds no entry, and
        // unboxing the null throws NullPointerException.
        Boolean b = (Boolean) writeRight.get(key);
        if (!b && roles != null) {
            for (Iterator it = roles.iterator(); it.hasNext();) {
                String role = (String) it.next();
                if (role.endsWith("admin")) {
                    writeRight.put(key, new Boolean(true));
                }
            }
        }
    }

    public Collection getRoles() {
        return roles;
    }

    /**
     * Prueft, ob der Benutzer auf diesem Katalog Redakteursrechte besitzt.
     *
     * @return Returns true for editors.
     */
    public boolean isEditor() {
        this.parseRoles();
        return this.isEditor;
    }

    /**
     * Prueft, ob der Benutzer auf diesem Katalog Journalistenrechte besitzt.
     *
     * @return Returns true for journalists.
     */
    public boolean isJournalist() {
        this.parseRoles();
        return this.isJournalist;
    }

    /**
     * Prueft, ob der Benutzer auf diesem Katalog Adminrechte besitzt.
     *
     * @return Returns true for admins.
     */
    public boolean isAdmin() {
        this.parseRoles();
        return this.isAdmin;
    }

    /**
     * Prueft, ob der Benutzer auf diesem Katalog Leserechte besitzt.
     *
     * @return Returns true for readers.
     */
    public boolean isReader() {
        this.parseRoles();
        return this.isReader;
    }

    /**
     * The role flags are only ever set to true, never reset. The roles collection is extended in
     * place on each call, so a List gathers duplicates with every check.
     */
    private void parseRoles() {
        if (roles == null) {
            // Sonst gibt es eine NPE.
            roles = new ArrayList();
        }
        
        // Fuegt die globalen Rollen hinzu.
        Collection global = this.getGlobalRoles(this.getCatalogType());
        if (global != null) {
            roles.addAll(global);
        }

        // Wenn Rollen erben beschlossen wurde, und Rollen am Parent existieren
        // werden die Rollen des Parents zu den eigenen Rollen verknuepft.
        if(this.inheritAccess && this.getParent() != null) {
            // Uses the parent's collection as it currently stands. It holds the parent's global
            // and inherited roles only after one of the parent's own role checks has run.
            Collection coll = ((IOCatalog)this.getParent()).getRoles();
            // Coll kann null sein, wenn der Parent selbst erben will.
            if(coll != null) {
                roles.addAll(coll);
            }
        }

        // Matching goes by suffix and the admin test comes first. Admin grants all four rights,
        // "user" grants journalist and reader, and "reader" grants reader only. Editor is
        // reachable only through admin.
        for (Iterator it = roles.iterator(); it.hasNext();) {
            String role = (String) it.next();

            if (role.endsWith("admin")) {
                this.isAdmin = true;
                this.isEditor = true;
                this.isJournalist = true;
                this.isReader = true;
            } else if (role.endsWith("user")) {
                this.isJournalist = true;
                this.isReader = true;
            } else if (role.endsWith("reader")) {
                this.isReader = true;
            }
        }
    }
    
    // Holt sich die globalen Rollen vom Server. Die globalen Rollen
    // kommen von der verknuepften Publikation.
    private Collection getGlobalRoles(int type) {
        // globalRoles is static, so the cache is shared by all catalogs and keyed by type and
        // publication, for example type 1 and publication 12 give "1_12".
        String key = type + "_" + this.getPublicationId();

        if(this.globalRoles == null) {
            this.globalRoles = new HashMap();
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("Checks for global roles in catalog: " + this.getName() + " from publication: " + this.getPublicationId());
        }
        
        // dann holt sich die funktion Rollen vom Server.
        if(!this.globalRoles.containsKey(key)) {
            try {
                Collection roles = GUIConverter.getInstance()
                        .getCurrentRIOClientAPI().getGlobalRoles(this.getId(), 
                                        4, this.getPublicationId());
                if(logger.isDebugEnabled()) {
                    logger.debug("get roles from server.");
                }
                
                this.globalRoles.put(key, roles);
            } catch(Exception ex) {
                    if (logger.isEnabledFor(Priority.WARN)) {
                        logger.warn("Error getting global roles from server on catalog: " + 
                            this.getName() + ex);
                    }
            }
        }
        
        if(logger.isDebugEnabled()) {
            try {
                // The catch also covers a missing cache entry after a failed fetch.
                Iterator it = ((Collection)this.globalRoles.get(key)).iterator();
                while(it.hasNext()) {
                    logger.debug(it.next().toString());
                }
                
            } catch (Exception ex) {
                logger.debug("Something has gone wrong when getting global roles from server");
            }
        }
        
        return ((Collection) this.globalRoles.get(key));
    }

}
