/*
 * Singleton status bar with two parts. On the left, a connection label sized to the archive
 * container shows red disconnected text or connected text with the server address. On the right
 * are the selected task's tab title, a read-only indicator and the focused field editor's length.
 * Task labels refresh on the event thread whenever the task container gains or loses a component
 * or its selection changes. Length updates go through LengthUpdater: setFocusedObject starts a
 * low-priority thread that waits on its monitor, and each editor input event notifies that thread
 * to refresh the label on the event thread. releaseFocusedObject detaches the listener and stops
 * that thread.
 */
package neo.client.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.InputEvent;
import neo.client.gui.components.editor.InputListener;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.util.StringUtil;

public class StatusBar extends IOJPanel implements InputListener {

    /**
     * Sole instance, created lazily by getStatusBar.
     */
    private static StatusBar statusBar;
    private Object focusedObject;
    /**
     * Lowered bevel used for every text label; icon labels get no border.
     */
    private javax.swing.border.Border labelBorder = new BevelBorder(1,
            new Color(13750737), new Color(8355711));
    private IOJLabel lengthLabel;
    private IOJLabel l_readOnly;
    private IOJLabel title;
    /**
     * Monitor shared by the editor's input callbacks and the updater thread; it is replaced on
     * each setFocusedObject call for a FieldEditor.
     */
    LengthUpdater lengthUpdater;
    private Thread updater;
    private String writeProtected;
    private String noOpen;
    private java.util.ResourceBundle bundle;

    /**
     * Private, so instances come only from getStatusBar.
     */
    private StatusBar() {
        super();
        setLayout(new java.awt.BorderLayout());
        createStatusBar();
    }

    public static StatusBar getStatusBar() {
        // Double-checked lazy creation, locking on the StatusBar Class object that classForName
        // resolves and statusBarClass caches.
        if (statusBar == null) {
            synchronized (statusBarClass == null ? statusBarClass = classForName(
                    "neo.client.gui.components.StatusBar") : statusBarClass) {
                if (statusBar == null) {
                    statusBar = new StatusBar();
                }
            }
        }
        return statusBar;
    }

    private void createStatusBar() {
        // The strings must be loaded before the panels are built, because createTaskPanel sizes
        // and fills labels from them and the connection listener reads the bundle.
        bundle = ECSResourceBundle.getECSBundle("IOClientBundle");

        writeProtected = bundle.getString("statusbar.writeprotected").toUpperCase();
        noOpen = bundle.getString("statusbar.no.open");

        add(createArchivePanel(), BorderLayout.WEST);
        add(createTaskPanel(), BorderLayout.CENTER);
    }

    public void setFocusedObject(Object object) {

        this.focusedObject = object;

        // Only a FieldEditor gets length tracking; any other object is just stored, and the length
        // label and thread are left as they were.
        if (focusedObject instanceof FieldEditor) {
            ((FieldEditor) focusedObject).addInputListener(this);

            lengthUpdater = new LengthUpdater();

            // Any earlier updater thread is stopped before the new one starts, so only one is
            // kept.
            if(updater != null) {
                updater.stop();
                updater = null;
            }
            updater =
                    new Thread() {
                        public void run() {
                            // Loops forever: each updateLength blocks until a notify, then queues
                            // one label refresh, so the thread ends only when stop is called.
                            while (true) {
                                lengthUpdater.updateLength();
                            }
                        }
                    };
            updater.setName("Articlefield-length updating-thread");
            updater.setPriority(Thread.MIN_PRIORITY);
            updater.start();

            // After a 100 ms pause, a one-off thread sends a notify so the label shows the new
            // editor's length without waiting for typing. The pause gives the updater time to
            // reach its wait, since a notify sent before then wakes nobody.
            Thread tmp =
                    new Thread() {
                        public void run() {
                            try {
                                sleep(100);
                            } catch (Exception ex) {}
                            lengthUpdater.inputEventOccured();
                        }
                    };
            tmp.setPriority(Thread.MIN_PRIORITY);
            tmp.start();

        }


    }

    public void releaseFocusedObject() {

        // State is cleared only while a FieldEditor is focused; the label is blanked and the
        // updater thread is stopped.
        if (focusedObject instanceof FieldEditor) {
            ((FieldEditor) focusedObject).removeInputListener(this);
            focusedObject = null;
            lengthLabel.setText("");
            if(updater != null) {
                updater.stop();
                updater = null;
            }
        }
    }

