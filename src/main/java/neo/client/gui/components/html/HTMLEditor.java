/*
 * Provides a Swing text pane that edits HTML plus a configurable set of extra XML tags, using a
 * MutableHTMLDocument produced by a CustomHTMLEditorKit. The constructor builds the entity map and
 * DTD, derives the permitted tag sets from a map, and then calls initialize, which wires key
 * bindings, caret, focus, drag-and-drop and undo listeners. setText rebuilds the document and runs
 * the text through HTMLSetTextParser; when the kit cannot read it, the text is wrapped in a
 * preform element and read again. getText passes the pane's HTML through HTMLGetTextParser. Typing
 * runs are grouped into CompoundEdits and fed to a single UndoManager, and copy/paste keep a
 * static HTML snapshot that paste uses while the class-wide ownership flag is set. setEditorMenu
 * must be called before the pane gains focus, because the focus listeners call the menu without a
 * null check.
 */
package neo.client.gui.components.html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.Undoable;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.InputListener;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.html.HTML;
import neo.client.gui.html.HTMLDocument;
import neo.client.gui.html.StyleSheet;
import neo.client.gui.html.parser.HTMLGetTextParser;
import neo.client.gui.html.parser.HTMLSetTextParser;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.IconManager;
import neo.client.util.FifoList;
import neo.client.xml.XMLParserUtil;
import neo.util.Reflector;
import neo.util.xml.EntityConverter;

import org.apache.log4j.Category;

import sun.awt.AppContext;

/**
 * HTML editor pane.
 * Contains and manages document listeners for undo and text manipulation.
 */
public class HTMLEditor extends JTextPane implements RightClickAble, DnDable, Undoable
{
	/**
	 * Shared log4j category. The debug output in getText and copy is built only when debug is
	 * enabled, so large HTML strings are not concatenated otherwise.
	 */
	static Category logger = Category.getInstance(HTMLEditor.class);
	public static final String APP_NAME = "";
	/** The default bundle */
	private static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
	/**
	 * initialize reads this once to choose between the applet popup and the basic popup. The
	 * focus-lost listener reads it on every event, so in applet mode the menu stays enabled when
	 * focus leaves.
	 */
	boolean isApplet = false;
	/** The style sheet */
	protected StyleSheet m_context;
	/** The HTML document */
	protected MutableHTMLDocument m_doc;
	/** The HTML editor kit */
	protected CustomHTMLEditorKit	m_kit;
	/** true if the text changed */
	protected boolean m_textChanged = false;
	/**
	 * Assigned only through setEditorMenu. The focus listeners, cleanUp and setEditable (while
	 * focused) all dereference it without a null check.
	 */
	HTMLEditorMenu eMenu;
	/** The font name */
	protected String		m_fontName = "";
	/** The font size */
	protected int m_fontSize = 0;
	/** Skip the update */
	protected boolean m_skipUpdate;
	/** The start indicator */
	protected int		m_xStart = -1;
	/** The finish indicator */
	protected int		m_xFinish = -1;
	/** The color menu */
	protected ColorMenu	m_foreground;
	/** The undo handler */
	private Undoer	undoer;
	/**
	 * Created lazily by the first fireDocumentReplacedEvent call or by
	 * addDocumentReplacedListener. cleanUp clears it.
	 */
	private ArrayList docReplacedListeners;
	/**
	 * When true, getPreferredSize ignores the content and returns a fixed narrow size. Every focus
	 * gain resets it to false.
	 */
	boolean isEmpty = false;
	/**
	 * Static, so it is shared by all editors. copy sets it, and while it is true paste inserts the
	 * stored HTML snapshot instead of reading the clipboard. ClipboardObs clears it when another
	 * owner takes the clipboard, and putOnClipboard sets it from its argument.
	 */
	private static boolean ownsClipBoard = false;
	/**
	 * Created before setSupportedTags runs, because each XML tag found in the tag map is
	 * registered through it with the kit.
	 */
	private XMLTagHelper xmlTagHelper;
	/** The styles */
	protected JComboBox	m_cbStyles;

	public static HTML.Tag[] STYLES =
		{
			HTML.Tag.P,
			HTML.Tag.BLOCKQUOTE,
			HTML.Tag.CENTER,
			HTML.Tag.CITE,
			HTML.Tag.CODE,
			HTML.Tag.H1,
			HTML.Tag.H2,
			HTML.Tag.H3,
			HTML.Tag.H4,
			HTML.Tag.H5,
			HTML.Tag.H6,
			HTML.Tag.PRE
			};
	/** The undo manager */
	protected UndoManager	m_undo = new UndoManager();
	/** The undo action */
	protected Action		m_undoAction;
	/** The redo action */
	protected Action		m_redoAction;
	/** The font names */
	protected String[]		m_fontNames;
	/** The font sizes */
	protected String[]		m_fontSizes;
	/** The find dialog */
	protected SearchReplaceDialog	m_findDialog;
	private Collection noconsum;
	private HTMLSetTextParser setText_Parser;
	private HTMLGetTextParser getText_parser;
	/**
	 * A single reusable event that also listens to caret changes, the mouse and the keyboard. It
	 * is attached to each caret passed to setCaret, so fire runs on every caret move and can widen
	 * selections to whole table cells.
	 */
	private transient MutableCaretEvent caretEvent;
	/**
	 * Created lazily by getPreformMap. It is filled and read outside this class.
	 */
	private HashMap preformMap;
	private String fieldKey;

	private Lockable lockable;
	private FieldEditor fieldEditor;
	private EditorPopup ep;
	private JFrame parentFrame;
	private Loader loader;
	private int minimumRowCount = 1;
	/**
	 * Passed as the owner on every clipboard write, so that losing ownership clears ownsClipBoard.
	 */
	private static ClipboardOwner defaultClipboardOwner = new ClipboardObs ();
	/**
	 * Key under which a private per-AppContext clipboard is stored when system clipboard access is
	 * denied.
	 */
	private static Object SandboxClipboardKey = new Object ();
	/**
	 * Starts true. It becomes false permanently after the first failed permission check, so the
	 * security check is not repeated.
	 */
	private boolean canAccessSystemClipboard = true;
	/**
	 * Version passed to InsertImageAction for images that are dropped or pasted from outside this
	 * editor. Internal moves keep the image's own temporary version instead.
	 */
	private String initInlineVersion;

	private String dtd;
	/**
	 * Maps entity names to character codes, built from the DTD. paste uses it to convert entities
	 * in pasted text and in the copied snapshot.
	 */
	private Map characterMap;
	private boolean stripSingleParagraph = false;
	private boolean acceptWellformedXML = false;
	/**
	 * Comma-separated list of integers, parsed lazily by getUnicodeCharacters.
	 */
	String unicodeCharacters;
	int[] unicodCharArray;
	public static FifoList lastUsedUnicodeChars = new FifoList(20);
	private String xmlParser;

	/**
	 * Constructor HTMLEditor.
	 */
	public HTMLEditor(IconManager iconManager, Loader loader, JFrame parent)
	{
		// Passing a null tag map makes setSupportedTags take the full SupportedHTMLTags list. No
		// XML tags are defined, and the DTD and Unicode list are empty.
		this(null, iconManager, loader, parent, APP_NAME, "","");
	}

	public HTMLEditor(
		Map _allowedTags,
		IconManager iconManager,
		Loader loader,
		JFrame parent,
		String rawDtd,
		String unicodeChars,
		String initialInlineVersion)
	{
		// Defaults to non-applet mode and to the Xerces SAX parser class name.
		this(
			_allowedTags,
			iconManager,
			loader,
			parent,
			false,"org.apache.xerces.parsers.SAXParser",
			rawDtd,
			unicodeChars,
			initialInlineVersion);

	}

