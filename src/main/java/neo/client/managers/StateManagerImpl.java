/*
 * Maps the five state strings of StateManager to localized display names and to icons. initialize
 * loads the bundle and fills the name map. The state-list methods build new lists, which
 * convertToStateObjects wraps as StateObject instances. Icon lookups match the state
 * case-insensitively. Each icon is created through Util.createIcon on first request and cached by
 * file name in separate small and big maps.
 */
package neo.client.managers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.taskContainer.StateObject;
import neo.client.gui.util.Util;

public class StateManagerImpl implements StateManager {

  /**
   * Set by the constructor to the most recently built instance.
   */
  private static StateManager stateManager;

  private ResourceBundle bundle;

  private HashMap states;
  private Icon stateIcon;

  private HashMap bigIconMap;
  private HashMap smallIconMap;

  protected StateManagerImpl() {
    initialize();
    stateManager = this;
  }

  private void initialize() {
    bundle = ECSResourceBundle.getECSBundle("StateManagerBundle");
    bigIconMap = new HashMap();
    smallIconMap = new HashMap();
    states = new HashMap();
    // Keys are the state constants; values are bundle strings under keys with the same text.
    states.put(StateManager.DRAFT, bundle.getString("draft"));
    states.put(StateManager.SUBMITTED, bundle.getString("submitted"));
    states.put(StateManager.APPROVED, bundle.getString("approved"));
    states.put(StateManager.PUBLISHED, bundle.getString("published"));
    states.put(StateManager.DELETED, bundle.getString("deleted"));
  }

  /**
   * Order is draft, submitted, approved, published, deleted. Each call builds a new list.
   */
  public List getAllStates() {
    ArrayList list = new ArrayList();
    list.add(StateManager.DRAFT);
    list.add(StateManager.SUBMITTED);
    list.add(StateManager.APPROVED);
    list.add(StateManager.PUBLISHED);
    list.add(StateManager.DELETED);
    return list;
  }

  /**
   * The subset without approved and published.
   */
  public List getJournalistStates() {
    ArrayList list = new ArrayList();
    list.add(StateManager.DRAFT);
    list.add(StateManager.SUBMITTED);
    list.add(StateManager.DELETED);
    return list;
  }

  public Collection getAllStatesAsStateObjects() {
    return convertToStateObjects(getAllStates());
  }

  public Collection getJournalistStatesAsStateObjects() {
    return convertToStateObjects(getJournalistStates());
  }



  /**
   * A known state gives its bundle text, an unknown one is returned unchanged, and null gives "".
   * For example, "draft" maps to the localized word, while "archived" comes back as "archived".
   */
  public String getLanguageSpesificState(String state) {
    if (state!=null) {
      if (states.containsKey(state)) {
        return (String)states.get(state);
      }
      return state;
    }
    return "";
  }

  /**
   * "published_not_active" has its own icon; any string matching no state gives null.
   */
  public Icon getSmallStateIcon(String state) {
    if (state.equalsIgnoreCase(StateManager.PUBLISHED)) {
      return createSmallIcon(StateManager.S_ICON_PUBLISHED);
    }
    if (state.equalsIgnoreCase("published_not_active")) {
      return createSmallIcon(StateManager.S_ICON_PUBLISHED_NOTACTIVE);
    }
    if (state.equalsIgnoreCase(StateManager.APPROVED)) {
      return createSmallIcon(StateManager.S_ICON_APPROVED);
    }
    if (state.equalsIgnoreCase(StateManager.SUBMITTED)) {
      return createSmallIcon(StateManager.S_ICON_SUBMITTED);
    }
    if (state.equalsIgnoreCase(StateManager.DRAFT)) {
      return createSmallIcon(StateManager.S_ICON_DRAFT);
    }
    if (state.equalsIgnoreCase(StateManager.DELETED)) {
      return createSmallIcon(StateManager.S_ICON_DELETED);
    }
    return null;
  }

  /**
   * A null from Util.createIcon is stored, but map.get then returns null again, so creation is
   * retried on the next request.
   */
  private Icon createBigIcon(String file) {
    Icon icon = (Icon)bigIconMap.get(file);
    if (icon==null) {
      icon = Util.createIcon(file);
      bigIconMap.put(file, icon);
    }
    return icon;
  }

  private Icon createSmallIcon(String file) {
    Icon icon = (Icon)smallIconMap.get(file);
    if (icon==null) {
      icon = Util.createIcon(file);
      smallIconMap.put(file, icon);
    }
    return icon;
  }

  /**
   * Uses the XL file names, matched case-insensitively; an unmatched state gives null.
   */
  public Icon getBigStateIcon(String state) {
    if (state.equalsIgnoreCase(StateManager.PUBLISHED)) {
      return createBigIcon(StateManager.XL_ICON_PUBLISHED);
    }
    if (state.equalsIgnoreCase("published_not_active")) {
      return createSmallIcon(StateManager.XL_ICON_PUBLISHED_NOTACTIVE);
    }
    if (state.equalsIgnoreCase(StateManager.APPROVED)) {
      return createBigIcon(StateManager.XL_ICON_APPROVED);
    }
    if (state.equalsIgnoreCase(StateManager.SUBMITTED)) {
      return createBigIcon(StateManager.XL_ICON_SUBMITTED);
    }
    if (state.equalsIgnoreCase(StateManager.DRAFT)) {
      return createBigIcon(StateManager.XL_ICON_DRAFT);
    }
    if (state.equalsIgnoreCase(StateManager.DELETED)) {
      return createBigIcon(StateManager.XL_ICON_DELETED);
    }
    return null;
  }

  /**
   * Keeps the input's iteration order.
   */
  private Collection convertToStateObjects(Collection stringStates) {
    Collection coll = new ArrayList();
    Iterator iterator = stringStates.iterator();

    while(iterator.hasNext()) {
      coll.add(new StateObject((String)iterator.next()));
    }
    return coll;
  }

}
