/*
 * Builds the flavor IODnD picks for a dragged LightTopic; its human presentable name "LightTopic"
 * is what drop targets compare against the offered flavors.
 */
package neo.client.gui.dnd;

public class TopicDataFlavor extends IODataFlavor
{

  /**
   * Constructor
   * Set the data flavor to an topic object
   */
  public TopicDataFlavor()
  {
    super(ioObjectClass == null ?
	  ioObjectClass = loadClass("neo.client.gui.ioObjects.IOObject") : ioObjectClass, "LightTopic");
  }

  static Class ioObjectClass;
  /**
   * A missing class becomes a NoClassDefFoundError, so a failed lookup stops construction.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
