/*
 * Provides a Swing editor tab for one person record. initialize takes the person object, wraps it
 * in an object-locking editor helper, and builds a title row, a scrolling grid of bound fields,
 * and a south row with delete and save buttons. The bound text fields, updating labels and buttons
 * all receive the same editorHelper and person, so edits, lock marks and server refreshes flow
 * through that helper rather than through this class. Server events for this person's id drive
 * lock display, field refreshes, forced closing and new profile entries, and a connection listener
 * renews the subscription after a reconnect. A popup on the profile viewer offers create-profile
 * actions per profile article type, and initialize must run before any method that touches the
 * helper or the components, since they are all created there.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.border.Border;

import neo.client.action.AbstractECSAction;
import neo.client.action.NewObjectAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.gui.MainFrame;
import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPerson;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ReceiveObjectInterface;
import neo.client.gui.util.SearchResult;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Text_TextArea;
import neo.client.gui.util.Text_TextField;
import neo.client.gui.util.UpdatingButton;
import neo.client.gui.util.UpdatingLabel;
import neo.client.gui.util.UpdatingLockIcon;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.CurrentUserInfo;
import neo.client.managers.IconManager;
import neo.util.MailUtil;
import neo.xredsys.content.type.ArticleType;

import org.apache.log4j.Category;

/**
 * Combines the person editor contract with event listening; the ReceiveObjectInterface part is met
 * by receiveObject, which refuses every object.
 */
