package neo.client.gui.components.ioswing;

import java.util.HashMap;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorComponent;
import neo.client.gui.taskContainer.FieldEditorRegister;

/**
 * A URL button whose text is updated from an attribute of the IOObject it is registered for.
 */
public class ECSUpdatingURLButton extends ECSurlButton implements FieldEditorComponent {

   /**
    * Key names the IOObject attribute shown as the button text.
    */
   private FieldEditorRegister register;
   private String key;
   private IOObject object;

   public ECSUpdatingURLButton(FieldEditorRegister newRegister,
                               String newKey,
                               IOObject newObject) {
      register = newRegister;
      key = newKey;
      object = newObject;
      initialize();
   }


    /**
     * Registers before the first update, so the text reflects the attribute's value at
     * construction.
     */
    private void initialize(){
        register.registerComponent(key, this);
        updateFromIOObject(key);
    }

    /**
     * Called when the data of the IOObject changes.
     */
    public void updateFromIOObject(String key) {
        // A null attribute leaves the previous text in place.
        Object o = object.getAttribute(key);
        if(o != null){
            this.setText(o.toString());
        }

    }


/**
 * Not used in this class.
 */
public boolean canBeChanged(String key) {return false;}

/**
 * Not used in this class.
 */
public void addValueToHash(HashMap hash, String key) throws IllegalInputException {}

/**
 * Irrelevant here.
 */
public void setLockStatus(String key, int lock, String owner) {}

}
