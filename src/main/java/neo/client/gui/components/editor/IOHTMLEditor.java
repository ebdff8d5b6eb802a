/*
 * Provides a rich-text field editor on a JTextPane that keeps a per-field lock with a server,
 * reports the style at the caret to listeners, and handles clipboard, drag-and-drop, shortcut keys
 * and undo. Every document change goes through the DocumentListener callbacks, which ask the
 * Lockable for the field lock once; setText raises lockRequestSent so text loaded by code does not
 * trigger a request. Key and mouse listeners call styleChanged and the kit's caret check after the
 * caret moves. Setting an editor kit replaces the document, so the document and undo listeners are
 * attached again after every kit change.
 */
package neo.client.gui.components.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultFocusManager;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.html.HTML;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import neo.client.action.InsertStringAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ECSRightclicker;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.Undoable;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.gui.taskContainer.InsertInlineHtmlInterface;
import neo.client.gui.taskContainer.RelatedObjectController;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.client.managers.CharacterConversionManager;
import neo.client.wordintegration.ArticleInWordAction;
import neo.client.wordintegration.WordUtility;
import neo.client.xml.XMLParserUtil;
import neo.util.xml.EntityConverter;

import org.apache.log4j.Category;

/**
 * Lock state is held in lock as NO_LOCK, MY_LOCK or LOCK_BY_OTHER; edits by the user move it to
 * MY_LOCK through sendLockToServer, while lockField, unlockField and setLockStatus set it from
 * outside.
 */
