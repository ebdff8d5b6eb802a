/*
 * Gives read access to a pool: its section, its layouts, its type and sort-rule type, its dates,
 * and the articles in it. Articles can be fetched as relations or as loaded Article objects. The
 * writable counterparts of these fields are declared in PoolTransaction.
 */
package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import neo.xredsys.PoolEntry;

public interface Pool extends IOObject {
	public Section getSection() throws PersistentStoreException, NoSuchObjectException;
	public int getSectionId() throws PersistentStoreException,NoSuchObjectException;
	public IORelation[] getArticles() throws PersistentStoreException,NoSuchObjectException;
	public IORelation[] getArticles(boolean onlyLive) throws PersistentStoreException,NoSuchObjectException;
	/**
	 * The date is the moment against which liveness is judged when onlyLive is true.
	 */
	public IORelation[] getArticles(boolean onlyLive, Date now) throws PersistentStoreException,NoSuchObjectException;
	public Article[] getAPIArticles() throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Positions start at 0 and follow the order of getArticles.
	 */
	public Article getAPIArticle(int position) throws PersistentStoreException, NoSuchObjectException;
	public Layout getLayout() throws PersistentStoreException, NoSuchObjectException;
	public int getLayoutId() throws PersistentStoreException,NoSuchObjectException;
	public Layout getFrontpageLayout() throws PersistentStoreException, NoSuchObjectException;
	public int getFrontpageLayoutId() throws PersistentStoreException,NoSuchObjectException;
	public boolean setLayout(Layout l) throws PersistentStoreException, NoSuchObjectException;
	public Type getType() throws PersistentStoreException,NoSuchObjectException;
	public Type getRuleType() throws PersistentStoreException, NoSuchObjectException;
	public Timestamp getCreationDate() throws PersistentStoreException, NoSuchObjectException;
	public Timestamp getActivateDate() throws PersistentStoreException, NoSuchObjectException;
	public Timestamp getExpireDate() throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Looks up this pool's entry for the object with the given id.
	 */
	public PoolEntry getPoolEntry(int objectId) throws PersistentStoreException,NoSuchObjectException;
	public IORelation getArticleRelation(Article article) throws PersistentStoreException, NoSuchObjectException;
	public List getArticleRelations(Article art) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * In PoolImpl this is true when the pool type's name is "frontpagePreview".
	 */
	public boolean isPreviewPool();
}
