package neo.client.gui.components.html;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

import neo.client.gui.html.HTMLDocument;

import org.apache.log4j.Category;

/**
 * Delete action for the CustomHTMLEditorKit.
 *
 *  If there is a selection of characters, or the original action is forced, the kit's own delete-next action does the delete.
 *  Otherwise:
 *  Content
 *      If the caret is not at the end of the content the kit's own delete action is used. At the end of the content the
 *      first significant parent decides:
 *      - TD / TH: nothing is done.
 *      - LI: the list is handled (see handleList):
 *          * The li is the last one of the list.
 *              > It is the only li and its content is empty >> the whole list is removed.
 *              > Its content is empty >> the li is removed.
 *              > Otherwise nothing is done.
 *          * The li is not the last one.
 *              > Its content is empty >> the li is removed.
 *              > Otherwise, if there is an li before it, the content of the li is joined with that li and both old elements are removed.
 *      - P: the paragraph is handled (see handleParagraph) depending on the element after it.
 *  Not content
 *      - Break: the break element is removed.
 *      - Img or Image: the kit's own delete action is used.
 *      - Textarea: the parent of the textarea is removed.
 *  Afterwards a break element at the caret is removed.
 */
public class DeleteAction extends AbstractHTMLAction {

    private static Category logger = Category.getInstance(DeleteAction.class);
    private CustomHTMLEditorKit kit;
    private JTextPane ePane;
    private Action deleteAction;
    /**
     * When true, every delete goes straight to the kit's delete-next action and no element
     * handling is done.
     */
    private boolean forceOriginal = false;

    public DeleteAction(String actionName, CustomHTMLEditorKit eKit, JTextPane pane, boolean forceOriginalAction) {
        super(actionName);
        // setTextPane must run before findDeleteAction, because the kit used there is read from
        // the pane's editor kit.
        setTextPane(pane);
        deleteAction = findDeleteAction();
        forceOriginal = forceOriginalAction;
    }

    public DeleteAction(CustomHTMLEditorKit eKit, JTextPane pane) {
        this("", eKit, pane, false);
    }

    /**
     * Returns the kit's action whose name equals deleteNextCharAction, ignoring case, or null if
     * the kit has no such action.
     */
    private Action findDeleteAction() {
        Action[] actions = kit.getActions();
        for (int i = 0; i < actions.length; i++) {
            if (((String) actions[i].getValue(Action.NAME)).equalsIgnoreCase(
                    DefaultEditorKit.deleteNextCharAction)) {
                return actions[i];
            }
        }
        return null;
    }

