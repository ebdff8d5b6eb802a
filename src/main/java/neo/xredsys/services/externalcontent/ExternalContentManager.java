/*
 * Fetches the content of external URLs through GetUrl and keeps it in a shared LRU cache found on
 * the GlobalBus, keyed by URL, the includeAll flag and the cookies. get serves callers: a cache
 * hit marks the entry as accessed and returns its content, or throws if that fetch had failed; a
 * miss fetches, stores the outcome and returns or throws. refresh, run from handleAlarm, walks the
 * cache, expiring entries idle longer than validTime seconds and refetching failed or old entries.
 * getUrlContent reports every failure as null, and unless includeAll is set it keeps only the text
 * inside the body tag.
 */
package neo.xredsys.services.externalcontent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import neo.dynamo.IOGenericService;
import neo.nursery.BusException;
import neo.nursery.GlobalBus;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.util.GetUrl;
import neo.util.StringUtil;
import neo.util.cache.Cache;
import neo.util.cache.LRUCache;

import org.apache.log4j.Logger;

/**
 * Retrieves and caches the content of external URLs.  Uses GetUrl.
 *
 * @see neo.util.GetUrl
 * @see neo.services.schedule.AlarmListener
 */
public class ExternalContentManager extends IOGenericService implements AlarmListener {

    public String getRevision() {
        return "$Revision: #1 $";
    }

    
    public static final Logger LOGGER = Logger.getLogger(ExternalContentManager.class);

