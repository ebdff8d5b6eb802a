/*
 * An ECEPermission on profile ids. Its collections are UserPermissionCollection instances.
 */
package neo.xredsys.auth;

import java.security.Permission;
import java.security.PermissionCollection;

public class ProfilePermission extends ECEPermission
{

   private ProfilePermission(String pProfileId) {
      super(pProfileId);
   }

   public ProfilePermission(String pProfileId, String pAction) {
      super(pProfileId,pAction);
   }


   public ECEPermission newInstance(String pProfileId) {
      ProfilePermission tmp = new ProfilePermission(pProfileId==null?getName():pProfileId);
      tmp.copy(this, pProfileId);
      return tmp;
   }

   public boolean implies(Permission pPermission) {
      // Only another ProfilePermission can be implied, so a UserPermission on the same id never
      // matches.
      if (!(pPermission instanceof ProfilePermission)) {
         return false;
      }
      return super.implies(pPermission);
   }

   public PermissionCollection newPermissionCollection() {
      return new UserPermissionCollection();
   }
}
