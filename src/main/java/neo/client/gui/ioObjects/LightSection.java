/*
 * Models one section of a hierarchy that serves as a Swing TreeNode, a list-selector entry and a
 * role-checked object. Parents and children are linked by hand through setParent and addChildren,
 * and each insertion re-sorts the children by name or by priority. Path, level and inherited roles
 * are all found by walking the parent chain. Role flags are derived from the section's own roles,
 * server-fetched global roles cached per publication in a static map, and optionally the parent's
 * roles. Any section that receives a writing role raises the static writeRight flag for every
 * section.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import neo.client.gui.components.ListSelector.IOListSelector;
import neo.client.gui.guiConverter.GUIConverter;
import neo.util.IteratorEnumeration;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Simple representation of a section, usable as a tree node and as a list-selector entry.
 */
public class LightSection extends IOObjectImpl implements Comparable, IOListSelector, TreeNode, UserAccessible {

  private static Category logger = Category.getInstance(LightSection.class);

  private boolean accessable;

  private LightSection parent;
  private ArrayList children;

  private boolean enabled = true;
  private boolean isValid = true;

  private boolean isVirtual = false;
  /**
   * Stays -1 until setVirtualSourcId is called.
   */
  private int sourceId = -1;

  private Collection roles;

  private boolean isEditor = false;
  private boolean isAdmin = false;
  private boolean isJournalist = false;
  private boolean isReader = false;
  private boolean inheritAccess = false;

  private String sectionName;
  private String uniqueName;
  private String sectionType;
  private String fullPath;

  private int id;
  private int poolId;
  private boolean dummy;
  /**
   * Sort key for SectionPriComparator; children left at -1 sort before any child given a
   * non-negative priority.
   */
  private int priority = -1;
  private boolean allowAsHomesection = true;
  /**
   * Read lazily from properties on the first addChildren call, then reused for every later
   * insertion on this section.
   */
  private String sortMethod;

  /**
   * Shared by all sections and keyed by publication id as a string, so every section of one
   * publication reuses a single server fetch.
   */
  private static HashMap globalRoles;

  /**
   * Once set true by setRoles, nothing in this class sets it back to false.
   */
  public static boolean writeRight = false;

  public LightSection() {
    this(-1);
  }

  public LightSection(int id) {
    this(id, "");
  }

  public LightSection(int id, String name) {
    this(id, name, "", false);
  }

  public LightSection(int id, String name, String type, boolean access) {
    // setDefault runs first, so the setters below overwrite its defaults; through the shorter
    // constructors a section ends up with id -1, name "", type "" and no access.
    super(10);
    setDefault();
    setId(id);
    setName(name);
    setSectionType(type);
    setAccessable(access);
  }

  public void setIsValid(boolean b){
    isValid = b;
  }
  
  public boolean isValid(){
    return isValid;
  }
  
  public void setIsVirtual(boolean b){
    isVirtual = b;
  }
  
  public boolean isVirtual(){
    return isVirtual;
  }
  
  private void setDefault() {
    parent = null;
    setId(-1);
    setName("");
    setAccessable(false);
    children = new ArrayList();

    parent = null;
    setSectionType("");
  }

  public int getId() {
    return id;
  }

  public void setId(int newId) {
    id = newId;
  }
  
  public void setPoolId(int newPoolId) {
    poolId = newPoolId;
  }
  
  public int getPoolId(){
    return poolId;
  }
  
  public void setVirtualSourcId(int id){
    sourceId = id;
  }
  
  public int getVirtualSourceId(){
    return sourceId;
  }

  public String getUniqueName() {
    return uniqueName;
  }

  public void setUniqueName(String uniqueName) {
    this.uniqueName = uniqueName;
  }

  /**
   * A null name is ignored, so the previous name is kept; this means getName never returns null.
   */
  public void setName(String name) {
    if (name != null) {
      sectionName = name;
    }
  }

  public void setSectionType(String type) {
    sectionType = type;
  }

  public void setAccessable(boolean access) {
    accessable = access;
  }
  
  public void setPriority(int pri){
    priority = pri;
  }
  
  public int getPriority(){
    return priority;
  }

  public String getName() {
    return sectionName;
  }
  
  public String getSectionType() {
    if (sectionType == null) {
      return "";
    }
    return sectionType;
  }

  public boolean isAccessable() {
    return accessable;
  }
  
