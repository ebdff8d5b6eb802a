package neo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed mutex: one thread at a time holds the lock of a key; other keys are not blocked. The
 * lock is not reentrant.
 */
public class Mutex {

    /** key -> holding thread */
    private final Map mLocks = new HashMap();

    /**
     * Waits until the lock of pKey is free and takes it.
     */
    public synchronized void aquire(Object pKey) throws InterruptedException {
        while (mLocks.containsKey(pKey)) {
            wait();
        }
        mLocks.put(pKey, Thread.currentThread());
    }

    /**
     * Waits at most pTimeout ms for the lock of pKey. When it is still taken then, the lock is
     * not taken and InterruptedException is thrown, as for an interrupt.
     */
    public synchronized void aquire(Object pKey, long pTimeout) throws InterruptedException {
        long end = System.currentTimeMillis() + pTimeout;
        while (mLocks.containsKey(pKey)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new InterruptedException("Timed out after " + pTimeout + " ms waiting for lock " + pKey);
            }
            wait(left);
        }
        mLocks.put(pKey, Thread.currentThread());
    }

    public synchronized void release(Object pKey) {
        mLocks.remove(pKey);
        notifyAll();
    }
}
