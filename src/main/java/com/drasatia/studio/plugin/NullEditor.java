package com.drasatia.studio.plugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import neo.client.exceptions.ServerException;
import neo.client.gui.components.StatusBar;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.InputListener;
import neo.client.gui.plugin.FieldEditorPanelPlugin;
import neo.client.gui.util.Lockable;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.GUIManager;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.content.type.Field;

import org.apache.log4j.Category;

/**
 * Field editor with no input or visible content: it keeps only the field, lock status and text it
 * is given, and most setters do nothing.
 */
public class NullEditor extends JPanel implements FieldEditor, FieldEditorPanelPlugin {
    
    
    private static Category LOGGER = Category.getInstance(NullEditor.class);
    
    private Field field;
    private Lockable lockable;
    private int lockstatus = 0;
    private String text; 
    /**
     * Creates an instance of NullEditor
     */
    public NullEditor() {
        setBackground(AbstractManagerFactory.getDefaultGUIManager().getColor(GUIManager.ARTICLE_EDITOR));
        // In debug mode the panel is painted green and, through getPreferredSize, sized 10x10
        // instead of 0x0 so its place in the layout can be seen.
        if (LOGGER.isDebugEnabled()) {
            this.setBackground(Color.green);
        }
    }
    
    public Dimension getPreferredSize() {
        if (LOGGER.isDebugEnabled()) {
         
            return new Dimension(10,10);
        } else {
            return new Dimension(0,0);
        }
    }
    
    /**
     * Builds ui
     */
    public void buildUI() {
        
    }
    
    /**
     * Gets the displayname
     * @return fieldname.
     */
    public String getFieldName() {
        // setField must have been called first; with no field this and getKey throw a
        // NullPointerException.
        return field.getLabel();
    }
    
    public String getKey() {
        return field.getName();
    }
    
     /**
      * Sets lock status
      * @param lockstatus lockstatus.
     */
    public void setLockStatus(int lockstatus, String owner){
        // The owner is ignored; only the status value is kept for getLockStatus.
        this.lockstatus = lockstatus;
    }
    
    /**
     * Checks if the field of this editor is locked
     * @return true if the field is locked.
     */
    public boolean hasLock(){
        // Needs a lockable from setLockable; after cleanUp this and lock throw a
        // NullPointerException.
        return lockable.hasLock(getKey());
    }
    
    /**
     * Locks the field of this editor
     * @return true if the field was locked.
     */
    public boolean lock(){
        // Only IllegalOperationException and ServerException turn into false; other exceptions
        // reach the caller.
        try {
            lockable.lockField(getKey());
            return true;
        } catch (IllegalOperationException ex) {
            return false;            
        } catch (ServerException ex) {
          return false;
        }
    }
    
    /**
     * Gets the lock status
     * @return lockstatus.
     */
    public int getLockStatus(){
        return lockstatus; 
    }
    
    /**
     * Releases the lockable
     */
    public void cleanUp() {
        // hasLock and lock cannot be used again until setLockable supplies a new lockable.
        lockable = null;
    }
    
    
    /**
     * Sets lockable
     * @param l lockable.
     */
    public void setLockable(Lockable l) {
        lockable = l;
    }
    
    /**
     * Gets lockable.
     * @return lockable.
     */
    protected Lockable getLockable() {
        return lockable;
    }
    
    /**
     * Sets field
     * @param f field.
     */
    public void setField(Field f) {
        field = f;
    }
    
    /**
     * Gets the field for this field editor.
     * @return field.
     */
    public Field getField() {
        return field;
    }
    
    /**
     * Sets the articletype to be able to identify where we are
     * located.
     * @param type the internal name of the articletype of the editor.
     */
    public void setArticleType(String type) {
    }
    
  
    /**
     * Sets the scrollpane this FieldEditor is contained within 
     * @param jsp scrollpane this FieldEditor is contained within,
     *          or null if ScrollPane should not change.
     */
    public void setScrollPane(JScrollPane jsp) {
        /* Do nothing */
    }
    
    /**
     * Sets the format.
     * @param format format.
     */
    public void setFormat(String format) {
        /* Do nothing */
    }
    
