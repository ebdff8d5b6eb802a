package neo.xredsys.content.type;

/**
 * The type of a field whose value is chosen from a list of options.
 */
public interface Enumeration extends Type {

  /**
   * Returns all options, which have been declared inside the xml.
   * @return array
   */
  public Option[] getOptions();

  /**
   * Returns whether or not the field should be a multiple select box.
   * @return boolean
   */
  public boolean isMultiple();

}
