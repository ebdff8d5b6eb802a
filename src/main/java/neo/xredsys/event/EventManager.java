/*
 * Queues cache events and hands them to one notifier thread, which delivers each event to the
 * registered cache listeners. postEvent appends under the manager's lock and wakes waiters, and
 * removeHead blocks on that same lock until the queue holds something. Delivery is therefore
 * first-in first-out and runs on the notifier thread, not on the thread that posts.
 */
package neo.xredsys.event;

import java.util.ArrayList;

import neo.xredsys.content.AbstractManager;

public class EventManager extends AbstractManager {

	ArrayList mCacheListeners = new ArrayList();

	protected NotifierThread mNotifier;
	private ArrayList mEventQueue;

	/**
	 * Starts the notifier at once, so it is already waiting in removeHead before the first event
	 * is posted.
	 */
	public EventManager() {
		this.mEventQueue=new ArrayList();
		this.mNotifier=new NotifierThread(this);
		this.mNotifier.setName("CacheListenerNotifier");
		this.mNotifier.start();
	}

	private synchronized void insertAtTail(CacheEvent event) {
		this.mEventQueue.add(event);
		notifyAll();
	}

	public synchronized CacheEvent removeHead() {
		CacheEvent event=null;
		// Loops rather than testing once, so a wakeup that finds the queue empty goes back to
		// waiting.
		while (this.mEventQueue.size()<=0) {
			try {
				wait();
			} catch (InterruptedException mInterruptedException) {
			}
		}
		try {
			event=(CacheEvent)this.mEventQueue.remove(0);
		} catch (IndexOutOfBoundsException ioobe) {
			logError("Error in EventManager: Element does not exist [eventQueue.firstElement]",ioobe);
		}
		return event;
	}

	/**
	 * Posts an event.
	 *
	 * @param pEvent The event to be posted
	 */
	public void postEvent(CacheEvent pEvent) {
		if(isLoggingDebug()) {
			logDebug("Posting event");
		}
		insertAtTail(pEvent);
	}

	public synchronized void addCacheListener(CacheListener cachelistener) {
		this.mCacheListeners.add(cachelistener);
	}

	public synchronized void removeCacheListener(CacheListener cachelistener) {
		this.mCacheListeners.remove(cachelistener);
	}
}
