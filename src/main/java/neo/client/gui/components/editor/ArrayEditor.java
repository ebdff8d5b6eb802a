/*
 * Edits a field stored as an array: a list of sub-editors, each built by EditorFactory for the
 * same field, stacked in a vertical panel with a remove button beside each. createEditor must run
 * first, because it builds the panel, the add button and its shortcut, and the default number of
 * sub-editors. setText parses the stored text and uses ArrayEditorHandler to split it into one
 * string per ecearrayelement, filling one sub-editor per string. getText joins the sub-editors'
 * texts back into that tag form. The editors and buttons lists are kept parallel, index for index,
 * and adding or removing through the buttons first fires an InputEvent to the registered
 * listeners.
 */
package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.html.HTMLEditorMenu;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.layout.VerticalLayout;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.util.StringUtil;
import neo.xredsys.content.type.Type;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Editor, der ein Feld repräsentiert,<br>
 * welches innerhalb des XML Requests als ein ECS_ARRAY simuliert wird.<br>
 * Ein Array besteht aus 1-n Fields.
 */
public class ArrayEditor extends AbstractFieldEditor
{
	private static Category logger = Category.getInstance(ArrayEditor.class);
	private Type type;
	/**
	 * Sub-editors in display order, which getText emits in the same order; setText and
	 * addDefaultEditors replace it with a new list, and cleanUp sets it to null.
	 */
	private ArrayList editors;
	/**
	 * Remove buttons, one per entry of editors at the same index; RemoveArrayEditorAction depends
	 * on this alignment to delete the matching button.
	 */
	private ArrayList buttons;
	IOJPanel editorPanel;
	/**
	 * Listener last passed to addInputListener, handed to each sub-editor that addEditor creates.
	 */
	private InputListener inputL;
	private IOJButton b_addEditor;
	private ResourceBundle bundle =
		ECSResourceBundle.getECSBundle("ArticleEditorBundle");
	private HTMLEditorMenu eMenu;
	private ArrayList shortKeys;
	private final String cDataStart = "<![CDATA[";
	private final String cDataEnd = "]]>";
	private IOArticle article;
	/**
	 * Created on the first fire and reused for every later notification.
	 */
	private InputEvent ie;
	private EventListenerList listenerList;

	/**
	 * Switches the sub-editors, their remove buttons and the add button together; the add shortcut
	 * checks the add button's state, so it follows this setting too.
	 */
	public void setEditable(boolean editable)
	{
		Iterator it = editors.iterator();
		while (it.hasNext())
		{
			FieldEditor editor = (FieldEditor) it.next();
			editor.setEditable(editable);
		}
		it = buttons.iterator();
		while (it.hasNext())
		{
			SmallButton b = (SmallButton) it.next();
			b.setEnabled(editable);
		}

		b_addEditor.setEnabled(editable);
	}

