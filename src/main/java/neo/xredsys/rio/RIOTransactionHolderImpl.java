/*
 * Keeps field-level edit locks for one IOTransaction, mapping each field name to a RIOLockInfoImpl
 * that records the owning RIOSession and the lock time. Locking and unlocking go through
 * insertFieldLock, removeFieldLock and removeFieldLocks, and each change sends one event per type
 * id through createEvent: 204 for a lock, 205 for a release. checkFieldOwner folds an article's
 * meta fields onto the shared "articleMetaContent" lock. updateFieldLocks drops locks whose owners
 * have lost permission to update articles.
 */
package neo.xredsys.rio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Image;
import neo.xredsys.api.Link;
import neo.xredsys.api.Media;
import neo.xredsys.api.Person;

import org.apache.log4j.Category;

public class RIOTransactionHolderImpl {
	
	/**
	 * Article field names that count as meta content; only the transaction constructor fills this
	 * list.
	 */
	ArrayList meta;
	private IOTransaction transaction;
	/**
	 * Maps each field name to its RIOLockInfoImpl; only the transaction constructor creates it, so
	 * the no-arg constructor needs setFieldLockMap before any lock call.
	 */
	private HashMap map;
	/**
	 * Object type id sent with every lock event; it is distinct from transaction.getObjectType(),
	 * which isAuthorized uses.
	 */
	private int type;

	private final static Category cat = Category.getInstance(RIOTransactionHolderImpl.class.getName());
	
	
	/**
	 * Leaves transaction, map and meta unset; setIOTransaction and setFieldLockMap supply the
	 * first two, but meta stays unset.
	 */
	public RIOTransactionHolderImpl() {
	}
	
	
	public RIOTransactionHolderImpl(IOTransaction transaction) {
		this.transaction = transaction;
		initializeMeta();
		
		map = new HashMap();
		// The first matching interface wins, so an object that is both Image and Media gets IMAGE
		// (7).
		if (transaction instanceof Image) {
			type = RIOTypeConstants.IMAGE;
		}
		else if (transaction instanceof Media) {
			type = RIOTypeConstants.MEDIA;
		}
		else if (transaction instanceof Link) {
			type = RIOTypeConstants.LINK;
		}
		else if (transaction instanceof Person) {
			type = RIOTypeConstants.PERSON;
		}
		else
			type = transaction.getObjectType();
			
		if(cat.isDebugEnabled())
        	cat.debug("type in RIOTransactionHolderImpl has id: " + type);
	}
	
	
	public void setIOTransaction(IOTransaction transaction) {
		this.transaction = transaction;
	}
	
	/**
	 * Returns the live map itself, so changes a caller makes skip the lock events.
	 */
	public HashMap getFieldLocks() {
		
		return map;
	}
	
	
	public IOTransaction getIOTransaction() {
		return transaction;
	}
	
	
	/**
	 * Releases the lock whatever session owns it; an unlocked field returns at once with no event
	 * or log.
	 */
	public void removeFieldLock(String field) {
		
		RIOLockInfoImpl lockInfo = (RIOLockInfoImpl)map.remove(field);
		
		if (lockInfo == null) return;
		RIOSession session = lockInfo.getSession();
		
		RIOPublicLockInfoImpl info = getRIOPublicLockInfoImpl(session);
		
		createEvent(field, info, 205, session);
		
		printStatus();
	}
	
	
	/**
	 * On RemoteException the owner stays null and both ids stay 0. The timestamp is the time of
	 * the event, not the time the lock was taken.
	 */
	private RIOPublicLockInfoImpl getRIOPublicLockInfoImpl(RIOSession session) {
		
		String owner = null;
		int sessionId = 0;
		int clientId = 0;
		try {
			owner = session.getUserName();
			sessionId = session.getId();
			clientId = session.getClientId();
		}
		catch(java.rmi.RemoteException re) {
			re.printStackTrace();
		}
		
		return new RIOPublicLockInfoImpl(owner, new java.util.Date().getTime(), sessionId, clientId);
	}
	
	
	/**
	 * Removes through the iterator while walking the key set; calling map.remove here would break
	 * the iteration. Each removed field gets its own 205 event.
	 */
	public void removeFieldLocks(RIOSession session) {
		
		Set keys = map.keySet();
		Iterator it = keys.iterator();
		
		while(it.hasNext()) {
			String key = (String)it.next();
			RIOSession owner = ((RIOLockInfoImpl)map.get(key)).getSession();
			if(session.equals(owner)) {
				it.remove();
				RIOPublicLockInfoImpl info = getRIOPublicLockInfoImpl(session);
				createEvent(key, info, 205, session);
			}
		}
		printStatus();
		
	}
	
