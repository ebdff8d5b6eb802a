/*
 * Lazily created singleton that holds the interval between index syncs and converts it into
 * milliseconds until the next run. The interval is a static field, so setting it through the
 * instance changes it for every caller. IndexService sets it when it starts and reads it after
 * each sync.
 */
package neo.xredsys.content.search;

import java.util.Calendar;

import org.apache.log4j.Category;

public class IndexServiceScheduler {
		
	
	// Singleton instance
	private static IndexServiceScheduler scheduler;
	
	// How long it should be between each execution
	private static int secondsUntilNextJob = 240;

	static Category logger = Category.getInstance(IndexServiceScheduler.indexServiceSchedulerClass == null ?
    																			(IndexServiceScheduler.indexServiceSchedulerClass = loadClass("neo.xredsys.content.search.IndexServiceScheduler")) :
    																			IndexServiceScheduler.indexServiceSchedulerClass ); 
		
	static Class indexServiceSchedulerClass;
	
	/**
	* Private constructor, since we'll use getInstance
	*/
	private IndexServiceScheduler() {}

	/**
	* Get instance of scheduler
	*/
	public static synchronized IndexServiceScheduler getInstance() {
		// getInstance is synchronized, so concurrent first calls still create a single instance.
		if (scheduler == null) {
			scheduler = new IndexServiceScheduler();
		}
		return scheduler;
	}
	
	public void setSecondsUntilNextJob(int seconds) {
		this.secondsUntilNextJob = seconds;
	}
	
	/**
	 * Example: with 240 seconds, a Calendar set to now plus 240 s minus the current time gives
	 * about 240000 ms, slightly less because the clock moves between the two reads.
	 */
	public long howLongTilNextJob() {
		Calendar nextJob = null;
		
		if (this.secondsUntilNextJob > 0) {
			nextJob = Calendar.getInstance();
			nextJob.add(Calendar.SECOND, this.secondsUntilNextJob);
			
			logger.info("Next job is set to run at: " + nextJob.getTime().toString());
			
			long millisUntilNextJob =
					nextJob.getTime().getTime() - System.currentTimeMillis();
			return millisUntilNextJob;
		} 
			
		// Zero or negative intervals return -1, which callers must clamp before sleeping.
		return -1;
	}
	
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
