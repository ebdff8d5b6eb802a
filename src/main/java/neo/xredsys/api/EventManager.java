package neo.xredsys.api;

public interface EventManager {
	/**
	 * Interface fields are static and final, so this one ThreadLocal is shared by every
	 * implementation. Each thread sees only the value it set itself.
	 */
	public ThreadLocal eventSource = new ThreadLocal();
	/**
	 * Registers an object as being interested in receiving events matching
	 * the filter supplied.
	 * @param listener the listener object
	 * @param filter the filter to use for selecting events
	 */
	public void registerListener(IOEventListener listener, IOEventFilter filter) throws IllegalArgumentException;
	
	/**
	 * Removes a listener object from the registry
	 * @param listener the listener object
	 */
	public void unregisterListener(IOEventListener listener) throws IllegalArgumentException;
	
	/**
	 * Issues a Neo IO event.
	 * @param event the event object to send
	 */
	public void postEvent(IOEvent event);
	
	/**
	 * Issues a Neo IO event.
	 * @param event the event object to send
	 * @param sync true if the event should be sent synchronously
	 * @param scheduleFirst true if the event shall be scheduled before current events
	 */
	public void postEvent(IOEvent event, boolean sync, boolean scheduleFirst);
}
