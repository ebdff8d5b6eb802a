package neo.client.gui.dnd;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * Container for all objects with drag and drop action
 */
public class DnDContainer implements Serializable 
{
        /**
         * Loading by name throws NoClassDefFoundError if the class cannot be found.
         */
        private static Category logger = Category.getInstance(DnDContainer.containerClass == null ?
      DnDContainer.containerClass = loadClass("neo.client.gui.dnd.DnDContainer") : DnDContainer.containerClass);
    
	private Object dragObject; //what is dragged
	private String source; //what dnd it is
	
	/**
	 * Constructor.
	 * Stores no objects
	 */
	public DnDContainer() 
	{
	}
	
	
	/**
	 * Constructor.
	 * Stores the objects
	 * @param newDragObject  object dragged
	 * @param newSource the component with this object
	 */
	public DnDContainer(Object newDragObject, Object newSource) 
	{
		dragObject = newDragObject;
		// A null source leaves source null.
		setSource(newSource);
	}
	
	
	/**
	 * returns the draged object
	 * @return Object
	 */
	public Object getDragObject() 
	{
		return dragObject;
	}

	/**
	 * sets the dragged object
	 * @param newDragObject The dragObject to set
	 */
	public void setDragObject(Object newDragObject) 
	{
		// A null argument keeps the stored object, so the object cannot be cleared through this
		// setter.
		if(newDragObject != null) dragObject = newDragObject;
	}

	/**
	 * returns the component it belongs
	 * @return ClassName.toString() of the source
	 */
	public String getSource() 
	{
		return source;
	}

	/**
	 * @param newSource The source to set
	 */
	public void setSource(Object newSource) 
	{
		if(newSource != null) {
			// Only a string is kept, never the component: the class name, a dot, then toString().
			// For a JTable this gives "javax.swing.JTable." followed by the table's toString().
			source = newSource.getClass().getName();
			source = source + "." + newSource.toString();
                        if(logger.isDebugEnabled()) {
                          logger.debug("Source: " + source);
                        }
		}
	}
  /**
   * Cached class object for the logger lookup above.
   */
  static Class containerClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
