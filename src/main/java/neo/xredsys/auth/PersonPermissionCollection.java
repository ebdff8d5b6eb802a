/*
 * Decides whether a person permission is held. It matches by path first, then, for plain reads,
 * through publication export relations.
 */
package neo.xredsys.auth;

import java.security.Permission;

import neo.xredsys.PublicationRelation;
import neo.xredsys.content.PublicationManager;

public class PersonPermissionCollection extends ECEPermissionCollection
{
   public PersonPermissionCollection() {
      super();
   }
    public boolean implies(Permission p) {
       if (LOGGER.isDebugEnabled()) {
             LOGGER.debug(new StringBuffer().append("PersonPermissionCollection.implies called with: ").append(p.toString()).toString());
       }
       if (!(p instanceof ECEPermission)) {
          return false;
       }
       
       ECEPermission tmp = (ECEPermission)p;
       Integer       path= new Integer(tmp.mPath);
       // Stored permissions are keyed by their path boxed as an Integer. If one exists for this
       // path, its own implies decides.
       ECEPermission personP = (ECEPermission)mPermissions.get(path);
       
       if (personP != null) {
          return personP.implies(tmp);
       }
       
       // Only the exact action string "read" qualifies. It is granted if any exported relation for
       // this path has a source id held in this collection.
       if ("read".equals(tmp.getActions())) {
         try {
            PublicationManager pm = PublicationManager.getPublicationManager();
            PublicationRelation[] pr = pm.getExported(tmp.mPath);
            
            for (int i=0;i<pr.length;i++) {
             if (mPermissions.containsKey(new Integer(pr[i].getSourceID()))) {
                return true;
             }
            }
         } catch(Exception e) {}
       }
       return super.implies(p);
    }
}