	/**
	 * Constructor HTMLEditor.
	 */
	public HTMLEditor(
		Map _allowedTags,
		IconManager iconManager,
		Loader loader,
		JFrame parent,
		boolean appl,
		String xmlParser,
		String rawDtd,
		String unicodeChars,
		String initialInlineVersion)
	{
		super();
		// Must exist before setSupportedTags, which registers the XML tags with it.
		xmlTagHelper = new XMLTagHelper();
		// Set before initialize, because changeActionClasses loads the undo and redo icons from
		// it.
		this.iconManager = iconManager;
		parentFrame = parent;
		this.isApplet = appl;

		this.xmlParser = xmlParser;

		this.loader = loader;
		this.initInlineVersion = initialInlineVersion;

		// A null DTD is turned into an empty string so that both the entity map and createDTD
		// receive a string.
		if (rawDtd == null)
			rawDtd = "";

		characterMap = EntityConverter.createCharacterMap(rawDtd);
		// Adds the amp entry whatever the DTD declares, so ampersand entities always have a
		// mapping.
		characterMap.put("amp", "38");
		unicodeCharacters = unicodeChars;
		dtd = XMLParserUtil.createDTD(rawDtd);

		// The kit must exist before setSupportedTags, which adds each XML tag's rule to the kit's
		// style sheet. initialize comes last because it installs the kit and creates the first
		// document.
		m_kit = new CustomHTMLEditorKit(xmlTagHelper);
		setSupportedTags(_allowedTags);
		initialize();
	}

	public Loader getLoader(){
		return loader;
	}

	public void setXMLParser(String className){
		xmlParser = className;
	}

	public String getXMLParser(){
		return xmlParser;
	}

	/**
	 * The supported Tags of the Editor
	 */
	private Collection supportedHtmlTags;
	private HashMap supportedXMLTagMap;
	private Collection supportedXMLTags;
	private Collection allSupportedTags;
	private IconManager iconManager;

	/**
	 * Reads the two option keys and removes them from the caller's map, then sorts every remaining
	 * key into ecs_ group switches, known HTML tags or XML tags. For example, {b:"true",
	 * ecs_table:"x", mytag:"color:red", ul:"false"} adds b, adds the table group, registers mytag
	 * with the rule "color:red", and queues ul for removal. Keys are handled in map iteration
	 * order, so ecs_all_html replaces whatever HTML tags earlier keys had added.
	 */
	private void setSupportedTags(Map tags) {
		if (tags != null && tags.containsKey("stripSingleParagraph")) {
			this.stripSingleParagraph =
				Util.getBoolean(tags.get("stripSingleParagraph").toString(), false);
			tags.remove("stripSingleParagraph");
		}
		if (tags != null && tags.containsKey("acceptWellformedXML")) {
			this.acceptWellformedXML =
				Util.getBoolean(tags.get("acceptWellformedXML").toString(), false);
			tags.remove("acceptWellformedXML");
		}
		Collection tmpSupp = SupportedHTMLTags.getInstance().getSupportedHTMLTags();
		supportedHtmlTags = new ArrayList();
		supportedXMLTagMap = new HashMap();
		supportedXMLTags = new ArrayList();
		Collection tmpXml = new ArrayList();
		Collection tagsToRemove = new ArrayList();
		if (tags != null) {
			for (Iterator it = tags.keySet().iterator(); it.hasNext();) {
				String tagName = (String) it.next();
				// Any key whose value is "false", including a group key, is queued and removed
				// after the loop. Removal therefore wins over additions made by other keys,
				// whatever the order.
				if (tags.get(tagName).toString().equalsIgnoreCase("false"))
					tagsToRemove.add(tagName);

				if (tagName.startsWith("ecs_")) {
					if (tagName.equalsIgnoreCase("ecs_all_html"))
						this.supportedHtmlTags = tmpSupp;
					else if (tagName.equalsIgnoreCase("ecs_common_style"))
						addTags(Utils.STYLE_ELEMENTS, supportedHtmlTags);
					else if (tagName.equalsIgnoreCase("ecs_extended_style"))
						addTags(Utils.STYLE_ELEMENTS_EXTENDED, supportedHtmlTags);
					else if (tagName.equalsIgnoreCase("ecs_table_list")) {
						String tmp[] = { "table", "th", "td", "tr", "ol", "ul", "li" };
						addTags(tmp, supportedHtmlTags);
					} else if (tagName.equalsIgnoreCase("ecs_list"))
						addTags(Utils.LI_ELEMENT, supportedHtmlTags);

					else if (tagName.equalsIgnoreCase("ecs_table"))
						addTags(Utils.TAB_ELEMENT, supportedHtmlTags);

					else if (tagName.equalsIgnoreCase("ecs_header"))
						addTags(Utils.HEADER_ELEMENTS, supportedHtmlTags);
				} else if (tmpSupp.contains(tagName.toLowerCase())) {
					// A known HTML tag is added only when its value is not "false".
					if (!tags.get(tagName).toString().equalsIgnoreCase("false"))
						supportedHtmlTags.add(tagName);
				}
				// XML Tag
				else {
					// Any key that is neither a group switch nor a known HTML tag becomes an XML
					// tag. Its value is used as a CSS rule in the kit's style sheet, and its
					// lowercased name maps to that value.
					this.supportedXMLTags.add(tagName);
					String rule = (String) tags.get(tagName);
					if (rule == null)
						rule = "";

					xmlTagHelper.addXmlTag(m_kit, tagName, rule);

					m_kit.getStyleSheet().addRule(rule);
					tmpXml.add(tagName.toLowerCase());
					supportedXMLTagMap.put(tagName.toLowerCase(), tags.get(tagName));
				}
			}

			// Removing table drops the whole table group. ul or ol removed alone drops only that
			// tag, but when both are false, each one removes the list-item group.
			for (Iterator remIt = tagsToRemove.iterator(); remIt.hasNext();) {
				String toRem = (String) remIt.next();
				if (toRem.equalsIgnoreCase("table"))
					removeTags(Utils.TAB_ELEMENT, supportedHtmlTags);
				else if (toRem.equalsIgnoreCase("ul") && tagsToRemove.contains("ol"))
					removeTags(Utils.LI_ELEMENT, supportedHtmlTags);
				else if (toRem.equalsIgnoreCase("ol") && tagsToRemove.contains("ul"))
					removeTags(Utils.LI_ELEMENT, supportedHtmlTags);
				else
					supportedHtmlTags.remove(toRem);
			}
		} else
			supportedHtmlTags = tmpSupp;

		// The root tags, the temporary root and p are always allowed, whatever the map says.
		addTags(Utils.ROOT, supportedHtmlTags);
		supportedHtmlTags.add(Utils.TEMP_ROOT);
		supportedHtmlTags.add("p");

		// Table cell tags follow the table tag. If table was removed, td, th and tr are removed
		// even if they were listed explicitly.
		if (supportedHtmlTags.contains("table")) {
			supportedHtmlTags.add("td");
			supportedHtmlTags.add("th");
			supportedHtmlTags.add("tr");
		} else {
			supportedHtmlTags.remove("td");
			supportedHtmlTags.remove("th");
			supportedHtmlTags.remove("tr");
		}
		// li is kept only when at least one list tag remains.
		if (supportedHtmlTags.contains("ul") || supportedHtmlTags.contains("ol")) {
			supportedHtmlTags.add("li");
		} else
			supportedHtmlTags.remove("li");

		// This is the same collection object as supportedHtmlTags, not a copy. addAll therefore
		// also puts the XML tag names into supportedHtmlTags.
		allSupportedTags = supportedHtmlTags;
		allSupportedTags.addAll(tmpXml);
	}

	/**
	 * Adds each name in order. Duplicates are possible because the target is a list.
	 */
	private void addTags(String tags[], Collection coll) {
		for (int i = 0; i < tags.length; i++)
			coll.add(tags[i]);
	}

	/**
	 * remove on a list drops only the first occurrence of each name.
	 */
	private void removeTags(String tags[], Collection coll) {
		for (int i = 0; i < tags.length; i++)
			coll.remove(tags[i]);
	}

