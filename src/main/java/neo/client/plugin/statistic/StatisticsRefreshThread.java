/*
 * Single background thread that, at an interval read once from the server, calls every registered
 * StatisticsRefresher. getInstance creates the thread on first use and starts it only when the
 * server feature gives a positive number of minutes; otherwise the instance is returned unstarted
 * and registrations simply never fire. The loop sleeps first and then notifies, so the first
 * refresh comes one full interval after start.
 */
package neo.client.plugin.statistic;

import java.rmi.RemoteException;

import javax.swing.event.EventListenerList;

import neo.client.exceptions.SessionException;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.util.StringUtil;

import org.apache.log4j.Category;

public class StatisticsRefreshThread extends Thread {

    private static Category logger = Category.getInstance(StatisticsRefreshThread.refreshThreadClass==null? 
    		(refreshThreadClass=StatisticsRefreshThread.loadClass("neo.client.plugin.statistic.StatisticsRefreshThread")):
    			StatisticsRefreshThread.refreshThreadClass);	
    private static StatisticsRefreshThread refresherThread;
    private EventListenerList eventListeners = new EventListenerList();
    /**
     * Static, in milliseconds, and set by getInstance before the thread is started.
     */
    private static long interval=0L;
    
    private StatisticsRefreshThread() {
    	super("StatisticsRefresherThread");
    }

    public static StatisticsRefreshThread getInstance(){
		if(StatisticsRefreshThread.refresherThread==null) {
			Class lockClass;
			if(refreshThreadClass==null) {
            	lockClass=StatisticsRefreshThread.loadClass("neo.client.plugin.statistic.StatisticsRefreshThread");
            	refreshThreadClass=lockClass;
            	
            } else {
            	lockClass=refreshThreadClass;
            }
            synchronized(lockClass) {
          if(StatisticsRefreshThread.refresherThread==null) {
        	  //here do stuff that should be done only once
        	  String feature  ="";		
        	  try{
      	       // Remote and session errors are swallowed, leaving feature empty, so the thread is
      	       // not started.
      	       feature =GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("statisticsRefreshInterval");
      	    	if(logger.isDebugEnabled()) logger.debug("Interval spesified from server: "+feature);
        	  }catch(RemoteException e){}
        	  catch(SessionException ex){}
        	  refresherThread = new StatisticsRefreshThread();
        	  if(!StringUtil.isEmpty(feature)){
        	  try{
      	        int min=Integer.parseInt(feature);
      	        // 60L makes the product long; e.g. "5" minutes gives 60*5*1000 = 300000 ms. A zero
      	        // or negative value leaves the thread unstarted without a log entry, and a
      	        // non-number lands in the catch below.
      	        interval=60L*min*1000L;
      	        if(logger.isDebugEnabled()) logger.debug("minutter: "+min+" millisec: "+interval);
      	        if(interval > 0L){	  
      	        	refresherThread.start();
      	        	if(logger.isInfoEnabled()) logger.info("StatisticsRefreshThread started with an interval of "+min+" minutes");
      	        	 }
        	  	}
        	  catch(Exception ex) {
        	  	logger.warn("Could not start StatisticsRefreshThread. Probably caused by a server misconfiguration", ex);
        	  	}
              }
              else if(logger.isInfoEnabled()) logger.info("StatisticsRefreshThread is not started, because the interval is not set on the server");  		
          }
            }
		}
		return refresherThread;
    }

    /**
     * Registers under the StatisticsRefresher Class key, resolving and caching refresherClass on
     * first use; removal must use the same key to find the entry.
     */
    public void addStatisticsRefresher(StatisticsRefresher refresher) {
    	eventListeners.add(refresherClass==null?
    			(refresherClass=StatisticsRefreshThread.loadClass("neo.client.plugin.statistic.StatisticsRefresher")):
    					refresherClass, refresher);
     }
    
    public void removeStatisticsRefresher(StatisticsRefresher refresher) {
    	eventListeners.remove(refresherClass==null?
    			(refresherClass=StatisticsRefreshThread.loadClass("neo.client.plugin.statistic.StatisticsRefresher")):
    					refresherClass, refresher);
    }
    
    public void run() {
    	try {
    		if(logger.isDebugEnabled()) logger.debug("StatisticsRefreshThread starts running...");
            while (true) {
                // An interrupt while sleeping ends the loop for good after printing the trace, and
                // a Thread object cannot be started again.
                sleep(interval);
                refreshStatistics();
            }
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
    }

    protected void refreshStatistics() {
       // With nobody registered the tick is skipped and only logged at debug level.
       if (eventListeners == null || eventListeners.getListenerCount() == 0){
       	if(logger.isDebugEnabled()) logger.debug("Nobody listens for StatisticsRefreshing");	
         return;
        }

       // *****************************************************
       // * event handling functionality
       // *

       Object[] listeners = eventListeners.getListenerList();

       // The listener array holds pairs of Class key and listener, so stepping back by two from
       // the last pair visits refreshers newest first; they run on this background thread, not on
       // the Swing event thread.
       for (int i = listeners.length-2; i>=0; i-=2) {
        	if(listeners[i]==(refresherClass==null?
        	(refresherClass=StatisticsRefreshThread.loadClass("neo.client.plugin.statistic.StatisticsRefresher")):
        			refresherClass)) {
        		if(logger.isDebugEnabled()) logger.debug("Refresh statistics on listener"+listeners[i+1].hashCode());       		
        		 ((StatisticsRefresher)listeners[i+1]).refreshStatistics();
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

	static Class refreshThreadClass;
	static Class refresherClass;
}
