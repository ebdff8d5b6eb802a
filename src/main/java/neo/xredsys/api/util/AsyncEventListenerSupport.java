package neo.xredsys.api.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventListener;

import org.apache.log4j.Logger;

/**
 * Utility class supporting asynchronous event delivery to an {@link IOEventListener}.
 * This class of course does not permit failing and synchronizing handlers, but in
 * return allows you to get an event asap and deliver it to an event listener in
 * a new thread-context.
 * <p>To receive async events from services you can delegate an instance of this class to
 * receive the events in your constructor:
 * <pre>
 * class MyService implements IOService, IOEventListener {
 *     private AsyncEventListenerSupport mListener;
 *
 *     public MyService() {
 *         mListener = new AsyncEventListenerSupport(<i>this_implementation</i>);
 *     }
 *     public void startService() {
 *         IOAPI.getAPI().getEventManager().registerListener(mListener, <i>your_filters</i>);
 *     }
 *     public void stopService() {
 *         IOAPI.getAPI().getEventManager().unregisterListener(mListener);
 *     }
 *  }
 * </pre>
 */
public final class AsyncEventListenerSupport implements IOEventListener {
    protected final Logger mLogger = Logger.getLogger(getClass());
    private final IOEventListener mEventListener;
    /**
     * Worker thread owned by this instance; it holds only a weak reference back to it.
     */
    final WorkerThread mWorker;

    /**
     * Constructor, creates an async event listener for the specified event listener.
     * @param pEventListener the implementation which should receive the async calls.
     */
    public AsyncEventListenerSupport(IOEventListener pEventListener) {
        if (pEventListener == null) {
            throw new IllegalArgumentException("event listener == null");
        }
        // Must be assigned before the worker is built: the WorkerThread constructor names the
        // thread via getSimpleName, which reads mEventListener.
        mEventListener = pEventListener;

        mWorker = new WorkerThread(this);
        mWorker.start();
    }

    /**
     * Runs only once nothing else holds this object. The worker's weak reference has then cleared
     * too, so isRunning() turns false and the loop can end.
     */
    protected void finalize() throws Throwable {
        // Interrupt worker thread (it will die later ..)
        mWorker.interrupt();
        super.finalize();
    }

    /**
     * Enqueues the event and continues. You will get called later with
     * {@link IOEventListener#handleEvent(IOEvent)} (on another thread-context).
     * @param pEvent the event.
     */
    public final void handleEvent(IOEvent pEvent) {
        // Never blocks on the listener and never throws for it; handler failures show up only in
        // the worker's log.
        if (mLogger.isInfoEnabled())
            mLogger.info("Enqueueing event: " + pEvent);
        mWorker.enqueue(pEvent);
    }

    private void handleEventImpl(IOEvent pEvent) throws Exception {
        if (mLogger.isInfoEnabled())
            mLogger.info("Handling event: " + pEvent);
        mEventListener.handleEvent(pEvent);
    }

    /**
     * Class name without its package, e.g. neo.x.MyService gives MyService. A name with no dot is
     * returned whole.
     */
    private String getSimpleName() {
        String name = mEventListener.getClass().getName();
        int idx = name.lastIndexOf('.');
        if (idx >= 0) {
            name = name.substring(idx + 1);
        }
        return name;
    }

    // --------------------------------------------------------------------------------
    // Non public inner class...
    // --------------------------------------------------------------------------------
    static final class WorkerThread extends Thread {
        private final Logger mLogger;
        /**
         * Unbounded FIFO queue: events are delivered one at a time, in arrival order, on this
         * single thread.
         */
        private final List mEventQueue = new ArrayList();
        /**
         * Static nested class holding only a weak reference, so a waiting worker does not keep its
         * owner reachable.
         */
        private WeakReference mOwner;

        WorkerThread(AsyncEventListenerSupport pOwner) {
            if(pOwner == null){
                throw new IllegalArgumentException("owner == null");
            }
            setName(pOwner.getSimpleName() + "-WorkerThread");
            // Daemon, so a worker still waiting for events never keeps the JVM alive.
            setDaemon(true);
            setPriority(Thread.MIN_PRIORITY);
            mLogger = pOwner.mLogger;
            mOwner = new WeakReference(pOwner);
        }

        private AsyncEventListenerSupport getListener() {
            return (AsyncEventListenerSupport)mOwner.get();
        }

        public boolean isRunning() {
            return getListener() != null;
        }

        private void enqueue(IOEvent pEvent) {
            synchronized (mEventQueue) {
                mEventQueue.add(pEvent);
                mEventQueue.notifyAll();
            }
        }

        private IOEvent dequeue() {
            IOEvent event = null;
            try {
                synchronized (mEventQueue) {
                    while (mEventQueue.size() == 0) {
                        mEventQueue.wait();
                    }
                    event = (IOEvent)mEventQueue.remove(0);
                }
            }catch (InterruptedException ie) {
                // Someone wants us to die ...
                Thread.currentThread().interrupt();
            }
            // Null only when interrupted while waiting; the restored interrupt flag lets the
            // caller see the interruption.
            return event;
        }

        public void run() {
            while (isRunning()) {
                try {
                    IOEvent event = dequeue();
                    if(event != null){
                        // The listener may have been collected since isRunning() was checked. That
                        // failure, and any handler failure, is caught below so the loop keeps
                        // going.
                        getListener().handleEventImpl(event);
                    }
                } catch (Throwable t) {
                    // Do NOT allow ANY errors
                    mLogger.warn("Error while handling event: " + t);
                    if(mLogger.isDebugEnabled()){
                        mLogger.debug("", t);
                    }
                }
            }
        }
    } // End: inner class...
}
