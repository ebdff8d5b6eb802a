/*
 * Adapts one FastCGI request to IOAccessRequest. initialize reads CGI properties from the request
 * and stores the section path, the remote and server addresses and the session ID in a parameter
 * map. getParameter only reads that map, so it returns null for every key until initialize has
 * run. sendRedirect and sendOK write CGI response headers through the request. close hands the
 * request's three streams back to the FCGIInterface queues before closing the request.
 */
package neo.xredsys.admin.access;

import com.fastcgi.FCGIInterface;
import com.fastcgi.FCGIRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for a {@link com.fastcgi.FCGIRequest}.
 * 
 *
 */
public class FCGIRequestAdapter implements IOAccessRequest {
    private FCGIRequest mRequest = null;
    private FCGIInterface mFcgi = null;
    /**
     * Filled only by initialize and keyed by the IOAccessRequest constants.
     */
    private HashMap mParameters;

    public FCGIRequestAdapter(FCGIRequest pRequest, FCGIInterface pFcgi) {
        mRequest = pRequest;
        mParameters = new HashMap();
        mFcgi = pFcgi;
    }

    public void initialize() throws IOException {
        // REQUEST_URI is used again below as the fallback source of the session ID.
        final String path = mRequest.getProperty("REQUEST_URI");
        String sectionPath =
            mRequest.getProperty("DOCUMENT_ROOT") + path;
        // Cuts the path to its directory part and keeps the trailing slash: DOCUMENT_ROOT "/docs"
        // and REQUEST_URI "/news/a.html" give "/docs/news/a.html", which is stored as
        // "/docs/news/".
        if (!sectionPath.endsWith("/")) {
            sectionPath =
                sectionPath.substring(0, sectionPath.lastIndexOf("/") + 1);
        }
        mParameters.put(IOAccessRequest.SECTION_PATH, sectionPath);
        mParameters.put(IOAccessRequest.REMOTE_ADDRESS,
            mRequest.getProperty("REMOTE_ADDR"));
        mParameters.put(IOAccessRequest.SERVER_ADDRESS,
            mRequest.getProperty("SERVER_ADDR"));

        // get session-ID
        String cookie = mRequest.getProperty("HTTP_COOKIE");
        String session = null;
        // A Cookie header takes precedence. The URL is searched only when no cookie carries a
        // sessionid.
        if (cookie != null) {
            final int sessionPos = cookie.indexOf("sessionid=");
            if (sessionPos >= 0) {
                // 10 is the length of "sessionid=". The value runs to the next semicolon or to the
                // end of the header, so "lang=en; sessionid=abc; x=1" yields "abc".
                final int sessionEnd = cookie.indexOf(";", sessionPos);
                if (sessionEnd > 0) {
                    session = cookie.substring(sessionPos + 10, sessionEnd);
                } else {
                    session = cookie.substring(sessionPos + 10);
                }
            }
        }
        if (session == null) {
            // 11 is the length of "$sessionid$". The last occurrence is used and the value ends
            // before any query string, so "/news/$sessionid$abc?x=1" yields "abc". When neither
            // source has an ID, the stored value stays null.
            final int sessionPos = path.lastIndexOf("$sessionid$");
            final int end = path.indexOf("?", sessionPos);
            if (sessionPos > 0 && end > 0) {
                session = path.substring(sessionPos + 11, end);
            } else if (sessionPos > 0) {
                session = path.substring(sessionPos + 11);
            }

        }
        mParameters.put(IOAccessRequest.SESSIONID, session);
    }

    public String getParameter(String key) {
        return (String) mParameters.get(key);
    }

    public void sendRedirect(String url, Map pParameters) throws IOException {
        // Only the RESPONDER role gets a redirect. Any other role gets a 403 with a Basic
        // authentication challenge instead.
        if ("RESPONDER".equals(mRequest.getProperty("ROLE"))) {
            StringBuffer redirect = new StringBuffer("Location: ");
            redirect.append(url);
            if (url.indexOf("?") < 0) {
                redirect.append("?wantedURL=");
            } else {
                redirect.append("&wantedURL=");
            }
            // The request URI is URL-encoded as UTF-8 and its slashes are restored, so "/news/a b"
            // becomes "/news/a+b". The entries of pParameters follow as key=value pairs in the
            // map's iteration order, written as given.
            redirect.append(URLEncoder.encode(mRequest.getProperty("REQUEST_URI"), "UTF-8").replace("%2F", "/"));
            Set keySet = pParameters.keySet();
            Object[] o = keySet.toArray();
            for (int i = 0; i < o.length; i++) {
                redirect.append("&");
                redirect.append(o[i]);
                redirect.append("=");
                redirect.append(pParameters.get(o[i]));
            }
            // This newline plus println's own ends the header block with a blank line.
            redirect.append("\n");
            mRequest.println("Status: 302");
            mRequest.println(redirect.toString());
        } else {
            mRequest.println("Status: 403 Forbidden");
            mRequest.println("WWW-Authenticate: Basic realm=\"IO\"\n");
        }
    }

    public void sendOK() throws IOException {
        // The embedded newline plus println's own produces the blank line that ends the headers.
        mRequest.println("Status: 200 OK\n");
    }

    public void close() throws IOException {
        mFcgi.inQueue.enqueue(mRequest.inStream);
        mFcgi.outQueue.enqueue(mRequest.outStream);
        mFcgi.errQueue.enqueue(mRequest.errStream);
        if (mRequest != null) {
            mRequest.close();
        }
    }
}
