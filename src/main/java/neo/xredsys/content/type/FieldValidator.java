package neo.xredsys.content.type;

/**
 * This interface represents a validator for fields.
 * @see FieldImpl#setValidatorClass
 * @see FieldImpl#getValidatorClass
 */
public interface FieldValidator {
  /**
   * Validates the content of the field.
   * @throws Exception if the value is not valid
   */
  public void validate(String pValue) throws Exception;
}