	/**
	 * The order matters. The kit is installed before the key bindings, the first document exists
	 * before the popup and drag-and-drop are created, and caretEvent is built before it is
	 * attached to the current caret.
	 */
	private void initialize()
	{
		setSelectedTextColor(Color.white);
		setEditorKit(m_kit);
		this.changeActionClasses(m_kit, this);

		CaretListener lst = new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				// Reports the attributes at the caret to the editor menu on every caret move.
				showAttributes(e.getDot());
			}
		};
		this.addCaretListener(lst);

		setSelectionColor(new Color(0x08246b));
		final JTextPane tp = this;

		FocusListener flst = new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				// Hands this pane to the shared menu so its actions target the focused editor.
				eMenu.installTextPane(tp);
			}

			public void focusLost(FocusEvent e)
			{
				// Remembers the selection when focus leaves. setAttributeSet uses these bounds
				// when a toolbar control holds focus.
				m_xStart = getSelectionStart();
				m_xFinish = getSelectionEnd();
			}
		};
		addFocusListener(flst);

		newDocument();

		if (!isApplet) {
			ep = new neo.client.gui.components.html.BasicEditorPopup(this, parentFrame, iconManager);
		} else {
			ep = new neo.client.gui.components.html.AppletEditorPopup(this, parentFrame, iconManager);
		}
		try {
			// Registers this pane for drag and drop. A failure is only printed, and construction
			// continues without it.
			new IODnD(this, true, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		caretEvent = new MutableCaretEvent(this);
		if (getCaret() != null)
			getCaret().addChangeListener(caretEvent);

		addselectionListener();
		addKeyListener(caretEvent);

		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				isEmpty = false;
				// Menu actions are enabled on focus only when the pane is editable.
				if (isEditable())
					eMenu.setEnabledAll(true);
				else
					eMenu.setEnabledAll(false);
			}

			public void focusLost(FocusEvent e) {
				if (!isApplet && eMenu != null) {
					eMenu.setEnabledAll(false);
				}
			}
		});
		Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());
		addCompoundEditListeners();
		// In applet mode, if an editor already owns the clipboard, its current contents are
		// written back with defaultClipboardOwner as the owner.
		if (isApplet() && ownsClipBoard) {
			getClipboard().setContents(getClipboard().getContents(this), defaultClipboardOwner);
		}
	}

	public void setIsEmpty(boolean empty) {
		this.isEmpty = empty;
	}

	/**
	 * The height floor is 39 times minimumRowCount. With 3 rows, an empty editor reports 20x117,
	 * and a non-empty editor whose content is 80 high reports a height of 117.
	 */
	public Dimension getPreferredSize() {
		if (isEmpty)
			return new Dimension(20, 39 * minimumRowCount);
		else {
			Dimension d = super.getPreferredSize();
			if (minimumRowCount * 39 > d.height)
				d.height = minimumRowCount * 39;
			return d;
		}
	}

	/**
	 * Every call discards the current document, along with its listeners and undo history, and
	 * reads the converted text into a fresh one. When the kit throws, the text is wrapped in
	 * preform and read again, and a warning is queued if that read succeeds. The undo and change
	 * listeners are attached only after reading, so loading text is neither undoable nor counted
	 * as a change.
	 */
	public void setText(String text)
	{
		newDocument();
		try {
			// If the parser throws, the error is logged and the raw text is read instead.
			text = getSetTextParser().getSetTextString(text);
		} catch (Exception e) {
			logger.error("Exception in HTMLEditor setText()", e);
		}
		StringReader reader = new StringReader(text);
		try {
			m_kit.read(reader, m_doc, 0);
		} catch (Exception ex) {
			// Strips only exact lowercase html and body tags before wrapping. Tags with attributes
			// or in upper case stay in the text.
			text = StringUtil.replaceString(text, "<html>", "");
			text = StringUtil.replaceString(text, "<body>", "");
			text = StringUtil.replaceString(text, "</html>", "");
			text = StringUtil.replaceString(text, "</body>", "");
			text = "<preform>" + text + "</preform>";
			newDocument();

			try {
				text = getSetTextParser().getSetTextString(text);
			} catch (Exception e) {
				logger.error("Exception in HTMLEditor setText()", e);
			}
			reader = new StringReader(text);
			try {
				m_kit.read(reader, m_doc, 0);
				Runnable runnable = new Runnable() {
					public void run() {
						String message =
							"<html><body>"
								+ bundle.getString("error.settext.preformwrapped");
						showError(null, message);
					}
				};
				// Deferred to the event queue so the warning dialog opens after the current event
				// has been handled.
				SwingUtilities.invokeLater(runnable);
			} catch (Exception x) {
				logger.error("Error setting text in HTMLEditor.", ex);
			}
		}
		// The new Undoer clears the UndoManager, so the undo history starts empty for the new
		// text.
		addUndoAndDocListeners();
	}

	public void setFieldKey(String key) {
		this.fieldKey = key;
	}

	public String getFieldKey() {
		return this.fieldKey;
	}

	public void addselectionListener()
	{
		// Mouse press, release and drag drive MutableCaretEvent's tracking of drag selections.
		this.addMouseListener(this.caretEvent);
		this.addMouseMotionListener(this.caretEvent);

	}

	/**
	* @see javax.swing.text.JTextComponent#setCaret(Caret)
	*/
	public void setCaret(Caret c) {
		// Every caret installed later also reports to caretEvent, so table-aware selection
		// survives a caret replacement.
		if (c != null)
			c.addChangeListener(this.caretEvent);
		super.setCaret(c);
	}

	/**
	 * Gets the text of the HTMLEditor
	 * @return String the text
	 */
	public String getText()
	{

		// super.getText serializes the document with the kit. The parser then turns that HTML into
		// the stored form.
		String ret = getGetTextParser().getText(super.getText());
		if(logger.isDebugEnabled())logger.debug("HTMLEditor getText()*****************************************\n "+ret);
		return   ret;
	}

	public boolean isObjectDragable() {
		// Only a collapsed caret can start an object drag. The character element at the caret must
		// carry an attribute named refid, in any case.
		if (this.getSelectionEnd() != this.getSelectionStart())
			return false;
		Element el = this.m_doc.getCharacterElement(this.getCaretPosition());
		AttributeSet set = el.getAttributes();
		Enumeration attributeNames = set.getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			Object o = attributeNames.nextElement();
			if (o.toString().equalsIgnoreCase("refid"))
				return true;
		}
		return false;
	}

	/**
	 * Remembers the element for removeDragObject. It builds the image from the refid through
	 * GUIConverter and copies align, caption, alttext and version into its temporary fields. It
	 * returns null when there is no refid or the lookup fails, and internalDrag is set only when
	 * the lookup succeeds. The caret is moved to the element's start.
	 */
	public Object getDragObject() {

		Element el = this.m_doc.getCharacterElement(this.getCaretPosition());
		this.internalDragElement = el;
		AttributeSet set = el.getAttributes();
		Enumeration attributeNames = set.getAttributeNames();
		LightImage im = null;
		String align = "";
		String caption = "";
		String alttext = "";
		String version = "";
		while (attributeNames.hasMoreElements()) {
			Object o = attributeNames.nextElement();
			if (o.toString().equalsIgnoreCase("refid")) {
				try {
					Integer integ = new Integer(set.getAttribute(o).toString());
					im =
						(LightImage) GUIConverter.getInstance().getLight(integ.intValue(), 3, 0, true);
					this.internalDrag = true;

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (o.toString().equalsIgnoreCase("alttext")) {
				alttext = set.getAttribute(o).toString();
			} else if (o.toString().equalsIgnoreCase("align")) {
				align = set.getAttribute(o).toString();
			} else if (o.toString().equalsIgnoreCase("caption")) {
				caption = set.getAttribute(o).toString();
			} else if (o.toString().equalsIgnoreCase("version")) {
				version = set.getAttribute(o).toString();
			}
		}

		if (im != null) {
			im.setTmpAlign(align);
			im.setTmpCaption(caption);
			im.setTmpAlttext(alttext);
			im.setTmpVersion(version);
		}
		this.setCaretPosition(el.getStartOffset());
		return im;
	}

	private boolean internalDrag = false;
	private Element internalDragElement;
	/**
	 * After an internal move, deletes the original image element by placing the caret at its start
	 * and running DeleteAction. Both drag fields are reset in every case so that the next drag
	 * starts clean.
	 */
	public void removeDragObject() {
		if (internalDrag) {
			if (internalDragElement != null && internalDragElement.getName().equalsIgnoreCase("image")) {
				setCaretPosition(internalDragElement.getStartOffset());
				new DeleteAction("", this.m_kit, this, true)
					.handleAction(null);
			}
		}

		internalDragElement = null;
		internalDrag = false;
	}
	/**
	 * Returns false when the pane is not editable or enabled, or when the object's tag is not
	 * allowed. Images go through InsertImageAction with the drop event. An internal move keeps the
	 * image's own version, while an external drop uses initInlineVersion. For links, articles and
	 * media, the caret moves to the drop point before the tag check, and an empty title falls back
	 * to the bundle text. Other object types return true without inserting anything.
	 */
	public boolean insertDropObject(Object obj, DropTargetDropEvent e) {
		if (!(isEditable() && isEnabled()))
			return false;
		if (obj instanceof LightImage) {
			if (!supportedHtmlTags.contains("image"))
				return false;
			LightImage lI = (LightImage) obj;
			m_doc.getCharacterElement(getCaretPosition());
			if (internalDrag)
				new InsertImageAction(lI, this, e, lI.getTmpVersion(), loader)
					.handleAction(null);
			else
				new InsertImageAction(lI, this, e, initInlineVersion, loader)
					.handleAction(null);

		} else if (obj instanceof LightLink) {
			int tmpPos = viewToModel(e.getLocation());
			setCaretPosition(tmpPos);
			if (!supportedHtmlTags.contains("elink"))
				return false;

			LightLink ll = (LightLink) obj;
			String title = ll.getLinkText();
			if (StringUtil.isEmpty(title)) {
				title = bundle.getString("link.insert.linktext");
			}
			insertLightObject(String.valueOf(ll.getId()), HTML.ELINK, title);
		} else if (obj instanceof LightArticle) {
			int tmpPos = viewToModel(e.getLocation());
			setCaretPosition(tmpPos);
			if (!supportedHtmlTags.contains("article"))
				return false;

			LightArticle la = (LightArticle) obj;
			String title = la.getTitle();
			if (StringUtil.isEmpty(title)) {
				title = bundle.getString("link.insert.linktext");
			}
			insertLightObject(String.valueOf(la.getId()), HTML.ARTICLE, title);
		} else if (obj instanceof LightMedia) {
			int tmpPos = viewToModel(e.getLocation());
			setCaretPosition(tmpPos);
			if (!supportedHtmlTags.contains("media"))
				return false;

			LightMedia lM = (LightMedia) obj;
			String title = lM.getName();
			if (StringUtil.isEmpty(title)) {
				title = bundle.getString("link.insert.linktext");
			}
			insertLightObject(String.valueOf(lM.getId()), HTML.MEDIA, title);
		}

		return true;

	}
	/**
	 * Replaces the selection with the link text, re-selects it and stores the tag with its own
	 * attribute set as a character attribute. It then inserts a tmproot fragment holding one space
	 * at the selection end. Articles carry the id under ID, the other types under REFID. Example:
	 * caret at 10 with title "Link" marks offsets 10 to 14.
	 */
	private void insertLightObject(String id, HTML.Tag tag, String linkText) {
		MutableAttributeSet att = new SimpleAttributeSet();
		if (tag.equals(HTML.ARTICLE))
			att.addAttribute(HTML.Attribute.ID, id);
		else
			att.addAttribute(HTML.REFID, id);

		MutableAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(tag, att);

		int pos = getSelectionStart();
		this.replaceSelection(linkText);
		this.select(pos, pos + linkText.length());
		m_doc.setCharacterAttributes(
			getSelectionStart(),
			getSelectionEnd() - getSelectionStart(),
			attr,
			false);
		Element el = m_doc.getParagraphElement(getSelectionStart());
		try {
			m_doc.insertHTML(el, getSelectionEnd(), "<tmproot> </tmproot>",false);
			setCaretPosition(getSelectionEnd());
			this.requestFocus();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/* (non-Javadoc)
	 * @see neo.client.gui.components.RightClickAble#getPopupActions()
	 */
	public ArrayList getPopupActions() {
		return new ArrayList();
	}

	/**
	 * Changes action classes
	 */
	private void changeActionClasses(final CustomHTMLEditorKit kit, JTextPane pane)
	{
		final InputMap im = this.getInputMap();
		final ActionMap am = this.getActionMap();

		if(System.getProperty("os.name").startsWith("Mac")){

			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK), "copy-to-clipboard");
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_MASK), "paste-from-clipboard");
                        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_MASK), "cut-to-clipboard");
		}


		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"custom-enter");
		am.put("custom-enter",new EnterAction("Enter",this, kit));

		im.put(KeyStroke.getKeyStroke('\b'), "test-to");
		am.put("test-to", null);

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),"delete-previous");
		am.put("delete-previous", new BackspaceAction(this));

		im.put(
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
			"delete-next");
		am.put("delete-next", new DeleteAction(kit, this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK), "shift-enter");
		am.put("shift-enter", new ShiftEnterAction("",this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Util.getCtrlModifier()),"non-breaking");
		am.put("non-breaking", new NBSPAction("", this));

		final Icon undoIcon = this.iconManager.getIcon(IconManager.H_UNDO);
		m_undoAction = new AbstractAction("Undo", undoIcon)
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Closes the open typing group first, so the current run of keystrokes is
					// undone as a single step.
					endCompoundEdit();
					m_undo.undo();
				}
				catch (CannotUndoException ex)
				{
					// A failed undo is only logged at info level. Afterwards the action labels are
					// refreshed.
					if (logger.isInfoEnabled ())
						logger.info("Unable to undo: " + ex);
				}
				updateUndo();
			}
		};

		Action uA = new AbstractECSAction("") {
			public void handleAction(ActionEvent e) {
				getUndoAction().actionPerformed(e);
			}
			public String getDescription() {
				return this.getClass().toString();
			}
		};



		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z,Util.getCtrlModifier()),"undo-action");
		am.put("undo-action", uA);

		final Icon redoIcon = this.iconManager.getIcon(IconManager.H_REDO);
		m_redoAction = new AbstractAction("Redo", redoIcon)
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// A CannotRedoException is ignored, and the labels are refreshed anyway.
					m_undo.redo();
				}
				catch (CannotRedoException ex)
				{
				}
				updateUndo();
			}
		};

		Action rA = new AbstractECSAction("") {
			public void handleAction(ActionEvent e) {
				getRedoAction().actionPerformed(e);
			}
			public String getDescription() {
				return this.getClass().toString();
			}
		};
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y,Util.getCtrlModifier()),"redo-action");
		am.put("redo-action", rA);

	}


	public void addInputListener(InputListener iL) {
		ep.addInputListener(iL);
	}

	/**
	 * Disables the menu and drops the document and kit. setText, newDocument and cut dereference
	 * these fields, so the editor must not be used afterwards.
	 */
	public void cleanUp() {
		this.docReplacedListeners.clear();
		this.eMenu.setEnabledAll(false);
		ep.cleanUp();
		m_doc = null;
		m_kit = null;
	}

	/**
	 * Gets the text Pane
	 * @return JTextPane the text pane
	 */
	public JTextPane getTextPane()
	{
		return this;
	}

	/**
	 * selects the text of the given range from left to right or from right to left
	 * @param xStart the start offset
	 * @param xFinish the finish offset
	 * @param moveUp if true the selectio goes from right to left
	 */
	public void setSelection(int xStart, int xFinish, boolean moveUp)
	{
		// With moveUp, the caret is placed at the end and then moved to the start, so the dot ends
		// at xStart. The normalized bounds are stored for setAttributeSet to use while unfocused.
		if (moveUp)
		{
			this.setCaretPosition(xFinish);
			this.moveCaretPosition(xStart);
		}
		else
			this.select(xStart, xFinish);
		m_xStart = this.getSelectionStart();
		m_xFinish = this.getSelectionEnd();
	}

	/**
	 * Creates a new document
	 */
	protected void newDocument()
	{
		// The kit creates the document, and its style sheet is cached in m_context. Listeners
		// receive a replaced event twice per call: once from the setDocument override and once
		// from the explicit fire below.
		m_doc = (MutableHTMLDocument) m_kit.createDocument();
		m_context = m_doc.getStyleSheet();
		this.setDocument(m_doc);
		// Deferred so that attribute display, scrolling to the top and clearing m_textChanged
		// happen after events already queued.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				showAttributes(0);
				scrollRectToVisible(new Rectangle(0, 0, 1, 1));
				m_textChanged = false;
			}
		});

		fireDocumentReplacedEvent(m_doc);
	}

	/**
	 * Adds Undo and DocListeners
	 */
	public void addUndoAndDocListeners() {
		// Each call adds another listener pair, and the Undoer constructor empties the undo
		// history. Call it once per document, or every edit will be recorded more than once.
		m_doc.addDocumentListener(new UpdateListener());
		m_doc.addUndoableEditListener(new Undoer());
	}

	/**
	 * Displays an error message
	 * @param ex the thrown exception.
	 * @param message the message to diaply
	 */
	public void showError(Exception ex, String message)
	{
		// Only the message is shown, as a warning dialog over the parent frame. The exception
		// argument is not used.
		JOptionPane.showMessageDialog(parentFrame, message, "", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows the attributes of a position
	 * @param p the position as offset
	 */
	protected void showAttributes(int p)
	{
		if (eMenu != null)
			eMenu.showAttributes(p);
	}

	/**
	 * Sets the attribute set
	 * @param attr the attribute set
	 */
	protected void setAttributeSet(AttributeSet attr)
	{
		setAttributeSet(attr, false);
	}

	/**
	 * Sets the attribute set, and allows parameter setting
	 * @param attr the attribute set
	 * @param setParagraphAttributes if true call setParagraphAttributes,
	 *                               if false call setCharacterAttributes
	 */
	protected void setAttributeSet(AttributeSet attr, boolean setParagraphAttributes)
	{
		if (m_skipUpdate)
			return;
		int xStart = this.getSelectionStart();
		int xFinish = this.getSelectionEnd();
		if (!this.hasFocus())
		{
			xStart = this.m_xStart;
			xFinish = this.m_xFinish;
		}
		if (setParagraphAttributes)
			m_doc.setParagraphAttributes(xStart, xFinish - xStart, attr, false);
		else
		{
			if (xStart != xFinish)
				m_doc.setCharacterAttributes(xStart, xFinish - xStart, attr, false);
			else
			{
				MutableAttributeSet inputAttributes = m_kit.getInputAttributes();
				inputAttributes.addAttributes(attr);
			}
		}
	}

	/**
	 * Inputs an URL. Opens a dialog to do this.
	 * @param prompt the prompt
	 * @param initialValue an initial value
	 * @return the URL entered
	 */
	protected String inputURL(String prompt, String initialValue)
	{
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(new JLabel(prompt));
		p.add(Box.createHorizontalGlue());
		final JButton bt = new JButton("Local File");
		bt.setRequestFocusEnabled(false);
		p.add(bt);
		final JOptionPane op = new JOptionPane(p, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		op.setWantsInput(true);
		if (initialValue != null)
			op.setInitialSelectionValue(initialValue);

		ActionListener lst = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(parentFrame) != JFileChooser.APPROVE_OPTION)
					return;

				File f = chooser.getSelectedFile();
				try
				{
					String str = f.toURL().toString();
					op.setInitialSelectionValue(str);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
		bt.addActionListener(lst);
		JDialog dlg = op.createDialog(this.parentFrame, "");
		dlg.show();
		dlg.dispose();

		Object value = op.getInputValue();

		if (value == JOptionPane.UNINITIALIZED_VALUE)
			return null;
		String str = (String) value;
		if (str != null && str.length() == 0)
			str = null;
		return str;
	}

	/**
	 * Refreshes the view by temporarily replacing the document.
	 */
	public void documentChanged()
	{
		// Swapping in a throwaway document and back forces the views to rebuild. Listeners get two
		// replaced events, the first carrying the temporary document.
		this.setDocument(new HTMLDocument());
		this.setDocument(m_doc);
		this.revalidate();
		this.repaint();
		m_textChanged = true;
	}

	/**
	 * Updates the undo context
	 */
	protected void updateUndo()
	{
		// The menu labels come from the UndoManager's presentation names and fall back to plain
		// Undo or Redo when nothing is available.
		if (m_undo.canUndo())
		{
			m_undoAction.setEnabled(true);
			m_undoAction.putValue("Name", m_undo.getUndoPresentationName());
		}
		else
		{
			m_undoAction.setEnabled(false);
			m_undoAction.putValue("Name", "Undo");
		}

		if (m_undo.canRedo())
		{
			m_redoAction.setEnabled(true);
			m_redoAction.putValue("Name", m_undo.getRedoPresentationName());
		}
		else
		{
			m_redoAction.setEnabled(false);
			m_redoAction.putValue("Name", "Redo");
		}
	}

	/**
	 * Starts a compound edit. This will be called when a single action consists in several edits.
	 */
	public void startCompoundEdit()
	{
		if (isCompoundEdit())
		{
			compoundEdit.end();
			this.m_undo.addEdit(compoundEdit);
			setCompoundEdit(false);
			compoundEdit = new CompoundEdit();
			setCompoundEdit(true);
		}
		else
		{
			compoundEdit = new CompoundEdit();
			setCompoundEdit(true);
		}
	}

	/**
	* Ends a compound edit.
	*/
	public void endCompoundEdit()
	{
		// Does nothing when no group is open. Otherwise it commits the group as one UndoManager
		// entry.
		if (isCompoundEdit())
		{
			compoundEdit.end();
			this.m_undo.addEdit(compoundEdit);
			setCompoundEdit(false);
		}
	}

	private void setCompoundEdit(boolean value)
	{
		compounding = value;
	}
	final boolean isCompoundEdit()
	{
		return compounding;
	}
	private CompoundEdit compoundEdit;
	private boolean compounding = false;

	/**
	* Adds listeners to finish a compound edit when necessary.
	*/
	private void addCompoundEditListeners()
	{
		this.addKeyListener(new KeyAdapter(){
			//Named action or render function key or enter -> break compound edit
			//other action -> continue compound edit
			public void keyPressed(KeyEvent e)
			{
				if ((e.isActionKey()) || (e.getKeyCode() == KeyEvent.VK_ENTER))
				{
					endCompoundEdit();
				}
				else
				{
					if (e.isControlDown())
					{
						//don't start compound edit
						return;
					}

					if (!isCompoundEdit())
						startCompoundEdit();
				}
			}
		});
		this.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e)
			{
				endCompoundEdit();
			}
		});
		this.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e)
				{
					endCompoundEdit();
				}
			});
	}

	/**
	 * This handles the undo processing for the TextPane.
	 */
	class Undoer implements UndoableEditListener
	{
		public Undoer()
		{
			m_undo.die();
			updateUndo();
		}

		public void undoableEditHappened(UndoableEditEvent e)
		{
			//Remember the edit and update the menus
			e.getEdit();
			// While a typing group is open, edits collect in it. Otherwise each edit becomes its
			// own undo step.
			if (isCompoundEdit())
			{
				compoundEdit.addEdit(e.getEdit());
			}
			else
				m_undo.addEdit(e.getEdit());
			updateUndo();
		}
	}

	/**
	 * updates a document
	 */
	public void updateListeners(MutableHTMLDocument doc)
	{
		m_doc = doc;
		m_doc.addDocumentListener(new UpdateListener());
		m_doc.addUndoableEditListener(new Undoer());
	}

	/**
	 * @see javax.swing.text.JTextComponent#setDocument(Document)
	 */
	public void setDocument(Document doc)
	{
		// Every replacement fires a replaced event, including the temporary document used by
		// documentChanged.
		super.setDocument(doc);
		fireDocumentReplacedEvent(doc);
	}

	/**
	 * This is used to update the "document changed" boolean flag.
	 */
	class UpdateListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			// Any insert, remove or attribute change marks the text as changed. Only newDocument's
			// deferred task clears the flag.
			m_textChanged = true;
		}

		public void removeUpdate(DocumentEvent e)
		{
			m_textChanged = true;
		}

		public void changedUpdate(DocumentEvent e)
		{
			m_textChanged = true;
		}
	}

	public void addDocumentReplacedListener(DocumentReplacedListener l)
	{
		if (this.docReplacedListeners == null)
			this.docReplacedListeners = new ArrayList();
		docReplacedListeners.add(l);
	}
	/**
	 * The first call only creates the list and notifies nobody. Later calls notify every listener
	 * in the order it was added.
	 */
	private void fireDocumentReplacedEvent(Document doc)
	{
		if (this.docReplacedListeners == null)
			this.docReplacedListeners = new ArrayList();
		else
		{
			DocumentReplacedEvent event = new DocumentReplacedEvent(this, doc);
			Iterator it = docReplacedListeners.iterator();
			while (it.hasNext())
			{
				DocumentReplacedListener l = (DocumentReplacedListener) it.next();
				l.documentReplaced(event);
			}
		}
	}

	public SearchReplaceDialog getSearchDialog() {
		// Created on first use and reused afterwards.
		if (m_findDialog == null)
			m_findDialog = new SearchReplaceDialog(parentFrame, this, bundle.getString("searchdialog.title"), 0);
		return m_findDialog;
	}

	public void setEditorMenu(HTMLEditorMenu menu) {
		eMenu = menu;
	}

	private HTMLSetTextParser getSetTextParser() {
		// Both parsers are created lazily and bound to this editor.
		if (setText_Parser == null)
			setText_Parser = new HTMLSetTextParser(this);
		return setText_Parser;
	}

	private HTMLGetTextParser getGetTextParser() {
		if (getText_parser == null)
			getText_parser = new HTMLGetTextParser(this);
		return getText_parser;
	}

	public HashMap getPreformMap() {
		if (preformMap == null)
			preformMap = new HashMap();
		return preformMap;
	}

	public Action getUndoAction() {
		return m_undoAction;
	}

	public Action getRedoAction() {
		return m_redoAction;
	}

	public void setEditable(boolean enable) {
		// The menu is updated only while focused. Otherwise the focus-gained listener applies the
		// editable state the next time focus arrives.
		super.setEditable(enable);
		if (this.hasFocus())
			eMenu.setEnabledAll(enable);
	}

	public void setFieldEditor(FieldEditor ed) {
		fieldEditor = ed;
	}

	public void setLockable(Lockable l)
	{
		lockable = l;
	}
	protected FieldEditor getFieldEditor() {
		return fieldEditor;
	}

	protected Lockable getLockable()
	{
		return lockable;
	}

	public Collection getSupportedTags() {
		// Returns the live collection, which also contains the XML tag names.
		return this.allSupportedTags;
	}

	public Collection getSupportedHTMLTags() {
		return this.supportedHtmlTags;
	}

	public Collection getSupportedXMLTags() {
		return this.supportedXMLTags;
	}

	public Object[] getSupportedXMLAsArray() {
		// The order follows the iteration order of the tag map handled in setSupportedTags.
		Object[] array = new Object[supportedXMLTags.size()];
		Iterator it = supportedXMLTags.iterator();
		for (int i = 0; i < array.length; i++) {
			array[i] = it.next();
		}
		return array;
	}
	/**
	 * The listener list stores class and listener in pairs, so the loop starts at the last pair
	 * and steps back by two. Overridden here so MutableCaretEvent can notify the caret listeners
	 * after adjusting a selection.
	 */
	protected void fireCaretUpdate(CaretEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CaretListener.class) {
				((CaretListener) listeners[i + 1]).caretUpdate(e);
			}
		}
	}

	public void setIsApplet(boolean applet) {
		isApplet = applet;
	}

	public boolean isApplet() {
		return isApplet;
	}

	public void setMinimumRows(int numberOfRows) {
		// Values of 1 or less are ignored, so once raised, the minimum cannot be set back to 1.
		if (numberOfRows > 1) {
			minimumRowCount = numberOfRows;
		}
	}

	/**
	 * Tracks dot and mark and widens selections that cross into table cells. Character elements
	 * sit under a paragraph, whose parent may be a td or th. When one end of a selection lies in a
	 * different cell, that end is moved to the bounds of the cell's parent. The adjusted event is
	 * then sent to the caret listeners.
	 */
	static class MutableCaretEvent extends CaretEvent implements ChangeListener, MouseListener, MouseMotionListener, KeyListener {

		MutableCaretEvent(HTMLEditor c) {
			super(c);
		}

		final void fire() {
			HTMLEditor c = (HTMLEditor) getSource();
			prevStart = c.getSelectionStart();
			if (c != null) {
				Caret caret = c.getCaret();
				dot = caret.getDot();
				mark = caret.getMark();
				if (dot != mark) {
					CustomHTMLEditorKit kit = (CustomHTMLEditorKit) c.getEditorKit();
					MutableHTMLDocument doc = (MutableHTMLDocument) c.getDocument();
					Element el = kit.getCharacterAttributeRun();
					// The reference cell is the parent of the first significant ancestor of the
					// kit's current character run.
					Element td = Utils.getFirstSignificantParent(el).getParentElement();

					// This is the forward branch, used only during a mouse drag or a Shift key
					// selection. Example: dragging from text above a table into a cell moves the
					// selection end to the end of that cell's parent. If the start was also in a
					// cell, the start moves back to that cell's parent's start.
					if (dot > mark && dot > prevStart) {
						if (this.dragActive || this.keySelActive) {
							Element atDot = doc.getCharacterElement(dot);
							if (!atDot
								.getParentElement()
								.getParentElement()
								.equals(td)
								&& (atDot.getParentElement().getParentElement().getName().equalsIgnoreCase(
									"td")
									|| atDot
										.getParentElement()
										.getParentElement()
										.getName()
										.equalsIgnoreCase(
										"th")))
							{
								atDot =
									atDot.getParentElement().getParentElement().getParentElement();
								Element init = doc.getCharacterElement(this.initialPos);
								if (!init.getParentElement().getParentElement().getName().equalsIgnoreCase(
									"td")
									&& !init
										.getParentElement()
										.getParentElement()
										.getName()
										.equalsIgnoreCase(
										"th"))
									c.select(c.getSelectionStart(), atDot.getEndOffset());
								else
									c.select(
										init
											.getParentElement()
											.getParentElement()
											.getParentElement()
											.getStartOffset(),
										atDot.getEndOffset());
							}
						}
					} else {
						// This is the backward branch, and it is skipped during a mouse drag. If
						// the end at the dot is in a cell, the dot moves to the start of that
						// cell's parent. If the start position was in a cell, the selection
						// extends to the end of that cell's parent.
						Element atDot = doc.getCharacterElement(dot);
						Element atMark = doc.getCharacterElement(mark);
						if (!atMark
							.getParentElement()
							.getParentElement()
							.equals(td)
							&& (isTab(atMark.getParentElement().getParentElement())
								|| isTab(atDot.getParentElement().getParentElement()))
							&& !dragActive) {
							Element init = doc.getCharacterElement(this.initialPos);
							boolean modifyDot = false;
							if (isTab(atDot.getParentElement().getParentElement())) {

								atDot =
									atDot.getParentElement().getParentElement().getParentElement();
								modifyDot = true;
							}
							if (isTab(init.getParentElement().getParentElement())) {
								if (modifyDot)
									dot = atDot.getStartOffset();
								c.select(
									dot,
									init
										.getParentElement()
										.getParentElement()
										.getParentElement()
										.getEndOffset());
							} else {
								dot = atDot.getStartOffset();
								c.select(dot, mark);
							}
						}
					}
				}
				// Listeners are notified whether or not the selection was adjusted.
				c.fireCaretUpdate(this);
			}
		}

		private boolean isTab(Element el) {
			return el.getName().equalsIgnoreCase("td") || el.getName().equalsIgnoreCase("th");
		}

		/**
		 * Returns a string representation of the change event
		 */
		public final String toString() {
			return "dot="
				+ dot
				+ ","
				+ "mark="
				+ mark;
		}

		/**
		 * Returns the current position of the caret.
		 *
		 * @return the dot >= 0
		 */
		public final int getDot() {
			return dot;
		}

		/**
		 * Returns the current position of the mark.
		 *
		 * @return the mark >= 0
		 */
		public final int getMark() {
			return mark;
		}

		// --- ChangeListener methods -------------------------

		/**
		 * Fire a new change event (internal only).
		 */
		public final void stateChanged(ChangeEvent e) {
			fire();
		}

		public final void mousePressed(MouseEvent e) {
			HTMLEditor c = (HTMLEditor) getSource();
			CustomHTMLEditorKit kit = (CustomHTMLEditorKit) c.getEditorKit();
			this.dragActive = true;
			// Records where the drag began. Forward adjustments use this to decide where the
			// selection starts.
			this.initialPos = c.getCaretPosition();

		}

		public final void mouseReleased(MouseEvent e) {
			// The drag flag is cleared before firing, so the backward branch can apply to the
			// final selection.
			this.dragActive = false;
			fire();
		}

		public final void mouseClicked(MouseEvent e) {
		}
		public final void mouseEntered(MouseEvent e) {
		}
		public final void mouseExited(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
			fire();
		}
		public void mouseMoved(MouseEvent e) {
		}

		// --- KeyListener methods -------------------------

		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			// initialPos is captured only at the first Shift press of a run, so repeated presses
			// keep the original anchor.
			if (e.isShiftDown()) {
				if (!keySelActive)
					this.initialPos = ((HTMLEditor) e.getSource()).getCaretPosition();
				keySelActive = true;
			}
		}

		public void keyReleased(KeyEvent e) {
			//fire once the shift key of a keyboard selection is released
			if (keySelActive && e.getKeyCode() == KeyEvent.VK_SHIFT) {
				fire();
				keySelActive = false;
			}
		}

		private boolean keySelActive = false;
		private boolean dragActive;
		private int dot;
		private int mark;
		private int initialPos;
		private int prevStart;
	}

	protected boolean canAccessSystemClipboard() {
		// Without a security manager, access is allowed. A denied AWTPermission check is cached,
		// and the sandbox clipboard is used from then on.
		if (canAccessSystemClipboard) {
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				try {
					sm.checkPermission(new java.awt.AWTPermission("accessClipboard"));
					return true;
				} catch (SecurityException se) {
					canAccessSystemClipboard = false;
					return false;
				}
			} else
				return true;
		} else
			return false;
	}

	private static String copyText;
	private static boolean samePar = false;
	/**
	 * Stores an HTML snapshot of the selection in the static copyText, records whether it lay
	 * inside one p, and sets ownsClipBoard. Inside one paragraph, the fragment loses its p tags
	 * (and table tags inside a table) and is wrapped in tmproot. Across paragraphs, table tags are
	 * stripped when either end paragraph sits in a td. Line breaks are removed, and only the plain
	 * selected text goes onto the clipboard. An empty selection does nothing.
	 */
	public void copy()
	{
		if (this.getSelectionStart() == this.getSelectionEnd())
			return;
		HTMLDocument d = (HTMLDocument) this.getDocument();
		Element startEl = d.getParagraphElement(getSelectionStart());
		Element stopEl = d.getParagraphElement(getSelectionEnd());
		samePar = false;
		if(startEl.equals(stopEl) && startEl.getName().equalsIgnoreCase("p")){
			samePar = true;
			String text = Utils.getHtmlInElement(this, startEl, this.getSelectionStart(), this.getSelectionEnd() - this.getSelectionStart());
			String rem[] = {"p"};
			if(Utils.isInTable(startEl)){
				String rem1[] = {"p", "table", "td", "th", "tr"};
				rem = rem1;
			}
			text = Utils.removeTags(text, rem);
			copyText = "<tmproot>"+text+"</tmproot>";
		}
		else {

			copyText = Utils.getHtml(this, this.getSelectionStart(), this.getSelectionEnd() - this.getSelectionStart());
			if(startEl.getParentElement().getName().equalsIgnoreCase("td") || stopEl.getParentElement().getName().equalsIgnoreCase("td")){
				if(Utils.isInTable(startEl) && startEl.getParentElement().equals(stopEl.getParentElement())){
				}
				String rem1[] = {"table", "td", "tr", "th"};
				copyText = Utils.removeTags(copyText, rem1);
			}
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < copyText.length(); i++) {
			char c = copyText.charAt(i);
			switch (c) {
				case '\r' :
				case '\n' :
					break;
				default :
					buffer.append(c);
			}
		}
		copyText = buffer.toString();
		if(logger.isDebugEnabled())logger.debug("copy html: \n"+copyText);
		ownsClipBoard = true;

		Clipboard clipboard;
		if ((clipboard = this.getClipboard()) != null) {
			try {
				int p0 = Math.min(getCaret().getDot(), getCaret().getMark());
				int p1 = Math.max(getCaret().getDot(), getCaret().getMark());
				if (p0 != p1) {
					Document doc = getDocument();
					String srcData = doc.getText(p0, p1 - p0);
					StringSelection contents = new StringSelection(srcData);
					clipboard.setContents(contents, defaultClipboardOwner);
				}
			} catch (BadLocationException e) {
			}
		}
	}

	/**
	 * Without ownership, the clipboard string is fixed for ampersands, has its entities converted
	 * and replaces the selection as plain text. If reading the string fails, an IOObject flavor is
	 * tried and inserted as a drop would be. Any other failure, or empty content, beeps. With
	 * ownership, the snapshot is inserted as HTML at the caret: into the paragraph for a
	 * one-paragraph copy, otherwise into the paragraph's parent. Errors there are ignored.
	 */
	public void paste()
	{

		if (!ownsClipBoard) {

			Clipboard clipboard;
			if (isEditable() && isEnabled() && (clipboard = this.getClipboard()) != null) {
				Transferable content = clipboard.getContents(this);

				if (content != null) {
					try {
						String dstData = null;
						if(System.getProperty("os.name").startsWith("Mac")){
							dstData = this.externalMacPaste(content);
						}else{
							dstData = (String) content.getTransferData(DataFlavor.stringFlavor);
						}

						dstData = XMLParserUtil.fixAmpOutsidePreform(dstData);
						dstData = EntityConverter.convertEntities(dstData, characterMap);
						replaceSelection(dstData);
						return;
					} catch (Exception e) {
						if (logger.isDebugEnabled ())
							logger.debug("Failed in pasting: ", e);
						try
						{
							Object obj =
								content.getTransferData(
									new DataFlavor(IOObject.class, "test"));
							if (!(obj instanceof IOObject)) {
								return;
							}
							if (obj instanceof LightImage) {
								if (!supportedHtmlTags.contains("image"))
									return;
								LightImage lI = (LightImage) obj;
								if (internalDrag)
									new InsertImageAction(lI, this, lI.getTmpVersion(), loader)
										.handleAction(null);
								else
									new InsertImageAction(lI, this, initInlineVersion, loader)
										.handleAction(null);
								return;
							} else if (obj instanceof LightLink) {
								if (!supportedHtmlTags.contains("elink"))
									return;
								LightLink ll = (LightLink) obj;
								String title = ll.getLinkText();
								if (StringUtil.isEmpty(title)) {
									title = bundle.getString("link.insert.linktext");
								}
								insertLightObject(String.valueOf(ll.getId()), HTML.ELINK, title);
								return;
							} else if (obj instanceof LightArticle) {
								if (!supportedHtmlTags.contains("article"))
									return;
								LightArticle la = (LightArticle) obj;
								String title = la.getTitle();
								if (StringUtil.isEmpty(title)) {
									title = bundle.getString("link.insert.linktext");
								}
								insertLightObject(String.valueOf(la.getId()), HTML.ARTICLE, title);
								return;
							} else if (obj instanceof LightMedia) {
								if (!supportedHtmlTags.contains("media"))
									return;
								LightMedia lM = (LightMedia) obj;
								String title = lM.getName();
								if (StringUtil.isEmpty(title)) {
									title = bundle.getString("link.insert.linktext");
								}
								insertLightObject(String.valueOf(lM.getId()), HTML.MEDIA, title);
								return;
							}
							return;
						} catch (Exception ex) {
							this.getToolkit().beep();
							return;
						}
					}
				}
				this.getToolkit().beep();
			}

		} else {
			if (!(isEditable() && isEnabled()))
				return;
			try {
				copyText = EntityConverter.convertEntities(copyText, characterMap);
				copyText = XMLParserUtil.fixAmpOutsidePreform(copyText);
				if(!samePar){
					Element e = m_doc.getParagraphElement(getSelectionStart());
					m_doc.insertHTML(e.getParentElement(), getCaretPosition(), copyText, false);
				}
				else{
					Element e = m_doc.getParagraphElement(getSelectionStart());
					m_doc.insertHTML(e, getCaretPosition(), copyText, false);
				}
			} catch (Exception ex) {
			}
		}
	}


	/**
	 * Prefers the plain Unicode stream. Its encoding comes from the DataTransferer default through
	 * reflection, or UTF-8 when no instance is found. The text is read line by line, and each line
	 * gets "\n", so "a\r\nb" becomes "a\nb\n". Without that flavor, the string flavor is used.
	 */
	private String externalMacPaste(Transferable content) throws Exception{
			String dstData = null;
			if(content.isDataFlavorSupported(DataFlavor.getTextPlainUnicodeFlavor())){
				InputStream stream = (InputStream)content.getTransferData(DataFlavor.getTextPlainUnicodeFlavor());
			 	Object transferer = Reflector.invoke("getInstance",
			  		null,
			  			"sun.awt.datatransfer.DataTransferer");
				String encoding="UTF-8" ;
				if (transferer != null) {
					encoding = (String) Reflector.invoke("getDefaultUnicodeEncoding",
													null,
													transferer);
				}
				InputStreamReader r = new InputStreamReader(stream,encoding);
				BufferedReader bf= new BufferedReader(r);
				String line;
				StringBuffer buffer = new StringBuffer();
				while((line=bf.readLine())!=null){
					buffer.append(line).append("\n");
				}
				dstData = buffer.toString();
			}else{
				dstData = (String) content.getTransferData(DataFlavor.stringFlavor);
			}
			return dstData;
	}

	public void cut()
	{
		// With no selection and the caret on an img or image element, the element is selected
		// first so that cutting removes it.
		Element charEl = this.m_doc.getCharacterElement(this.getCaretPosition());
		if ((this.getSelectionEnd() == this.getSelectionStart())
			&& (charEl.getName().equalsIgnoreCase("img") || charEl.getName().equalsIgnoreCase("image"))) {

			this.select(charEl.getStartOffset(), charEl.getEndOffset());
		}
		// copy stores the HTML snapshot and sets ownership, so a later paste reinserts the HTML
		// instead of plain text.
		this.copy();

		Clipboard clipboard;
		if (isEditable() && isEnabled() && (clipboard = this.getClipboard()) != null) {
			try {
				int p0 = Math.min(getCaret().getDot(), getCaret().getMark());
				int p1 = Math.max(getCaret().getDot(), getCaret().getMark());
				if (p0 != p1) {
					Document doc = getDocument();
					String srcData = doc.getText(p0, p1 - p0);
					StringSelection contents = new StringSelection(srcData);
					clipboard.setContents(contents, defaultClipboardOwner);
					doc.remove(p0, p1 - p0);
				}
			} catch (BadLocationException e) {
			}
		} else
			getToolkit().beep();

	}

	protected void putOnClipboard(String text) {
		putOnClipboard(text, false);
	}

	protected void putOnClipboard(String text, boolean isClipboardOwner) {
		// Ownership follows the argument, so the one-argument form clears it and paste reads the
		// clipboard again.
		ownsClipBoard = isClipboardOwner;
		StringSelection contents = new StringSelection(text);
		getClipboard().setContents(contents, defaultClipboardOwner);
	}

	protected Clipboard getClipboard() {
		// A sandboxed editor gets one private clipboard per AppContext, created on first use and
		// shared by components in that context.
		if (canAccessSystemClipboard()) {
			return getToolkit().getSystemClipboard();
		} else {
			Clipboard clipboard =
				(Clipboard) AppContext.getAppContext().get(SandboxClipboardKey);
			if (clipboard == null) {
				clipboard = new Clipboard("Sandboxed Text Component Clipboard");
				AppContext.getAppContext().put(SandboxClipboardKey, clipboard);
			}
			return clipboard;
		}
	}
	private static class ClipboardObs implements ClipboardOwner {

		/**
		 * Prints to standard output and clears the shared ownership flag.
		 */
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
			System.out.println("lost ownership");
			HTMLEditor.ownsClipBoard = false;
		}
	}


	static class RefreshAction extends AbstractAction {
		private final HTMLEditor editor;
		public RefreshAction(HTMLEditor editor, ImageIcon icon) {
			super("Refresh", icon);
			this.editor = editor;
		}
		public void actionPerformed(ActionEvent e) {
			// Round-trips through getText and setText, which rebuilds the document and empties the
			// undo history.
			editor.setText(editor.getText());
		}
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.components.Undoable#undo()
	 */
	public void undo() {
		// Runs the same undo action as the menu, with a null event.
		getUndoAction().actionPerformed(null);

	}

	/* (non-Javadoc)
	 * @see neo.client.gui.components.Undoable#redo()
	 */
	public void redo() {
		getRedoAction().actionPerformed(null);

	}

	public String getDTD() {
		return dtd;
	}

	public boolean stripSinglePTags(){
		return stripSingleParagraph;
	}

	public boolean acceptWellFormed(){
		return acceptWellformedXML;
	}

	public XMLTagHelper getXMLTagHelper(){
		return xmlTagHelper;
	}

	public Map getCharacterMap() {
		return characterMap;
	}

	public int[] getUnicodeCharacters() {
		// Parsed once and cached. "169,174" yields [169,174], and an empty string yields an empty
		// array. A token that fails to parse is skipped, so "169,x,174" yields [169,174,0].
		if (unicodCharArray == null) {
			if (StringUtil.isEmpty(this.unicodeCharacters)) {
				unicodCharArray = new int[0];
			} else {
				StringTokenizer t = new StringTokenizer(this.unicodeCharacters, ",");
				unicodCharArray = new int[t.countTokens()];
				int i = 0;
				while (t.hasMoreTokens()) {
					try {
						unicodCharArray[i] = Integer.parseInt(t.nextToken());
						i++;
					} catch (Exception e) {
					}
				}
			}
		}
		return unicodCharArray;
	}
}
