package neo.xredsys.rio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RIOEventStackImpl is the default implementation of the interface
 * RIOEventStack.
 * 
 * @see RIOEventStack 
 */
public class RIOEventStackImpl implements RIOEventStack {
	
	private List events;
	
	public RIOEventStackImpl() {
		events = Collections.synchronizedList(new ArrayList());
	}

	/**
	 * tries to remove and return the first object in 
	 * the stack. If there is no object in the stack, the method will block
	 * until there is one. 
	 * 
	 * @see neo.xredsys.rio.RIOEventStack#pop()
	 */
	public synchronized RIOEvent pop() throws InterruptedException {
        // The loop rechecks after each wake, since another popper may have emptied the list first.
        while(events.size() == 0)
            wait();
        // Removes from the front while push appends at the end, so events come out in FIFO order.
        RIOEvent event = (RIOEvent) events.remove(0); 
        return event;
	}

	/**
	 * pushes a RIOEvent onto the last position in the stack.
	 * don't use this class directly from your client, rather from
	 * the server, unless you are writing a RIOEventHandler (i.e. not a client code).
	 * 
	 * @see neo.xredsys.rio.RIOEventStack#push(neo.xredsys.rio.RIOEvent)
	 */
	public synchronized void push(RIOEvent event) {
		// Calling notify before add still works: the woken thread cannot run until push returns
		// and releases the monitor, by which time the event is in the list.
		notify();
		events.add(event);
	}
}
