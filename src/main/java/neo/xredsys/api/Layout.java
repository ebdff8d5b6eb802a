/*
 * Read-only view of a layout's type, file name, name and symbol, each of which may need a load
 * from the persistent store.
 */
package neo.xredsys.api;

public interface Layout extends IOObject {

	public Type getType() throws PersistentStoreException, NoSuchObjectException;

	public String getFileName() throws PersistentStoreException, NoSuchObjectException;

	public String getName() throws PersistentStoreException, NoSuchObjectException;

	public String getSymbol() throws PersistentStoreException, NoSuchObjectException;

}
