/*
 * Edits a publication through the API, holding named resources in memory until update stores them.
 * The constructor loads the persistent publication when the id is positive.
 * getResourceOutputStream hands out one buffer per name, and update copies each buffer to the
 * resource manager and discards it. Create and delete always throw.
 */
package neo.xredsys.api;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.util.StreamUtil;
import neo.xredsys.content.PublicationManager;

class PublicationTransactionImpl extends PublicationImpl implements PublicationTransaction{
	private Publication mPublication;
	PublicationTransactionImpl(Publication publication) {
		super(publication);
		setObject(publication);
		if (publication.getId()>0) {
			try {
				// A SQLException from the lookup is rethrown as PersistentStoreException.
				setIOPublication(PublicationManager.getPublicationManager().getPublication(publication.getId()));
			} catch (SQLException e) {
				throw new PersistentStoreException(e);
			}
		}
	}

	/**
	 * Maps each resource name to its buffer. Asking again for a name replaces the earlier buffer,
	 * so only bytes written to the last stream for that name are stored.
	 */
	Map updatedResources = new HashMap();
	public OutputStream getResourceOutputStream(String name) throws PersistentStoreException {
		// Names must begin with "/" because update stores them as "publication:" plus the name;
		// e.g. "/css/a.css" becomes "publication:/css/a.css".
		if (!name.startsWith("/")) {
			throw new IllegalArgumentException("resource name '"+name+"' does not start with a slash");
		}
		ByteArrayOutputStream os = StreamUtil.makeByteOutputStream();
		updatedResources.put(name,os);
		return os;
	}

	public IOObject getObject() {
		return mPublication;
	}

	public void setObject(IOObject object) {
		mPublication = (Publication)object;
	}

	public boolean update()
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException
	{
		for (Iterator i = updatedResources.keySet().iterator();i.hasNext(); ) {
			String name = (String)i.next();
			ByteArrayOutputStream os = (ByteArrayOutputStream)updatedResources.get(name);

			// Removing through the iterator empties the map as it goes, so calling update twice
			// stores each buffer once.
			i.remove();
			PublicationManager.getPublicationManager().
				getResourceManager().
					setResource(
					getIOPublication(),
					"publication:"+name,
					os.toByteArray()
					);
		}
		return true;
	}

	public boolean create() throws PersistentStoreException,
			NoSuchObjectException, IllegalOperationException {
		throw new IllegalOperationException("Creation of publications is not allowed through the API");
	}

	public boolean release() throws IllegalArgumentException,
			IllegalOperationException {
		return IOAPI.getAPI().getLockManager().release(this);
	}

	public boolean delete() throws PersistentStoreException,
			NoSuchObjectException, IllegalOperationException {
		throw new IllegalOperationException("Deletion of publications is not allowed through the API");
	}
}
