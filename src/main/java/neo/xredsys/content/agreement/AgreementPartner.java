package neo.xredsys.content.agreement;

/**
 * A partner deciding whether a request may see content covered by an
 * agreement. Leaving the response untouched grants access.
 */
public interface AgreementPartner {

    public AgreementConfig getAgreementConfig();

    public void service(AgreementRequest request, AgreementResponse response);

}
