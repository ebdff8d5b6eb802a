package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IORelation;
import neo.xredsys.rio.RIOObjectMap;

/**
 *
 * The interface between IORelation and RIOObjectMap. The
 * implementation may contain different detail imolementation for writing data.
 *
 */
public interface IORelationConverter
{
	/**
	 * This method creates an IORelation object with all data set. To set them
	 * the method uses the given RIOObjectMap which contains the data set inside
	 * as hash map.
	 * 
	 * @param relation the RIOObjectMap with the all necessary data to convert
	 * @return the converted IORelation object
	 * @throws InternalClientException if an unsupported object is found as
	 * relation.
	 */
	public IORelation createRelation(RIOObjectMap relation)
		throws InternalClientException;
	/**
	 * This method creates an RIOObjectMap object with all data set to send to
	 * server. It uses the data of the IORelation object and converts them into a
	 * map.
	 * 
	 *
	 * @param relation the IORelation with the all necessary data to convert
	 * @return the converted RIOObjectMap object
	 * @throws InternalClientException if an unsupported object is found as
	 * relation.
	 */
	public RIOObjectMap createRelation(IORelation relation)
		throws InternalClientException;
}
