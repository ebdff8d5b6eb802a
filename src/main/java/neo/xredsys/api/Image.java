package neo.xredsys.api;

/**
 * An image is a media object with the name of its photographer.
 * 
 * @see Media
 */
public interface Image extends Media {

	/**
	 * Returns the name of the photographer.
	 * @return name of the photographer
	 * @throws PersistentStoreException
	 * @throws NoSuchObjectException
	 */
	public String getPhotographer() throws PersistentStoreException, NoSuchObjectException;

}
