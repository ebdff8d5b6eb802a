package neo.util;

/**
 * Collects the reports of a set of {@link StatusSource}s into one text.
 */
public class StatusCollector {

    private StatusSource[] mStatusSources = new StatusSource[0];

    public void setStatusSources(StatusSource[] pStatusSources) {
        mStatusSources = pStatusSources == null ? new StatusSource[0] : pStatusSources;
    }

    /**
     * One line per source; with pReset each source starts a new period after reporting.
     */
    public String getReport(boolean pReset) {
        StringBuffer report = new StringBuffer();
        for (int i = 0; i < mStatusSources.length; i++) {
            report.append(mStatusSources[i].getReport(null)).append('\n');
            if (pReset) {
                mStatusSources[i].reset();
            }
        }
        return report.toString();
    }
}
