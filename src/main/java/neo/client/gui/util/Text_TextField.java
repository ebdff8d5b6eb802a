/*
 * Binds a single-line text field to one IOObject attribute key. UpdatingHelper registers it and
 * fills in the current value, EditableHelper registers it under the enabling key, and its own
 * document listener turns each user edit into a lock request on the Lockable. getValue returns the
 * text passed through the overridable checkValue hook.
 */
package neo.client.gui.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;

public class Text_TextField  extends IOJTextField implements DocumentListener, UpdatingComponent, EnablingComponent {

    /**
     * Suppresses lock requests while set. updateComponent sets it around its own setText, and
     * setIsUpdating lets outside code do the same.
     */
    private boolean updating = false;

    private FieldEditorRegister register;
    private String key;
    private IOObject object;
    private Lockable lockable;
    private String enablingKey;

    public Text_TextField(FieldEditorRegister newRegister, String newKey, IOObject newObject, Lockable newLockable, String enablingKey) {
        super();
        register = newRegister;
        key = newKey;
        object = newObject;
        lockable = newLockable;

        this.enablingKey = enablingKey;

        initialize();
    }

    public void changedUpdate(DocumentEvent e) {
        lockField();
    }

    public void insertUpdate(DocumentEvent e) {
        lockField();
    }

    public void removeUpdate(DocumentEvent e) {
        lockField();
    }

    public void updateComponent(Object newObject) {
        if( newObject != null) {
            updating = true;
            setText(outputValue(newObject));
            updating = false;
        }
    }

    public Object getValue(String key) throws IllegalInputException {
        // The key argument is ignored, and the result is the whole text.
        return checkValue(getText());
    }

    protected String outputValue(Object value) {
        return value.toString();
    }

    protected Object checkValue(Object value) throws IllegalInputException {
        return value;
    }

    protected void lockField() {
        // Only an unlocked key is locked, so repeated keystrokes call lockField once. A failure
        // shows the lock error dialog.
        if(! updating && ! lockable.hasLock(key)){
            try{
                lockable.lockField(key);
            }
            catch(Exception e) {
                ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
            }
        }
    }

    protected void createUpdatingHelper() {
         new UpdatingHelper(register, key, object, this);
    }

    private void initialize() {
        createUpdatingHelper();

        new EditableHelper(register, enablingKey, object, 32, this);

        // Registered after the helpers, so the initial fill requests no lock.
        getDocument().addDocumentListener(this);
    }

    public String toString() {
        // For example, key title with text abc gives "title abc".
        return new StringBuffer().append(key).append(" ").append(getText()).toString();
    }

    public void setIsUpdating(boolean isupdating){
    	updating=isupdating;
    }
}
