package neo.xredsys.api;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import neo.dynamo.IOGenericRMIService;
import com.fastcgi.SimpleQueue;
import neo.util.StringUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.util.bus.Terminal;
import neo.xredsys.services.cluster.ClientConfiguration;

/**
 * It is very important that the classes implementing event listeners
 * are fast. They are run by one of the EventManager's controlled threads
 * and must finish their event handling prior to the other listeners.
 */
public class DynamoEventManager extends IOGenericRMIService
    implements EventManager, RemoteEventService {

	public static final int MINIMUM_PING_TIME = 200;
	
	public String getRevision() {
        return "$Revision$";
    }

    final Map res =
        new Hashtable();
    DoubleLinkedList        localEventQueue;
    DoubleLinkedList        remoteEventQueue;
    Hashtable               listenersHash;
    DoubleLinkedList        listenersList;
    boolean                 keepRunning;

    int numberOfLocalEventThreads; //Number of local event threads to start
    DynamoEventThread[] localThreads;
    DynamoEventThread remoteQueueDispatcher;
    String[] remoteManagers;	//List of lookup urls of the remote managers
    RemoteEventThread[] remoteThreads; //Threads which feed events to the
                                       //remote managers.
    SimpleQueue[] remoteQueues;

    //Holds the client mode configuration. or null when in normal mode.
    private ClientConfiguration mClientConfiguration;

    private RemotePingThread mRemotePingThread;

    private int mPingTime = 0;

    /**
     * The event's sequence number. it's only used at
     * informative purpose.
     */
    private long           mEventSerialno = 0;
    private final Object   mEeventSerialMutex = new Object();

    private long mThreshold = 10000;

    /**
     * Constructor for DynamoEventManager
     *
     * @exception RemoteException - if new IOGenericRMIService fails
     */
    public DynamoEventManager()
        throws RemoteException {
        localThreads = null;
        remoteThreads = null;
        remoteQueueDispatcher = null;
        keepRunning = true;
        numberOfLocalEventThreads = 4;
        
        localEventQueue = new DoubleLinkedList();
        remoteEventQueue = new DoubleLinkedList();
        listenersHash = new Hashtable();
        listenersList = new DoubleLinkedList();
    }

    public void doStartService() {
        doStartThreads();
        doRegisterComponentBus();
    }

    public void doStopService() {
        doStopThreads();
    }

    /**
     * registerListener method inherited from EventManager.
     * Adds the listener and filter to the list of listeners
     * to be notified of Events.
     *
     * @param  listener IOEventListener to add
     * @param  filter   IOEventFilter to add
     * @exception IllegalArgumentException when passed null parameters
     */
    public void registerListener(IOEventListener listener, IOEventFilter filter) throws IllegalArgumentException {
        if ((listener == null) || (filter == null)) {
            throw new IllegalArgumentException("null parameters to registerListener");
        }

        // Check to see if the hash table already has an entry for this
        // listener.
        // If so, simply update the filter.

        if (listenersHash.get(listener) != null) {
            ListenerElement element = (ListenerElement)listenersHash.get(listener);
            element.setFilter(filter);
            if ( isLoggingDebug() )
            	logDebug("Changed filter for listener (" + listener.getClass().getName() + ")");
        } else {
            ListenerElement element = new ListenerElement(listener, filter);

            synchronized (listenersList) {
                listenersHash.put(listener, element);
                listenersList.insertAtTail(element);
            }
            if ( isLoggingDebug() )
            	logDebug("Added listener (" + listener.getClass().getName() + ")");
        }
    }

    // registerListener

    /**
     * unregisterListener method inherited from EventManager.
     * Removes the listener
     *
     * @param listener IOEventListener to remove
     */
    public void unregisterListener(IOEventListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("null parameter to unregisterListener");
        }

        // First, grab the list element
        ListenerElement element = (ListenerElement)listenersHash.get(listener);

        // Found in hash table?
        if (element != null) {

            // Remove from hash table and list
            synchronized (listenersList) {
                listenersHash.remove(listener);
                listenersList.remove(element);
            }
            if ( isLoggingDebug() )
            	logDebug("Removed listener (" + listener.getClass().getName() + ")");
            return;
        }
        if ( isLoggingDebug() )
        	logDebug("unregisterListener called with object not registered as listener (" + listener.getClass().getName() + ")");
    }

    /**
     * Returns the set of all registered listeners.
     */
    public Set getListenersHash() {
        return listenersHash.keySet();
    }

    public int getNumberOfLocalEventThreads() {
        return numberOfLocalEventThreads;
    }

    public void setNumberOfLocalEventThreads(int n) {
        numberOfLocalEventThreads = n;
    }

    public int getNumberOfRemoteEventThreads() {
        return (remoteThreads == null ? 0 : remoteThreads.length);
    }

    public int getNumberOfRemoteEventQueues() {
        return (remoteQueues == null ? 0 : remoteQueues.length);
    }

    public String[] getRemoteManagers() {
        return remoteManagers;
    }

    public synchronized void setRemoteManagers(String[] remoteManagers) {
        this.remoteManagers = remoteManagers;
    }

    /**
     * Sets the retry threshold.
     *
     * @param pThreshold the retry threshold
     **/
    public void setRetryThreshold(long pThreshold) {
    	mThreshold = pThreshold;
    }

    public long getRetryThreshold() {
    	return mThreshold;
    }

    /**
     * Convenience method to get single object from key
     */
    private IOObject getObject(int type, int id, int pubId) throws PersistentStoreException, NoSuchObjectException {
        return IOAPI.getAPI().getObjectLoader().getObject(type, id, pubId);
    }

    /**
     * Method to get array of IOObjects, given arrays of object types
     * and ids.
     */
    private IOObject[] getObjects(int[] type, int[] id, int pubId) throws PersistentStoreException, NoSuchObjectException {
        if ((id == null) || (type == null)) {
            return new IOObject[0];
        }

        // Allocate result and get length of resulting array
        int len = id.length;

        if (type.length < len) {
            len = type.length;
        }

        IOObject[] result;

        result = new IOObject[len];

        for (int i = 0;i < len;i++) {
            result[i] = getObject(type[i], id[i], pubId);
        }

        return result;
    } // getObjects

    /**
     * Method to get array of IOHashKeys, given arrays of object types
     * and ids.
     */
    private IOHashKey[] getObjectKeys(int[] type, int[] id, int pubId) {
        if ((id == null) || (type == null)) {
            return new IOHashKey[0];
        }

        // Allocate result and get length of resulting array
        int len = id.length;

        if (type.length < len) {
            len = type.length;
        }

        IOHashKey[] result;

        result = new IOHashKey[len];

        for (int i = 0;i < len;i++) {
            result[i] = new IOHashKey(type[i], id[i], pubId);
        }

        return result;
    } // getObjectKeys

    /**
     * Receives and redistributes an object event generated on another server.
     */
    public void sendObjectEvent(int eventType, int pubId, int type, int id, HashMap pMap) throws RemoteException {
        if ( isLoggingDebug() )
        	logDebug("Incoming remote event: ObjectEvent: serialNo=" + (pMap!=null ? pMap.get("serialNo") : "none") +  " eventType=" + eventType + " object=" + object(type,id,pubId) );
        try{
        	IOEvent event = new IOEvent(this, eventType,new IOHashKey(type, id, pubId), IOEvent.ORIGIN_REMOTE);
        	event.setParameter(pMap);
        	postEvent(event, true, false);
        }
        catch(Exception e){
        	if ( isLoggingError() )
        		logError("Couldn't generate event. Invalid data: eventType=" + eventType + " object=" + object(type,id,pubId));
        	if ( isLoggingDebug() )
        		logDebug("Stack trace: " , e);
        }
    } // sendObjectEvent

    /**
     * Receives and redistributes an object event generated on another server.
     */
    public void sendObjectEvent(int eventType, int pubId, int[] type, int[] id, HashMap pMap)
        throws RemoteException {
    	if ( isLoggingDebug() )
    		logDebug("Incoming remote event: ObjectEvent: eventType=" + eventType + " objects=" + objectList(type,id,pubId) );
    	try{
    		IOEvent event = new IOEvent(this, eventType ,getObjectKeys(type, id, pubId), IOEvent.ORIGIN_REMOTE );
        	event.setParameter(pMap);
        	postEvent(event, true, false);
    	}
    	catch(Exception e){
        	if ( isLoggingError() )
        		logError("Couldn't generate event. Invalid data: eventType=" + eventType + " objects=" + objectList(type,id,pubId));
        	if ( isLoggingDebug() )
        		logDebug("Stack trace: " , e);
    	}
    } // sendObjectEvent

    /**
     * Receives and redistributes a relation event generated on another server.
     */
    public void sendRelationEvent(int eventType, int pubId, int type1, int id1, int type2, int id2, HashMap pMap) throws RemoteException {
    	if(isLoggingDebug()){

    		if ( isLoggingDebug() )
    			logDebug("Incoming remote event: RelationEvent: serialNo=" + (pMap!=null ? pMap.get("serialNo") : "none") + " eventType=" + eventType +
        		" object1=" + object(type1,id1,pubId) +
        		" object2=" + object(type2,id2,pubId));	
    		
    		logDebug("Incoming remote event: RelationEvent: eventType=" + eventType +
            		" object1=" + object(type1,id1,pubId) +
            		" object2=" + object(type2,id2,pubId));
    	}
    	
    	try{
			 IOEvent event = new IOEvent(this, eventType,new IOHashKey(type1, id1,
			 pubId), new IOHashKey(type2, id2, pubId), IOEvent.ORIGIN_REMOTE);

	        event.setParameter(pMap);
	        postEvent(event, true, false);
    	}
    	catch(Exception e){
        	if ( isLoggingError() )
        		logError("Couldn't generate event. Invalid data: eventType=" + eventType +
                		" object1=" + object(type1,id1,pubId) +
                		" object2=" + object(type2,id2,pubId));
        	if ( isLoggingDebug() )
    			logDebug("Stack trace: " , e);    					
    	} 
    } // sendRelationEvent

    /**
     * Receives and redistributes a relation event generated on another server.
     */
    public void sendRelationEvent(int eventType, int pubId, int[] type1, int[] id1, int type2, int id2, HashMap pMap) throws RemoteException {
    	if(isLoggingDebug())
    		logDebug("Incoming remote event: RelationEvent: eventType=" + eventType +
    	      		" objects1=" + objectList(type1,id1,pubId) +
                	" object2=" + object(type2,id2,pubId));

    	try{
    		IOEvent event = new IOEvent(this, eventType,getObjectKeys(type1, id1, pubId), new IOHashKey(type2, id2, pubId), IOEvent.ORIGIN_REMOTE);

    		event.setParameter(pMap);
    		postEvent(event, true, false);
    	}
    	catch(Exception e){
    		if ( isLoggingError() )
    			logError("Couldn't generate event. Invalid data: eventType=" + eventType +
    					" object1=" + objectList(type1,id1,pubId) +
    					" objects2=" + object(type2,id2,pubId));
    		if ( isLoggingDebug() )
    			logDebug("Stack trace: " , e);    					
    	}
    } // sendRelationEvent

    private String objectList(int[] type, int[] id, int pubId){
		if((type == null)||(id == null)){
			return "[]";
		}
		
		if(type.length != id.length)
			return "[invalid objects]";
		
		StringBuffer sb = new StringBuffer("[");
		for(int i = 0; i<type.length; i++){
			sb.append(object(type[i],id[i],pubId));
			if(i!=type.length-1) sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
    }

    private String object(int type, int id, int pubId){
    	return "(type=" + type + ", id="+ id + ", pubId=" + pubId + ")";
    }

    /**
     * postEvent method inherited from EventManager
     *
     * Note: now also used by ComponentBus for remote events
     *
     * @param event   with everything we want to transmit
     * @param locally if the event should be distributed locally
     * @param remotely if the event should be distributed to the remote servers
     *
     **/
    public void postEvent(IOEvent event, boolean locally, boolean remotely) {
    	if(EventManager.eventSource.get() != null) event.setSource(EventManager.eventSource.get());

        // If it'll be an outgoing event, we'll attach a server ID
    	// On some occasion we want to exclude the ping.
    	//
        if (remotely &&
        		!"true".equals(event.getParameter("neo.xredsys.services.cluster.ping"))) { //Don't add a serial number if it's a ping.
        	StringBuffer serialNo = new StringBuffer();
        	if(System.getProperty("drasatia.server") != null){
        		serialNo.append(System.getProperty("drasatia.server"));
        		serialNo.append("_");        		
        	}
        	else{
        		serialNo.append("null_");
        	}
        	synchronized(mEeventSerialMutex){ serialNo.append(++mEventSerialno); }
        	event.setParameter("serialNo",  serialNo.toString() );
        }

        if (locally) {
        	try{
        		IOAPI.getAPI().handleEvent(event);
        	}
        	catch(Exception e){
        		if ( isLoggingError() )
        			logError("Internal messaging error in IOAPI. Turn on debug to see exception.");
        		if ( isLoggingDebug() )
        			logDebug("Stack trace: ", e);        			
        	}
        	EventQueueElement element = new EventQueueElement(event);

            synchronized (localEventQueue) {
                localEventQueue.insertAtHead(element);
                localEventQueue.notify();
            }
        }

        if (remotely && (remoteThreads == null || remoteThreads.length > 0)) {
            EventQueueElement element = new EventQueueElement(event);

            synchronized (remoteEventQueue) {
                remoteEventQueue.insertAtHead(element);
                remoteEventQueue.notify();
            }
        }
    } // postEvent

    /**
     * postEvent method inherited from EventManager
     */
    public void postEvent(IOEvent event) {
        postEvent(event, true, true);
    } // postEvent

    /**
     * Creates threads used for processing incoming and outgoing events.
     */
    public synchronized void doStartThreads() {
    	if(getPingTime() >= MINIMUM_PING_TIME){
    		mRemotePingThread = new RemotePingThread(this);
    		mRemotePingThread.start();
    	}
    	keepRunning = true;
        localThreads =
            new DynamoEventThread[numberOfLocalEventThreads];

        for (int i = 0;i < numberOfLocalEventThreads;i++) {
        	String name = "ECE LocalEventThread " + i;
            localThreads[i] =
                new DynamoEventThread(name, this, localEventQueue,
                                      true);

            localThreads[i].start();
        }

        if ( getClientConfiguration() != null)
        	remoteQueues = new SimpleQueue[1];
        else
        	remoteQueues = new SimpleQueue[remoteManagers == null ? 0 : remoteManagers.length];

        for (int i = 0;i < remoteQueues.length;i++) {
            remoteQueues[i] = new SimpleQueue();
        }

        remoteThreads = new RemoteEventThread[remoteQueues.length];

        if ( getClientConfiguration() != null ){
        	remoteThreads[0] = new RemoteEventThread("ECE RemoteEventThread [Client Configuration]", this, remoteQueues[0], "");
        	remoteThreads[0].start();
        }
        else{
	        for (int i = 0;i < remoteThreads.length;i++) {
	            String name = "ECE RemoteEventThread [" + remoteManagers[i] + "]";
	            remoteThreads[i] = new RemoteEventThread(name,this,remoteQueues[i], remoteManagers[i]);
	            remoteThreads[i].start();
	        }
        }

        if (remoteThreads.length > 0) {
            remoteQueueDispatcher =
                new DynamoEventThread("ECE RemoteEventThread dispatcher", this, remoteEventQueue,
                                      false);

            remoteQueueDispatcher.start();
        }
    }

    /**
     * Stops local and remote event threads and cleans up.
     */
    public synchronized void doStopThreads() {
        keepRunning = false;

        synchronized (localEventQueue) {
            localEventQueue.notifyAll();
        }

        synchronized (remoteEventQueue) {
            remoteEventQueue.notifyAll();
        }

        // Interrupt all remote event threads
        if (remoteThreads != null) {
            for (int i = 0;i < remoteThreads.length;i++) {
                remoteThreads[i].interrupt();
            }
        }
        if(mRemotePingThread != null){
        	mRemotePingThread.interrupt();
        	mRemotePingThread = null;
        }
    } // doStopThreads

    public int getBacklog() {
        int backlog = 0;

        for (int i = 0;i < remoteQueues.length;i++) {
            backlog += remoteQueues[i].getSize();
        }

        return backlog;
    }

    /**
     * This is the main loop executed by the dispatching threads. It will pick up
     * new events from the event queue and distribute them. An Event Listener
     * thread will pick up events and distribute them to local listeners and put them in remote queues
     * which are emptied by the remote event threads.
     *
     * @param	eventQueue the event queue to poll
     * @param	local true if events should be distributed locally
     *					false if events should be distributed remotely
     */
    protected void eventQueueLoop(DoubleLinkedList eventQueue,
                                  boolean local) {
    	if ( isLoggingDebug() )
    		logDebug("Thread \"" + Thread.currentThread().getName() + "\" entered the eventQueueLoop. mode is " + (local?"local":"remote"));
        try {
            // Keep polling as long as there's something in the queue
            if (keepRunning) {
                while (pollEventQueue(eventQueue, local)) {
                    ;
                }
            }

            // Main loop
            while (keepRunning) {
                if ( isLoggingDebug() )
                	logDebug("Thread \"" + Thread.currentThread().getName() + "\" going to sleep");

                try {
                    synchronized (eventQueue) {
                        eventQueue.wait();
                    }
                } catch (InterruptedException ie) {
                }

                if ( isLoggingDebug() )
                	logDebug("Thread \"" + Thread.currentThread().getName() + "\" woke up");

                // Poll repeatedly as long as there's something in the queue
                while (pollEventQueue(eventQueue, local)) {
                    ;
                }
            }
        } catch (Throwable t) {
            logError("Exception caught in event queue loop:" + t);
            logDebug("Stack Trace:",t);
        }

        if ( isLoggingDebug() )
        	logDebug("Thread \"" + Thread.currentThread().getName() + "\" exiting main loop");
    }

    protected void localEventQueueLoop() {
        eventQueueLoop(localEventQueue, true);
    }

    protected void remoteEventQueueLoop() {
        eventQueueLoop(remoteEventQueue, false);
    }

    /**
     *
     * @param eventQueue the event queue to poll
     * @param local true if events should be distributed locally
     *              false if events should be distributed remotely
     * @return true if there was an event in the queue
     */
    protected boolean pollEventQueue(DoubleLinkedList eventQueue,
                                     boolean local) {
        EventQueueElement element = null;

        synchronized (eventQueue) {
            element = (EventQueueElement)eventQueue.removeFromTail();
        }

        if (element != null) {
            IOEvent event = element.getEvent();

            if (local) {
            	if ( isLoggingDebug() )
            		logDebug("Thread \"" + Thread.currentThread().getName() + "\" distributing event locally");
                distributeEventLocally(event);
            } else {
            	if ( isLoggingDebug() )
            		logDebug("Thread \"" + Thread.currentThread().getName() + "\" distributing event remotely");
                placeEventInRemoteQueues(event);
            }

            return true;
        }

        return false;
    }

    /**
     * Distributes a given event to all listeners which are not filtered
     * out by their IOEventFilters.
     * This method is typically called by one of the Event Listener threads.
     * @param event IOEvent to distribute
     */
    protected void distributeEventLocally(IOEvent event) {
        ListenerElement element = (ListenerElement)listenersList.getHead();

        while (element != null) {
            IOEventListener listener = element.getListener();
            IOEventFilter   filter   = element.getFilter();

            try {
                if (filter.acceptEvent(event)) {
                    if ( isLoggingDebug() )
                    	logDebug("Filter accepted event to " + listener);
                    listener.handleEvent(event);
                } else {
                    if ( isLoggingDebug() )
                    	logDebug("Filter stopped event to " + listener);
                }
            } catch (Throwable exception) {
            	if ( isLoggingWarning() ){
	                logWarning("Error when sending event to " + listener + ": " + exception);
	                logDebug("Stack trace: " , exception);
            	}
            }

            // Move on to next listener
            synchronized (listenersList) {
                element = (ListenerElement)element.getNext();
            }
        }
    }

    /**
     * Places an event into all remote public queues.
     * This method is typically called by one of the Event Listener threads.
     * @param event IOEvent to distribute
     */
    protected void placeEventInRemoteQueues(IOEvent event) {
        for (int i = 0;i < remoteQueues.length;i++) {
            remoteQueues[i].enqueue(event);
        }
    }

    /**
     * Distributes a given event to a remote IO Manager.
     * This method is typically called by one of the remote event threads.
     * The method will try to establish a connection to a remote server once
     * and retry sending if it fails.
     * @param event IOEvent to distribute
     * @return <code>true</code> if successful
     */
    protected boolean distributeEventRemotely(IOEvent event, String remoteManagerUrl ) {

    	if(StringUtil.isEmpty(remoteManagerUrl)){
    		if ( isLoggingInfo() )
    			logInfo("Unable to distribute event remotely to empty remote manager URI (" + remoteManagerUrl + ")");
    		return false;
    	}

        boolean success = false;

        try {
            boolean   done           = false;
            boolean   connectRetried = false;
            RemoteEventService remoteManager = null;
            while (!done) {
            	remoteManager = (RemoteEventService)res.get(remoteManagerUrl);
            	// Trying to connect?
                synchronized (this) {
                	if(res.get(remoteManagerUrl) == null){
                		remoteManager = connect(remoteManagerUrl);
                		if(remoteManager != null) res.put( remoteManagerUrl, remoteManager );
                		connectRetried = true;
                	}
                }
                
                if (remoteManager != null) {
                    try {
                        // Transmit the event
                        // TODO: Should be possible to combine the various transmitEvent() methods
                        if (event.isRelationEvent()) {
                            if (event.isRelationMultiple()) {
                                remoteManager.sendRelationEvent(event.getType(),
                                		event.getObjectKey().getPublicationId(),
                                		event.getObjectTypes(), event.getObjectIds(),
                                                                event.getRelationObjectKey().getObjectType(),
                                                                event.getRelationObjectKey().getObjectId(),
                                                                event.getParameter());
                            } else {
                                remoteManager.sendRelationEvent(event.getType(),
                                		event.getObjectKey().getPublicationId(),
                                		event.getObjectKey().getObjectType(),
                                                                event.getObjectKey().getObjectId(),
                                                                event.getRelationObjectKey()
                                                                .getObjectType(),
                                                                event.getRelationObjectKey()
                                                                .getObjectId(),
                                                                event.getParameter());

                    			if ( isLoggingDebug() )
                    				logDebug("Outgoing remote event: RelationEvent: serialNo=" + (event.getParameter("serialNo")!=null ? event.getParameter("serialNo") : "none") + " eventType=" + event.getType() +
                                			" object1=" + event.getObjectKey() +
                                			" object2=" + event.getRelationObjectKey() + " to " + remoteManagerUrl );
                            }
                        } else {
                            if (event.isMultiple()) {
                                remoteManager.sendObjectEvent(event.getType(),
                                		event.getObjectKeys()[0].getPublicationId(),
                                		event.getObjectTypes(),
                                                              event.getObjectIds(),event.getParameter());
                            } else {
                                remoteManager.sendObjectEvent(event.getType(),
                                		event.getObjectKey().getPublicationId(),
                                		event.getObjectKey().getObjectType(),
                                                              event.getObjectKey().getObjectId(), event.getParameter());

                                if ( isLoggingDebug() ){
                                	if("true".equals(event.getParameter("neo.xredsys.services.cluster.ping")) ){
                                		logDebug(remoteManagerUrl + ": Outgoing ping");
                                	}
                                	else{
                                		logDebug("Outgoing remote event: ObjectEvent: serialNo=" + (event.getParameter("serialNo")!=null ? event.getParameter("serialNo") : "none") + " eventType=" + event.getType() + " object=" + event.getObjectKey() + " to " + remoteManagerUrl);
                                	}
                                }
                            }
                        }
                        done    = true;
                        success = true;
                    } catch (RemoteException re) { // thrown only when the server is down or something like that.
                        if ( isLoggingWarning() ){
                            logWarning("Couldn't send event to " + remoteManagerUrl + ": " + re);
                            logDebug("Stack Trace: ",re);
                        }

                        if( isLoggingDebug() )
                        	logDebug("", re);

                        // Couldn't connect to server. Try to reconnect once.
                        remoteManager           = null;
                        res.remove(remoteManagerUrl);
                    }
                    catch(Exception exception) { //Something else went wrong, we don't need connect and just drop the event.
                        if ( isLoggingError() ) {
                            logError("Error when sending event to "
                                     + remoteManagerUrl + ": " + exception);
                            logDebug("Event: " + event);
                            logDebug("Stack trace: " , exception);
                        }
                        done = true;
                    }
                } else {
                	if( isLoggingInfo() ){
                        logInfo("Event could not be sent to server " + remoteManagerUrl + "; Event dropped. Remote server is probably down.");
                        logDebug("Event: " + event);
                	}
                }

                if (connectRetried) {
                    done = true;
                }
            }
        } catch (Throwable t) {
            if ( isLoggingError() ) {
                logError("Error when sending event to " + remoteManagerUrl + ": " + t);
                logDebug("Stack trace: " , t);
            }
        }

        return success;
    } // distributeEventRemotely

    private static RemoteEventService connect( String url ){
        RemoteEventService res = null;
        try {
            res = (RemoteEventService)Naming.lookup(url);
        } catch (Exception e) {
            cat.warn("Couldn't connect to event server at " + url + ". " +
                     e.getMessage());
            if ( cat.isDebugEnabled() )
                cat.debug("", e);

            res = null;
        }
        return res;
    }

    /**
     * Register listener and terminal needed for supporting ComponentBus in
     * a clustered environment for passing messages between servers.
     */
    protected void doRegisterComponentBus() {
        BusEventListener listener = new BusEventListener();
        registerListener(listener, listener);

        // This terminal will receive all ComponentBus payloads and send them
        // to all remote servers.
        Terminal t = new RemoteTerminal();
        ComponentBus.getInstance().registerTerminal(t);
    }

    /**
     * Rebroadcasts payload from remote server to all local terminals
     */
    public static class BusEventListener implements IOEventListener, IOEventFilter {
        /*
         * (non-Javadoc)
         * @see neo.xredsys.api.IOEventFilter#acceptEvent(neo.xredsys.api.IOEvent)
         */
        public boolean acceptEvent(IOEvent event) {
            return ((event.getOrigin() == IOEvent.ORIGIN_REMOTE) &&
                    StringUtil.getBoolean((String)event.getParameter("neo.util.bus.ComponentBus")));
        }

        /*
         * (non-Javadoc)
         * @see neo.xredsys.api.IOEventListener#handleEvent(neo.xredsys.api.IOEvent)
         */
        public void handleEvent(IOEvent event) {
            String type = (String)event.getParameter("neo.util.bus.ComponentBus.type");
            int publicationId = 0;
            if (event.getObjectKey() != null) {
                publicationId = event.getObjectKey().getPublicationId();
            }
            Properties props = (Properties)event.getParameter("neo.util.bus.ComponentBus.properties");
            if (props == null) {
                props = new Properties();
            }
            props.put("neo.util.bus.ComponentBus.remote", "true");

            if (StringUtil.isEmpty(type)) { // don't let bogus event's stop the show!
            	return;
            }

            if ( DynamoEventManager.cat.isInfoEnabled() )
            	DynamoEventManager.cat.info("Distributing payload from remote server to local terminals");
            Payload payload = new Payload(type, publicationId, props);
            if ( DynamoEventManager.cat.isDebugEnabled() )
            	DynamoEventManager.cat.debug(payload);
            ComponentBus.getInstance().distributePayload(payload);
        }
    }

    /**
     * Rebroadcasts payload from all local terminals to remote servers
     * If the payload already was a remote event, it won't be copied to any
     * remote server.
     */
    public class RemoteTerminal implements Terminal {

        private String mTerminalId;

        /*
         * (non-Javadoc)
         * @see neo.util.bus.Terminal#acceptPayload(neo.util.bus.Payload)
         */
        public void acceptPayload(Payload pPayload) {

            // Don't resend the payload if it came remotely
            boolean isRemoteEvent = StringUtil.getBoolean(pPayload.getAttribute("neo.util.bus.ComponentBus.remote"));
            if (isRemoteEvent) {
                return; // Don't let infinite events happen
            }

            Properties props = new Properties();
            Iterator i = pPayload.getAttributeNames().iterator();
            while (i.hasNext()) {
                String name = (String)i.next();
                props.setProperty(name, pPayload.getAttribute(name));
            }
            // The event carries no real object; a fixed placeholder key is used.
            IOHashKey key = new IOHashKey(0,
                    11, pPayload.getPublicationId());
            IOEvent event = new IOEvent(this, IOEvent.OBJECT_STATE_CHANGED, key);
            event.setParameter("neo.util.bus.ComponentBus", "true");
            event.setParameter("neo.util.bus.ComponentBus.properties", props);
            event.setParameter("neo.util.bus.ComponentBus.type", pPayload.getType());
            postEvent(event, false, true);
        }


        /*
         * (non-Javadoc)
         * @see neo.util.bus.Terminal#setTerminalId(java.lang.String)
         */
        public void setTerminalId(String pTerminalId) {
            mTerminalId = pTerminalId;
        }


        /*
         * (non-Javadoc)
         * @see neo.util.bus.Terminal#getTerminalId()
         */
        public String getTerminalId() {
            return mTerminalId;
        }


        /*
         * (non-Javadoc)
         * @see neo.util.bus.Terminal#getName()
         */
        public String getName() {
            return "Remote Terminal for this machine";
        }
    }
    
    public void setClientConfiguration(ClientConfiguration pClientConfiguration) {
        this.mClientConfiguration = pClientConfiguration;
    }
    
    public ClientConfiguration getClientConfiguration() {
        return this.mClientConfiguration;
    }

    public void setPingTime(int pPingTime) {
    	if(pPingTime <= 0)
    		mPingTime = 0;
    	else if(pPingTime < MINIMUM_PING_TIME)
    		mPingTime = MINIMUM_PING_TIME;
    	else
    		mPingTime = pPingTime;
    }

	public int getPingTime() {
		return mPingTime;
	}

	public String ping(){
		try{
			IOHashKey key = new IOHashKey(0, 11, 0);
	        IOEvent event = new IOEvent(this, IOEvent.OBJECT_STATE_CHANGED, key);
	        event.setParameter("neo.xredsys.services.cluster.ping", "true");
	        postEvent(event, false, true);
	        return "Pinged server.";
		}
		catch(Exception e){
			return "An exception occured while posing the event: " + e;
		}
	}

	static class RemotePingThread extends Thread{
		private final DynamoEventManager manager;
		public RemotePingThread(DynamoEventManager manager){
			super("ECE Cluster Ping");
			this.manager = manager;
		}

		public void run(){
			try{
				manager.logInfo("The Remote Event Manager ping thread was started.");
				while( manager.getPingTime() >= MINIMUM_PING_TIME ){
					manager.ping();
					sleep(manager.getPingTime());
				}
			}
			catch(InterruptedException e){
				manager.logInfo("The Remote Event Manager ping thread was interrupted.");
			}
			finally{
				manager.logWarning("The Remote Event Manager ping thread has stopped.  You should start it to ensure that the server is continually in contact with the other servers..");
			}
		}
	}
}
