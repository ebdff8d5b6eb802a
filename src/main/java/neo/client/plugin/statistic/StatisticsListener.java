/*
 * Callback fired after statistics for the section it was registered under have been refreshed.
 */
package neo.client.plugin.statistic;

public interface StatisticsListener {

	public void statisticsUpdated();
}
