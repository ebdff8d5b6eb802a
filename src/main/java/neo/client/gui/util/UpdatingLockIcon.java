package neo.client.gui.util;

import java.util.HashMap;

import javax.swing.Icon;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.taskContainer.FieldEditorComponent;
import neo.client.gui.taskContainer.FieldEditorRegister;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * Displays a lock icon and sets the tooltip to the name of the current owner.
 */

public class UpdatingLockIcon extends IOJLabel implements  FieldEditorComponent {

    private static Category logger = Category.getInstance(UpdatingLockIcon.class.getName());

    /**
     * The icon for an object locked by some other user
     */
    private Icon lockIcon;
    /**
     * The icon for an object locked by the current user
     */
    private Icon myLockIcon;

    /**
     * Creates a new instance of this component.
     * @param newRegister The {@link FieldEditorRegister}.
     * @param newKey The key identifying the component.
     */
    public UpdatingLockIcon(FieldEditorRegister newRegister, String newKey){
        // No IOObject is involved, and only lock status changes affect this icon. Until the first
        // setLockStatus it is visible with no icon.
        initialize(newRegister, newKey);
    }

    /**
     * Not used, because a specific icon is displayed.
     * @param key The key identifying the component in the previously registered {@link FieldEditorRegister}
     */
    public void updateFromIOObject(String key) {
    }

    /**
     * Returns false, as this component cannot be changed.
     *@param key The key identifying the component in the previously registered {@link FieldEditorRegister}
     */
    public boolean canBeChanged(String key) {
        return false;
    }

    /**
     * Not used. Nothing happens, as it is just an icon
     * @param hash The hash to put the values in.
     * @param key The key identifying the component in the previously registered {@link neo.client.gui.taskContainer.FieldEditorRegister}
     */
    public void addValueToHash(HashMap hash, String key) throws IllegalInputException {
    }

    /**
     * Sets the value for the lock status of the field.
     * @param key The identifying key.
     * @param lock The lock status:
     * <ul>
     * <li>0: unlocked, the icon is hidden</li>
     * <li>1: locked by the current user</li>
     * <li>2: locked by some other user</li>
     * <li>any other value leaves the icon unchanged; 3 also leaves the tooltip unchanged</li>
     * </ul>
     * @param owner The owner of the lock.
     */
    public void setLockStatus(String key, int lock, String owner) {

        // Case 0 only hides the label and keeps the icon. Cases 1 and 2 set the icon before
        // showing it again.
        switch (lock){
        case Lockable.NO_LOCK:
            setVisible(false);
            break;
        case Lockable.MY_LOCK:
            setIcon(myLockIcon);
            setVisible(true);
            break;
        case Lockable.LOCKED_BY_OTHER:
            setIcon(lockIcon);
            setVisible(true);
            break;
        default:
            break;
        }

        // The tooltip is set even when hidden (0) or for unknown values. A null owner removes the
        // tooltip.
        if (lock != Lockable.READ_ONLY) setToolTipText(owner);
    }


    /**
     * Initializes the component and register at the {@link FieldEditorRegister} passed to the constructor.
     *@param register The {@link FieldEditorRegister}.
     *@param key The key identifying the component in the previously registered {@link FieldEditorRegister}
     */
    private void initialize(FieldEditorRegister register, String key){

        // Icons are fetched once, so the icon manager must be ready when this component is built.
        lockIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PADLOCK_S);
        myLockIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ASTERISK_S);

        // Registered under the key so that lock status changes for that key reach this icon.
        register.registerComponent(key, this);

    }

}
