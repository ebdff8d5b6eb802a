/*
 * Runs a loop that takes IOEvent objects off a queue it shares with a DynamoEventManager and asks
 * that manager to deliver each one to a remote target URL. Before each attempt, the target is
 * re-read from the manager's client configuration, when one exists. After a failed delivery,
 * events are dropped until the manager's retry threshold has passed.
 */
package neo.xredsys.api;

import com.fastcgi.SimpleQueue;
import neo.xredsys.services.cluster.ClientConfiguration;

import org.apache.log4j.Logger;

/**
* The RemoteEventThread class.
* 
* This class is used to collect events from DynamoEventManager and forward to the Event Server.
* 
* @see DynamoEventManager
* @see ClientConfiguration
*/

class RemoteEventThread extends Thread {
    
    DynamoEventManager eventManager;
    SimpleQueue eventQueue;
    boolean local = false;
    String remoteManager;
    Logger LOGGER = Logger.getLogger( RemoteEventThread.class );
    /**
     * Time in milliseconds of the last delivery that failed for good. It starts at 0, so the first
     * event is always tried.
     */
    private long mLastError=0;
    

    protected RemoteEventThread(String name, DynamoEventManager aEventManager,
            SimpleQueue aEventQueue, String remoteManagerURL) {
        super(name);
        this.eventManager = aEventManager;
        this.eventQueue = aEventQueue;
        this.remoteManager = remoteManagerURL;
    }

    public void run() {
        // keepRunning is checked only after dequeue returns or throws, so stopping the thread
        // depends on it being interrupted or on another event arriving.
        while (eventManager.keepRunning) {
            try {
                IOEvent lEvent = (IOEvent) eventQueue.dequeue();
                long retryTimeout = eventManager.getRetryThreshold();
                // For example, with a 5000 ms threshold and a failure at time T, an event taken at
                // T+2000 is discarded and the log says 2000ms ago, retry in 3000ms. The event is
                // not put back on the queue.
                if (System.currentTimeMillis() > mLastError+retryTimeout) {
                    // try to repost events
                    if( LOGGER.isInfoEnabled() ) LOGGER.info( "Distributing event " + lEvent + " to server "  + remoteManager );
                    if (getClientConfiguration() != null) {
                        getClientConfiguration().checkForNewConfiguration();
                        remoteManager = getClientConfiguration().getConnectionProperties().getProperty("EventManager");
                    }
                    // On failure, a new configuration is requested and delivery is tried once more
                    // with the refreshed target. Only a second failure, or a failure with no
                    // configuration, starts the drop window.
                    if (!eventManager.distributeEventRemotely(lEvent,remoteManager)) {
                        if( getClientConfiguration() != null ) {
                            getClientConfiguration().requestNewConfiguration();
                            remoteManager = getClientConfiguration().getConnectionProperties().getProperty("EventManager");
                            if( !eventManager.distributeEventRemotely( lEvent, remoteManager ) ) {
                                mLastError = System.currentTimeMillis();
                            }
                        } else {
                            mLastError = System.currentTimeMillis();
                        }
                    }    
                } else {
                    LOGGER.info( "Dropping event. Last event failed " + (System.currentTimeMillis()-mLastError)+"ms ago. Retry in "+(retryTimeout-(System.currentTimeMillis()-mLastError))+"ms." );
                }
            } catch (InterruptedException ie) {
                if (eventManager.keepRunning)
                    LOGGER.warn( "Thread interrupted while waiting for event.");
                else
                    LOGGER.info("Stopping Remote Event Thread");
            } catch (Throwable t) {
                LOGGER.error("Event mechanism caught unhandled exception: "+t);
                LOGGER.debug("Stack trace:", t);
            }
        }
    }


    /**
     * Looks the configuration up on the manager each time, so callers above check it for null
     * before every use.
     */
    public ClientConfiguration getClientConfiguration() {
        return eventManager.getClientConfiguration();
    }


}
