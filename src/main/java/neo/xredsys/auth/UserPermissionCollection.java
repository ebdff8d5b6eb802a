package neo.xredsys.auth;

import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Publication;

/**
 * A collection of UserPermissions.
 * If no permission directly targets the requested path, the path is
 * resolved to the id of its first publication (via getPublications)
 * and the permission for that id is checked instead.
 */
public class UserPermissionCollection extends ECEPermissionCollection {

  public UserPermissionCollection() {    
  }

  public boolean implies(Permission p) {

    if(LOGGER.isDebugEnabled()) LOGGER.debug("UserPermissionCollection.implies called with: "+p.toString());

    if(!(p instanceof ECEPermission))
        return false;

    ECEPermission tmp = (ECEPermission)p;
    // The map is keyed by Integer, so the int path is boxed before lookup.
    final Integer userId = new Integer(tmp.mPath);
    ECEPermission userP = (ECEPermission)mPermissions.get(userId);
    if(userP != null) 
        return userP.implies(tmp);

    // look up the first publication for this path
    Integer topicId = (Integer)
      AccessController.doPrivileged(new PrivilegedAction() {
          public Object run() {
            // Only the first returned publication is considered. Running privileged means the load
            // is checked against this class's domain, not the caller's.
            Publication[] pubs = IOAPI.getAPI().getObjectLoader().getPublications(userId.intValue());
            if(pubs != null && pubs.length > 0)
              return new Integer(pubs[0].getId());
            return null;
          }
        });

    if(topicId != null) { // check for a permission on the resolved publication id
      userP = (ECEPermission)mPermissions.get(topicId);
      if(userP != null) {
        // check with mPath set to the resolved id, then restore the requested path
        int requestedPath = tmp.mPath;
        tmp.mPath = topicId.intValue();
        try {
          return userP.implies(tmp);
        } finally {
          // The finally block puts the caller's path back even if implies throws.
          tmp.mPath = requestedPath;
        }
      }
    } 

    // Reached when neither the id nor its first publication has a matching permission.
    return false;

  }// implies(Permission)

}
