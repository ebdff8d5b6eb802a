package neo.xredsys.content.agreement;

/**
 * How an agreement partner wants a request treated: one outcome (redirect,
 * forward, local redirect, status, error or basic authentication realm) plus
 * cookies, headers and attributes to set.
 */
public interface AgreementResponse {

    public void setRedirect(String URL);

    public void setForward(String URI);

    public void setLocalRedirect(String URI);

    public void setStatus(int code);

    public void setError(int code);

    public void setBasicAuthenticationRealm(String realm);

    public void addCookie(String name, String value);

    public void setHeader(String name, String value);

    public void setRequestAttribute(String name, Object object);

    public void setSessionAttribute(String name, Object object);
}
