package neo.xredsys.content.link;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;

import neo.dynamo.IOGenericService;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.Link;

/**
 * The linkchecker checks on each alarm whether the links are alive
 */
public class LinkChecker extends IOGenericService implements AlarmListener {

    public String getRevision() {
        return "$Revision: #1 $";
    }
    String log;
    String url;
    int proptimes;
    int times;
    /**
     * Fetched once when the class loads and shared by every instance.
     */
    private static LinkManager linkManager = LinkManager.getLinkManager();

    /**
     * we need only to try to connect the first time, if we get an answer we are happy
     */
    public boolean checkingLink(Link link) {
        // Any status below 300 counts as live. 3xx, 4xx and 5xx count as dead. So does any
        // exception, including a malformed URL, a non-HTTP URL failing the cast, a refused
        // connection or a timeout.
        HttpURLConnection uc = null;
        try {
            URL u = new URL(null, link.getUrl());
            uc = (HttpURLConnection) u.openConnection();
            // A host that never answers counts as dead after 30 seconds, so the run goes on.
            uc.setConnectTimeout(30000);
            uc.setReadTimeout(30000);
            int code = uc.getResponseCode();
            if (code < 300) {
                // the code 200 is everything is ok 
                // I take that everthing under 300 is also not a problem.
                return true;
            } else {
                // we do not like any codes above 300 it is either a redirect or a server error
                // we did not connect the server returned something different
                return false;
            }
        } catch (Exception e) {
            if (isLoggingDebug()) {
                logDebug("Error" + e.getMessage());
            }
            // the exception happens when we cannot open the connectio
            return false;
        } finally {
            if (uc != null) {
                uc.disconnect();
            }
        }
    }

    //todo we do not update anything at the moment 
    public void updateLink(Link link, boolean answer) {
    }

    public void handleAlarm(AlarmEntry entry) {

        /**
         * 1. get all links fromt he linkmanager
         * 2. test all links
         **/
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Link link = null;
        boolean isLive = false;
        try {

            System.out.println("Linkmanager: " + linkManager);
            int[] linkID = linkManager.getAllLinkIDs();

            // Every link in one run gets the same timestamp, taken before the loop.
            for (int i = 0; i < linkID.length; i++) {
                // for all IDs read out the link
                link = linkManager.getLink(linkID[i]);
                isLive = checkingLink(link);
                link.setIsLive(isLive);
                link.setLastChecked(now);
                // lastOK changes only on success, so it keeps the time of the latest successful
                // check.
                if (isLive) {
                    link.setLastOK(now);
                }
                linkManager.updateLink(link);
            }
        } catch (SQLException s) {
            logError("linkChecker failed");
            s.printStackTrace();

        }
    }
}
