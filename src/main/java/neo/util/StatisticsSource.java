package neo.util;

import java.util.Set;

/**
 * A component that offers named numeric statistics.
 */
public interface StatisticsSource {

    /** The value of one of the keys of {@link #getStatisticKeys()}. */
    Number getStatistic(String pStatisticKey);

    Set getStatisticKeys();
}
