package neo.xredsys.auth;

import java.security.PermissionCollection;

/**
 * This implementation of java.security.Permission is used
 * to represent every Permission that has to do with one particular Catalog.
 */
public class CatalogPermission extends ECEPermission {
  /**
   * private constructor
   *
   * @param  String pPath - the path of the permission (catalogID)
   */
  private CatalogPermission(String pPath) {
    super(pPath);
  }

  /**
   * This constructor takes the string representation of the permission.
   *
   * @param  pPath   the path of the permission (catalogID)
   * @param  pActions   a String representing actions (should be from lower to higher rights
   */
  public CatalogPermission(String pPath, String pActions) {
    super(pPath, pActions);
  }

  /**
   * A null path keeps this name, path and hash; any other path must parse as an int.
   */
  public ECEPermission newInstance(String pPath) {
    CatalogPermission tmp = new CatalogPermission(pPath == null ? getName() : pPath);
    tmp.copy(this, pPath);
    return tmp;
  }

  /**
   * Override this method as we have an own kind of ECEPermissionCollection
   * for CatalogPermissions only!
   */
  public PermissionCollection newPermissionCollection() {
    // Catalog permissions are gathered in this collection so that implies() can walk up the
    // catalog tree.
    return new CatalogPermissionCollection();
  }
}
