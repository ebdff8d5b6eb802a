package neo.client.gui.taskContainer;

import java.awt.Component;

import javax.swing.undo.UndoManager;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.Cleaner;

/**
 * Controller for a component that shows the objects related to another object.
 */

public interface RelatedObjectController extends Cleaner {

   /**
    * Adds an element to the table.
    *
    * @param element IOObject to be added to the table.
    * @return <code>true</code> if the element could be added, <code>false</code> otherwise.
    */
   public boolean addElement(IOObject element);

   /**
    * Get the first component of the RelatedObjectController. This is of importance if you'd like to bring
    * this component to the top and request the focus.
    *
    * @return Component the first component.
    */
   public Component getFirstComponent();

   /**
    * Gives the controller's undo manager; RelatedObjectControllerImpl creates one on the first
    * call and returns that same instance afterwards.
    */
   public UndoManager getUndoManager();
}
