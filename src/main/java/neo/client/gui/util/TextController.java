/*
 * Shows fixed text on a task container by registering under one or more keys with a
 * FieldEditorRegister. Each update sets the container title for the task to the task's own tab
 * title. It is never editable, adds no values and ignores lock changes. The no-argument
 * constructor registers nothing because register stays null.
 */
package neo.client.gui.util;

import java.util.HashMap;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorComponent;
import neo.client.gui.taskContainer.FieldEditorRegister;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;

/**
 * This controller can be used to show some static text on a taskcontainer. If you use more than one keys, the text can
 * be changed programmatic with the updateFromIOObject method.
 */

public class TextController implements FieldEditorComponent {
    
    private FieldEditorRegister register = null;
    
    private String[] keys = null;
    
    private IOObject ioObject = null;
    
    private TaskInterface task = null;
        
    public TextController(FieldEditorRegister newRegister, String newKey, IOObject newObject, TaskInterface taskObject) {
        // A single key is wrapped into a one-element array.
        this(newRegister, new String[] { newKey }, newObject, taskObject);
    }
    
    public TextController(FieldEditorRegister newRegister, String[] newKeys, IOObject newObject, TaskInterface taskObject) {
        register = newRegister;
        keys = newKeys;
        ioObject = newObject;
        task = taskObject;
        initialize();
    }
    
    public TextController() {
        initialize();
    }
    
    /**
     * The key is ignored; the title always comes from task.getTabTitle().
     */
    public void updateFromIOObject(String key) {
        String s = task.getTabTitle();
        TaskContainer.getInstance().setTitleAtComponent(task, s);
    }
    
    public boolean canBeChanged(String key) {
        // Always read-only.
        return false;
    }
    
    public void addValueToHash(HashMap hash, String key) throws IllegalInputException {}
    
    public void setLockStatus(String key, int lock, String owner) {}
    
    
    private void initialize() {
        // keys must be non-empty when a register is given, since keys[0] is read below.
        if (register != null) {
            for (int i = 0; i < keys.length; i++) register.registerComponent(keys[i], this);
            // Sets the title once, after every key is registered.
            updateFromIOObject(keys[0]);
        }
    }
    
}
