package neo.xredsys.event;

import java.util.EventListener;

/**
 * The listener interface for receiving cache events.
 */
public interface CacheListener extends EventListener {
	/**
	 * Invoked for each cache event posted to the event manager.
	 */
    void updateCache(CacheEvent cacheEvent);

}
