/*
 * Extends a publication with transaction calls and with streams for writing named resources.
 */
package neo.xredsys.api;

import java.io.OutputStream;

public interface PublicationTransaction extends Publication,IOTransaction {

	public OutputStream getResourceOutputStream(String name) throws PersistentStoreException;

}
