/*
 * Declares lock bookkeeping for IO objects, each addressed by id, object type and publication id.
 * It covers taking field locks for a session, checking which session owns them, removing them, and
 * handing out the IOTransaction held for a locked object.
 */
package neo.xredsys.rio;

import java.util.Map;

import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;

public interface RIOLockManager
{
	public abstract void lockField(int id, int type, int pubId, String field, RIOSession session) throws IllegalOperationException, DBException;
	public abstract boolean checkIOObjectLock(int id,int type, int pubId);
	public abstract IOTransaction getIOTransaction(int id,int type, int pubId) throws IllegalOperationException;
	public abstract boolean checkFieldOwner(int id,int type, int pubId, String field, RIOSession session);
	public abstract boolean checkCategoryFieldOwner(int articleId, Map categoryRels, int pubId, RIOSession session);
	public abstract void removeFieldLocks(int id, int type, int pubId, RIOSession session) throws IllegalOperationException;
	public abstract void removeFieldLock(int id, int type, int pubId, String field, RIOSession session) throws IllegalOperationException;
	public abstract void updateFieldLocks(int id, int type, int pubId) throws IllegalOperationException, DBException;
	public abstract void release(int id, int type, int pubId);
	/**
	 * Moves an object's lock, together with its field locks, from one publication id to another.
	 */
	public abstract void changePubId(int id, int type, int oldPubId, int newPubId) throws IllegalOperationException, DBException;
}