    /**
     * Builds a label with a fixed preferred size of width by 18 pixels, 2-pixel side insets and a
     * plain 10-point font.
     */
    private IOJLabel createStatusLabel(String text, Icon icon,
            int horizontalAlign, final int width) {

        IOJLabel label = new IOJLabel(text, icon, horizontalAlign) {
                             public Insets getInsets() {
                                 return new Insets(0, 2, 0, 2);
                             }

                             public Dimension getPreferredSize() {
                                 return new Dimension(width, 18);
                             }
                         };
        new IOJLabel();
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 10f));
        if (icon == null) {
            label.setBorder(labelBorder);
        }
        else {
            label.setBorder(null);
        }

        return label;
    }

    private IOJPanel createArchivePanel() {

        // Left-aligned row with no gaps: a 3-pixel strut, the connection label, then a padding
        // strut.
        IOJPanel main = new IOJPanel(new java.awt.FlowLayout(FlowLayout.LEFT,
                0, 0));

        main.add(javax.swing.Box.createHorizontalStrut(3));

        // The label is 3 pixels narrower than the archive container, and its initial text stays
        // until the first connection event.
        final IOJLabel test = createStatusLabel("Connected to server!", null,
                SwingConstants.LEFT, ArchiveContainer.getInstance().getPreferredSize().width-3);

        // With archive width W the label is W-3 wide and the padding strut is W+9-(W-3) = 12, so
        // the panel spans 3+(W-3)+12 = W+12 pixels.
        main.add(test);
        AbstractManagerFactory.getDefaultEventManager().addConnectionListener(
                new ConnectionListener() {
                    public void connectionEventOccurred(ConnectionEvent event) {
                        // DISCONNECTED_FROM_SERVER shows the upper-cased disconnected text in red.
                        // Every other type shows the connected text in black, followed by the
                        // server address with underscores replaced by colons.
                        switch (event.getType()) {
                            case ConnectionEvent.DISCONNECTED_FROM_SERVER:
                                test.setForeground(Color.red);
                                test.setText(bundle.getString("statusbar.server.disconnected").
                                        toUpperCase());

                                break;
                            default:
                                test.setForeground(Color.black);
                                test.setText(bundle.getString(
                                        "statusbar.server.connected")
                                        + StringUtil.replaceString(
                                        GUIConverter.getInstance().getServerIp(), "_", ":"));

                        }

                    }
                });

        /* pad the panel out to the width of the archive container */
        main.add(javax.swing.Box.createHorizontalStrut(ArchiveContainer.getInstance().getPreferredSize().width + 9 - test.getPreferredSize().width));
        return main;
    }

    private IOJPanel createTaskPanel() {

        lengthLabel = createStatusLabel("", null, SwingConstants.RIGHT, 45);
        // The read-only label is as wide as its upper-cased text as measured in the label font,
        // plus 6 pixels.
        int writeProLength =
                SwingUtilities.computeStringWidth(lengthLabel.getFontMetrics(lengthLabel.
                getFont()), writeProtected) + 6;
        l_readOnly = createStatusLabel(writeProtected, null, SwingConstants.RIGHT, writeProLength);
        // Disabled means not read-only; the text is always present but greyed until updateLabels
        // enables it for a read-only task.
        l_readOnly.setEnabled(false);
        title = createStatusLabel(noOpen, null, SwingConstants.LEFT, 150);


        // Updates are deferred with invokeLater, so they run on the event thread after the
        // container change has finished.
        TaskContainer.getInstance().addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                Runnable th = new Runnable() {
                    public void run() {
                        updateLabels();
                    }
                };

                SwingUtilities.invokeLater(th);
            }

            public void componentRemoved(ContainerEvent e) {
                Runnable th = new Runnable() {
                    public void run() {
                        updateLabels();
                    }
                };
                SwingUtilities.invokeLater(th);
            }
        });

        TaskContainer.getInstance().getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Runnable th = new Runnable() {
                    public void run() {
                        updateLabels();
                    }
                };
                SwingUtilities.invokeLater(th);
            }
        });

        IOJPanel status = new IOJPanel(new java.awt.BorderLayout(0, 0));
        new BevelBorder(1, new Color(13750737), new Color(8355711));
        // Icon label 16 pixels wide, with no border because an icon is given.
        IOJLabel iconLabel = createStatusLabel(null,
                AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_STATUSBAR), SwingConstants.RIGHT, 16);

        IOJPanel rightPanel = new IOJPanel(new java.awt.FlowLayout(FlowLayout.RIGHT,
                0, 0));

        rightPanel.add(l_readOnly);
        rightPanel.add(lengthLabel);
        // The two struts leave 19 pixels between the length label and the icon.
        rightPanel.add(javax.swing.Box.createHorizontalStrut(7));
        rightPanel.add(javax.swing.Box.createHorizontalStrut(12));
        rightPanel.add(iconLabel);

        status.add(title, BorderLayout.WEST);
        status.add(rightPanel, BorderLayout.EAST);
        return status;
    }

    // Implementation of InputListener
    public void inputEventOccured(InputEvent ie) {
        // Each editor input wakes the updater thread, which then refreshes the length label.
        lengthUpdater.inputEventOccured();
    }

    public boolean notifyWhenLocked() {
        return true;
    }

    // methods used in updating the status bar
    final synchronized void updateLabels() {

        // With a selected task, the title shows its tab title and the read-only label is enabled
        // only for read-only tasks. With none, the no-open text is shown and the indicator is
        // disabled. The selected component is cast to TaskInterface.
        if (TaskContainer.getInstance().getSelectedComponent() != null) {

            TaskInterface taskI = (TaskInterface) TaskContainer.
                    getInstance().getSelectedComponent();
            title.setText(taskI.getTabTitle());

            l_readOnly.setEnabled(taskI.isReadOnly());

        }
        else {
            title.setText(noOpen);
            l_readOnly.setEnabled(false);
        }
    }




    /**
     * Pairs inputEventOccured, which calls notifyAll, with updateLength, which waits; a notify
     * sent while no thread is waiting is not remembered.
     */
    class LengthUpdater {

        public synchronized void inputEventOccured() {
            this.notifyAll();
        }

        public synchronized void updateLength() {

            try {
                // Blocks until an input event or the startup notify arrives, releasing the monitor
                // while waiting.
                this.wait();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // focusedObject is checked again on the event thread because
                        // releaseFocusedObject may have cleared it after the wake-up.
                        if(focusedObject != null) {
                        lengthLabel.setText(((FieldEditor)focusedObject).getLength()
                            +"");
                        }
                    }
                });
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
/**
 * Cache for the Class object used as the singleton lock.
 */
static Class statusBarClass;
    /**
     * A missing class is rethrown as the unchecked NoClassDefFoundError, so the call fits inside
     * expressions.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
