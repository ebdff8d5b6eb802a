package neo.client.gui.taskContainer;

import java.util.ArrayList;

import neo.client.gui.ioObjects.IOMultiMediaVersion;

/**
 * This interface is implemented by every picture editor. It retrieves version
 * informations and ID's.
 */

public interface PictureEditor
		extends Editor {

	/**
	 * Returns the lockstatus of the opened object.
	 *
	 * @return the status.
	 */
	int getLockStatus();

	/**
	 * Adds a new version to the version list of this object.
	 *
	 * @param version
	 *            Version to be added.
	 */
	void addNewVersion(IOMultiMediaVersion version);

	/**
	 * Returns true if one can add versions of this object.
	 *
	 * @return The status (true = one can add versions)
	 */
	public boolean canAddVersions();

	/**
	 * Returns a list of versions which can be altered.
	 *
	 * @return The list of versions.
	 */
	public ArrayList getFreeVersions();

	/**
	 * Checks if its possible to update the object which is currently open.
	 *
	 * @return true if one can update the object, false otherwise.
	 */
	public boolean canUpdate();

	/**
	 * Returns the publication id of this object.
	 *
	 * @return the publication id
	 */
	public int getCurrentPubId();

	/**
	 * Activates or deactivates the actions of this editor.
	 *
	 * @param enable
	 *            true if actions should be activated.
	 */
	public void select(boolean enable);
}
