package neo.client.gui.guiConverter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import neo.client.api.RIOClientAPI;
import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.ServerException;
import neo.client.exceptions.SessionException;
import neo.client.gui.debug.DebugComponent;
import neo.xredsys.admin.xml.ExportException;
import neo.xredsys.api.IllegalOperationException;

import org.apache.log4j.Category;

/**
 * Singleton that locks and unlocks objects on the server and keeps track of the held locks.
 */
public class LockManager implements DebugComponent {
	/** The logger for this component */
	private static Category logger;
	
	/**
	 * The instance of this singleton LockManager.
	 */
	private static volatile LockManager lockManager;
	
	/**
	 * The TypeConverter we use to convert between persistence and gui type.
	 */
	private TypeConverter typeConverter = TypeConverterFactory.getDefaultTypeConverter();
	
	/** The RIOClientAPI we use to communicate with the backend. */
	private RIOClientAPI api;
	
	/**
	 * The ArrayList of locks.
	 */
	private ArrayList lockList=new ArrayList();

	static {
		logger = Category.getInstance(LockManager.lockManagerClass == null ? LockManager.lockManagerClass = loadClass("neo.client.gui.guiConverter.LockManager")
				: LockManager.lockManagerClass);
	}
	
	/**
	 * Constructor for the singleton LockManager.
	 */
	private LockManager() {}
	
	/**
	 * The instance is created once, under a lock on the LockManager Class object; later calls
	 * return the same instance.
	 */
	public static LockManager getInstance() {
		if (lockManager == null) {
			synchronized (lockManagerClass == null ? lockManagerClass = loadClass("neo.client.gui.guiConverter.LockManager")
					: lockManagerClass) {
				if (lockManager == null) {
					lockManager = new LockManager();
				}
			}
		}
		
		return lockManager;
	}
	
	
	/**
	 * Lock an object at some field level.
	 * 
	 * @param id the ID of the object to lock.
	 * @param type the type of the object to lock.
	 * @param pubId the ID of the publication for which the object is to be locked. Required
	 *              here.
	 */
	public void lock(int id, int type, String field, int pubId)
			throws IllegalOperationException, ServerException {
		// The lock is recorded locally only after the server call succeeds. Exceptions other than
		// IllegalOperationException and ServerException are wrapped in ServerException with code
		// 3.
		try {
			getAPI().lock(id, getType(type), field, pubId);
			if (logger.isDebugEnabled()) {
				logger.debug("locks on object with type " + type + " and id " + id + " and field " + field + " in pub " + pubId);
			}
			addToLockList(id, type, field, pubId);
		}
		catch (Exception e) {
			logger.warn("Error when locking object with id " + id + " and type " + type + " and field " + field + "in pub "+pubId + "."+e);
			logger.error("Details:",e);
			if (e instanceof IllegalOperationException) {
				throw (IllegalOperationException) e;
			}
			else if (e instanceof ServerException) {
				throw (ServerException) e;
			}
			else {
				throw new ServerException(ServerException.SERVERFAILURE, "Lockmanager.lock", e);
			}
		}
	}
	
	/**
	 * Only RemoteException is caught and wrapped. On success, the whole local entry for id and
	 * type is dropped, whatever fields it held.
	 */
	public void releaseLock(int id, int type,int pubId) throws SessionException, InternalClientException, IllegalOperationException {
		try {
			getAPI().releaseLock(id, getType(type),pubId);
			if (logger.isDebugEnabled()) {
				logger.debug("releases lock on object with type " + type + " and id " + id + " in pub "+pubId);
			}
			removeFromLockList(id, type,pubId);
		}
		catch (RemoteException e) {
			logger.error("Error during releaselock",e);
			throw new SessionException(SessionException.CONNECTION_ERROR, "LockManager.releaselock", e);
		}
	}
	
	/**
	 * On ExportException the local record is dropped before rethrowing. Any other failure is
	 * thrown as IllegalOperationException or ServerException, and the local record is kept.
	 */
	public void unLock(int id, int type,int pubId) throws ServerException,IllegalOperationException {
		try {
			getAPI().unLock(id, getType(type),pubId);
			if (logger.isDebugEnabled()) {
				logger.debug("unlocks  object with type " + type + " and id " + id + " in pub "+pubId);
			}
			removeFromLockList(id, type,pubId);
		}
		catch (Exception e) {
			logger.warn("Error when unlocking object with id " + id + " and type " + type + " in pub "+pubId +" ." + e);
			logger.error("Details:",e);
			
			if(e instanceof ExportException){
				removeFromLockList(id,type,pubId);
				throw (RuntimeException) e;
			}
			Exception exToThrow=null;
			if (e instanceof IllegalOperationException|| e instanceof ServerException) {
				exToThrow=e;
			}
			else {
				exToThrow=
					new ServerException(
						ServerException.SERVERFAILURE,
						"Lockmanager.unlock",
						e);
			}
			if (exToThrow instanceof IllegalOperationException) {
				throw (IllegalOperationException) exToThrow;
			}
			throw (ServerException) exToThrow;
				
		}
	}
	/**
	 * field must not be null. If the failure is not an ExportException, it is thrown as
	 * IllegalOperationException or wrapped in SessionException, and the local record is kept.
	 */
	public void unLock(int id, int type,String field,int pubId) throws SessionException, IllegalOperationException {
		ConverterUtil.checkIfParameterIsNotNull(
			field,
			"LockManager",
			"unlock");
		Exception  exToThrow=null;
		try {
			getAPI().unLock(id, getType(type),field,pubId);
			if (logger.isDebugEnabled()) {
				logger.debug("unlocks  object with type " + type + " and id " + id + " and field "+field+ " in pub "+pubId);
			}
			removeFromLockList(id, type,field,pubId);
		}catch (Exception e) {
			logger.warn("Error when unlocking object with id " + id + " and type " + type + " and field "+field+" in pub + "+pubId+". " + e);
			logger.error("Details:",e);
			Throwable real=e;
			if(e instanceof RemoteException){
				//look for the real cause of the remote exception
				while(real instanceof RemoteException){
					real=((RemoteException)real).detail;
				}	
			}
			// An ExportException removes the whole item for id and type, not just this field.
			if(real instanceof ExportException){
				removeFromLockList(id,type,pubId);
				throw (RuntimeException) real;
			}
			if (e instanceof IllegalOperationException|| e instanceof ServerException) {
				exToThrow=e;
			}
			else {
				exToThrow=
					new ServerException(
						ServerException.SERVERFAILURE,
						"Lockmanager.unlock",
						e);
			}
			if (exToThrow instanceof IllegalOperationException) {
				throw (IllegalOperationException) exToThrow;
			}
			throw new SessionException(SessionException.CONNECTION_ERROR, "LockManager.unlock", exToThrow);
		}
	}
	
