/*
 * Thread that repeatedly asks the IndexManager's indexer to synchronize the whole index, then
 * sleeps for the interval held by the shared IndexServiceScheduler. doStartService with seconds
 * stores the interval in the scheduler before starting the thread, so the first sleep already uses
 * it. Each instance can be started only once, since Thread.start rejects a second call, which is
 * why IndexManager creates a new service each time.
 */
package neo.xredsys.content.search;

import org.apache.log4j.Category;

/**
* Thread that periodically synchronizes the index.
*/
public class IndexService extends Thread {
  
   private IndexManager indexManager;
   
   static Category LOGGER = Category.getInstance(IndexService.indexServiceClass == null ? 
                                                (IndexService.indexServiceClass = loadClass("neo.xredsys.content.search.IndexService")) :
                                                 IndexService.indexServiceClass);
   static Class indexServiceClass;
   
  /** start service */
   public synchronized void doStartService(){
     LOGGER.debug("Starting IndexManager service");
     // Leaves the scheduler's interval as it is: 240 seconds by default, or whatever was last set.
     start();
   }
   
  /** start service */
   public synchronized void doStartService(int seconds){
     if(LOGGER.isDebugEnabled()){
       LOGGER.debug("Starting IndexManager service with interval " + seconds + " second(s)");
     }
      IndexServiceScheduler.getInstance().setSecondsUntilNextJob(seconds);
     start();
   }
   
   /** stop service */
   public synchronized void doStopService(){
      LOGGER.debug("Stopping IndexManager service");
     // Thread.stop ends run wherever it is, possibly mid-synchronization.
     stop();
   }
   
   /** set index manager */
   public void setIndexManager(IndexManager indexManager){
     this.indexManager = indexManager;
   }
   
  /** run synchronize */
   public void run(){
    // The first synchronization runs immediately on start, before any sleep.
    while(true){
      LOGGER.debug("Woke up. Start job.");
      if (indexManager == null) {
        LOGGER.warn("IndexManager is not set.");
      } 
      else {
        try {
          if(indexManager.getIndexer() != null){
            indexManager.getIndexer().synchronizeIndex();
          }
          else{
            LOGGER.warn("Getting the Indexer from IndexManager returned null. Please check the configuration layers if this warning constantly repeats itself.");
          }
        } catch (IndexerBusyException e) {
          // A busy indexer only skips this round; the next attempt follows the next sleep.
          LOGGER.warn("Indexer was busy. Cancelling job.");
        }
      }
      
      try{
        // With an interval of zero or less the scheduler returns -1, which is clamped to 0, so the
        // loop runs again without pausing.
        sleep(Math.max(0L, IndexServiceScheduler.getInstance().howLongTilNextJob()));
      }
      catch(InterruptedException ie){
        // An interrupt is logged and the loop continues, so interrupting does not end the thread.
        LOGGER.error(ie.getMessage());
      }
    }
   }
   
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
  
}
