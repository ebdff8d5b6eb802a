package com.drasatia.service.webcache;

import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;

public interface InvalidationService extends IOEventListener, IOEventFilter
{
	/**
	 * @return The product name of the Web Cache.
	 */
	String getProductName();

    /**
     * Starts the Invalidation Service.
     */
    void doStartService();
    
    
    /**
     * Stops the worker thread and unsubscribes from events.
     */
    void doStopService();
    
    /**
	 * The number of milliseconds to wait before invalidating a new batch of events.
	 */
	void setWaitMilliSecsBeforeUpdating(long milliSecs);
		
	/**
	 * Pause before the first event of a batch.
	 */
	long getWaitMilliSecsBeforeUpdating();
	
	/**
	 * Creates an invalidation object for the given URL.
	 */
	InvalidationObject createInvalidationObject(String url);
	
	/**
	 * Tell the Invalidation Service to update the cache for the objects in the provided array 
	 */
	boolean invalidateObjects(InvalidationObject[] objects);
}
