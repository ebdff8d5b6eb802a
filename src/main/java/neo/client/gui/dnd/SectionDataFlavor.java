/*
 * Builds the flavor IODnD picks for a dragged LightSection; its human presentable name
 * "LightSection" is what drop targets compare against the offered flavors.
 */
package neo.client.gui.dnd;

public class SectionDataFlavor extends IODataFlavor
{

  /**
   * setting a special data flavor, to drag only LightSections
   */
  public SectionDataFlavor()
  {
    super(ioObjectClass == null ? 
	  ioObjectClass = loadClass("neo.client.gui.ioObjects.IOObject") : ioObjectClass, "LightSection");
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
