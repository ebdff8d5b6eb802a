package neo.util;

import com.fastcgi.SimpleQueue;

/**
 * Pool of reusable resources such as directory contexts. A resource taken from the pool is
 * checked before it is handed out; a bad one is destroyed and a new one created. The pool never
 * waits: when it is empty a new resource is created.
 */
public abstract class ResourcePool {

    /** The idle resources. */
    protected SimpleQueue mQueue = new SimpleQueue();

    /** A new resource, or null when none can be made. */
    public abstract Object createResource();

    public abstract void destroyResource(Object pResource);

    /** True when the resource can still be used. */
    public abstract boolean checkResource(Object pResource);

    /**
     * An idle resource that passes checkResource, else a new one (null when none can be made).
     */
    public Object getResource() {
        while (true) {
            Object resource = null;
            synchronized (mQueue) {
                if (mQueue.getSize() == 0) {
                    return createResource();
                }
                try {
                    resource = mQueue.dequeue();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return createResource();
                }
            }
            if (checkResource(resource)) {
                return resource;
            }
            destroyResource(resource);
        }
    }

    /**
     * Gives a resource back to the pool; null is ignored.
     */
    public void putResource(Object pResource) {
        if (pResource != null) {
            mQueue.enqueue(pResource);
        }
    }
}
