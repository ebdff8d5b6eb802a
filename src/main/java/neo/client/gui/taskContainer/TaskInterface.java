package neo.client.gui.taskContainer;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JMenu;

import neo.client.gui.container.ContainerInterface;
import neo.client.gui.ioObjects.IOObject;

/**
 * All editors in the task container have to implement this interface.
 */
public interface TaskInterface extends ContainerInterface {

    /**
     * Returns the tab title of the component. The tab title should NOT be more
     * than 40 chars.
     * The tab title for a search result should be 'Search Result'.
     * The tab title for the dummyeditor should be 'New Article'.
     *
     * @return a String representing the tab title.
     */
    public String getTabTitle();
    
    
    /**
     * Returns the tab icon of the component. The returned icon is used in the
     * tab icon and in the toolbar. The tab icon should NOT be bigger than
     * MEDIUM_ICON_WIDTH/HEIGHT. The toolbar icon should be SMALL_ICON_WIDTH/HEIGHT.
     *
     * @return an Icon representing the component icon.
     */
    public Icon getTabIcon();
    
    
    /**
     * Returns the type of the editor.
     * Returns one of the following types:
     *
     * IOObject.ARTICLE
     * IOObject.SECTION
     * IOObject.USER
     * IOObject.LAYOUT
     * IOObject.PRODUCTION_PROFILE
     * IOObject.PRODUCTION_TEMPLATE
     * IOObject.SHEET
     * IOObject.AUDIO
     * IOObject.IMAGE
     * IOObject.TOPIC
     * IOObject.HTML
     * IOObject.INCLUDE
     * IOObject.ARCHIVE_FILE
     * IOObject.EMPTY
     *
     * @return This editor's type.
     */
    public int getEditorType();


    /**
     * TaskContainer uses this object to choose the article icon for type 2 editors, and it
     * collects these objects in tab order for reopening.
     */
    public IOObject getEditorObject();
    
    
    /**
     * Returns the tooltiptext of the tab.
     * 
     * @return The tooltiptext of the tab.
     */
    public String getTabToolTipText();


    /**
     * Returns the menu for this component. If this component does not have a menu
     * just return null.
     * 
     * @return The menu 
     */
    public JMenu getTaskMenu();


    /**
     * Initializes this editor with the passed object. 
     * 
     * @param object The object to show in this editor.
     */
    public void initialize(IOObject object);
    
    
    /**
     * TaskContainer checks this to report whether any editor holds a lock. It also calls
     * releaseLock only for editors that return true here.
     */
    public boolean hasLock();

    
    /**
     * Releases the lock of this component.
     * 
     * @return true if success, false otherwise.
     */
    public boolean releaseLock();


    /**
     * Must release the lock and possibly other resources.
     */
    public void closeComp();

        
    /** 
     * Returns the object id of the object this component shows. 
     * Returns IOObject.UNKNOWN if this component does not show an object.
     * 
     * @return The object id.
     */
    public int getObjectId();
    
    
    /**
     * Returns the background of this component.
     * 
     * @return Color representing the background of this component.
     */
    public Color getBackground();


    /**
     * Returns the tooltip text for this component.
     * 
     * @return The tooltip text.
     */
    public String getNewObjecttooltip();
    
    
    public boolean isReadOnly();
}
