package neo.client.gui.taskContainer;

import java.util.HashMap;

/**
 * Classes implementing this interface should
 * implement setLockStatus and updateFromIOObject as empty methods if they don't
 * have to react on changes in locking/content status
 */
public interface FieldEditorComponent{

    /**
     * sets the lock status shown by the component
     * @param key the objectKey for which the lock status is set
     * @param lockStatus the lock status to show
     * @param ownerName optional Name of the lockOwner
     */
    public abstract void setLockStatus(String key, int lockStatus, String ownerName);

    /**
     * inits the value shown by the component with the value corresponding to the key
     */
    public abstract void updateFromIOObject(String key);

    /**
     * When false, the component's value is left out of the maps built for saving.
     */
    public abstract boolean canBeChanged(String key);

    /**
     * Writes this component's value for key into map; IllegalInputException aborts collecting and
     * so the save.
     */
    public abstract void addValueToHash(HashMap map, String key) throws neo.client.exceptions.IllegalInputException;
}
