/*
 * Accepts only the six event types for deletion, modification, state change, adding to, removing
 * from and relation change; every other type is rejected.
 */
package neo.xredsys.api;

public class CacheEventFilter implements IOEventFilter {

	public boolean acceptEvent(IOEvent event) {
		if(event.getType() != IOEvent.OBJECT_DELETED &&
			event.getType() != IOEvent.OBJECT_MODIFIED &&
			event.getType() != IOEvent.OBJECT_STATE_CHANGED &&
			event.getType() != IOEvent.OBJECT_ADDED_TO &&
			event.getType() != IOEvent.OBJECT_REMOVED_FROM &&
			event.getType() != IOEvent.OBJECT_RELATION_CHANGED) {

			return false;
		}
		else {
			return true;
		}
	}
}