public class IOHTMLEditor extends JTextPane
									implements 	DocumentListener,
												DnDable,
												java.awt.datatransfer.ClipboardOwner,
												CutAndPastable,
												InsertInlineHtmlInterface,
												Cleaner,
												RightClickAble,
												Undoable {
	private static Category logger = Category.getInstance(IOHTMLEditor.class);
	
	/**
	 * Receivers of the DocumentStyleEvent built by styleChanged; only non-null listeners are
	 * added.
	 */
	private ArrayList documentStateListeners;
	private Lockable lockable;
	private RelatedObjectController relatedObjectController;

	/**
	 * The active kit; styledKit is kept separately so switchEditorKit can return to it, and
	 * insertDropObject only accepts drops while kit is styledKit.
	 */
	IOEditorKitInterface kit;
	private IOStyledEditorKit styledKit;

	private String fieldName;
	private String key;
	private int lock = 0;
	/**
	 * True while a lock request is running or while setText loads text, so document events in that
	 * window do not send another lock request.
	 */
	private boolean lockRequestSent;

	private Color COLOR_LOCKED = Color.red;
	private Color COLOR_NORMAL = Color.black;
	private Color COLOR_MYLOCK = Color.green;
	private final int NO_LOCK = 0;
	private final int MY_LOCK = 1;
	private final int LOCK_BY_OTHER = 2;
	private IOHTMLEditor thisEditor;
	
	/**
	 * Shortcuts registered under group 5 by addBreakParagraphShortkeys; cleanUp removes the same
	 * list from the same group.
	 */
	private ArrayList keys;
	
	private UndoManager undoManager;
	private FieldEditor fieldEditor;
	private UndoAction undoAction;
	private RedoAction redoAction;
	/**
	 * Minimum height in rows for getPreferredSize, counted at 16 pixels per row.
	 */
	private int minimumRows = 1;

	/**
	 * Shared by all editors; each constructor also puts the "amp" entry into this same static map.
	 */
	private static Map characterMap = EntityConverter.createCharacterMap(
		CharacterConversionManager.getInstance().getDTDString());

	
	
	/**
	 * The undo manager and both actions are created first because the undoable-edit listener and
	 * the shortcut keys attached later use them.
	 */
	public IOHTMLEditor(Lockable lockable, RelatedObjectController controller, String newKey, String field, FieldEditor editor ) {
		undoManager = new UndoManager();
		fieldEditor = editor;
		redoAction = new RedoAction(this);
		undoAction = new UndoAction(this);

		this.lockable = lockable;
		fieldName = field;
		key = newKey;
		relatedObjectController = controller;
		setSelectionColor(AbstractManagerFactory.getDefaultGUIManager().getColor(22));
		setSelectedTextColor(Color.white);
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		setMargin(new Insets(5, 5, 5, 5));
		lock = NO_LOCK;
		lockRequestSent = false;
		
		// setEditorKit gives the pane a new document, so the document and undo listeners can only
		// be attached after this point.
		styledKit = new IOStyledEditorKit(this);
		kit = styledKit;
		setEditorKit((javax.swing.text.EditorKit)kit);
		setFontProperties();
		
		getDocument().addDocumentListener(this);
		getDocument().addUndoableEditListener(new MyUndoableEditListener());
		documentStateListeners = new ArrayList();

		// Only plain navigation, Delete and Backspace releases (no Ctrl or Shift) re-read the
		// style; Up, PageUp, Home and Left check the caret backwards, Down, PageDown, End, Right
		// and Backspace forwards, and Delete goes to checkDelete instead of a caret check.
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (!e.isControlDown() && !e.isShiftDown()) {
					if (e.getKeyCode()==e.VK_UP || e.getKeyCode()==e.VK_DOWN || e.getKeyCode()==e.VK_LEFT || e.getKeyCode()==e.VK_RIGHT || e.getKeyCode()==e.VK_PAGE_UP || e.getKeyCode()==e.VK_PAGE_DOWN || e.getKeyCode()==e.VK_END || e.getKeyCode()==e.VK_HOME || e.getKeyCode()==e.VK_DELETE || e.getKeyCode()==e.VK_BACK_SPACE) {
						styleChanged();
						if (e.getKeyCode()==e.VK_UP || e.getKeyCode()==e.VK_PAGE_UP || e.getKeyCode()==e.VK_HOME || e.getKeyCode()==e.VK_LEFT) {
							kit.checkCaret(false);
						} else if (e.getKeyCode()==e.VK_DOWN || e.getKeyCode()==e.VK_PAGE_DOWN || e.getKeyCode()==e.VK_END || e.getKeyCode()==e.VK_BACK_SPACE || e.getKeyCode()==e.VK_RIGHT) {
							kit.checkCaret(true);
						} else if (e.getKeyCode()==e.VK_DELETE) {
							checkDelete();
						}
					}
				}	
			}
			// A red selection is cleared by the next key press, which is swallowed; the selection
			// colour is restored and the selection collapses to the caret.
			public void keyPressed(KeyEvent e) {
				if (getSelectionColor().equals(Color.red)) {
					e.consume();
					setSelectionColor(AbstractManagerFactory.getDefaultGUIManager().getColor(22));
					select(getCaretPosition(), getCaretPosition());
				}
			}
		});
		
		final IOHTMLEditor ed2 = this;
		addMouseListener(new MouseAdapter() {
			// Same handling as keyPressed: the first press on a red selection only clears it and
			// is consumed.
			public void mousePressed(MouseEvent e) {
				if (getSelectionColor().equals(Color.red)) {
					e.consume();
					setSelectionColor(AbstractManagerFactory.getDefaultGUIManager().getColor(22));
					select(getCaretPosition(), getCaretPosition());
				}
			}

			// After a click the toolbar state is refreshed and the caret is checked forwards.
			public void mouseClicked(MouseEvent e) {
				styleChanged();
				kit.checkCaret(true);
			}
		});

		new ECSRightclicker(this);
		// Failures to register drag-and-drop are not fatal; the stack trace is printed only when
		// debug logging is on.
		try {
			new IODnD(this, false, true, null);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				e.printStackTrace();
			}
		}

		thisEditor = this;
		Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());

		// Clipboard keys are unbound before the shortcut keys are added.
		disableStandardCutandpaste();
		addBreakParagraphShortkeys();
		characterMap.put("amp", "38");
	}

	/**
	 * Applies a style named "myDefault", based on the default style with the font family set to
	 * Arial, to the paragraphs and replaces their existing attributes.
	 */
	private void setFontProperties() {
		StyleContext myContext = StyleContext.getDefaultStyleContext();
		Style defaultStyle = myContext.getStyle(StyleContext.DEFAULT_STYLE);
		Style myStyle = addStyle("myDefault", defaultStyle);
		StyleConstants.setFontFamily(myStyle, "Arial");
		setParagraphAttributes(myStyle, true);
	}

	private Point selectAndGetPoint(MouseEvent e) {
		Point p = e.getPoint();
		p.y -= getVisibleRect().y;
		return p;
	}

	/**
	 * Returns new fixed insets on every call, 2 pixels top and bottom and 5 left and right, no
	 * matter what border or margin is set.
	 */
	public Insets getInsets() {
		return new Insets(2,5,2,5);
	}

	public String getKey() {
		return key;
	}

	public HashMap getEditorKitActions() {
		return kit.getActionHash();
	}

	public boolean isCutable() {
		return true;
	}

	public boolean isPasteable() {
		return true;
	}

	/**
	 * Copies the selection, then deletes it; with no selection the replacement inserts nothing.
	 */
	public void cutObject() {
		copyObject();
		replaceSelection("");
	}

	/**
	 * Tries the IOObject flavor first and inserts an image or link inline, ignoring any failure;
	 * the string flavor is then tried as well, so content offering both flavors is inserted twice,
	 * and the editor beeps only when the string flavor fails.
	 */
	public void pasteObject() {
		Clipboard clipboard = getToolkit().getSystemClipboard();
		Transferable content = clipboard.getContents(this);

		// check for LightObject first
		try {
		  	IOObject obj = (IOObject) content.getTransferData(new DataFlavor(IOObject.class, ""));

			if (obj instanceof LightImage) {
				styledKit.insertInlineImage((LightImage)obj);
			} else if (obj instanceof LightLink) {
				styledKit.insertInlineLink((LightLink)obj);
			}
		} catch (Exception ex) {}

		try {
		  	String dstData = (String) content.getTransferData(DataFlavor.stringFlavor);
			dstData = StringUtil.parsePastedString(dstData);
			replaceSelection(dstData);
		} catch (Exception e) {
			getToolkit().beep();
		}
	}

	public void copyObject() {
		copy();
	}

	/**
	 * Returns the kit's processed form of the raw document text; switchEditorKit carries text
	 * across kits by passing this value to setText.
	 */
	public String getText() {
		String text = kit.parseString(super.getText());
		return text;
	}

	public void setFieldName(String field) {
		if (field != null) {
			fieldName = field;
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Makes the field read-only and records it as locked by another user; unlockField reverses
	 * both.
	 */
	public void lockField() {
		setEditable(false);
		lock = LOCK_BY_OTHER;
	}

	public void unlockField() {
		setEditable(true);
		lock = NO_LOCK;
	}

	public boolean hasLock() {
		if (lock == MY_LOCK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Walks every element in document order, keeping the latest H1–H6 tag in previous, and pushes
	 * each leaf that spans the caret. When such a leaf follows a heading tag, heading becomes true
	 * and the level stays fixed, because the tag branch only runs while heading is false.
	 */
	final void styleChanged() {
		int index = getCaretPosition();
		javax.swing.text.ElementIterator it = new javax.swing.text.ElementIterator(getDocument());
		javax.swing.text.Element e;
		Stack s = new Stack();

		HTML.Tag previous = null;
		boolean bold = false;
		boolean italic = false;
		int fontSize = -1;
		boolean heading = false;
		int headingLevel = -1;

		while ((e=it.next()) != null) {
			AttributeSet a = e.getAttributes();
			Object type = a.getAttribute(StyleConstants.NameAttribute);

			if ((type instanceof HTML.Tag) && !heading  && (type != HTML.Tag.CONTENT)) {
				if (type == HTML.Tag.H1) {
					previous = HTML.Tag.H1;
					headingLevel = 1;
				} else if (type == HTML.Tag.H2) {
					previous = HTML.Tag.H2;
					headingLevel = 2;
				} else if (type == HTML.Tag.H3) {
					previous = HTML.Tag.H3;
					headingLevel = 3;
				} else if (type == HTML.Tag.H4) {
					previous = HTML.Tag.H4;
					headingLevel = 4;
				} else if (type == HTML.Tag.H5) {
					previous = HTML.Tag.H5;
					headingLevel = 5;
				} else if (type == HTML.Tag.H6) {
					previous = HTML.Tag.H6;
					headingLevel = 6;
				} else {
					previous = null;
					if (!heading) {
						headingLevel = -1;
					}
				}
			}
			// Both offsets are inclusive, so a caret on a boundary matches both neighbours: with
			// leaves [0,5) and [5,9) and the caret at 5, both are pushed and the later one is
			// popped first.
			if (e.getStartOffset() <= index && e.getEndOffset() >= index) {
				if (e.isLeaf()) {
					s.push(a);
					if (previous != null) {
						heading = true;
					}
				}
			}
		}

		// check only if we are not within a H-tag
		if (!heading) {
			// Popping starts with the last matching leaf, and the first value found for bold,
			// italic and font size wins; inside a heading none are read, so fontSize stays -1.
			while (s.size() > 0) {
				AttributeSet a = (AttributeSet)s.pop();

				if (!bold && StyleConstants.isBold(a)) {
					bold = true;
				}
				if (!italic && StyleConstants.isItalic(a)) {
					italic = true;
				}
				if (fontSize < 0 && StyleConstants.getFontSize(a) > 0) {
					fontSize = StyleConstants.getFontSize(a);
					fontSize = kit.convertFontSizeToHTML(fontSize);
				}
			}
		}
		
		// headingLevel is -1 when the caret is not in a heading; fontSize is -1 when no positive
		// size was found or the caret is in a heading.
		DocumentStyleEvent e2 = new DocumentStyleEvent(this, bold, italic, fontSize, heading, headingLevel);
		Iterator i = documentStateListeners.iterator();
		while (i.hasNext()) {
			((DocumentStateListener)i.next()).documentStyleChanged(e2);
		}
	}

	public void addDocumentStateListener(DocumentStateListener doc) {
		if (doc != null) {
			documentStateListeners.add(doc);
		}
	}

	/**
	 * From the HTML kit it returns to styledKit; otherwise it sets the current styled kit again.
	 * In both cases the text goes through getText and setText, which also clears the undo history,
	 * and the listeners are attached to the new document.
	 */
	public void switchEditorKit() {
		if (kit instanceof IOHTMLEditorKit) {
			String tmp = getText();
			kit = styledKit;
			setEditorKit((EditorKit)kit);
			setText(tmp);
			getDocument().addDocumentListener(this);
			getDocument().addUndoableEditListener(new MyUndoableEditListener());
		} else if (kit instanceof IOStyledEditorKit) {
			String tmp = getText();
			setEditorKit((EditorKit)kit);
			setText(tmp);
			getDocument().addDocumentListener(this);
			getDocument().addUndoableEditListener(new MyUndoableEditListener());
		}
	}

	public void removeDocumentStateListener(DocumentStateListener doc) {
		if (doc != null) {
			documentStateListeners.remove(doc);
		}
	}

	/**
	 * Attribute changes, removals and inserts all ask for the lock, but only while it is not held
	 * and no request is already running.
	 */
	public void changedUpdate(DocumentEvent de) {
		if (lock != MY_LOCK && !lockRequestSent) {
			sendLockToServer();
		}
	}

	public void removeUpdate(DocumentEvent de) {
		if (lock != MY_LOCK && !lockRequestSent) {
			sendLockToServer();
		}
	}

	public void insertUpdate(DocumentEvent de) {
		if (lock != MY_LOCK && !lockRequestSent) {
			sendLockToServer();
		}
	}

	/**
	 * The flag is raised before the call so document events during the request do not send a
	 * second one. On failure lock is left unchanged, an error dialog is shown and the flag is
	 * cleared, so the next edit tries again.
	 */
	private void sendLockToServer() {
		lockRequestSent = true;
		try {
			lockable.lockField(key);
			setMY_LOCK();
			lockRequestSent = false;
		} catch (Exception e) {
			logger.error("error when lockin field", e);
			ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
			lockRequestSent = false;
		}
	}

	protected void setMY_LOCK() {
		lock = MY_LOCK;
	}

	/**
	 * Finds the first element of type TEXTAREA that spans the caret, removes its range plus one
	 * more character, puts a single space at its start and moves the caret there. For an element
	 * from 10 to 14 that removes 5 characters at 10. If the removal fails the walk goes on to
	 * later elements.
	 */
	protected void checkDelete() {
		int index = getCaretPosition();
		ElementIterator it = new ElementIterator(getDocument());
		Element element;
		element = null;

		while ((element = it.next()) != null) {
			if (element != null) {
				AttributeSet attrs = element.getAttributes();
				Object type = attrs.getAttribute(StyleConstants.NameAttribute);
				if ((element.getStartOffset() <= index && element.getEndOffset() >= index) && type == HTML.Tag.TEXTAREA) {
					int start = element.getStartOffset();
					int end = element.getEndOffset();
					try {
						getDocument().remove(start, end-start+1);
						element = it.previous();
						getDocument().insertString(start, " ", null);
						setCaretPosition(start);
						return;
					} catch (Exception ex) {	}
				}
			}
		}
	}

	/**
	 * Non-empty input has its ampersands fixed and its entities converted with the shared
	 * character map; null becomes an empty string. Undo history is discarded afterwards, so a load
	 * cannot be undone.
	 */
	public void setText(String t) {
		lockRequestSent = true;
		if (t != null && !t.equalsIgnoreCase("")) {
			t = XMLParserUtil.fixAmpOutsidePreform(t);
			t = EntityConverter.convertEntities(t, characterMap);
		}
		if (t == null) {
			t = "";
		}
		super.setText(parseInputString(t));
		lockRequestSent = false;
		undoManager.discardAllEdits();
	}

	/**
	 * Returns its input unchanged.
	 */
	private String parseInputString(String t) {
		String text;
		text = t;

		return text;
	}

	private String checkIfXMLTagFirst(String text) {
		if (text.trim().indexOf("<html><body><") == 0 && text.trim().indexOf("<html><body><p>") != 0 && !text.equalsIgnoreCase("<html><body></body></html>")) {
			text = "<html><body><p>"+text+"</p></body></html>";
		}

		return text;
	}

	private String replaceXMLImageTag(String text) {
		int index = 0;
		String IMAGESTART = "<IMAGE";
		String NEWIMAGESTART = "<img";
		String dbsource = "dbid=";
		String clientSource = "src=";

		while (true) {
			int indexIMG = text.indexOf(IMAGESTART, index);
			if (indexIMG < 0) {
				break;
			}
			String temp = text.substring(0, indexIMG);
			int sourceTAG = text.indexOf(dbsource, indexIMG);
			int indexENDTAG = text.indexOf(">", indexIMG);
			int indexSLASH = text.indexOf("/", indexIMG);
			int cutIndex;
			if (indexSLASH < indexENDTAG) {
				cutIndex = indexSLASH;
			} else {
				cutIndex = indexENDTAG;
			}
			temp = temp + NEWIMAGESTART + text.substring(indexIMG + IMAGESTART.length(), sourceTAG);
			temp = temp + clientSource;
			temp = temp + text.substring(sourceTAG + 1 +clientSource.length(), cutIndex);
			temp = temp+text.substring(indexENDTAG, text.length());
			text = temp;
		}
		return text;
	}

	private String searchAndReplace(String org, String search, String replace) {
		while (true) {
			int index = org.indexOf(search);
			if (index < 0 || index >= org.length() || org.length() <=0) {
				break;		
			}
			String temp = org.substring(0, index);
			int length = index + search.length();
			temp = temp + replace;
			temp = temp + org.substring(length, org.length());
			org = temp;
		}
		return org;	
	}
	
	/**
	 * The editor is only a drop target; it never offers anything to drag.
	 */
	public boolean isObjectDragable() {
		return false;
	}

	public Object getDragObject() {
		return null;
	}

	public void removeDragObject() {
	}

	/**
	 * Drops are accepted only under the styled kit: images go in as inline images, while links,
	 * articles and media go in as inline objects carrying their id, a type name and their display
	 * text. Returning false tells the caller the drop was not handled.
	 */
	public boolean insertDropObject(Object o, DropTargetDropEvent e) {
		if (kit == styledKit) {
			if (o instanceof LightImage) {
				styledKit.insertInlineImage((LightImage)o, e);
				return true;
			} else if (o instanceof LightLink) {
				LightLink ll = (LightLink)o;
				styledKit.insertInlineObject(e, String.valueOf(ll.getId()), "elink", ll.getLinkText());
				return true;
			} else if (o instanceof LightArticle) {
				LightArticle la = (LightArticle)o;
				styledKit.insertInlineObject(e, String.valueOf(((LightArticle)o).getId()), "article", la.getTitle());
				return true;
			} else if (o instanceof LightMedia) {
				LightMedia lm = (LightMedia)o;
				styledKit.insertInlineObject(e, String.valueOf(lm.getId()), "media", lm.getName());
				return true;
			}
		}

		return false;
	}

	public int getLockStatus() {
		return lock;
	}

	/**
	 * READ_ONLY only turns off editing and keeps the lock value; any code other than the three
	 * handled ones unlocks the field.
	 */
	public void setLockStatus(int lockstatus, String owner) {
		if (lockstatus == MY_LOCK) {
			setMY_LOCK();
		} else if (lockstatus == LOCK_BY_OTHER) {
			lockField();
		} else if (lockstatus == Lockable.READ_ONLY) {
			setEditable(false);
		} else {
			unlockField();
		}
	}

	public void lostOwnership(java.awt.datatransfer.Clipboard c, java.awt.datatransfer.Transferable t) {
	}

	/**
	 * Inserts the given string as is, replacing the current selection.
	 */
	public void insertInlineLink(String aLink){
		replaceSelection(aLink);
	}

	private void addCutnpasteShortKeys() {
	}

	// Replace the standard clipboard actions with no-ops and unbind their keys
	private void disableStandardCutandpaste() {
		ActionMap am = getActionMap();
		InputMap im = getInputMap();
		am.put(DefaultEditorKit.copyAction, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Util.getCtrlModifier()), "");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Util.getCtrlModifier()), "");
		am.put(DefaultEditorKit.pasteAction, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Util.getCtrlModifier()), "");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK), "");
		am.put(DefaultEditorKit.cutAction, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Util.getCtrlModifier()), "");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK), "");
	}

	/**
	 * Registers four shortcuts in group 5: insert paragraph, insert line break, undo and redo. The
	 * list is kept in keys so cleanUp can remove exactly these.
	 */
	private void addBreakParagraphShortkeys() {
		ResourceBundle bundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
		ShortKey sParagraph = new ShortKey(new InsertStringAction(this, "\n<p></p>", 4), true, false, this, 1, bundle.getString("shortkey.insert.paragraph.description"), KeyEvent.VK_J);
		ShortKey sBreak = new ShortKey(new InsertStringAction(this, "<br/>\n"), true, false, this, 1, bundle.getString("shortkey.insert.break.description"), KeyEvent.VK_I);
		ShortKey sUndo = new ShortKey(undoAction, false, false, this, 1, bundle.getString("shortkey.undoedit.description"), KeyEvent.VK_L);
		ShortKey sRedo = new ShortKey(redoAction, false, false, this, 1, bundle.getString("shortkey.redoedit.description"), KeyEvent.VK_M);
		keys = new ArrayList();
		keys.add(sParagraph);
		keys.add(sBreak);
		keys.add(sUndo);
		keys.add(sRedo);
		new ShortKeyHelper(5, keys);
	}

	/**
	 * Must be called when the editor is discarded, or its shortcuts stay registered in group 5.
	 */
	public void cleanUp() {
		AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5, keys);
	}

	/**
	 * Goes through the same action as the shortcut so the undo and redo states are refreshed as
	 * well.
	 */
	public void undo() {
		undoAction.actionPerformed(null);
	}

	public void redo() {
		redoAction.actionPerformed(null);
	}

	/**
	 * Needs the selected task component to be a TaskInterface whose editor object is an IOArticle;
	 * that cast is outside the try. The Word action is added only when Word can be opened, and any
	 * error there returns an empty list.
	 */
	public java.util.ArrayList getPopupActions() {
		java.util.ResourceBundle bundle = neo.client.bundle.ECSResourceBundle.getECSBundle("ActionBundle");
		lockable.hasLock(key);
			java.util.ArrayList actions = new java.util.ArrayList();
			IOArticle ar = (IOArticle) ((TaskInterface)TaskContainer.getInstance().getSelectedComponent()).getEditorObject();
			try {
				if (WordUtility.canOpenWord()) {
					
					actions.add(new ArticleInWordAction(fieldEditor, lockable, ArticleTypeManagerImpl.getInstance().getArticleType(ar.getArticleType()), bundle.getString("msword.open")));
				}
			} catch (Exception ex) {}
			return actions;
	}

	/**
	 * Values of 1 or less are ignored, so the minimum stays at least 1 row.
	 */
	public void setMinimumRows(int numberOfRows) {
		if (numberOfRows > 1) {
			minimumRows = numberOfRows;
		}
	}

	/**
	 * With minimumRows 3 the threshold is 48, so a preferred height of 30 becomes 52; heights of
	 * 48 or more are kept.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (d.height < minimumRows *16) {
			d.height = (minimumRows *16) + 4;
		}
		
		return d;
	}

	/**
	 * Records every undoable edit in the shared undo manager and refreshes both action states.
	 */
	protected class MyUndoableEditListener implements UndoableEditListener {
		public void undoableEditHappened(UndoableEditEvent e) {
		//Remember the edit and update the undo/redo state.
			undoManager.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

	/**
	 * An empty undo history is a no-op, since CannotUndoException is ignored; the redo state is
	 * refreshed because an undo makes redo possible.
	 */
	private static class UndoAction extends AbstractAction {
		private final IOHTMLEditor editor;

		public UndoAction(IOHTMLEditor editor) {
			super("undo");
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				editor.undoManager.undo();
			} catch (CannotUndoException ex) {
			}
			updateUndoState();
			editor.redoAction.updateRedoState();
		}

		public void updateUndoState() {
		}
	}

	/**
	 * An empty redo history is a no-op, since CannotRedoException is ignored; the undo state is
	 * refreshed after each redo.
	 */
	private static class RedoAction extends AbstractAction {
		private final IOHTMLEditor editor;
		public RedoAction(IOHTMLEditor editor) {
			super("redo");
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				editor.undoManager.redo();
			} catch (CannotRedoException ex) {
			}
			updateRedoState();
			editor.undoAction.updateUndoState();
		}

		public void updateRedoState() {
		}
	}
}
