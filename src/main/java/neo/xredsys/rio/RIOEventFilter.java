package neo.xredsys.rio;

import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOHashKey;

/**
 * Filters IOEvent:s and decides which to send to RIO.
 */
public interface RIOEventFilter extends IOEventFilter {
	/**
	 * Decides whether this event should be forwarded
	 * to RIO or not.
	 * 
	 * @param event The event that should be determined
	 *              whether it should/can be forwarded or not.
	 * @return <code>true</code> if the event should be
	 *         forwarded to RIO, <code>false</code> otherwise.
	 */
	boolean acceptEvent(IOEvent event) throws Exception;
	
	/**
	 * Adds a relation event to the set of expected events.
	 * A relation event needs to have two IOHashKeys and an
	 * eventType value to identify a unique relation event.
	 * 
	 * @param left The IOHashKey of the first object in the
	 *              relation.
	 * @param right The IOHashKey of the second object in the
	 *              relation.
	 * @param eventType The type of event that should be
	 *                   added to the set of expected events.
	 */
	void addExpectedEvent(IOHashKey left, IOHashKey right, int eventType);

	/**
	 * Adds an event to the set of expected events. The event
	 * is identified by an IOHashKey and an eventType value.
	 * 
	 * @param key The IOHashKey which identifies the object.
	 * @param eventType The type of event that should be
	 *                   added to the set of expected events.
	 */
	void addExpectedEvent(IOHashKey key, int eventType);
	
	/**
	 * Removes the given object and event type combination from
	 * the set of expected events.
	 */
	void removeExpectedEvent(IOHashKey key, int eventType);
}
