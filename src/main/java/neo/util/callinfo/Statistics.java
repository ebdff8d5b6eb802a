package neo.util.callinfo;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import neo.util.StringUtil;

/**
 * A centralized repository for storing a CallInfoCollector for every area that
 * generates statistics. This object retains references to all generates CallInfoCollectors.
 */
public final class Statistics {
    private final SortedMap mCallInfoCollectors = new TreeMap();

    /**
     * Get the collector collecting infos for the provided name.
     */
    public synchronized CallInfoCollector getCallInfoCollectorCalled(String pName) {
        CallInfoCollector result = (CallInfoCollector) mCallInfoCollectors.get(pName);
        if (result == null) {
            result = new CallInfoCollector();
            mCallInfoCollectors.put(pName, result);
        }
        return result;
    }

    /**
     * Get the sorted set of names of all collectors known this this
     * Statistics instance.
     *
     * @return a SortedSet (TreeSet) of all the known names
     */
    public synchronized SortedSet getNames() {
        return new TreeSet(mCallInfoCollectors.keySet());
    }

    /**
     * Aggergate a callInfo into the named collector group.
     */
    public void assimilate(CallInfo pCallInfo, String pName) {
        // A null or empty name is grouped under "other".
        CallInfoCollector collector = getCallInfoCollectorCalled(StringUtil.isEmpty(pName) ? "other" : pName);
        collector.assimilate(pCallInfo);
        // The invocation is counted only after the merge has succeeded.
        collector.invocation();
    }

    /**
     * Used to reset a callInfo metric. This will move its current metrics to pName+".old"
     * into an informational grouping. An existing pName+".old" grouping is overwritten.
     */
    public synchronized void reset(String pName) {
        // The live group is detached. The next getCallInfoCollectorCalled for this name starts an
        // empty collector.
        CallInfoCollector collector = (CallInfoCollector) mCallInfoCollectors.remove(pName);
        // If no group exists under this name, an existing ".old" group is left unchanged.
        if (collector != null) {
            mCallInfoCollectors.put(pName + ".old", collector);
        }
    }
}
