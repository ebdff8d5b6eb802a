package neo.xredsys.content.type;

/**
 * The class describes an enumeration.
 */
public class EnumerationImpl extends TypeImpl implements Enumeration {
  /**
   * Starts as null. getOptions replaces a null array with an empty one, so callers never receive
   * null.
   */
  private Option[] options;
  private boolean multiple;
  /**
   * Constructor.
   */
  public EnumerationImpl() {
    // Passes the ENUMERATION code to TypeImpl for every enumeration.
    super(ENUMERATION);
  }

  /**
   * Returns all options, which have been declared inside the xml.
   * @return array
   */
  public Option[] getOptions() {
    if (options == null) {
      options = new Option[0];
    }
    return options;
  }

  /**
   * Sets all options.
   * @param pOptions options
   */
  public void setOptions(Option[] pOptions) {
    options = pOptions;
  }

  /**
   * Returns the transformated object as string.
   * @return as string
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // For example, two options give "Enumeration with 2 elements." followed by one indented line
    // per option.
    buffer.append("Enumeration with " + getOptions().length + " elements.");
    Option[] tmp = getOptions();
    for (int i = 0; i < tmp.length; i++) {
      buffer.append("\n   " + tmp[i]);
    }
    buffer.append("\n");
    return buffer.toString();
  }

  /**
   * Set the field to a multiple selct box when the editor supports it.
   * @param newMultiple
   */

  public void setMultiple(boolean newMultiple) {
      multiple = newMultiple;
  }

  /**
   * Returns whether or not the field should be a multiple select box.
   * @return boolean
   */

  public boolean isMultiple() {
    return multiple;
  }

}
