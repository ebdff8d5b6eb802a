package neo.xredsys.content.type;

import java.util.Collection;

/**
 * Read-only view of one field of an article type; FieldImpl carries the setters. In FieldImpl,
 * unset limits are sentinels: maxChar and maxSize are -1, minValue and maxValue are the long
 * extremes, and both occurence counts are 1. getType falls back to a type with code 1 when none
 * was set. inherits returns the parent field or null. getChildFields lists the fields whose
 * setInherits named this field. Lookups by name elsewhere, such as in ArticleTypeUnit, upper-case
 * the name first, so implementations are expected to hold upper-case keys for those lookups to
 * succeed.
 */
public interface Field {
  // -----------------------------------------------------------------------------
  // getter Methods
  // -----------------------------------------------------------------------------

  /**
   * Returns name of the field.
   * Only the meta elements are in uppercase(SECTIONLIST,AUTHORLIST,META,RELATEDOBJECTS,THEMELIST,DATES).
   * @return field name.
   */
  public String getName();

  /**
   * Returns the field's label.
   * @return label
   */
  public String getLabel();

  /**
   * Returns the default field value.
   * @return default value
   */
  public String getDefaultValue();

  /**
   * Gets the localized label attached to the field.
   * @param pLanguage
   * @return
   */
  public String getLabel(String pLanguage);

  /**
   * Returns the type of the field.
   * @return field type
   */
  public Type getType();

  /**
   * Gets the field from which this field inherits.
   * @return the field
   */
  public Field inherits();

  /**
   * Returns whether or not the field is readonly.
   * @return true if readonly
   */
  public boolean isReadOnly();

  /**
   * Returns the description attached to the field.
   * @return description
   */
  public String getDescription();

  /**
   * Gets the localized description attached to the field.
   * @param pLanguage
   * @return description
   */
  public String getDescription(String pLanguage);

  /**
   * Gets the classname of the validator attached to the field's type.
   * This class must grant access to an default constructor.
   * @return interface FieldValidator
   * @see FieldValidator
   */
  public String getValidatorClass();

  /**
   * Gets the editor plugin.
   * @return embedded editor
   */
  public PluginEditor getPluginEditor();

  /**
   * Gets the maximum length in characters.
   * @return maximum length
   */
  public long getMaxChar();

  /**
   * Gets the columns of the textarea attached to the field.
   * @return columns
   */
  public int getCols();

  /**
   * Gets the rows of the textarea attached to the field.
   * @return rows
   */
  public int getRows();

  /**
   * Returns whether or not the lines are wrapping.
   * @return true if wrapped
   */
  public boolean wrapLines();

  /**
   * Gets the object as string.
   * @return the object as string
   */
  public String toString();

  /**
   * Gets the indexer.
   * @return indexer
   */
  public String getIndex();

  /**
   * Returns allow empty.
   * @return true if tag with no content allowed
   */
  public boolean allowEmpty();

  /**
   * Returns the field format.
   * @return format
   */
  public String getFormat();

  /**
   * Returns the field default occurence.
   * @return the field default occurence
   */
  public int getDefaultOccurence();

  /**
   * Returns the field max occurence.
   * @return the maximum occurence
   */
  public int getMaxOccurence();

  /**
   * Returns the maximal size of the field.
   * @return the maximum size
   */
  public int maxSize();

  /**
   * Returns the maximum value.
   * @return the maximum value
   */
  public long getMaxValue();

  /**
   * Returns minimum value
   * @return the minimum value
   */
  public long getMinValue();

  /**
   * Returns if field is well formed
   * @return true if well formed
   */
  public boolean isWellFormed();

  /**
   * this method returns the collection of subfields belonging to this field
   */
   public Collection getChildFields();

  // -----------------------------------------------------------------------------
  // interface methods for WYSIWYGEditor
  // -----------------------------------------------------------------------------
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
   * Returns the external URL of a description for an perl-jsp component.
   * @return the url
   */
  public String getDescriptionURL();

}
