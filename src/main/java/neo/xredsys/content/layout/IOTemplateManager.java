/*
 * Declares the remote calls a template server offers for reading layout groups, section, grid and
 * element layouts, and layout file names. Every method can throw RemoteException when the remote
 * call fails.
 */
package neo.xredsys.content.layout;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IOTemplateManager extends Remote {

	LayoutGroup[] getElementLayoutGroups() throws RemoteException;

	SectionLayout[] getSectionLayouts() throws RemoteException;

	GridLayout[] getGridLayouts() throws RemoteException;

	/**
	 * Grid layouts can be requested for all publications, for one publication ID, or for a
	 * publication ID with an action ID.
	 */
	GridLayout[] getGridLayouts(int publicationID, int actionID) throws RemoteException;

	ElementLayout[] getElementLayouts() throws RemoteException;

	LayoutGroup getElementLayoutGroup(String name) throws RemoteException;

	GridLayout getGridLayout(String name) throws RemoteException;

	ElementLayout getElementLayout(String name) throws RemoteException;

	AbstractLayoutComponent getLayout(int layoutID) throws RemoteException;

	String getFileName(int layoutID) throws RemoteException;

	GridLayout[] getGridLayouts(int publicationID) throws RemoteException;
}
