package neo.util.callinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Aggregates large amounts of CallInfos and can pull information about them
 * in different ways.
 */
public class CallInfoCollector {
    private final Map mAggregateCallInfos = new HashMap();
    private int mInvocationCount;

    /**
     * Get the number of times invocation has been called.
     */
    public int getInvocationCount() {
        return mInvocationCount;
    }

    /**
     * Inform the collector that the same source has been invoked a new iteration
     * of call information.
     */
    public void invocation() {
        // Counted separately from assimilate, so callers track how many root calls were fed in.
        mInvocationCount++;
    }

    /**
     * Aggregate the statistics stored in the provided call info into the total
     * statistics of this collector.
     */
    public void assimilate(CallInfo pRootCallInfo) {
        // Each root is merged into the shared per-uri aggregates, and its whole subtree is merged
        // recursively.
        AggregateCallInfo aggregate = getAggregateCallInfoFor(pRootCallInfo.getUri());
        aggregate.assimilate(pRootCallInfo, this);
    }

    /**
     * Get the call stats collected for a specific URI.
     */
    public AggregateCallInfo getAggregateCallInfoFor(String pUri) {
        // Creates on first use, so each uri maps to exactly one aggregate for the life of this
        // collector.
        AggregateCallInfo result = (AggregateCallInfo) mAggregateCallInfos.get(pUri);
        if (result == null) {
            result = new AggregateCallInfo(pUri);
            mAggregateCallInfos.put(pUri, result);
        }
        return result;
    }

    /**
     * Get a list of all the Aggregate call stats.
     */
    public List getAll() {
        return new ArrayList(mAggregateCallInfos.values());
    }

    /**
     * Get a set of all the URIs being aggregated. (SortedSet.)
     */
    public SortedSet getUris() {
        return new TreeSet(mAggregateCallInfos.keySet());
    }
}
