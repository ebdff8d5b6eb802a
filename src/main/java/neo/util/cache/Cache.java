/*
 * Keeps objects in a Hashtable of CacheItem wrappers keyed by id, with an optional size cap
 * enforced on add and an optional age limit checked on read. Expiring an id removes it locally,
 * forwards it to the remote expire service when the id is Serializable, and posts a CacheEvent
 * when a cache type is set. Persistence is optional: serialize writes the whole table to
 * fileNameToWrite, and stale then appends each expired int id to the same open stream. On service
 * start, deserialize reloads the table from the newest usable file and replays the appended ids
 * through expireObject. The output stream is shared by serialize and handleExpire under the mutex,
 * and stale writes nothing until a serialize has succeeded.
 */
package neo.util.cache;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import neo.dynamo.CustomGenericService;
import neo.nursery.GlobalBus;
import neo.client.util.CacheItem;
import neo.util.Mutex;
import neo.util.StatisticsSource;
import neo.util.StringUtil;
import neo.xredsys.event.CacheEvent;
import neo.xredsys.event.EventManager;

import org.apache.log4j.Category;

public class Cache extends CustomGenericService implements StatisticsSource {
	/**
	 * Resolves this class once through classForName and keeps it in cacheClass for later lookups.
	 */
	private static Category LOGGER = Category.getInstance((Cache.cacheClass == null) ?  (Cache.cacheClass = classForName("neo.util.cache.Cache")) : Cache.cacheClass);
	
    /**
     * -1 means no cap; any other value makes addObject push out an entry once the table holds that
     * many.
     */
    int maxSize = -1;
    /**
     * -1 disables the age check in getObject; otherwise this is the maximum age in whole seconds.
     */
    int validSeconds = -1;
    /**
     * Maps id to CacheItem; deserialize replaces the whole table with the one read from file.
     */
    Hashtable cachedItems = new Hashtable();
    /**
     * When null, expiry stays local and nothing is forwarded.
     */
    RemoteExpireService remoteExpireService;
    EventManager eventManager = EventManager.getEventManager();
    String cacheType;

    private Mutex mutex = new Mutex();

    protected int STATS_hits;
    protected int STATS_misses;
    protected int STATS_expires;
    protected int STATS_pushes;
    protected int STATS_adds;
    protected int STATS_clears;
    protected int STATS_removes;

    // whether expired ids are written to the cache file
    protected boolean writeToCache = false;

    /**
     * Stream shared by serialize (whole table) and handleExpire (appended ids); opened lazily by
     * getOutputStream.
     */
    ObjectOutputStream output = null;
    private String fileNameToWrite;
    /**
     * Age limit in hours for the file chosen by findReadFile; zero or less disables the check.
     */
    private int fileExpiration;
    private String[] fileNamesToRead;
    private File outputFile = null;
    /**
     * Key passed to the mutex by both writers of the output stream.
     */
    private final Object LOCKKEY = "lock";

    private Set statisticKeys = null;
    private String fileSize;
    /**
     * Limit in bytes parsed by setMaxFileSize; Long.MAX_VALUE means unlimited.
     */
    private long maxFileSize = Long.MAX_VALUE;
    static Class cacheClass;
	  
    public void setRemoteExpireService( RemoteExpireService remoteExpireService ) {
        this.remoteExpireService = remoteExpireService;
    }
    
    public RemoteExpireService getRemoteExpireService() {
        return remoteExpireService;
    }
    
