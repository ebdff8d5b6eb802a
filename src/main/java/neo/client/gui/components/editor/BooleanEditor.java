package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.ScrollFix;

/**
 * This is a editor that can be used by any component to
 * allow the user to edit Boolean values.  This editor
 * is backed by a JCheckBox
 *
 */
public class BooleanEditor extends AbstractFieldEditor implements ItemListener {

    private InputListener inputL;
    private InputEvent ie;
    private JCheckBox box;

    private EventListenerList listenerList = new EventListenerList();

    /**
     * Sets the editor to be editable or not
     * @param editable if true the editor can be edited
     */
    public void setEditable(boolean editable) {
        box.setEnabled(editable);
    }

    public javax.swing.JComponent getJComponent() {
        return box;
    }

    /**
     * Creates the check box that will be used to represent
     * the boolean value
     * @return The edtior to edit the boolean value
     */
    public JPanel createEditor() {

        JPanel ret = new JPanel(new BorderLayout());
        ret.setOpaque(false);

        box = new JCheckBox();
        box.setOpaque(false);

        if (isCopy()) {
            //It is assumed that the original is an editor that has already
            //been created
            BooleanEditor original = (BooleanEditor) getOriginal();
            // Copies share the original's button model, so checking one box checks them all. The
            // original must already have run createEditor.
            box.setModel(((JCheckBox) original.getJComponent()).getModel());

        } else {
            //We were not give a copy so we must be a root in the copy
            //heirarchy
            box.addItemListener(this);
        }

        ret.add(box, BorderLayout.WEST);

        // Unlike BasicEditor, this uses the scroll pane from getJScrollPane.
        new ScrollFix(getJScrollPane(), this, box);

        return ret;
    }

    /**
     * Gets the value of the boolean this editor represents
     * @return The text value of the editor
     */
    public String getText() {
        // Gives "true" or "false".
        return "" + box.isSelected();
    }

    /**
     * Returns the actual length of the object.  This will
     * always return -1 because of the fact that the editor
     * doesn't deal with the raw string and has a select one
     * false
     * @return -1
     */
    public int getLength() {
        // A check box has no text length, so this is always -1.
        return -1;
    }

    /**
     * Sets the boolean value the editor will represent
     * @param text the boolean value the editor will represent
     */
    public void setText(String text) {
        // false is passed as the fallback value.
        box.setSelected(Util.getBoolean(text, false));
    }

    /**
     * Used to set the initial focus to this editor.
     * @param pos Currently ignored. Place holder for other editors.
     */
    public void setInitialFocus(int pos) {
        // The box is focused and pos is not used.
        box.requestFocus();
    }

    public void addInputListener(InputListener listener) {
         listenerList.add(InputListener.class, listener);
    }

    public void removeInputListener(InputListener input) {

    }

    public void cleanUp() {
        // fireInputEvent and addInputListener both use this list and do not rebuild it, so neither
        // should run after cleanUp.
        if (box != null) {
            box.removeItemListener(this);
        }
        listenerList = null;
    }



    //item listener
    public void itemStateChanged(ItemEvent e) {
        //notify the input listeners of the change
        fireInputEvent();
    }

    /**
     * Same pair walk and reused event as in BasicEditor, but there is no inheritance handling.
     * Listeners that do not ask for locked notification hear nothing while the lock status is 1.
     */
    protected void fireInputEvent() {
         // Guaranteed to return a non-null array
         Object[] listeners = listenerList.getListenerList();
         // Process the listeners last to first, notifying
         // those that are interested in this event
         for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==InputListener.class) {
                if (ie == null) {
                    //create it the first time
                    ie = new InputEvent(this, getKey());
                }

                InputListener il = (InputListener) listeners[i+1];
                if (il.notifyWhenLocked()) {
                    il.inputEventOccured(ie);
                } else {
                    //notifyWhenLocked = false, selective notify

                    if (getLockStatus() != 1) {
                        //if not completely locked then notify
                        il.inputEventOccured(ie);
                    }
                }

            }
         }
    }
}
