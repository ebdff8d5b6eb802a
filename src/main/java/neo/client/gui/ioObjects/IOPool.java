/*
 * Generic cache entry whose attributes live in its own HashMap, read by getAttribute, written by
 * updateAttribute and exposed by getMap. Because the inherited setMap and handleEvent merge
 * through getMap(), they update this same map. The description and all four icon getters return
 * null.
 */
package neo.client.gui.ioObjects;

import java.util.HashMap;

import javax.swing.Icon;

import org.apache.log4j.Category;

/**
 * Simple {@link IOObject} implementation used for simple generic caching.
 */
public class IOPool extends IOObjectImpl {
    static private Category logger = Category.getInstance(IOPool.class);
	/**
	 * Created in the constructor and never replaced, so getMap always returns this same instance.
	 */
	private HashMap map;

	public IOPool(int id, int type) {
		super(type);
		setId(id);
	    map = new HashMap();
	    setId(id);
	}
	
	public Object getAttribute(String key) {
		return map.get(key);
	}

    /**
     * Overwrites any existing value for the key, without firing attribute or object change events.
     */
    public void updateAttribute(String key, Object value) {
        if (logger.isDebugEnabled()) {
            logger.debug("Updates section with key:" + key + " and value:" + value);
        }
		map.put(key, value);
	}

    /* (non-Javadoc)
     * @see neo.client.gui.ioObjects.IOObject#getDescription()
 */
    public String getDescription() {
		return null;
	}

    /* (non-Javadoc)
     * @see neo.client.gui.ioObjects.IOObject#getSIcon()
 */
    public Icon getSIcon() {
		return null;
	}

    /* (non-Javadoc)
     * @see neo.client.gui.ioObjects.IOObject#getMIcon()
 */
    public Icon getMIcon() {
		return null;
	}

    /* (non-Javadoc)
     * @see neo.client.gui.ioObjects.IOObject#getLIcon()
 */
    public Icon getLIcon() {
		return null;
	}

    /* (non-Javadoc)
     * @see neo.client.gui.ioObjects.IOObject#getXLIcon()
 */
    public Icon getXLIcon() {
		return null;
	}

    /* (non-Javadoc)
     * @see neo.client.gui.ioObjects.IOObject#getMap()
 */
    public HashMap getMap() {
		return map;
	}

}
