/*
 * Runs forever, taking each event from the manager's queue and calling every listener in turn. It
 * works on a copy of the listener list, so listeners added or removed during delivery affect only
 * later events.
 */
package neo.xredsys.event;

import java.util.ArrayList;

public class NotifierThread extends Thread {

	private boolean mReady;
	private EventManager mManager;
	private CacheEvent mEvent;

	public NotifierThread(EventManager pManager) {
		this.mManager=pManager;
	}

	public void run() {
		while (true) {
			try {
				CacheEvent event=this.mManager.removeHead();
				ArrayList listeners=(ArrayList)this.mManager.mCacheListeners.clone();
				for (int i=0;i<listeners.size();i++) {
					CacheListener listener = (CacheListener)listeners.get(i);
					listener.updateCache(event);
				}
			} catch (Exception e) {
				// An exception from one listener is logged and ends delivery of that event to the
				// rest, but the loop goes on with later events.
				if (this.mManager.isLoggingError()) {
					this.mManager.logError("Error while serving events.",e);
				}
			}
		}
	}

}
