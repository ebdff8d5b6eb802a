package neo.util.callinfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.util.StatisticsSource;

/**
 * The actual representation of a single callinfo. This class is not thread safe
 * and is really a nexus to represnet all the information about a call and its children
 * calls.
 *
 * @see Statistics
 */
public final class CallInfo {
    private StatisticsSource mSource;
    private String mUri;
    private final List mChildCalls = new ArrayList();
    private boolean mAborted;
    private Map mMetrics;
    private Map mChildMetrics;

    /**
     * The metrics passed in are taken as final values. With no source, the call counts as already
     * stopped.
     */
    CallInfo(String pUri, Map pMetrics) {
        mUri = pUri;
        mMetrics = pMetrics;
    }

    /**
     * Construct a new CallInfo with the provided uri and charge the call info
     * to the provided statistics source.
     */
    public CallInfo(String pUri, StatisticsSource pSource) {
        mUri = pUri;
        mSource = pSource;
        // Holds a starting snapshot until stopped() turns it into the amount used during the call.
        mMetrics = calculateMetrics(pSource);
    }

    /**
     * Inform the callInfo that the call was aborted and thus no further
     * call info should be expected accurate.
     */
    public final void aborted() {
        // The flag is set before stopping, and the metrics are still finalised.
        mAborted = true;
        stopped();
    }

    /**
     * Add a sub call info.
     */
    public void addCall(CallInfo pInfo) {
        mChildCalls.add(pInfo);
    }

    /**
     * Get the uri for this call info.
     */
    public String getUri() {
        return mUri;
    }

    /**
     * Get the children call info's for this call info.
     * @return an array of child CallInfos.
     */
    public CallInfo[] getChildCalls() {
        return (CallInfo[]) mChildCalls.toArray(new CallInfo[mChildCalls.size()]);
    }

    private static Map calculateMetrics(StatisticsSource pSource) {
        Map metrics = new HashMap();
        for (Iterator i = pSource.getStatisticKeys().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            metrics.put(key, pSource.getStatistic(key));
        }
        return metrics;
    }

    long calculateMetricFor(String pKey) {
        return mSource.getStatistic(pKey).longValue();
    }

    /**
     * Called when this callInfo is informed that its reign as the current
     * callInfo has ended.
     */
    public void stopped() {
        if (mSource != null) {
            // Replace the starting snapshot with the difference to the current value
            for (Iterator i = mSource.getStatisticKeys().iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                // Example: snapshot 100, current 250, so the stored metric becomes 150.
                long value = ((Number) mMetrics.get(key)).longValue();
                value = mSource.getStatistic(key).longValue() - value;
                mMetrics.put(key, new Long(value));
            }
        }
        // A null source marks the call as stopped. getMetric refuses to answer until this point.
        mSource = null;
    }

    /**
     * Make this callinfo relative to the provided call info.
     */
    public void relativeTo(CallInfo pInfo) {
        CallInfo resolveChildrenAgainst;
        if (pInfo == null) {
            // The root call is made absolute by adding a leading slash.
            if (!mUri.startsWith("/")) {
                mUri = "/" + mUri;
            }
            resolveChildrenAgainst = this;
        } else if (mUri.startsWith("[") || mUri.startsWith("<") || mUri.startsWith("#")) {
            resolveChildrenAgainst = pInfo;
            mUri = pInfo.getUri() + mUri;
        } else {
            if (! getUri().startsWith("/")) {
                if (pInfo.getUri().startsWith("/")) {
                    try {
                        // Resolves a relative uri as a path against the parent. Example: parent
                        // "/a/b" and child "c" give "/a/c".
                        URL url = new URL(new URL("file:" + pInfo.getUri()), getUri());
                        mUri = url.getPath();
                    } catch (MalformedURLException e) {
                        throw new IllegalArgumentException("Call was started with an invalid path: " +
                                                           getUri() + " and " + pInfo.getUri() + ": " + e.toString());
                    }
                } else {
                    throw new IllegalArgumentException("relativeTo must have an absolutely resolveable parent. " + pInfo.getUri() + " is not absolute.");
                }
            }
            resolveChildrenAgainst = this;
        }

        // Children are resolved only after this uri is final, because they resolve against it.
        CallInfo[] children = getChildCalls();
        for (int i = 0; i < children.length; i++) {
            children[i].relativeTo(resolveChildrenAgainst);
        }
    }

    /**
     * Get a metric with a given name.
     * @param pKey the name of the metric
     * @return the metric as a long
     */
    public long getMetric(String pKey) {
        if (mSource != null) {
            throw new IllegalStateException("Cannot return the metric, since the call hasn't been stopped yet.");
        }
        return ((Number) mMetrics.get(pKey)).longValue();
    }

    /**
     * Aggregate the child metrics given a metric name.
     * @param pKey the name of the metric
     * @return the aggregated child metrics represented as a long.
     */
    public long getChildMetric(String pKey) {
        return ((Number) getChildMetrics().get(pKey)).longValue();
    }

    /**
     * Get the metric created exculsively by this CallInfo (not the aggregation of
     * this call info and any children's metrics).
     * @param pKey the name of the metric
     * @return the metric as a long
     */
    public long getOwnMetric(String pKey) {
        // Example: metric 150 with children 40 and 60 gives 50. Every child must already be
        // stopped.
        return getMetric(pKey) - getChildMetric(pKey);
    }

    /**
     * Get a map of all metrics represented by this CallInfo's children. The map
     * is computed on the first call and cached afterwards.
     * @return a Map where the key is the metric name and the value is the aggregated
     * children nested metric value as a Long.
     */
    public Map getChildMetrics() {
        // The cached map is not rebuilt, so children added after the first call are not included.
        if (mChildMetrics != null) {
            return mChildMetrics;
        }
        Map childMetrics = new HashMap();
        CallInfo[] info = getChildCalls();

        for (Iterator i = mMetrics.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            long value = 0;
            for (int x = 0; x < info.length; x++) {
                value += (info[x]).getMetric(key);
            }
            childMetrics.put(key, new Long(value));
        }
        mChildMetrics = childMetrics;
        return childMetrics;
    }

    /**
     * Get all known metric keys for this CallInfo.
     * @return an unmodifiable Set of all metric keys.
     */
    public Set getMetricKeys() {
        return Collections.unmodifiableSet(mMetrics.keySet());
    }
}
