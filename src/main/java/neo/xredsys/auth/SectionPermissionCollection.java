package neo.xredsys.auth;

import java.security.Permission;

import neo.xredsys.Section;
import neo.xredsys.content.SectionManager;

public class SectionPermissionCollection extends ECEPermissionCollection {  
  /**
   * When called, the permission collection contains the permissions of the
   * subject which has requested the permissions. p describes the
   * requested permissions.
   * 
   * @param p The required permissions.
   */
  public boolean implies(Permission p) {
	if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("ECEPermissionCollection.implies called with: " + p.toString());
      LOGGER.debug("Collection contains: " + mPermissions);
	}

	if (!(p instanceof ECEPermission)) {
      return false;
    }

    ECEPermission tmp = (ECEPermission)p;

    // The requested path is saved because setPath below changes the caller's permission; it is
    // restored before returning the grant.
    Integer path = new Integer(tmp.mPath);

    SectionManager sm = SectionManager.getSectionManager();
    Section s = null;
    ECEPermission user = null;
    try {
      s = sm.getSection(tmp.mPath);
      // A section of type "all" grants every request.
      if (s.getSectionType() == sm.getSectionType("all")) {
        // Give access to all areas!
        return true;
      }
      // Check publication level perms.
			Integer globalKey = new Integer(-1 * s.getPublicationID());
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Global key is " + globalKey);
			if (mPermissions.containsKey(globalKey)) {
				ECEPermission global = (ECEPermission) mPermissions
						.get(globalKey);
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("User has global permission: "
							+ global.toString());
				if (global.implies(tmp))
					return true;
			}
			// Check permissions for sections in the path.
			user = (ECEPermission) mPermissions.get(path);
			if (user == null) {
				// Walks up the parents until a section with a permission is found; the first
				// section that does not inherit access denies.
				while (s != null) {
					user = (ECEPermission) mPermissions.get(new Integer(s
							.getSectionID()));
					if (user != null) {
						break;
					}
					if (!s.getInheritAccess()) {
						return false;
					}
					s = s.getParent();
				}
			}
			if (s == null) {
				// No parent, no permission...
				return false;
			}
			// The request is moved to the granting section's path so that implies compares
			// matching paths.
			tmp.setPath(s.getSectionID());
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Permissions inherited from Section "
						+ s.getSectionName() + "(" + s.getSectionID() + ").");
    } catch (Exception e) {
      return false;
    }
    boolean grant = user.implies(tmp);
    tmp.setPath(path);
    return grant;
  }
}