	public JPanel createEditor()
	{
		IOJPanel retPanel = new IOJPanel(new BorderLayout());

		IOJPanel buttonPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
		b_addEditor = new IOJButton(bundle.getString("arrayeditor.add"));
		b_addEditor.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The event fires before addEditor runs, and it still fires when addEditor returns
				// null at the maximum and nothing is added.
				fireInputEvent();
				addEditor();
				editorPanel.updateUI();
			}
		});
		buttonPanel.add(b_addEditor);
		retPanel.add(buttonPanel, BorderLayout.NORTH);

		// Must exist before addDefaultEditors, because addEditor adds each new wrapper panel to
		// it.
		editorPanel = new IOJPanel(new VerticalLayout(3, VerticalLayout.BOTH));

		retPanel.setBorder(
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		addDefaultEditors();
		retPanel.add(editorPanel, BorderLayout.CENTER);

		new ScrollFix(this.getJScrollPane(), this, b_addEditor);

		// Shortkey für Add-Button
		Action addAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Checking the button keeps the shortcut from adding editors while the array is
				// not editable.
				if (!b_addEditor.isEnabled())
				{
					return;
				}
				fireInputEvent();
				addEditor();
				editorPanel.updateUI();

			}
		};
		ResourceBundle shortKeybundle =
			ECSResourceBundle.getECSBundle("ShortKeyBundle");
		// Bound to the T key with this editor as component; it is registered under the number 1 by
		// ShortKeyHelper and removed under the same number by cleanUp.
		ShortKey addNew =
			new ShortKey(
				addAction,
				true,
				false,
				this,
				1,
				shortKeybundle.getString(
					"shortkey.articlepanel.addarrayeditor.description"),
				KeyEvent.VK_T);

		shortKeys = new ArrayList();
		shortKeys.add(addNew);
		new ShortKeyHelper(1, shortKeys);

		return retPanel;
	}

	public String getText()
	{
		// Gives one ecearrayelement per sub-editor with its text unescaped: sub-editors holding
		// "a" and "b" give
		// <ecearrayelement>a</ecearrayelement><ecearrayelement>b</ecearrayelement>, and no
		// sub-editors give an empty string. setText wraps these contents in CDATA, so markup
		// inside a sub-editor's text survives the round trip.
		StringBuffer buffer = new StringBuffer();
		Iterator it = editors.iterator();
		while (it.hasNext())
		{
			FieldEditor editor = (FieldEditor) it.next();
			buffer.append("<ecearrayelement>");
			buffer.append(editor.getText());
			buffer.append("</ecearrayelement>");
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("returns: " + buffer.toString());
		}
		return buffer.toString();
	}

	public int getLength()
	{
		return -1;
	}

	/**
	 * Ignores pos and focuses the first sub-editor at position 0; when there is none, the
	 * exception from get(0) is swallowed and nothing is focused.
	 */
	public void setInitialFocus(final int pos)
	{
		try
		{
			FieldEditor tmp = (FieldEditor) editors.get(0);
			tmp.setInitialFocus(0);
		}
		catch (Exception ex)
		{
		}
	}


	/**
	 * The listener list is created lazily on the first registration.
	 */
	public void addInputListener(InputListener listener)
	{
		if (listenerList == null)
		{
			listenerList = new EventListenerList();
		}
		listenerList.add(
			neo.client.gui.components.editor.InputListener.class,
			listener);

		//ArrayEditor und seine Contents haben den gleichen InputListener
		inputL = listener;
	}

	public void removeInputListener(InputListener input){
		listenerList.remove(
					neo.client.gui.components.editor.InputListener.class,
					input); 
			
	}

	/**
	 * Cleans up each sub-editor and drops the lists and references. It replaces the listener list
	 * with an empty one so later fires reach nobody, and unregisters the add shortcut under the
	 * same number 1 it was registered with.
	 */
	public void cleanUp()
	{
		if (editors != null)
		{
			Iterator it = editors.iterator();
			while (it.hasNext())
			{
				FieldEditor f = (FieldEditor) it.next();
				f.cleanUp();
			}
			editors.clear();
		}
		buttons.clear();
		editors = null;

		if (eMenu != null)
		{
			eMenu.cleanUp();
		}
		eMenu = null;
		inputL = null;
		article = null;
		listenerList = new EventListenerList();

		AbstractManagerFactory
			.getDefaultShortKeyManager()
			.removeShortKeys(1, shortKeys);
	}

	public void setText(String text)
	{
		// Old sub-editors are cleaned up before the lists and the panel are rebuilt from scratch.
		if (editors != null)
		{
			Iterator it = editors.iterator();
			while (it.hasNext())
			{
				FieldEditor fE = (FieldEditor) it.next();
				fE.cleanUp();
			}
		}

		editors = new ArrayList();
		buttons = new ArrayList();
		editorPanel.removeAll();

		if (logger.isDebugEnabled())
		{
			logger.debug("ArrayEditor. Text from base: " + text);
		}

		if (text == null || text.equalsIgnoreCase("")) //Feld ist "frisch" und / oder frei
		{
			addDefaultEditors();
		}
		else
			//Es existiert mindestens ein Element
		{
			//Schließt die einzelnen Inhalte der Element-Tags in CDATA ein,
			// bevor sie an den SAX - Parser gereicht werden. Ein End-Marker im Inhalt wird
			// auf zwei CDATA-Abschnitte verteilt.
			text = StringUtil.replaceString(
					text,
					cDataEnd,
					"]]" + cDataEnd + cDataStart + ">");
			// Existing end markers must be split before the tags are wrapped, or the CDATA end
			// markers inserted below would be split as well. For example, content a]]>b becomes
			// a]]]]><![CDATA[>b, which the parser returns as a]] followed by >b, and the handler
			// joins these back into a]]>b.
			text = StringUtil.replaceString(
					text,
					"<ecearrayelement>",
					"<ecearrayelement>" + cDataStart);
			text = StringUtil.replaceString(
					text,
					"</ecearrayelement>",
					cDataEnd + "</ecearrayelement>");

			// Null only when parsing never started, for example when no XML reader could be
			// created; the default editors are then shown instead.
			Collection coll = saxParse(text);
			if (coll != null)
			{
				Iterator it = coll.iterator();
				while (it.hasNext())
				{
					String element =
						((StringBuffer) it.next()).toString();

					// addEditor returns null once the field's maximum occurrence is reached; each
					// element beyond it opens its own error window and its text is dropped.
					FieldEditor fEd = addEditor();
					if (fEd != null)
					{
						fEd.setText(element);
					}
					else
					{
						//Warnung: Editoren übergelaufen 
						new ErrorWindow(
							MainFrame.getInstance(),
							"Error",
							"Max 10 fields",
							"ok", 
							false, 
							false,
                            null);
					}
				}
			}
			else
			{
				addDefaultEditors();
			}
		}
	}

	/**
	 * Starts new lists but does not clear editorPanel, so callers must supply an empty panel:
	 * createEditor passes a new one, and setText calls removeAll first.
	 */
	private void addDefaultEditors(){
		editors = new ArrayList();
		buttons = new ArrayList();

		for (int i = 0; i < this.getField().getDefaultOccurence(); i++)
		{
			this.addEditor();
		}
	}

	/**
	 * Wraps the text in a root element. The DOCTYPE declares nbsp so that &nbsp; references do not
	 * fail as undefined entities. Because of the return in finally, elements collected before a
	 * parse error are still returned, after an error window has told the user.
	 */
	private Collection saxParse(String text)
	{

		ArrayEditorHandler handler = new ArrayEditorHandler();

		try
		{
			XMLReader xmlReader = XMLReaderFactory.createXMLReader();
			xmlReader.setContentHandler(handler);
			xmlReader.setErrorHandler(handler);

			// The root element is needed because the text holds several sibling ecearrayelement
			// elements, and an XML document allows only one top-level element.
			String pString =
				"<?xml version=\"1.0\"?>"
					+ "<!DOCTYPE "
					+ ArrayEditorHandler.ROOT_ELEMENT
					+ " [<!ENTITY nbsp \" \">]>"
					+ "<"
					+ ArrayEditorHandler.ROOT_ELEMENT
					+ ">"
					+ text
					+ "</"
					+ ArrayEditorHandler.ROOT_ELEMENT
					+ ">";

			Reader r = new StringReader(pString);
			InputSource source = new InputSource(r);
			xmlReader.parse(source);
		}
		catch (Exception ex)
		{
			// Only the elements before the error are shown, so the user is told before saving.
			new ErrorWindow(
				MainFrame.getInstance(),
				"Error",
				"Array field " + getKey() + " could not be read completely",
				"ok",
				false,
				true,
				ex);
		}
		finally
		{
			return handler.getElementsAsStringBuffers();
		}
	}

	final FieldEditor addEditor()
	{
		FieldEditor editor = null;
		// Returns null without creating anything once the count has reached getMaxOccurence.
		if (editors.size() >= getField().getMaxOccurence())
		{
			return editor;
		}

		// Each sub-editor is built for the same field as this array and shares its scroll pane,
		// listener, menu and article.
		editor =
			EditorFactory.createEditor(
				getField(),
				getLockable(),
				getRelatedObjectController(),
				getJScrollPane(),
				inputL,
				eMenu,
				true,
				null,
				article, 
                null);

		editors.add(editor);
		editorPanel.add(createEditorPanel(editor));

		return editor;
	}

	private IOJPanel createEditorPanel(FieldEditor editor)
	{

		IOJPanel west = new IOJPanel(new BorderLayout());
		IOJPanel ret = new IOJPanel(new BorderLayout());
		// The action removes this editor together with its wrapper panel ret, and the extra
		// listener fires the InputEvent for the removal.
		SmallButton remove =
				new SmallButton(
					new RemoveArrayEditorAction(this, editor, ret),
                "");

		remove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireInputEvent();
			}
		});

		//Panel für eventuelle weitere Buttons
		IOJPanel northWest = new IOJPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		northWest.add(remove);
		west.add(northWest, BorderLayout.NORTH);

		// Appended in the same call that adds the editor to editors, which keeps the two lists
		// aligned by index.
		buttons.add(remove);

		ret.add(west, BorderLayout.WEST);
		ret.add((JPanel) editor, BorderLayout.CENTER);

		new ScrollFix(this.getJScrollPane(), this, remove);
		return ret;
	}

	public void setHTMLEditorMenu(HTMLEditorMenu menu)
	{
		this.eMenu = menu;
	}

	public JTextComponent getJTextComponent()
	{
		return null;
	}

	/**
	 * Returns the live list held in the field, which is null after cleanUp.
	 */
	public Collection getFieldEditors()
	{
		return this.editors;
	}

	public void setIOArticle(IOArticle article)
	{
		this.article = article;
	}

	/**
	 * Walks the flat array of class and listener pairs kept by EventListenerList from its end, so
	 * listeners are notified in reverse order of registration.
	 */
	final void fireInputEvent()
	{

		// Get list of listeners
		Object[] listeners = listenerList.getListenerList();

		// For each pair of entries, check whether it is an InputListener
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i]
				== neo.client.gui.components.editor.InputListener.class)
			{

				if (ie == null)
				{
					ie = new InputEvent(this, this.getKey());
				}

				InputListener il = (InputListener) listeners[i + 1];

				// Listeners that ask to be notified when locked always get the event, after
				// inheritance is switched off; all other listeners get it only when getLockStatus
				// is not 1.
				if (il.notifyWhenLocked())
				{
					if (isInheritanceActive())
					{
						setInheritanceActive(false);
					}
					il.inputEventOccured(ie);
				}
				// Feld ist nicht gesperrt
				else if (getLockStatus() != 1)
				{
					il.inputEventOccured(ie);
				}

			}
		}
	}

	/* ****************************************************************************
	 * Action zum Entfernen eines Subeditors
	 *
	 */
	static class RemoveArrayEditorAction extends AbstractECSAction
	{

		private IOJPanel panel;
		private FieldEditor fE;
		private final ArrayEditor arrayEditor;

		public RemoveArrayEditorAction(
			ArrayEditor arrayEditor,
			FieldEditor editor,
			IOJPanel panelToRemove)
		{
			super("", AbstractManagerFactory.getDefaultIconManager()
			.getIcon(IconManager.DELETE_ELEMENT));
			this.arrayEditor = arrayEditor;
			fE = editor;
			panel = panelToRemove;
		}

		public void handleAction(ActionEvent ae)
		{
			// The index must be read before editors.remove, because the button at that index
			// belongs to this editor and removing the editor first would shift it.
			int index = arrayEditor.editors.indexOf(fE);
			if (index >= 0)
			{
				arrayEditor.buttons.remove(index);
			}
			arrayEditor.editors.remove(fE);
			fE.cleanUp();
			// Removing the wrapper panel built by createEditorPanel takes the remove button away
			// along with its editor.
			arrayEditor.editorPanel.remove(panel);
			arrayEditor.editorPanel.updateUI();
		}

		public String getDescription()
		{
			return this.getClass().toString();
		}
	}
}
