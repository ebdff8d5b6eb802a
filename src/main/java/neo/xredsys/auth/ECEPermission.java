package neo.xredsys.auth;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Category;

/**
 * This class is a generic implementation of the java.security.Permission which
 * is made up of a path, actions and an hashCode.
 */
public abstract class ECEPermission extends Permission {

  /**
   * Used as a sorted set, so "write, read" and "read, write" produce the same action string
   * "read,write".
   */
  protected TreeMap mActions = new TreeMap();
  /**
   * Derived from action count, action-string length and path. Actions "read,write" on path 7 give
   * (2 + 10) * 7 = 84.
   */
  protected int mHashCode = -1;
  protected String mActionsAsString = "";

  protected static final Category LOGGER = Category.getInstance(ECEPermission.class.getName());

  // the type of this permission
  protected int mType = -1;

  // the path of this permission
  protected int mPath = -1;

  /**
   * This constructor CAN NOT be called directly, but only by
   * the inherited objects.
   * It takes only one property (the name, see java.security.Permission).
   *
   * @param  String pName  the name of this permission
   */
  protected ECEPermission(String pName) {
    // Leaves path and type at -1 until copy sets them.
    super(pName);
  }

  /**
   * Copies the state of another ECEPermission into this one. Used by the
   * newInstance implementations of subclasses.
   *
   * @see #newInstance()
   * @param pPermission the permission to copy
   */
  protected void copy(ECEPermission pPermission) {
    copy(pPermission, null);
  }

  /**
   * Copies the state of another ECEPermission into this one. Used by the
   * newInstance implementations of subclasses.
   *
   * @see #newInstance(String)
   * @param pPermission the permission to copy
   * @param pPath the path to set in the new instance
   */
  protected void copy(ECEPermission pPermission, String pPath) {
    // The map is cloned so that merging into the copy leaves the source unchanged.
    mActions = (TreeMap) pPermission.mActions.clone();
    mActionsAsString = pPermission.mActionsAsString;
    mType = pPermission.mType;

    if (pPath == null) {
      mPath = pPermission.mPath;
      // copy the already calculated hashcode
      mHashCode = pPermission.mHashCode;
    } else {
      mPath = Integer.parseInt(pPath);
      // The hash is recomputed because the path changed.
      mHashCode = this.generateHashCode();
    }
  }

  /**
   * This constructor takes the string representation of the permission.
   *
   * @param  pPath   the path of the permission
   * @param  pActions   a String representing actions (should be from lower to higher rights
   */
  public ECEPermission(String pPath, String pActions) {
    super(pPath);
    // The path must be an integer string, or parseInt throws NumberFormatException.
    mPath = Integer.parseInt(pPath);
    initialize(pActions);
    // Derived from the class name, so each subclass has its own type for equals and implies.
    this.mType = getClass().getName().hashCode();
  }

  /**
   * Method to get a new instance of the same class as the caller.
   *
   * @see #newInstance(String)
   * @return a new instance
   */
  public ECEPermission newInstance() {
    return newInstance(null);
  }

  /**
   * Method to get a new instance of the same class as the caller.
   *
   * @param pPath the path to set in the new instance. If it's null it uses the same as the caller
   *
   * @return a new instance
   */
  public abstract ECEPermission newInstance(String pPath);


  /**
   * This method sets up the full permission, and can only be calles internally.
   *
   * @param pActions   a String representing actions (should be from lower to higher rights
   */
  private void initialize(String pActions) {
    // A single action is stored verbatim. A list is split on commas and spaces.
    if (pActions.indexOf(",") < 0) {
      mActions.put(pActions, null);
      mActionsAsString = pActions;
      this.mHashCode = generateHashCode();
      return;
    } else {
      StringTokenizer st = new StringTokenizer(pActions, ", ");
      while (st.hasMoreTokens()) {
        mActions.put(st.nextToken(), null);
      }
      initialize(mActions);
    }
  }

  /**
   * This method sets up the full permission, and can only be calles internally.
   */
  private void initialize(TreeMap pActions) {
    Iterator it = pActions.keySet().iterator();
    StringBuffer actions = new StringBuffer();
    while (it.hasNext()) {
      actions.append(it.next());
      actions.append(",");
    }
    // Requires at least one action; an empty map, for example from ",", makes this throw.
    actions.deleteCharAt(actions.length() - 1);
    mActionsAsString = actions.toString();

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Initializing Permission with path=" + mPath + " and actions=" + mActionsAsString);
    }

    this.mHashCode = generateHashCode();
  }

  private int generateHashCode() {
    return (mActions.size() + mActionsAsString.length()) * mPath;
  }
  
  /**
   * sets the path. This does not recalc the hashcode.
   *
   * @param pPath the new path
   */
  protected void setPath(int pPath) {
    mPath = pPath;
  }

  /**
   * This method merges two permissions together into a new Permission
   */
  protected ECEPermission merge(ECEPermission pPermmision) {
    // The result keeps this permission's path and type and takes the union of both action sets.
    ECEPermission copy = this.newInstance();
    copy.mActions.putAll(pPermmision.mActions);
    copy.initialize(copy.mActions);
    return copy;
  }

  /**
   * This method gets the hashcode of this class
   */
  public int hashCode() {
    return mHashCode;
  }

  /**
   * Compares this permission with another for equality (same type, same path, same actions)
   * @param pObject object to compare with
   */
  public boolean equals(Object pObject) {
    if (!(pObject instanceof ECEPermission)) return false;

    ECEPermission perm = (ECEPermission) pObject;
    if (mType != perm.mType) return false;
    // Action strings are sorted and joined, so equal permissions also get equal hash codes.
    boolean equals = (mPath == perm.mPath && getActions().equals(perm.getActions()));

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(this.toString() + " = " + pObject.toString() + " ? " + equals);
    }

    return equals;
  }

  /**
   * Checks whether a ECEPermission implies some permission:
   * If this permission has a positive path, type and path must match.
   * All of the given permission's actions must be contained in this permission's actions.
   *
   * @param pPermission permission to check
   */
  public boolean implies(Permission pPermission) {
    if (!(pPermission instanceof ECEPermission)) {
      return false;
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(this.toString());
    }

    ECEPermission p = (ECEPermission) pPermission;

    // A path of zero or less skips the type and path checks, so only action containment counts.
    if (mPath > 0) {
      if (this.mType != p.mType) return false;
      if (this.mPath != p.mPath) return false;
    }

    // A permission with no actions is implied whenever the type and path checks pass.
    Iterator it = p.mActions.keySet().iterator();
    while (it.hasNext()) {
      if (!mActions.containsKey(it.next())) return false;
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(this.toString() + " implies " + pPermission.toString());
    }

    return true;
  }

  /**
   * Gets the actions in a string representation
   */
  public String getActions() {
    return mActionsAsString;
  }

  /**
   * Returns a SectionPermissionCollection by default.
   */
  public PermissionCollection newPermissionCollection() {
    // This is the default collection; subclasses override it as needed.
    return new SectionPermissionCollection();
  }

  /**
   * Gets the path of this permission.
   */
  public int getPath() {
    return mPath;
  }
}
