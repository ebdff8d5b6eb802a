package neo.client.gui.components.editor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import neo.client.gui.util.Cleaner;
import neo.client.gui.util.Lockable;
import neo.xredsys.content.type.Field;

/**
 * Contract for one field's editor. Cleaner lets the owner release it when done.
 */
public interface FieldEditor extends Cleaner {

	public String getFieldName();
	
	public String getKey();
	
	public String getText();

	public int getLength();
	
	public void setText(String text);
	
	/** get the lock status */
	public int getLockStatus();
	
	/** set the lock status of this field */
	public void setLockStatus(int status, String user);
    
    /**
     * pos is an editor-specific position. An implementation may ignore it.
     */
    public void setInitialFocus(int pos);

	public boolean hasLock();
	
	public boolean lock();
		
	/**
	 * Return the JComponent that contains the actual
	 * editor.
	 */
	public JComponent getJComponent();
	
	/**
	 * Switch from or to edit mode
	 */
	public void setEditable(boolean edit);
	    
    public void setLockable(Lockable lockable);
    
    public void setField(Field field);
    
    public Field getField();
    
    public void setArticleType(String type);

	public void setScrollPane(JScrollPane pane);
	
	public void addInputListener(InputListener listener);
	
	public void removeInputListener(InputListener listener);
	
	public void setFormat(String format);
	
	public void setIsArrayEditor(boolean isArray);
	
	/**
	 * Builds the Swing component, after the field and formatting setters have been applied.
	 */
	public void buildUI();
	
	public void setRows(int rows);
	
	/** true if this editor is a copy sharing its model with an original editor */
	public boolean isCopy();
	
	/**
	 * Pairs with isCopy: a copy takes its model from this original and does not fill its own.
	 */
	public void setOriginal(FieldEditor original);
	
	public void setInheritanceActive(boolean active);
	
	public boolean isInheritanceActive();
}
