/*
 * An ECEPermission on publication paths that uses a plain ECEPermissionCollection. newInstance
 * copies this permission onto a new path, keeping its own name when the path is null.
 */
package neo.xredsys.auth;

import java.security.PermissionCollection;

public class PublicationPermission extends ECEPermission {

   private PublicationPermission(String path) {
      super(path);
   }

   public PublicationPermission(String path, String action) {
      super(path,action);
   }

   public ECEPermission newInstance(String pPath) {
      PublicationPermission tmp = new PublicationPermission(pPath==null?getName():pPath);
      tmp.copy(this, pPath);
      return tmp;
   }

   public PermissionCollection newPermissionCollection() {
      return new ECEPermissionCollection();
   }
}
