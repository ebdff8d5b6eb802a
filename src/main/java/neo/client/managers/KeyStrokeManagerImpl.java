/*
 * Keeps the live map from shortcut id to KeyStroke, built from hard-coded defaults and then
 * overlaid with overrides read from a properties file of id=stroke-string pairs. The constructor
 * reads the file first, fills in the defaults, then applies the overrides, so saved values win.
 * updateShortKeys and resetShortKeys change both the live map and the override map, tell
 * registered ShortKeyListeners about each affected id, and write the override map back to the same
 * file. Lookups and the clash check read only the live map.
 */
package neo.client.managers;

import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import neo.client.event.ShortKeyEvent;
import neo.client.event.ShortKeyListener;
import neo.client.gui.util.PropertiesReader;
import neo.client.gui.util.PropertiesWriter;
import neo.client.gui.util.Util;

import org.apache.log4j.Category;

public class KeyStrokeManagerImpl implements KeyStrokeManager {
   
   private static Category logger = Category.getInstance(KeyStrokeManagerImpl.class);
   
	/**
	 * Assigned only after defaults and overrides are loaded. No event is fired before then.
	 */
	private EventListenerList listenerList;
	
	/**
	 * Live bindings from Integer id to KeyStroke. This is the only map that getKeyStroke and
	 * containsKeystroke consult.
	 */
	private HashMap keyStrokes = new HashMap();
	/**
	 * Holds overrides only, keyed by Integer id. After read, its values are the raw strings from
	 * the file; updateShortKeys stores whatever values its caller passes. This map is what gets
	 * written back to the file.
	 */
	private HashMap changedKeystrokes;
	private HashMap userdefinedKeystrokes;
	private HashMap distributedKeystrokes;
	
	/**
	 * The same relative name is used both for reading and for writing the overrides.
	 */
	private String filename = "shortkeys.properties";
	
	/**
	 * Being protected, instances come from this package or a subclass.
	 */
	protected KeyStrokeManagerImpl() {
	   this.changedKeystrokes = read(filename);
		// Defaults must go in before the overrides are applied, because put replaces existing
		// entries. In the other order every saved binding would be overwritten by its default.
		createDefaultMap();		   
		updateKeystrokes(changedKeystrokes);	      
	   
		this.listenerList = new EventListenerList();
	}
	
	/**
	 * A freshly boxed Integer still matches the stored key, because HashMap compares keys by
	 * equals. Returns null for an unknown id, and also for an override string that KeyStroke could
	 * not parse.
	 */
	public KeyStroke getKeyStroke(int shortkey) {
		return (KeyStroke)keyStrokes.get(new Integer(shortkey));
	}
		
