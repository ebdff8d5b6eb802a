/*
 * Holds the URL given at construction and returns it unchanged from getURL for invalidateObjects.
 */
package com.drasatia.service.webcache;

public class InvalidationObjectImpl implements InvalidationObject
{
	private String url;
	
	public InvalidationObjectImpl(String url) 
	{
		this.url = url;
	}
	
	/**
	 * @see com.drasatia.service.webcache.InvalidationObject#getURL()
	 */
	public String getURL() 
	{
		return url;
	}
}
