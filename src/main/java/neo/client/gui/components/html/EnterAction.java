/*
 * Handles the Enter key in the custom HTML editor pane by looking at the element run at the caret
 * and its first significant parent (table cell, list item, paragraph or header). It then either
 * edits the document structure itself or hands the keystroke to the kit's stock insert-break
 * action. handleAction picks the branch. The handle* methods decide which of the small insert
 * helpers to call, and those helpers insert fixed paragraph or list-item HTML relative to an
 * element. The pane, its editor kit and the stock action are held as fields; the stock action is
 * looked up once, at construction.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

import neo.client.gui.html.HTMLDocument;

import org.apache.log4j.Category;

public class EnterAction extends AbstractHTMLAction {
	private static Category logger = Category.getInstance(EnterAction.class);

	private static final String PARAGRAPH = "<p></p>";

	private static final String LIST_ITEM = "<li><p></p></li>";

	/**
	 * Taken from the pane's editor kit in setTextPane, not from the constructor argument;
	 * findEnterAction depends on it being set.
	 */
	private CustomHTMLEditorKit eKit;

	private JTextPane ePane;

	/**
	 * Stores the original insert-break action of the editor kit.
	 */
	private Action orgEnterAction;

	public EnterAction (String actionName, JTextPane pane,
			CustomHTMLEditorKit kit) {
		super(actionName);
		// Must run before findEnterAction, because the lookup reads eKit, which only setTextPane
		// assigns.
		this.setTextPane(pane);
		this.orgEnterAction = findEnterAction();
	}

	public void handleAction(ActionEvent e) {
		Element curr = eKit.getCharacterAttributeRun();

		ElementAnalysis elAn = new ElementAnalysis(curr, ePane);
		Element sign = Utils.getFirstSignificantParent(curr);

		if (logger.isDebugEnabled())
			Utils.printPositions(curr, ePane);

		((HTMLEditor) ePane).startCompoundEdit();

		if (ePane.getSelectionStart() == ePane.getSelectionEnd()) {
			if (curr.getName().equalsIgnoreCase("content")) {
				if (curr.getStartOffset() == ePane.getCaretPosition()) {
					handleBeginningOfContent(curr, sign, elAn);
				}
				else if (curr.getEndOffset() == ePane.getCaretPosition()) {
					handleEndOfContent(curr, sign, elAn);
				}
				else if (curr.getEndOffset() == ePane.getCaretPosition() + 1) {
					try {
						String endchar = ePane.getText(ePane.getCaretPosition(), 1);
						Character cha = new Character(endchar.charAt(0));
						if (Character.isWhitespace(cha.charValue())) {
							this.handleEndOfContent(curr, sign, elAn);
						}
						else {
							this.orgEnterAction.actionPerformed(null);
						}
					} catch (Exception ex) {
					}
				}
				// this is when ENTER is pressed in the middle of a list
				else if (curr.getParentElement().getParentElement().getName().equalsIgnoreCase("li")) {
					handleListMiddleOfContent(curr.getParentElement(), curr.getParentElement().getParentElement());
				}
				else {
					this.orgEnterAction.actionPerformed(null);
				}
			}
			else {
				// In a preform run the stock break is used only when the significant parent is a
				// paragraph or header; otherwise Enter does nothing.
				if (curr.getName().equalsIgnoreCase("preform")) {
					if (sign.getName().equalsIgnoreCase("p") || Utils.isHeaderElement(sign)) {
						if (logger.isDebugEnabled())
							logger.debug("enter in preform. Significant: " + sign.getName());
						this.orgEnterAction.actionPerformed(e);
					}
				}
				else if (curr.getName().equalsIgnoreCase("image")
						|| curr.getName().equalsIgnoreCase("img")) {
					this.orgEnterAction.actionPerformed(e);
				}
				if (logger.isDebugEnabled())
					logger.debug("enter, not in content but in: " + curr.getName());
			}
		}

		((HTMLEditor) ePane).endCompoundEdit();
		try {
			StyledDocument doc = ePane.getStyledDocument();
			// The run just before the caret supplies the character attributes re-applied to the
			// input, so text typed on the new line keeps that style. Any failure here is only
			// printed.
			Element run = doc.getCharacterElement(ePane.getCaretPosition() - 1);
			if (run != null)
				ePane.setCharacterAttributes(run.getAttributes(), false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Handles a caret at the start of a content run, usually by inserting an empty paragraph or
	 * list item before the current block so the existing text moves down.
	 */
	private void handleBeginningOfContent(Element curr, Element sign, ElementAnalysis elAn) {
		HTMLDocument doc = (HTMLDocument) ePane.getDocument();
		if (logger.isDebugEnabled())
			logger.debug("Enter in begging of content:" + sign.getName());
		boolean inSecondaryLevel = false;
		// significant is on second level if the first significant parent is not body
		if (!Utils.getFirstSignificantParent(sign).getName().equalsIgnoreCase(
				Utils.BODY_EL_NAME)) {
			inSecondaryLevel = true;
			if (logger.isDebugEnabled())
				logger.debug("Secondarylevel!" + Utils.getFirstSignificantParent(sign).getName());
		}

		Element firstSig = Utils.getFirstSignificantParent(sign);

		if (sign.getName().equalsIgnoreCase("td")
				|| sign.getName().equalsIgnoreCase("th")) {
			// For the first cell, the sign's grandparent (cell, row, table) is the table, so the
			// paragraph is placed above the whole table.
			if (Utils.isFirstCellofTable(sign)) {
				insertParBeforeTable(sign.getParentElement().getParentElement());
			}
			else {
				insertParagraphBefore(curr);
			}
		}
		else if (sign.getName().equalsIgnoreCase("li")) {
			// Enter on an empty list item removes it through BackspaceAction, then steps the caret
			// one position forward.
			if (Utils.isContentEmpty(ePane, curr)) {
				new BackspaceAction(ePane).actionPerformed(null);
				ePane.setCaretPosition(ePane.getCaretPosition() + 1);
			}
			else {
				if (logger.isDebugEnabled())
					logger.debug("Is not empty");
				insertListeItem(sign, false);
			}

		}
		else if (sign.getName().equalsIgnoreCase("p")) {
			if (inSecondaryLevel) {
				Element par = Utils.getFirstSignificantParent(sign);
				if (logger.isDebugEnabled())
					logger.debug("in secondary level, Parent name: " + par.getName());

				if (par.getName().equalsIgnoreCase("td")
						|| par.getName().equalsIgnoreCase("th")) {
					if (Utils.isFirstCellofTable(par)) {
						// A paragraph already above the table makes a new one before the cell
						// paragraph; otherwise the new paragraph goes above the table.
						Element tmp = Utils.getSiblingBefore(par.getParentElement()
								.getParentElement());
						if (tmp != null && tmp.getName().equalsIgnoreCase("p"))
							insertParagraphBefore(sign);
						else
							insertParBeforeTable(par.getParentElement().getParentElement());
					}
					else {
						insertParagraphBefore(sign);

					}

				}
				else if (par.getName().equalsIgnoreCase("li")) {
					if (elAn.isHigherLevel()) {
						// An empty last item of a nested list is replaced by a new paragraph, or
						// by a new list item when Utils.isListElement accepts the list's parent.
						// The replacement goes after the list, and the item is removed, moving the
						// caret out one level.
						if (Utils.isContentEmpty(ePane, curr)
								&& Utils.isLastElementOfSiblings(par)) {
							// is last element of listItem
							try {
								String html = PARAGRAPH;
								if (Utils.isListElement(par.getParentElement().getParentElement())) {
									html = LIST_ITEM;
								}

								doc.insertAfterEnd(par.getParentElement(), html);

								Utils.removeElement(ePane, par);

							} catch (Exception ex) {
								if (logger.isDebugEnabled())
									ex.printStackTrace();
							}

							return;

						}
						try {
							doc.insertBeforeStart(par, LIST_ITEM);
						} catch (Exception ex) {
							if (logger.isDebugEnabled())
								ex.printStackTrace();
						}

						return;

					}
					else {
						// An empty item is deleted by replacing its text range with nothing. If it
						// was the list's first item, a paragraph is inserted before the list.
						if (Utils.isContentEmpty(ePane, curr)) {
							boolean wasFirst = Utils.isFirstElementOfSiblings(par);
							Element list = par.getParentElement();
							ePane.select(par.getStartOffset(), par.getEndOffset());
							ePane.replaceSelection("");
							ePane.setCaretPosition(ePane.getCaretPosition());
							if (wasFirst) {
								insertParagraphBefore(list);
							}
							return;
						}

						if (Utils.isListElement(par.getParentElement().getParentElement())) {
							new BackspaceAction(ePane).actionPerformed(null);

							this.insertListeItem(par.getParentElement(), true);
							if (logger.isDebugEnabled())
								logger.debug("n\u00e5 er jeg her");
						}
						else {
							if (logger.isDebugEnabled())
								logger.debug("her er jeg ");
							if (Utils.isFirstElementOfSiblings(par)) {
								if (curr.getStartOffset() != curr.getEndOffset()) {
									this.insertListeItem(par, false);
									// insertListeItem moved the caret +1, so the net shift is -1.
									ePane.setCaretPosition(ePane.getCaretPosition() - 2);
								}
							}
							else {
								this.insertListeItem(par, false);
								ePane.setCaretPosition(ePane.getCaretPosition() - 2);
							}
						}

					}
				}
			}
			else {
				insertParagraphBefore(sign);
			}
		}
		else {
			insertParagraphBefore(sign);
		}
	}

	/**
	 * Handles a caret at the end of a content run by adding a following list item or paragraph
	 * where needed, or else falling back to the stock break.
	 */
	private void handleEndOfContent(Element curr, Element sign, ElementAnalysis elAn) {
		if (sign.getName().equalsIgnoreCase("li")) {
			// Enter at the end of an empty list item is ignored.
			if (Utils.isContentEmpty(ePane, curr)) {
			}
			else {
				insertListeItem(sign, true);
			}

		}
		else if (sign.getName().equalsIgnoreCase("p")) {
			if (logger.isDebugEnabled())
				logger.debug("end of content in paragraph");
			if (elAn.isHigherLevel()) {
				if (logger.isDebugEnabled())
					logger.debug("is higher level");
				Element higher = sign.getParentElement();

				if (higher.getName().equalsIgnoreCase("td")
						|| higher.getName().equalsIgnoreCase("th")) {
					// In a table's last cell, with no following sibling a paragraph is appended to
					// the table's parent. With a following non-paragraph sibling a paragraph is
					// inserted after the table. With a following paragraph the stock break is
					// used.
					if (Utils.isLastCellOfTable(higher)) {
						Element table = higher.getParentElement().getParentElement();
						ElementAnalysis tabAn = new ElementAnalysis(table, ePane);
						if (tabAn.getSiblingAfter() == null) {

							this.insertParagraphBeforeEnd(table.getParentElement());
							ePane.setCaretPosition(ePane.getCaretPosition() + 1);
						}
						else if (!tabAn.getSiblingAfter().getName().equalsIgnoreCase("p")) {
							insertParagraphAfter(table);
							ePane.setCaretPosition(ePane.getCaretPosition() + 1);
						}
						else {
							this.orgEnterAction.actionPerformed(null);
						}
					}
					else {
						this.orgEnterAction.actionPerformed(null);
					}
				}
				else if (higher.getName().equalsIgnoreCase("li")) {
					if (logger.isDebugEnabled())
						logger.debug("Is list of higher level");
					if (!Utils.isContentEmpty(ePane, curr)) {
						insertListeItem(higher, true);
					}
					else {
						if (logger.isDebugEnabled())
							logger.debug("Empty content");
					}
				}

			}
			else {
				this.orgEnterAction.actionPerformed(null);
			}
		}
		else if (Utils.isHeaderElement(sign)) {
			if (logger.isDebugEnabled())
				logger.debug("Is header");
			// After a header, a new paragraph is inserted unless the next sibling is an empty
			// paragraph; either way the caret advances one position into the following block.
			if (!elAn.isLastOfSiblings()) {
				Element sibAfter = elAn.getSiblingAfter();
				if (sibAfter.getName().equalsIgnoreCase("p")) {
					ElementAnalysis pAn = new ElementAnalysis(sibAfter, ePane);
					if (!pAn.isContEmpty()) {
						insertParagraphAfter(sign);
					}
					ePane.setCaretPosition(ePane.getCaretPosition() + 1);
				}
				else {
					insertParagraphAfter(sign);
					ePane.setCaretPosition(ePane.getCaretPosition() + 1);
				}
			}
			else {
				insertParagraphAfter(sign);
				ePane.setCaretPosition(ePane.getCaretPosition() + 1);
			}

		}
		else {
			this.orgEnterAction.actionPerformed(null);
		}
	}

	private void insertParagraphBefore(Element el) {

		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		try {
			doc.insertBeforeStart(el, PARAGRAPH);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void insertParagraphBeforeEnd(Element el) {

		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		try {
			doc.insertBeforeEnd(el, PARAGRAPH);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void insertParBeforeTable(Element table) {
		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		try {
			doc.insertBeforeStart(table, PARAGRAPH);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Splits a list item at the caret: the HTML from the caret to the item's end is copied, the
	 * paragraph's remaining text is deleted, and the copy is inserted as a new item right after.
	 */
	private void handleListMiddleOfContent(Element par, Element li) {

		String html = Utils.getHtmlInElement(ePane, li, ePane.getCaretPosition(), li
				.getEndOffset()
				- ePane.getCaretPosition());

		if (logger.isDebugEnabled())
			logger.debug("Html to move in new listItem: " + html);
		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		int pos = ePane.getCaretPosition();
		try {
			// delete the rest of the paragraph after the caret
			int end = par.getEndOffset();
			Element lastPar = par.getElement(par.getElementCount() - 1);
			// With no selection the selection start is the caret, so this selects from the caret
			// up to the paragraph's last character, leaving the paragraph's closing newline in
			// place.
			ePane.setSelectionEnd(par.getEndOffset() - 1);
			ePane.replaceSelection("");

			// insert it as a listitem after
			doc.insertAfterEnd(li, "<li>" + html + "</li>");

			// Moves the caret one position past where it stood, into the new item.
			ePane.setCaretPosition(pos + 1);

		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error when inserting list-item", ex);
		}
	}

	/**
	 * Inserts an empty list item after or before the given element, then advances the caret by one
	 * in both cases. Callers that want it elsewhere adjust afterwards.
	 */
	private void insertListeItem(Element li, boolean after) {

		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		try {
			if (after) {
				doc.insertAfterEnd(li, LIST_ITEM);
				ePane.setCaretPosition(ePane.getCaretPosition() + 1);

			}
			else {
				doc.insertBeforeStart(li, LIST_ITEM);
				ePane.setCaretPosition(ePane.getCaretPosition() + 1);
			}

		} catch (Exception ex) {
			System.out.println("Something went wrong when inserting list item");
			ex.printStackTrace();
		}

	}

	private void insertParagraphAfter(Element el) {

		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		try {
			doc.insertAfterEnd(el, PARAGRAPH);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Finds the kit action whose Action.NAME equals DefaultEditorKit.insertBreakAction, ignoring
	 * case; returns null if none matches.
	 */
	private Action findEnterAction() {
		Action[] actions = eKit.getActions();

		for (int i = 0; i < actions.length; i++) {
			if (((String) actions[i].getValue(Action.NAME)).equalsIgnoreCase(DefaultEditorKit.insertBreakAction))
				return actions[i];
		}
		return null;
	}

	public void setTextPane(JTextPane pane) {
		this.ePane = pane;
		if (pane != null)
			this.eKit = (CustomHTMLEditorKit) ePane.getEditorKit();
	}

	public String getDescription() {
		// Returns the class's toString form, "class " followed by the fully qualified name.
		return this.getClass().toString();
	}
}
