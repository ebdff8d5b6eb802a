package neo.client.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.log4j.Category;

/**
 * A Transferable which implements the capability required
 * to transfer a Special Type.
 */
public class IOTransferable implements Transferable
{
        private static Category logger = Category.getInstance(IOTransferable.transferableClass == null ?
      IOTransferable.transferableClass = loadClass("neo.client.gui.dnd.IOTransferable") : IOTransferable.transferableClass);

  /**
   * Holds exactly one flavor.
   */
  private DataFlavor supportedFlavors; //which types was to be recieved (input)
  private Object object;

  /**
   * Constructor.
   * Sets the Transferable to transfere one object
   * @param object the Object to be transfered
   * @param supportedFlav tells which flavor to be supported, default is object is ioObject (IODataFlavor)
   */
public IOTransferable(Object object, DataFlavor supportedFlav)
  {
    this.object = object;
    supportedFlavors = supportedFlav;
      // A null flavor falls back to the general IODataFlavor; a failure to build it is only
      // logged.
      if (supportedFlavors == null) {
          try {
              supportedFlavors =  new IODataFlavor();
          } catch (Exception e) {
              logger.error("IOTransferable" , e);
          }
      }
  }

  /**
   * Constructor.
   * Sets the Transferable to transfere one object
   * @param object the Object to be transfered
   */
  public IOTransferable(Object object)
  {
    this.object = object;
      try {
          supportedFlavors =  new IODataFlavor();
      } catch (Exception e) {
          logger.error("IOTransferable" , e);
      }
  }

  /**
   * return one supported data flavor
   * @return Returns all supporte data flavors
   */
  public DataFlavor[] getTransferDataFlavors()
  {
      try {
          // A clone is handed out so callers cannot change the stored flavor.
          return new DataFlavor[] { 
                  (DataFlavor) supportedFlavors.clone() 
          };
      } catch (Exception e) {
          logger.error("IOTransferable error" , e);
          // On failure this returns null instead of throwing.
          return null;
      }
  }

  /**
   * supportedFlavour is supported? If so, return true
   * @param flavor tells which DataFlavor to ask for
   * @return return true if this DataFlavor is supported
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // DataFlavor.equals compares MIME type and representation class, not the presentable name. The
    // article, topic and section flavors are all built on IOObject, so they count as equal here.
    if (supportedFlavors.equals(flavor)) return true;
    return false;
  }

  /**
   * Returns the object
   * @param flavor which DataFlavor to ask for
   * @return Object
   * @throws UnsupportedFlavorException check if flavor is supported
   * @throws IOException not use in this implementation
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
  {
    // Returns the stored object itself. Flavors that do not match throw
    // UnsupportedFlavorException.
    if(isDataFlavorSupported(flavor)) return object;
    else throw(new UnsupportedFlavorException(flavor));
  }
  static Class transferableClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
