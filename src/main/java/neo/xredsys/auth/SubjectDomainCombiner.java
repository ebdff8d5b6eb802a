/*
 * Builds the protection domains used for access checks on behalf of one Subject. combine keeps
 * only the code source of each domain in the current context and wraps it in a new
 * ProtectionDomain whose permissions the installed policy gives for that subject and code source,
 * then appends the assigned domains. optimize drops nulls and same-reference duplicates from the
 * inputs and from the result. The policy is fetched by the first constructor that finds none and
 * is shared by every instance.
 */
package neo.xredsys.auth;

import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;

import javax.security.auth.AuthPermission;
import javax.security.auth.Subject;

import org.apache.log4j.Category;

/**
 * SubjectDomainCombiner.java
 *
 */


public class SubjectDomainCombiner extends javax.security.auth.SubjectDomainCombiner {

  private Subject mSubject;
  /**
   * Static, so every combiner uses the policy captured by the first constructor; the installed
   * Policy must be a JNDIPolicy13 or the cast there throws ClassCastException.
   */
  private static JNDIPolicy13 mPolicy;

  private static final AllPermission  ALL_PERMISSION =
  new AllPermission();

  private static final Category LOGGER = Category.getInstance(SubjectDomainCombiner.class.getName());

  public SubjectDomainCombiner(Subject pSubject) {
    super(pSubject);
    if(LOGGER.isDebugEnabled()) LOGGER.debug("Creating Domain Combiner.");
    mSubject = pSubject;
    if(mPolicy == null)
        mPolicy = (JNDIPolicy13)java.security.Policy.getPolicy();
  }

  public Subject getSubject() {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) {
        // With a security manager installed, callers need this AuthPermission; without one the
        // subject is returned with no check.
        sm.checkPermission(new AuthPermission("getSubjectFromDomainCombiner"));
    }

    return mSubject;

  }

  public ProtectionDomain[] combine(ProtectionDomain[] currentDomains,
                                         ProtectionDomain[] assignedDomains) {

    ProtectionDomain[] pNew;
    int resultIndex=0;
    int current;
    int assigned;

    // With no current domains the assigned ones are returned alone, still passed through optimize,
    // so an empty or all-null array yields null.
    if (currentDomains == null || currentDomains.length == 0)
        return optimize(assignedDomains);

    currentDomains = optimize(currentDomains);
    assignedDomains = optimize(assignedDomains);
    
    if(currentDomains == null && assignedDomains == null)
        return null;

    current = currentDomains != null ? currentDomains.length : 0;
    assigned = assignedDomains != null ? assignedDomains.length : 0;

    pNew = new ProtectionDomain[current+assigned];
    Object obj = null;

    for(int i = 0; i < current; i++) {

        // Only the code source is carried over; the current domain's own permissions are replaced
        // by what the policy grants the subject for it.
        final CodeSource cs = currentDomains[i].getCodeSource();
        ProtectionDomain pd = null;
        final Subject finalS = mSubject;
        final Permissions pn = new Permissions();

        PermissionCollection p = null;
            final CodeSource finalCs = cs;
            // ask the policy for the subject's permissions on this code source
            obj = AccessController.doPrivileged(new PrivilegedAction() {
                        // Runs privileged so the policy lookup is checked against this class's
                        // domain rather than the whole calling stack.
                        public Object run() { 
                            return mPolicy.getPermissions(finalS, finalCs);
                        }
                    });
            p = (PermissionCollection)obj;

        pd = new ProtectionDomain(cs, p);
        pNew[resultIndex++] = pd;
    }
    if(assigned > 0) {
        // Assigned domains follow the rebuilt ones and keep their own permissions.
        System.arraycopy(assignedDomains, 0, pNew, resultIndex, assigned);
    }

    pNew = optimize(pNew);

    if (pNew == null || pNew.length == 0)
        return null;
    return pNew;
  }

  
  /**
   * Optimize the array by removing duplicate entries and returning null if resulting array is empty.
   */
  ProtectionDomain[] optimize(ProtectionDomain[] pa) {
    
    if(pa == null)
      return null;

    ProtectionDomain[] pNew = new ProtectionDomain[pa.length];
    int c = 0;
    
    // Keeps the first occurrence of each entry by reference, not equals(), so [A, null, A, B]
    // becomes [A, B]; the inner scan makes this quadratic in the array length.
    for(int i = 0; i < pa.length; i++) {
      if(pa[i] == null) {
        continue;
      }
      boolean b=false;
      for(int j = 0; j < c; j++) {
        if(pNew[j] == pa[i]) {
          b = true;
          break;
        }
      }
      if(!b)
        pNew[c++] = pa[i];
    }

    // An exact-size copy is made only when something was dropped; otherwise the scratch array
    // already has the right length.
    if (c < pa.length) {
      ProtectionDomain[] tmp = new ProtectionDomain[c];
      System.arraycopy(pNew, 0, tmp, 0, tmp.length);
      pNew = tmp;
    }

    return pNew.length == 0 ? null : pNew;

  }
    
}// SubjectDomainCombiner