    /**
     * Gets the format.
     * @return format.
     */
    protected String getFormat() {
        // Always empty, since setFormat discards its argument.
        return "";
    }
    
    /**
     * Flags if editor is a {@link neo.client.gui.components.editor.field.ArrayFieldEditor}.
     * @param arrayEditor flags if editor is a {@link neo.client.gui.components.editor.field.ArrayFieldEditor}.
     */
    public void setIsArrayEditor(boolean arrayEditor) {
    }
    
    public boolean isArrayEditor() {
        // Fixed to false; setIsArrayEditor does not change it.
        return false;
    }
    
    public void focusGained(FocusEvent e) {
        // The editor registers itself as the status bar's focused object while focused and
        // releases it when focus is lost.
        StatusBar.getStatusBar().setFocusedObject(this);
    }

    public void focusLost(FocusEvent e) {
        StatusBar.getStatusBar().releaseFocusedObject();
    }
    
    /**
     * Sets the number of rows to show. Default is 1.
     * @param numberOfRows the number of the rows.
     */
    public void setRows(int numberOfRows) {
        /* do nothing */
    }
    /**
     * Gets the minimum rows which is needed to be able to show the length of 
     * the field.
     * @return the number of the rows.
     */
    public int getMinimumRows() {
        return 1;
    }
    
    /**
     * Flags if this fieldEditor is a copy of the original
     * copy.
     * @return true if this FieldEditor is a copy of an original.
     */
    public boolean isCopy() {
        return false;
    }
    
    /**
     * Sets copy status. This editor is never a copy.
     * @param original original is the original fieldeditor.
     */
    public void setOriginal(FieldEditor original) {
        /* do nothing */
    }
    
    /**
     * Gets the original FieldEditor
     * @return this object.
     */
    public FieldEditor getOriginal() {
        // Returns itself, consistent with isCopy always being false.
        return this;
    }
    
    /**
     * In some situations the editor wants components within the editor
     * to be laid out in the underlying component.<br>
     * E.g. for ArrayField editros the array element editors should be
     * placed in the scrollpane of the array editor. If the editor 
     * <b>elementeditors</b> should be layouted in the argument this method
     * will return elementeditors, else it will return one of the components
     * <i>this</i> or <i>getComponent</i>
     * @return swing component(s) to layout when editor is used.
     */
    public JComponent getJComponent() {
        return this;
    }
    
    /**
     * Makes it possible to set an indication to the editor about 
     * the fact that the currently editted is a inheritance preset
     * for its seconds.
     * @param inherit flags if inheritance is active for the field.
     */
    public void setInheritanceActive(boolean inherit) {
        /* do nothing */
    }
    
    /**
     * Gets the value of the inheritance flag for the field of the editor.
     * @return inheritance flag.
     */
    public boolean isInheritanceActive() {
        // Fixed to false whatever setInheritanceActive receives.
        return false;
    }
    
    /**
     * Sets the text of the editor.
     * @param dbText text, null allowed.
     */
    public void setText(String dbText) {
        // The text is stored but never displayed, and no input listener hears of it because
        // listeners are not kept.
        text = dbText;
    }
    /**
     * Gets the text of the editor.
     * @return text, or an empty string if no text is set.
     */
    public String getText() {
        return text==null?"":text;
    }
    
    /**
     * Gets the length of the text to be entered into the editor.
     * @return always 0.
     */
    public int getLength() {
        return 0;
    }
    
    public void setInitialFocus(int pos) {
    }

    /**
     * Sets editable status of editor
     * @param editable default is false;
     */
    public void setEditable(boolean editable) {
    }
       
    /**
     * Adds an InputListener to the editor
     * @param input InputListener
     */
    public void addInputListener(InputListener input) {
    }
    
    /**
     * Removes InputListener
     * @param input Inputlistener
     */
    public void removeInputListener(InputListener input){
    }
    
    /**
     * Sets parameters for plugin usage
     * Map should contain only string keys and values. pairs.
     * @param params Key value pairs.
     */
    public void setParameters(Map params){
    }
}
