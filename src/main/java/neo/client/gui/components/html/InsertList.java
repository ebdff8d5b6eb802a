package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.text.Element;

import neo.client.gui.html.HTMLDocument;
import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 *	Action for inserting both bullet and number lists 
 */
public class InsertList extends AbstractHTMLAction {

	private static Category logger = Category.getInstance(InsertList.class);
	/**
	 * BULLET produces a ul list; any other type value produces an ol list.
	 */
	public static final int BULLET = 0;
	public static final int NUMBER = 1;
	
	/**
	 * Wrapper tags stripped from HTML copied out of an element before it is reinserted. tabRem is
	 * also stripped when the paragraph sits in a table cell.
	 */
	private final String[] remove = {"html", Utils.BODY_EL_NAME};
	private final String[] tabRem = {"table", "tr", "td", "th"};
	private JTextPane ePane;
	private CustomHTMLEditorKit eKit;
	private int listType;
	private String insertString = "";
	
	/**
	 * @param icon The icon
	 * @param pane The textPane this action is concerned about
	 * @param type The listtype, BULLET for bulletlists, 
	 * anything else for numbered lists
	 */
	public InsertList(Icon icon, JTextPane pane, int type) {
		super("", icon);
		setTextPane(pane);
		listType = type;
	}

	/**
	 * A selection is converted by handleSelection. A caret in a paragraph wraps that paragraph in
	 * a one-item list. Anywhere else nothing changes. All edits form one undo step.
	 */
	public void handleAction(ActionEvent e) {
				
		((HTMLEditor) ePane).startCompoundEdit();
		Element el = eKit.getCharacterAttributeRun();		
		ElementAnalysis elAn = new ElementAnalysis(el, ePane);
		Element sign = Utils.getFirstSignificantParent(el);
		 		
		// Depending on the currently focused element something appropriate
		// is done
		if ((ePane.getSelectionStart() != ePane.getSelectionEnd())) {
			handleSelection();
		}
		else if (sign.getName().equalsIgnoreCase("p")) {
			
			HTMLDocument doc = (HTMLDocument) ePane.getDocument();
			try {
				int pos = ePane.getCaretPosition();
				// will get the html inside this element
				String html = Utils.getHtmlInElement(ePane, sign);

				html = Utils.removeTags(html, remove);
				if (logger.isDebugEnabled())
					logger.debug("raw html: " + html);

				// will hold the part of the document to insert after/before

				Element insertElement = null;

				if (!sign.getName().equalsIgnoreCase("td") &&
					!sign.getName().equalsIgnoreCase("th") &&
					sign.getName().equalsIgnoreCase("p")) {
				// if this is a paragraph inside something,
				// i.e. a list or a table cell, this is a supposed behaviour


					// remove <p> tags from content
					html = Utils.removeStartTag(html, "p");
					html = Utils.removeEndTag(html, "p");



					// By default the new list is anchored to the paragraph at the selection start.
					insertElement = doc.getParagraphElement(ePane.getSelectionStart());
					// probably we have a list as a selection perhaps we already has a list
					// as parent?

					Element signPar = Utils.getFirstSignificantParent(sign);
					// Inside a cell the paragraph itself is the anchor and table tags are dropped.
					// Inside a list item the item is the anchor and all significant elements are
					// dropped from the content.
					if (!signPar.getName().equalsIgnoreCase(Utils.BODY_EL_NAME)) {
					// if we are not in the body, i.e. inside some other element like cell or list
						if (signPar.getName().equalsIgnoreCase("td") ||
							signPar.getName().equalsIgnoreCase("th")) {
							insertElement = sign;
							html = Utils.removeTags(html, tabRem);
							html = Utils.removeStartTag(html, "p");
							html = Utils.removeEndTag(html, "p");
						}
						else if (signPar.getName().equalsIgnoreCase("li")) {
							insertElement = signPar;
							html = Utils.removeTags(html, Utils.ALL_SIGNIFICANT_ELEMENTS);
							if (logger.isDebugEnabled())
								logger.debug("Is higher level list!");
						}
					}
				}

				// The list is wrapped in the temporary root element
				if (listType == BULLET)
					insertString = "<ul><li><p>" + html + "</p></li></ul>";
				else
					insertString = "<ol><li><p>"+ html + "</p></li></ol>";

				// An empty paragraph follows the list only when the element is higher level, last
				// of its siblings and not inside a list item.
				if (elAn.isHigherLevel() &&
					elAn.isLastOfSiblings() &&
					!sign.getParentElement().getName().equalsIgnoreCase("li")) {
					insertString += "<p></p>";
				}

				insertString = "<" + Utils.TEMP_ROOT + ">" + insertString +
					"</" + Utils.TEMP_ROOT + ">";

				if (logger.isDebugEnabled())
					logger.debug("insertstring: " + insertString);

				// The list is inserted before the old content is selected and removed. For a
				// paragraph outside a list item, inserting after its end leaves its offsets
				// unchanged for the deletion.
				if (sign.getName().equalsIgnoreCase("p")) {
					if (sign.getParentElement().getName().equalsIgnoreCase("li")) {
						// if already first sibling don't do anything
						if (!Utils.isFirstElementOfSiblings(sign.getParentElement())) {
							doc.insertBeforeStart(insertElement, insertString);
							// get rid of the stuff
							ePane.select(insertElement.getStartOffset(), sign.getEndOffset());
							ePane.replaceSelection("");
							ePane.setCaretPosition(pos);
						}
					}
					else {
						doc.insertAfterEnd(insertElement, insertString);
						// get rid of the stuff
						ePane.select(sign.getStartOffset(), sign.getEndOffset());
						ePane.replaceSelection("");
						ePane.setCaretPosition(pos);
					}

				}
				else if (sign.getName().equalsIgnoreCase("td") ||
					sign.getName().equalsIgnoreCase("th")) {

					doc.insertBeforeStart(el, insertString);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			// for now, do nothing
			if (sign.getName().equalsIgnoreCase("some other tag"))
				;
			else
				if (logger.isDebugEnabled())
					logger.debug("do nothing yet. ");

		}
		((HTMLEditor) ePane).endCompoundEdit();
	}

	// If the selection is within one level then put
	// a "helper tag" around everything (<tmproot></tmproot>),
	// insert an HTML String where all paragraphs are transformed
	// to

	// <li><p>
	// AND
	// </p></li> respectively
	//
	private void handleSelection() {
		Element el = eKit.getCharacterAttributeRun();
		new ElementAnalysis(el, ePane);
		// Only selections whose paragraphs share one parent are converted; otherwise nothing
		// changes.
		if (!checkParagraphLevels())
			return;
		HTMLDocument doc = (HTMLDocument) ePane.getDocument();
		Element small = null;
		Element big = null;

		// The range is widened to whole paragraphs, so partly selected paragraphs are converted
		// entirely.
		big = doc.getParagraphElement(ePane.getSelectionEnd());
		small = doc.getParagraphElement(ePane.getSelectionStart());

		int length = doc.getLength();

		String sel = Utils.getHtml(ePane, small.getStartOffset(),
			big.getEndOffset() - small.getStartOffset());
		// Only literal "<p>" start tags are rewritten, so each paragraph in the range must
		// serialize that way to become a list item.
		sel = StringUtil.replaceString(sel, "<p>", "<li><p>");
		sel = StringUtil.replaceString(sel, "</p>", "</p></li>");
		sel = Utils.removeTags(sel, Utils.TAB_ELEMENT);

		if (listType == BULLET)
			sel = "<ul>" + sel + "</ul>";
		else
			sel = "<ol>" + sel + "</ol>";
		
		// see if we have to add <p></p> after...
		Element after = Utils.getSiblingAfter(big);
		// An empty paragraph is appended unless a paragraph already follows the range.
		if (!(after != null && after.getName().equalsIgnoreCase("p")))
			sel += "<p></p>";
			
		// A range ending at length + 1 covers the whole document, since the root ends one past the
		// last character; e.g. length 20 gives an end offset of 21. In that case all text is
		// cleared first.
		if ((small.getStartOffset() == 0) && 
			(big.getEndOffset() == (length + 1))) {
			ePane.select(0, length);
			ePane.replaceSelection("");	
		}
		
		sel = "<tmproot>" + sel + "</tmproot>";
		if (logger.isDebugEnabled()) {
			logger.debug("xhtml to insert:\n");
			logger.debug(sel);
		}
			
		// At the very start of the body the old range is deleted first and the list is inserted at
		// offset 0. Elsewhere the list goes after the range first, which leaves the range offsets
		// unchanged for the deletion.
		try {
			// remove selection	
			if ( (small.getStartOffset() == 0) && 
				small.getParentElement().getName().equalsIgnoreCase("body")) {
							ePane.select(small.getStartOffset(), big.getEndOffset());
							ePane.replaceSelection("");	
							new StringReader(sel);
							MutableHTMLDocument m = 
								(MutableHTMLDocument)doc;
							m.insertHTML(small.getParentElement(), 0, sel, false);			
			}
			else {
				doc.insertAfterEnd(big, sel);
				ePane.select(small.getStartOffset(), big.getEndOffset());
				ePane.replaceSelection("");	
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	public void setTextPane(JTextPane pane) {
		ePane = pane;
		if (pane != null)
			eKit = (CustomHTMLEditorKit) ePane.getEditorKit();
	}

	public String getDescription() {
		return getClass().toString();
	}
	
	/**
	 * True when every selected p element has a parent starting at the same offset, which serves as
	 * the shared-parent test; e.g. two body paragraphs pass, while a body paragraph and a cell
	 * paragraph fail. No paragraphs gives true.
	 */
	private boolean checkParagraphLevels() {
		ArrayList elements = new ArrayList();
		java.util.Collection coll = Utils.getSelectedElements(Utils.getBody(
										eKit.getCharacterAttributeRun()),
										elements, ePane.getSelectionStart(),
										ePane.getSelectionEnd());
    	Collection newColl = new ArrayList();
    	Iterator it = coll.iterator();
    	while (it.hasNext()) {
    		Element tmp = (Element) it.next();
    		if (tmp.getName().equalsIgnoreCase("p"))
    			newColl.add(tmp);
    	}
    	
    	it = newColl.iterator();
    	int parPos = -1;
    	while (it.hasNext()) {
    		Element tmp = (Element) it.next();
    		tmp.getParentElement();
    		if (parPos < 0)
    			parPos = tmp.getParentElement().getStartOffset();
    		if (tmp.getParentElement().getStartOffset() != parPos) {
    			return false;
    		}
    	
    	}
    	return true;
	}

}
