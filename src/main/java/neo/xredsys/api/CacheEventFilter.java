package neo.xredsys.api;

public class CacheEventFilter implements IOEventFilter {

	public boolean acceptEvent(IOEvent event) {
		// Only these six event types are accepted; all others are rejected.
		if(event.getType() != 2 &&
			event.getType() != 3 &&
			event.getType() != 4 &&
			event.getType() != 101 &&
			event.getType() != 102 &&
			event.getType() != 103) {

			return false;
		}
		else {
			return true;
		}
	}
}
