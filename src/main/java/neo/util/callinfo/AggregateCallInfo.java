package neo.util.callinfo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Aggregate information about a specific Uri, including all the children calls
 * of the CallInfo that this was stored for. This class helps to abstract out
 * common statistics and provides an interface that recursively aggregates
 * itself into multiple groupings.
 */
public class AggregateCallInfo {
    /**
     * Per-metric sample counts. Its keys are the metric keys reported by getMetricKeys, so a
     * metric is listed only after it has been assimilated at least once.
     */
    private Map mTotalCounts = new HashMap();
    private String mUri;
    private Map mTotalMetrics = new HashMap();
    /**
     * Child and parent maps are keyed by uri. Every uri maps to the single aggregate the collector
     * holds, so a uri reached through several parents is merged into one node.
     */
    private Map mChildCalls = new HashMap();
    private Map mParentCalls = new HashMap();
    private Map mHighs = new HashMap();
    private Map mLows = new HashMap();

    /**
     * Create AggregateCallInfo representing a specific uri.
     */
    public AggregateCallInfo(String pUri) {
        mUri = pUri;
    }

    /**
     * Put the metrics of the provided CallInfo into this AggregateCallInfo. This
     * method will aggregate the total counts, high, low and average between this
     * object and the provided CallInfo. The provided CallInfoCollector is used to
     * look up (or create) AggregateCallInfo objects for CallInfos child calls.
     *
     * @pre The aggregate's uri is equal to the provided CallInfo's uri
     */
    public void assimilate(CallInfo pInfo, CallInfoCollector pCollector) {
        // Only the call's own share is added here (its metric minus its children's), so a child's
        // cost is not counted again in its parent.
        Iterator i = pInfo.getMetricKeys().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            long value = pInfo.getOwnMetric(key);
            setTotal(key, getTotal(key) + value);
            // The unseen default is Long.MIN_VALUE, so the first sample always becomes the high.
            if (value > getHigh(key)) {
                setHigh(key, value);
            }
            // The unseen default is Long.MAX_VALUE, so the first sample always becomes the low.
            if (value < getLow(key)) {
                setLow(key, value);
            }
            setCount(key, getCount(key) + 1);
        }

