/*
 * Declares four media category name constants and two remote lookups of media categories, each of
 * which may throw RemoteException or SessionException.
 */
package neo.client.managers;

import java.rmi.RemoteException;
import java.util.ArrayList;

import neo.client.exceptions.SessionException;

public interface MediaCategoriesManager {

	public final static String VIDEO ="video";
	public final static String AUDIO ="audio";
	public final static String DOCUMENTS ="documents";
	public final static String OTHER ="other";
	public String getMediaCategories() throws RemoteException, SessionException;
   public ArrayList getAllMediaCategories() throws RemoteException, SessionException;

}
