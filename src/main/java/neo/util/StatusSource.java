package neo.util;

/**
 * A component that reports its status as text for a {@link StatusCollector}.
 */
public interface StatusSource {

    String getReport(String pReportType);

    /** Starts a new reporting period. */
    void reset();
}
