package neo.client.faker;

import java.util.ArrayList;
import java.util.Properties;

import neo.util.StringUtil;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOSerialCollection;
import neo.xredsys.rio.RIOSession;

import org.apache.log4j.Category;

/**
 * Base for the faker handlers. It runs search, get and republish against a RIOSession and keeps
 * timing counters for report(). The counters are plain ints with no synchronisation, so one
 * instance is meant for one thread.
 */
public abstract class AbstractObjectHandler implements ObjectHandler {
	
	protected static Category LOGGER = Category.getInstance(AbstractObjectHandler.class);
	
	/**
	 * Holds the last successful search. A failed search leaves the previous result in place, and
	 * get and republish draw random ids from it.
	 */
	protected RIOSerialCollection searchResult;
	
    protected RIOSession session;
	
	// numer of objects requested for a search
	public static final int SEARCHCOUNT = 50;
	
	/**
	 * Counts only successful searches. searchTime is the sum of their wall-clock milliseconds.
	 */
	private int searchCount;
	
	private int searchTime;
	
	private int getCount;
	
	private int getTime;
	
	public AbstractObjectHandler (RIOSession session){
		this.session = session;
	}
	
	/**
	 * Returns the type of the object this handler handles
	 */
	protected abstract int getObjectType();
	
	/**
	 * Returns the name of the object handled. This is used for useful informationoutput
	 */
	protected abstract String getObjectName();
	
	/**
	 * Return the searchspec given the searchparams
	 */
	protected abstract RIOObjectMap getSearchSpec(Properties searchParams);
	
	/**
	 * handles the preview operation for an obejct
	 * @param params parameters used for the operation 
	 */
	protected void handlePreview(Properties params){
		// TBD
	}

    /**
     * Returns if this handler has a republish handler.
     */
	protected abstract boolean handleRePublish();
	
	/**
	 * @see neo.client.faker.ObjectHandler#handleOperation(String, Properties params).
	 */
	public void handleOperation(String operation,Properties params){
		// operation must be non-null. It is matched exactly and case-sensitively.
		if (operation.equals("search")){
			handleSearch(params);
		} else if (operation.equals("get")){
			handleGet(params);
		} else if (operation.equals("preview")){
			handlePreview(params);
		} else if (operation.equals("publish")){
		    // Dispatches to handleRePublish(Properties) only when the subclass reports support.
		    // Otherwise the request is only logged.
		    if (handleRePublish()){
	            handleRePublish(params);
		    } else {
		    	LOGGER.error(getObjectName() + " does not support republish. Ignores");
		    }
		} else {
			LOGGER.error("Unknown operation " + operation);
		}
		
	}
	
	/**
	 * Synchronously performs an search on the requested object.
	 * @param params The parameters to construct the searchspec
	 */
	public void handleSearch(Properties params){
		if (LOGGER.isInfoEnabled()){
			LOGGER.info("Tries to search for " + getObjectName() + "s with params "+ params);
		}
		// Every exception is caught and logged at info level, so callers never see a search
		// failure. A failure is also left out of the counters.
		try {
			RIOObjectMap searchSpec = getSearchSpec(params);
			long startTime = System.currentTimeMillis();
			searchResult = session.search(searchSpec,SEARCHCOUNT,session.getPubId());
			long endTime = System.currentTimeMillis();
			searchCount  ++;
			searchTime += endTime - startTime;
			if (LOGGER.isInfoEnabled()){
				LOGGER.info("Searching for " + getObjectName() + "s was successful." +
				     "Searchresult contains " + searchResult.size() + " objects. Time used:" +
				        (endTime - startTime));
			}
		} catch (Exception e){
			if (LOGGER.isInfoEnabled()){
				LOGGER.info("An error occured while searching for " + getObjectName() + "s");
				if (LOGGER.isDebugEnabled()){
					LOGGER.debug("StackTrace:",e);
				}
			}
		}
	}
	
	/**
	 * Callers must first check getSearchResultSize() > 0. Otherwise searchResult may be null or
	 * the index may be out of range.
	 */
	protected RIOObjectMap getObjectFromSearchResult(int index){
	    return (RIOObjectMap) searchResult.get(index);
	}
	
