/*
 * Collects feedback for one import: messages prefixed with the parser's line and column, per-type
 * success and failure counters, a stop flag and timing. started resets all state and starts the
 * clock. finished turns the clock value into the run's duration and records the last line reached.
 * getRunningTime and getLineNumber report those values once no import is running.
 */
package neo.xredsys.admin.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Locator;

/**
 * A basic feedback module which provides standard successes and failures.
 * 
 *
 */
public class BasicImporterFeedback implements ImporterFeedback {
    /**
     * Each entry is a finished string such as "12:5: (ERROR) text". getMessages returns this list
     * itself.
     */
    List mMessages = new ArrayList();
    Map mCounters = new HashMap();
    /**
     * Volatile, so a stop requested from another thread is seen by isStillSupposedToRun.
     */
    private volatile boolean mStop;
    private boolean mRunning;
    /**
     * Holds the start time while an import runs and the elapsed milliseconds after finished.
     */
    private long mStartTimeMillis;
    private Locator mLocator;
    private int mMaxLineCount;

    public BasicImporterFeedback() {
    }

    public void reset() {
        mRunning = false;
        mStop = false;
        mCounters.clear();
        mMessages.clear();
        mStartTimeMillis = 0;
        mLocator = null;
        mMaxLineCount = 0;
    }

    public void addFatal(String info) {
        mMessages.add(getLocation() + ": (FATAL) " + info);
    }

    public void addError(String info) {
        mMessages.add(getLocation() + ": (ERROR) " + info);
    }

    public void addWarning(String info) {
        mMessages.add(getLocation() + ": (WARNING) " + info);
    }

    public void addInfo(String info) {
        mMessages.add(getLocation() + ": (INFO) " + info);
    }

    public int getSuccessCount(String type) {
        return getIncrement(type).mSuccessCounter;
    }

    public int getFailureCount(String type) {
        return getIncrement(type).mFailureCounter;
    }

    public int getTotalCount(String type) {
        // Both lookups go through getIncrement, so asking about an unknown type registers it with
        // zero counts.
        return getIncrement(type).mSuccessCounter
                + getIncrement(type).mFailureCounter;
    }

    public Set getImportTypes() {
        return mCounters.keySet();
    }

    public int getMessageCount() {
        return mMessages.size();
    }

    public List getMessages() {
        return mMessages;
    }

    public void success(String type) {
        getIncrement(type).success();
    }

    public void failure(String type) {
        getIncrement(type).failure();
    }

    /**
     * Creates counters lazily, so even the read-only count getters add the type to getImportTypes.
     */
    private Increment getIncrement(String type) {
        Increment increment = (Increment) mCounters.get(type);
        if (increment == null) {
            increment = new Increment();
            mCounters.put(type, increment);
        }
        return increment;
    }

    public boolean isStillSupposedToRun() {
        return !mStop;
    }

    public void stop() {
        mStop = true;
    }

    /**
     * Signal the start of a new import
     */
    public synchronized void started() {
        reset();
        mRunning = true;
        mStartTimeMillis = System.currentTimeMillis();
    }

    /**
     * Signal the end of an import
     */
    public synchronized void finished() {
        mRunning = false;
        // Example: an import started at 1000 ms and finished at 4500 ms stores 3500, which
        // getRunningTime then returns.
        mStartTimeMillis = System.currentTimeMillis() - mStartTimeMillis;
        // Set to -1 when no locator was given.
        mMaxLineCount = mLocator == null ? -1 : mLocator.getLineNumber();
    }

    /**
     * Set document locator, used to determine current line number
     */
    public void setLocator(Locator pLocator) {
        mLocator = pLocator;
    }

    /**
     * Return the import's current location. Used by the actual addXXX methods.
     */
    public String getLocation() {
        // Without a locator the prefix is empty, so messages start with ": (".
        return mLocator == null ? "" : mLocator.getLineNumber() + ":"
                + mLocator.getColumnNumber();
    }

    /**
     * Return current line number
     */
    public int getLineNumber() {
        // While running, this is the live parser line. Otherwise it is the line recorded by
        // finished, or 0 after reset.
        return isRunning() ? (mLocator == null ? -1
                : mLocator.getLineNumber()) : mMaxLineCount;
    }

    /**
     * @return runtime in milliseconds
     */
    synchronized public long getRunningTime() {
        return !mRunning ? mStartTimeMillis : System.currentTimeMillis()
                - mStartTimeMillis;
    }

    /**
     * Return true if an import is running
     */
    public boolean isRunning() {
        return mRunning;
    }

}
