package neo.xredsys.api;

import java.security.AccessController;
import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

import neo.xredsys.auth.ECEPrincipal;

/**
 * Utility class that wraps some boilerplate methods used by the API
 */
class APIUtil {

    /**
     * Obtains the person object that is currently logged in
     */
    static Person getCurrentUser() {
	// Returns null when no JAAS subject is bound to the calling access control context, so callers
	// must handle a null person.
	Subject currentSubject = Subject.getSubject(AccessController.getContext());
	Person person = null; 
	if (currentSubject != null) {
	    Set principals = currentSubject.getPrincipals();
	    for (Iterator it = principals.iterator(); it.hasNext();) {
		Principal p = (Principal)it.next();
		// Only the first ECEPrincipal found is used; principals of other types are skipped.
		if (p instanceof ECEPrincipal) {
		    person = ((ECEPrincipal)p).getUser();
		    break;
		}
	    }
	    
	}
	return person;
    }

}