	/**
	 * Any existing lock rejects the call, even one held by the same session, so a session cannot
	 * lock a field twice.
	 */
	public void insertFieldLock(String field, RIOSession session) throws IllegalOperationException {
		
		if (map.get(field)!=null) 
			throw new IllegalOperationException("The field is already locked by another user.");
			
		if(cat.isDebugEnabled())
            cat.debug("Locking Field: " + field);
         
		RIOLockInfoImpl info = new RIOLockInfoImpl(session, new java.util.Date().getTime());
         
		map.put(field, info);
            
		RIOPublicLockInfoImpl pInfo = getRIOPublicLockInfoImpl(session);
		
		createEvent(field, pInfo, 204, session);
		
		printStatus();
	}
	
	
	/**
	 * True only when the resolved field is locked and its owner equals the session. For an
	 * Article, asking about "author" checks the "articleMetaContent" lock.
	 */
	public boolean checkFieldOwner(String f, RIOSession session) {
		String field = f;
		// The meta fields of an article share the single "articleMetaContent" lock
		if ( transaction instanceof Article && isMeta(f)) {
			field = "articleMetaContent";
		}
		if (map.get(field)!=null) {
			if( ((RIOLockInfoImpl)map.get(field)).getSession().equals(session))
				return true;
			else
				return false;
		}
		return false;
	}
	
	
	/**
	 * A DBException from the permission check ends the loop, so fields not yet visited keep their
	 * locks.
	 */
	public void updateFieldLocks() throws DBException {
		
		// Iterate over a copy, since removeFieldLock modifies the map
		Set keys = ((HashMap)map.clone()).keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			String field = (String)it.next();
			RIOSession owner = ((RIOLockInfoImpl)map.get(field)).getSession();
			
			if ( !isAuthorized("ArticleHandler.updateArticle", owner) ) {
				if(cat.isDebugEnabled())
               		cat.debug("Removing lock on field: " + field);
				
				removeFieldLock(field);
			}
		}
	}
	
	
	/**
	 * Checks with the RIOLockManagerImpl singleton, passing the transaction's id, its own object
	 * type and its owning publication.
	 */
	private boolean isAuthorized(String action, RIOSession session) throws DBException {
		
			RIOPermission permission = RIOLockManagerImpl.getInstance();
		
			boolean authorized = permission.isAuthorized(action, transaction.getId(), transaction.getObjectType(), transaction.getOwnerPublicationId(), session);
		
			return authorized;
	}
	
	
	/**
	 * Sends the event twice, for type and for its light type id; if the first call throws
	 * RemoteException, the second is skipped.
	 */
	private void createEvent(String field, RIOPublicLockInfoImpl info, int eventType, RIOSession session) {
		
		RIOAdapterImpl adapter = null;
		
		try {
			adapter = RIOAdapterImpl.getInstance();
			adapter.createEvent(transaction.getId(), type, transaction.getOwnerPublicationId(), field, info, eventType, session);
			adapter.createEvent(transaction.getId(), RIOConverterImpl.getLightObjectType(type), transaction.getOwnerPublicationId(), field, info, eventType, session);
		}
		catch(java.rmi.RemoteException re) {
			re.printStackTrace();
		}
		
	}
	
	private void initializeMeta(){
		meta = new ArrayList();
		meta.add("articleType");
		meta.add("source");
		meta.add("homeSectionId");
		meta.add("author");
		meta.add("sectionids");
		meta.add("keywords");
		meta.add("COMMENTS");
	}
	private boolean isMeta(String field){
		if (meta.contains(field)) return true;
		else return false;
	}
	
	/**
	 * Matches the field name exactly, the same as map.containsKey(field), without the meta mapping
	 * that checkFieldOwner applies.
	 */
	public boolean checkFieldLock(String field){
		Set keys = map.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			if(key.equals(field)) return true;
		}
		return false;
	}
	
	public boolean isEmpty(){
		return map.isEmpty();
	}
	
	/**
	 * Walks a clone's keys but reads owners from the live map. A RemoteException drops that line
	 * and leaves i unchanged, so the lock numbers stay consecutive.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer("Locks on object with id: " + transaction.getId());
		
		HashMap hMap = (HashMap)map.clone();
		Set mapSet = hMap.keySet();
		Iterator iter = mapSet.iterator() ;
		
		int i=0;
		while(iter.hasNext()) {
			
			String item = (String)iter.next() ;
			try{
			sb.append("\nLock: " + i + ". Field: " + item + " is locked by: " + ((RIOLockInfoImpl)map.get(item)).getSession().getUser().getName());
			i++;
			}
			catch(java.rmi.RemoteException re){
				re.printStackTrace();
			}
		}
		
		sb.append(" and type " + type);
		sb.append(" and pubID " + transaction.getOwnerPublicationId());
		
		return sb.toString();
	}
	
	/**
	 * Does nothing unless INFO logging is on; it logs the same lines as toString.
	 */
	private void printStatus() {
		
		if (!cat.isInfoEnabled()) return;
		
		cat.info("Locks on object with id: " + transaction.getId());
		
		HashMap hMap = (HashMap)map.clone();
		Set mapSet = hMap.keySet();
		Iterator iter = mapSet.iterator() ;
		
		int i=0;
		while(iter.hasNext()) {
			
			String item = (String)iter.next() ;
			try{
			cat.info("Lock: " + i + ". Field: " + item + " is locked by: " + ((RIOLockInfoImpl)map.get(item)).getSession().getUser().getName());
			 i++;
			}
			catch(java.rmi.RemoteException re){
				re.printStackTrace();
			}
		}
	}
	
	public HashMap getFieldLockMap(){
		return map;
	}

	/**
	 * Swaps in a new lock map and sends no events for the locks it adds or drops.
	 */
	public void setFieldLockMap(HashMap map){this.map = map;}
	
}
