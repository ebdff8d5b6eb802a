package neo.client.gui.components.editor;

import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.util.Cleaner;
import neo.client.xml.IOXMLTags;

/**
 * abstract Base class for the different TextEditor implementations
 */
public abstract class TextEditor extends JPanel implements IOXMLTags, Cleaner 
{

/**
 * sets the article data in the textEditor
 */
public abstract void setArticle(IOArticle article);

/**
 * tests whether the article is locked by current User
 */
public abstract boolean isLockedByCurrentUser();

/**
 * tests whether the article is locked by an other User
 */
public abstract boolean isLockedByOtherUser();

/**
 * sets a parameter in the textEditor
 * @param name the name of the parameter
 * @param value the value of the parameter
 */
public abstract void setField(String name, String value);

/**
 * gets a parameter from the textEditor
 * @param name the name of the parameter
 */
public abstract String getField(String name);

/**
 * asks the parameter in the textEditor
 * @param name the name of the parameter
 */
public abstract boolean hasField(String name);

/**
 * sets the lockstatus in the textEditor
 * @param lockedBy the user invoking the locking
 * @param status the status of the lock
 * @param text information about the invoking user
 */
public abstract void setLockStatus(String lockedBy, int status, String text);

/** 
 * return a String-array with the names of the fields which contains changes
 */
public abstract String[] getChangedFields();

/** 
 * return a String-array with the names of the fields which can be edited
 */
public abstract String[] getAllFields();

/**
 * sets the panel
 * depending of the articletype.
 * @param type String
 */
public abstract void articleTypeChanged(String type);

/**
 * Validate all fields
 * and return whether all validations are successful or not
 */
public abstract boolean validateFields();

/**
 * sets the initially focused component or moves the focus
 * to a component
 */
public abstract void setInitialFocus();

/**
 * Returns a HashMap with all editors for every field
 * @return HashMap editors
 */
public abstract HashMap getEditors();

/**
 * Returns the editor connected to the given field
 * @return FieldEditor
 */
public abstract FieldEditor getEditor(String field);

/**
 * @return Returns the selected tab number
 */
public abstract int getSelectedTab();

/**
 * Changes the selected tab
 * @param tab the tab number to select
 */
public abstract void setSelectedTab(int tab);

/**
 * @return Returns the JScrollPane of the selected tab
 */
public abstract JScrollPane getSelectedScrollPane();
}
