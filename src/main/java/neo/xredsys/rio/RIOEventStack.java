package neo.xredsys.rio;

/**
 * RIOEventStack sends events and exceptions from servant threads back to the
 * RIOSession which will then dispatch the returned object to the correct client.
 */

public interface RIOEventStack {
	
	/**
	 * Returns and removes the first RIOEvent in the stack, if no RIOEvent 
	 * exists, it will block until one is pushed onto the stack.
	 * 
	 * @return RIOEvent the first RIOEvent in the stack if there's one.
	 * @exception InterruptedException thrown if the waiting thread is
	 * 				interrupted while blocking. 
	 */
	public RIOEvent pop() throws InterruptedException;
	
	/**
	 * Push a RIOEvent or derived class onto the stack. Notifies any
	 * thread that's blocking on the stack.
	 * 
	 * @param event
	 */
	public void push(RIOEvent event);	
}