	protected int getSearchResultSize(){
	    // Returns 0 while no search has succeeded yet, so callers can test this instead of
	    // checking for null.
	    if (searchResult == null ||searchResult.size() == 0) {
		    return 0;
		} else {
		    return searchResult.size();	
		}
	}
	
	/**
	 * With a valid positive id the object is fetched and then republished. Without one, a random
	 * search-result map is republished as is, without being fetched again.
	 */
	protected void handleRePublish(Properties params){
		if (LOGGER.isInfoEnabled()){
			LOGGER.info("Tries to republish object of type " +  getObjectName());
		}
		try{
			String id = params.getProperty("id");
			// An id of -1 stands for "none given". A missing, empty, non-numeric or negative id
			// all end up choosing from the search results.
			int objectId = -1;
			// check for the id parameter
			if (!StringUtil.isEmpty(id)){
				try {
					objectId = Integer.parseInt(id);
					if (LOGGER.isInfoEnabled()){
						LOGGER.info("Id is set to " + objectId);
					}	
				} catch (Exception e){
					if (LOGGER.isInfoEnabled()){
						LOGGER.info("id parameter is not an valid integer." +
						    "Defaults to random");
						if (LOGGER.isDebugEnabled()){
							LOGGER.debug("StackTrace:",e);
						}
					} 
				}
			}
			if (objectId < 0){
				// no valid id is found. Picks one from the searchresults
				if (getSearchResultSize() <= 0){
					// no search results available so there is no object
					if (LOGGER.isInfoEnabled()){
						LOGGER.info("No searchresult for object " +  getObjectName() + " is available." +
						            " Can't load an object");
					}
				} else {
					// Math.random() is in [0,1), so the index always lies in 0..size-1. For
					// example, size 50 gives 0..49.
					int index = (int) (Math.random() * getSearchResultSize());
					if (LOGGER.isDebugEnabled()){
						LOGGER.debug("Index in searchresult is " + index);
					}
					RIOObjectMap map = getObjectFromSearchResult(index);
					rePublish(map);
				}
			}
            // objectId is still -1 after the random branch, so this block runs only for an
            // explicit positive id. An id of 0 republishes nothing.
            if (objectId > 0){
                if (LOGGER.isInfoEnabled()){
                    LOGGER.info("Tries to load " + getObjectName() + " with id " + objectId + " in pub " + 
                                session.getPubId());
                }
                RIOObjectMap object = session.get(objectId,getObjectType(),session.getPubId());
                rePublish(object);
                if (LOGGER.isInfoEnabled()){
                    LOGGER.info("Getting " + getObjectName() + " with id " + objectId + " was successfull");
                }
            }		    
		}  catch (Exception e) {
			if (LOGGER.isInfoEnabled()){
				LOGGER.info("An error occured when loading object " + e);
				if (LOGGER.isDebugEnabled()){
					LOGGER.debug("StackTrace:",e);
				}
			}
		}
	}
	
	
    /**
     * Called with either a freshly fetched object or a raw search-result entry, so implementations
     * must accept both.
     */
    protected abstract void rePublish(RIOObjectMap object);	
	
