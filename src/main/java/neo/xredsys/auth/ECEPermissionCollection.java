package neo.xredsys.auth;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.HashMap;

import neo.util.IteratorEnumeration;

import org.apache.log4j.Category;

/**
 * This class is a generic PermissionCollection for ECEPermission
 */
public class ECEPermissionCollection extends PermissionCollection {

  /**
   * a hashmap to store all permissions
   */
  protected HashMap mPermissions = new HashMap();

  protected static final Category LOGGER = Category.getInstance(ECEPermissionCollection.class.getName());

  /**
   * the id of the publication this permission collection is initialized for
   */
  protected int mPublicationID = -1;


  /**
   * a integer to index global permission
   */
  protected Integer mGlobalKey = null;

  public ECEPermissionCollection() {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("ECEPermissionCollection initialized");
    }
  }

  protected void setPublicationId(int pPubID) {
    mPublicationID = pPubID;
    // Global permissions are keyed by the negated publication id, so publication 3 uses key -3.
    mGlobalKey = new Integer(-1 * pPubID);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Setting global key to " + mGlobalKey);
    }
  }

  protected int getPublicationId() {
    return mPublicationID;
  }

  public void add(Permission p) {
    if (isReadOnly()) {
      throw new SecurityException("Can't add to read only collection.");
    }
    if (!(p instanceof ECEPermission)) {
      throw new IllegalArgumentException("Adding permission of wrong type: " + p.getClass().getName());
    }
    ECEPermission tmp = (ECEPermission) p;
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Adding permission: " + p.toString());
    }

    // Entries are keyed by path. A negative path holds a publication's global permission.
    Integer key = new Integer(tmp.mPath);

    // a negative path marks a global permission for a publication
    if (tmp.mPath < 0) {
      // A path of -3 sets publication 3.
      setPublicationId(-1 * tmp.mPath);
    }

    // A second permission for the same path is merged. The merged copy replaces the old entry and
    // leaves both inputs unchanged.
    if (this.mPermissions.containsKey(key)) {
      ECEPermission old = (ECEPermission) mPermissions.get(key);
      ECEPermission merged = old.merge(tmp);
      mPermissions.put(key, merged);
    } else {
      // The added permission itself is stored, not a copy.
      mPermissions.put(key, p);
    }
  }

  public Enumeration elements() {
    return new IteratorEnumeration(mPermissions.values().iterator());
  }

  /**
   * Checks whether this collection implies a ECEPermission:
   * a global permission or a permission stored for the same path
   * must imply the test permission.
   *
   * @param p permission to check
   */
  public boolean implies(Permission p) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("ECEPermissionCollection.implies called with: " + p.toString());
      LOGGER.debug("Collection contains: " + mPermissions);
    }

    if (!(p instanceof ECEPermission)) {
      return false;
    }
    ECEPermission tmp = (ECEPermission) p;

    // Does the user have a global permission?
    Integer globalKey = new Integer(-1 * tmp.mPath);
    // The key is the negated test path, so a test for path 3 consults the entry stored under -3.
    if (mPermissions.containsKey(globalKey)) {
      ECEPermission global = (ECEPermission) mPermissions.get(globalKey);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("User has global permission: " + global.toString());
      }

      // If the global entry does not imply the test, the direct lookup still runs.
      if (global.implies(tmp)) {
        return true;
      }
    }

    // not a global permission. Does the user have a permission for the
    // path that the test is requested for?
    Integer path = new Integer(tmp.mPath);
    ECEPermission user = (ECEPermission) mPermissions.get(path);
    if (user != null) {
      // A direct entry decides the result, so the PersonPermission rule below is never reached for
      // that path.
      return user.implies(tmp);
    }

    // no direct or global permissions. A PersonPermission with path -1
    // is always granted.
    if (p instanceof PersonPermission && ((ECEPermission)p).mPath == -1) {
      // Reached only when there is no entry for path -1 and no global entry under 1.
      return true;
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("ECEPermissionCollection.implies returns false");
    }
    return false;
  }

  public String toString() {
    // Based on the identity hash, not on the permissions contained.
    return String.valueOf(hashCode());
  }
}