    @Override
    public void handleAction(ActionEvent e) {
        if (forceOriginal) {
            deleteAction.actionPerformed(e);
            return;
        }
        ElementAnalysis elAn = new ElementAnalysis(kit.getCharacterAttributeRun(), ePane);
        // check if there is a selection:
        if (ePane.getSelectionStart() != ePane.getSelectionEnd()) { // There is a selection. handle default
            deleteAction.actionPerformed(e); // super handles normally
        } else {
            Element el = kit.getCharacterAttributeRun();
            // we use the htmlcontent property to see if the element hase dir. content
            if (elAn.isContent()) {
                // Check if we are at the end of the element (not using elAn, text
                // only)
                if (ePane.getCaretPosition() != el.getEndOffset() &&
                        !(nextToEndIsWhite(el) && ePane.getCaretPosition() == el.getEndOffset() - 1)) {
                    deleteAction.actionPerformed(null); // super handles normally
                } else { // the caret is at end position
                    // The first significant parent decides what happens at the end of content. For
                    // TD and TH nothing is changed.
                    Element sign = Utils.getFirstSignificantParent(el);
                    if (sign.getName().equalsIgnoreCase(HTML.Tag.TD.toString()) ||
                            sign.getName().equalsIgnoreCase(HTML.Tag.TH.toString())) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Delete inside td");
                        }
                    } else if (sign.getName().equalsIgnoreCase(HTML.Tag.LI.toString())) {
                        //In list (OL or UL). refer to main comment
                        handleList(el, sign, elAn);
                    } else if (sign.getName().equalsIgnoreCase(HTML.Tag.P.toString())) {
                        // in paragraph
                        handleParagraph(sign, el);
                    } else if (!sign.getName().equalsIgnoreCase("donotknowyet")) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Something is wrong. Element: " + el.getName());
                        }
                    }
                    if (logger.isDebugEnabled()) {
                        printPositions(el);
                    }
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Element is not content but: " + el.getName());
                }
                // Both the names "br" and "br/" are treated as a break.
                if (el.getName().equalsIgnoreCase("br") ||
                        el.getName().equalsIgnoreCase("br/")) {
                    // remove the break
                    int pos = ePane.getCaretPosition();
                    // The whole break element is replaced by nothing, and the caret is put one
                    // before its old position.
                    ePane.select(el.getStartOffset(), el.getEndOffset());
                    ePane.replaceSelection("");
                    ePane.setCaretPosition(pos - 1);
                } else if (el.getName().equalsIgnoreCase("img") ||
                        el.getName().equalsIgnoreCase("image")) {
                    // handle standard stroke
                    deleteAction.actionPerformed(null);

                } else if (el.getName().equalsIgnoreCase("textarea")) {
                    // remove the parent of the textarea
                    MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
                    try {
                        // The whole parent of the textarea is removed. Any failure is swallowed
                        // without a message.
                        Element sign = el.getParentElement();
                        doc.remove(sign.getStartOffset(), sign.getEndOffset() -
                                sign.getStartOffset());
                    } catch (Exception ex) {
                    }

                }
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            "deleteAction outside content. In element: " + el.getName());
                }
            }
        }
        // The run is read again because the steps above may have changed the document or the
        // caret. Only an element named "br/" is removed here, not "br".
        Element el = kit.getCharacterAttributeRun();
        if (logger.isDebugEnabled()) {
            logger.debug("in this element after deleteAction: " + el.getName());
        }
        if (el.getName().equalsIgnoreCase("br/")) {
            ePane.select(el.getStartOffset(), el.getEndOffset());
            ePane.replaceSelection("");
        }
    }

    private void printElementToRoot(Element el) {
        do {
            System.out.println("Current element:" + el.getName());
            el = el.getParentElement();
        } while (el != null);
    }

    private void printPositions(Element el) {
        System.out.println("Start: " + el.getStartOffset() + " End: " +
                el.getEndOffset() + " Cursor: " + ePane.getCaretPosition());
    }

    /**
     * False for whitespace that is not a space char, such as a newline or tab. Also false when the
     * character at the caret cannot be read, for example at the end of the document.
     */
    private boolean canDelete() {
        try {
            String text = ePane.getText(ePane.getCaretPosition(), 1);
            Character c = new Character(text.charAt(0));
            if (Character.isWhitespace(c.charValue()) && !Character.isSpaceChar(c.charValue())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    private void handleList(Element curr, Element sign, ElementAnalysis elAn) {
        if (logger.isDebugEnabled()) {
            logger.debug("Delete in list");
        }
        // Only the last li of its list can lose the whole list, and only when it is the only li
        // and its content is empty.
        if (Utils.isLastElementOfSiblings(sign)) { // is last element
            if (logger.isDebugEnabled()) {
                logger.debug("Last element in list");
            }
            // check if is lonely child
            if (elAn.isLonelyChild()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Only element in list");
                }
                // end remove list if empty cont
                if (elAn.isContEmpty()) {
                    Utils.removeElement(ePane, sign.getParentElement());
                }
            } else if (elAn.isContEmpty()) {
                // remove li and cont
                ePane.select(sign.getStartOffset(), sign.getEndOffset());
                ePane.replaceSelection("");
            } else { // is last but not  not lonelychild. cont not empty, do nothing
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            "is last but not not lonelychild. cont not empty do nothing ");
                }
            }
        } else { // is not last
            if (logger.isDebugEnabled()) {
                logger.debug("is not firs element");
            }
            // An empty li that is not the last is removed, and the caret is kept at its old
            // offset.
            if (Utils.isContentEmpty(ePane, curr)) { // is empty
                int carPos = ePane.getCaretPosition();
                ePane.select(sign.getStartOffset(), sign.getEndOffset());
                ePane.replaceSelection("");
                ePane.setCaretPosition(carPos);
            } else if (Utils.getSiblingBefore(sign) != null) {
                // The item is joined with the li before it. For example, a previous li holding "a"
                // and this li holding "b" give "<li>ab</li>".
                String html = Utils.getHtmlInElement(ePane, sign);
                // get sibling before's
                String sib = Utils.getHtmlInElement(ePane, Utils.getSiblingBefore(sign));
                // On a higher level, the tab elements are stripped from both items before they are
                // joined.
                if (elAn.isHigherLevel()) { // handle that tab char in begin
                    html = Utils.removeTags(html, Utils.TAB_ELEMENT);
                    sib = Utils.removeTags(sib, Utils.TAB_ELEMENT);
                }
                // do crossover:
                html = "<li>" + sib + html + "</li>";
                HTMLDocument doc = (HTMLDocument) ePane.getDocument();
                try {
                    int pos = ePane.getCaretPosition();
                    Element parent = sign.getParentElement();
                    Element siblingBefore = Utils.getSiblingBefore(sign);
                    // The joined item is inserted first, so siblingBefore still exists as the
                    // anchor. Both old items are removed after that, and the caret moves one back.
                    doc.insertAfterEnd(siblingBefore, html);
                    //remove the old sibling before
                    Utils.removeElement(ePane, siblingBefore);
                    //remove element
                    Utils.removeElement(ePane, sign);
                    ePane.setCaretPosition(pos - 1);
                } catch (Exception ex) {
                    System.out.println("Something has malfunctioned...");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Behaviour depends on the element after the paragraph. Before a table or another P, the kit's
     * own delete runs. Before UL or OL, an empty paragraph is removed. With no following sibling,
     * or any other tag, nothing changes.
     */
    private void handleParagraph(Element sign, Element curr) {
        Element siblingBefore = Utils.getSiblingBefore(sign);
        Element siblingAfter = Utils.getSiblingAfter(sign);
        if (logger.isDebugEnabled()) {
            if (siblingAfter != null) {
                logger.debug("sibling after: " + siblingAfter.getName());
            } else {
                logger.debug("no sibling after");
            }
            if (siblingBefore != null) {
                logger.debug("sibling before: " + siblingBefore.getName());
            } else {
                logger.debug("no sibling before");
            }
        }
        if (siblingAfter != null) { // is not last

            if (siblingAfter.getName().equalsIgnoreCase(HTML.Tag.TABLE.toString())) {
                deleteAction.actionPerformed(null);
            } else if (siblingAfter.getName().equalsIgnoreCase(HTML.Tag.P.toString())) {
                //Oops shouldn't be possible. If occurs we handle as normal
                deleteAction.actionPerformed(null);
            } else if (siblingAfter.getName().equalsIgnoreCase(HTML.Tag.UL.toString()) ||
                    siblingAfter.getName().equalsIgnoreCase(HTML.Tag.OL.toString())) {
                if (siblingAfter != null) {
                    if (Utils.isContentEmpty(ePane, curr)) {
                        ePane.select(sign.getStartOffset(), sign.getEndOffset());
                        ePane.replaceSelection("");
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("not empty");
                        }
                        ePane.setCaretPosition(ePane.getCaretPosition());
                    }
                }
                // In the UL/OL case the caret always ends one before where it was, whether or not
                // the paragraph was removed.
                ePane.setCaretPosition(ePane.getCaretPosition() - 1);
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("No sibling before, Do nothing");
                // no next element and transplant is not allowed. We have to do nothing.
            }
        }
    }

    /**
     * True when the last character of the element's text is whitespace but not a space char. For
     * example, "ab\n" gives true and "ab " gives false. On any failure, such as empty text, it
     * returns true.
     */
    private boolean nextToEndIsWhite(Element el) {
        try {
            String text = ePane.getText(el.getStartOffset(),
                    el.getEndOffset() - el.getStartOffset());
            Character c = new Character(text.charAt(text.length() - 1));
            if (Character.isWhitespace(c.charValue()) && !Character.isSpaceChar(c.charValue())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            System.out.println("empty content failure");
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * A null pane is stored as is and leaves the kit unchanged.
     */
    public void setTextPane(JTextPane pane) {
        ePane = pane;
        if (ePane != null) {
            kit = (CustomHTMLEditorKit) ePane.getEditorKit();
        }
    }

    public String getDescription() {
        return getClass().toString();
    }

}
