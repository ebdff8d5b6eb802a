/*
 * Builds a Swing tree of categories from a server object map, creating one node per entry in each
 * map's "CHILDREN" list, recursively. Every node of one tree holds the same three lookup maps,
 * which are handed down through the constructors. As the top node converts its map, it registers
 * each descendant by id and by source key. That lets getChild(ROOT, id) and getChildBySource find
 * any node without walking the tree. A node built without a map is a grouping node: it takes a
 * given name and adopts the children it is handed. Name-prefix lookups and a path tooltip serve
 * the tree UI.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import neo.client.gui.components.tree.UniqeChild;
import neo.client.gui.components.tree.UniqeObject;
import neo.util.IteratorEnumeration;
import neo.xredsys.rio.RIOObjectMap;

import org.apache.log4j.Category;

public class ECSCategory extends IOObjectImpl implements javax.swing.tree.MutableTreeNode, UniqeChild {

    private static Category logger = Category.getInstance(ECSCategory.class);

    private boolean isRoot = false;

    /**
     * Copied from the "ISLEAF" attribute; when true, getAllowsChildren returns false whatever
     * setAllowsChildren was given.
     */
    private boolean isLeaf;

    /**
     * Stays -1 until a map supplies "ROOT_ID"; grouping nodes keep -1.
     */
    private int rootId = -1;

    private ECSCategory parent;

    /**
     * For a grouping node this becomes the caller's own collection, so later changes the caller
     * makes to it show up in the tree.
     */
    private ArrayList children;

    /**
     * Returned by both toString and getDescription, so the tree label, the tooltip path and every
     * name lookup use this value.
     */
    private String category;

    private String description = "";

    /**
     * Concatenation of the "SOURCE" and "SOURCEID" attributes, or empty when either is missing.
     * Empty keys are never registered in allCatBySource.
     */
    private String sourceKey = "";

    /**
     * Stays -1 for nodes built without a map; equals and hashCode use only this, so all such nodes
     * compare equal.
     */
    private int id = -1;

    private int type = -1;

    /**
     * Integer id to node, shared by reference with every descendant, so a lookup from any node of
     * the tree sees every registered descendant; the top node itself is not put here.
     */
    private HashMap allCat ;

    private HashMap allCatByPath;

    /**
     * Source key to node, shared the same way as allCat; when keys repeat, a later node overwrites
     * an earlier one.
     */
    private HashMap allCatBySource;

    /**
     * can have children
     */
    boolean allowsChildren = true;


   /**
    * Creates a category that is not backed by a server map, grouping the given children.
    * 
    * @param fakeCategoryName
    * @param children
    * @param allCategories
    * @param allCategoriesByPath
    * @param allCategoriesBySource
    */
   public ECSCategory(String fakeCategoryName, Collection children, final HashMap allCategories, final HashMap allCategoriesByPath, final HashMap allCategoriesBySource) {
       // Grouping node with no parent; the children are re-parented to the new node in the private
       // constructor.
       this(null, null, children, fakeCategoryName, allCategories, allCategoriesByPath, allCategoriesBySource);
   }
  
    public ECSCategory(RIOObjectMap t) {
        // Top node of a new tree: null maps make the private constructor create fresh ones, which
        // this node then passes to all its descendants.
        this(t, null, null, null, null, null, null);
    }

    /**
     * 
     * @param newIOObjectMap
     * @param cat
     * @param allCategories
     * @param allCategoriesByPath
     * @param allCategoriesBySource
     */
    public ECSCategory(RIOObjectMap newIOObjectMap, ECSCategory cat, HashMap allCategories, HashMap allCategoriesByPath, HashMap allCategoriesBySource) {
        // Used by convertRIOObjectMap to build each child with this node as parent and the tree's
        // shared maps.
        this(newIOObjectMap, cat, null, null, allCategories, allCategoriesByPath, allCategoriesBySource);
    }

    /**
     * 
     * 
     * @param map
     * @param parent
     * @param children
     * @param fakeCategoryName
     * @param allCategories
     * @param allCategoriesByPath
     * @param allCategoriesBySource
     */
    private ECSCategory(RIOObjectMap map, ECSCategory parent, Collection children, String fakeCategoryName, HashMap allCategories, HashMap allCategoriesByPath, HashMap allCategoriesBySource) {
        super(44);
        this.parent = parent;
        // Must exist before convertRIOObjectMap runs, since that method appends the map's children
        // to it.
        this.children = new ArrayList();
        if (children != null) {
           // The collection must be an ArrayList of ECSCategory, or the casts throw
           // ClassCastException.
           this.children = (ArrayList)children; 
           for (Iterator it = children.iterator(); it.hasNext();) {
                ECSCategory cat = (ECSCategory) it.next();
                this.category = fakeCategoryName;
                cat.setParent(this);
            }
        }

        allCat = allCategories;
        allCatByPath = allCategoriesByPath;
        allCatBySource = allCategoriesBySource;
        // Only the top node of a tree arrives here with null maps; descendants receive the top
        // node's instances.
        if (allCat == null) {
            allCat = new HashMap();
        }
        if (allCatByPath == null) {
            allCatByPath = new HashMap();
        }
        if (allCatBySource == null){
        	allCatBySource = new HashMap();
        }
        // Runs last because it registers descendants in allCat and allCatBySource, so those maps
        // must already be set.
        convertRIOObjectMap(map, fakeCategoryName);
    }

    /**
     * 
     * @param newChild
     */
    public void addChild(ECSCategory newChild) {
        // Only appends: the child's parent and the shared lookup maps stay unchanged, so getParent
        // and getChild(ROOT, id) do not reflect the addition.
        children.add(newChild);
    }

    /**
     * 
     * @param newChildren
     */
    public void addChildren(Collection newChildren) {
        for (Iterator it = newChildren.iterator(); it.hasNext();) {
            ECSCategory cat = (ECSCategory) it.next();
            children.add(cat);
        }
    }

    /**
     * setIsRoot
     * 
     * @param value
     */
    public void setIsRoot(boolean value) {
        isRoot = value;
    }

    /**
     * isRoot
     * 
     * @return
     */
    public boolean isRoot() {
        return isRoot;
    }

    /**
     * getRootId
     * 
     * @return
     */
    public int getRootId() {
        return rootId;
    }

    /**
     * getToolTip
     * 
     * @return
     */
    public String getTooltip() {
        // Walks up to the root, prefixing each ancestor's toString; for "Sport" under "News" under
        // "Root" the result is "Root/News/Sport".
        String toolTip = getDescription();
        TreeNode node = this;
        while (node.getParent() != null) {
            node = node.getParent();
            toolTip = node + "/" + toolTip;
        }
        return toolTip;
    }
    
    public String getSourceKey(){
    	return sourceKey;
    }

    /**
     * Fills this category from the server map and builds its child categories;
     * without a map the fake name is used.
     */
    private void convertRIOObjectMap(RIOObjectMap map, String fakeName) {
        ArrayList list;
        if (map != null) {
            this.id = map.getId();
            this.type = map.getType();
            if (logger.isDebugEnabled()) {
                logger.debug("Category map: " + map);
            }
            // "CHILDREN" must be an ArrayList of maps, and "ISLEAF", "ISROOT" and "ROOT_ID" must
            // be present; a missing one fails on the cast or unboxing.
            list = (ArrayList) map.getAttribute("CHILDREN");
            Iterator it = list.iterator();
            isLeaf = ((Boolean) map.getAttribute("ISLEAF")).booleanValue();
            isRoot = ((Boolean) map.getAttribute("ISROOT")).booleanValue();
            category = (String) map.getAttribute("NAME");
            rootId = ((Integer) map.getAttribute("ROOT_ID")).intValue();
            // Both parts must be present; for SOURCE "abc" and SOURCEID "12" the key is "abc12".
            if (map.getAttribute("SOURCE") != null && map.getAttribute("SOURCEID") != null){
            	sourceKey = (String)map.getAttribute("SOURCE") + (String)map.getAttribute("SOURCEID");
            }
            if (map.getAttribute("DESCRIPTION") != null) {
                description = (map.getAttribute("DESCRIPTION")).toString();
            }
            // Each child's constructor converts its own subtree before the child is registered
            // here, so deeper descendants enter allCat before their ancestors. A duplicate id
            // overwrites the earlier entry.
            while (it.hasNext()) {
                RIOObjectMap tmp = (RIOObjectMap) it.next();
                ECSCategory c = new ECSCategory(tmp, this, allCat, allCatByPath, allCatBySource);
                allCat.put(new Integer(c.getId()), c);
                if (!c.getSourceKey().equalsIgnoreCase("")){
                	allCatBySource.put(c.getSourceKey(), c);
                }

                children.add(c);
            }
        } else {
            // Grouping node: not a leaf, so it reports that it allows children.
            this.category = fakeName;
            isLeaf = false;
            isRoot = false;
            rootId = -1;
        }
    }

    /**
     * getChild
     * 
     * @param ROOT
     * @param id
     */
    public ECSCategory getChild(ECSCategory ROOT, int id) {
        // ROOT is checked first because the tree's top node is never put into allCat; any other id
        // is looked up there, and an unknown id gives null.
        Integer key = new Integer(id);
        if (id == ROOT.getId())
            return ROOT;
        if (allCat.containsKey(key))
            return (ECSCategory) allCat.get(key);
        else
            return null;
    }
    
    public ECSCategory getChildBySource(ECSCategory ROOT, String source){
    	// ROOT matches only when it has a non-empty source key equal to the argument; otherwise
    	// the shared source map decides, and an unknown key gives null.
    	if (!ROOT.getSourceKey().equalsIgnoreCase("") && ROOT.getSourceKey().equals(source)){
    		return ROOT;
    	}
    	else{
    		if (allCatBySource.containsKey(source)){
    			return (ECSCategory) allCatBySource.get(source);
    		}
    		else{
    			return null;
    		}
    	}
    }

    /**
     * getChild
     * 
     * @param name
     * @return
     */
    public ECSCategory getChild(String name) {
        // Searches direct children only, case-insensitively; the first match in child order wins.
        Enumeration e = children();
        while (e.hasMoreElements()) {
            ECSCategory tmpCat = (ECSCategory) e.nextElement();
            if (tmpCat.getDescription().equalsIgnoreCase(name)) {
                return tmpCat;
            }
        }
        return null;
    }

    /**
     * getCategoryByName
     * 
     * @param name
     * @return
     */
    public ECSCategory getCategoryByName(String name) {
        // Checks this node, then every registered descendant; HashMap order decides which node is
        // returned when several share a name.
        if (this.getDescription().equalsIgnoreCase(name)) {
            return this;
        }
        for (Iterator it = allCat.values().iterator(); it.hasNext();) {
            ECSCategory tmp = (ECSCategory) it.next();
            if (tmp.getDescription().equalsIgnoreCase(name)) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * isChildnameUniqe
     * 
     * @param name
     * @return
     */
    public boolean isChildnameUniqe(String name) {
        // True only when exactly one direct child starts with the name, ignoring case. For
        // children "Sport" and "Science", "s" counts 2 and gives false, while "sp" counts 1 and
        // gives true.
        Enumeration e = children();
        String catName;
        int count = 0;
        while (e.hasMoreElements()) {
            catName = ((ECSCategory) e.nextElement()).getDescription();
            if (catName.toLowerCase().startsWith(name.toLowerCase())) {
                count++;
            }
        }
        if (count == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * getUniqeChild
     * 
     * @param name
     * @return
     */
    public UniqeObject getUniqeChild(String name) {
        // ret ends as the last prefix match and uniqNotComplete as the last exact match. For
        // children "Sport" and "Sports", "sport" gives code 2 with "Sport", while "spo" gives code
        // 3 with no node.
        Enumeration e = children();
        ECSCategory ret = null;
        ECSCategory uniqNotComplete = null;
        String catName;
        int count = 0;
        boolean complete = false;
        while (e.hasMoreElements()) {
            ECSCategory tmp = (ECSCategory) e.nextElement();
            catName = tmp.getDescription();
            if (catName.toLowerCase().startsWith(name.toLowerCase())) {
                ret = tmp;
                if (catName.toLowerCase().equalsIgnoreCase(name)) {
                    uniqNotComplete = tmp;
                    complete = true;
                }
                count++;
            }
        }
        // status codes: 4 no match, 5 single exact match, 1 single prefix match,
        // 2 several matches with an exact one, 3 several matches without an exact one
        switch (count) {
        case 0:
            return new UniqeObject(null, 4);
        case 1:
            if (uniqNotComplete != null) {
                return new UniqeObject(ret, 5);
            }
            return new UniqeObject(ret, 1);
        default:
            if (uniqNotComplete != null) {
                return new UniqeObject(uniqNotComplete, 2);
            } else {
                return new UniqeObject(null, 3);
            }
        }
    }

    public String toString() {
        return category;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    public TreeNode getChildAt(int childIndex) {
        // An index outside the list throws IndexOutOfBoundsException.
        return (TreeNode) children.get(childIndex);

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    public int getChildCount() {

        return children.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getParent()
     */
    public TreeNode getParent() {

        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    public int getIndex(TreeNode node) {
        // indexOf uses equals, so any child with the same id matches; -1 when none does.
        return children.indexOf(node);

    }

    /**
     * set allow children
     */
    public void setAllowsChildren(boolean newValue) {
        this.allowsChildren = newValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    public boolean getAllowsChildren() {

        if (isLeaf) {
            return false;
        } else {
            return allowsChildren;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    public boolean isLeaf() {

        return isLeaf;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#children()
     */
    public Enumeration children() {

        // Wraps a live iterator, so changing children while the enumeration is in use makes
        // ArrayList throw ConcurrentModificationException.
        return new IteratorEnumeration(children.iterator());
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.MutableTreeNode#insert(javax.swing.tree.MutableTreeNode,
     *      int)
     */
    public void insert(MutableTreeNode child, int index) {
        // The child's parent is not set here, and a node that is not an ECSCategory throws
        // ClassCastException.
        children.add(index, (ECSCategory) child);

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.MutableTreeNode#remove(int)
     */
    public void remove(int index) {
        children.remove(index);

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.MutableTreeNode#remove(javax.swing.tree.MutableTreeNode)
     */
    public void remove(MutableTreeNode node) {
        // Removes the first child whose id equals the node's id.
        children.remove((ECSCategory) node);

    }

    /**
     * Ignores the object; the label comes only from category.
     */
    public void setUserObject(Object object) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.MutableTreeNode#removeFromParent()
     */
    public void removeFromParent() {
        // The parent removes the child by id; this node's parent field is left as it was.
        parent.remove(this);

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.MutableTreeNode#setParent(javax.swing.tree.MutableTreeNode)
     */
    public void setParent(MutableTreeNode newParent) {
        parent = (ECSCategory) newParent;
    }

    /**
     * Gets the id
     * 
     * @return Returns a int
     */
    public int getId() {
        return id;
    }

    public HashMap getMap() {
        // Returns a new empty map on each call, not the server attributes.
        return new HashMap();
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

    public String getDescription() {
        return category;
    }

    public boolean equals(Object obj) {
        // Compares only ids; the argument is cast without a check, so it must be an ECSCategory.
        ECSCategory c = (ECSCategory) obj;
        if (c.getId() == this.id) {
            return true;
        }

        return false;

    }

    public int hashCode() {
        // Consistent with equals, since both use only id.
        return id;
    }

}
