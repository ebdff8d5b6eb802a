package neo.xredsys.auth;

import java.security.PermissionCollection;
import java.security.Principal;
import java.security.ProtectionDomain;

import org.apache.log4j.Category;

/** LDAP policy class working on a ProtectionDomain. Don't use this class, use JAAS policies instead. */
public class JNDIPolicy14 extends JNDIPolicy {
    private final static Category LOGGER  = Category.getInstance(JNDIPolicy14.class.getName());
    
    /** Create a new policy. */
    public JNDIPolicy14() {
        super();
    }
    /**
     * Get permissions from the specified protection domain, falling back
     * to the default policy if it holds no ECEPrincipal.
     * @see #getPermissions(ECEPrincipal)
     */
    public PermissionCollection getPermissions(java.security.ProtectionDomain pd) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ProtectionDomain:");
            LOGGER.debug(new StringBuffer().append("CodeSource=").append(pd.getCodeSource()).toString());
            for (int i=0;i<pd.getPrincipals().length;i++) {
                LOGGER.debug(new StringBuffer().append("Principal=").append(pd.getPrincipals()[i]).toString());
                }
        }
        ECEPrincipal principal = null;
        // The first ECEPrincipal in the domain's principal array wins if there are several.
        for (int i=0;i<pd.getPrincipals().length;i++) {
            Principal tmp = pd.getPrincipals()[i];

            if (tmp instanceof ECEPrincipal) {
                principal = (ECEPrincipal)tmp;
                break;
            }
        }
        // The default policy sees the whole domain only when no ECEPrincipal is present. Otherwise
        // directory permissions replace its grants rather than adding to them.
        PermissionCollection perm = getPermissions(principal);
        if (perm == null) {
            perm = mPolicy.getPermissions(pd);
        }
        return perm;
    }

    /**
     * Content rights (ECEPermission) come from the directory as above; any other permission is the
     * code's, from the default policy. Java 17 has no JAAS policy that gave code running as a user
     * its code grants, so without this the server's own code loses them inside a user's calls.
     */
    public boolean implies(ProtectionDomain pd, java.security.Permission p) {
        return p instanceof ECEPermission ? super.implies(pd, p) : mPolicy.implies(pd, p);
    }
    }
