/*
 * Receives a refreshStatistics call on each tick of StatisticsRefreshThread.
 */
package neo.client.plugin.statistic;

import java.util.EventListener;

public interface StatisticsRefresher extends EventListener {

	public void refreshStatistics();
}
