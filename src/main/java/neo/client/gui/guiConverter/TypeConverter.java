package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;

/**
 * Interface for converting type values between client and server.
 * This class serves two purposes:
 * 1. It CAN be used in order to convert serverType to clientType and
 * clientType to ServerType.
 * 2. It CAN be used in order to retrieve the appropriate specific target field
 * that matches the generic clientField.
 */
public interface TypeConverter {
	//Generic  fullobject type
	public final String FULLOBJECT = "fullobject";
	//Generic lightobject type
	public final String LIGHTOBJECT = "lightobject";
	/*Generic  search type
	 *  Used in the case if the client search result objects differs from the lightObject
	 */
	public final String SEARCH = "search";
	/**
	 * Interface constants are implicitly static and final. SubscribeManager passes SUBSCRIBE to
	 * getServerType to map the client type it stores to the type it sends to the server.
	 */
	public final String SUBSCRIBE = "subscribe";
	public final String DEFAULT = "default";

	/**
	 * Returns the server type that matches a client type for the given
	 * kind of conversion.
	 * @param type the kind of conversion, e.g. SUBSCRIBE.
	 * @param clientType the client type.
	 * @return the server type
	 * @throws InternalClientException
	 */
	public int getServerType(String type,int clientType) throws InternalClientException;

	/**
	 * Returns the server specific field that matches a generic client field.
	 * @param type the kind of conversion.
	 * @param clientType the generic client field.
	 * @return Object The retrieved server specific value.
	 * @throws InternalClientException
	 */
	public Object getServerField(String type,String clientType) throws InternalClientException;

	/**
	 * Returns the client type that matches a server type.
	 * @param serverType the server type
	 * @return the client type
	 * @throws InternalClientException
	 */
	public int getClientType(int serverType) throws InternalClientException;

	public boolean isLight(int requestdType);
	public boolean isFull(int requestdType);

	/**
	 * These map a requested type to its full or light type; isLight and isFull ask which form a
	 * type is.
	 */
	public int getFullObjectType(int requestedType);
	public int getLightObjectType(int requestedType);
	
}
