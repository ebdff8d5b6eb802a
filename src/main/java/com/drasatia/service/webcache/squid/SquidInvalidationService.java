/*
 * Purges cached pages from a caching proxy by sending one PURGE request per object to the object's
 * URL. Objects are processed in order with a fresh HttpClient for each. Processing stops at the
 * first object of the wrong type, bad status or I/O error, so any later objects are not purged.
 * The method returns true only when every request answers 200 or 404.
 */
package com.drasatia.service.webcache.squid;

import com.drasatia.service.webcache.AbstractInvalidationService;
import com.drasatia.service.webcache.InvalidationObject;
import com.drasatia.service.webcache.InvalidationObjectImpl;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;

public class SquidInvalidationService extends AbstractInvalidationService
{

    public String getProductName()
    {
        return "Squid";
    }

    public String getRevision()
    {
        return "$Header: //depot/RELEASE/io-4.3/java/com/drasatia/service/webcache/squid/SquidInvalidationService.java#1 $";
    }

    /**
     * Each object must be an InvalidationObjectImpl, because the request target comes from its
     * getURL.
     */
    public boolean invalidateObjects(InvalidationObject[] objects)
    {
        LOGGER.debug("Entered invalidateObjects");

        // A null array has nothing to purge and counts as success.
        if (objects == null) {
            return true;
        }
        for (int i = 0; i < objects.length; i++) {
            // A new client is built for every object, applying the superclass socket timeout to
            // each request.
            HttpClient client = new HttpClient();
            client.getParams().setSoTimeout(this.getSoTimeout());
            if (! (objects[i] instanceof InvalidationObjectImpl)) {
                LOGGER.error("Unexpected object type: " + objects[i].getClass());
                return false;
            }
            InvalidationObjectImpl object = 
                (InvalidationObjectImpl) objects[i];
            // The URL is used exactly as stored, so it must be absolute for the proxy to match it.
            HttpMethod method = new PurgeMethod(object.getURL());
            try {
                LOGGER.debug("Executing method PURGE " + object.getURL());
                long startTime = System.currentTimeMillis();
                int status = client.executeMethod(method);
                LOGGER.debug("Purge request took " + 
                        (System.currentTimeMillis() - startTime) + "ms");
                // A 404 means the URL was not cached, which leaves the same end state as a
                // successful purge.
                if (status != HttpStatus.SC_OK && status != HttpStatus.SC_NOT_FOUND) {                    
                    LOGGER.warn("Purge request failed for URL " + 
                            object.getURL() + " (status: " + status + ")." +
                            " Enable DEBUG for more info.");
                    // The 403 hint, the response body and the headers are logged only when DEBUG
                    // is enabled.
                    if (LOGGER.isDebugEnabled()) {
                        if (status == HttpStatus.SC_FORBIDDEN) {
                            LOGGER.warn(
                                    "Please check your squid configuration and " +
                                    "make sure that this server is allowed to " +
                                    "send PURGE requests!");
                        }
                        LOGGER.debug("Response body: " + method.getResponseBodyAsString());
                        dumpHeaders(method.getResponseHeaders());
                    }
                    return false;
                } else {
                    LOGGER.debug("Executed PURGE method, status=" + status);
                }
            } catch(IOException e) {
                LOGGER.warn(e, e);
                return false;
            } finally {
                // Runs on both success and failure, freeing the connection before the next object
                // gets its own client.
                method.releaseConnection();
            }
        }
        
        return true;
    }

    /**
     * The URL is stored unchanged, keeping scheme and host so the PURGE request can be sent to it.
     */
    public InvalidationObject createInvalidationObject(String url)
    {

        return new InvalidationObjectImpl(url);
    }

}
