/*
 * Carries an object id and one of three event codes (created, modified, deleted) from IndexManager
 * to an Indexer. Both fields start at -1 when the no-argument constructor is used.
 */
package neo.xredsys.content.search;

public class IndexEvent{
	
	public static int OBJECT_CREATED = 1;
		
	public static int OBJECT_MODIFIED = 2;
	
	public static int OBJECT_DELETED = 3;

	private int objectId = -1;
	
	private int objectEventType = -1;

	
	public IndexEvent(){
	}
	
	public IndexEvent(int objectId, int objectEventType){
		this.objectId = objectId;
		this.objectEventType = objectEventType;
	}
	
	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}


	public int getObjectEventType() {
		return objectEventType;
	}

	public void setObjectEventType(int objectEventType) {
		this.objectEventType = objectEventType;
	}
		
}
