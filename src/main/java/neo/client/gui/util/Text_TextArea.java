/*
 * Binds a multi-line text area to one attribute key of an IOObject. On construction UpdatingHelper
 * registers it and fills in the current value through updateComponent, and EditableHelper
 * registers it under the separate enabling key. Each user edit then asks the Lockable to lock the
 * key. getValue returns the text passed through checkValue, and outputValue formats incoming
 * values; subclasses can override both hooks.
 */
package neo.client.gui.util;

import java.awt.Color;

import javax.swing.DefaultFocusManager;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJTextArea;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;

public class Text_TextArea extends IOJTextArea implements DocumentListener, UpdatingComponent, EnablingComponent {

    /**
     * True only while updateComponent writes text, so the document events that setText fires are
     * not treated as user edits and request no lock.
     */
    private boolean updating = false;

    private FieldEditorRegister register;
    private String key;
    private IOObject object;
    private Lockable lockable;
    private String enablingKey;


    public Text_TextArea(FieldEditorRegister newRegister, String newKey, IOObject newObject, Lockable newLockable, String enablingKey) {
        super(DefaultFocusManager.getCurrentManager());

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

    /**
     * A null value leaves the current text untouched.
     */
    public void updateComponent(Object newObject) {
        if( newObject != null) {
            updating = true;
            setText(outputValue(newObject));
            updating = false;
        }
    }

    public Object getValue(String key) throws IllegalInputException {
        return checkValue(getText());
    }

    protected String outputValue(Object value) {
        return value.toString();
    }

    protected Object checkValue(Object value) throws IllegalInputException {
        return value;
    }

    /**
     * hasLock is checked first, so only the first edit on an unlocked key calls lockField. Any
     * exception it throws shows the lock error dialog, and the typed text stays.
     */
    protected void lockField() {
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

        // Added last, so the initial value set by UpdatingHelper fires no lock request.
        getDocument().addDocumentListener(this);
    }

    public String toString() {
        return new StringBuffer().append(key).append(" ").append(getText()).toString();
    }

    public void setEnabled(boolean newState) {
        super.setEnabled(newState);

        // A disabled area takes the look and feel's inactive text field background.
        setBackground(newState ? Color.white : UIManager.getColor("TextField.inactiveBackground"));
    }
}
