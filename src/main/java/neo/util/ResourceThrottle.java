package neo.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Limits how many operations run at once. checkout waits up to timeout ms for one of the
 * maxResources slots and returns a handle, or null when none became free; checkin gives the slot
 * back.
 */
public class ResourceThrottle {

    private int mMaxResources = 10;
    private long mTimeout = 30000;
    private String mOverloadMessage = "The system is overloaded, please try again later.";
    private final Set mHandles = new HashSet();

    public synchronized Object checkout(Object pLabel) {
        long end = System.currentTimeMillis() + mTimeout;
        while (mHandles.size() >= mMaxResources) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        // the handle is unique even when two callers pass equal labels
        Object handle = new Handle(pLabel);
        mHandles.add(handle);
        return handle;
    }

    public synchronized void checkin(Object pHandle) {
        if (mHandles.remove(pHandle)) {
            notify();
        }
    }

    public String getOverloadMessage() {
        return mOverloadMessage;
    }

    public long getTimeout() {
        return mTimeout;
    }

    /** How long checkout waits for a free slot, in milliseconds. */
    public void setTimeout(long pTimeout) {
        mTimeout = pTimeout;
    }

    private static class Handle {
        private final Object mLabel;

        Handle(Object pLabel) {
            mLabel = pLabel;
        }

        public String toString() {
            return String.valueOf(mLabel);
        }
    }
}
