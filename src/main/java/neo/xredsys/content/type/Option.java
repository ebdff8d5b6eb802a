package neo.xredsys.content.type;

/**
 * This represents a option in a value list.
 * @see EnumerationImpl#setOptions
 * @see EnumerationImpl#getOptions
 */
public interface Option {
  /**
   * Returns value.
   * @return value
   */
  public String getValue();

  /**
   * Returns label.
   * @return label
   */
  public String getLabel();

  /**
   * Returns the label for the given language. If no label for this case exists
   * the label in the default language will be returned.
   * @param pLanguage language
   * @return localized label
   */
  public String getLabel(String pLanguage);

  /**
   * Returns description.
   * @return description
   */
  public String getDescription();
  /**
   * Returns the description for the given language.
   * @param pLanguage language
   * @return localized description
   */
  public String getDescription(String pLanguage);
}
