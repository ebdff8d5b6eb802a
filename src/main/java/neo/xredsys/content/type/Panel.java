package neo.xredsys.content.type;

/**
 * This represents a panel in an object viewer.
 * @see  ArticleType#getPanel
 */
public interface Panel {
  /**
   * Returns whether or not the panel should be dislayed ontop of the object view.
   * @returns true if on top.
   */
  public boolean isOnTop();
  /**
   * Returns the panel name.
   * @returns the name of the panel.
   */
  public String  getName();
  /**
   * Returns the panel label.
   * @returns the label of the panel
   */
  public String  getLabel();
  /**
   * Returns the panel label for the given language. If no label for this case exists
   * the label in the default language will be returned.
   * @param pLanguage language
   * @return localized label
   */
  public String getLabel(String pLanguage);

  /**
   * Returns the panel description.
   * @return description
   */
  public String getDescription();
  /**
   * Returns the description for the given language.
   * @param pLanguage language
   * @return localized description
   */
  public String getDescription(String pLanguage);

  /**
   * Returns the small icon for the language.
   * @param pLanguage language
   * @return the small icon name
   */
  public String getSmallIcon(String pLanguage);

  /**
   * Returns the small icon.
   * @return the small icon name
   */
  public String getSmallIcon();
  /**
   * Returns the big icon for the language.
   * @param pLanguage language
   * @return the big icon name
   */
  public String getBigIcon(String pLanguage);

  /**
   * Returns the big icon.
   * @return the big icon name
   */
  public String getBigIcon();

  /**
   * Returns all fields of this panel.
   * @returns an array of Fields
   */
  public Field[] getFields();

  /**
   * Returns the field with the given name or null if the field is not element
   * of this panel.
   * @returns fields
   */
  public Field getField(String pFieldName);

  /**
   * Returns the embedded editor, which would vizualize the
   * article better then a field list.
   * @returns the editor
   */
  public PluginEditor getCustomEditor();

  /**
   * Gets the classname of the validator attached to the field's type.
   * This class must grant access to an default constructor.
   * @return interface FieldValidator
   * @see   FieldValidator
   */
  public String getValidatorClass();

  /**
   * Returns all meta tags, which will be used by the panel.
   * @returns an array of meta tags
   */
  public MetaField[] getMeta();
  /**
   * Returns the object as string.
   * @returns this object as string
   */
  public String toString();
  /***
   * Returns a copy of the Panel.
   * @returns the copied Panel
   */
  public Panel copy();


  /**
   * Returns all parameters names, which have been declared inside the xml.
   * @return array
   */
  public String[] getParameterNames();

  /**
   * Returns the all values corresponding to the parameter name.
   * @param pParameterName parameter's name
   * @return parameter's value
   */
  public String[] getParameters(String pParameterName);


  /**
   * Returns the value for the parameter name.
   * @param pParameterName parameter's name
   * @return parameter's value
   */
  public String getParameter(String pParameterName);

  /**
   * Gets the external URL of a perl-jsp description.
   * @return URL
   */

  public String getDescriptionURL();
}
