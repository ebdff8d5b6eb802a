/*
 * getUrl builds a Request and hands it to service, which runs one GET with a new Commons
 * HttpClient and returns the status and body as a Response. getContent then turns a status of 400
 * or above into an IOException. Request carries the URL, optional credentials, a timeout and
 * cookies, and service reads only these. Each call makes its own client, so no connection state is
 * shared between calls.
 */
package neo.util;

import java.io.IOException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Fetches a URL over HTTP, optionally with basic authentication, cookies and a timeout.
 */
public class GetUrl {

    private GetUrl() {
    }

    /**
     * The body of the URL; IOException when it cannot be fetched or the status is 400 or above.
     */
    public static String getUrl(String pUrl) throws IOException {
        return getContent(new Request(pUrl));
    }

    public static String getUrl(String pUrl, String pUser, String pPassword) throws IOException {
        return getContent(new Request(pUrl, pUser, pPassword));
    }

    private static String getContent(Request pRequest) throws IOException {
        Response response = service(pRequest);
        if (response.getResponseCode() >= 400) {
            throw new IOException("HTTP " + response.getResponseCode() + " for " + pRequest.getUrl());
        }
        return response.getContent();
    }

    /**
     * Performs the GET and returns status and body whatever the status is.
     */
    public static Response service(Request pRequest) throws IOException {
        HttpClient client = new HttpClient();
        // The long timeout is narrowed to the int that the connection parameters take. The same
        // value bounds both connecting and each socket read, and the default of 0 means no limit.
        int timeout = (int) pRequest.getTimeout();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
        client.getHttpConnectionManager().getParams().setSoTimeout(timeout);
        // Credentials are set only when a user is given. AuthScope.ANY applies them to any host
        // and realm, and preemptive mode sends them with the first request instead of waiting for
        // a 401 challenge.
        if (pRequest.getUser() != null) {
            client.getState().setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(pRequest.getUser(), pRequest.getPassword()));
            client.getParams().setAuthenticationPreemptive(true);
        }
        if (pRequest.getCookies() != null) {
            client.getState().addCookies(pRequest.getCookies());
        }
        GetMethod get = new GetMethod(pRequest.getUrl());
        try {
            int code = client.executeMethod(get);
            // The body is read here, while the connection is still held, because the finally block
            // releases it afterwards.
            return new Response(code, get.getResponseBodyAsString());
        } finally {
            // This runs on success and on failure alike, so the connection goes back to the
            // client's manager even when executeMethod throws.
            get.releaseConnection();
        }
    }

    public static class Request {
        private final String mUrl;
        private final String mUser;
        private final String mPassword;
        /**
         * Unlike the URL and credentials, these can change after construction; they default to 0
         * (no timeout) and null (no cookies).
         */
        private long mTimeout;
        private Cookie[] mCookies;

        public Request(String pUrl) {
            this(pUrl, null, null);
        }

        public Request(String pUrl, String pUser, String pPassword) {
            mUrl = pUrl;
            mUser = pUser;
            mPassword = pPassword;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getUser() {
            return mUser;
        }

        public String getPassword() {
            return mPassword;
        }

        public long getTimeout() {
            return mTimeout;
        }

        /** Connect and read timeout in milliseconds; 0 waits without limit. */
        public void setTimeout(long pTimeout) {
            mTimeout = pTimeout;
        }

        public Cookie[] getCookies() {
            return mCookies;
        }

        public void setCookies(Cookie[] pCookies) {
            mCookies = pCookies;
        }

        public String toString() {
            // The password is left out, and the timeout appears only when positive; with user u
            // and timeout 5000 the text ends in " as u timeout 5000 ms".
            return "GET " + mUrl + (mUser == null ? "" : " as " + mUser)
                    + (mTimeout > 0 ? " timeout " + mTimeout + " ms" : "");
        }
    }

    public static class Response {
        private final int mResponseCode;
        private final String mContent;

        public Response(int pResponseCode, String pContent) {
            mResponseCode = pResponseCode;
            mContent = pContent;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public String getContent() {
            return mContent;
        }

        public String toString() {
            // Gives the body length in characters, 0 when there is no body, instead of the body
            // itself.
            return "HTTP " + mResponseCode + ", " + (mContent == null ? 0 : mContent.length()) + " characters";
        }
    }
}
