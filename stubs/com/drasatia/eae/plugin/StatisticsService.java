package com.drasatia.eae.plugin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import neo.xredsys.api.IOAPI;
import neo.xredsys.plugin.PluginService;
import neo.xredsys.plugin.ServiceRequest;
import neo.xredsys.plugin.ServiceResponse;

import org.apache.log4j.Category;

/**
 * Stand-in for the service of the page statistics plug-in ("eae-plugin", its maker's plug-in, not
 * in the tree), which the section editor's web desk calls as "eae-plugin.service" (see
 * neo.client.plugin.statistic.StatisticsManager). The request's "query" is a collection of
 * String[]{id, "section" or "article", publication id}. The figures come from the web server's
 * access log (accessLog, in lighttpd's default format): for each object, the requests for its page
 * URL as the server builds it (Article.getUrl, Section.getUrl, the section's index.jsp too) in the
 * last windowMinutes and in the window before. The reply's "response" has one String[]{id, kind,
 * hits, change of hits, share of all logged requests in percent, change of that share, page URL,
 * window start, window end (milliseconds)} per object whose URL is known.
 */
public class StatisticsService implements PluginService {

    static final Category LOGGER = Category.getInstance(StatisticsService.class);

    /** The time and the path of a request line: [17/Dec/2026:05:10:00 +0000] "GET /neo/a.ece HTTP/1.1" */
    private static final Pattern REQUEST = Pattern.compile("\\[([^\\]]+)\\] \"\\S+ ([^ \"?]+)");

    private String mName;

    private String mAccessLog;

    private int mWindowMinutes = 60;

    public String getName() {
        return mName;
    }

    public void setName(String pName) {
        mName = pName;
    }

    public String getAccessLog() {
        return mAccessLog;
    }

    public void setAccessLog(String pAccessLog) {
        mAccessLog = pAccessLog;
    }

    public int getWindowMinutes() {
        return mWindowMinutes;
    }

    public void setWindowMinutes(int pWindowMinutes) {
        mWindowMinutes = pWindowMinutes;
    }

    public void service(ServiceRequest pRequest, ServiceResponse pResponse) {
        Collection query = (Collection) pRequest.getAttribute("query");
        if (query == null) {
            return;
        }
        long to = System.currentTimeMillis();
        long from = to - mWindowMinutes * 60000L;
        // request counts per path: [0] this window, [1] the window before
        Map counts = new HashMap();
        int[] totals = new int[2];
        try {
            count(from, to, counts, totals);
        } catch (IOException e) {
            LOGGER.warn("Could not read the access log " + mAccessLog + ": " + e);
            return;
        }
        List rows = new ArrayList();
        for (Iterator it = query.iterator(); it.hasNext();) {
            String[] q = (String[]) it.next();
            try {
                int id = Integer.parseInt(q[0]);
                boolean section = "section".equals(q[1]);
                String url = section ? IOAPI.getAPI().getObjectLoader().getSection(id).getUrl()
                    : IOAPI.getAPI().getObjectLoader().getArticle(id, Integer.parseInt(q[2])).getUrl();
                if (url == null || url.length() == 0) {
                    continue;
                }
                String path = new URL(url).getPath();
                int[] hits = add(get(counts, path), section ? get(counts, path + "index.jsp") : new int[2]);
                rows.add(new String[] {q[0], q[1], String.valueOf(hits[0]), String.valueOf(hits[0] - hits[1]),
                    percent(hits[0], totals[0]), percent(hits[0], totals[0], hits[1], totals[1]), url,
                    String.valueOf(from), String.valueOf(to)});
            } catch (Exception e) {
                LOGGER.warn("No statistics for " + q[1] + " " + q[0] + ": " + e);
            }
        }
        pResponse.setAttribute("response", rows);
    }

    /** Counts the logged requests per path in the window [from, to) and the one before it. */
    void count(long from, long to, Map counts, int[] totals) throws IOException {
        long before = from - (to - from);
        SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US);
        BufferedReader in = new BufferedReader(new FileReader(mAccessLog));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                Matcher m = REQUEST.matcher(line);
                if (!m.find()) {
                    continue;
                }
                long time;
                try {
                    time = format.parse(m.group(1)).getTime();
                } catch (java.text.ParseException e) {
                    continue;
                }
                int window = time >= from && time < to ? 0 : time >= before && time < from ? 1 : -1;
                if (window >= 0) {
                    int[] c = (int[]) counts.get(m.group(2));
                    if (c == null) {
                        counts.put(m.group(2), c = new int[2]);
                    }
                    c[window]++;
                    totals[window]++;
                }
            }
        } finally {
            in.close();
        }
    }

    private static int[] get(Map counts, String path) {
        int[] c = (int[]) counts.get(path);
        return c == null ? new int[2] : c;
    }

    private static int[] add(int[] a, int[] b) {
        return new int[] {a[0] + b[0], a[1] + b[1]};
    }

    private static double share(int hits, int total) {
        return total == 0 ? 0 : 100.0 * hits / total;
    }

    private static String percent(int hits, int total) {
        return format(share(hits, total));
    }

    private static String percent(int hits, int total, int hitsBefore, int totalBefore) {
        return format(share(hits, total) - share(hitsBefore, totalBefore));
    }

    private static String format(double value) {
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
