/*
 * Hands out one shared SearchConverterImpl, created lazily on the first call to
 * getDefaultSearchConverter.
 */
package neo.client.gui.guiConverter;

import org.apache.log4j.Category;

/**
 *	A factory class for different SearchConverters 
 *	
 *	@see neo.client.gui.guiConverter.SearchConverterFactory
 *	@see neo.client.gui.guiConverter.SearchConverterImpl
 */
public class SearchConverterFactory {
	
	private static Category logger = Category.getInstance(SearchConverterFactory.class.getName());
	private static volatile SearchConverter searchConverter;
	
	/** Creates and returns the default SearchConverter
	 */
	public static SearchConverter getDefaultSearchConverter() {
		
		// Double-checked locking: the volatile field lets later calls skip the lock, and the
		// second check inside the lock on SearchConverter.class stops two racing threads from each
		// creating an instance.
		if(searchConverter == null) {
			synchronized(SearchConverter.class) {
				if(searchConverter == null) {
					if(logger.isDebugEnabled()) {
						logger.debug("SearchConverter not created. Creates default SearchConverter");
					}
					
					searchConverter = new SearchConverterImpl();
				}	
			}
		}
		
		return searchConverter;
	}
}
