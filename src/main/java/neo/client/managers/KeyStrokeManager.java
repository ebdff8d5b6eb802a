/*
 * Declares the contract for looking up, changing and resetting keyboard shortcuts, each named by
 * an int id constant, and for subscribing to those changes. The implementation below keys both its
 * live stroke map and its saved properties file by these numbers, so a constant's value is what
 * carries an override from one run to the next. Callers read the current binding with
 * getKeyStroke. updateShortKeys applies and saves overrides, and resetShortKeys returns to the
 * defaults. Listeners added with addShortKeyListener are told about each id that changes.
 */
package neo.client.managers;

import java.util.HashMap;

import javax.swing.KeyStroke;

import neo.client.event.ShortKeyListener;

public interface KeyStrokeManager {
   
   /**
    * Ids must stay unique and stable. Renumbering one sends any override saved under the old
    * number to whichever id now owns that number, or to none.
    */
   public static final int CLOSE_EDITOR = 1;
	public static final int SAVE_EDITOR = 2;
	public static final int PREVIEW_EDITOR = 3;
			
	public static final int TRAVERSE_ARCHIVE_FORWARD = 4;
	public static final int TRAVERSE_ARCHIVE_BACKWARD = 5;
	public static final int TRAVERSE_EDITORS_FORWARD = 6;
	public static final int TRAVERSE_EDITORS_BACKWARD = 7;
	
	public static final int SET_CLIPBOARD_FOCUS = 8;
	public static final int SET_TASK_FOCUS = 9;
	public static final int SET_ARCHIVE_FOCUS = 10;
	public static final int FLASH_TRAVERSE = 11;
	
	public static final int NEW_ARTICLE = 12;
	public static final int GOTO_ARTICLE_SEARCH = 13;
	public static final int GOTO_ACTIVE_SEARCH = 14;
			
	public static final int REFRESH_SEARCH = 15;
	
	public static final int ARCHIVE_SHOW_SHORTKEYS = 16;
	public static final int TASK_SHOW_SHORTKEYS = 17;
	
	public static final int TRAVERSE_EDITORS_DIRECT = 18;
	
	public static final int CLIPBOARD_OPENEDITOR = 19;
	public static final int CLIPBOARD_DELETEALL = 20;
	/**
	 * The values jump from 20 to 25 here, and later skip 37 to 39, 49 to 56, 89 and 94 to 99.
	 * Lookups go by exact id, so the gaps carry no meaning.
	 */
	public static final int CLIPBOARD_MOVETO_TASK = 25;
	
	public static final int ARCHIVE_MOVETO_TASK = 26;
	public static final int ARCHIVE_MOVETO_CLIP = 27;
	public static final int ARCHIVE_OPENEDITOR = 28;
	
	public static final int SEARCH_CLEARALLFIELDS = 29;
	public static final int SEARCH_MIN_MAX = 30;
	public static final int SEARCH_YESTERDAY = 31;
	public static final int SEARCH_LAST2DAYS = 32;
	public static final int SEARCH_LASTWEEK = 33;
   public static final int SEARCH_LASTMONTH = 34;
	public static final int SEARCH_CLEARDATE = 35;
	public static final int TASK_MOVETO_CLIP = 36;
	
	/**
	 * The default bindings for DO_SEARCH_1 to DO_SEARCH_9 are Alt with the digits 1 to 9.
	 */
	public static final int DO_SEARCH_1 = 40;
	public static final int DO_SEARCH_2 = 41;
	public static final int DO_SEARCH_3 = 42;
	public static final int DO_SEARCH_4 = 43;
	public static final int DO_SEARCH_5 = 44;
	public static final int DO_SEARCH_6 = 45;
	public static final int DO_SEARCH_7 = 46;
	public static final int DO_SEARCH_8 = 47;
	public static final int DO_SEARCH_9 = 48;
	
	public static final int SECTIONEDITOR_UNDO = 57;
	public static final int TOPICEDITOR_UNDO = 58;
	public static final int TOPICEDITOR_OPENEDITOR = 59;
	public static final int TOPICEDITOR_DELETE_SELECTED = 60;
	
	public static final int ARTICLEEDITOR_CREATE_LINK = 61;
	public static final int ARTICLEEDITOR_SAVEAS_PUBLISHED = 62;
	
	public static final int CUT = 63;
	public static final int PASTE = 64;
	public static final int COPY = 65;
	
