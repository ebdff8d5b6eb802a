package neo.client.managers;

import java.util.ArrayList;
import java.util.Collection;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPerson;

/**
 *  This class provides all information about the current logged in user
 *  to other classes. it's useful e.g. to check the current user's role in
 *  a special publication. 
 * 
 */
public class CurrentUserInfo {
	
	/**
	 * Built once, so the roles show the user as found on the first call.
	 */
	private static volatile CurrentUserInfo userinfo;
	private Collection userRole;

	public static CurrentUserInfo getInstance() {
		if (userinfo == null) {
			synchronized(CurrentUserInfo.class) {
				if (userinfo == null) {
					userinfo = new CurrentUserInfo();
				}
			}
		}
		return userinfo;
	}
    
	  // private constructor
	  private CurrentUserInfo() {
	    try {
			int pubid = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
			IOPerson person = (IOPerson)GUIConverter.getInstance().get(IOObject.PERSON, GUIConverter.getInstance().getUserId(), pubid, false);
			// Roles come from the user's "globalPublicationRoles" as seen from the owner
			// publication.
			userRole = (Collection)person.getAttribute("globalPublicationRoles");
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	    // Any failure leaves an empty role list, so isPublicationAdmin then returns false.
	    if (userRole == null) userRole = new ArrayList();
	  }
	  
	  public boolean isPublicationAdmin() {
	  	try {
	      	// Needs an exact, case-sensitive match of "publicationadmin".
	      	if (userRole.contains("publicationadmin"))
	      		return true;
	  		return false;
	  	} catch (Exception e) {
	  		return false;
	  	}
	  }
}