public class PersonEditorImpl extends AbstractTaskPanel implements
        VisualConstants, ReceiveObjectInterface, PersonEditor,
        ECSEventListener {
    private static Category logger = Category.getInstance(PersonEditorImpl.class);
    /**
     * The person being edited. The constructor puts an empty placeholder here and initialize
     * replaces it, so components must be created after that replacement because each one is handed
     * the reference current at creation.
     */
    IOPerson person;
    /**
     * Loaded in the constructor and again in createCenter; every label, title and dialog text of
     * the editor comes from it.
     */
    ResourceBundle bundle;
    private Color background;
    private EnablingButton bSave;
    private EnablingButton delete;
    private UpdatingButton bEmail;
    private IOJPanel mainPanel;
    //NORTH PANEL
    //NorthPanel - WEST PART
    private IOJPanel northPanel, northCenter, centerPanel, phonePanel,
            adressPanel, emailPanel, southPanel, grid, gridPanel, lockPanel;
    private IOJLabel lPersonInfo, lContactInfo, lDiverseInfo, lFirstName,
            lSurName, lEmail, lUserName, lPhone, lPriv, lWork, lMobil, lAdress,
            lPostNumber, lPostPlace;
    // NorthPanel - CENTER PART
    private UpdatingLabel tID, lPersonTitle, lWorkPNorth, lPrivPNorth,
            lMobilePNorth, lAdressNorth, lPostNorth, lEmailNorth;
    private Icon personIcon;
    
    private IOJLabel viewerLabel;
    private PubIdHolder pIdHolder;
    private SmartTable viewer;
    private LightArticleViewer profileViewer;
    /**
     * Copy of the person's profileRelations attribute that backs profileViewer; updateProfilePopup
     * and handleEvent read person.getProfiles() instead of this list.
     */
    private ArrayList profiles;
    
    //CENTER PANEL - Grid information
    private Text_TextField tFirstName, tSurName, tEmail;
    private IOJLabel tUserName;
    private Text_TextField tPriv, tWork, tMobil, tAdress;
    private Text_TextField tPostNumber, tPostPlace;
    private Text_TextArea tDescription;
    private IOLayout iolayout;
    /**
     * Shortcut list filled by the inherited initializeShortKeys; replaced by a new list on each
     * setShortKeys call.
     */
    private ArrayList shortkeys;
    private DragableTaskIcon iconLabel;
    private Color tableRowsLight, tableRowsDark;
    private UpdatingLockIcon updateLockLabel;
    /**
     * Created in initialize and shared by every bound component; it is null before that, so
     * hasLock, save and the field factories fail if called first.
     */
    private EditorHelper editorHelper;
    /**
     * Kept as a field so closeComp and delete can remove the same listener instance they
     * registered.
     */
    private ConnectionListener reconnectListener;
    /**
     * Maps a profile article type name to the action that creates a profile of that type. Entries
     * are only removed in handleEvent, so the map accumulates across updateProfilePopup calls, and
     * its values become the popup menu items.
     */
    private Map profileActionMap = new HashMap();
    /**
     * Only prepares the bundle, the shortcut list and a blank person; no components exist until
     * initialize.
     */
    public PersonEditorImpl() {
        if (logger.isDebugEnabled())
            logger.debug("Har opprettet ny PersonEditor");
        bundle = ECSResourceBundle.getECSBundle("PersonEditorBundle");
        setShortKeys();
        person = new IOPerson();
    }
    
    /**
     * tFirstName exists only after initialize, so this is the fallback target once the editor is
     * built.
     */
    public void setInitialFocus() {
        tFirstName.requestFocus();
    }
    
    /**
     * Returns focus to the component last remembered by the inherited focusMemory, and to the
     * first-name field when nothing was remembered yet.
     */
    public void requestFocus() {
        if (focusMemory.getFocusedComponent() != null)
            focusMemory.getFocusedComponent().requestFocus();
        else
            setInitialFocus();
    }
    
    public boolean hasLock() {
        return editorHelper.hasLock();
    }
    
    /**
     * A non-negative id counts as a stored person and shows its description; a negative id means
     * unsaved, e.g. id -1 yields the title.newPerson text.
     */
    public String getTabTitle() {
        if (person.getId() >= 0)
            return person.getDescription();
        else
            return bundle.getString("title.newPerson");
    }
    
    public int getEditorType() {
        return IOObject.PERSON;
    }
    
    public IOObject getEditorObject() {
        return person;
    }
    
    public JMenu getTaskMenu() {
        return PersonEditorMenu.getInstance();
    }
    
    /**
     * Same bundle text as the new-person tab title.
     */
    public String getNewObjecttooltip() {
        return bundle.getString("title.newPerson");
    }
    
    /**
     * Read-only when either check holds: the current user is not a publication admin and the
     * person has a user name, or the person is flagged external and the publication manager does
     * not allow editing external persons. It reads tUserName, so it can only run after
     * createCenter.
     */
    public boolean isReadOnly() {
        boolean readOnly = false;
        // Example: a non-admin user and a user name "x" gives read-only; an admin user, or an
        // empty or null user name, passes this check.
        if ( !CurrentUserInfo.getInstance().isPublicationAdmin() &&(tUserName.getText() != null && !tUserName.getText().equalsIgnoreCase(""))) {
            readOnly = true;
        }
        Boolean isExternal;
        // A missing attribute or a failing cast is caught and treated as not external, so the
        // person stays editable on this count.
        try {
            isExternal = (Boolean) person.getAttribute("isExternal");
            if (isExternal == null)
                isExternal = new Boolean(false);
        } catch (Exception ex) {
            if (logger.isInfoEnabled())
                logger.info("Attribute isExternal is missing from person with id" + person.getId() + ", set value to false");
            isExternal = new Boolean(false);
        }
        if (isExternal.booleanValue() && !AbstractManagerFactory.getDefaultPuclicationManager().isExternalPersonEditable()) {
            // Bruker har ikke rettighet til å redigere ekstern person
            readOnly = true;
        }
        return readOnly;
    }
    
    public Icon getTabIcon() {
        return person.getSIcon();
    }
    
    /**
     * Order matters: components are created first, then coloured (which also touches mainPanel, so
     * initialize creates mainPanel before calling this), then placed in the grid. The result is
     * wrapped in a padded BorderLayoutPanel.
     */
    protected IOJPanel createCenter() {
        bundle = ECSResourceBundle.getECSBundle("PersonEditorBundle");
        createComponentsCenter();
        congigureComponentsCenter();
        buildHierarkiCenter();
        setBehaviorCenter();
        BorderLayoutPanel outerCenter = new BorderLayoutPanel(0, 0, 6, 6);
        outerCenter.addToCenter(centerPanel);
        return outerCenter;
    }
    
    public int getObjectId() {
        return person.getId();
    }
    
    /**
     * An unsubscribe failure is only logged; the connection listener and the tab are still
     * removed, unlike delete, where a failure stops the later steps.
     */
    public void closeComp() {
        try {
            AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, person.getId(), this.getEditorType());
        } catch (Exception e) {
            logger.error("", e);
        }
        AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(reconnectListener);
        TaskContainer.getInstance().remove(this);
    }
    
    /**
     * Returns true when the unlock call completes and false when it throws; only the stack trace
     * is printed on failure.
     */
    public boolean releaseLock() {
        try {
            LockManager.getInstance().unLock(person.getId(), 8, person.getPublicationId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * No tooltip for this tab.
     */
    public String getTabToolTipText() {
        return null;
    }
    
    /**
     * Starts a fresh list on each call, so the call in initialize replaces the list built in the
     * constructor.
     */
    private void setShortKeys() {
        shortkeys = new ArrayList();
        initializeShortKeys(shortkeys);
    }
    
    /**
     * Must run after createCenter, because setBehaviorSouth links bSave's focus to iconLabel,
     * which createComponentsCenter makes.
     */
    private IOJPanel createSouth() {
        createComponentsSouth();
        buildHierarkiSouth();
        setBehaviorSouth();
        return southPanel;
    }
    
    /**
     * Both buttons are EnablingButtons bound to the helper and the person; their text is cleared
     * so they show icons only.
     */
    private void createComponentsSouth() {
        southPanel = new IOJPanel();
        delete = new EnablingButton(bundle.getString("button.delete"), editorHelper, "person", person, new int[] {42});
        delete.setText("");
        // The delete button keeps its label as a tooltip after its text is cleared.
        delete.setToolTipText(bundle.getString("button.delete"));
        delete.setMargin(VisualConstants.DEFAULT_BUTTON_INSETS);
        delete.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT));
        // The person's own globalPublicationRoles decide this: when the collection contains
        // publicationadmin the delete button is hidden; a null attribute leaves it visible.
        Collection s = (Collection) person.getAttribute("globalPublicationRoles");
        if (s != null && s.contains("publicationadmin")) {
            //User can not perform a delete.
            delete.setVisible(false);
        }
        // Unlike delete, no tooltip is set after the save button's text is cleared.
        bSave = new EnablingButton(bundle.getString("button.save"), editorHelper, "person", person, new int[] {1, 4});
        bSave.setText("");
        bSave.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SAVE));
        bSave.setMargin(VisualConstants.DEFAULT_BUTTON_INSETS);
    }
    
    private void buildHierarkiSouth() {
        // Right-aligned flow, so delete sits to the left of save at the panel's right edge.
        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        southPanel.add(delete);
        southPanel.add(bSave);
    }
    
    private void setBehaviorSouth() {
        // Focus traversal leaves the save button for the drag icon in the title row.
        bSave.setNextFocusableComponent(iconLabel);
        bSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                save();
            }
        });
        // Delete goes through DeleteAction, which forwards to delete().
        delete.addActionListener(new DeleteAction(this));
    }
    
    public boolean addtoFilenewMenu() {
        return true;
    }
    
    public String getFilenewMenuTitle() {
        return bundle.getString("menu.newPerson");
    }
    
    /**
     * Steps in order: field validation, home publication for an unsaved person, lock check, helper
     * save, then tab title, lock marks, clipboard and popup. Any early false leaves the editor as
     * it was, except that a new person's home publication id may already be set in pIdHolder when
     * the lock check fails.
     */
    public boolean save() {
        if (!isFieldsValid())
            return false;
        boolean newPerson = false;
        if (person.getId() < 0) {
            newPerson = true;
            // Only a person with a negative id, never saved, gets the owner publication as its
            // home publication.
            pIdHolder.updateHomePublicationId(AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId());
        }
        // Saving requires the helper to hold the lock; without it save returns false with no
        // message.
        if (!editorHelper.hasLock()) {
            return false;
        }
        try {
            // Errors are passed to handleError together with the editor type, and save reports
            // false.
            editorHelper.save();
        } catch (Exception e) {
            editorHelper.handleError(e, getEditorType());
            return false;
        }
        TaskContainer.getInstance().setTitleAtComponent((TaskInterface) this, person.getDescription());
        // Clears the lock marks on the person components once the save has gone through.
        setLock(Lockable.NO_LOCK, null);
        // newPerson was computed before the save, so only a person that started unsaved is copied
        // to the clipboard, after its first successful save.
        if (newPerson)
            moveObjectToClipboard();
        // Refreshes the create-profile popup; it does nothing while the id is still 0 or below.
        updateProfilePopup();
        return true;
    }
    
    /**
     * Only the email address is checked, and only when emailAddress is in the helper's
     * fieldsLockedByUser and the text is non-empty; an unlocked or empty email field passes. An
     * invalid address opens an error dialog and makes save return false.
     */
    private boolean isFieldsValid() {
        if (editorHelper.fieldsLockedByUser.contains("emailAddress") && !StringUtil.isEmpty(tEmail.getText())) {
            boolean retValue = MailUtil.isValidEmailAddress(tEmail.getText());
            if (!retValue) {
                ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
                new ErrorWindow(
                MainFrame.getInstance(),
                errorBundle.getString("email.validation.title"),
                errorBundle.getString("email.validation.message"),
                errorBundle.getString("dialog.button.ok"),
                false,
                false,
                null);
            }
            return retValue;
        } else
            return true;
    }
    
    /**
     * Copies the drag object and inserts it into the clipboard table, taken as component 0 of the
     * clip container; any Throwable here is swallowed so a save still counts as successful when
     * the clipboard is not open.
     */
    private void moveObjectToClipboard() {
        iconLabel.copyObject();
        ClipBoard cli = (ClipBoard) ClipContainer.getInstance().getComponent(0);
        try {
            cli.getClipBoardTable().insertObject((IOObject) iconLabel.getDragObject());
        } catch (Throwable cbt) {
            //TODO: ClipBoard not open - just ignore
        }
    }
    
    public String getTitle() {
        return person.getDescription();
    }
    
    /**
     * Order: lock status, pub-id holder and helper first (components bind to the helper), then
     * event subscription, then the three panels, then lock icons, shortcuts, focus tracking,
     * read-only state and the reconnect listener.
     */
    public void initialize(IOObject object) {
        person = (IOPerson) object;
        // The server sends locked fields as a map from field key to LockInfo; null or empty means
        // nothing is locked.
        HashMap map = (HashMap) person.getAttribute("lockedFields");
        int status = 0;
        // Status 2 is passed to the helper whenever any locked field came from the server,
        // otherwise 0.
        if (map != null && map.size() > 0)
            status = 2;
        // The holder starts with the person's current publication id; save may change it for a new
        // person.
        pIdHolder = new DefaultPubIdHolder(person.getPublicationId());
        editorHelper = new EditorHelperObjectLock(this, person, status, "person");
        editorHelper.registerPubIdHolder(pIdHolder);
        // Only persons with a non-negative id are subscribed to server events; an unsaved person
        // gets an empty tab title instead.
        if (person.getId() >= 0) {
            try {
                AbstractManagerFactory.getDefaultEventManager().subscribe(this, person.getId(), getEditorType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TaskContainer.getInstance().setTitleAtComponent((TaskInterface) this, "");
        }
        // mainPanel must exist before createCenter, since congigureComponentsCenter sets its
        // background.
        mainPanel = new IOJPanel(new BorderLayout());
        IOJPanel cP = createCenter();
        IOJPanel sP = createSouth();
        mainPanel.add(createTitlePanel(), BorderLayout.NORTH);
        mainPanel.add(cP, BorderLayout.CENTER);
        mainPanel.add(sP, BorderLayout.SOUTH);
        add(mainPanel, BorderLayout.CENTER);
        if (logger.isDebugEnabled())
            logger.debug("Person fra server: " + person.getMap().toString());
        // Server locks are applied only for ids above 0; otherwise every person component is set
        // to NO_LOCK and the title shows the new-person text.
        if (person.getId() > 0) {
            // Lockinformation fra server. //
            if (map != null && map.size() > 0) {
                HashMap lockMap = (HashMap)person.getAttribute("lockedFields");
                if (logger.isDebugEnabled())
                    logger.debug("Lockmappen: " + lockMap.toString());
                // Gå igjennom og sett ikon
                Iterator i = map.keySet().iterator();
                // Each locked field marks the editor as locked by that lock's owner: a web lock
                // goes through setLockStatusOnAll, any other lock through the person components.
                while (i.hasNext()) {
                    String key = (String) i.next();
                    LockInfo lock = (LockInfo) map.get(key);
                    //Check if this is a webuser or a normal user.
                    if (lock.isWeb()) {
                        editorHelper.setLockStatusOnAll(Lockable.LOCKED_BY_OTHER, lock.getOwnerName());
                    } else {
                        setLock(Lockable.LOCKED_BY_OTHER, lock.getOwnerName());
                    }
                }
            }
        } else {
            // Nyopprettet person skal ikke ha lockICONERE. Setter bakgrunnen standard farge //
            editorHelper.setLockStatusOnComponents("person", Lockable.NO_LOCK, null);
            lPersonTitle.setText(bundle.getString("title.newPerson"));
        }
        // Rebuilds the shortcut list now that the components exist.
        setShortKeys();
        addComponentFocusListner();
        // Must follow createCenter, since isReadOnly reads tUserName.
        editorHelper.setReadOnly(isReadOnly());
        addReconnectListener();
    }
    
    /**
     * After a reconnect the event subscription of a stored person (id above 0) is dropped and
     * renewed; unsaved persons are skipped and errors are only logged.
     */
    private void addReconnectListener() {
        reconnectListener = new ConnectionListener() {
            public void connectionEventOccurred(ConnectionEvent e) {
                if (e.getType() == ConnectionEvent.RECONNECTED_TO_SERVER) {
                    try {
                        if (person.getId() > 0 ) {
                            AbstractManagerFactory.getDefaultEventManager().unsubscribe(PersonEditorImpl.this, person.getId(), getEditorType());
                            AbstractManagerFactory.getDefaultEventManager().subscribe(PersonEditorImpl.this, person.getId(), getEditorType());
                        }
                    } catch (Exception ex) {
                        logger.error("error when unubscribing image",ex);
                    }
                }
            }
        };
        AbstractManagerFactory.getDefaultEventManager().addConnectionListener(reconnectListener);
    }
    
    /**
     * Only object events for this person's id and the PERSON type are handled; all other events
     * return at once.
     */
    public void handleEvent(ECSEvent event) {
        if (event instanceof ECSObjectEvent) {
            ECSObjectEvent e = (ECSObjectEvent) event;
            if (logger.isDebugEnabled())
                logger.debug("PersonEvent occured: " + e.getEventType());
            if (e.getObjectId() != person.getId() || e.getObjectType() != IOObject.PERSON) {
                return;
            }
            switch (e.getEventType()) {
                // Marks the person components as locked by the event's owner.
                case ECSObjectEvent.FIELD_LOCKED :
                    setLock(Lockable.LOCKED_BY_OTHER, e.getOwnerName());
                    break;
                case ECSObjectEvent.FIELD_UNLOCKED :
                    //Locks released
                    editorHelper.setLockStatusOnComponents("person", Lockable.NO_LOCK, null);
                    break;
                // Pushes the attribute map of the event's object into the bound components.
                case ECSObjectEvent.OBJECT_MODIFIED :
                    updatePerson((ECSObjectEvent) event);
                    break;
                // When this editor's lock is broken: release all locks, reload every component
                // from the object and mark the editor unlocked; failures are only logged at info
                // level.
                case ECSObjectEvent.OBJECT_LOCK_BROKEN :
                    try {
                        editorHelper.unlockAll();
                        editorHelper.updateAllComponentsFromObject();
                        setLock(false);
                    } catch (Exception ex) {
                        if (logger.isInfoEnabled())
                            logger.info("Could not unlock person", ex);
                    }
                    break;
                case ECSObjectEvent.INTERNAL_PERSON_MODIFIED :
                    //The event carries a list of new profiles.
                    ECSObjectEvent objEv = (ECSObjectEvent) event;
                    // Each profile carried by the event's person is appended to this person's
                    // profiles and to the viewer, and its article type is removed from
                    // profileActionMap so the popup stops offering that type. Example: profile
                    // types A and B, the event brings a profile of type A; A's action is removed
                    // and updateProfilePopup puts only B back.
                    IOPerson p = (IOPerson) objEv.getIOObject();
                    Iterator it = p.getProfiles().iterator();
                    while (it.hasNext()) {
                        //Add the new profile to the document-cache.
                        LightArticle la = (LightArticle)it.next();
                        person.getProfiles().add(la);
                        profileActionMap.remove(la.getArticleType());
                        //Add the profile to the list.
                        profileViewer.add(la);
                        // The popup is rebuilt once per added profile.
                        updateProfilePopup();
                    }
                    break;
                case ECSObjectEvent.OBJECT_LOCK_TAKEN : {
                    // $1 and $2 in the message become the tab title and the person id; after the
                    // dialog is created the editor is force-closed.
                    ResourceBundle abstractTbundle = ECSResourceBundle.getECSBundle("AbstractTaskBundle");
                    String message = abstractTbundle.getString("locktaken.dialog.message");
                    message = StringUtil.replaceString(message, "$1", getTabTitle());
                    message = StringUtil.replaceString(message, "$2", String.valueOf(person.getId()));
                    new ErrorWindow(
                        MainFrame.getInstance(),
                        abstractTbundle.getString("locktaken.dialog.title"),
                        message,
                        abstractTbundle.getString("dialogOKButton.text"),
                        false,
                        false,
                        null);
                    forceClose();
                    break;
                }
                default :
                    break;
            }
        }
    }
    
    /**
     * Passes the full attribute map of the modified object to the helper, which updates the
     * matching components.
     */
    private void updatePerson(ECSObjectEvent event) {
        editorHelper.updateEditorComponent(event.getIOObject().getMap());
    }
    
    /**
     * Applies a lock state and owner to every component registered with the helper under the
     * person group.
     */
    private void setLock(int lock, String owner) {
        editorHelper.setLockStatusOnComponents("person", lock, owner);
    }
    
    public void setLock(boolean newState) {
        // true maps to MY_LOCK and false to NO_LOCK, with no owner name.
        setLock(newState ? Lockable.MY_LOCK : Lockable.NO_LOCK, null);
    }
    
    //
    // North Panel Components
    //
    private void createComponentsNorth() {
        // Builds the summary strip above the grid: an email link, a phone list and an address
        // block, each stacked vertically.
        northPanel = new IOJPanel(new BorderLayout());
        //WEST Center components
        northCenter = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
        phonePanel = new IOJPanel();
        emailPanel = new IOJPanel(new BorderLayout());
        // The BorderLayout given in the constructor is replaced by a vertical BoxLayout here.
        emailPanel.setLayout(new BoxLayout(emailPanel, BoxLayout.Y_AXIS));
        phonePanel.setLayout(new BoxLayout(phonePanel, BoxLayout.Y_AXIS));
        adressPanel = new IOJPanel();
        adressPanel.setLayout(new BoxLayout(adressPanel, BoxLayout.Y_AXIS));
        //Combine adressinfo.
        lAdressNorth = new UpdatingLabel(editorHelper, new String[] {"address"}, new String[] {" "}, person, "normal", "bold");
        lEmailNorth = new UpdatingLabel(editorHelper, new String[] {"emailAddress"}, new String[] {""}, person, "normal", "bold");
        // Shows the emailAddress value inside the given HTML prefix and suffix; the button chrome
        // is stripped below so only the styled text shows.
        bEmail =
                new UpdatingButton(
                editorHelper,
                "emailAddress",
                person,
                "<html><FONT COLOR=BLUE> <b><u>",
                "</u></b></FONT></html>");
        bEmail.setBorder(null);
        bEmail.setContentAreaFilled(false);
        bEmail.setBorderPainted(false);
        bEmail.setMargin(new Insets(0, 0, 0, 0));
        bEmail.setOpaque(false);
        bEmail.setFocusPainted(false);
        bEmail.setFont(bEmail.getFont().deriveFont(Font.BOLD));
        bEmail.setForeground(Color.blue);
        bEmail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the email address at click time, so a changed address is used without
                // rebuilding the button.
                BrowserControl.displayURL("mailto:" + person.getEmailAddress());
            }
        });
        lPostNorth = new UpdatingLabel(editorHelper, new String[] {"postNumber", "postPlace"}, new String[] {" ", ""}, person, "normal", "bold");
        //Phone numbers
        lWorkPNorth = new UpdatingLabel(editorHelper, new String[] {"phoneWorkDirect"}, new String[] {bundle.getString("work")}, person, "normal", "bold", true);
        lMobilePNorth = new UpdatingLabel(editorHelper, new String[] {"phoneMobile"}, new String[] {bundle.getString("mobile")}, person, "normal", "bold", true);
        lPrivPNorth = new UpdatingLabel(editorHelper, new String[] {"phonePrivate"}, new String[] {bundle.getString("private")}, person, "normal", "bold", true);
        personIcon = person.getXLIcon();
        emailPanel.add(bEmail, BorderLayout.NORTH);
        adressPanel.add(lAdressNorth);
        adressPanel.add(lPostNorth);
        phonePanel.add(lWorkPNorth);
        phonePanel.add(lPrivPNorth);
        phonePanel.add(lMobilePNorth);
    }
    
    //
    // iolayout grid
    //
    private void createComponentsCenter() {
        tableRowsLight = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
        tableRowsDark = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
        iolayout = new IOLayout();
        grid = new IOJPanel(new GridBagLayout());
        gridPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
        // Built here so the summary strip exists before buildHierarkiCenter adds it to northPanel.
        createComponentsNorth();
        centerPanel = new IOJPanel();
        //EAST Center components
        updateLockLabel = new UpdatingLockIcon(editorHelper, "person");
        lockPanel = new IOJPanel(new BorderLayout());
        // Drag icon hands out the edited person
        iconLabel = new DragableTaskIcon(this, new DragObjectSource() {
            public Object getDragObject() {
                return person;
            }
        });
        // UpdatingTitle
        lPersonTitle =
                new UpdatingLabel(
                editorHelper,
                new String[] {("surName"), ("firstName"), ("middleName")},
                new String[] {", ", " ", " "},
                person,
                "large",
                "bold");
        
        tID = new UpdatingLabel(editorHelper, new String[] {"id"}, new String[] {""}, person, "large", "bold");
        tID.setCutandPastable();    //Header components
        // Stored for congigureComponentsCenter, which applies it to the editor panels.
        background = AbstractManagerFactory.getDefaultGUIManager().getColor(7);
        lPersonInfo = createHeaderLabel(bundle.getString("personinfo"));
        lContactInfo = createHeaderLabel(bundle.getString("contactinfo"));
        lDiverseInfo = createHeaderLabel(bundle.getString("diverseinfo"));
        //Data entry components.
        lFirstName = new IOJLabel(bundle.getString("info.firstName"), JLabel.RIGHT);
        lSurName = new IOJLabel(bundle.getString("info.surName"), JLabel.RIGHT);
        lEmail = new IOJLabel(bundle.getString("info.email"), JLabel.RIGHT);
        lUserName = new IOJLabel(bundle.getString("info.userName"), JLabel.RIGHT);
        lAdress = new IOJLabel(bundle.getString("info.adress"), JLabel.RIGHT);
        lPostNumber = new IOJLabel(bundle.getString("info.postNumber"), JLabel.RIGHT);
        lPostPlace = new IOJLabel(bundle.getString("info.postPlace"), JLabel.RIGHT);
        lPhone = new IOJLabel(bundle.getString("info.phone"), JLabel.RIGHT);
        lPriv = new IOJLabel(bundle.getString("info.phnoeHome"), JLabel.RIGHT);
        lWork = new IOJLabel(bundle.getString("info.phnoeWork"), JLabel.RIGHT);
        lMobil = new IOJLabel(bundle.getString("info.phoneMobil"), JLabel.RIGHT);
        viewerLabel = createHeaderLabel(bundle.getString("relation.label"));
        fillTableWithData();
        // Textfields
        tFirstName = createTextField("firstName");
        tSurName = createTextField("surName");
        tEmail = createTextField("emailAddress");
        // A plain label read once from the userName attribute rather than a helper-bound field;
        // isReadOnly reads its text.
        tUserName = new IOJLabel((String)person.getAttribute("userName"));
        tAdress = createTextField("address");
        tPostNumber = createTextField("postNumber");
        
        tPostPlace = createTextField("postPlace");
        // Phone fields use the bold variant of createTextField.
        tPriv = createTextField("phonePrivate", true);
        tWork = createTextField("phoneWorkDirect", true);
        tMobil = createTextField("phoneMobile", true);
        tDescription = new Text_TextArea(editorHelper, "description", person, editorHelper, "person");
        tDescription.setLineWrap(true);
        // Copies the profileRelations attribute when present, otherwise starts empty.
        if (person.getAttribute("profileRelations") != null)
            profiles = new ArrayList<LightArticle>((Collection)person.getAttribute("profileRelations"));
        else
            profiles = new ArrayList<LightArticle>();
        // Viewer for the profile articles, sized 100 by 96.
        profileViewer = LightArticleViewer.createViewer(profiles,new Dimension(100,96),DefaultFocusManager.getCurrentManager());
        // Must follow the viewer's creation because updateProfilePopup sets its popup actions; for
        // unsaved persons it returns before touching the viewer.
        updateProfilePopup();
    }
    
    private void fillTableWithData() {
        viewer = createTable();
    }
    
    private void updateTable(SearchResult result) {
        validate();
    }
    
    private SmartTable createTable() {
        return null;
    }
    
    /**
     * Title row: drag icon on the west, the updating name title in the centre, and on the east a
     * strip with optional source id and source, the id, and the inherited close-button panel.
     */
    private JPanel createTitlePanel() {
        IOJPanel titlePanel = new IOJPanel(new BorderLayout());
        IOJPanel idPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        IOJPanel headerPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        headerPanel.add(lPersonTitle);
        idPanel.add(Box.createHorizontalStrut(6));
        // The source id is shown only when non-empty; the source only when non-null and non-empty.
        if ( ! person.getSourceId().equalsIgnoreCase("")) {
            idPanel.add(createTitleLabel(bundle.getString("info.sourceid")));
            idPanel.add(Box.createHorizontalStrut(3));
            idPanel.add(createTitleLabel(person.getSourceId() + ""));
            idPanel.add(Box.createHorizontalStrut(6));
        }
        if (person.getSource() != null && ! person.getSource().equalsIgnoreCase("")) {
            idPanel.add(createTitleLabel(bundle.getString("info.source")));
            idPanel.add(Box.createHorizontalStrut(3));
            idPanel.add(createTitleLabel(person.getSource()));
            idPanel.add(Box.createHorizontalStrut(6));
        }
        IOJLabel lID = new IOJLabel(bundle.getString("info.id"));
        lID.setFont(lID.getFont().deriveFont(Font.BOLD));
        idPanel.add(lID);
        idPanel.add(Box.createHorizontalStrut(3));
        tID.setFont(tID.getFont().deriveFont(Font.BOLD));
        idPanel.add(tID);
        idPanel.add(Box.createHorizontalStrut(6));
        //optionally add close task button
        idPanel.add(getClosebuttonPanel());
        titlePanel.add(iconLabel,  BorderLayout.WEST);
        titlePanel.add(headerPanel, BorderLayout.CENTER);
        titlePanel.add(idPanel, BorderLayout.EAST);
        BorderLayoutPanel outerTitle = new BorderLayoutPanel(3, 3, 6, 2);
        outerTitle.addToCenter(titlePanel);
        return outerTitle;
    }
    
    private IOJLabel createTitleLabel(String text) {
        IOJLabel l = new IOJLabel(text);
        l.setFont(l.getFont().deriveFont(Font.BOLD));
        return l;
    }
    
    private void congigureComponentsCenter() {
        setBackgroundCol(background);
    }
    
    /**
     * Sets the colour on mainPanel, through the superclass's setBackgroundColors and on this panel
     * itself; mainPanel must already exist.
     */
    public void setBackgroundCol(Color c) {
        mainPanel.setBackground(c);
        super.setBackgroundColors(c);
        setBackground(c);
    }
    
    public Color getBackgroundCol() {
        return background;
    }
    
    /**
     * Struts fix column and row sizes before fields go into the grid. The grid sits in a
     * left-aligned FlowLayout panel inside a transparent, borderless scroll pane, so it keeps its
     * preferred size and scrolls when the tab is smaller; ScrollFix is attached to that pane.
     */
    private void buildHierarkiCenter() {
        createHorizontalStruts();
        createVerticalStruts();
        addFieldsToGrid();
        // The lock icon sits under a 16-pixel strut in its panel, which goes to grid column 1
        // beside the person header.
        lockPanel.add(Box.createHorizontalStrut(16), BorderLayout.NORTH);
        lockPanel.add(updateLockLabel, BorderLayout.CENTER);
        northCenter.add(Box.createHorizontalStrut(24));
        northCenter.add(emailPanel);
        northCenter.add(Box.createHorizontalStrut(24));
        northCenter.add(phonePanel);
        northCenter.add(Box.createHorizontalStrut(24));
        northCenter.add(adressPanel);
        // The summary strip sits on the west with a separator below; centerPanel then places it
        // above the scroll pane.
        northPanel.add(northCenter, BorderLayout.WEST);
        northPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
        gridPanel.add(grid);
        gridPanel.setOpaque(false);
        JScrollPane scrollPane = new JScrollPane(gridPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setBorder(null);
        new ScrollFix(scrollPane, gridPanel, true);
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(northPanel, BorderLayout.NORTH);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
    }
    
    private void setBehaviorCenter() {}
    
    //
    // CREATE HORIZONTAL STRUTS
    //
    private void createHorizontalStruts() {
        // Row 0 holds fixed-width struts at chosen columns so GridBagLayout sizes those columns to
        // at least the strut width; fields below start at these columns. Example: the first-name
        // field starts at column 10, which carries a 24-pixel strut, and spans columns 10 to 18.
        iolayout.setIoGconDefaults();
        
        grid.add(
                Box.createHorizontalStrut(16),
                iolayout.gconXY(1,0));
        
        grid.add(Box.createHorizontalStrut(3),
                iolayout.gconXY(2,0));
        
        grid.add(Box.createHorizontalStrut(6),  // LEFT
                iolayout.gconXY(3,0));
        
        grid.add(Box.createHorizontalStrut(3),
                iolayout.gconXY(9,0));
        
        grid.add(Box.createHorizontalStrut(24),  // CENTER
                iolayout.gconXY(10,0));
        
        grid.add(Box.createHorizontalStrut(3),  // RIGHT
                iolayout.gconXY(15,0));
        
        grid.add(Box.createHorizontalStrut(48),  // CENTER
                iolayout.gconXY(16,0));
        
        grid.add(Box.createHorizontalStrut(3),  // RIGHT
                iolayout.gconXY(19,0));
        
        grid.add(Box.createHorizontalStrut(72),  // CENTER
                iolayout.gconXY(20,0));
        
        
        grid.add(Box.createHorizontalStrut(3),  // RIGHT
                iolayout.gconXY(29,0));
        
        grid.add(Box.createHorizontalStrut(72),  // CENTER
                iolayout.gconXY(30,0));
        
        grid.add(Box.createHorizontalStrut(6),  // CENTER
                iolayout.gconXY(39,0));
        
        
        
        grid.add(Box.createHorizontalStrut(3),  // RIGHT
                iolayout.gconXY(49,0));
        
        grid.add(Box.createHorizontalStrut(72),  // CENTER
                iolayout.gconXY(50,0));
        
        grid.add(Box.createHorizontalStrut(48),  // CENTER
                iolayout.gconXY(60,0));
        
        grid.add(Box.createHorizontalStrut(6),  // RIGHT
                iolayout.gconXY(70,0));
        
    }
    
    //
    // CREATE VERTICAL STRUTS
    //
    private void createVerticalStruts() {
        // Column 0 holds vertical struts on even rows, which become the gaps between the odd rows
        // that carry fields; e.g. the 18-pixel strut at row 6 separates the name row 3 from the
        // contact header at row 7. Fill is BOTH here and set to HORIZONTAL in addFieldsToGrid.
        iolayout.setIoGconDefaults();
        iolayout.gconFill(GridBagConstraints.BOTH);
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,0));
        
        grid.add(Box.createVerticalStrut(9),
                iolayout.gconXY(0,2));
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,4));
        
        grid.add(Box.createVerticalStrut(18),
                iolayout.gconXY(0,6));
        
        grid.add(Box.createVerticalStrut(9),
                iolayout.gconXY(0,8));
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,10));
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,12));
        
        grid.add(Box.createVerticalStrut(9),
                iolayout.gconXY(0,14));
        
        grid.add(Box.createVerticalStrut(9),
                iolayout.gconXY(0,16));
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,18));
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,20));
        
        grid.add(Box.createVerticalStrut(18),
                iolayout.gconXY(0,22));
        
        grid.add(Box.createVerticalStrut(9),  // OVER DESCRIPTION
                iolayout.gconXY(0,24));
        
        grid.add(Box.createVerticalStrut(9),
                iolayout.gconXY(0,26));
        
        grid.add(Box.createVerticalStrut(18),
                iolayout.gconXY(0,28));
        
        grid.add(Box.createVerticalStrut(9),
                iolayout.gconXY(0,30));
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,32));
        
        grid.add(Box.createVerticalStrut(3),
                iolayout.gconXY(0,34));
    }
    
    //
    // ADD ALL FIELDS TO THE GRID
    //
    private void addFieldsToGrid() {
        // Fields go on odd rows: 1 person header, 3 names, 7 contact header, 9 address, 11 post
        // number and place, 15 email, 17 to 21 phones, 23 misc header, 25 description, 27 user
        // name, 29 profiles header, 31 profile viewer. Labels sit in column 4 with width 1, fields
        // start at column 10 or 30, headers at column 3 spanning 20.
        iolayout.gconFill(GridBagConstraints.HORIZONTAL);
        
        //ROW 1: LOCKICONS/TITLE
        grid.add(lockPanel,
                iolayout.gconXYW(
                1,
                1,
                1)
                );
        
        
        //HEADER
        grid.add(lPersonInfo,
                iolayout.gconXYW(
                3,
                1,
                20)
                );
        
        //ROW 3 FIRSTNAME/SURNAME
        //LEFT FRIST NAME GRAY
        grid.add(lFirstName,
                iolayout.gconXYW(
                4,
                3,
                1)
                );
        //RIGHT FIRSTNAME FIELD
        grid.add(tFirstName,
                iolayout.gconXYW(
                10,
                3,
                9)
                );
        
        
        //LEFT SURNAME GRAY
        grid.add(lSurName,
                iolayout.gconXYW(
                20,
                3,
                1)
                );
        
        //RIGHT SURNAMEFIELD
        grid.add(tSurName,
                iolayout.gconXYW(
                30,
                3,
                30)
                );
        
        //EKSTRA NY ROW: HEADER
        grid.add(lContactInfo,
                iolayout.gconXYW(
                3,
                7,
                20)
                );
        
        //Adress FIELD
        //LEFT
        grid.add(lAdress,
                iolayout.gconXYW(
                4,
                9,
                1)
                );
        //RIGHT
        grid.add(tAdress,
                iolayout.gconXYW(
                10,
                9,
                55)
                );
        
        //BODYGROUP /POSTNUMBER AND PLACE
        //LEFT
        grid.add(lPostNumber,
                iolayout.gconXYW(
                4,
                11,
                1)
                );
        //RIGHT POSTNUMBER TEXTFILED
        grid.add(tPostNumber,
                iolayout.gconXYW(
                10,
                11,
                9)
                );
        
        //LEFT POSTPLACE LABEL
        grid.add(lPostPlace,
                iolayout.gconXYW(
                20,
                11,
                1)
                );
        //RIGHT POSTPLACE FIELD
        grid.add(tPostPlace,
                iolayout.gconXYW(
                30,
                11,
                35)
                );
        
        
        //BODYGROUP/EMAIL
        //LEFT EMAIL LABEL
        grid.add(lEmail,
                iolayout.gconXYW(
                4,
                15,
                1)
                );
        //RIGHT EMAIL FIELD
        grid.add(tEmail,
                iolayout.gconXYW(
                10,
                15,
                25)
                );
        
        //BODYGROUP/PHONENOMBERS
        //WORK LABEL
        grid.add(lWork,
                iolayout.gconXYW(
                4,
                17,
                1)
                );
        //WORK FIELD
        grid.add(tWork,
                iolayout.gconXYW(
                10,
                17,
                15)
                );
        //PRIVATE PHNO LABEL
        grid.add(lPriv,
                iolayout.gconXYW(
                4,
                19,
                1)
                );
        
        //PRIVATE PHONENO FIELD
        grid.add(tPriv,
                iolayout.gconXYW(
                10,
                19,
                15)
                );
        //MOBILE PHONENO LABEL
        grid.add(lMobil,
                iolayout.gconXYW(
                4,
                21,
                1)
                );
        //MOBILE PHONENO FIELD
        grid.add(tMobil,
                iolayout.gconXYW(
                10,
                21,
                15)
                );
        // The user-name row appears only for a stored person whose publication reports
        // isUserAdmin; any exception from the lookup leaves it hidden.
        boolean isUserAdmin = false;
        try {
            if (person.getId() >= 0){
                AbstractManagerFactory.getDefaultPuclicationManager().getPublication(person.getPublicationId());
                isUserAdmin = AbstractManagerFactory.getDefaultPuclicationManager().getPublication(person.getPublicationId()).isUserAdmin();
            } 
        } catch (Exception ex) {
        }
        grid.add(lDiverseInfo,
                iolayout.gconXYW(
                3,
                23,
                20)
                );
        //DESCRIPTION
        grid.add(new JLabel("Desc: "),
                iolayout.gconXYW(
                4,
                25,
                1)
                );
        // The description scroll pane caps its maximum size at the surname field's preferred width
        // and twice the text area's preferred height.
        IOJScrollPane descScroll =new IOJScrollPane(tDescription){
            public Dimension getMaximumSize() {
                return new Dimension(tSurName.getPreferredSize().width,tDescription.getPreferredSize().height*2);
            }
        };
        
        // Borrows the surname field's border so the description matches the text fields.
        Border b = tSurName.getBorder();
        descScroll.setBorder(b);
        grid.add(descScroll,
                iolayout.gconXYW(
                10,
                25,
                25)
                );
        
        if (isUserAdmin){
            grid.add(lUserName,
                    iolayout.gconXYW(
                    4,
                    27,
                    1)
                    );
            grid.add(tUserName,
                    iolayout.gconXYW(
                    10,
                    27,
                    9)
                    );
        }
        
        // The profiles header and the viewer close the grid; the viewer spans 60 columns from
        // column 4.
        grid.add(createHeaderLabel(bundle.getString("profiles")),
                iolayout.gconXYW(
                3,
                29,
                20)
                );
        grid.add(profileViewer,
                iolayout.gconXYW(
                4,
                31,
                60)
                );
    }
    
    /**
     * Plain field bound through the helper to the given attribute key of the person, in the person
     * lock group.
     */
    private Text_TextField createTextField(String key) {
        Text_TextField textField = new Text_TextField(editorHelper, key, person, editorHelper, "person");
        return textField;
    }
    
    /**
     * Phone fields set their text in bold with the default text-field colour, and the caret goes to 0 so the start of a long
     * number stays visible.
     */
    private Text_TextField createTextField(String key, boolean phoneNumber) {
        if (phoneNumber) {
            Text_TextField textField =
                    new Text_TextField(editorHelper, key, person, editorHelper, "person") {
                public void setText(String s) {
                    super.setText(s);
                    setFont(getFont().deriveFont(Font.BOLD));
                    setForeground(UIManager.getColor("TextField.foreground"));
                    setCaretPosition(0);
                }
            };
            return textField;
        } else {
            Text_TextField textField = new Text_TextField(editorHelper, key, person, editorHelper, "person");
            return textField;
        }
    }
    
    /**
     * Returns true for null and for whitespace-only text, e.g. "  " gives true and " a " gives
     * false.
     */
    private boolean isStringNull(String string) {
        if (string != null) {
            if (string.trim().equalsIgnoreCase(""))
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * Rebuilds the viewer's create-profile popup, and does nothing for ids of 0 or below. With no
     * profiles every profile article type gets an action; otherwise, for each existing profile,
     * every type whose name differs case-insensitively from that profile's type gets one. Actions
     * are stored by type name, so each type appears at most once.
     */
    private void updateProfilePopup() {
        if (person.getId() <= 0) {
            return;
        }
        Collection profiles = person.getProfiles();
        if (profiles.size() == 0){
            //Create an action for every profile article type.
            Collection types = AbstractManagerFactory.getDefaultArticleTypeManager().getProfileArticleTypes();
            Iterator it = types.iterator();
            while (it.hasNext()){
                ArticleType aT = (ArticleType)it.next();
                AbstractECSAction act = new NewObjectAction(createProfileArticle(aT));
                // The action label is the type's label in the language set in the property
                // manager's properties.
                act.setName(aT.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
                profileActionMap.put(aT.getName(),act);
            }
        }else {
            Iterator iterator = profiles.iterator();
            //We have already an profile. Add all other than this one....
            while (iterator.hasNext()){
                LightArticle la = (LightArticle)iterator.next();
                Collection types = AbstractManagerFactory.getDefaultArticleTypeManager().getProfileArticleTypes();
                Iterator it = types.iterator();
                while (it.hasNext()){
                    ArticleType aT = (ArticleType)it.next();
                    if (!la.getArticleType().equalsIgnoreCase(aT.getName())){
                        AbstractECSAction act = new NewObjectAction(createProfileArticle(aT));
                        act.setName(aT.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
                        profileActionMap.put(aT.getName(),act);
                    }
                }
            }
        }
        // Create pulldown......
        JMenu menu = new JMenu(bundle.getString("menu.newProfile"));
        menu.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_USER));
        Collection c = new ArrayList();
        c.add(menu);
        Iterator it =profileActionMap.values().iterator();
        while (it.hasNext()){
            AbstractECSAction act = (AbstractECSAction)it.next();
            JMenuItem item = new JMenuItem(act);
            menu.add(item);
        }
        // A menu with no items clears the popup by passing null.
        if ( (menu.getMenuComponents().length > 0) && (person.getId() > -1)){
            profileViewer.setPopupActions(c);
        } else {
            profileViewer.setPopupActions(null);
        }
    }
    
    /**
     * Builds a default article of the given type, homed in the publication's profile section, with
     * one profile-article relation to this person used as both its related objects and its
     * profiles.
     */
    private IOArticle createProfileArticle(ArticleType type){
        IOArticle article = (IOArticle)AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.ARTICLE);
        IOArticleRelation rel = new IOArticleRelation(IOObject.PROFILE_ARTICLE_RELATION, -1, -1, person);
        ArrayList rels = new ArrayList();
        rels.add(rel);
        article.setArticleType(type.getName());
        int section = AbstractManagerFactory.getDefaultPuclicationManager().getProfileSection();
        article.setHomeSection(section);
        article.setRelatedObjects(rels);
        article.setProfiles(rels);
        return article;
    }
    
    /**
     * Returns false for every object offered to this editor.
     */
    public boolean receiveObject(Object obj) {
        return false;
    }
    
    /**
     * Only saved persons (id > 0) can be deleted, and only after confirmation. The order is server
     * delete, then unsubscribe and remove the connection listener, then remove the tab; an
     * exception stops the later steps, so a
     * failure after the delete call leaves the tab open.
     */
    protected void delete() {
        if (person.getId() > 0) {
            if (confirmDelete()) {
                try {
                    GUIConverter.getInstance().delete(IOObject.PERSON, person.getId(), person.getPublicationId());
                    //remove object from eventreceiver.
                    AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, person.getId(), 8);
                    AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(reconnectListener);
                    TaskContainer.getInstance().remove(this);
                } catch (Exception ef) {
                    ef.printStackTrace();
                }
            }
        }
    }
    /**
     * Action behind the delete button that forwards to the editor's delete; its description is its
     * class name.
     */
    static class DeleteAction extends AbstractECSAction {
        private final PersonEditorImpl editor;
        
        DeleteAction(PersonEditorImpl editor) {
            this.editor = editor;
        }
        public String getDescription() {
            return getClass().getName();
        }
        public void handleAction(ActionEvent e) {
            editor.delete();
        }
    }
}
