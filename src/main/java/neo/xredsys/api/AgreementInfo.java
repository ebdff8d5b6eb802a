package neo.xredsys.api;

/**
 * Information about an agreement: its type, its agreement text (or a link to it) and a
 * description.
 */
public interface AgreementInfo extends IOObject {

    /**
     * @return the agreement type, -1 when none is set
     */
    public int getAgreementType();

    /**
     * @return the information stored in this agreement (or a link to it)
     */
    public String getAgreementInfo();

    /**
     * @return the description of this agreement
     */
    public String getDescription();

}
