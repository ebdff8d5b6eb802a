package neo.xredsys.services.externalcontent;

import java.io.Serializable;
import java.util.Date;

/**
 * The cached content of an external URL, with the time it was fetched (first
 * access), the time it was last asked for, how it was fetched (timeout,
 * whole page or body only, cookies) and whether the fetch succeeded.
 */
public class ExternalContent implements Serializable {

    private String url;
    private String content;
    private Date firstAccess;
    private Date lastAccess;
    private int timeout;
    private boolean includeAll;
    private boolean success;
    private Cookie[] cookies;

    public ExternalContent(String url, String content, Date firstAccess, Date lastAccess,
                           int timeout, boolean includeAll, boolean success, Cookie[] cookies) {
        this.url = url;
        this.content = content;
        this.firstAccess = firstAccess;
        this.lastAccess = lastAccess;
        this.timeout = timeout;
        this.includeAll = includeAll;
        this.success = success;
        this.cookies = cookies;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public Date getFirstAccess() {
        return firstAccess;
    }

    public Date getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean getIncludeAll() {
        return includeAll;
    }

    public boolean getSuccess() {
        return success;
    }

    public Cookie[] getCookies() {
        return cookies;
    }
}
