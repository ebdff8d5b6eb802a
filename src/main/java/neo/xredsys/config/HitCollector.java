package neo.xredsys.config;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import neo.util.StatisticsSource;
import neo.util.StatusSource;

/**
 * This Class is a aid when you want to be able to report on a number of events or actions.
 *
 * Most of the action here are considered hits, a hit can either be successful or not, if it is
 * a miss use the boolean method for hit.
 *
 * This collector collects the time used for all hits, the amount of hits, the peek time, the
 * average time. You can use the description and denominator to make the report more readable.
 * 
 */
public class HitCollector implements StatusSource, StatisticsSource {
  
  private static final String STATISTICS_KEY_HITS     = "hits";
  private static final String STATISTICS_KEY_MISSES   = "misses";
  private static final String STATISTICS_KEY_DURATION = "time";

  /**
   * Valid keys for getStatistic. The set is unmodifiable, so callers cannot add keys.
   */
  private static final Set STATISTICS_KEYS;

  static {
    Set keys = new HashSet();
    keys.add(STATISTICS_KEY_HITS);
    keys.add(STATISTICS_KEY_MISSES);
    keys.add(STATISTICS_KEY_DURATION);
    STATISTICS_KEYS = Collections.unmodifiableSet(keys);
  }
  
  // load measured at the last reset
  private float mLastLoad;

  /**
   * Hits, misses and duration count only since the last reset. The mTotal fields and
   * mAggregatedDuration hold earlier periods, and reported totals add both.
   */
  private int mHits;
  private int mMisses;
  private int mTotalHits;
  private int mTotalMisses;
  private String mDescription;
  private String mDenominator;
  private long mAggregatedDuration;
  private long mDuration;
  private long mMaxDuration;
  private long mFirstSample;
  private long mLastReset;
  private final DecimalFormat format;

  public HitCollector() {
    mFirstSample = System.currentTimeMillis();
    mLastReset = System.currentTimeMillis();
    format = new DecimalFormat("0.00");
  }

  /**
   * Synchronized so that all counters are read from the same moment.
   */
  public synchronized String getReport(String pPeriod) {

    long lastSampleTime = System.currentTimeMillis()-mLastReset;
    // Load is busy time divided by wall time since reset. For example, 500 ms of hits over 2000 ms
    // gives 0.25, and overlapping hits can push it past 1.
    float load = ((float)mDuration)/((float)lastSampleTime);
    long average = 0;
    long averageSinceBoot = 0;
    float hertz = 0f;
    
    if(mDuration > 0 && mHits > 0) {
      // Integer milliseconds per hit. For example, 1000 ms over 3 hits gives 333.
      average = mDuration/mHits;
    } 

    if(mHits+mTotalHits > 0) {
      averageSinceBoot = (mAggregatedDuration+mDuration)/(mHits+mTotalHits);
    }

    // Hits per second since reset. For example, 30 hits in 10 s gives 3.00Hz.
    hertz = ((float)mHits)/((System.currentTimeMillis()-mLastReset)/1000f);

    return mDescription +
      ": Since last sample: " + mHits + " " +
      mDenominator + "; " +
      "effective " + format.format(hertz) + "Hz; " +
      "average " + average + "ms; " +
      "peak " + mMaxDuration + "ms; " +
      "load " + format.format(load) + " " +
      "(delta " + format.format(load-mLastLoad) + "); " +
      mMisses + " failures; " +
      "Total: " + (mTotalHits+mHits) + " " +
      mDenominator + "; " +
      "average " + averageSinceBoot + "ms.";

  }

  public synchronized void reset() {
    // Stored for the next report's delta. It must be computed before mLastReset moves.
    mLastLoad = ((float)mDuration)/((float)(System.currentTimeMillis()-mLastReset));
    mLastReset = System.currentTimeMillis();
    // Period counts are folded into the totals before being zeroed, so getStatistic values never
    // drop across a reset. The peak restarts with each period.
    mTotalHits += mHits;
    mTotalMisses += mMisses;
    mAggregatedDuration += mDuration;
    mHits = 0;
    mMisses = 0;
    mDuration = 0;
    mMaxDuration = 0;
  }

  public synchronized void hit(long pDuration, boolean pSuccess) {
    if(pSuccess) {
      hit(pDuration);
    } else {
      miss(pDuration);
    }
  }

  /**
   * Only successful hits add to the duration and the peak.
   */
  public synchronized void hit(long pDuration) {
    if(pDuration > mMaxDuration) {
      setDuration(pDuration);
    }
    ++mHits;
    mDuration += pDuration;
  }

  /**
   * A failure adds to the count only. Its duration is not recorded.
   */
  public synchronized void miss(long pDuration) {
    ++mMisses;
  }

  private synchronized void setDuration(long pDuration) {
    if(pDuration > mMaxDuration) {
      mMaxDuration = pDuration;
    }
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDenominator(String pDenominator) {
    mDenominator = pDenominator;
  }

  public String getDenominator() {
    return mDenominator;
  }

  public synchronized Number getStatistic( final String pStatisticKey ) {
    // Each value is the current period plus all earlier periods. An unknown key throws
    // IllegalArgumentException.
    if ( pStatisticKey.equals( STATISTICS_KEY_HITS ) )
      return new Integer( mHits + mTotalHits );
    if ( pStatisticKey.equals( STATISTICS_KEY_MISSES ) )
      return new Integer( mMisses + mTotalMisses );
    if ( pStatisticKey.equals( STATISTICS_KEY_DURATION ) )
      return new Long( mDuration + mAggregatedDuration );
    else
      throw new IllegalArgumentException( "The key " + pStatisticKey + " dones not exist." );
  }

  public Set getStatisticKeys() {
    return STATISTICS_KEYS;
  }

}
