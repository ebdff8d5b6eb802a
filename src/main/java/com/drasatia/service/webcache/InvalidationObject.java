package com.drasatia.service.webcache;

/**
 * Implemented by objects to be used by the Invalidation Service
 */
public interface InvalidationObject 
{
	/**
	 * URL to invalidate, as handed to createInvalidationObject.
	 */
	String getURL();
}