   /**
    * Fills keyStrokes with the factory bindings by put. This overwrites the entries for these ids
    * and leaves any other ids in the map. Several ids share a stroke: Enter serves
    * ARCHIVE_OPENEDITOR, CLIPBOARD_OPENEDITOR and TOPICEDITOR_OPENEDITOR, and the
    * Util.getCtrlModifier() mask with 1 serves both SEARCH_YESTERDAY and XHTML_H1. Each id is
    * looked up on its own, so such pairs coexist in the map.
    */
   private void createDefaultMap() {
		keyStrokes.put(new Integer(TRAVERSE_ARCHIVE_BACKWARD_MAC),KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(TRAVERSE_ARCHIVE_FORWARD_MAC),KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
		
		keyStrokes.put(new Integer(TRAVERSE_ARCHIVE_BACKWARD),KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(TRAVERSE_ARCHIVE_FORWARD),KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
		
		keyStrokes.put(new Integer(TRAVERSE_EDITORS_BACKWARD),KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(TRAVERSE_EDITORS_FORWARD),KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		keyStrokes.put(new Integer(TRAVERSE_EDITORS_DIRECT),KeyStroke.getKeyStroke(KeyEvent.VK_F12, Util.getCtrlModifier()));
		
		keyStrokes.put(new Integer(GOTO_ACTIVE_SEARCH),KeyStroke.getKeyStroke(KeyEvent.VK_F, Util.getCtrlModifier()));
		// Modifiers are combined with +, which equals a bitwise OR only while the summed masks
		// share no bit. SHIFT_MASK and ALT_MASK do not share one, and Util.getCtrlModifier() must
		// not overlap them either.
		keyStrokes.put(new Integer(GOTO_ARTICLE_SEARCH),KeyStroke.getKeyStroke(KeyEvent.VK_F, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		
		keyStrokes.put(new Integer(SET_ARCHIVE_FOCUS),KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Util.getCtrlModifier()+KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(SET_CLIPBOARD_FOCUS),KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Util.getCtrlModifier()+KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(SET_TASK_FOCUS),KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Util.getCtrlModifier()+KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(FLASH_TRAVERSE),KeyStroke.getKeyStroke(KeyEvent.VK_T, Util.getCtrlModifier()));
		
		keyStrokes.put(new Integer(CLOSE_EDITOR),KeyStroke.getKeyStroke(KeyEvent.VK_F4, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(CLOSE_ALL_EDTIORS),KeyStroke.getKeyStroke(KeyEvent.VK_A, Util.getCtrlModifier() + KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(ADD_ARRAYEDITOR),KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(PREVIEW_EDITOR),KeyStroke.getKeyStroke(KeyEvent.VK_P, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SAVE_EDITOR),KeyStroke.getKeyStroke(KeyEvent.VK_S, Util.getCtrlModifier()));
		
		keyStrokes.put(new Integer(REFRESH_SEARCH),KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		keyStrokes.put(new Integer(ARCHIVE_SHOW_SHORTKEYS),KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		keyStrokes.put(new Integer(TASK_SHOW_SHORTKEYS),KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(INLINE_LINK),KeyStroke.getKeyStroke(KeyEvent.VK_I, Util.getCtrlModifier()));
		
		keyStrokes.put(new Integer(ARCHIVE_OPENEDITOR),KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		keyStrokes.put(new Integer(ARCHIVE_MOVETO_CLIP),KeyStroke.getKeyStroke(KeyEvent.VK_DOWN , KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(ARCHIVE_MOVETO_TASK),KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT , KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(CLIPBOARD_OPENEDITOR),KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		keyStrokes.put(new Integer(CLIPBOARD_DELETEALL),KeyStroke.getKeyStroke(KeyEvent.VK_DELETE ,KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(CLIPBOARD_MOVETO_TASK),KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT , KeyEvent.ALT_MASK));
      keyStrokes.put(new Integer(TASK_MOVETO_CLIP),KeyStroke.getKeyStroke(KeyEvent.VK_LEFT , KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(SEARCH_CLEARALLFIELDS),KeyStroke.getKeyStroke(KeyEvent.VK_DELETE , Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SEARCH_MIN_MAX),KeyStroke.getKeyStroke(KeyEvent.VK_E,  Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SEARCH_CLEARDATE),KeyStroke.getKeyStroke(KeyEvent.VK_0, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SEARCH_LASTWEEK),KeyStroke.getKeyStroke(KeyEvent.VK_3, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SEARCH_LAST2DAYS),KeyStroke.getKeyStroke(KeyEvent.VK_2, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SEARCH_LASTMONTH),KeyStroke.getKeyStroke(KeyEvent.VK_4, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SEARCH_YESTERDAY),KeyStroke.getKeyStroke(KeyEvent.VK_1, Util.getCtrlModifier()));
			
		keyStrokes.put(new Integer(SECTIONEDITOR_UNDO),KeyStroke.getKeyStroke(KeyEvent.VK_Z, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(TOPICEDITOR_UNDO),KeyStroke.getKeyStroke(KeyEvent.VK_Z, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(TOPICEDITOR_DELETE_SELECTED),KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		
		keyStrokes.put(new Integer(TOPICEDITOR_OPENEDITOR),KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		keyStrokes.put(new Integer(ARTICLEEDITOR_CREATE_LINK),KeyStroke.getKeyStroke(KeyEvent.VK_L, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(ARTICLEEDITOR_SAVEAS_PUBLISHED),KeyStroke.getKeyStroke(KeyEvent.VK_P, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(CUT),KeyStroke.getKeyStroke(KeyEvent.VK_X, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(PASTE),KeyStroke.getKeyStroke(KeyEvent.VK_V, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(COPY),KeyStroke.getKeyStroke(KeyEvent.VK_C, Util.getCtrlModifier()));
		
		keyStrokes.put(new Integer(DELETE_ONE_ELEMENT),KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		
		keyStrokes.put(new Integer(CUT_2),KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(PASTE_2),KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(COPY_2),KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(INSERT_BREAK_TAG),KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
		
		keyStrokes.put(new Integer(INSERT_PARAGRAPH_TAG),KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(FOCUS_SECTION_TABLE_IN_ARTICLE),KeyStroke.getKeyStroke(KeyEvent.VK_F5, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(TRANSFER_SECTIONS),KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		keyStrokes.put(new Integer(XHTML_BOLD),KeyStroke.getKeyStroke(KeyEvent.VK_B, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_ITALIC),KeyStroke.getKeyStroke(KeyEvent.VK_I, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_UNDERLINE),KeyStroke.getKeyStroke(KeyEvent.VK_U, Util.getCtrlModifier()));

		keyStrokes.put(new Integer(XHTML_PARAGRAPH),KeyStroke.getKeyStroke(KeyEvent.VK_0, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_H1),KeyStroke.getKeyStroke(KeyEvent.VK_1, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_H2),KeyStroke.getKeyStroke(KeyEvent.VK_2, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_H3),KeyStroke.getKeyStroke(KeyEvent.VK_3, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_H4),KeyStroke.getKeyStroke(KeyEvent.VK_4, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_H5),KeyStroke.getKeyStroke(KeyEvent.VK_5, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(XHTML_H6),KeyStroke.getKeyStroke(KeyEvent.VK_6, Util.getCtrlModifier()));

		keyStrokes.put(new Integer(EDITOR_INITIAL_FOCUS),KeyStroke.getKeyStroke(KeyEvent.VK_F2, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(UNDO),KeyStroke.getKeyStroke(KeyEvent.VK_Z, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(REDO),KeyStroke.getKeyStroke(KeyEvent.VK_Y, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(SELECT_CHECKBOK_IN_TABLE),KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
		keyStrokes.put(new Integer(TRAVERSE_ARTICLEPANEL_BACKWARD),KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(TRAVERSE_ARTICLEPANEL_FORWARD),KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
		keyStrokes.put(new Integer(TRAVERSE_ARTICLEPANEL_BACKWARD_MAC),KeyStroke.getKeyStroke(KeyEvent.VK_F13, KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(TRAVERSE_ARTICLEPANEL_FORWARD_MAC),KeyStroke.getKeyStroke(KeyEvent.VK_F13, 0));
		keyStrokes.put(new Integer(NEW_ARTICLE),KeyStroke.getKeyStroke(KeyEvent.VK_N, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(EXPAND_COLLAPSE_MAINFRAME),KeyStroke.getKeyStroke(KeyEvent.VK_F7, Util.getCtrlModifier()));
		keyStrokes.put(new Integer(PUBLISH_NOW_ARTICLE_PLUGIN),KeyStroke.getKeyStroke(KeyEvent.VK_S, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(UPDATE_SAVE_ARTICLE_PLUGIN),KeyStroke.getKeyStroke(KeyEvent.VK_S, Util.getCtrlModifier()+KeyEvent.ALT_MASK));

		keyStrokes.put(new Integer(USERDEFINED_0),KeyStroke.getKeyStroke(KeyEvent.VK_0, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_1),KeyStroke.getKeyStroke(KeyEvent.VK_1, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_2),KeyStroke.getKeyStroke(KeyEvent.VK_2, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_3),KeyStroke.getKeyStroke(KeyEvent.VK_3, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_4),KeyStroke.getKeyStroke(KeyEvent.VK_4, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_5),KeyStroke.getKeyStroke(KeyEvent.VK_5, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_6),KeyStroke.getKeyStroke(KeyEvent.VK_6, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_7),KeyStroke.getKeyStroke(KeyEvent.VK_7, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_8),KeyStroke.getKeyStroke(KeyEvent.VK_8, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(USERDEFINED_9),KeyStroke.getKeyStroke(KeyEvent.VK_9, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_0),KeyStroke.getKeyStroke(KeyEvent.VK_F1, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_1),KeyStroke.getKeyStroke(KeyEvent.VK_F2, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_2),KeyStroke.getKeyStroke(KeyEvent.VK_F3, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_3),KeyStroke.getKeyStroke(KeyEvent.VK_F4, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_4),KeyStroke.getKeyStroke(KeyEvent.VK_F5, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_5),KeyStroke.getKeyStroke(KeyEvent.VK_F6, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_6),KeyStroke.getKeyStroke(KeyEvent.VK_F7, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_7),KeyStroke.getKeyStroke(KeyEvent.VK_F8, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_8),KeyStroke.getKeyStroke(KeyEvent.VK_F9, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DISTRIBUTED_9),KeyStroke.getKeyStroke(KeyEvent.VK_F10, Util.getCtrlModifier()+KeyEvent.SHIFT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_1),KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_2),KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_3),KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_4),KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_5),KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_6),KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_7),KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_8),KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.ALT_MASK));
		keyStrokes.put(new Integer(DO_SEARCH_9),KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.ALT_MASK));

		
	}
    
    
    /**
     * EventListenerList stores the pair (ShortKeyListener.class, l). Adding the same listener
     * twice stores it twice, and it is then notified twice.
     */
    public void addShortKeyListener(ShortKeyListener l) {
		listenerList.add(ShortKeyListener.class,l);
	}
	
	/**
	 * This method is not part of KeyStrokeManager, so code holding only the interface cannot call
	 * it. Each call removes one matching pair.
	 */
	public void removeShortKeyListener(ShortKeyListener l) {
		listenerList.remove(ShortKeyListener.class,l);
	}
	
	/**
	 * Builds a single event carrying this manager as source and the changed id. Every
	 * ShortKeyListener receives that same event object.
	 */
	protected void fireShortkeyChanged(int shortKeyId) {
		ShortKeyEvent e = new ShortKeyEvent(this,shortKeyId);
	    Object[] listeners = listenerList.getListenerList();
	    
	    // The array holds class, listener pairs. Starting at length-2 and stepping by 2 visits
	    // each pair, newest first: with two listeners the length is 4, so i is 2 then 0, and the
	    // later listener hears first.
	    for (int i = listeners.length-2; i>=0; i-=2) {
	    	if (listeners[i]==ShortKeyListener.class) {
	    		((ShortKeyListener)listeners[i+1]).shortKeyChanged(e);
	    	}
	    }
	}
	
	/**
	 * Precondition: keys are Integer ids and values are KeyStroke objects, since getKeyStroke
	 * casts whatever is stored here. A null map throws NullPointerException at keySet.
	 */
	public void updateShortKeys(HashMap changedKeys) {
		Iterator it = changedKeys.keySet().iterator();
		while (it.hasNext()) {
			Integer key = (Integer)it.next();
			// Getting with a newly boxed Integer returns the same value as get(key). That one
			// value goes into both the override map and the live map.
			changedKeystrokes.put(key,changedKeys.get(new Integer(key.intValue())));
			keyStrokes.put(key,changedKeys.get(new Integer(key.intValue())));
					
			// Fires once per id, after both maps hold the new value, so a listener that calls
			// getKeyStroke sees the new stroke.
			fireShortkeyChanged(key.intValue());
		}
		
		// Writes the whole override map once, after the loop, including entries loaded at startup.
		// An empty changedKeys still rewrites the file.
		PropertiesWriter.writeShortKeys(filename,changedKeystrokes);
	}
	
		
	/**
	 * Parses each override string with KeyStroke.getKeyStroke(String), for example "ctrl shift S".
	 * A string it cannot parse yields null, which then replaces the default for that id.
	 */
	private void updateKeystrokes(HashMap keys) {
		Iterator it = keys.keySet().iterator();
		while (it.hasNext()) {
			Integer key = (Integer) it.next();
			KeyStroke value = KeyStroke.getKeyStroke((String)keys.get(key));
			keyStrokes.put(key,value);
		}			   
	}
	
	/**
	 * Loads the id=stroke pairs. A missing file is logged and printed, and the returned empty map
	 * leaves all defaults in place. A non-numeric property name makes new Integer throw
	 * NumberFormatException, which is not caught here and propagates out of the constructor.
	 */
	private HashMap read(String file)  {
	   HashMap returMap = new HashMap();
		try
		{
			Properties prop = PropertiesReader.readProperties(file,false);
			Iterator i = prop.keySet().iterator();
			while(i.hasNext())
			{ 
				String k = (String) i.next();
				Integer key = new Integer(k); 
				// Values stay as strings at this stage; updateKeystrokes parses them into
				// KeyStrokes.
				String value = prop.getProperty(k);
				returMap.put(key,value);
			}
		}
		catch(FileNotFoundException fnf)
		{  
		   logger.error(fnf);
			fnf.printStackTrace();
		}
      return returMap;
	}

  /**
   * Each overridden id is reported twice. The first loop fires while the custom stroke is still
   * live, and the second fires after the defaults are back.
   */
  public void resetShortKeys() {
	 Iterator it = changedKeystrokes.keySet().iterator();
	 // The ids are copied out because changedKeystrokes is cleared before the second round of
	 // events.
	 Collection keys = new ArrayList();
	 while (it.hasNext()) {
	 	Integer key = (Integer)it.next();
	 	keys.add(key);	 	
		fireShortkeyChanged(key.intValue());
	 }
	 changedKeystrokes.clear();
	 // createDefaultMap overwrites every id that has a default, which removes the custom strokes.
	 // An override for an id without a default stays in keyStrokes.
	 createDefaultMap();
	 it = keys.iterator();
	 
	 while (it.hasNext()) {
		Integer k = (Integer)it.next();
		fireShortkeyChanged(k.intValue());
	 	}
	 // Rewrites the file from the now empty override map.
	 PropertiesWriter.writeShortKeys(filename,changedKeystrokes);
  }

  /**
   * containsValue scans every entry using KeyStroke.equals, which compares key char, key code,
   * modifiers and the release flag. If several ids share the stroke, the answer is still just
   * true.
   */
  public boolean containsKeystroke(KeyStroke keyStroke) {
  	return keyStrokes.containsValue(keyStroke);
  }
}
