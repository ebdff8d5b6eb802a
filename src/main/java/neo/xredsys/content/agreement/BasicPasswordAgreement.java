package neo.xredsys.content.agreement;

import neo.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * <p/>
 * This Agreement class requests a password from the user to view pages of the site.
 * Parameters to service:
 * agreement text: the realm, followed by space separated user:password pairs
 * username:
 * <p/>
 * Returns:
 * AgreementResponse
 * success: nothing is set on the response if the credentials match the agreement text
 * failure: the basic authentication realm is set on the response
 */
public class BasicPasswordAgreement implements AgreementPartner {

    /* logging */
    Logger LOGGER = Logger.getLogger(BasicPasswordAgreement.class);
    AgreementConfig config;


    public BasicPasswordAgreement() {
        config = new AgreementConfig();
        config.setAuthentication(true);
    }

    public AgreementConfig getAgreementConfig() {
        LOGGER.debug("Requesting agreement configuration");
        return config;
    }

    public void service(AgreementRequest request, AgreementResponse response) {
        LOGGER.debug("Checking incoming request for valid password");

        // the agreement text holds passwords, so it is not written to the log
        LOGGER.debug("Config data received");
        // The agreement text is split on spaces: the first token is the realm and each later token
        // is a user:password pair. For example, "editors u1:pw u2:" gives realm "editors", u1
        // needs "pw", and u2 needs no password.
        String[] configdata = StringUtil.split(" ", request.getAgreementText());
        // With fewer than two tokens there are no pairs, so the loop below finds nothing and every
        // request that has a user name is denied.
        if (configdata.length < 2) {
            LOGGER.warn("Configuration data did not include 'realm' information. Using 'unknown' as realm");
        }
        // use first parameter as realm, use all following pairs of users:pwds as access permissions
        String realm = configdata[0];

        // A request without a user name is sent the realm before any pair is checked, so the
        // client is asked for credentials.
        if (StringUtil.isEmpty(request.getUserName())) {
            LOGGER.warn("User Name was not specified by the request");
            response.setBasicAuthenticationRealm(realm);
            return;
        }

        for (int i = 1; i < configdata.length; i++) {
            // A token without a colon, or with an empty name before the first colon, is skipped.
            // The password is everything after the first colon, so it may itself contain colons.
            if (configdata[i].indexOf(":") > 0) {
                String username = configdata[i].substring(0, configdata[i].indexOf(":"));
                String password = configdata[i].substring(configdata[i].indexOf(":") + 1);

                // A failed password does not stop the loop, so a later pair for the same user can
                // still grant access.
                if (username.equals(request.getUserName())) {
                    // do not do an actual login, but check the username
                    if (StringUtil.isEmpty(password)) {
                        LOGGER.debug("Granted access to resource using empty password");
                        return;
                    } else if (password.equals(request.getCredentials())) {
                        LOGGER.debug("Granted access to resource after verifying password");
                        return;
                    }
                }

            }
        }

        LOGGER.debug("Denying access to resource, because no passwords matched.'");
        // Setting the realm is the only failure signal; returning with the response untouched
        // means access is granted.
        response.setBasicAuthenticationRealm(realm);
    }


}
