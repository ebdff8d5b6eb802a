/*
 * Holds one cached IOObject as a node of a doubly linked list, together with the times it was
 * inserted and last used, in epoch milliseconds.
 */
package neo.xredsys.api;

public class CacheElement extends DoubleLinkedListElement { 

	IOObject object;
	long insertedTime, lastUsedTime;
	
	public CacheElement(IOObject object) {
		this(object, null, null);
	}
	
	public CacheElement(IOObject object, DoubleLinkedListElement previous, 
		DoubleLinkedListElement next) {
		
		super(previous, next);
		this.object = object;
		// Both times start from the same clock reading, and the setters let the owner change them
		// later.
		lastUsedTime = insertedTime = System.currentTimeMillis();
	}

	public IOObject getObject() {
		return object;
	}
	
	public void setObject(IOObject object) {
		this.object = object;
	}
	
	public long getInsertedTime() {
		return insertedTime;
	}
	
	public void setInsertedTime(long time) {
		insertedTime = time;
	}
	
	public long getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(long time) {
		lastUsedTime = time;
	}
}
