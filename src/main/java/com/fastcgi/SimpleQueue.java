/*
 * Pools reusable objects in a FIFO list that threads share through synchronized enqueue and
 * dequeue. The two-argument constructor fills the list with clones of a prototype, which dequeue
 * can also clone on demand. By default dequeue waits while the list is empty; setBlocking and
 * setGrow always set the two modes to opposite values.
 */
package com.fastcgi;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class SimpleQueue {

	public SimpleQueue() {
		queue = new LinkedList();
	}

	public SimpleQueue(int blockSize,Object initObject) {
		queue = new LinkedList();
		for(int i = 0;i < blockSize;i++)
			enqueue(((Cloneable)initObject).clone());
		// The prototype must implement com.fastcgi.Cloneable.
		queueObject = initObject;
	}

	public void setBlocking(boolean block) {
		blocking = block;
		grow = !blocking;
	}

	public boolean getBlocking() {
		return blocking;
	}

	public void setGrow(boolean grow) {
		this.grow = grow;
		blocking = !grow;
	}

	public boolean getGrow() {
		return grow;
	}

	public int getWaitingThreads() {
		return waiting;
	}

	public synchronized int getSize() {
		return queue.size();
	}

	public synchronized void enqueue(Object obj) {
		queue.add(obj);
		notify();
	}

	public synchronized Object dequeue()
		throws java.lang.InterruptedException {

		Object elt = null;
		try {
			if(queue.size() <= 0) {
				if(blocking) {
					waiting++;
					while(queue.size() <= 0)
						wait();
					waiting--;
				} else if(grow && (queueObject != null)) {

					elt = ((Cloneable)queueObject).clone();
					return elt;
				}
			}

			// With neither mode set, or grow set without a prototype, an empty list makes
			// removeFirst throw and null is returned.
			elt = queue.removeFirst();
		} catch(java.util.NoSuchElementException e) {
			}

		return elt;
	}

	private LinkedList queue;
	private Object queueObject;
	private boolean blocking = true;
	private boolean grow = false;
	private int waiting = 0;
}