  public void setInheritAccess(boolean b){
    inheritAccess = b;
  }

  public void setParent(LightSection newParent) {
    this.parent = newParent;
  }

  public LightSection getLightSectionParent() {
    return parent;
  }

  /**
   * The whole child list is re-sorted after every addition, so insertion order is not kept. The
   * new child's parent is not set here, so callers must call setParent themselves.
   * Collections.sort is stable, so children with equal priority keep their relative order.
   */
  public void addChildren(LightSection newChildren) {
    this.children.add(newChildren);
    if (sortMethod == null) {
      // The property defaults to "false", which selects priority ordering.
      sortMethod = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("sortSectionsAlphabetically", "false");
    }
    if (StringUtil.getBoolean(sortMethod, false)) {
      Collections.sort(children, new SectionAlphaComparator());
    }
    else {
      Collections.sort(children, new SectionPriComparator());
    }
  }

  public LightSection[] getChildrens() {
    Object[] o = children.toArray();
    if (o == null) {
      return null;
    }
    LightSection[] l = new LightSection[o.length];
    for (int i = 0; i < l.length; i++) {
      l[i] = (LightSection) o[i];
    }
    return l;
  }

  public String toString() {
    return getName();
  }

  /**
   * Case-sensitive name comparison, unlike the lower-cased SectionAlphaComparator, so "b" sorts
   * after "C" here.
   */
  public int compareTo(Object o) {
    return getName().compareTo(((LightSection) o).getName());
  }

  //IOListSelectorImplementation
  public boolean hasChildren() {
    return (children.size() != 0);
  }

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

  public boolean hasParent() {
    return (this.parent != null);
  }

  public IOListSelector getListSelectorParent() {
    return this.parent;
  }

  public void setEnable(boolean b) {
    this.enabled = b;
  }

  public boolean isEnable() {
    return this.enabled;
  }

  /**
   * Counts parent hops to the root, so a section without a parent is level 0 and its direct
   * children are level 1.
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

  public Enumeration children() {
    return new IteratorEnumeration(children.iterator());
  }

  /**
   * True only when children already exist, so an empty section reports that it cannot hold
   * children.
   */
  public boolean getAllowsChildren() {
    if (children.size() > 0) {
      return true;
    }
    else {
      return false;
    }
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
    boolean leaf = children.size() == 0;
    return leaf;
  }

  public Object getIdentificator() {
    return new Integer(getId());
  }

  public HashMap getMap() {
    return new HashMap();
  }

