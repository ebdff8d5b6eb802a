/*
 * Sends cache invalidation requests to a web cache over HTTP with Apache Commons HttpClient.
 * createInvalidationObject turns a URL into an OracleInvalidationObject holding its path.
 * invalidateObjects then wraps the toString output of every object in one INVALIDATION document
 * and POSTs it in a single request to a fixed path on the configured host and port. Basic
 * credentials from the user and password properties are bound to that same host and port. The
 * result is true only when the server answers 200, and every failure path is logged and returns
 * false.
 */
package com.drasatia.service.webcache.oracle;

import com.drasatia.service.webcache.AbstractInvalidationService;
import com.drasatia.service.webcache.InvalidationObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Category;

public class OracleInvalidationService extends AbstractInvalidationService
{
    private static final Category LOGGER = Category.getInstance(OracleInvalidationService.class);
    /**
     * Opening of the request document; the per-object OBJECT elements go between this and
     * INVALIDATION_FOOTER.
     */
    private static final String INVALIDATION_HEADER = "<?xml version=\"1.0\"?>" +
            "<!DOCTYPE INVALIDATION SYSTEM " +
            "\"internal:///WCSinvalidation.dtd\">" +
            "<INVALIDATION VERSION=\"WCS-1.1\">";
   private static final String INVALIDATION_FOOTER = "</INVALIDATION>";
    /**
     * Defaults used when the setters are never called; the same values build the request URL and
     * the credential scope.
     */
    private String mHost = "localhost";
    private int mPort = 9401;
    
    private String mWebcacheUser;
    private String mWebcachePassword;

    public String getProductName()
    {
        return "Oracle Web Cache";
    }

    public String getRevision()
    {
        return "$Header: //depot/RELEASE/io-4.3/java/com/drasatia/service/webcache/oracle/OracleInvalidationService.java#1 $";
    }

    public void setHost(String pHost)
    {
        mHost = pHost;
    }

    public String getHost()
    {
        return mHost;
    }

    public void setPort(int pPort)
    {
        mPort = pPort;
    }

    public int getPort()
    {
        return mPort;
    }

    public void setWebcacheUser(String pWebcacheUser)
    {
        mWebcacheUser = pWebcacheUser;
    }

    public String getWebcacheUser()
    {
        return mWebcacheUser;
    }

    public void setWebcachePassword(String pWebcachePassword)
    {
        mWebcachePassword = pWebcachePassword;
    }

    public String getWebcachePassword()
    {
        return mWebcachePassword;
    }

    
    public InvalidationObject createInvalidationObject(String url)
    {
        InvalidationObject obj = null;
        try {
            URL u = new URL(url);
            obj = new OracleInvalidationObject(u.getFile());
        } catch (MalformedURLException e) {
            LOGGER.warn(e, e);
            obj = new OracleInvalidationObject(url);
        }
        
        return obj;
    }


    /**
     * All objects go into one request, so the whole batch succeeds or fails together.
     */
    public boolean invalidateObjects(InvalidationObject[] objects)
    {
        LOGGER.debug("Entered invalidateObjects");
        HttpClient client = new HttpClient();
        // The socket timeout comes from the superclass, so a server that does not answer ends with
        // an IOException rather than blocking indefinitely.
        client.getParams().setSoTimeout(this.getSoTimeout());
        // The AuthScope limits these credentials to the invalidation host and port, so they are
        // only offered to that endpoint.
        client.getState().setCredentials(
                new AuthScope(this.getHost(), this.getPort()), 
                new UsernamePasswordCredentials(this.getWebcacheUser(), this.getWebcachePassword()));
        try {
            int status = 0;
            StringBuffer bufferToSend = new StringBuffer();
            // start request with invalidation and WCSInvalidate tags
            bufferToSend.append(INVALIDATION_HEADER);
            // Objects are written in array order, each through its own toString.
            for (int i = 0; i < objects.length; i++) {
                bufferToSend.append(objects[i].toString());
            }
            bufferToSend.append(INVALIDATION_FOOTER);
            PostMethod method = new PostMethod( new URL("http", 
                    this.getHost(), 
                    this.getPort(), 
                    "/x-oracle-cache-invalidate").toString());

            // send request and get answer
            try {
                // Lets HttpClient answer an authentication challenge with the credentials set
                // above.
                method.setDoAuthentication(true);
                method.setRequestEntity( new StringRequestEntity(bufferToSend.toString()));
                LOGGER.debug("Sending invalidation request");
                long startTime = System.currentTimeMillis();
                status = client.executeMethod(method);                
                LOGGER.debug("Invalidation request took " + (System.currentTimeMillis() - startTime) + "ms");
                // Any status other than 200 counts as a failure, including redirects and other 2xx
                // codes.
                if (status != HttpStatus.SC_OK) {
                    if (status == HttpStatus.SC_UNAUTHORIZED) {
                        LOGGER.warn("Wrong username/password combination!");
                    }
                    LOGGER.warn("Invalidation failed for: " + 
                            method.getURI() + "(status: " + status + ")");
                    // The response body is read only for the log, after the failure has already
                    // been decided.
                    LOGGER.debug("Response body: " + method.getResponseBodyAsString());
                    dumpHeaders(method.getResponseHeaders());
                    return false;
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Invalidation succesful, response: " + 
                                method.getResponseBodyAsString());
                    }
                }
            } catch (HttpException e) {
                LOGGER.warn(e, e);
                return false;
            } catch (IOException e) {
                LOGGER.warn(e, e);
                return false;
            } finally {
                // release any connection resources used by the method
                method.releaseConnection();
            }
        } catch (Exception e) {
            // Catches errors outside the HTTP exchange, such as a MalformedURLException from
            // building the URL or a null objects array.
            LOGGER.warn("Invalidation of " + objects + " failed: " + e);
            LOGGER.debug(e, e);
            return false;
        }
        return true;
    }

}
