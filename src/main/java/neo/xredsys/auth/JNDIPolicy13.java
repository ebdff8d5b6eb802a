package neo.xredsys.auth;

import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.apache.log4j.Category;

/**
 * LDAP policy class working on a Subject. Don't use this class, use JAAS policies
 * instead.
 */
public class JNDIPolicy13 extends JNDIPolicy {
    private final static Category LOGGER  = Category.getInstance(JNDIPolicy13.class.getName());
    
    /** Create a new LDAP policy. */
    public JNDIPolicy13() {
       super();
    }
    /**
     * Get permissions based on the ECEPrincipal of the specified Subject,
     * falling back to the default policy if there is none.
     * @see #getPermissions(ECEPrincipal)
     */
    
    public PermissionCollection getPermissions(Subject pSubject, CodeSource cs) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Subject=").append(pSubject).toString());
            LOGGER.debug(new StringBuffer().append("Codesource=").append(cs).toString());
        }
        System.currentTimeMillis();
        ECEPrincipal principal = null;
        
        // The first ECEPrincipal in the subject wins. With none, getPermissions(null) returns null
        // and the default policy answers for the code source.
        Iterator principals = pSubject.getPrincipals().iterator();
        while (principals.hasNext()) {
            Object tmp = principals.next();

            if (tmp instanceof ECEPrincipal) {
                principal = (ECEPrincipal)tmp;
                break;
            }
        }
        // When an ECEPrincipal exists, only directory permissions are returned and the default
        // policy's code-source grants are not merged in.
        PermissionCollection perm = getPermissions(principal);
        if (perm == null) {
            perm = mPolicy.getPermissions(cs);
        }
        return perm;
   }
}
