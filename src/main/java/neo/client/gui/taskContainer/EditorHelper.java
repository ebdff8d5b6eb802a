/*
 * Keeps the client-side lock state for one object being edited and pushes it to the field editor
 * components that are registered per key. Locking a field asks LockManager for a server lock and
 * records the key in fieldsLockedByUser. Each change then updates that key's components and the
 * object-level status under objectType. Saving gathers values from those components: only locked
 * fields for an existing object, every registered field for a new one. It sends them through
 * UpdateManager or GUIConverter, refreshes the components from the object, and drops the user's
 * locks.
 */
package neo.client.gui.taskContainer;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import neo.client.exceptions.SessionException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.util.Lockable;
import neo.xredsys.admin.xml.ExportException;

/**
 * This class is used to encapsulate basic methods to edit an object. It provides
 * methods for abstract handling of the xredsvr locking and unlocking. Objects using
 * this class can register any number of FieldEditorComponents to handle all the
 * gui updating and manipulation. An instance of this class should be instantiated
 * by an editor which needs to use the abstract field locking/unlocking methods
 * @see neo.client.gui.taskContainer.Editor
 * @see neo.client.gui.taskContainer.FieldEditorComponent
 */
public class EditorHelper implements Lockable, FieldEditorRegister, neo.client.gui.util.Cleaner {
    private static org.apache.log4j.Category logger = org.apache.log4j.Category.getInstance(EditorHelper.class);
    /**
     * Maps each key to a HashSet of FieldEditorComponents, so one key can drive several
     * components.
     */
    private HashMap components;
    protected String objectType;
    /**
     * Keys this client holds locks on; for a new object (negative id) hasLock(key) also adds keys
     * here without any server call.
     */
    protected HashSet fieldsLockedByUser;
    /**
     * Keys that setLockStatusOnComponents was told are LOCKED_BY_OTHER and that have not since
     * been set to NO_LOCK.
     */
    protected HashSet fieldLockedByOthers;
    protected Editor editor;
    protected IOObject ioObject;

    /**
     * Supplies the titles, messages and button texts for the error windows below.
     */
    private ResourceBundle bundle = neo.client.bundle.ECSResourceBundle.getECSBundle("ErrorBundle");
    /**
     * Optional; when set, its home publication id is written into saved maps as ownerPublicationId
     * and onto ioObject.
     */
    private PubIdHolder pIdHolder;
    private boolean readOnly = false;

    public EditorHelper(Editor newEditor, IOObject newObject, String objectType) {
        editor = newEditor;
        ioObject = newObject;
        this.objectType = objectType;
        components = new HashMap();
        fieldsLockedByUser = new HashSet();
        fieldLockedByOthers = new HashSet();
    }

    public void lockField(String key) throws neo.xredsys.api.IllegalOperationException, neo.client.exceptions.ServerException {
        // hasLock(key) runs first, so a new object (negative id) gets the field marked as locked
        // locally and returns before readOnly is checked or the server is contacted.
        if (hasLock(key)) return;
        if (readOnly) return;
        try {
            neo.client.gui.ioObjects.IOArticle art = (neo.client.gui.ioObjects.IOArticle) this.ioObject;
            // The lock is requested with the article's original home publication id, while
            // unlockField releases with ioObject.getPublicationId().
            LockManager.getInstance().lock(ioObject.getId(), ioObject.getType(), key, art.getOrgHomePubId());
            fieldsLockedByUser.add(key);
            this.setLockStatusOnComponents(key, Lockable.MY_LOCK, null);
            // The object-level entry is recomputed through getLockStatus, so with at least one own
            // lock and no foreign locks it becomes 1.
            this.setLockStatusOnComponents(objectType, this.getLockStatus(), null);
            if (editor instanceof ArticleEditor) ((ArticleEditor) editor).enableSaveButton();
        } catch (Exception e) {
            logger.warn("Error when trying to lock " + key + " with error " + e.toString());
            logger.error("Lockerror", e);
            // IllegalOperationException reaches the caller unchanged; any other failure, including
            // a failed cast, is wrapped in ServerException code 3, and the key is not recorded.
            if (e instanceof neo.xredsys.api.IllegalOperationException) throw (neo.xredsys.api.IllegalOperationException) e;
            throw new neo.client.exceptions.ServerException(3, "EditorHelper", e);
        }
    }

