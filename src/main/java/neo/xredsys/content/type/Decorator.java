package neo.xredsys.content.type;

import java.util.Collection;

/**
 * This represents a plugin with all informtion availible in it.
 */
public interface Decorator {
  /**
   * Returns the class name of the plugin.
   * @return classname
   */
  public String getClassName();

  /**
   * Returns the name of the plugin.
   * @return name
   */
  public String getName();

  /**
   * Returns the description of the plugin.
   * @return description
   */
  public String getDescription();

  /**
   * Returns the label attached to the editor.
   * @return label
   */
  public String getLabel();

  /**
   * Returns all parameters names, which have been declared inside the xml.
   * @return collection
   */
  public Collection getParameterNames();

  /**
   * Returns the value for the given parameter name.
   * @param pParameterName parameter name
   * @return the parameter value
   */
  public String getParameter(String pParameterName);


}
