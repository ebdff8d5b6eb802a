package neo.xredsys.content.agreement;

import java.io.Serializable;

/**
 * Configuration of an agreement partner: whether it needs the user's
 * authentication (user name and credentials) with each request.
 */
public class AgreementConfig implements Serializable {

    private boolean authentication;

    public void setAuthentication(boolean pAuthentication) {
        authentication = pAuthentication;
    }
}