	/**
	 * Convenience method to convert the client GUITYPE to a serverside persistentobject type.
	 * @param clientType the GUITYPE we want to convert.
	 * @return the persistencetype matching the clienttype.
	 */
	private int getType(int clientType) throws InternalClientException{
		// Always maps through the "fullobject" category.
		return typeConverter.getServerType("fullobject",clientType);
	}
	
	/**
	 * The API is fetched once and cached; a later change of the current API in GUIConverter is not
	 * seen here.
	 */
	private RIOClientAPI getAPI() {
		if (api == null) {
			api = GUIConverter.getInstance().getCurrentRIOClientAPI();
		}
		return api;
	}
	/**
	 * Adds a lock to the locklist
	 * @param id the xredId
	 * @param type the objecttype
	 * @param field the lockedField
	 * @param pubId the publicationId
	 */
	private void addToLockList(int id,int type, String field, int pubId) {
		// LockItem equality uses only id and type, so a lock on the same object in another pub
		// adds its field to the existing item, which keeps its first pubId. Fields are not
		// de-duplicated.
		LockItem tmp=new LockItem(id,type,field,pubId);
		if(lockList.contains(tmp)){
			LockItem l=(LockItem)lockList.get(lockList.lastIndexOf(tmp));
			l.fields.add(field);
		}else{
			lockList.add(new LockItem(id,type,field,pubId));
		}
		
	}
	/**
	 * Removes the item from the lockList
	 * @param id the xredId
	 * @param type the objecttype
	 * @param pubId the publicationId
	 */
	private void removeFromLockList(int id, int type, int pubId) {
		// Removes the first item with the same id and type; the "" field only serves the
		// constructor.
		lockList.remove(new LockItem(id,type,"",pubId));
	}
	
	/**
	 * Removes the field from the matching item in the lockList, and the item once it has no fields left
	 * @param id the xredId
	 * @param type the objecttype
	 * @param field the lockedFied
	 * @param pubId the publicationId
	 */
	private void removeFromLockList(int id, int type, String field, int pubId) {
		if(field!=null){
			LockItem tmp=new LockItem(id,type,field,pubId);
			// Expects a matching item: lastIndexOf returns -1 otherwise, and get then throws.
			LockItem l=(LockItem)lockList.get(lockList.lastIndexOf(tmp));
			// Removes one occurrence of the field; if it was added twice, the item stays.
			l.fields.remove(field);
			if(l.fields.size()<=0){
				lockList.remove(l);
			}
		}else{
			lockList.remove(new LockItem(id,type,field,pubId));		
		}
	}
	/**
	 * @return String
	 */
	public String getOutput() {
		StringBuffer output=new StringBuffer();
		output.append("\n");
		output.append("you have locks on the following items:\n");
		Iterator i=lockList.iterator();
		while(i.hasNext()){
			LockItem item=(LockItem)i.next();
			output.append("has lock on object with type "+ item.type + " and id "+item.id+" + in pub "+item.pubId+"\n");
			output.append("   With fields:"+item.fields+"\n");	
		}
		output.append("no more locks\n");
		output.append("\n");
		return output.toString();
	}
	public void writeToLog(){
		LockManager.logger.info(getOutput());
	}
	/**
	 * One held lock per object (id and type), with every field locked on it.
	 */
	private class LockItem {
		int id;
		int type;
		int pubId;
		ArrayList fields;		
		LockItem(int id,int type, String field, int pubId){
			this.id=id;
			this.type=type;
			this.pubId=pubId;
			this.fields=new ArrayList();
			this.fields.add(field);
		}
		protected void addField(String field){
			this.fields.add(field);
		}
		/**
		 * Locks each field again; a failure is logged and the remaining fields are still tried.
		 */
		protected void reLock() {
			Iterator it = fields.iterator();
			while(it.hasNext()){
				String field = (String) it.next();
				try {
					getAPI().lock(id, getType(type), field, pubId);
				} catch (Exception e) {
					logger.warn("Could not lock object with type: "+type+" and id " + id + " and field " + field + " in pub "+ pubId );
				}
				
			}
		}
		/**
		 * pubId and fields are ignored, which the list lookups above rely on.
		 */
		public boolean equals(Object o){
			if(o instanceof LockItem){
				LockItem tmp=(LockItem)o;
				if(tmp.id==this.id && tmp.type==this.type)
					return true;
			}
			return false;
		}
	}
	/**
	 * Asks the server again for every recorded field lock.
	 */
	public void reLock() {
		Iterator it = lockList.iterator();
		while(it.hasNext()){
			LockItem item =(LockItem) it.next();
			item.reLock();
		}
	}


	static Class lockManagerClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