    public boolean hasLock() {
        if (fieldsLockedByUser.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public void unlockField(String key) throws neo.xredsys.api.IllegalOperationException, neo.client.exceptions.ServerException {
        if (!hasLock(key)) return;
        try {
            try {
                // Releases only this field's server lock; the local state below is updated only if
                // this call or the fallback block returns normally.
                LockManager.getInstance().unLock(ioObject.getId(), ioObject.getType(), key, ioObject.getPublicationId());
            } catch (ExportException eEx) {
                new ErrorWindow(MainFrame.getInstance(),
                                bundle.getString("error.save.export.title"),
                                bundle.getString("error.save.export.text") + eEx.getErrorCode() + " " + eEx.getLocalizedMessage(), bundle.getString("error.save.button.ok"), false, true, eEx);
                logger.warn("Error when updating article with id " + ioObject.getId() + " with error " + eEx.toString());
                logger.error("error", eEx);
                // When the field unlock fails with ExportException, the user is shown the error,
                // the lock on the whole object is released and every own lock is reset. The key is
                // then still removed below.
                LockManager.getInstance().unLock(ioObject.getId(), ioObject.getType(), ioObject.getPublicationId());
                resetMyLocks();
            }
            fieldsLockedByUser.remove(key);
            this.setLockStatusOnComponents(key, Lockable.NO_LOCK, null);
            this.setLockStatusOnComponents(objectType, this.getLockStatus(), null);
        } catch (Exception e) {
            logger.warn("Error when trying to unlock field " + key + " with error " + e.toString());
            logger.error("Unlockerror", e);
            if (e instanceof neo.xredsys.api.IllegalOperationException) throw (neo.xredsys.api.IllegalOperationException) e;
            throw new neo.client.exceptions.ServerException(3, "EditorHelper", e);
        }
    }

    /**
     * A new HashSet is created for a key on first registration; registering an equal component
     * twice for the same key keeps only one.
     */
    public void registerComponent(String key, neo.client.gui.taskContainer.FieldEditorComponent comp) {
        Collection temp = (Collection) components.get(key);
        if (temp == null) {
            temp = new HashSet();
            components.put(key, temp);
        }
        temp.add(comp);
    }

    public void registerPubIdHolder(PubIdHolder pubIdHolder) {
        pIdHolder = pubIdHolder;
    }

    /**
     * Only keys in fieldsLockedByUser are collected, and a component adds its value only when
     * canBeChanged(key) is true. A key locked with no registered components contributes nothing.
     */
    public HashMap getChangedFields() throws neo.client.exceptions.IllegalInputException {
        HashMap map = new HashMap();
        Iterator i = fieldsLockedByUser.iterator();
        while (i.hasNext()) {
            String key = i.next().toString();
            Collection c = (Collection) components.get(key);
            if (c == null) continue;
            Iterator j = c.iterator();
            while (j.hasNext()) {
                FieldEditorComponent comp = (FieldEditorComponent) j.next();
                if (comp.canBeChanged(key)) comp.addValueToHash(map, key);
            }
        }
        if (pIdHolder != null) {
            map.put("ownerPublicationId", new Integer(pIdHolder.getHomePublicationId()));
            // Besides filling the map, this changes ioObject's publication id as a side effect.
            ioObject.setPublicationId(pIdHolder.getHomePublicationId());
            if (logger.isDebugEnabled()) logger.debug("new pubid to save: " + pIdHolder.getHomePublicationId());
        }
        return map;
    }

    public void updateEditorComponent(String key) {
        Collection tmp = (Collection) components.get(key);
        if (tmp != null) {
            Iterator i = tmp.iterator();
            while (i.hasNext()) {
                FieldEditorComponent comp = (FieldEditorComponent) i.next();
                if (comp == null) continue;
                comp.updateFromIOObject(key);
            }
        }
    }

    /**
     * The whole map is handed to the object first; a value that is itself a HashMap is walked
     * recursively, and that nested call also passes the nested map to setMap. All other keys
     * refresh their components.
     */
    public void updateEditorComponent(HashMap updatingMap) {
        this.ioObject.setMap(updatingMap);
        Iterator i = updatingMap.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next().toString();
            if (updatingMap.get(key) instanceof HashMap) {
                updateEditorComponent((HashMap) updatingMap.get(key));
            } else {
                updateEditorComponent(key);
            }
        }
    }


    /**
     * Only LOCKED_BY_OTHER and NO_LOCK change fieldLockedByOthers; other statuses such as MY_LOCK
     * just reach the components.
     */
    public void setLockStatusOnComponents(String key, int lock, String owner) {
        if (lock == Lockable.LOCKED_BY_OTHER) {
            this.fieldLockedByOthers.add(key);
        } else if (lock == Lockable.NO_LOCK) {
            this.fieldLockedByOthers.remove(key);
        }
        Collection c = (Collection) components.get(key);
        if (c == null) return;
        Iterator i = c.iterator();
        while (i.hasNext()) {
            FieldEditorComponent comp = (FieldEditorComponent) i.next();
            comp.setLockStatus(key, lock, owner);
            // In read-only mode each component first gets the requested status and is then
            // immediately overridden with READ_ONLY and an empty owner.
            if (lock != Lockable.READ_ONLY && readOnly) comp.setLockStatus(key, Lockable.READ_ONLY, "");
        }
    }

    public void setLockStatusOnComponents(int lockStatus, Collection comp) {
        Iterator i = comp.iterator();
        while (i.hasNext()) {
            // Each element is converted with toString and treated as a key, e.g. the contents of
            // fieldsLockedByUser in resetMyLocks.
            String key = i.next().toString();
            setLockStatusOnComponents(key, lockStatus, null);
        }
    }

    public void setLockStatusOnAll(int lockStatus, String owner) {
        Iterator comps = components.keySet().iterator();
        while (comps.hasNext()) {
            String key = comps.next().toString();
            setLockStatusOnComponents(key, lockStatus, owner);
        }
    }

    /**
     * Unlike setLockStatusOnComponents, this leaves fieldLockedByOthers untouched and reads the
     * owner name from lock. lock must be non-null whenever the key has components.
     */
    public void updateLockAtEditorComponent(String key, LockInfo lock, int lockstatus) {
        Collection tmp = (Collection) components.get(key);
        if (tmp != null) {
            Iterator i = tmp.iterator();
            while (i.hasNext()) {
                FieldEditorComponent comp = (FieldEditorComponent) i.next();
                if (comp == null) continue;
                comp.setLockStatus(key, lockstatus, lock.getOwnerName());
                if (lockstatus != Lockable.READ_ONLY && readOnly) comp.setLockStatus(key, Lockable.READ_ONLY, "");
            }
        }
    }

    public boolean hasLock(String key) {
        // A negative id marks an object not yet created on the server, so every asked key is
        // treated as owned: it is added locally and shown as MY_LOCK.
        if (ioObject.getId() < 0) {
            fieldsLockedByUser.add(key);
            this.setLockStatusOnComponents(key, Lockable.MY_LOCK, null);
            return true;
        }
        // Read-only mode reports no lock even for keys still in fieldsLockedByUser.
        if (readOnly) {
            return false;
        }
        if (fieldsLockedByUser.contains(key)) {
            return true;
        } else {
            return false;
        }
    }

    public void unlockAll() throws neo.xredsys.api.IllegalOperationException, neo.client.exceptions.ServerException {
        if (hasLock() == false) return;
        try {
            // For a new object there is no server lock to release, so only the local state is
            // reset.
            if (ioObject.getId() >= 0) {
                LockManager.getInstance().unLock(ioObject.getId(), ioObject.getType(), ioObject.getPublicationId());
            }
            resetMyLocks();
        } catch (Exception e) {
            logger.warn("Error when trying to lock object with id " + ioObject.getId() + " with error " + e.toString());
            logger.error("Lockerror", e);
            // On ExportException the local locks are cleared before rethrowing, so the components
            // stop showing own locks even though the server call failed.
            if (e instanceof ExportException) {
                resetMyLocks();
                throw (ExportException) e;
            }
            if (e instanceof neo.xredsys.api.IllegalOperationException) {
                throw (neo.xredsys.api.IllegalOperationException) e;
            }
            throw new neo.client.exceptions.ServerException(3, "EditorHelper", e);
        }
    }

    public void save() throws Exception {
        save(new HashMap());
    }

    /**
     * Entries are added to the caller's contentMap, which is also the map later passed to setMap.
     */
    public void save(HashMap contentMap) throws Exception {
        // A negative id sends the object to createObject with all fields; otherwise saveObject
        // sends only the changed, locked fields.
        if (ioObject.getId() < 0) {
            if (pIdHolder != null) {
                contentMap.put("ownerPublicationId", new Integer(pIdHolder.getHomePublicationId()));
                ioObject.setPublicationId(pIdHolder.getHomePublicationId());
            }
            createObject(contentMap);
        } else {
            saveObject(contentMap);
        }
    }

    /**
     * Same collection as getChangedFields but over every registered key, because a new object
     * needs all of its values.
     */
    protected HashMap getAllFields() throws neo.client.exceptions.IllegalInputException {
        HashMap map = new HashMap();
        Iterator i = components.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Collection c = (Collection) components.get(key);
            if (c == null) continue;
            Iterator j = c.iterator();
            while (j.hasNext()) {
                FieldEditorComponent comp = (FieldEditorComponent) j.next();
                if (comp.canBeChanged(key)) comp.addValueToHash(map, key);
            }
        }
        if (pIdHolder != null) {
            map.put("ownerPublicationId", new Integer(pIdHolder.getHomePublicationId()));
            ioObject.setPublicationId(pIdHolder.getHomePublicationId());
        }
        return map;
    }