	public static final int DELETE_ONE_ELEMENT = 66;
	public static final int INLINE_LINK = 67;
	public static final int TRANSFER_SECTIONS = 68;
	public static final int FOCUS_SECTION_TABLE_IN_ARTICLE = 69;
	
	public static final int CUT_2 = 70;
	public static final int PASTE_2 = 71;
	public static final int COPY_2 = 72;
	
	public static final int INSERT_BREAK_TAG = 73;
	public static final int INSERT_PARAGRAPH_TAG = 74;
	
	public static final int EDITOR_INITIAL_FOCUS = 75;
	public static final int UNDO = 76;
	public static final int REDO = 77;
	public static final int SELECT_CHECKBOK_IN_TABLE = 78;
	
	public static final int TRAVERSE_ARTICLEPANEL_FORWARD = 79;
	public static final int TRAVERSE_ARTICLEPANEL_BACKWARD = 80;
	
	public static final int XHTML_ITALIC = 81;
	public static final int XHTML_BOLD = 82;
	public static final int XHTML_UNDERLINE = 83;
	
	public static final int ADD_ARRAYEDITOR = 84;
	
	/**
	 * The _MAC variants get their own defaults, based on F7 and F13, next to the F11 and F9 ones
	 * of their counterparts.
	 */
	public static final int TRAVERSE_ARCHIVE_FORWARD_MAC = 85;
	public static final int TRAVERSE_ARCHIVE_BACKWARD_MAC = 86;
	
	public static final int TRAVERSE_ARTICLEPANEL_FORWARD_MAC = 87;
	public static final int TRAVERSE_ARTICLEPANEL_BACKWARD_MAC = 88;
	
	public static final int CLOSE_ALL_EDTIORS = 90;
	
	public static final int PUBLISH_NOW_ARTICLE_PLUGIN = 91;
	public static final int UPDATE_SAVE_ARTICLE_PLUGIN = 92;
	
	public static final int EXPAND_COLLAPSE_MAINFRAME = 93;

	public static final int XHTML_PARAGRAPH = 100;
	public static final int XHTML_H1 = 101;
	public static final int XHTML_H2 = 102;
	public static final int XHTML_H3 = 103;
	public static final int XHTML_H4 = 104;
	public static final int XHTML_H5 = 105;
	public static final int XHTML_H6 = 106;
	/**
	 * USERDEFINED_0 to 9 (1000 to 1009) and DISTRIBUTED_0 to 9 (2000 to 2009) sit in separate
	 * thousand ranges. By default they take the Util.getCtrlModifier() mask plus Shift, with a
	 * digit or with F1 to F10 respectively.
	 */
	public static final int USERDEFINED_0 = 1000;
	public static final int USERDEFINED_1 = 1001;
	public static final int USERDEFINED_2 = 1002;
	public static final int USERDEFINED_3 = 1003;
	public static final int USERDEFINED_4 = 1004;
	public static final int USERDEFINED_5 = 1005;
	public static final int USERDEFINED_6 = 1006;
	public static final int USERDEFINED_7 = 1007;
	public static final int USERDEFINED_8 = 1008;
	public static final int USERDEFINED_9 = 1009;
	public static final int DISTRIBUTED_0 = 2000;
	public static final int DISTRIBUTED_1 = 2001;
	public static final int DISTRIBUTED_2 = 2002;
	public static final int DISTRIBUTED_3 = 2003;
	public static final int DISTRIBUTED_4 = 2004;
	public static final int DISTRIBUTED_5 = 2005;
	public static final int DISTRIBUTED_6 = 2006;
	public static final int DISTRIBUTED_7 = 2007;
	public static final int DISTRIBUTED_8 = 2008;
	public static final int DISTRIBUTED_9 = 2009;

	
	
	
	/**
	 * Returns the stroke stored for the id in the implementation's map, or null for an id with no
	 * entry.
	 */
	public KeyStroke getKeyStroke(int shortkey); 
	
	public void addShortKeyListener(ShortKeyListener l);
	
	/**
	 * Takes id-to-stroke pairs. The implementation stores them as overrides, fires one change
	 * event per id and writes the overrides to its file.
	 */
	public void updateShortKeys(HashMap changedKeys);
	
	/**
	 * Drops every override and restores the default bindings, notifying listeners for each id that
	 * had been overridden.
	 */
	public void resetShortKeys();
	
	/**
	 * True when any id currently maps to a stroke equal to ks.
	 */
	public boolean containsKeystroke(KeyStroke ks);
}
