/*
 * Adapts an UpdatingComponent to the FieldEditorRegister. It registers under one key, forwards
 * attribute values from the IOObject to the component, and collects the component's value into a
 * map when asked.
 */
package neo.client.gui.util;

import java.util.HashMap;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorComponent;
import neo.client.gui.taskContainer.FieldEditorRegister;

public class UpdatingHelper implements FieldEditorComponent {

    protected IOObject ioObject;
    protected UpdatingComponent component;
    protected String key;
    protected boolean changable;
    protected FieldEditorRegister register;

    public UpdatingHelper(FieldEditorRegister newRegister, String newKey, IOObject newObject, UpdatingComponent newComponent) {
        this(newRegister, newKey, newObject, newComponent, true);
    }

    public UpdatingHelper(FieldEditorRegister newRegister, String newKey, IOObject newObject, UpdatingComponent newComponent, boolean editable) {
        register = newRegister;
        key = newKey;
        ioObject = newObject;
        component = newComponent;
        changable = editable;

        initialize();
    }

    public void updateFromIOObject(String key) {
        // Passes null attributes through as well; updateComponent decides what to do with them.
        component.updateComponent(ioObject.getAttribute(key));
    }

    public void addValueToHash(HashMap hash, String key) throws IllegalInputException {
        Object value = component.getValue(key);

        // A null value leaves the key out of the map. An IllegalInputException from getValue
        // propagates to the caller.
        if (value != null) hash.put(key, value);

    }

    public boolean canBeChanged(String key) {
        return changable;
    }

    public void setLockStatus(String key, int lock, String owner) {}

    private void initialize() {
        // Without a register, the helper is neither registered nor fills the component.
        if (register != null) {

            register.registerComponent(key, this);

            updateFromIOObject(key);
        }
    }
}
