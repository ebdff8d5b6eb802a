/*
 * Records one outcome for a request as a code character plus a target string, along with maps of
 * cookies, headers, request attributes and session attributes to pass on. Every outcome setter
 * overwrites both mResult and mTarget, so only the last outcome set survives. Each outcome getter
 * returns its value only when mResult holds its own code, and otherwise returns null or 0.
 */
package neo.xredsys.content.agreement.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import neo.xredsys.content.agreement.AgreementResponse;

/**
 * A storage for decisions about how to treat a specified request.<br>
 * The result is kept as a single character together with its target:
 * 'R' redirect, 'F' forward, 'L' local redirect, 'S' status code,
 * 'E' error code, 'A' basic authentication realm, ' ' nothing set.
 */
public class AgreementResponseImpl implements AgreementResponse {
    /**
     * Starts as ' ', so until a setter runs all string getters return null and getStatus and
     * getError return 0.
     */
    private char mResult = ' ';
    /**
     * Holds a URL, URI, realm or decimal code depending on mResult; numeric codes are kept as
     * text.
     */
    private String mTarget;
    /**
     * The maps are created eagerly, so adders and getters work without null checks, and a name
     * never added yields null.
     */
    private Map mRequestAttributes = new HashMap();
    private Map mRequestParameters = new HashMap();
    private Map mSessionAttributes = new HashMap();
    private Map mCookies = new HashMap();
    private Map mHeaders = new HashMap();

    public void setRedirect(String URL) {
        mResult = 'R';
        mTarget = URL;
    }

    public void setForward(String URI) {
        mResult = 'F';
        mTarget = URI;
    }

    public void setLocalRedirect(String URI) {
        mResult = 'L';
        mTarget = URI;
    }

    public void setStatus(int code) {
        mResult = 'S';
        // Stored as text, so 302 becomes "302", and getStatus parses it back into the same int.
        mTarget = String.valueOf(code);
    }

    public void setError(int code) {
        mResult = 'E';
        mTarget = String.valueOf(code);
    }

    public void setBasicAuthenticationRealm(String realm) {
        mResult = 'A';
        mTarget = realm;
    }

    public String getRedirect() {
        return (mResult == 'R') ? mTarget : null;
    }

    public String getForward() {
        return (mResult == 'F') ? mTarget : null;
    }

    public String getLocalRedirect() {
        return (mResult == 'L') ? mTarget : null;
    }

    public int getStatus() {
        // Returns 0 when another outcome was set last, so a stored status of 0 and no status at
        // all look the same.
        return (mResult == 'S') ? Integer.parseInt(mTarget) : 0;
    }

    public int getError() {
        return (mResult == 'E') ? Integer.parseInt(mTarget) : 0;
    }

    public String getBasicAuthenticationRealm() {
        return (mResult == 'A') ? mTarget : null;
    }

    public void addCookie(String name, String value) {
        mCookies.put(name, value);
    }

    public String getCookie(String name) {
        return (String) mCookies.get(name);
    }

    public Set getCookieNames() {
        // Returns the map's live key view, so cookies added later also show up in a set already
        // handed out.
        return mCookies.keySet();
    }

    public void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public String getHeader(String name) {
        return (String) mHeaders.get(name);
    }

    public Set getHeaderNames() {
        return mHeaders.keySet();
    }

    public void setRequestAttribute(String name, Object object) {
        mRequestAttributes.put(name, object);
    }

    public Set getRequestAttributeNames() {
        return mRequestAttributes.keySet();
    }

    public Object getRequestAttribute(String name) {
        return mRequestAttributes.get(name);
    }

    public void setSessionAttribute(String name, Object object) {
        mSessionAttributes.put(name, object);
    }

    public Set getSessionAttributeNames() {
        return mSessionAttributes.keySet();
    }

    public Object getSessionAttribute(String name) {
        return mSessionAttributes.get(name);
    }
}
