package neo.client.gui.dnd;

/**
 * Type of DataFlavor for article drag and drop actions
 */
public class ArticleDataFlavor extends IODataFlavor
{

  /**
   * Constructor.
   * Sets the type of allowed flavor to an article object
   */
    public ArticleDataFlavor()
  {
    // The IOObject class is loaded once and cached in this class's own ioObjectClass field; the
    // name LightArticle is what IODnD.checkTransferType compares against.
    super(ioObjectClass == null ?
	  ioObjectClass = loadClass("neo.client.gui.ioObjects.IOObject") : ioObjectClass, "LightArticle");
  }

    static Class ioObjectClass;
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
