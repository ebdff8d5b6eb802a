package neo.xredsys.content.agreement.impl;

import java.util.HashMap;
import java.util.Map;

import neo.xredsys.api.Section;
import neo.xredsys.content.agreement.AgreementRequest;

/**
 * Implementation of the AgreementRequest interface.
 */
public class AgreementRequestImpl implements AgreementRequest {

    /**
     * All string fields stay null until their setter is called; the getters return them as stored.
     */
    private String mUserName;
    private String mCredentials;
    private String mAgreementText;
    private String mUrl;

    /**
     * The maps are created on first add. Until then every getter returns null for any name, just
     * as for a missing name.
     */
    private Map mCookies;
    private Map mRequestParameters;
    private Map mRequestAttributes;
    private Map mSessionAttributes;
    private Map mHeaders;

    /**
     * The user name sent by the client. In case of <em>no</em> user name
     * this method will return null
     *
     * @return the user name identified by the request's client, null if none
     */
    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String pUserName) {
        mUserName = pUserName;
    }

    /**
     * The password sent by the client. In case of <em>no</em> credentials
     * this method will return null
     *
     * @return the credentials supplied with the request
     */
    public String getCredentials() {
        return mCredentials;
    }

    public void setCredentials(String pCredentials) {
        mCredentials = pCredentials;
    }

    /**
     * get a cookie that was added to this request, null if none
     */
    public String getCookie(String name) {
        return (mCookies != null) ? (String) mCookies.get(name) : null;
    }

    /**
     * Add a cookie value to this request
     */
    public void addCookie(String name, String value) {
        if (mCookies == null) {
            // Adding the same name again replaces the earlier value.
            mCookies = new HashMap();
        }
        mCookies.put(name, value);
    }

    /**
     * get a request parameter that was added to this request, null if none
     */
    public String getRequestParameter(String name) {
        // The value is cast to String, so only addRequestParameter should fill this map.
        return (mRequestParameters != null) ? (String) mRequestParameters.get(name) : null;
    }

    /**
     * get a request attribute that was added to this request, null if none
     */
    public Object getRequestAttribute(String name) {
        return (mRequestAttributes != null) ? mRequestAttributes.get(name) : null;
    }

    /**
     * get a session attribute that was added to this request, null if none
     */
    public Object getSessionAttribute(String name) {
        return (mSessionAttributes != null) ? mSessionAttributes.get(name) : null;
    }


    /**
     * Add a request parameter value to this request
     */
    public void addRequestParameter(String name, String value) {
        if (mRequestParameters == null) {
            mRequestParameters = new HashMap();
        }
        mRequestParameters.put(name, value);
    }

    /**
     * Add a request attribute value to this request
     */
    public void addRequestAttribute(String name, Object value) {
        if (mRequestAttributes == null) {
            mRequestAttributes = new HashMap();
        }
        mRequestAttributes.put(name, value);
    }

    /**
     * Add a session attribute value to this request
     */
    public void addSessionAttribute(String name, Object value) {
        if (mSessionAttributes == null) {
            mSessionAttributes = new HashMap();
        }
        mSessionAttributes.put(name, value);
    }

    /**
     * Header names are matched exactly, case included, so a lookup must use the same spelling as
     * the add.
     */
    public void addHeader(String name, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap();
        }
        mHeaders.put(name, value);
    }

    public String getHeader(String name) {
        // Returns null both when no header was ever added and when this name is absent.
        return (mHeaders != null) ? (String) mHeaders.get(name) : null;
    }

    public void setAgreementText(String pText) {
        mAgreementText = pText;
    }

    public String getAgreementText() {
        return mAgreementText;
    }

    /**
     * This stays null until setSection is called.
     */
    private Section mSection;

    public void setSection(Section pSection) {
        mSection = pSection;
    }

    public Section getSection() {
        return mSection;
    }

    public void setUrl(String pUrl) {
        mUrl = pUrl;
    }

    public String getUrl() {
        return mUrl;
    }
}