        // Recursion follows the CallInfo tree rather than these maps, so it ends even when a uri
        // calls itself.
        for (int x = 0; x < pInfo.getChildCalls().length; x++) {
            CallInfo subInfo = pInfo.getChildCalls()[x];
            String subUri = subInfo.getUri();
            AggregateCallInfo subAggregate = pCollector.getAggregateCallInfoFor(subUri);
            mChildCalls.put(subUri, subAggregate);
            // The link is recorded in both directions before recursing, so the child's aggregate
            // already knows this parent while it assimilates.
            subAggregate.mParentCalls.put(mUri, this);
            subAggregate.assimilate(subInfo, pCollector);
        }
    }

    /**
     * Retrieve the average of a given metric.
     */
    public float getAverage(String pKey) {
        // With no samples this is 0f/0, which yields NaN. Example: total 150 over count 3 gives
        // 50.0.
        return ((float) getTotal(pKey)) / getCount(pKey);
    }

    /**
     * Set the total of a given metric.
     */
    public void setTotal(String pKey, long pValue) {
        mTotalMetrics.put(pKey, new Long(pValue));
    }

    /**
     * Retrieve the total of a given metric.
     */
    public long getTotal(String pKey) {
        Long result = (Long) mTotalMetrics.get(pKey);
        if (result == null) {
            return 0;
        } else {
            return result.longValue();
        }
    }

    /**
     * Retrieve the high of a given metric.
     */
    public long getHigh(String pKey) {
        if (mHighs.containsKey(pKey)) {
            return ((Long) mHighs.get(pKey)).longValue();
        } else {
            // The sentinel stands in for "no value seen", so any real sample replaces it.
            return Long.MIN_VALUE;
        }
    }

    /**
     * Set the high of a given metric.
     */
    public void setHigh(String pKey, long pValue) {
        mHighs.put(pKey, new Long(pValue));
    }

    /**
     * Retrieve the low of a given metric.
     */
    public long getLow(String pKey) {
        if (mLows.containsKey(pKey)) {
            return ((Long) mLows.get(pKey)).longValue();
        } else {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Set the low of a given metric.
     */
    public void setLow(String pKey, long pValue) {
        mLows.put(pKey, new Long(pValue));
    }

    /**
     * Retrieve the total of the totals of a given metric in all the sub keys.
     */
    public long getSubTotal(String pKey) {
        long result = 0;

        // Keys come from mChildCalls itself, so getSubAggregateFor never returns null here.
        for (Iterator i = getSubKeys().iterator(); i.hasNext(); ) {
            String uri = (String) i.next();
            result += getSubAggregateFor(uri).getTotal(pKey);
        }
        return result;
    }

    /**
     * Set the count of a given metric.
     */
    public void setCount(String pKey, long pValue) {
        mTotalCounts.put(pKey, new Long(pValue));
    }

    /**
     * Retrieve the count of a given metric.
     */
    public long getCount(String pKey) {
        Long result = (Long) mTotalCounts.get(pKey);
        if (result == null) {
            return 0;
        } else {
            return result.longValue();
        }
    }

    /**
     * Retrieve the total counts of a given metric in all the sub keys.
     */
    public long getSubCount(String pKey) {
        long result = 0;

        for (Iterator i = getSubKeys().iterator(); i.hasNext(); ) {
            String uri = (String) i.next();
            result += getSubAggregateFor(uri).getCount(pKey);
        }
        return result;
    }

    /**
     * The uri for this collection of info.
     */
    public String getUri() {
        return mUri;
    }

    /**
     * The sub keys (sorted consistently)
     */
    public Set getSubKeys() {
        // Returns a sorted copy, so callers can iterate while further calls are assimilated.
        return new TreeSet(mChildCalls.keySet());
    }

    /**
     * The parent keys (sorted consistently)
     */
    public Set getParentUris() {
        return new TreeSet(mParentCalls.keySet());
    }

    /**
     * The metric keys (sorted consistently)
     */
    public Set getMetricKeys() {
        return new TreeSet(mTotalCounts.keySet());
    }

    /**
     * Get the aggregate call info for a given sub-key.
     */
    public AggregateCallInfo getSubAggregateFor(String pUri) {
        return (AggregateCallInfo) mChildCalls.get(pUri);
    }

    /**
     * Get the aggregate call info for a given parent-key.
     */
    public AggregateCallInfo getParentAggregateFor(String pUri) {
        return (AggregateCallInfo) mParentCalls.get(pUri);
    }


    /**
     * A generic comparator useful for sorting AggregateCallInfos by a particular statistic.
     */
    public static class GenericComparator implements Comparator {
        public static final int HIGH = 1;
        public static final int LOW = 2;
        public static final int AVERAGE = 3;
        public static final int COUNT = 4;
        public static final int TOTAL = 5;
        public static final int URI = 6;

        private final String mKey;
        private final int mType;

        /**
         * Construct a GenericComparator to compare on a particular metric
         * using a type (specified as public static ints above).
         */
        public GenericComparator(String pKey, int pType) {
            mKey = pKey;
            mType = pType;
        }

        /**
         * Compare two objects (based on the setup described above).
         */
        public int compare(Object o1, Object o2) {
            AggregateCallInfo i1 = (AggregateCallInfo) o1;
            AggregateCallInfo i2 = (AggregateCallInfo) o2;
            long diff;
            float fDiff;

            switch (mType) {
                case HIGH:
                    diff = Long.compare(i1.getHigh(mKey), i2.getHigh(mKey));
                    // Only the sign of the difference is returned, so the result stays within
                    // -1..1.
                    return diff == 0 ? 0 : diff > 0 ? 1 : -1;
                case LOW:
                    diff = i1.getLow(mKey) - i2.getLow(mKey);
                    return diff == 0 ? 0 : diff > 0 ? 1 : -1;
                case AVERAGE:
                    fDiff = Float.compare(i1.getAverage(mKey), i2.getAverage(mKey));
                    return fDiff == 0 ? 0 : fDiff > 0 ? 1 : -1;
                case COUNT:
                    diff = i1.getCount(mKey) - i2.getCount(mKey);
                    return diff == 0 ? 0 : diff > 0 ? 1 : -1;
                case TOTAL:
                    diff = i1.getTotal(mKey) - i2.getTotal(mKey);
                    return diff == 0 ? 0 : diff > 0 ? 1 : -1;
                case URI:
                    // The operands are swapped, so URIs sort in descending order.
                    return i2.getUri().compareTo(i1.getUri());
            }
            return 0;
        }
    }
}
