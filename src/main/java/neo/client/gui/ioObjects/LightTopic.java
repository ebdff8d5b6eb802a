/*
 * Represents a topic whose attributes (title, dates, parent, pool id) live in one HashMap keyed by
 * string constants. getMap returns that same map rather than a copy, so callers can read and
 * change the attributes directly, and getColumnNames lists whichever keys are currently present.
 * Role flags are worked out from a plain role collection, with no global or inherited roles.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

public class LightTopic extends IOObjectImpl implements UserAccessible {

  /**
   * Keys into the map; storing values under these same keys is what the getters rely on.
   */
  private String CREATED = "lastmodified";
  private String CHANGED = "changedDate";
  private String ICON = "icon";

  protected String TITLE = "name";
  protected String PARENT = "parent";

  protected final String POOL_ID = "poolId";

  protected HashMap map;

  private Collection roles;

  private boolean isEditor =false;
  private boolean isAdmin = false;
  private boolean isJournalist=false;
  private boolean isReader=false;

  private static Category logger = Category.getInstance(LightTopic.class);

  public LightTopic() {
    super(12);
    setDefault();
  }

  public LightTopic(int type) {
    super(type);
    setDefault();
  }

  /**
   * The id argument is not stored; only the two dates and the title go into the map.
   */
  public LightTopic(int id, Calendar changed, Calendar created, String title) {
    super(12);
    setDefault();
    map.put(this.CREATED, created);
    map.put(this.CHANGED, changed);
    map.put(TITLE, title);
  }

  private void setDefault() {
    map = new HashMap();
  }

  //Attribute

  public void setChangedDate(Calendar changedDate) {
    // A null date is ignored, so the previous value stays in place.
    if (changedDate != null) {
      map.put(this.CHANGED, changedDate);
    }
  }

  public void setTitle(String title) {
    if (title != null) {
      map.put(TITLE, title);
    }
  }

  public Calendar getChangedDate() {
    return (Calendar) map.get(this.CHANGED);
  }

  public String getTitle() {
    // A missing title gives "", whereas getDescription returns the raw value and can be null.
    String s = (String) map.get(this.TITLE);
    return (s != null) ? s : "";
  }

  /**
   * The names follow HashMap iteration order, which is not insertion order, and include only keys
   * that have been set.
   */
  public String[] getColumnNames() {
    Set keys = this.map.keySet();
    int i = 0;
    String[] tmp = new String[keys.size()];
    Iterator iterator = keys.iterator();
    while (i < tmp.length && iterator.hasNext()) {
      tmp[i] = (String) iterator.next();
      i++;
    }
    return tmp;
  }

public String getDescription(){
	return (String)map.get(TITLE);
}

  public void setParent(LightTopic newParent) {
    map.put(PARENT, newParent);
  }

  public LightSection getParent() {
    return (LightSection) map.get(PARENT);
  }

  public int getPoolId() {
    Integer i = (Integer) map.get(POOL_ID);
    // Gives -1 until setPoolId has been called.
    return (i != null) ? i.intValue() : -1;
  }

  public void setPoolId(int newPoolId) {
    map.put(POOL_ID, new Integer(newPoolId));
  }

	public HashMap getMap() {
		return this.map;
	}

  //Icons

  public Icon getSIcon(){
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TOPIC_S);
  }

  public Icon getMIcon(){
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TOPIC_M);
  }

  public Icon getLIcon(){
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TOPIC_L);
  }

  public Icon getXLIcon(){
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TOPIC_XL);
  }
  

  public void setRoles(Collection roles) {
    this.roles = roles;
  }

  public Collection getRoles() {
    // When no roles are set, a new empty list is returned each time and it is not stored, so
    // adding to it changes nothing.
    return this.roles == null ? new ArrayList() : this.roles;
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
   * The flags are recomputed from the roles on each call. "editor" raises all four flags, including admin.
   */
  private void parseRoles() {
    isAdmin = isEditor = isJournalist = isReader = false;
    if (roles == null) {
      roles = new ArrayList();
    }
    if (roles.contains("editor")) {
      isAdmin = true;
      isEditor = true;
      isJournalist = true;
      isReader = true;
      return;
    }
    if (roles.contains("journalist")) {
      isJournalist = true;
      isReader = true;
      return;
    }
    if (roles.contains("reader")) {
      isReader = true;
    }
  }


}
