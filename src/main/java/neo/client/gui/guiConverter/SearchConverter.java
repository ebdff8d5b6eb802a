package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOSearch;
import neo.xredsys.rio.RIOObjectMap;

/**
 *	All SearchConverter implemantions should implement this interface.
 *
 *	@see neo.client.gui.guiConverter.SearchConverterFactory
 *	@see neo.client.gui.guiConverter.SearchConverterImpl
 */
public interface SearchConverter {
	
	/** Converts a <link> IOSearch <link> into a <link> RIOObjectMap <link>
	 *	should point out that the IOSearch is a valid XREDSYS query
	 *	
	 *	@param io a <link> IOSearch <link> to convert
	 *	@return the corresponding XREDSYS query represented in a <link> RIOObjectMap <link>
	 *	@throws <link> InternalClientException <link>
	 */	
	public RIOObjectMap convertIOSearch(IOSearch io) throws InternalClientException;
	
	
}
