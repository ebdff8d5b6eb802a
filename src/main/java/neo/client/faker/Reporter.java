/*
 * Times named actions in milliseconds. start creates or reuses one entry per action and records
 * the start time, stop adds the elapsed time and counts the call, and toString prints each
 * action's total, count and integer average.
 */
package neo.client.faker;

import java.util.HashMap;
import java.util.Iterator;

public class Reporter {
	
	String mType = "";

	public Reporter(String type) {
		mType = type;
	}
	
	private HashMap mObjects = new HashMap();
	
	public void start(String action) {
		ReportObject object = (ReportObject)mObjects.get(action);
		if (object == null) {
			object = new ReportObject(action);
			mObjects.put(action, object);
		}
		object.start();
	}
	
	public long stop(String action) {
		ReportObject object = (ReportObject)mObjects.get(action);
		// Calling stop for an action that was never started throws NullPointerException, because
		// no entry exists for it.
		return object.stop();
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Report from " + mType + "\n");
		// Actions are listed in HashMap order, not in the order they were first used.
		Iterator it = mObjects.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			ReportObject ob = (ReportObject)mObjects.get(key);
			buffer.append(key + ":\n");
			buffer.append("\tTotal time: " + ob.getTotalTime() + "\n");
			buffer.append("\tNumber of times: " + ob.getCalledTimes()+ "\n");
			String avg = "-";
			// An action started but never stopped has zero calls and shows "-" instead of dividing
			// by zero. For example, 3 calls taking 100 ms in total show 33.
			if (ob.getCalledTimes() > 0) {
				avg = (ob.getTotalTime() / ob.getCalledTimes()) + "";
			}
			buffer.append("\tAverage: " + avg + "\n");
		}
		return buffer.toString();
	}
	
	class ReportObject 
	{
		private String mAction = "";
		private long mTotal = 0;
		private int mTimes = 0;
		private long mStart = 0;
		public ReportObject(String action) {
			mAction = action;
		}
		public void start() {
			// A second start before stop overwrites this, so overlapping calls of one action are
			// not measured separately.
			mStart = System.currentTimeMillis();
		}
		
		public long stop() {
			long end = System.currentTimeMillis();
			mTotal += end - mStart;
			mTimes++;
			return end-mStart;
		}
		
		public long getTotalTime() {
			return mTotal;
		}
		
		public int getCalledTimes() {
			return mTimes;
		}
	}

}
