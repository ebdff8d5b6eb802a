package neo.client.gui.dnd;

import java.awt.datatransfer.DataFlavor;

/**
 * DataFlavor for nEO internal drag and drop actions
 */
public class IODataFlavor extends DataFlavor
{
  public static final String humanText = "IOObject";
  private boolean subClass = false;

  /**
   * standard constructor.
   * Sets the type of allowed flavor to an IOObject
   */
  public IODataFlavor()
  {
    // All IOObject flavors share this class with an empty name. The name is then set to IOObject,
    // and IODnD treats that name as the general flavor that accepts any offer.
    super(ioObjectClass ==null ? ioObjectClass = loadClass("neo.client.gui.ioObjects.IOObject") : ioObjectClass, "");
    setHumanPresentableName(humanText);
  }

  /**
   * setting an individual type of object to be transfered
   * @param c Class to be transfered
   * @param s easy readable name
   */
    public IODataFlavor(Class c, String s)
  {
    super(c, s);
    // Marks a flavor built with its own class and name.
    subClass = true;
  }

    static Class ioObjectClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
