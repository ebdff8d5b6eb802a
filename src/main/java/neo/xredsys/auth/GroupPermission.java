package neo.xredsys.auth;

import java.security.PermissionCollection;

/**
 * This implementation of java.security.Permission is used
 * to represent every Permission that has to do with a Group.
 */
public class GroupPermission extends ECEPermission {
  /**
   * private constructor
   *
   * @param  String pPath - the path of the permission (groupID)
   */
  private GroupPermission(String pPath) {
    // Leaves actions, path and type unset; newInstance fills them through copy.
    super(pPath);
  }

  /**
   * This constructor takes the string representation of the permission.
   *
   * @param  pPath   the path of the permission: groupID
   * @param  pActions   a String representing actions
   */
  public GroupPermission(String pPath, String pActions) {
    super(pPath, pActions);
  }

  public ECEPermission newInstance(String pPath) {
    // A null path keeps this name, path and hash; any other path must parse as an int.
    GroupPermission tmp = new GroupPermission(pPath == null ? getName() : pPath);
    tmp.copy(this, pPath);
    return tmp;
  }

  /**
   * GroupPermissions use the generic ECEPermissionCollection.
   */
  public PermissionCollection newPermissionCollection() {
    // Overrides the default SectionPermissionCollection with plain global and direct lookups.
    return new ECEPermissionCollection();
  }
}
