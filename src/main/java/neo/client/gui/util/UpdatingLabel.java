package neo.client.gui.util;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ECSRightclicker;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOMedia;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorComponent;
import neo.client.gui.taskContainer.FieldEditorRegister;

import org.apache.log4j.Category;

/**
 * A component to display attributes of an {@link neo.client.gui.ioObjects.IOObject}. <br> This component also can be marked as cut- and pasteable.
 */
public class UpdatingLabel extends IOJLabel implements FieldEditorComponent, CutAndPastable, ClipboardOwner {

    private static Category logger = Category.getInstance(UpdatingLabel.class.getName());

    /**
     * The {@link FieldEditorRegister}.
     */
    protected FieldEditorRegister register;
    /**
     * The keys identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     */
    protected String[] keys;
    /**
     * The separators. <br> The separators will be displayed between the single pieces of data.
     */
    protected HashMap separators;
    /**
     * A hashmap with the values to be displaed.
     */
    protected HashMap values;
    /**
     * The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     */
    protected IOObject object;
    /**
     * If the last separator is to be shown or not.
     */
    protected boolean showSeparator;
    /**
     * If the data of the default version is to be displayed or not.
     */
    private boolean version;

    /**
     * Creates a new instance of this component with the specified properties.
     * @param newRegister The {@link FieldEditorRegister}.
     * @param newKey The key identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param newObject The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     */ 
    public UpdatingLabel(FieldEditorRegister newRegister, String newKey, IOObject newObject) {
        this(newRegister, newKey, newObject, "normal");
    }

    /**
     * Creates a new instance of this component with the specified properties.
     * @param newRegister The {@link FieldEditorRegister}.
     * @param newKey The key identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param newObject The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param fontSize The size for the text.
     */
    public UpdatingLabel(FieldEditorRegister newRegister, String newKey, IOObject newObject, String fontSize) {
        this(newRegister, newKey, newObject, fontSize, "plain");
    }

    /**
     * Creates a new instance of this component with the specified properties.
     * @param newRegister The {@link FieldEditorRegister}.
     * @param newKey The key identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param newObject The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param fontSize The size for the text.
     * @param fontStyle The style for the text.
     */
    public UpdatingLabel(FieldEditorRegister newRegister, String newKey, IOObject newObject, String fontSize, String fontStyle) {

        // Single key with an empty separator and no trailing separator.
        this(newRegister, new String[] { newKey }, new String[] { "" }, newObject, fontSize, fontStyle, false);
    }

    /**
    * Creates a new instance of this component with the specified properties.
    * @param newRegister The {@link FieldEditorRegister}.
    * @param newKeys The key identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
    * @param newSeparators The separators. <br> The separators will be displayed between the single pieces of data.
    * @param newObject The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
    */
    public UpdatingLabel(FieldEditorRegister newRegister, String[] newKeys, String[] newSeparators, IOObject newObject) {
        this(newRegister, newKeys, newSeparators, newObject, "normal");
    }

    /**
     * Creates a new instance of this component with the specified properties.
     * @param newRegister The {@link FieldEditorRegister}.
     * @param newKeys The key identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param newSeparators The separators. <br> The separators will be displayed between the single pieces of data.
     * @param newObject The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param fontSize The size for the text.
     */
    public UpdatingLabel(FieldEditorRegister newRegister, String[] newKeys, String[] newSeparators, IOObject newObject, String fontSize) {

        this(newRegister, newKeys, newSeparators, newObject, fontSize, "plain");
    }

    /**
     * Creates a new instance of this component with the specified properties.
     * @param newRegister The {@link FieldEditorRegister}.
     * @param newKeys The key identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param newSeparators The separators. <br> The separators will be displayed between the single pieces of data.
     * @param newObject The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param fontSize The size for the text.
     * @param fontStyle The style for the text.
     */
    public UpdatingLabel(
        FieldEditorRegister newRegister,
        String[] newKeys,
        String[] newSeparators,
        IOObject newObject,
        String fontSize,
        String fontStyle) {

        this(newRegister, newKeys, newSeparators, newObject, fontSize, fontStyle, false);
    }

    /**
     * Creates a new instance of this component with the specified properties.
     * @param newRegister The {@link FieldEditorRegister}.
     * @param newKeys The key identifying the properties of the {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param newSeparators The separators. <br> The separators will be displayed between the single pieces of data.
     * @param newObject The {@link neo.client.gui.ioObjects.IOObject} instance to be displayed.
     * @param fontSize The size for the text.
     * @param fontStyle The style for the text.
     * @param showSeparator If the last separator is to be shown or not.
     */
    public UpdatingLabel(
        FieldEditorRegister newRegister,
        String[] newKeys,
        String[] newSeparators,
        IOObject newObject,
        String fontSize,
        String fontStyle,
        boolean showSeparator) {

        register = newRegister;
        keys = newKeys;
        object = newObject;

        separators = new HashMap();

        // Separators are matched to keys by position. Extra entries in either array are ignored.
        for (int i = 0; i < keys.length && i < newSeparators.length; i++) {
            separators.put(keys[i], newSeparators[i]);
        }

        setFontSize(fontSize);
        setFontStyle(fontStyle);

        this.showSeparator = showSeparator;

        initialize();
    }
    
