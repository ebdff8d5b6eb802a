package neo.xredsys.auth;

import java.security.PermissionCollection;

/**
 * The UserPermission class represents access to a fixed number of users
 * and it's associated articles.
 */

public class UserPermission extends ECEPermission {

  /**
   * Creates a new <code>UserPermission</code> instance.
   */
  private UserPermission(String pPath) {
    super(pPath);
  }

  public UserPermission(String pPath, String pActions) {
    super(pPath, pActions);

  }

  /**
   * Returns a new PermissionCollection (UserPermissionCollection).
   */
  public PermissionCollection newPermissionCollection() {
    // Collections of this type also try a user id's first publication id when no permission
    // targets the id directly.
    return new UserPermissionCollection();
  }

  /**
   * Create a new Permission instance with the name being userId.
   */
  public ECEPermission newInstance(String pPath) {
    // A null path keeps this permission's name. copy still receives the original pPath.
    UserPermission tmp = new UserPermission((pPath == null ? this.getName() : pPath));
    tmp.copy(this, pPath);
    return tmp;
  }

}