    /**
     * Encodes the object-level status as a bit sum: 1 for own locks, 2 for foreign locks. For
     * example, one own field and one field locked by someone else gives 1 + 2 = 3.
     */
    protected int getLockStatus() {
        int lockStatus = 0;
        if (fieldsLockedByUser.size() > 0)++lockStatus;
        if (fieldLockedByOthers.size() > 0) lockStatus += 2;
        return lockStatus;
    }

    private void saveObject(HashMap serverMap) throws Exception {
        // Collected field values overwrite caller entries with the same key.
        serverMap.putAll(getChangedFields());
        UpdateManager.getInstance().update(ioObject.getId(), ioObject.getType(), ioObject.getPublicationId(),
                                           serverMap);
        ioObject.setMap(serverMap);
        updateGUIFromHash(serverMap);
        // The locks are released only after the server update and the GUI refresh succeed; an
        // exception before this keeps them.
        unlockAll();
    }

    private void createObject(HashMap serverMap) throws Exception {
        serverMap.putAll(getAllFields());
        int pid = -1;
        if (pIdHolder != null) {
            pid = pIdHolder.getHomePublicationId();
        } else {
            pid = ioObject.getPublicationId();
        }
        // The server assigns the real id; after setId the object no longer counts as new, so
        // hasLock(key) stops auto-granting locks.
        int id = GUIConverter.getInstance().create(ioObject.getType(), serverMap, pid);
        ioObject.setId(id);
        // Adding id means the refresh below also updates components registered under "id".
        serverMap.put("id", new Integer(id));
        ioObject.setMap(serverMap);
        updateGUIFromHash(serverMap);
        // resetMyLocks is used instead of unlockAll because the keys recorded while the id was
        // negative never had server locks.
        resetMyLocks();
        if (logger.isDebugEnabled()) logger.debug("id of new object:" + id + "  size of map sent to server:" + serverMap.size());
    }