    public Cache() throws RemoteException {
        remoteExpireService = (RemoteExpireService) GlobalBus.lookupSafe( "/neo/io/services/RemoteExpireService" );
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType( String cacheType ) {
        this.cacheType = cacheType;
    }

    public void setMaxSize( int maxSize ) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setValidSeconds( int validSeconds ) {
        this.validSeconds = validSeconds;
    }

    public int getValidSeconds() {
        return validSeconds;
    }

    /**
     * Boxes the id so int and Integer lookups reach the same entry.
     */
    public Object getObject( int id ) {
        return getObject( new Integer(id) );
    }
    
    /**
     * Looks up the wrapper; missing or too old counts as a miss and returns null. Example:
     * validSeconds 60 and last update 61.5 s ago gives 61500/1000 = 61 > 60, so the entry is
     * removed and counted as both an expire and a miss; at 60.9 s integer division gives 60, which
     * is still a hit.
     */
    public Object getObject( Object id ) {
        CacheItem item = (CacheItem) cachedItems.get( id );

        if ( item == null ) {
            STATS_misses++;
            return null;
        } else {
            if ( validSeconds != -1 ) {
                long currTime = System.currentTimeMillis();

                if (( currTime - item.getLastUpdate() ) / 1000  >  validSeconds) {
                    if (isLoggingDebug()) {
                    	logDebug("not valid, been in cache " + ((currTime - item.getLastUpdate()) / 1000) +" seconds.");
                    }
                    
                    cachedItems.remove( id );
                    // Notifies the item it left the cache, just as explicit expiry and eviction
                    // do.
                    item.removedFromCache( getCacheType() );

                    STATS_expires++;
                    STATS_misses++;

                    return null;
                }
            }

            STATS_hits++;
            return item.getObject();
        }
    }

    public void addObject( int id, Object object ) {
        addObject( new Integer(id), object );
    }
    
    /**
     * Wraps the object before storing it. When the table is at capacity, one entry is removed
     * first to make room, even if the id is already present and would only be replaced.
     */
    public void addObject( Object id, Object object ) {
        CacheItem  item  = new CacheItem( object );

        if ( ( maxSize != -1 ) && ( cachedItems.size() >= maxSize ) ) {
            // Hashtable enumeration has no insertion or access order, so the pushed-out entry is
            // whichever key comes first, not the oldest.
            Enumeration e = cachedItems.keys();

            // Only reachable when maxSize is 0 (an empty table already meets the cap), so nothing
            // is ever stored in that case.
            if ( !e.hasMoreElements() ) {
                return;
            }

            CacheItem oldItem = ( CacheItem ) cachedItems.remove(
                    e.nextElement() );

            STATS_pushes++;
            oldItem.removedFromCache( getCacheType() );
        }

        STATS_adds++;
        item.addedToCache( getCacheType() );
        cachedItems.put( id, item );
    }

    public void expireObject( int id ) {
        expireObject( new Integer(id), false );
    }
    
    public void expireObject( int id, boolean onlyRemote ) {
        expireObject( new Integer(id), onlyRemote );
    }
    
    public void expireObject( Object id ) {
        expireObject( id, false );
    }
    
    /**
     * Removes the entry, forwards the expiry, and posts an event. With onlyRemote true the local
     * entry stays in the table, but it is still counted as a remove and still receives
     * removedFromCache. The event key joins the type and id, so type "art" and id 42 give "art42".
     */
    public void expireObject( Object id, boolean onlyRemote ) {
        String absName = getAbsoluteName( this );

        if (isLoggingDebug()) {
        	logDebug("expireObject removes " + id + " from " + absName);
        }
        
        CacheItem ci = ( CacheItem )( cachedItems.get( id ));
        Object obj = null;
        if ( ci != null ) {
            STATS_removes++;
            obj = ci.getObject();
        }

        if (!onlyRemote) {
          cachedItems.remove( id );
        }

        if ( ci != null ) {
            ci.removedFromCache( getCacheType() );
        }

        if ( remoteExpireService != null ) {
            // Ids that are not Serializable cannot travel to the remote service; int ids are boxed
            // to Integer, so they always pass.
            if ((id instanceof Serializable)) {
                remoteExpireService.expire( absName, id );
            } else {
            	LOGGER.warn(id.getClass().getName() + " is not serializable. Remote cache will not be expired.");
            }
        }

        if ( cacheType != null  &&  ! ( cacheType.equals("") ) && eventManager != null ) {
            eventManager.postEvent(
            new CacheEvent(this, obj, getCacheType()+id.toString()));
        }
    }
    

    public void expireObjectFromRemote( int id ) {
    	expireObjectFromRemote(new Integer(id));
    }

    /**
     * Same local removal and event as expireObject, but the remote service is never called, so an
     * expiry received from elsewhere is not broadcast again. The removes counter is not touched
     * here.
     */
    public void expireObjectFromRemote( Object id ) {
    	if (isLoggingDebug()) {
        	logDebug("expireObjectFromRemote removes " + id + " from " + getAbsoluteName(this));
        }
        
        CacheItem ci = ( CacheItem )( cachedItems.get( id ));
        Object obj = null;
        if( ci != null ) {
            obj = ci.getObject();
        }
        
        cachedItems.remove( id );

        if ( ci != null ) {
            ci.removedFromCache( getCacheType() );
        }

        if ( cacheType != null  &&  ! ( cacheType.equals("") ) && eventManager != null ) {
            eventManager.postEvent(
            new CacheEvent(this, obj, getCacheType()+id.toString()));
        }
    }

    /**
     * Returns the live table, so changes made through it bypass the counters and the CacheItem
     * callbacks.
     */
    public Hashtable getCacheItems() {
        return cachedItems;
    }

    public void flushCache() {
        // Copies the keys first so that removing entries does not disturb the iteration.
        Set s = new HashSet();
        s.addAll(cachedItems.keySet());
        for (Iterator i = s.iterator(); i.hasNext();) {
            Object key = i.next();
            CacheItem item = (CacheItem) cachedItems.remove( key );
            // An entry removed by another thread after the copy is skipped and not counted as a
            // clear.
            if (item != null) {
                item.removedFromCache(getCacheType());
                STATS_clears++;
            }
        }
    }

    public int getSize() {
        return cachedItems.size();
    }


    /**
     * Builds "key:object - key:object"; the separator goes only between entries.
     */
    private String getContent() {
        StringBuffer sb = new StringBuffer(100);
        Enumeration e = cachedItems.keys();

        while ( e.hasMoreElements() ) {
            Object key = e.nextElement();
            sb.append(key).append(":")
              .append(((CacheItem)cachedItems.get(key)).getObject());

            if ( e.hasMoreElements() ) {
                sb.append(" - ");
            }
        }

        return sb.toString();
    }

    /**
     * The hit ratio is rounded to four decimals, so 2 hits and 1 miss show 0.6667. With no lookups
     * it shows 0, while getStatistic reports 1 for the same state.
     */
    public String toString() {
        return new StringBuffer().append("[Cache (type=").append(getCacheType()).append("): ")
        		.append(getSize()).append(" items; ")
        		.append("maxSize=").append(getMaxSize()).append("; ")
        		.append("validateSeconds=").append(getValidSeconds()).append("; ")
        		.append(STATS_adds).append(" adds; ")
        		.append(STATS_removes).append(" removes; ")
        		.append(STATS_hits).append(" hits, ")
        		.append(STATS_misses).append(" misses, ")
        		.append( Math.round(10000d *(STATS_misses+STATS_hits == 0 ? 0d : ((double)STATS_hits/(STATS_misses+STATS_hits)))) / 10000d ).append(" hit ratio; ")
        		.append(STATS_expires).append(" expires, ")
        		.append(STATS_pushes).append(" pushed out, ")
        		.append(STATS_clears).append(" clears;")
        		.append("]").toString();
    }
    
	public void setFileNameToWrite(String fileNameToWrite) {
		this.fileNameToWrite = fileNameToWrite;
		if(LOGGER.isDebugEnabled()) LOGGER.debug("Sets filename on cache to "+fileNameToWrite);
	}

	/**
	 * Does file work only when a write file or a list of read files is configured.
	 */
	public void doStartService() {
		if(fileNameToWrite != null || getFileNamesToRead() != null) {
			initStreams();
		}
	}

	/**
	 * With a write file set, the cache is loaded from disk; otherwise any open stream is closed
	 * and dropped.
	 */
	private void initStreams() {
		if(fileNameToWrite != null) {
			//Read the cache content from file
			deserialize();						
		} else {
			if(output != null) {
				if(LOGGER.isDebugEnabled()) LOGGER.debug("Closes current outputstream");
				try {
					output.close();
					if(LOGGER.isDebugEnabled()) LOGGER.debug("Outputstream closed");
				} catch(Exception e) {
					if(LOGGER.isInfoEnabled()) {
					  LOGGER.info("Could not close outputstream "+e);
					  if(LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);
					}
				}
			}
			output = null;
		}
	}
		
	/**
	 * Starts from fileNameToWrite and switches to any listed file that exists and was modified
	 * later. A missing write file has lastModified 0, so any existing listed file wins over it.
	 */
	private File findReadFile() {
		String readFile = fileNameToWrite;
		if(getFileNamesToRead() != null && getFileNamesToRead().length > 0) {
			File newest = new File(fileNameToWrite);
			for(int i=0; i<getFileNamesToRead().length; i++) {
				File f = new File(getFileNamesToRead()[i]);
				if(LOGGER.isDebugEnabled()) LOGGER.debug("Checks file:"+getFileNamesToRead()[i]);
				if(f.exists() && newest.lastModified()<f.lastModified()) {
					newest = f;
				}
			}
			if(newest != null) {
				readFile = newest.getAbsolutePath();
			}			
		}
		
		if(LOGGER.isDebugEnabled()) LOGGER.debug("Reads cache from file"+readFile);
		File f = new File(readFile);
		if(getFileExpiration() > 0) {
			// Converts hours to milliseconds, e.g. 24 gives 86,400,000; the long literal keeps the
			// product from overflowing int.
			long hour = getFileExpiration()*60L*60*1000;
			// A file last modified before now minus the limit is rejected, and null tells
			// deserialize to skip loading.
			if((System.currentTimeMillis()-hour) > f.lastModified()) {
				if(LOGGER.isDebugEnabled()) LOGGER.debug("File "+readFile+ " is to old. Will skip file");
				return null;
			}
			if(LOGGER.isDebugEnabled()) LOGGER.debug("File "+readFile+ " is a valid file.Reads cache from file");			
		}
		return f;
	}
	
	/**
	 * Reads the cache from the newest valid cache file and expires
	 * the ids that were appended to the file after it was written.
	 */
	public void deserialize() {
		// The file holds one serialized Hashtable followed by any number of ints, matching the
		// order serialize and handleExpire write them.
		File inputFile = findReadFile();
		if(inputFile != null && inputFile.exists()) {
			ObjectInputStream input = null;
			try {				
				input = new ObjectInputStream(new FileInputStream(inputFile));
				// The file holds the cache table followed by the ids expired since it was written
				cachedItems = (Hashtable)input.readObject();
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("Read items from file "+fileNameToWrite);
					LOGGER.debug("File contained "+getCacheItems().size()+" objects");			
				}				
				int id =0;
				// Ends only by exception; EOFException is the normal end once every appended id
				// has been read.
				while(true) {
					id = input.readInt();
					if(LOGGER.isDebugEnabled()) LOGGER.debug("Should expire object with id "+id);
					// Replays through the full expireObject, so each id is also forwarded remotely
					// and posts an event.
					expireObject(id);
				}				
			} catch(AccessControlException ace) {
				LOGGER.error("Could not read file because of accesspermissions "+ace);
				if(LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", ace);
			} catch (EOFException eof) {
				if(LOGGER.isDebugEnabled()) LOGGER.debug("End of file exception caught");
			} catch(Throwable e) {
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("Error when reading file "+fileNameToWrite+"."+e);
					if(LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);
				}
			} finally {
				if(input != null) {
					try {
						input.close();
					} catch(Exception e) {
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("Could not close inputstream "+e);
							if(LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);
						}
					}
				}
			}			
		} else if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Inputfile "+fileNameToWrite+" didn't exist");
		}
	}

	/**
	 * This method will serialize the complete cache to a file.
	 * If the parameter fileNameToWrite is not set the cache will be not be persisted
	 */
	public synchronized void serialize() {				
		// Rewrites the file from scratch. Under the mutex, the old stream is closed and its file
		// deleted, a new stream writes the whole table, and writeToCache is turned on so that
		// later stale calls append ids after it.
		try {						
			if(fileNameToWrite == null) {
				if(LOGGER.isDebugEnabled()) LOGGER.debug("Filename is not set. Cache will not be serialized");
				return;
			}
			
			if(LOGGER.isDebugEnabled()) LOGGER.debug("Writes "+getCacheItems().size()+" to file "+fileNameToWrite);
      mutex.aquire(LOCKKEY);
      // Deleting the old file first means ids appended before this point are dropped; the fresh
      // table written next already reflects them.
      closeOutputStream();
			ObjectOutputStream output = getOutputStream();
			output.writeObject(getCacheItems());
			output.flush();	
			writeToCache = true;
		} catch(AccessControlException ace) {
			LOGGER.error("Could not write to file "+fileNameToWrite+"."+ace);
			if(LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", ace);
		} catch(Exception e) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Writing cache to file "+fileNameToWrite+" failed");
				if(LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);
			}			
		}
    finally {
      mutex.release(LOCKKEY);
    }
	}

	/**
	 * Closes the stream, forgets it and deletes its file, so nothing remains on disk until the
	 * next open.
	 */
	private void closeOutputStream() throws Exception {
    if (output != null) {
      output.close();
      output = null;
      outputFile.delete();
    }
  }

  /**
   * Returns the shared stream, opening it if needed. If the file has grown past maxFileSize, the
   * file is closed and deleted, and then reopened empty at the same path.
   */
  private ObjectOutputStream getOutputStream() throws Exception {
    if (output != null) {
      if (LOGGER.isDebugEnabled()) LOGGER.debug("Current filesize:" + outputFile.length() +
                                               " maxSize:" + maxFileSize);
      if (outputFile.length() > maxFileSize)  {
        LOGGER.warn("Closed stream because file is to large." +
                              "current fileSize" + outputFile.length() + " max:" + maxFileSize);
        closeOutputStream();
      }
    }

    // Checked again under this object's lock so that only one stream is created for the path.
    if (output == null) {
      synchronized (this) {
        if (output == null) {
          outputFile = new File(fileNameToWrite);
          if (!outputFile.exists()) {
            // Creates missing parent directories so the FileOutputStream can be opened.
            File parent = outputFile.getParentFile();
            if (parent != null) {
              parent.mkdirs(); 
            }
          }
          // FileOutputStream without append truncates any existing file, and ObjectOutputStream
          // writes its stream header right away.
          output = new ObjectOutputStream(new FileOutputStream(fileNameToWrite));
        } else {
          if(LOGGER.isInfoEnabled()) {
            LOGGER.info("OutputStream to file=" +
                                        fileNameToWrite + "already exists");
          }
        }
      }
    }
    return output;
  }

	/**
	 * Public entry point for recording an expired id in the cache file.
	 */
	public void stale(int id) {
		handleExpire(id);
	}	
	
	/**
	 * Does nothing until serialize has succeeded. Each id is appended as a 4-byte int after the
	 * table, and deserialize reads it back with readInt.
	 */
	private synchronized void handleExpire(int id) {	
		try {
			if(!writeToCache) return;
      mutex.aquire(LOCKKEY);
      ObjectOutputStream output = getOutputStream();
      if (LOGGER.isDebugEnabled()) LOGGER.debug("Writes id "+id+" to end of file "+fileNameToWrite);		
      output.writeInt(id);
      output.flush();
		} catch(Exception e) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Error when adding "+id+" to file "+fileNameToWrite+"."+e);
				if(LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);	
			}
		} finally {
      mutex.release(LOCKKEY);
    }
	}	

	public String getFileNameToWrite() {
		return fileNameToWrite;
	}

	/**
	 * @return Returns the fileExpiration.
	 */
	public int getFileExpiration() {
		return fileExpiration;
	}

	/**
	 * @param fileExpiration The fileExpiration to set.
	 */
	public void setFileExpiration(int fileExpiration) {
		this.fileExpiration = fileExpiration;
	}

	/**
	 * @return Returns the file names to read.
	 */
	public String[] getFileNamesToRead() {
		return fileNamesToRead;
	}

	/**
	 * @param fileNameToRead The file names to read.
	 */
	public void setFileNamesToRead(String[] fileNameToRead) {
		this.fileNamesToRead = fileNameToRead;
	}

	/**
	 * @see neo.util.StatisticsSource#getStatistic(String)
	 */
	public Number getStatistic( String pStatisticKey ) {
		// Returns a new Number for each known key. hitrate is hits / (hits + misses), e.g. 3 hits
		// and 1 miss give 0.75, and 1.0 before any lookup. Null or unknown keys throw
		// IllegalArgumentException.
		if ( pStatisticKey == null ) {
			throw new IllegalArgumentException( "A null is not a valid key." );
		} else if ( pStatisticKey.equals( "hits" ) ) {
			return new Integer( STATS_hits );
		} else if ( pStatisticKey.equals( "misses" ) ) {
			return new Integer( STATS_misses );
		} else if ( pStatisticKey.equals( "adds" ) ) {
			return new Integer( STATS_adds );
		} else if ( pStatisticKey.equals( "clears" ) ) {
			return new Integer( STATS_clears );
		} else if ( pStatisticKey.equals( "expires" ) ) {
			return new Integer( STATS_expires );
		} else if ( pStatisticKey.equals( "hitrate" ) ) {
			// care for division by zero...
			if ( STATS_hits + STATS_misses == 0 ) {
					return new Float( 1f );		
			} else {
				return new Float( new Integer( STATS_hits ).floatValue() / ( new Integer( STATS_hits ).floatValue()	+ new Integer( STATS_misses ).floatValue() ) );
			}
		} else if ( pStatisticKey.equals( "removes" ) ) {
      return new Integer( STATS_removes );
		} else if ( pStatisticKey.equals( "pushes" ) ) {
      return new Integer( STATS_pushes );
		} else {
			throw new IllegalArgumentException( "The key '"	+ pStatisticKey +	"' is not a valid key." );
		}
	}

  public Set getStatisticKeys() {
    // Built on first call and then reused; it lists the same keys that getStatistic accepts.
    if (statisticKeys == null) {
      statisticKeys = new HashSet();
      statisticKeys.add( "hits" ); 
      statisticKeys.add( "misses" ); 
      statisticKeys.add( "adds" ); 
      statisticKeys.add( "clears" ); 
      statisticKeys.add( "expires" ); 
      statisticKeys.add( "hitrate" ); 
      statisticKeys.add( "pushes" ); 
      statisticKeys.add( "removes" ); 
    }
    return statisticKeys;

  }

  /**
   * Returns the maximum filesize the the cache file should have
   */
  public String getMaxFileSize() {
    return fileSize;
  }

  /**
   * Set the maximum filesize the the cache file should have.
   * Expressed in bytes, optionally suffixed with k, m or g.
   */
  public void setMaxFileSize(String fileSize) {
    // Parses a byte count with an optional lowercase suffix checked in the order g, m, k. "10m"
    // gives 10 × 1024 × 1024 = 10,485,760. The suffix must follow at least one character, because
    // indexOf must be above 0. A null argument throws NullPointerException at the first indexOf.
    this.fileSize = fileSize;
    if(LOGGER.isDebugEnabled()) LOGGER.debug("Inits maxfilesize with parameter="+fileSize);
    if(fileSize.indexOf("g") > 0) {
      int i = StringUtil.parseInt(fileSize.substring(0,fileSize.indexOf("g")));
      // The long literal makes the product long, so "4g" gives 4,294,967,296 instead of
      // overflowing int.
      maxFileSize = i*1024L*1024*1024;
    } else if(fileSize.indexOf("m") > 0) {
      int i = StringUtil.parseInt(fileSize.substring(0,fileSize.indexOf("m")));
      maxFileSize = i*1024L*1024;
    } else if(fileSize.indexOf("k") > 0) {
      int i = StringUtil.parseInt(fileSize.substring(0,fileSize.indexOf("k")));
      maxFileSize = i*1024L;
    } else {
      maxFileSize = StringUtil.parseInt(fileSize);
    }
    // A result of zero or below means no size limit.
    if(maxFileSize <= 0) {
      maxFileSize = Long.MAX_VALUE;
    }
    if(LOGGER.isDebugEnabled()) LOGGER.debug("Maxfilesize is set to:"+maxFileSize);    
  }
  
  /**
   * Removes specified objects using specified CacheFilter.
   * If the filter returns false, the object will be removed.
   */
  public void remove(CacheFilter f) {
    // Every key must be an Integer here, or the cast throws ClassCastException. getObject applies
    // the age check and counts a hit or a miss, so an expired entry is removed there and passed to
    // the filter as null. Entries the filter rejects are removed without removedFromCache or
    // counter updates. Holding the table's own monitor blocks its other synchronized methods while
    // the loop runs.
    if (f == null) return;
    synchronized (cachedItems) {
      for (Iterator i=new HashSet(cachedItems.keySet()).iterator(); i.hasNext();) {
        Integer id = (Integer)i.next();
        if (!f.accept(id.intValue(), getObject(id))) cachedItems.remove(id);
      }
    }
  }
  
  
  /**
   * Returns a value indicating whether the cache writes expired ids
   * to a file. This is switched on once the cache has been serialized.
   * 
   * @return returns true if the cache uses a file for expires
   */
  public boolean isWriteToCache() {
      return writeToCache;
  }


/**
 * Turns a ClassNotFoundException into NoClassDefFoundError so it can be used in a static
 * initializer.
 */
static Class classForName(String name) {
    try {
        return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}
}