	/**
	 * Handles a get of an object of the type. If no id parameter is provided or
	 * the given parameter is not an integer a random object is tried to be loaded 
	 */
	public void handleGet(Properties params){
		if (LOGGER.isInfoEnabled()){
			LOGGER.info("Tries to get object of type " +  getObjectName());
		}
		try{
			String id = params.getProperty("id");
			int objectId = -1;
			// check for the id parameter
			if (!StringUtil.isEmpty(id)){
				try {
					objectId = Integer.parseInt(id);
					if (LOGGER.isInfoEnabled()){
						LOGGER.info("Id is set to " + objectId);
					}	
				} catch (Exception e){
					if (LOGGER.isInfoEnabled()){
						LOGGER.info("id parameter is not an valid integer." +
						    "Defaults to random");
						if (LOGGER.isDebugEnabled()){
							LOGGER.debug("StackTrace:",e);
						}
					} 
				}
			}
			if (objectId < 0){
				// no valid id is found. Picks one from the searchresults
				if (getSearchResultSize() <= 0){
					// no search results available so there is no object
					if (LOGGER.isInfoEnabled()){
						LOGGER.info("No searchresult for object " +  getObjectName() + " is available." +
						            " Can't load an object");
					}
				} else {
					int index = (int) (Math.random() * getSearchResultSize());
					if (LOGGER.isDebugEnabled()){
						LOGGER.debug("Index in searchresult is " + index);
					}
					RIOObjectMap map = getObjectFromSearchResult(index);
					// The random branch only picks an id, and the object is then fetched below
					// like an explicit one. A picked id of 0 or less loads nothing.
					objectId = map.getId();
				}
			}
			if (objectId > 0){
				if (LOGGER.isInfoEnabled()){
					LOGGER.info("Tries to load " + getObjectName() + " with id " + objectId + " in pub " + 
								session.getPubId());
				}
				long startTime = System.currentTimeMillis();
				RIOObjectMap object = session.get(objectId,getObjectType(),session.getPubId());
				long endTime = System.currentTimeMillis();
				getCount ++ ;
				getTime += endTime - startTime;
				if (LOGGER.isInfoEnabled()){
					LOGGER.info("Getting " + getObjectName() + " with id " + objectId + " was successfull." 
					      + " Time used:" + (endTime - startTime));
				}
				objectLoaded(object);
			}
		} catch (Exception e) {
			if (LOGGER.isInfoEnabled()){
				LOGGER.info("An error occured when loading object " + e);
				if (LOGGER.isDebugEnabled()){
					LOGGER.debug("StackTrace:",e);
				}
			}
		}
	}
	
	/**
	 * A notification that an object was loaded.
	 * May be usefull for further operations that need to interact with loaded object
	 */
	protected void objectLoaded(RIOObjectMap object){
			
	}

	
	/**
	 * Adds a search word found as a parameter in the params list.
	 * This is used when constructing the searchspec
	 * @param searchSpec The searchspec to put the attributes in
	 * @param params Parameters provide to this handler
	 */
	protected void addSearchWordToSearchSpec(RIOObjectMap searchSpec, Properties params){
		String searchWord = params.getProperty("searchword");
		// wildcard if no searchword is provided
		if (StringUtil.isEmpty(searchWord)){
			searchWord = "*";
		}
		if (LOGGER.isDebugEnabled()){
			LOGGER.debug("Searchword:"+ searchWord);
		}
		searchSpec.addAttribute("match", searchWord);
	}
	
	
	/**
	 * Adds the ids of the given catalogs to a searchspec
	 * @param searchSpec the searchspec that the ids are added to.
	 * @param params in this example not used
	 * @param catalogs the catalogs to add 
	 */
	protected void addIdsToSearchSearchSpec(RIOObjectMap searchSpec, Properties params,
								RIOObjectMap[] catalogs)
	{						
		// put the catalogs into the searchspec
		ArrayList cats = new ArrayList();
		for (int i=0; i < catalogs.length; i++){
			// The ids are stored as Integer objects because the spec attribute takes a list of
			// objects.
			cats.add(new Integer(catalogs[i].getId()));
		}
		if (LOGGER.isDebugEnabled()){
			LOGGER.debug("Catalogs to search in:"+ cats);
		}	
		searchSpec.addAttribute("catalogIds", cats);
		
	}
	
	
	protected void addDescendingToSearchSpec(RIOObjectMap searchSpec){
		searchSpec.addAttribute("descending", new Boolean(false));
	}
	
	/**
	 * Creates a short report of the performed operations
	 */
	public void report(){
		// Returns early when info logging is off, so nothing is computed. The counters are not
		// reset here.
		if (!LOGGER.isInfoEnabled()){
			return;
		}
		LOGGER.info("");
		if (searchCount <= 0 && getCount <=0){
			LOGGER.info(getObjectName() + " has not performed any operations");
		} else {
			LOGGER.info("Report from " + getObjectName() + " handler");
			if (searchCount > 0) {
				LOGGER.info("  Number of searches performed:"+ searchCount);
				LOGGER.info("  Total searchTime:" + searchTime);
				// Integer division truncates. For example, 250 ms over 3 searches prints 83. The
				// count > 0 check avoids dividing by zero.
				LOGGER.info("  Average:" + (searchTime / searchCount));
			}
			if (getCount > 0) {
				LOGGER.info("  Number of gets performed:"+ getCount);
				LOGGER.info("  Total getTime:" + getTime);
				LOGGER.info("  Average:" + (getTime / getCount));
			}	
				
		}
	}

    
}
