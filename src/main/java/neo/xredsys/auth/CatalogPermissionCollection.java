package neo.xredsys.auth;

import java.security.Permission;

import neo.xredsys.Catalog;
import neo.xredsys.content.catalog.CatalogManager;

/**
 * Adds catalog inheritance to the global and direct lookups of the base collection.
 */
public class CatalogPermissionCollection extends ECEPermissionCollection {
    
  public boolean implies(Permission p) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("CatalogPermissionCollection.implies called with: " + p.toString());
      LOGGER.debug("Collection contains: " + mPermissions);
    }
    
    if (!(p instanceof ECEPermission)) {
      return false;
    }
    ECEPermission tmp = (ECEPermission)p;

    CatalogManager cm = CatalogManager.getCatalogManager();

    Catalog cat = null;
    ECEPermission user = null;
    
    // The test permission's path is rewritten below, so the original is saved to restore
    // afterwards.
    int path = tmp.mPath;
    // Any exception in the lookup or the walk, such as an unknown catalog, denies the permission.
    try {
      cat = cm.getCatalog(tmp.mPath);

      // Does the user have a global permission? 
      Integer globalKey = new Integer(-1 * cat.getReferenceID());
      if (mPermissions.containsKey(globalKey)) {
        ECEPermission global = (ECEPermission)mPermissions.get(globalKey);
        
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("User has global permission: " + global.toString());
        }

        if (global.implies(tmp)) {
          return true;
        }
      }
      
      // no global permission found. is there a permission for this catalog?
      // if not, walk the tree upwards while inherit access allows it.
      user = (ECEPermission)mPermissions.get(new Integer(tmp.mPath));
      
      // The walk stops at the first catalog with an entry, or denies at the first catalog that
      // does not inherit access.
      if (user == null) {
        // no direct permission found. now try the indirect way.
        while (cat != null) {
          // is there a permission for this catalog?
          user = (ECEPermission)mPermissions.get(new Integer(cat.getCatID()));
          if (user != null) {
            break;
          }
          
          if (!cat.getInheritAccess()) {
            // the user has no global rights and inheritance is not allowed,
            // so return false immediatly.
            return false;
          }
          
          // inherit access is allowed, so continue with the parent catalog.
          cat = cat.getParent();
        }
      }
      
      if (cat == null) {
        // reached the top of the tree without finding a permission.
        return false;
      }
      
      // set the path of the test permission to the found catalog's id
      // to do the real test.
      tmp.setPath(cat.getCatID());
      
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Permissions inherited from Catalog " + cat.getName() + 
            "(" + cat.getCatID() + ").");
      }
    } catch (Exception e) {
      // catalog lookup failed.
      return false;
    }
    
    // permission found, now do the real check.
    boolean grant =  user.implies(tmp);
          
    // restore the original path of the test permission
    tmp.setPath(path);
    
    return grant;
  }  
}
