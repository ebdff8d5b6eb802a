package neo.xredsys;

/**
 * Holds one key and value of extra information for a company (reference ID): the same fields as
 * PersAdditionalInfo, mapped to the compAdditionalInfo table by PersistentCompAdditionalInfo.
 */
public class CompAdditionalInfo extends PersAdditionalInfo {
}
