/*
 * Holds one configurable shortcut: a numeric key id, its description, the KeyStroke bound to it,
 * and flags for whether it may be edited and whether it has been edited. The full constructor
 * looks up the current KeyStroke for the key id from the default key stroke manager, so that
 * manager must be reachable before such an object is built. ShortKeyConfigTable later replaces the
 * keystroke and sets the changed flag when the user edits the row.
 */
package neo.client.gui.config;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import neo.client.managers.AbstractManagerFactory;

public class ShortKey {

    private String description;
    /**
     * Id used as the map key in ShortKeyConfigTableModel and as the key sent back to the key
     * stroke manager when edits are saved.
     */
    private int key;
    private boolean changed;
    private boolean changable;
    private int condition;
    private JComponent comp;
    private Action action;
    private KeyStroke keystroke;

    public ShortKey(Action action, boolean changable, boolean changed, JComponent comp,
            int condition, String description, int key) {
        setAction(action);
        setChangable(changable);
        setChanged(changed);
        setComponent(comp);
        setCondition(condition);
        setDescription(description);
        setKey(key);
        setKeyStroke(AbstractManagerFactory.getInstance().getDefaultKeyStrokeManager().getKeyStroke(key));
    }

    /**
     * Sets only the description; the key stays 0, both flags stay false and the keystroke stays
     * null, so ShortKeyComparator sorts it ahead of any key that has a keystroke.
     */
    public ShortKey(String sleepingDescription) {
        setDescription(sleepingDescription);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setChangable(boolean changable) {
        this.changable = changable;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setComponent(JComponent component) {
        this.comp = component;
    }

    public void setAction(Action action) {
        this.action = action;
    }
    
    public void setKeyStroke(KeyStroke keyStroke) {
        this.keystroke = keyStroke;
    }

    public String getDescription() {
        return this.description;
    }

    public int getKey() {
        return this.key;
    }

    public boolean getChanged() {
        return this.changed;
    }

    public boolean getChangable() {
        return this.changable;
    }

    public int getCondition() {
        return this.condition;
    }

    public JComponent getComponent() {
        return this.comp;
    }

    public Action getAction() {
        return this.action;
    }

    public KeyStroke getKeystroke() {
        return this.keystroke;
    }
}
