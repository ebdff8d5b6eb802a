/*
 * Handles the backspace key in an HTML text pane, choosing between the editor kit's built-in
 * "delete-previous" action and structural edits based on where the caret sits. handleAction reads
 * the element run at the caret. It hands selections, and caret positions inside a content run, to
 * the default action. When the caret is at the start of a run, it dispatches on the nearest
 * significant parent: table cell, list item, paragraph or header. The list, paragraph and header
 * handlers rebuild markup as HTML strings and insert it through the document before or after
 * removing the old elements. After the branches run, any break element left at the caret is
 * removed.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

import neo.client.gui.html.HTMLDocument;

import org.apache.log4j.Category;

public class BackspaceAction extends AbstractHTMLAction {

	private static Category logger = Category.getInstance(BackspaceAction.class);
	/**
	 * Taken from the pane's editor kit in setTextPane; findBackSpace reads it, so it must be set
	 * before that lookup.
	 */
	private CustomHTMLEditorKit kit;
	private JTextPane ePane;
	/**
	 * The kit's "delete-previous" action, used for ordinary character deletion; stays null if the
	 * kit has no action by that name.
	 */
	private Action backSpace;
	/**
	 * When true, handleAction skips all structural handling and only runs the default action.
	 */
	private boolean forceOriginalAction = false;

	public BackspaceAction(String title, JTextPane pane, boolean forceOrgAction) {
		super(title);
		this.setTextPane(pane);
		this.forceOriginalAction = forceOrgAction;
		// Must follow setTextPane, because findBackSpace dereferences kit.
		backSpace = this.findBackSpace();
	}

	public BackspaceAction(String title, JTextPane pane) {
		this(title, pane, false);
	}

	public BackspaceAction(JTextPane pane) {
		this("", pane, false);
	}

	/**
	 * Finds the delete-previous action in the EditorKit's action set.
	 * 
	 * @return the action, or null if not found.
	 */
	private Action findBackSpace() {
		Action[] actions = kit.getActions();
		for (int i = 0; i < actions.length; i++) {
			// Matches case-insensitively; the cast assumes each action's NAME value is a String,
			// and a null name would throw NullPointerException.
			if (((String) actions[i].getValue(Action.NAME)).equalsIgnoreCase("delete-previous")) {
				return actions[i];
			}
		}
		return null;
	}

	public void handleAction(ActionEvent e) {
		//If user wants to force original action.
		if (forceOriginalAction) {
			// Only this path forwards the event; the other calls to the default action pass null.
			backSpace.actionPerformed(e);
			return;
		}

		//Creates ElementAnalysis object.
		ElementAnalysis elAn = new ElementAnalysis(kit.getCharacterAttributeRun(), ePane);

		//if selection is in progress, let default backspace take care of the selection.
		if (ePane.getSelectionStart() != ePane.getSelectionEnd()) {
			// A non-empty selection is deleted by the default action as a whole range.
			backSpace.actionPerformed(null);
		} else { //Do not handle when selection is in progress.
			Element el = kit.getCharacterAttributeRun();

			/* Depending on element.. */
			if (elAn.isContent()) //okej, do your job
				{
				// If the caret is past the run's start, a plain character precedes it; for a run
				// starting at 10 with the caret at 12, the default action deletes the character at
				// 11.
				if (ePane.getCaretPosition() != el.getStartOffset())
				{
					backSpace.actionPerformed(null);
				}
				else
				{
					if (logger.isDebugEnabled())
						logger.debug("caret at start of content ");
					Element sign = Utils.getFirstSignificantParent(el);
						if (sign.getName().equalsIgnoreCase("td") || sign.getName().equalsIgnoreCase("th"))
					{
						// At the start of a table cell the caret only steps back one, so no text
						// is deleted across cells.
						ePane.setCaretPosition(ePane.getCaretPosition() - 1);
					}
					else if (sign.getName().equalsIgnoreCase("li"))
						this.handleList(el, sign, elAn);
					else if (sign.getName().equalsIgnoreCase("p"))
						this.handleParagraph(sign, el);
					else if (Utils.isHeaderElement(sign))
						this.handleHeader(sign, el);
					else if (logger.isDebugEnabled())
						logger.debug("Something is wrong... Element: " + el.getName());
				}
			}else
			{
				// Outside content, a break element is removed by selecting its full range, and the
				// caret is put one before its original position.
				if (Utils.isBreakElement(el))
				{
					int pos = ePane.getCaretPosition();
					ePane.select(el.getStartOffset(), el.getEndOffset());
					ePane.replaceSelection("");
					ePane.setCaretPosition(pos - 1);
				}
				else if ((el.getName().equalsIgnoreCase("img") == false) && (el.getName().equalsIgnoreCase("image") == false))
				{
					if (el.getName().equalsIgnoreCase("preform"))
					{
						ePane.setCaretPosition(ePane.getCaretPosition() - 1);
					}
					else
					{
						if (logger.isDebugEnabled())
							logger.debug("backspace in xml-tag");

						//so dump out the attribs...
						AttributeSet set = el.getAttributes();
						// The attribute names are only logged; nothing is changed here.
						Enumeration en = set.getAttributeNames();
						while (en.hasMoreElements())
						{
							Object obj = en.nextElement();
							if (logger.isDebugEnabled())
								logger.debug("attrib" + obj.toString());
						}
						if (logger.isDebugEnabled())
							Utils.printPositions(el, ePane);
						ePane.setCaretPosition(ePane.getCaretPosition() - 1);
					}
				}
				else
					backSpace.actionPerformed(null);

				if (logger.isDebugEnabled())
					logger.debug("Backspace outside content. In element: " + el.getName());
			}
		}

		//Now, be sure to delete any break element left at the caret
		Element el = kit.getCharacterAttributeRun();
		if (logger.isDebugEnabled())
			logger.debug("Inside this element after backspace: " + el.getName());
		// The run is read again because the caret has moved, so a break element the caret now sits
		// on is deleted as well.
		if (Utils.isBreakElement(el))
		{
			ePane.select(el.getStartOffset(), el.getEndOffset());
			ePane.replaceSelection("");
		}
	}


	/**
	 * Handles three cases for a caret at the start of a list item: the only item, the first of
	 * several, or a later item.
	 */
	private void handleList(Element curr, Element sign, ElementAnalysis elAn) {
		HTMLDocument doc = (HTMLDocument) ePane.getDocument();

		if (logger.isDebugEnabled())
			logger.debug("backspace in list");

		ElementAnalysis sigAn = new ElementAnalysis(sign, ePane);

		if (Utils.isFirstElementOfSiblings(sign)) {
			if (logger.isDebugEnabled())
				logger.debug("is first element");
			if (sigAn.isLonelyChild()) {
				if (logger.isDebugEnabled())
					logger.debug("is only element");
				// An empty sole item removes the entire list (the item's parent); otherwise the
				// item's markup is placed after the list and the list is removed.
				if (elAn.isContEmpty()) {
				    Utils.removeElement(ePane, sign.getParentElement());				
				} else {

					String html = Utils.getHtmlInElement(ePane, sign);

					//If high-levelled move to level below
					if (elAn.isHigherLevel()) {
						// When the analysis reports a higher level, Utils.TAB_ELEMENT tags are
						// stripped from the moved markup.
						html = Utils.removeTags(html, Utils.TAB_ELEMENT);
					}

					//Wrap in 'li' if the list itself is inside a list
					Element par = sign.getParentElement();
					// If the list is nested in another list, the moved markup is wrapped in li so
					// it stays an item of the outer list.
					if (Utils.isListElement(par.getParentElement()))
						html = "<li>" + html + "</li>";

					if (logger.isDebugEnabled())
						logger.debug("new list html: " + html);

					try {
						// Inserting before removing means that if insertAfterEnd throws, the list
						// is kept and no content is lost.
						doc.insertAfterEnd(par, html);
						Utils.removeElement(ePane, par);
					} catch (Exception ex) {
					} //can be ignored
				}

			} else {

				String html = Utils.getHtmlInElement(ePane, sign);

				//If high-levelled move to level below
				if (elAn.isHigherLevel()) {
					if (logger.isDebugEnabled())
						logger.debug("is higher level");
					html = Utils.removeTags(html, Utils.TAB_ELEMENT);
					if (sign.getName().equalsIgnoreCase("li")) {
					}
				}
				if (Utils.isListElement(sign.getParentElement().getParentElement())) {
					html = "<li>" + html + "</li>";
				}

				try {
					//remember the parent before removing the item
					Element parent = sign.getParentElement();
					Utils.removeElement(ePane, sign);
					// Inserting before the list's start moves the first item's content above the
					// list; the parent is captured before the item is removed.
					doc.insertBeforeStart(parent, html);
				} catch (Exception ex) {
					//Ignored
					if (logger.isDebugEnabled())
						ex.printStackTrace();
				}

			}

		} else //is not the first element, must either merge or delete
		{
			if (logger.isDebugEnabled())
				logger.debug("List: is not firs element of siblings");
			// An empty later item is removed in either branch.
			if (Utils.isContentEmpty(ePane, curr)) {
				if (logger.isDebugEnabled())
					logger.debug("list: content empty");

				/* Remove element */
				Element sibBefore = Utils.getSiblingBefore(sign);
				if (sibBefore != null && Utils.isListElement(sibBefore)) {
					Utils.removeElement(ePane, sign);
				} else {
					Utils.removeElement(ePane, sign);
				}
			} else //content is not empty, merge with list above
			  {
				String html = Utils.getHtmlInElement(ePane, sign);
				String sib = Utils.getHtmlInElement(ePane, Utils.getSiblingBefore(sign));

				// If the preceding sibling is itself a list, the item is appended after that
				// list's last child and the method returns; if that fails, it falls through to the
				// merge below.
				if (Utils.isListElement(Utils.getSiblingBefore(sign)))
				{
					Element list = Utils.getSiblingBefore(sign);
					Element lastInlist = list.getElement(list.getElementCount() - 1);
					html = "<li>" + html + "</li>";
					try { doc.insertAfterEnd(lastInlist, html);
						Utils.removeElement(ePane, sign);
						return;
					}
					catch(Exception ex)
					{
						if (logger.isDebugEnabled())
							ex.printStackTrace();
					}
				}

				// At a higher level, TAB_ELEMENT tags are stripped from both parts, and for li the
				// p start and end tags are stripped too, so the merge yields a single paragraph.
				if (elAn.isHigherLevel()) 
				{
				    html = Utils.removeTags(html, Utils.TAB_ELEMENT);
					if (sign.getName().equalsIgnoreCase("li"))
					{
					    html = Utils.removeStartTag(html, "p");
					    html = Utils.removeEndTag(html, "p");
					    sib = Utils.removeStartTag(sib, "p");
					    sib = Utils.removeEndTag(sib, "p");
					}
					sib = Utils.removeTags(sib, Utils.TAB_ELEMENT);
				}

				// The previous sibling's markup comes first; for example, sib "ab" and html "cd"
				// give "<li><p>abcd</p></li>".
				html = "<li><p>" + sib + html + "</p></li>";

				/* Insert the merged item, then delete the two original elements */
				try {

					// The caret position is saved before the edits and restored after both
					// elements are removed.
					int pos = ePane.getCaretPosition();
					Element parent = sign.getParentElement();
					// The reference is reassigned to the preceding sibling; the merged item goes
					// after it, then the sibling and the current item are removed.
					parent = Utils.getSiblingBefore(sign);
					doc.insertAfterEnd(parent, html);
					Utils.removeElement(ePane, parent);

					Utils.removeElement(ePane, sign);
					ePane.setCaretPosition(pos);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}

	}

	/**
	 * Handles a caret at the start of a paragraph; the preceding sibling decides what happens.
	 */
	private void handleParagraph(Element sign, Element curr) {
		Element siblingBefore = Utils.getSiblingBefore(sign);
		Element siblingAfter = Utils.getSiblingAfter(sign);
		ElementAnalysis elAn = new ElementAnalysis(sign, ePane);

		if (logger.isDebugEnabled())
	    {
			if (siblingAfter != null)
				logger.debug("sibling after: " + siblingAfter.getName());
			else
				logger.debug("no sibling after");

			if (siblingBefore != null)
				logger.debug("sibling before: " + siblingBefore.getName());
			else
				logger.debug("no sibling before");
	    }

		if (siblingBefore != null) {
			if (siblingBefore.getName().equalsIgnoreCase("table"))
			{
				// Before a table, the current run's text is cleared only when another sibling
				// follows; in all cases the caret steps back one.
				if (siblingAfter != null)
				{
					ePane.select(curr.getStartOffset(), curr.getEndOffset());
					ePane.replaceSelection("");
                    if (logger.isDebugEnabled())
					    logger.debug("List: Delete, has sibling after: " + siblingAfter.getName());
				}
				ePane.setCaretPosition(ePane.getCaretPosition() - 1);
			}
			else if (siblingBefore.getName().equalsIgnoreCase("p")) 
			{
			    // Two adjacent paragraphs are joined by the default action.
			    backSpace.actionPerformed(null);
			} 
			else if (siblingBefore.getName().equalsIgnoreCase("ul") || siblingBefore.getName().equalsIgnoreCase("ol")) 
			{
				// After a list, an empty paragraph is deleted only if something follows it; then
				// the caret steps back one.
				if (siblingAfter != null)
				{
					//If our paragraph is empty, delete it.
					if (Utils.isContentEmpty(ePane, curr))
					{
					    ePane.select(sign.getStartOffset(), sign.getEndOffset());
						ePane.replaceSelection("");
					}
					else
						ePane.setCaretPosition(ePane.getCaretPosition());
				}
				ePane.setCaretPosition(ePane.getCaretPosition() - 1);

			} 
			else if (Utils.isHeaderElement(siblingBefore)) 
			{
			    if (Utils.isContentEmpty(ePane, curr))
			    {
				    //delete current paragraph
					if (logger.isDebugEnabled())
						logger.debug("default!! ved h1 empty");

					// Deletion of an empty paragraph after a header is delegated to DeleteAction,
					// called with a null event.
					ActionEvent event = null;
					new DeleteAction(kit, ePane).actionPerformed(event);
					ePane.setCaretPosition(ePane.getCaretPosition() - 1);
			    }
			    else
				{
					//Copy content to paragraph before...
					if (logger.isDebugEnabled())
						logger.debug("default!! ved h1 not empty");
					//Assuming paragraph values for now.
					String content = Utils.getHtmlInElement(ePane, sign);

					//kill all tags except <br> elements.
					content = Utils.removeTags(content, Utils.ALL_SIGNIFICANT_ELEMENTS);

					// The target position is computed before the edits shift the offsets.
					int newPos = ePane.getCaretPosition() - 1;

					MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
					try {
						content = "<tmproot>" + content + "</tmproot>";
						// The stripped content, wrapped in tmproot, is inserted after the header's
						// last child, which joins it to the header.
						Element insertPoint = siblingBefore.getElement(siblingBefore.getElementCount() - 1);
						doc.insertAfterEnd(insertPoint, content);
						// With a following sibling the document's removeParagraph is used;
						// otherwise the paragraph's range is selected and cleared.
						if (siblingAfter != null)
							doc.removeParagraph(sign);
						else
						{
							ePane.select(sign.getStartOffset(), sign.getEndOffset());
							ePane.replaceSelection("");
						}

						ePane.setCaretPosition(newPos);
					} catch (Exception ex) {
						if (logger.isDebugEnabled())
							logger.debug("Error on backspace before header-element");
					}
				}
			} 

		} else
		{
			if (elAn.isHigherLevel())
			{
				// With no preceding sibling, a higher-level paragraph inside li is handled as a
				// list item, with the li as the significant parent.
				if (sign.getParentElement().getName().equalsIgnoreCase("li"))
					this.handleList(sign, sign.getParentElement(), elAn);
				else
					if (logger.isDebugEnabled())
					   logger.debug("Do not know what to to");
			}
			// Guard keeps the caret from going negative at the document start, which
			// setCaretPosition would reject.
			if (ePane.getCaretPosition() > 0)
				ePane.setCaretPosition(ePane.getCaretPosition() - 1);
		}
	}

	/**
	 * Handles a caret at the start of a header: an empty header is deleted, otherwise its text is
	 * moved into a paragraph or into the element above.
	 */
	private void handleHeader(Element h, Element curr) {
		
		String content = "";
		ElementAnalysis elAn = new ElementAnalysis(curr, ePane);

		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();

		if (elAn.isContEmpty())
		//delete
		{
			try {
				ePane.select(h.getStartOffset(), h.getEndOffset());
				ePane.replaceSelection("");
				ePane.setCaretPosition(ePane.getCaretPosition() - 1);
			} catch (Exception ex) {
				//ignored
			}

		} else
		//get the content, put it before as paragraph...
		{
			content = Utils.getHtmlInElement(ePane, h);
			content = Utils.removeTags(content, Utils.ALL_SIGNIFICANT_ELEMENTS);

			//If this is the first element, convert to paragraph unless it is the only child.
			if (elAn.isFirstOfSiblings())
			{
				// A first header with siblings becomes a paragraph with the same stripped content;
				// a header that is the only child is left unchanged.
				if (!elAn.isLonelyChild())
				{
				    if (logger.isDebugEnabled())
					   logger.debug("First of siblings, converts to paragraph. ");
				    content = "<p>" + content + "</p>";
				    //merge and move position
				    try
				    {
					    ePane.select(h.getStartOffset(), h.getEndOffset());
					    ePane.replaceSelection("");
					    doc.insertBeforeStart(h, content);
						ePane.setCaretPosition(ePane.getCaretPosition() - 1);
				    }
				    catch(Exception ex)
				    {
				    }
				}
			}
			else //insert content inside sibling before
			{
			    //take sibling before...
				Element siblingBefore = elAn.getSiblingBefore();

				//If sibling before is a paragraph or a header
				if (siblingBefore.getName().equalsIgnoreCase("p") || 
					  Utils.isHeaderElement(siblingBefore.getName()))
				{
					try
					{
					    // After a paragraph or header, the content is appended inside that sibling
					    // via insertBeforeEnd, the header is removed, and the caret is set one
					    // before its original position; other sibling types change nothing.
					    int carPos = ePane.getCaretPosition();
						//Insert *inside* sibling and not *after*.
					    content = "<tmproot>" + content + "</tmproot>";
					    doc.insertBeforeEnd(siblingBefore, content);
					    ePane.select(h.getStartOffset(), h.getEndOffset());
					    ePane.replaceSelection("");
					    ePane.setCaretPosition(carPos - 1);
					    
					}
					catch(Exception ex)
					{ //ignored
				    }
				}

				if (logger.isDebugEnabled())
					logger.debug("Todo: copy content to paragraph or whatever that is above...");
			}
		}

	}

	private void handleTextArea(Element sign, Element curr) {
		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		try {
            // The length is end minus start; an element spanning 5 to 9 removes 4 characters.
            doc.remove(sign.getStartOffset(), sign.getEndOffset() - sign.getStartOffset());
		} catch (Exception ex) {
		} //ignored
	  
	}

	/**
	 * A null pane leaves kit unchanged; a pane whose kit is not a CustomHTMLEditorKit throws
	 * ClassCastException.
	 */
	public void setTextPane(JTextPane pane) {
		this.ePane = pane;
		if (this.ePane != null) {
			this.kit = (CustomHTMLEditorKit) ePane.getEditorKit();

		}
	}

	public String getDescription() {
		return this.getClass().toString();
	}

	/**
	 * Prints the names from the given element up through each parent to the root.
	 */
	private void printElementToRoot(Element el) {
		do {
			System.out.println("Current element:" + el.getName());
		} while ((el = el.getParentElement()) != null);
	}


}
