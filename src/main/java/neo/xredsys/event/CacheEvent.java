package neo.xredsys.event;

import java.util.EventObject;

/**
 * Event carrying a cached element and its key. The source is the object that posted it, and a null
 * element or key is stored as given.
 */
public class CacheEvent extends EventObject {
	protected Object cacheElement=null;
	protected Object cacheKey=null;

	/**
	 * Creates a cache event.
	 *
	 * @param mOwnerObject The object that posted the event.
	 * @param element The newly cached element
	 */
	public CacheEvent(Object mOwnerObject, Object element, Object key) {
		super(mOwnerObject);
		this.cacheElement=element;
		this.cacheKey=key;
	}

	public Object getCacheElement() {
		return this.cacheElement;
	}

	public Object getCacheKey() {
		return this.cacheKey;
	}

	/**
	 * Only the element is included here; the key is left out.
	 */
	public String paramString() {
		return "cacheElement"+"="+this.cacheElement;
	}
}
