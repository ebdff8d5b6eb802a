package neo.xredsys.services.cluster;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.RemoteEventService;

/**
 * Notifies the recipient of a relation event.
 * 
 */
public class SingleRelationEvent implements Serializable, EventManagerEffectuator {

	/** ID of the event (new relation, relation change, etc.) */
	private int event;

	/** ID (as known by the originating hub) of the relation in the publication */
	private int pubId;

	/** Type of the first relation object that changed */
	private int type1;

	/** ID (in the DB) of the first relation object that changed */
	private int id1;

	/** Type of the second relation object that changed */
	private int type2;

	/** ID (in the DB) of the second relation object that changed */
	private int id2;

	/** The data map of the object that changed */
	private HashMap map;



	/**
	 * Creates a new relation event.
	 * 
	 * @param event ID of the event (new object, object change, etc.)
	 * @param pubId ID (as known by the originating hub) of the object in the publication
	 * @param type1 Type of the first relation object that changed
	 * @param id1 ID (in the DB) of the first relation object that changed
	 * @param type2 Type of the second relation object that changed
	 * @param id2 ID (in the DB) of the second relation object that changed
	 * @param pMap The data map of the object that changed
	 */
	public SingleRelationEvent(final int event, final int pubId, final int type1, final int id1, final int type2, final int id2, final HashMap pMap) {
		// Unlike SingleObjectEvent the fields are not final, but nothing here changes them after
		// construction. The map is kept by reference.
		this.event = event;
		this.pubId = pubId;
		this.type1 = type1;
		this.id1 = id1;
		this.type2 = type2;
		this.id2 = id2;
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
		// Arguments follow sendRelationEvent's order: event, pubId, then type and ID of the first
		// object, then of the second. recipient must not be null.
		recipient.sendRelationEvent(event, pubId, type1, id1, type2, id2, map);
	}

}