    private void resetMyLocks() {
        // Components are told NO_LOCK for the old set before it is replaced, so the iteration
        // never sees the new set.
        this.setLockStatusOnComponents(Lockable.NO_LOCK, this.fieldsLockedByUser);
        this.fieldsLockedByUser = new HashSet();
        // With the own set emptied, the object-level status drops to 0, or to 2 if others still
        // hold locks.
        this.setLockStatusOnComponents(objectType, this.getLockStatus(), null);
    }

    /**
     * After an object was saved, the editor components registered for the keys
     * of the given map are updated from the object.
     */
    private void updateGUIFromHash(HashMap h) {
        Iterator i = h.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next().toString();
            h.get(key);
            // Components reload from ioObject, not from the map values, so they show what setMap
            // stored.
            this.updateEditorComponent(key);
        }
    }

    /**
	 * cleanUp removes all reference to allocated objects so garbage collector can
	 * remove the real objects stored in this object
	 * */
    public void cleanUp(){
        this.pIdHolder = null;
        this.editor = null;
        this.fieldLockedByOthers.clear();
        this.fieldsLockedByUser.clear();
        this.components.clear();
        // Once ioObject is null, any method that reads it, such as save or hasLock(key), throws
        // NullPointerException, so the helper must not be used after cleanUp.
        this.ioObject = null;
    }

    /**
     * resets all lock status informations to those valid for not modified data
     */
    public void resetLockStatusAtAllComponents() {
        // NO_LOCK for each key also clears it from fieldLockedByOthers; no server lock is released
        // here.
        Iterator i = this.components.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next().toString();
            setLockStatusOnComponents(key, Lockable.NO_LOCK, null);
        }
        this.fieldsLockedByUser = new HashSet();
        this.fieldLockedByOthers = new HashSet();
    }

    public void updateAllComponentsFromObject() {
        Iterator i = this.components.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next().toString();
            updateEditorComponent(key);
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Turning read-only off leaves the components showing READ_ONLY until their status is set
        // again.
        if (readOnly)
          this.setLockStatusOnAll(Lockable.READ_ONLY, "");
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }
    
    protected void handleError(Exception e){
        if (e instanceof java.security.AccessControlException){
            new ErrorWindow(  MainFrame.getInstance(),
                              bundle.getString("error.access.save.title"),
                              bundle.getString("error.access.save.message"),
                              bundle.getString("error.window.ok_button_text"), false, true, e);
        } else if (e instanceof SessionException){
            boolean showDefault = true;
            // The original exception is unwrapped; only a RemoteException whose detail is a
            // RemoteException whose own detail is an AccessControlException selects the
            // deleted-catalog message.
            Exception ex = ((SessionException) e).getOrgException();
            if (ex instanceof java.rmi.RemoteException){
                RemoteException rEx = (RemoteException) ex;
                if (rEx.detail != null && rEx.detail instanceof java.rmi.RemoteException){
                    rEx = (RemoteException) rEx.detail;
                    if (rEx.detail != null && rEx.detail instanceof java.security.AccessControlException){
                        showDefault = false;
                        new ErrorWindow(  MainFrame.getInstance(),
                            bundle.getString("error.access.save.title"),
                            bundle.getString("error.save.catalog.deleted.message"),
                            bundle.getString("error.window.ok_button_text"), false, true, rEx);
                    }
                }
            }
            // Any other SessionException, including one without a RemoteException inside, gets the
            // generic save message built from the unwrapped exception.
            if (showDefault){
                new ErrorWindow(  MainFrame.getInstance(),
                    bundle.getString("error.access.save.title"),
                    bundle.getString("error.unknown.save.message"),
                    bundle.getString("error.window.ok_button_text"), false, true, ex);
            }
        } else {
            // Exceptions of other types are only logged; no window is shown.
            logger.error("Error when creating object", e);
        }
    }

    /**
     * The int parameter shadows the objectType field within this method.
     */
    protected void handleError(Exception e, int objectType){            
        switch (objectType){
            case IOObject.PERSON :{
                if (e instanceof SessionException){
                    SessionException s = (SessionException) e;
                    // The check matches the text of the original exception's message; a missing
                    // original or message falls through to the general handler.
                    if (s.getOrgException() != null && s.getOrgException().getMessage() != null && s.getOrgException().getMessage().indexOf("LDAP: error code 65") >= 0){
                        //there were mandatory values missing
                        new ErrorWindow(  MainFrame.getInstance(),
                            bundle.getString("error.access.save.title"),
                            bundle.getString("error.save.surname.message"),
                            bundle.getString("error.window.ok_button_text"), false, true, e);
                        return;
                    }
                }
                handleError(e);
                break;
            }
            default : {
                handleError(e);
                break;
            }
        }
    }
}
