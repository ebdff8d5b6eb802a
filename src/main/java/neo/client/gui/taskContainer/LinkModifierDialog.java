/*
 * Edits a single link record in a dialog, either creating a new link for an article editor or
 * changing an existing LightLink. Construction records the mode, then initialize builds the
 * widgets, lays them out, wires the listeners and shows the dialog, and finally copies the link's
 * values into the fields. Saving writes the four editable fields back into the link and packs them
 * into a value map. It then either creates the record under the owner publication or locks,
 * updates and unlocks it. A successful save and a cancel both unregister the dialog's cut, copy
 * and paste short keys before disposing it.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.action.UniversalCopyAction;
import neo.client.action.UniversalCutAction;
import neo.client.action.UniversalPasteAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.SessionException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ShortKeyManager;

/**
 * Dialog for adding a new link or modifying an existing one.
 */
public class LinkModifierDialog
    extends IOJDialog {


    private ResourceBundle bundle;
    /**
     * Holds the six ShortKey objects registered under ShortKeyManager.CUTNPASTE in setBehavior;
     * save and cancel pass this same list to removeShortKeys, so it must be filled before either
     * button can fire.
     */
    private ArrayList keys;


    /**
     * Labels
     */
    private IOJLabel lID;
    private IOJLabel lUrl;
    private IOJLabel lLinkText;
    private IOJLabel lLinkDescription;
    private IOJLabel lSource;
    private IOJLabel lLive;
    private IOJLabel lLastChecked;
    private IOJLabel lLastOk;

    /**
     * Input fields
     */
    private IOJLabel tID;
    private IOJTextField tUrl;
    private IOJTextField tLinkText;
    private IOJTextField tLinkDescription;
    private IOJTextField tSource;
    /**
     * Shows the link's live flag for reading only; setBehavior disables it and save never reads it
     * back into the link.
     */
    private JCheckBox cLive;
    private IOJTextField tLastChecked;
    private IOJTextField tLastOk;


    /**
     * Buttons
     */
    private IOJButton ok;
    private IOJButton cancel;
    private IOJButton testLink;
    private String okButtonText;


    /**
     * the link object from the db
     */
    private LightLink linkObject;

    /**
     * the article editor a newly created link is added to.
     */
    private ArticleEditor editor;

    /**
     * is this link a new one or for modifing.
     */
    private boolean isNewLink;

    /**
     * this hashmap contains the values of the link which can be modified
     */
    private HashMap values;


    /**
     * Opens the dialog for a new link; editor receives the link once it has been created, and
     * linkObject stays null until initializeLink creates an empty LightLink.
     */
    public LinkModifierDialog(ArticleEditor editor) {
        super(MainFrame.getInstance());
        this.isNewLink = true;
        this.editor = editor;
        this.initialize();
    }


    /**
     * Constructor for modifying an existing link.
     *
     * @param link   The link to be modified.
     */
    public LinkModifierDialog(LightLink link) {
        super(MainFrame.getInstance());
        this.isNewLink = false;
        // save calls the setters on this same object before trying to store it, so the caller's
        // reference sees the edited values even when storing fails.
        this.linkObject = link;
        this.initialize();
    }


    /**
     * The order matters: createComponents reads isNewLink to pick the ok label and preset the URL,
     * setBehavior needs the built components and shows the dialog, and initializeLink then
     * overwrites the fields for an existing link.
     */
    private void initialize() {
        // Every label and button text below is looked up in this bundle, so it must be loaded
        // before createComponents runs.
        this.bundle = ECSResourceBundle.getECSBundle("LinkModifierDialogBundle");
        this.createComponents();
        this.buildHierarki();
        this.setBehavior();
        this.initializeLink();
    }


    /**
     * Creates all components
     */
    private void createComponents() {
        this.lUrl = new IOJLabel(this.bundle.getString("url"));
        this.lLinkText = new IOJLabel(this.bundle.getString("linkText"));
        this.lLinkDescription = new IOJLabel(this.bundle.getString("linkDescription"));
        this.lSource = new IOJLabel(this.bundle.getString("source"));
        this.lLive = new IOJLabel(this.bundle.getString("live"));
        this.lLastChecked = new IOJLabel(this.bundle.getString("lastChecked"));
        this.lLastOk = new IOJLabel(this.bundle.getString("lastOk"));
        this.lID = new IOJLabel(this.bundle.getString("id"));
        // The id is shown in a label rather than a text field, so it can be seen but not edited.
        this.tID = new IOJLabel();
        this.tUrl = new IOJTextField();
        this.tLinkText = new IOJTextField();
        this.tLinkDescription = new IOJTextField();
        this.tSource = new IOJTextField();
        this.tLastChecked = new IOJTextField();
        this.tLastOk = new IOJTextField();
        this.cLive = new JCheckBox();

        if (this.isNewLink) {
            this.ok = new IOJButton(this.bundle.getString("ok.new"));
            this.tUrl.setText("http://");

        }
        else {
            this.ok = new IOJButton(this.bundle.getString("ok.existing"));
        }

        this.cancel = new IOJButton(this.bundle.getString("cancel"));
        this.testLink = new IOJButton(this.bundle.getString("testLink"));
    }


    /**
     * Creates the layout
     */
    private void buildHierarki() {
        // new panel for the main content
        JPanel center = new JPanel();
        // Components are placed by IOLayout.gconXY column and row: columns 0, 10 and 20 hold
        // spacing struts, labels sit in column 5 and their fields in column 15.
        center.setLayout(new GridBagLayout());

        // add the dividers for the layout
        new IOLayout();
        IOLayout.setIoGconDefaults();

        // left border
        center.add(Box.createHorizontalStrut(5),
                   IOLayout.gconXY(0, 0));

        // distance left to param description
        center.add(Box.createHorizontalStrut(5),
                   IOLayout.gconXY(10, 0));

        // This strut sits in the field column, so when the dialog packs, that column is at least
        // 200 pixels wide even if the fields ask for less.
        center.add(Box.createHorizontalStrut(200),
                   IOLayout.gconXY(15, 0));

        // distance right to text fields
        center.add(Box.createHorizontalStrut(5),
                   IOLayout.gconXY(20, 0));

        // top border
        center.add(Box.createVerticalStrut(5),
                   IOLayout.gconXY(0, 0));

        // ID
        center.add(this.lID,
                   IOLayout.gconXY(5, 5));
        // Field rows are 5, 15, 25 and so on up to 75, and 3-pixel vertical struts fill rows 10
        // through 80 between them to space the rows evenly.
        center.add(this.tID,
                   IOLayout.gconXY(15, 5));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 10));

        // URL
        center.add(this.lUrl,
                   IOLayout.gconXY(5, 15));
        center.add(this.tUrl,
                   IOLayout.gconXY(15, 15));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 20));

        // Link Text
        center.add(this.lLinkText,
                   IOLayout.gconXY(5, 25));
        center.add(this.tLinkText,
                   IOLayout.gconXY(15, 25));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 30));

        // Link Description
        center.add(this.lLinkDescription,
                   IOLayout.gconXY(5, 35));
        center.add(this.tLinkDescription,
                   IOLayout.gconXY(15, 35));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 40));

        // Source
        center.add(this.lSource,
                   IOLayout.gconXY(5, 45));
        center.add(this.tSource,
                   IOLayout.gconXY(15, 45));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 50));

        // Last Checked
        center.add(this.lLastChecked,
                   IOLayout.gconXY(5, 55));
        center.add(this.tLastChecked,
                   IOLayout.gconXY(15, 55));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 60));

        // Last Ok
        center.add(this.lLastOk,
                   IOLayout.gconXY(5, 65));
        center.add(this.tLastOk,
                   IOLayout.gconXY(15, 65));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 70));

        // Live
        center.add(this.lLive,
                   IOLayout.gconXY(5, 75));
        center.add(this.cLive,
                   IOLayout.gconXY(15, 75));

        // Distance
        center.add(Box.createVerticalStrut(3),
                   IOLayout.gconXY(0, 80));


        // new panel for the buttons
        JPanel south = new JPanel();
        // The buttons are centred along the bottom edge in the order ok, cancel, test link.
        south.setLayout(new FlowLayout(FlowLayout.CENTER));
        south.add(this.ok);
        south.add(this.cancel);
        south.add(this.testLink);

        // the layout of this dialog is border layout
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(center, BorderLayout.CENTER);
        this.getContentPane().add(south, BorderLayout.SOUTH);
    }


    /**
     * Set all behaviour for components
     */
    private void setBehavior() {

        // title
        this.setTitle(this.bundle.getString("title"));

        // disabling the comps which are uneditable
        this.tLastChecked.setEnabled(false);
        // The last-checked, last-ok and live widgets are for display only; save reads just the
        // URL, text, description and source.
        this.tLastOk.setEnabled(false);
        this.cLive.setEnabled(false);

        this.urlChanged();

        // shortkeys
        ResourceBundle shortKeybundle =
            ECSResourceBundle.getECSBundle("ShortKeyBundle");
        // Copy, paste and cut each get two ShortKey bindings on the content pane, active while any
        // child of it has focus; only the last argument differs between the two bindings of each
        // action.
        ShortKey sCopy =
            new ShortKey(new UniversalCopyAction(this),
                         true,
                         false,
                         (JComponent)this.getContentPane(),
                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                         shortKeybundle.getString("shortkey.copy.description"),
                         65);
        ShortKey sPaste =
            new ShortKey(new UniversalPasteAction(this),
                         true,
                         false,
                         (JComponent)this.getContentPane(),
                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                         shortKeybundle.getString("shortkey.paste.description"),
                         64);
        ShortKey sCut =
            new ShortKey(new UniversalCutAction(this),
                         true,
                         false,
                         (JComponent)this.getContentPane(),
                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                         shortKeybundle.getString("shortkey.cut.description"),
                         63);
        ShortKey sCopy2 =
            new ShortKey(new UniversalCopyAction(this),
                         true,
                         false,
                         (JComponent)this.getContentPane(),
                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                         shortKeybundle.getString("shortkey.copy.description"),
                         72);
        ShortKey sPaste2 =
            new ShortKey(new UniversalPasteAction(this),
                         true,
                         false,
                         (JComponent)this.getContentPane(),
                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                         shortKeybundle.getString("shortkey.paste.description"),
                         71);
        ShortKey sCut2 =
            new ShortKey(new UniversalCutAction(this),
                         true,
                         false,
                         (JComponent)this.getContentPane(),
                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                         shortKeybundle.getString("shortkey.cut.description"),
                         70);
        // The list is handed to ShortKeyHelper for the CUTNPASTE group and kept in the field, so
        // save and cancel can remove exactly these six keys.
        this.keys = new ArrayList();
        keys.add(sCopy);
        keys.add(sCopy2);
        keys.add(sPaste);
        keys.add(sPaste2);
        keys.add(sCut);
        keys.add(sCut2);
        new ShortKeyHelper(ShortKeyManager.CUTNPASTE, keys);

        // buttons
        this.ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // save closes the dialog only when storing succeeds; on failure it shows an error
                // and the dialog stays open.
                save();
            }
        });

        this.cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

        // Any insert, removal or change in the URL document re-checks whether the test button is
        // usable, so the button follows both typing and setText calls.
        this.tUrl.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                urlChanged();
            }


            public void removeUpdate(DocumentEvent e) {
                urlChanged();
            }


            public void insertUpdate(DocumentEvent e) {
                urlChanged();
            }
        });

        this.testLink.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The raw field text goes to BrowserControl without any check beyond the non-empty
                // test in urlChanged.
                BrowserControl.displayURL(tUrl.getText());
            }
        });

        // pack sizes the dialog from the layout built earlier, centerDialog positions it, and the
        // dialog becomes visible before initializeLink fills in an existing link's values.
        this.pack();

        this.centerDialog();

        this.setVisible(true);
    }


    /**
     * This action is performed if the url of a link is changed.
     */
    protected void urlChanged() {

        if (this.tUrl.getText().length() > 0) {
            this.testLink.setEnabled(true);
        }
        else {
            this.testLink.setEnabled(false);
        }
    }


    /**
     * Save the link to the db.
     */
    private void save() {

        // The edited values are copied into linkObject first, so they stay on it even if the
        // create or update below fails.
        this.linkObject.setLinkDescription(this.tLinkDescription.getText());
        this.linkObject.setLinkText(this.tLinkText.getText());
        this.linkObject.setSource(this.tSource.getText());
        this.linkObject.setUrl(this.tUrl.getText());

        // values is rebuilt on every save; its four keys, description, linkText, source and url,
        // name the fields that create and update receive.
        this.values = new HashMap();
        this.values.put("description", this.linkObject.getLinkDescription());
        this.values.put("linkText", this.linkObject.getLinkText());
        this.values.put("source", this.linkObject.getSource());
        this.values.put("url", this.linkObject.getUrl());

        // An id below zero marks a link that has not been stored yet, so it is created; any other
        // id takes the update path on the existing record.
        if (this.linkObject.getId() < 0) {
            try {
                // The new link is created under the owner publication of the default publication
                // manager, not under a publication read from the link.
                int pId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().
                          getId();

                int id = GUIConverter.getInstance().create(this.linkObject.getType(),
                    this.values,
                    pId);

                // The returned id is recorded on the link before the link is added to the editor's
                // related object list, so the list entry carries its stored id.
                this.linkObject.setId(id);
                LightLink l = this.linkObject;
                this.editor.getRelatedObjectController().addElement(l);
            }
            catch (Exception e) {

                // A failure whose cause is a RemoteException with the text "String or binary data
                // would be truncated" is reported as a value that is too long; any other failure
                // gets the generic message. Both cases return early, leaving the dialog open and
                // its short keys registered.
                ResourceBundle errorbundle = ECSResourceBundle.getECSBundle("ErrorBundle");
                if (e instanceof SessionException &&
                    ((SessionException)e).getOrgException() instanceof RemoteException) {

                    String message = ((RemoteException)((SessionException)e).getOrgException()).
                                     getMessage();
                    // The empty check runs first, so indexOf is called only on a message that has
                    // text.
                    if (!StringUtil.isEmpty(message) &&
                        message.indexOf("String or binary data would be truncated") >= 0) {

                        new ErrorWindow(MainFrame.getInstance(),
                                        errorbundle.getString("error.addlink.title"),
                                        errorbundle.getString("error.addlink.tolong.message"),
                                        errorbundle.getString("dialog.button.ok"), false, true, e);
                        return;
                    }
                }

                new ErrorWindow(MainFrame.getInstance(),
                                errorbundle.getString("error.addlink.title"),
                                errorbundle.getString("error.addlink.unknown.message"),
                                errorbundle.getString("dialog.button.ok"), false, true, e);

                return;
            }
        }

        else {

            try {
                // An existing link is locked, updated and unlocked as object type 7. Any exception
                // is reported, and the dialog stays open.
                LockManager.getInstance().lock(this.linkObject.getId(),
                                               7,
                                               "link",
                                               this.linkObject.getPublicationId());

                // The finally block releases the lock whether or not update throws; if lock itself
                // throws, neither update nor unLock runs and the catch below handles it.
                try {
                    UpdateManager.getInstance().update(this.linkObject.getId(),
                                                       7,
                                                       this.linkObject.getPublicationId(),
                                                       this.values);
                }
                finally {
                    LockManager.getInstance().unLock(this.linkObject.getId(),
                                                     7,
                                                     "link",
                                                     this.linkObject.getPublicationId());
                }

            }
            catch (Exception e) {
                // Unlike the create path, every update failure prints its stack trace and gets
                // only the generic message.
                e.printStackTrace();
                ResourceBundle errorbundle = ECSResourceBundle.getECSBundle("ErrorBundle");
                new ErrorWindow(MainFrame.getInstance(),
                                errorbundle.getString("error.addlink.title"),
                                errorbundle.getString("error.addlink.unknown.message"),
                                errorbundle.getString("dialog.button.ok"), false, true, e);
                return;
            }
        }
        // This point is reached only after a successful create or update; it unregisters the same
        // six keys that setBehavior added, then releases the window.
        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.CUTNPASTE,
            this.keys);
        this.dispose();
    }


    /**
     * Closes the dialog without saving.
     */
    private void cancel() {
        // Closing here leaves linkObject untouched, because field values are copied into it only
        // in save.
        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.CUTNPASTE,
            this.keys);
        this.dispose();
    }


    /**
     * If its a link which should be modified than show all values.
     */
    private void initializeLink() {
        // A null linkObject means no link was passed in; the empty LightLink created here is the
        // object that save later fills and stores.
        if (this.linkObject == null) {
            this.linkObject = new LightLink();
        }
        else {

            // Each setText on tUrl fires the document listener, so the test button's state follows
            // the loaded URL.
            this.tUrl.setText(this.linkObject.getUrl());
            this.tLinkText.setText(this.linkObject.getLinkText());
            this.tLinkDescription.setText(this.linkObject.getLinkDescription());
            this.tSource.setText(this.linkObject.getSource());
            this.cLive.setSelected(this.linkObject.isLive());
        }

        // The id is shown in both modes; for a new link this is whatever id a fresh LightLink
        // carries until save replaces it.
        this.tID.setText(this.linkObject.getId() + "");
    }
}
