/*
 * An ECEPermission on person paths that builds PersonPermissionCollection instances. newInstance
 * copies this permission onto a new path, keeping its own name when the path is null.
 */
package neo.xredsys.auth;

import java.security.PermissionCollection;

public class PersonPermission extends ECEPermission {

   private PersonPermission(String path) {
      super(path);
   }

   public PersonPermission(String path, String action) {
      super(path,action);
   }

   public ECEPermission newInstance(String pPath) {
      PersonPermission tmp = new PersonPermission(pPath==null?getName():pPath);
      tmp.copy(this, pPath);
      return tmp;
   }

   public PermissionCollection newPermissionCollection() {
      return new PersonPermissionCollection();
   }
}
