package neo.client.gui.taskContainer;

import java.util.HashMap;

import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.util.Lockable;

/**
 * This implementation of EditorHelper locks the whole object, too. When a field
 * is locked while the object is not yet locked by the user, the object is locked
 * as well. This class could be used as a template when not just fields, but a
 * whole object lock is needed automatically.
 */
public class EditorHelperObjectLock extends EditorHelper {
    /**
     * Keeps an object-level lock under objectType in addition to the field locks.
     */
    private static org.apache.log4j.Category logger = org.apache.log4j.Category.getInstance(EditorHelperObjectLock.class);

    public EditorHelperObjectLock(neo.client.gui.taskContainer.Editor newEditor, neo.client.gui.ioObjects.IOObject newObject, int newLockStatus, String objectType) {
        super(newEditor, newObject, objectType);
    }

    public EditorHelperObjectLock(neo.client.gui.taskContainer.Editor newEditor, neo.client.gui.ioObjects.IOObject newObject, String objectType) {
        super(newEditor, newObject, objectType);
    }

    public void lockField(String key) throws neo.xredsys.api.IllegalOperationException, neo.client.exceptions.ServerException {
        if (hasLock(key)) return;
        try {
            // The object lock is requested only for the first field; later fields are just
            // recorded locally.
            if (hasLock() == false) { // also lock object
                LockManager.getInstance().lock(this.ioObject.getId(), this.ioObject.getType(), this.objectType,
                                               this.ioObject.getPublicationId());
            }

            fieldsLockedByUser.add(key);
            this.setLockStatusOnComponents(key, Lockable.MY_LOCK, null);
        } catch (Exception e) {
            logger.warn("Error when trying to lock field " + key + " with error " + e.toString());
            logger.error("Lockerror", e);
            if (e instanceof neo.xredsys.api.IllegalOperationException) throw (neo.xredsys.api.IllegalOperationException) e;
            throw new neo.client.exceptions.ServerException(3, "EditorHelper", e);
        }
    }

    public void unlockField(String key) throws neo.xredsys.api.IllegalOperationException, neo.client.exceptions.ServerException {
        super.unlockField(key);
        super.setLockStatusOnComponents(objectType, this.getLockStatus(), null);
    }

    public void setLockStatusOnComponents(String key, int lock, String owner) {
        super.setLockStatusOnComponents(key, lock, owner);
        // Every field status is also pushed to the objectType components; a status of 2 therefore
        // records objectType in fieldLockedByOthers as well.
        super.setLockStatusOnComponents(objectType, lock, owner);
    }

    public void updateEditorComponent(String key) {
        super.updateEditorComponent(key);
        // Object-level components are refreshed after every field refresh.
        super.updateEditorComponent(objectType);
    }

    public void updateEditorComponent(HashMap updatingMap) {
        super.updateEditorComponent(updatingMap);
        super.updateEditorComponent(objectType);
    }
}
