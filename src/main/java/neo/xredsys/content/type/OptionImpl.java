package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The class describes an option.
 * @see TypeManager
 */
public class OptionImpl implements Option,Serializable {
  /**
   * Per-language labels and descriptions keyed by language. The unkeyed values serve as the
   * fallback.
   */
  private HashMap labelMap = new HashMap();
  private HashMap descriptionMap = new HashMap();
  private String value;
  private String mLabel;
  private String defaultDescription;

  /**
   * Returns value of the field.
   * @return value
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the value of the field.
   * @param pValue field value
   */
  public void setValue(String pValue) {
    value = pValue;
  }

  /**
   * Sets the label attached to the field.
   * @param pLable field label
   */
  public void setLabel(String pLable) {
    mLabel = pLable;
  }

  /**
   * Returns the label attached to the field.
   * @return label
   */
  public String getLabel() {
    return mLabel;
  }

  /**
   * Sets the localized label attached to the field.
   * @param label field label
   * @param language the language in which the label is
   */
  public void setLabel(String label, String language) {
    // HashMap accepts a null key, so setLabel(label, null) stores a separate entry and leaves the
    // default label unchanged.
    labelMap.put(language, label);
  }

  /**
   * Gets the localized label attached to the field.
   * @param language the language in which the label is
   * @return label
   */
  public String getLabel(String language) {
    // Falls back to the default label when none was set for the language. This includes a label
    // explicitly set to null for it.
    String label = (String)labelMap.get(language);
    if (label == null) {
      label = getLabel();
    }
    return label;
  }

  /**
   * Returns the transformated object as string.
   * @return as string
   */
  public String toString() {
    // For example, value "a" with label "A" gives "Option:a A".
    return "Option:" + getValue() + " " + getLabel();
  }

  /**
   * Sets the description of the type.
   * @param pDescription description
   */
  public void setDescription(String pDescription) {
    defaultDescription = pDescription;
  }

  /**
   * Sets the localized description of the type.
   * @param pDescription description
   * @param language the language in which the label is
   */
  public void setDescription(String pDescription, String language) {
    descriptionMap.put(language, pDescription);
  }

  /**
   * Returns the default description of the type.
   * @return description
   */
  public String getDescription() {
    return defaultDescription;
  }

  /**
   * Gets the localized description attached to the field.
   * @param language the language in which the label is
   * @return description
   */

  public String getDescription(String language) {
    // Same fallback as for labels: an unknown language yields the default description, which may
    // itself be null.
    String desc = (String) descriptionMap.get(language);
    if (desc == null) {
      desc = getDescription();
    }
    return desc;
  }
}