  public Icon getIcon() {
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_S);
  }

  public String getDescription() {
    return getName();
  }

  /**
   * Built once and cached, so a later rename or reparenting does not change the result. Ancestors
   * with a negative id are left out. Example: root (id -1), then "News" (id 3), then "Sport" gives
   * "News/Sport".
   */
  public String getPath() {
    if (fullPath == null) {
      fullPath = "";
      LightSection treeNode = (LightSection) getParent();
      while (treeNode != null && treeNode.getId() >= 0) {
        fullPath = treeNode.toString() + "/" + fullPath;
        treeNode = (LightSection) treeNode.getParent();
      }
      fullPath = fullPath + getName();
    }
    return fullPath;
  }

  public Icon getSIcon() {
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_S);
  }

  public Icon getMIcon() {
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_M);
  }

  public Icon getLIcon() {
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_L);
  }

  public Icon getXLIcon() {
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_XL);
  }

  public void setDummy(boolean newDummy) {
    this.dummy = newDummy;
  }

  public boolean isDummy() {
    return this.dummy;
  }

  /**
   * The writeRight flag is static, so one section holding "editor" or "journalist" switches it on
   * for all sections.
   */
  public void setRoles(Collection roles) {
    this.roles = roles;
    if (!writeRight && roles != null && (roles.contains("editor") || roles.contains("journalist"))) {
      writeRight = true;
    }
  }

  /**
   * Each call returns a new list combining own roles, the publication's global roles (only for ids
   * of 0 or more) and, when inheritAccess is set, the parent's full role list. That parent lookup
   * recurses up the chain as far as inheritance continues. Duplicates are not removed.
   */
  public Collection getRoles() {
    if(roles==null){
      roles=new ArrayList();
    }
    ArrayList tmp=new ArrayList();
    tmp.addAll(roles);
    if(getId()>=0){
      Collection glob = getGlobalRoles();
      if(glob!=null){
        tmp.addAll(getGlobalRoles());
      }
    }
    if(inheritAccess){
      if(getParent()!=null){
        Collection coll = ((LightSection)getParent()).getRoles();
        if(coll!=null){
          tmp.addAll(coll);
        }
      }
    }
    return tmp;
  }

  public boolean isEditor() {
    parseRoles();
    return isEditor;
  }

  public boolean isJournalist() {
    parseRoles();
    return isJournalist;
  }

  public boolean isAdmin() {
    parseRoles();
    return isAdmin;
  }

  public boolean isReader() {
    parseRoles();
    return isReader;
  }

  /**
   * Combines roles the same way getRoles does, then raises flags. "administrator" has no early
   * return, so it can go on to add editor or journalist flags. These flags are only ever set true
   * here, never cleared.
   */
  private void parseRoles() {
    if (roles == null) {
      roles = new ArrayList();
    }
    ArrayList tmp=new ArrayList();
    tmp.addAll(roles);
    if(getId()>=0){
      Collection glob = getGlobalRoles();
      if(glob!=null){
        tmp.addAll(getGlobalRoles());
      }
    }
    if(inheritAccess){
      if(getParent()!=null){
        Collection coll = ((LightSection)getParent()).getRoles();
        if(coll!=null){
          tmp.addAll(coll);
        }
      }
    }
    if (tmp.contains("administrator")) {
      isAdmin = true;
      isReader = true;
    }
    if (tmp.contains("editor")) {
      isEditor = true;
      isJournalist = true;
      isReader = true;
      return;
    }
    if (tmp.contains("journalist")) {
      isJournalist = true;
      isReader = true;
      return;
    }
    if (tmp.contains("reader")) {
      isReader = true;
    }
  }

  // global roles are cached per publication id
  private Collection getGlobalRoles(){
    // The key depends only on the publication, so the id passed to the server call comes from
    // whichever section first asks for that publication.
    String key = "" + this.getPublicationId();
    if(globalRoles == null){
      globalRoles = new HashMap();
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Checks for global roles in catalog: " + getName() + " from publication: " + this.getPublicationId());
    }
    // On an exception nothing is stored, so the next call tries again and this call returns null.
    // A null result from the server is stored, though, and is not fetched again.
    if(!globalRoles.containsKey(key)){
      try {
        Collection roles = GUIConverter.getInstance().getCurrentRIOClientAPI().getGlobalRoles(getId() , 2 , getPublicationId());
        if (logger.isDebugEnabled()) {
          logger.debug("get roles from server.");
        }
        globalRoles.put(key , roles);
      }
      catch (Exception ex) {
        if (logger.isEnabledFor(Priority.WARN)) {
          logger.warn("Error getting global roles from server on catalog: " + getName() + ex);
        }
      }
    }
    if (logger.isDebugEnabled()) {
      try {
        Iterator it = ( (Collection) globalRoles.get(key)).iterator();
        while (it.hasNext()) {
          logger.debug(it.next().toString());
        }
      }
      catch (Exception ex) {
        logger.debug("Something has gone wrong when getting global roles from server");
      }
    }
    return (Collection) globalRoles.get(key);
  }

  public boolean allowAsHomesection() {
    return allowAsHomesection;
  }
  
  public void setAllowAsHomesection(boolean allowAsHomesection){
    this.allowAsHomesection = allowAsHomesection;
  }

  /**
   * Compares names case-insensitively; a null element compares equal to anything.
   */
  class SectionAlphaComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      if (o1 == null || o2 == null) {
        return 0;
      }
      LightSection s1 = (LightSection) o1;
      LightSection s2 = (LightSection) o2;

      return s1.getName().toLowerCase().compareTo(s2.getName().toLowerCase());
    }
  }


  /**
   * Orders children by ascending priority; equal priorities, or a null element, give 0 and keep
   * their stable order.
   */
  class SectionPriComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      if (o1 == null || o2 == null) {
        return 0;
      }
      LightSection s1 = (LightSection) o1;
      LightSection s2 = (LightSection) o2;
      if (s1.getPriority() == s2.getPriority()) {
        return 0;
      }
      if (s1.getPriority() < s2.getPriority()) {
        return -1;
      }
      else {
        return 1;
      }
    }
  }


}