    /**
     * Sets if the label should display the version data.
     * @param isVersionLabel If the label should display the version data.
     */
    public void setIsVersionLabel(boolean isVersionLabel) {
        // Each call re-reads one key and rebuilds the whole text, so the last pass shows the
        // complete text from the new source.
        version = isVersionLabel;

        for (int i = 0; i < keys.length; i++) {
            updateFromIOObject(keys[i]);
        }
    }

    /**
     * Returns an attribute from the {@link neo.client.gui.ioObjects.IOObject} instance using the specified key.
     * @param key The key identifying the attribute.
     * @return The corresponding attribute.
     */
    protected Object getAttribute(String key) {

        // In version mode the object must be an IOMedia, or the cast throws ClassCastException.
        if (version) {

            return ((IOMedia) object).getDefaultVersion().get(key);
        } else {

            return object.getAttribute(key);
        }
    }

    /**
     * Updates the displayed text from the {@link neo.client.gui.ioObjects.IOObject} instance.
     * @param key The key identifying the changed property.
     */
    public void updateFromIOObject(String key) {

        Object o = getAttribute(key);

        // The "id" key replaces the whole text and is never stored in values. Rebuilding for
        // another key drops it. It uses object.getId() even in version mode.
        if (key.equals("id")) {

            if (object.getId() < 0) {
                //default string for new tasks, localized
                ResourceBundle b = ECSResourceBundle.getECSBundle("AbstractTaskBundle");
                setText(b.getString("default.id.new"));
            } else {
                setText(object.getId() + "");
            }
        } else {

            // A null attribute keeps the previously stored value, so a value once shown cannot be
            // cleared back to absent.
            if (o != null) {
                values.put(key, outputValue(o));
            }

            String empty = "";
            String tmp;
            StringBuffer s = new StringBuffer();

            // A separator follows key i only between two non-empty values, or else when
            // showSeparator is set. Unset keys add nothing. Example: keys {a,b}, separators {", ",
            // "."}, a="x", b="y" gives "x, y", or "x, y." with showSeparator. With b unset it
            // gives "x", or "x, ".
            for (int i = 0; i < keys.length; i++) {
                tmp = (String) values.get(keys[i]);

                if (tmp != null) {

                    s.append(tmp);

                    //add a separator to the next data
                    if (tmp.equals(empty) || (i + 1 >= keys.length)) {
                        //either property tmp is not set or there is no other key
                        if (showSeparator) {
                            s.append((String) separators.get(keys[i]));
                        }
                    } else {
                        //property tmp is set and we have more keys
                        tmp = (String) values.get(keys[i + 1]);

                        if ((tmp == null) || tmp.equals(empty)) {
                            //next property is not set
                            if (showSeparator) {
                                s.append((String) separators.get(keys[i]));
                            }
                        } else {
                            //next property is also set
                            s.append((String) separators.get(keys[i]));
                        }
                    }
                }
            }

            setText(s.toString());
        }
    }

    /**
     * Returns always false.
     */
    public boolean canBeChanged(String key) {
        return false;
    }

    /**
     * Not used. Nothing happens, as it is just a label.
     * @param hash The {@link HashMap}.
     * @param key The key.
     */
    public void addValueToHash(HashMap hash, String key) throws IllegalInputException {
    }

    /**
     * Not used. Nothing happens, as it is just a label.
     * @param key The key.
     * @param lock The lock status.
     * @param owner The owner.
     */
    public void setLockStatus(String key, int lock, String owner) {
    }

    /**
     * Returns the output of the value
     * @param value The value.
     * @return The String value.
     */
    protected String outputValue(Object value) {
        return value.toString();
    }

    /**
     * Initializes the component and registers itself the {@link FieldEditorRegister}.
     */
    private void initialize() {

        // The map must exist before the first updateFromIOObject call.
        values = new HashMap();

        //register self as Updating Component so we get informations about updates/changes
        for (int i = 0; i < keys.length; i++) {
            // The register is told about each key on its own. The label is rebuilt once per key,
            // and only the last pass sees every value.
            register.registerComponent(keys[i], this);

            updateFromIOObject(keys[i]);
        }
    }


    /**
     * Initializes the rightclick-menu, where copy (and cut) and paste operations can be performed.
     */
    public void setCutandPastable() {
        new ECSRightclicker(this);
    }

    /**
     * Copies the content of the component.
     */
    public void copyObject() {

        Clipboard systemClip = getToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(getText());
        // This label is the clipboard owner. Losing ownership has no effect.
        systemClip.setContents(selection, this);
    }

    /**
     * Copies the content of the component.
     */
    public void cutObject() {
        // Cut only copies; the label text stays, and isCutable reports false.
        copyObject();
    }

    /**
     * Returns always false.
     */
    public boolean isCutable() {
        return false;
    }

    /**
     * Returns always false
     */
    public boolean isPasteable() {
        return false;
    }

    /**
     * Not used, as the label is not pasteable.
     */
    public void pasteObject() {
    }

    /**
     * Clipboardowner Implementation.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
