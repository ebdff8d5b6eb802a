/*
 * ECEPermission subclass that collects into CatalogPermissionCollection; newInstance copies this
 * permission onto another path, or onto its own name when the path is null.
 */
package neo.xredsys.auth;

import java.security.PermissionCollection;

public class ReferenceEntityPermission extends ECEPermission {  
  private ReferenceEntityPermission(String path) {
    super(path);
  }

  public ReferenceEntityPermission(String path, String action) {
    super(path, action);
  }

  public ReferenceEntityPermission(String path, String pType, String action) {
    super(path, action);
    // Stores the type string's hash code in the inherited mType, so a null pType throws
    // NullPointerException.
    mType = pType.hashCode();
  }

  public ECEPermission newInstance(String pPath) {
    ReferenceEntityPermission tmp = new ReferenceEntityPermission(pPath == null ? getName() : pPath);
    tmp.copy(this, pPath);
    return tmp;
  }

  public PermissionCollection newPermissionCollection() {
    return new CatalogPermissionCollection();
  }
}
