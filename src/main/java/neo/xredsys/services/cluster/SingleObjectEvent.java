package neo.xredsys.services.cluster;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.RemoteEventService;

/**
 * Notifies the recipient of an object event.
 * 
 */
public final class SingleObjectEvent implements Serializable, EventManagerEffectuator {

	/** ID of the event (new object, object change, etc.) */
	private final int event;

	/** The ID (as known by the originating hub) of the object in the publication */
	private final int pubId;

	/** The type of the object that changed */
	private final int type;

	/** The ID (in the DB) of the object that changed */
	private final int id;

	/** The data map of the object that changed */
	private final HashMap map;



	/**
	 * Creates a new object event.
	 * 
	 * @param event ID of the event (new object, object change, etc.)
	 * @param pubId The ID (as known by the originating hub) of the object in the publication
	 * @param type The type of the object that changed
	 * @param id The ID (in the DB) of the object that changed
	 * @param pMap The data map of the object that changed
	 */
	public SingleObjectEvent(final int event, final int pubId, final int type, final int id, final HashMap pMap) {
		// The map is kept by reference, so whatever it holds when effectuate runs is what gets
		// sent.
		this.event = event;
		this.pubId = pubId;
		this.type = type;
		this.id = id;
		this.map = pMap;
	}

	/**
	 * Effectuates the event on the recipient.
	 * 
	 * @param recipient Recipient
	 * 
	 * @throws RemoteException if something goes wrong
	 */
	public void effectuate(final RemoteEventService recipient) throws RemoteException {
		// Fields are passed in the order sendObjectEvent takes them, and recipient must not be
		// null.
		recipient.sendObjectEvent(this.event, this.pubId, this.type, this.id, this.map);
	}

}
