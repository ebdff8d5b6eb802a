package neo.xredsys.content.agreement;

import neo.xredsys.api.Section;

/**
 * The parts of a web request an agreement partner decides on. Every getter
 * returns null for what the request does not carry.
 */
public interface AgreementRequest {

    public String getUserName();

    public String getCredentials();

    public String getCookie(String name);

    public String getRequestParameter(String name);

    public Object getRequestAttribute(String name);

    public Object getSessionAttribute(String name);

    public String getHeader(String name);

    /**
     * @return the agreement info text of the agreement in question
     */
    public String getAgreementText();

    public Section getSection();

    public String getUrl();
}
