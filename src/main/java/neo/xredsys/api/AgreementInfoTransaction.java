package neo.xredsys.api;

/**
 * The write side of an AgreementInfo.
 */
public interface AgreementInfoTransaction extends AgreementInfo, IOTransaction {

    public void setAgreementType(int pAgreementType);

    public void setAgreementInfo(String pAgreementInfo);

    public void setDescription(String pDescription);

}
