package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import neo.client.exceptions.ServerException;
import neo.client.gui.components.StatusBar;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.plugin.FieldEditorPlugin;
import neo.client.gui.taskContainer.RelatedObjectController;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.PluginEditor;

/**
 * Diese Klasse wird zum Editieren einzelner Felder verwendet. Fuer verschieden
 * Feldtypen wird dann von dieser Klasse die Methode createEditor()
 * ueberschrieben.
 */
public abstract class AbstractFieldEditor extends JPanel implements FieldEditor,
                VisualConstants, FocusListener {
        private Field field;
        private RelatedObjectController controller;
        private Lockable lockable; // handles the lock requests

        private IOJLabel fieldName; // label showing the field name
        private IOJLabel lockLabel; // icon to show lockstatus
        private IOJLabel lockOwnerLabel; // status label showing holder of lock or
        // info about lock
        private IOJButton fieldHelpButton; // context sensitive help
        private Icon lockByOtherIcon;
        private Icon lockByUserIcon;
        private IOJButton pluginButton; // opens the editor plugin of the field

        private int LEFTMARGIN = 6;
        private int BOTTOMMARGIN = 9;
        int PLUGINBUTTON_WIDTH = 15;

        /**
         * Last code given to setLockStatus: 1 own lock, 2 locked by another user, 3 only disables
         * editing, anything else unlocked.
         */
        private int lockstatus = 0;
        private int lock = 0;
        private InputListener inputL;
        private boolean lockRequestSent;
        /**
         * Values for lock only; setLockStatus works with its own literal codes.
         */
        private final int NO_LOCK = 0;
        private final int MY_LOCK = 1;
        private final int LOCK_BY_OTHER = 2;
        private String key; // name

        private String aType; // Dokumenttyp, dient fuer kontextbezogenen Aufruf
        // im WWW

        private JScrollPane parentScrollPane; // wird gesetzt wenn Editor ueber
        // Scrollpane dargestellt wird

        private String format;

        private boolean isArrayEditor;
        private JPanel editorPanel;
        private int minimumRows;

        /**
         * Only icons and lock state are set here. The UI is built later by buildUI, which needs
         * setField to have been called first, because createComponents reads the field.
         */
        public AbstractFieldEditor() {
                lockByOtherIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ICON_LOCKED_BY_OTHER);
                lockByUserIcon = null;
                updateUI();
                lock = NO_LOCK;
                lockRequestSent = false;
        }

        /**
         * Builds this editor by calling its three build steps.
         */
        public void buildUI() {
                // Order matters: buildHierarki places the labels and buttons made in the first
                // step, and setBehavior walks editorPanel, which buildHierarki creates.
                createComponents();
                buildHierarki();
                setBehavior();
        }

        /**
         * Creates all components that are used by this field editor.
         */
        private void createComponents() {
                // The client's language property selects the localized label and tooltip.
                String l = AbstractManagerFactory.getDefaultPropertyManager()
                        .getProperties().getProperty("language");

          fieldName = new IOJLabel(field.getLabel(l));
                fieldName.setToolTipText(field.getDescription(l));
                lockLabel = new IOJLabel();
                lockOwnerLabel = new IOJLabel();
                fieldHelpButton = new IOJButton("<html></html>", AbstractManagerFactory
                                .getDefaultIconManager().getIcon(IconManager.S_HELP_URL)) {
                        /**
                         * Override to set an exact dimension.
                         * 
                         * @see JComponent#getPreferredSize()
                         */
                        public Dimension getPreferredSize() {
                                final Dimension d = super.getPreferredSize();
                                // Fixed at 20x20, whatever the look and feel would prefer.
                                d.width = 20;
                                d.height = 20;
                                return d;
                        }

                };

                PluginEditor editor = field.getPluginEditor();
                // A plugin button exists only for plugin editors of type "button" (any case) with
                // a non-empty class name. Otherwise pluginButton stays null, and every later use
                // checks for that.
                if (editor != null && editor.getType().equalsIgnoreCase("button")) {
                        String pluginClass = editor.getClassName();
                        if (pluginClass != null && pluginClass.length() > 0) {
                                pluginButton = new IOJButton("...") { // The extrem small button

                                        /**
                                         * Override to set an exact dimension.
                                         * 
                                         * @see JComponent#getPreferredSize()
                                         */
                                        public Dimension getPreferredSize() {
                                                final Dimension d = super.getPreferredSize();
                                                // Square, with PLUGINBUTTON_WIDTH on both sides.
                                                d.width = PLUGINBUTTON_WIDTH;
                                                d.height = PLUGINBUTTON_WIDTH;
                                                return d;
                                        }
                                };
                                // Zero margins leave the whole 15-pixel square for the text.
                                pluginButton.setMargin(new Insets(0, 0, 0, 0));
                        }
                }

        }

        /**
         * must be overwritten in a subclass to show the desired editing component(s)
         */
        abstract public JPanel createEditor();

        private void buildHierarki() {

                setBackground(AbstractManagerFactory.getDefaultGUIManager().getColor(1));
                setLayout(new BorderLayout());

                // Array editors get no header and no left panel, only the editor and the east and
                // south struts.
                if (!isArrayEditor) {
                        add(createNorthPanel(), BorderLayout.NORTH);
                        add(createWestPanel(), BorderLayout.WEST);
                }

                // The separated editor panel for further user interface.
                editorPanel = createEditor();
                // The panel from createEditor fills the centre; setBehavior later adds focus
                // listeners to everything inside it.
                add(editorPanel, BorderLayout.CENTER);

                // For cosmetic issues ...
                add(Box.createHorizontalStrut(LEFTMARGIN), BorderLayout.EAST);
                add(Box.createVerticalStrut(BOTTOMMARGIN), BorderLayout.SOUTH);

                // Read-only fields start uneditable and stay so; an unlock code passed to
                // setLockStatus leaves them uneditable.
                if (field.isReadOnly()) {
                        setEditable(false);
                }
        }

        /**
         * Creates the left panel. This panel here is used for adding the empty
         * LEFTMARGIN so far.
         * 
         * @return the panel with all components
         */
        private JPanel createWestPanel() {
                JPanel l = new JPanel();
                l.setOpaque(false);
                l.setLayout(new FlowLayout(FlowLayout.LEFT));
                l.add(Box.createHorizontalStrut(LEFTMARGIN));
                return l;
        }

        /**
         * Creates the upper panel. This panel contains the field name label, the
         * lock labels, the help button and the plugin button.
         * 
         * @return the panel with all components
         */
        private JPanel createNorthPanel() {
                JPanel panel = new JPanel();
                panel.setOpaque(false);
                panel.setLayout(new BorderLayout());

                // The left panel holding the field name, lock labels and help button.
                JPanel fieldNameCont = new JPanel();
                fieldNameCont.setOpaque(false);
                fieldNameCont.setLayout(new FlowLayout(FlowLayout.LEFT));
                fieldNameCont.add(Box.createHorizontalStrut(LEFTMARGIN));
                fieldNameCont.add(fieldName);
                fieldNameCont.add(lockOwnerLabel);
                fieldNameCont.add(lockLabel);

                fieldNameCont.add(fieldHelpButton);

                // The East Panel ...
                JPanel fieldButtonCont = new JPanel();
                fieldButtonCont.setOpaque(false);
                fieldButtonCont.setLayout(new FlowLayout(FlowLayout.RIGHT));
                if (pluginButton != null) {
                        fieldButtonCont.add(pluginButton);
                }

                panel.add(fieldNameCont, BorderLayout.WEST);
                panel.add(fieldButtonCont, BorderLayout.EAST);

                return panel;
        }

        /** Sets up the help and plugin buttons and the focus listeners. */
        private void setBehavior() {
                // The help button shows only when the field has a description URL.
                fieldHelpButton.setVisible(!StringUtil.isEmpty(getField()
                                .getDescriptionURL()));
                fieldHelpButton.setOpaque(false);
                fieldHelpButton.setBorder(null);
                fieldHelpButton.setFocusPainted(false);

                fieldHelpButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                                try {
                                        String descriptionURL = getField().getDescriptionURL();
                                        descriptionURL = getField().getDescriptionURL();
                                        if (!StringUtil.isEmpty(descriptionURL)) {
                                                // Adds interface, language, document type and field
                                                // name as query parameters, e.g.
                                                // base?interface=studio&lang=<language>&type=<aType>&field=<name>.
                                                descriptionURL = descriptionURL
                                                                + "?interface=studio&lang="
                                                                + AbstractManagerFactory
                                                                                .getDefaultPropertyManager().getProperties()
                                                                                .getProperty("language") + "&type=" + aType + "&field="
                                                                + field.getName();
                                                BrowserControl.displayURL(descriptionURL);
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                });

                if (pluginButton != null) {
                        pluginButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                        openEditorPlugin();
                                }
                        });
                }

                // Deep look for all components and add focuslistener ...
                addFocusRecursive(editorPanel.getComponents());
        }

        /**
         * Used to add the FocusListener to all components recursively.
         */
        private void addFocusRecursive(Component[] comps) {
                if (comps != null) {
                        // Null arrays are ignored. Every nested JComponent reports focus to this
                        // editor, so the status bar tracks the whole field. Non-Swing components,
                        // and anything inside them, get no listener.
                        for (int i = 0; i < comps.length; i++) {
                                // Add the FocusListener
                                if (comps[i] instanceof JComponent) {
                                        JComponent comp = (JComponent) comps[i];
                                        comp.addFocusListener(this);

                                        addFocusRecursive(comp.getComponents());
                                }
                        }
                }
        }

        public String getFieldName() {
                return field.getLabel();
        }

        public String getKey() {
                return field.getName();
        }

        public void setLockStatus(int lockstatus, String owner) {
                Icon icon = null;
                this.lockstatus = lockstatus;
                // Code 1 shows an asterisk instead of the owner, with no icon change to the plugin
                // button or editability.
                if (lockstatus == 1) {
                        owner = "[ * ]";
                        icon = lockByUserIcon;
                } else if (lockstatus == 2) {
                        // Another user's lock: the name is shown in brackets, and both the plugin
                        // button and editing are disabled.
                        owner = "[ " + owner + " ]";
                        icon = lockByOtherIcon;
                        enablePluginButton(false);
                        setEditable(false);
                } else if (lockstatus == 3) {
                        setEditable(false);
                } else {
                        // Any other code counts as unlocked and re-enables the plugin button, and
                        // editing unless the field is read-only.
                        owner = "";
                        enablePluginButton(true);
                        setEditable(!field.isReadOnly());
                }
                lockOwnerLabel.setText(owner);
                lockLabel.setIcon(icon);
        }

        /** Enables or disables the plugin button if there is one. */
        private void enablePluginButton(boolean enable) {
                if (pluginButton != null) {
                        pluginButton.setEnabled(enable);
                }
        }

        /** Shows an editor plugin defined in the metamodel for this field. */
        private void openEditorPlugin() {
                // Lock and get the editor
                if (this.lock()) {
                        // The plugin opens only after the field lock is obtained; a refused lock
                        // does nothing visible.
                        try {
                                PluginEditor edi = field.getPluginEditor();
                                // The metamodel class is loaded by name; it needs a public
                                // no-argument constructor and must implement FieldEditorPlugin.
                                // Any failure is printed and shown in a dialog; no plugin is shown.
                                FieldEditorPlugin plg = (FieldEditorPlugin) Class.forName(
                                                edi.getClassName()).newInstance();
                                plg.setFieldEditor(this);
                                plg.show();
                        } catch (Exception e) {
                                e.printStackTrace();
                                ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
                        }
                }
        }

        public boolean hasLock() {
                // Needs a Lockable from setLockable; after cleanUp this throws
                // NullPointerException.
                return lockable.hasLock(this.getKey());
        }

        /**
         * Try to lock the field.
         * 
         * @return true if the lock was successfull.
         */
        public boolean lock() {
                // IllegalOperationException and ServerException both count as a refused lock;
                // other runtime exceptions propagate.
                try {
                        lockable.lockField(this.getKey());
                        return true;
                } catch (IllegalOperationException e) {
                        return false;
                } catch (ServerException e) {
                        return false;
                }
        }

        public int getLockStatus() {
                return lockstatus;
        }

        /* releases the lockable; subclasses may override to do further cleanup */
        public void cleanUp() {
                this.lockable = null;
        }

        private void sendLockToServer() {
                lockRequestSent = true;
                try {
                        lockable.lockField(key);
                        setMY_LOCK();
                        lockRequestSent = false;
                } catch (IllegalOperationException ilE) {
                        return;
                } catch (ServerException serE) {
                        return;
                }
        }

        private void setMY_LOCK() {
                lock = this.MY_LOCK;
        }

        public void setLockable(Lockable l) {
                lockable = l;
        }

        protected Lockable getLockable() {
                return lockable;
        }

        protected RelatedObjectController getRelatedObjectController() {
                return controller;
        }

        protected JScrollPane getJScrollPane() {
                return parentScrollPane;
        }

        public void setField(Field f) {
                // key is cached from the field name here. A null field throws, so set the field
                // before buildUI.
                field = f;
                key = field.getName();
        }

        public Field getField() {
                return field;
        }

        public void setArticleType(String type) {
                aType = type;
        }

        public void setScrollPane(JScrollPane jsp) {
                parentScrollPane = jsp;
        }

        public void setFormat(String format) {
                this.format = format;
        }

        protected String getFormat() {
                return format;
        }

        public void setIsArrayEditor(boolean arrayEditor) {
                isArrayEditor = arrayEditor;
        }

        public boolean isArrayEditor() {
                return isArrayEditor;
        }

        public void focusGained(FocusEvent e) {
                // Focus anywhere inside the editor marks this editor as the status bar's focused
                // object.
                StatusBar.getStatusBar().setFocusedObject(this);
        }

        public void focusLost(FocusEvent e) {
                StatusBar.getStatusBar().releaseFocusedObject();
        }

        public void setRows(int numberOfRows) {
                this.minimumRows = numberOfRows;
        }
        public int getMinimumRows() {
                return minimumRows;
        }

        private FieldEditor original = null;

        public boolean isCopy() {
                // An editor counts as a copy exactly when an original has been set.
                return (original != null);
        }

        public void setOriginal(FieldEditor original) {
                this.original = original;
        }

        public FieldEditor getOriginal() {
                return original;
        }

        public JComponent getJComponent() {
                return null;
        }

        public void setInheritanceActive(boolean inherit) {

        }
        public boolean isInheritanceActive() {
                return false;
        }
}
