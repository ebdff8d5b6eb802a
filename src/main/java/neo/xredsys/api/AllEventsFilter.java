package neo.xredsys.api;

/**
 * This is a helper filter that accepts all events. It is written as a
 * singleton so that you can just pass references to it instead of new
 * instances.
 */
public class AllEventsFilter implements IOEventFilter {

    // The singleton instance
    private static AllEventsFilter instance = null;

    /**
     * Retrieve the singleton reference. Creates the reference if
     * necessary.
     */	
    public static AllEventsFilter getInstance() {
        if (instance == null)
            instance = new AllEventsFilter();
	return instance;
    }

    /**
     * Returns true all of the time
     */
    public boolean acceptEvent(IOEvent pEvent) {
	// The filter holds no state, so a single shared instance can serve every caller.
	return true;
    }
}
