package neo.xredsys.content.agreement;

import org.apache.log4j.Logger;

/**
 * This is a dummy implemenation of the AgreementPartner interface,
 * that does not do anything at all, but satisfies the requirements
 * for Agreement implementation requirements. This dummy implementation
 * does not have an agreement at all, it just executes if the interface
 * is called.
 */
public class NullAgreementPartner implements AgreementPartner {

    /* logging */
    Logger LOGGER = Logger.getLogger(NullAgreementPartner.class);

    // a single instance of an empty default configuration will be
    // returned by all calls to getAgreementConfig()
    AgreementConfig nothing = new AgreementConfig();

    /**
     * Every caller gets the same shared instance, so a change made through it is seen by all later
     * calls.
     */
    public AgreementConfig getAgreementConfig() {
        LOGGER.debug("Requesting empty agreement configuration");
        return nothing;
    }

    /**
     * Leaving the response untouched is the success outcome, so every request passes.
     */
    public void service(AgreementRequest request, AgreementResponse response) {
        LOGGER.debug("Checking incoming request");
    }

}
