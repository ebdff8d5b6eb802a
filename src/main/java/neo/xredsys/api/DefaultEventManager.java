/*
 * Exports itself as an RMI remote object that receives object and relation events and prints a
 * one-line summary of each to standard output. Local listeners are kept with their filters, and an
 * event is fanned out first to local listeners whose filter accepts it, then to each remote event
 * service named by a URL. Server name, port and service name must be set before init binds the
 * service and before stop unbinds it. setRemotemanagers must run before remote distribution,
 * because it sizes the cache of remote stubs to match the URL list.
 */
package neo.xredsys.api;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * A default implementation of the EventManager interface. Note: this does not include any persistence
 * so if an extended form of event handling is desired this class should be extended.
 */
public class DefaultEventManager extends UnicastRemoteObject implements
		EventManager, RemoteEventService {

	private final static Category cat = Category.getInstance( DefaultEventManager.class.getName() );
	String[] remoteManagers;
	/**
	 * Parallel to remoteManagers: entry i caches the stub for URL i, and null means not yet
	 * connected or dropped after a failed send.
	 */
	RemoteEventService[] res = new RemoteEventService[0];
	String serverName;
	int port;
	String serviceName;

	/**
	 * A list of local IOEventListeners along with their filter.
	 */
	Hashtable listeners = new Hashtable();

	public DefaultEventManager() throws java.rmi.RemoteException {
		super();

	}

	public void init() {
		try {
			try {
				LocateRegistry.createRegistry(getPort());
			} catch (RemoteException re) {
				// A registry already runs on this port, so bind into that one.
				if(cat.isInfoEnabled())
					cat.info("DefaultEventManager: using existing registry on port " + getPort());
			}

			String urlString = "rmi://"
					+ getServerName() + ":"
					+ getPort() + "/"
					+ getServiceName();

			if(cat.isInfoEnabled())
				cat.info("DefaultEventManager: binding event service to url: " + urlString);
			Naming.rebind(urlString, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		try {
			// Uses the scheme-less "//host:port/name" form, which Naming parses as the same name
			// init bound.
			String urlString = "//" + getServerName() + ":" + getPort() + "/" + getServiceName();
			Naming.unbind(urlString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers a local IOEventListener along with its filter.
	 */
	public void registerListener(IOEventListener listener, IOEventFilter filter)
			throws java.lang.IllegalArgumentException {
		if (listeners == null)
			listeners = new Hashtable();

		// Registering a listener that is already present replaces its filter, so each listener has
		// exactly one filter.
		if (listener != null && filter != null)
			listeners.put(listener, filter);
		else
			throw new IllegalArgumentException(
					"null parameters to registerListener");
	}

	public void unregisterListener(IOEventListener listener)
			throws java.lang.IllegalArgumentException {
		if (listeners == null)
			listeners = new Hashtable();

		if (listener != null)
			listeners.remove(listener);
		else
			throw new IllegalArgumentException(
					"null parameter to unregisterListener");
	}

	/**
	 * A list of remote RMI registry urls.
	 */
	public String[] getRemotemanagers() {
		return remoteManagers;
	}

	public void setRemotemanagers(String[] remoteManagers) {
		this.remoteManagers = remoteManagers;
		// Every call discards all cached stubs, so the next remote distribution reconnects to each
		// URL.
		if(remoteManagers!=null)
			this.res = new RemoteEventService[remoteManagers.length];
		else
			this.res = new RemoteEventService[0];
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Methods for handling remote events.
	 */
	public void sendObjectEvent(int eventType, int pubId, int type, int id,
			java.util.HashMap pMap) throws java.rmi.RemoteException {
		System.out.println("ObjectEvent: type = " + eventType + " object = "
				+ object(type, id));
	}

	public void sendObjectEvent(int eventType, int pubId, int[] type, int[] id,
			java.util.HashMap pMap) throws java.rmi.RemoteException {
		System.out.println("ObjectEvent: type = " + eventType + " objects = "
				+ objectList(type, id));
	}

	public void sendRelationEvent(int eventType, int pubId, int type, int id,
			int cType, int cId, java.util.HashMap pMap)
			throws java.rmi.RemoteException {
		System.out.println("RelationEvent: type = " + eventType + " object1 = "
				+ object(type, id) + " object2 = " + object(cType, cId));
	}

	public void sendRelationEvent(int eventType, int pubId, int[] type,
			int[] id, int cType, int cId, java.util.HashMap pMap)
			throws java.rmi.RemoteException {
		System.out.println("RelationEvent: type = " + eventType + " objects = "
				+ objectList(type, id) + " relationobject = " + "(" + cType
				+ ", " + cId + ")");
	}

	private String objectList(int[] type, int[] id) {
		if (type == null || id == null) {
			return "[]";
		}
		// Arrays are read pairwise, so unequal lengths cannot be formatted.
		if (type.length != id.length)
			return "[invalid objects]";
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < type.length; i++) {
			sb.append(object(type[i], id[i]));
			// Types {1,2} and ids {5,6} give "[(1, 5), (2, 6)]", with no separator after the last
			// pair.
			if (i != type.length - 1)
				sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

	private String object(int type, int id) {
		return "(" + type + ", " + id + ")";
	}

	public void postEvent(IOEvent event) {

	}

	public void postEvent(IOEvent event, boolean locally, boolean remotely) {

	}


	/**
	 * Both steps run under this object's monitor, so local and remote delivery of one event cannot
	 * interleave with another distribution.
	 */
	protected synchronized void distributeEvent(IOEvent event) {
		distributeEventLocally(event);
		distributeEventRemotely(event);
	}

	protected synchronized void distributeEventLocally(IOEvent event) {
		IOEventListener listener;
		IOEventFilter filter;
		Enumeration e = listeners.keys();
		while (e.hasMoreElements()) {
			listener = (IOEventListener) e.nextElement();
			filter = (IOEventFilter) listeners.get(listener);
			try {
				// The try sits inside the loop, so a failing filter or listener is logged and the
				// remaining listeners still receive the event.
				if (filter.acceptEvent(event))
					listener.handleEvent(event);
			} catch (Exception exception) {
				if (cat.isEnabledFor(Priority.ERROR))
					cat.error("Error when sending event to " + listener);
				exception.printStackTrace();
			}
		}
	}

	protected synchronized void distributeEventRemotely(IOEvent event) {
		int i;
		// Each manager gets at most one reconnect per event. A cached stub that fails is set to
		// null, and since no connect has happened yet the loop repeats, reconnects and sends once
		// more. After a fresh connect the loop ends whether or not the send worked.
		for (i = 0; i < res.length; i++) {
			boolean connectRetried = false;
			boolean done = false;
			while (!done) {
				if (res[i] == null) {
					res[i] = connect(remoteManagers[i]);
					connectRetried = true;
				}
				if (res[i] != null) {
					try {
						// Four cases pick the remote call: single or multiple relation, then
						// multiple or single object. The multiple-object case takes the
						// publication id from the first object key.
						if (event.isRelationEvent()) {
							if (event.isRelationMultiple())
								res[i].sendRelationEvent(event.getType(), event
										.getObjectKey().getPublicationId(),
										event.getObjectTypes(),event.getObjectIds(), event
												.getRelationObjectKey()
												.getObjectType(), event
												.getRelationObjectKey()
												.getObjectId(), event
												.getParameter());
							else
								res[i]
										.sendRelationEvent(
												event.getType(),
												event.getObjectKey()
														.getPublicationId(),
												event.getObjectKey()
														.getObjectType(),
												event.getObjectKey()
														.getObjectId(),
												event.getRelationObjectKey()
														.getObjectType(), event
														.getRelationObjectKey()
														.getObjectId(), event
														.getParameter());
						} else if (event.isMultiple())
							res[i].sendObjectEvent(event.getType(), event
									.getObjectKeys()[0].getPublicationId(),
									event.getObjectTypes(), event.getObjectIds(),
									event.getParameter());
						else
							res[i].sendObjectEvent(event.getType(), event
									.getObjectKey().getPublicationId(), event
									.getObjectKey().getObjectType(), event
									.getObjectKey().getObjectId(), event
									.getParameter());
						done = true;
					} catch (java.rmi.RemoteException re) {
						System.err.println("Couldn't send event to "
								+ remoteManagers[i]);
						System.err.println(re.getMessage());
						res[i] = null;
					}
				}
				// This also ends the loop when connect returned null, which would otherwise retry
				// forever.
				if (connectRetried)
					done = true;
			}
		}
	}

	/**
	 * Any lookup failure is reported on standard error and yields null, leaving the slot empty so
	 * a later event tries again.
	 */
	private static RemoteEventService connect(String url) {
		RemoteEventService res = null;
		try {
			res = (RemoteEventService) Naming.lookup(url);
		} catch (Exception e) {
			System.err.println("Couldn't connect to event server at " + url);
			System.err.println(e.getMessage());
			res = null;
		}

		return res;
	}
}