    /**
     * Returns whatever is registered on the bus under this path; the cast fails if another type is
     * registered there.
     */
    public static ExternalContentManager getExternalContentManager() {
        return (ExternalContentManager) GlobalBus.lookupSafe("/neo/io/services/ExternalContentManager");
    }
    
   
    /**
     * Stays null until get (with useCache) or refresh looks up the cache, so the private cache
     * helpers need one of those calls first.
     */
    private Cache cache = null;
    /**
     * Used only by refresh, as the timeout for entries that carry no positive timeout of their
     * own.
     */
    private int defaultTimeout = 2000;
    private int refreshTimeout = 6000;
    /**
     * Seconds, compared with whole seconds elapsed since an entry's last access.
     */
    private int validTime = 600;
    /**
     * Seconds, compared with whole seconds elapsed since an entry's first access; failed entries
     * are refetched whatever their age.
     */
    private int refreshTime = 600;
    
    
     /**
      * The alarm entry itself is not read; every alarm triggers a full refresh.
      */
     public void handleAlarm(AlarmEntry alarm) {
        refresh();
    }
    
    
    /**
     * Starts the service.
     */    
    public void doStartService() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Starting ExternalContentManager");
        }
    }
    
    
    /**
    * Stops the service.
    */    
    public void doStopService() {   
		if (LOGGER.isInfoEnabled()) {
		    LOGGER.info("Stopping ExternalContentManager");
		}
    }

    
      
    /**
    * Refresh externalContent Cache, run by alarm.
    * Retrieves again any URL whose content failed or is older than the refresh time,
    * and invalidates any urlContent that has not been accessed in a while
    */    
    public void refresh() {
                
        LOGGER.debug("Refreshing external content cache");      
        
        // A failed lookup leaves the previously found cache in use; only with no earlier cache
        // does the refresh give up.
        try {
            this.cache = 
                (LRUCache)GlobalBus.lookup("/neo/io/content/cache/ExternalContentCache");
        }
        catch(BusException be) {
            LOGGER.error("Could not access ExternalContentCache" + be.getMessage());
            if (this.cache == null) {
                return;
            }
        }
        
        Hashtable items = this.cache.getCacheItems();        
      
        LOGGER.debug("Number of items in cache:" + items.size());
                          
        for (Enumeration e=items.keys(); e.hasMoreElements();) { 
            Object cacheId = e.nextElement();
            // getObject may return null for a listed key, and such keys are skipped.
            ExternalContent ec = (ExternalContent)cache.getObject(cacheId);
            if (ec != null) {
                // Integer division truncates, so with validTime 600 an entry last accessed 600999
                // ms ago gives 600 and stays, while 601000 ms gives 601 and is expired.
                if (((System.currentTimeMillis()-ec.getLastAccess().getTime())/1000)>this.validTime) {
                    LOGGER.debug("Url content was last accessed " 
                    + (System.currentTimeMillis()-ec.getLastAccess().getTime())/1000
                    + " seconds ago. Throwing it out of cache. Url:" 
                    + ec.getUrl() + ",cacheId" + cacheId.toString());
                    this.cache.expireObject(cacheId);                
                }
                else if (!(ec.getSuccess()) 
                || ((System.currentTimeMillis()-ec.getFirstAccess().getTime())/1000)>this.refreshTime) {
                    // Reached when the entry is not idle too long but either failed before or was
                    // first accessed more than refreshTime seconds ago.
                    LOGGER.debug("Retriving new version of url " + ec.getUrl() + ",cacheId:" + cacheId.toString());
                    String result = null;
                    try {
                        // The entry's own timeout wins if positive, then refreshTimeout acts as a
                        // floor: entry 3000 with refreshTimeout 6000 gives 6000, entry 8000 gives
                        // 8000.
                        int timeout = getDefaultTimeout();
                        if (ec.getTimeout() > 0) {
                            timeout = ec.getTimeout();
                        }
                        if (getRefreshTimeout() > timeout) {
                            timeout = this.refreshTimeout;
                        }
                        result = getUrlContent(ec.getUrl(), timeout, ec.getIncludeAll(), ec.getCookies());
                        ExternalContent freshContent = null;
                        if (result != null) {
                            freshContent = new ExternalContent(ec.getUrl(), result, new Date(), ec.getLastAccess(), ec.getTimeout(), ec.getIncludeAll(), true, ec.getCookies());
                        }
                        else {
                            // A null result is stored as a failed entry rather than removed, so
                            // callers keep getting an exception and the next refresh retries it.
                            freshContent = new ExternalContent(ec.getUrl(), null, new Date(), ec.getLastAccess(), ec.getTimeout(), ec.getIncludeAll(), false, ec.getCookies());
                        }
                        cache.addObject(cacheId, freshContent);
                    }    
                    catch(Exception ex) {
                        // Any exception while refetching or storing removes the entry, so the next
                        // get fetches it afresh.
                        LOGGER.debug("Error when refreshing externalContentCache. Throwing it out of cache " + ex.getMessage() + "url:" + ec.getUrl() + ",cacheId:" + cacheId.toString());                         
                        this.cache.expireObject(cacheId);                        
                    }
                }          
            }
        }    
    }

    /**
    * Retrives urlContent. Tries to get it from cache. If not, retrieve it from url.
    */
    public String get(String url, boolean useCache, boolean includeAll, int timeout, Cookie[] cookies) throws Exception {
        LOGGER.debug("Retriving content of url:" + url + ",cacheId:" + createCacheId(url, includeAll, cookies));

        String result = "";
        
        if (useCache) {
            LOGGER.debug("Looking up in cache");
            // The lookup runs on every cached call; a BusException here propagates to the caller.
            this.cache = 
                (LRUCache)GlobalBus.lookup("/neo/io/content/cache/ExternalContentCache");
            ExternalContent cachedContent =(ExternalContent) this.cache.getObject(createCacheId(url, includeAll, cookies));
            if (cachedContent != null) {
                LOGGER.debug("Found content in cache");
                // Updates the cached object in place, which keeps it from being expired by refresh
                // for idle time.
                cachedContent.setLastAccess(new Date());
                if (cachedContent.getSuccess()) {
                    return cachedContent.getContent();
                }
                else {
                    LOGGER.debug("Content is cached without success");
                    // Failed entries keep throwing here until refresh replaces or expires them.
                    throw new Exception("Content is cached without success, background job will try to update content:" + url + ",cacheId:" + createCacheId(url, includeAll, cookies));
                }
            }
            else {
                LOGGER.debug("Did not find content in cache");
                result = getUrlContent(url, timeout, includeAll, cookies);      
                ExternalContent freshContent = null;
                if (result == null) {
                    // The failure is cached with the caller's timeout, so later calls throw at
                    // once instead of waiting on the URL again.
                    freshContent = new ExternalContent(url, null, new Date(), new Date(), timeout, includeAll, false, cookies);
                    this.cache.addObject(createCacheId(url, includeAll, cookies), freshContent);
                    throw new Exception("Could not retrieve content,background job will try to update content " + url + ",cacheId:" + createCacheId(url, includeAll, cookies));
                }
                else {
                    freshContent = new ExternalContent(url, result, new Date(), new Date(), timeout, includeAll, true, cookies);
                    this.cache.addObject(createCacheId(url, includeAll, cookies), freshContent);                                
                }
            }                         
        }
        else {
            // Without the cache nothing is read or stored and lastAccess is untouched.
            LOGGER.debug("Not using cache");
            result = getUrlContent(url, timeout, includeAll, cookies);      
            if (result == null) {
                throw new Exception("Could not retrieve content:" + url);
            }                 
        }
        LOGGER.debug("returning result");   
        return result;     
    }
    
      
    
   
      
    /**
    * Retrieves contents of a URL, if successful.
    */    
    private String getUrlContent(String url, int timeout, boolean includeAll, Cookie[] cookies) {

        GetUrl.Response response=null;
        GetUrl.Request request = new GetUrl.Request(url);
        // Each cookie is scoped to the URL's host with path "/", expiry -1 and the secure flag
        // off; the URL is only parsed when cookies are present.
        if (cookies != null) {
            LOGGER.debug(cookies.length + " cookies found");
            org.apache.commons.httpclient.Cookie[] commonCookies = new org.apache.commons.httpclient.Cookie[cookies.length];
            URL thisUrl = null;
            try {
                thisUrl = new URL(url);    
            }
            catch (MalformedURLException me) {
                LOGGER.error("Malformed URL," + me.getMessage());
                return null;
            }
            for (int i=0;i<cookies.length;i++) {
                commonCookies[i] = new org.apache.commons.httpclient.Cookie(thisUrl.getHost(), cookies[i].getName(), cookies[i].getValue(), "/", -1, false);
            }
            request.setCookies(commonCookies);
        }
        request.setTimeout(timeout);
        try {
            // Any exception from the request, such as a timeout, is turned into null like every
            // other failure here.
            response=GetUrl.service(request);
        } 
        catch (Exception e) {
            LOGGER.debug("Exception thrown when getting url content, " + e.getMessage());
            return null;
        }
        
        String finalContent = "";
        LOGGER.debug("Response Code:"+ response.getResponseCode());      
        // Any code below 400 is accepted, including 3xx responses.
        if (response.getResponseCode()<400) { 
            // An empty body counts as a failure, so a page that legitimately returns nothing is
            // cached as unsuccessful.
            if ((response.getContent()!=null) && (response.getContent().length()!=0)) {
                String temp = response.getContent();
                if (!includeAll) {
                    try {
                        // A stripping exception, such as from an out-of-range substring, also
                        // yields null.
                        finalContent=stripContent(temp);
                    }
                    catch(Exception e) {
                        LOGGER.debug("Error when stripping content: " + e.getMessage());
                        return null;
                    } 
                }
                else {
                    finalContent=temp;
                }
            }
            else {
                LOGGER.debug("COULD NOT RETRIEVE CONTENT OF URL");
                return null;
            }
        }
        else {
            LOGGER.debug("response code >= 400");
            return null;
        }
        return finalContent;
    }
    
    
    /**
    * Returns the content inside the <body> tag, if there is one.
    */
    private String stripContent(String content) throws Exception {
        String finalContent = "";
        if (StringUtil.isEmpty(content)) {
            return content;
        }
        
        // Lowercasing makes the tag search case-insensitive while the substring is taken from the
        // original text.
        String lowerCaseContent = content.toLowerCase();
        int startIndex = lowerCaseContent.indexOf("<body");
        boolean hasBodyTag = startIndex != -1;
        
        // Without a body tag, the content is kept from its start
        // and from its end respectively.
        if (startIndex ==-1) {
            startIndex = 0;
        }
        // The end tag is searched from the start of the text, independently of the body tag; if it
        // came before "<body", substring would throw, which getUrlContent turns into null.
        int endIndex = lowerCaseContent.indexOf("</body");
        if (endIndex ==-1) {
            endIndex = content.length();
        }
        
        // For "<html><BODY class=x>Hi</body>" the start is 6 and the end 22, giving "<BODY
        // class=x>Hi", which becomes "Hi" below.
        String tempContent = content.substring(startIndex, endIndex);
    
        // Drops everything up to the first '>', which is the rest of the body tag. Without a body
        // tag nothing is cut, so "<p>Hi</p>" stays whole. With no '>' at
        // all, indexOf gives -1 and the whole text stays.
        startIndex = hasBodyTag ? tempContent.indexOf(">") + 1 : 0;
        finalContent = tempContent.substring(startIndex);
        
        return finalContent;
    }
    
    
    /**
     * True when the cache returns any non-null object for the key.
     */
    private boolean inCache(Object cacheId) {
        boolean isInCache = false;
        if (this.cache.getObject(cacheId)!=null) {
            isInCache = true;
        }      
        return isInCache;
    }

    private Object createCacheId(String url, boolean includeAll, Cookie[] cookies) {
        long code = 0;
        if (cookies != null) {
            for (int i=0;i<cookies.length;i++) {
                int cookieCode = (cookies[i].getName() + "=" + cookies[i].getValue()).hashCode();
                // Each cookieCode is an int and may be negative, so the sum and the key can be
                // negative.
                code=(code+cookieCode)%Long.MAX_VALUE;
            }
        }
        String key = String.valueOf(code);
        return url + ":" + includeAll + ":" + key;
    }
    
    private void addToCache(Object cacheId, Object content) {
        this.cache.addObject(cacheId, content);
    }
               
    private String getFromCache(Object cacheId) {
        return (String)this.cache.getObject(cacheId);
    }
    
    /**
     * Seconds an entry may go without a get before refresh expires it.
     */
    public int getValidTime() {
        return this.validTime;
    }
    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public int getRefreshTime() {
        return this.refreshTime;
    }
    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * Fallback timeout used by refresh; get uses the timeout its caller passes.
     */
    public int getDefaultTimeout() {
        return this.defaultTimeout;
    }
    public void setDefaultTimeout(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
    }
    
    /**
     * Minimum timeout applied to every refetch made by refresh.
     */
    public int getRefreshTimeout() {
        return this.refreshTimeout;
    }
    public void setRefreshTimeout(int refreshTimeout) {
        this.refreshTimeout = refreshTimeout;
    }

}
