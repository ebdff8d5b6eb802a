package neo.client.gui.components.html;

import java.io.IOException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import neo.client.gui.html.HTMLDocument;
import neo.client.gui.html.StyleSheet;

/**
 * The editor's document: an HTML document with the structural edits the editor's actions need.
 * Every change is undoable and reported to the document listeners.
 */
public class MutableHTMLDocument extends HTMLDocument {

	public MutableHTMLDocument(StyleSheet styles) {
		super(styles);
	}

	/**
	 * Inserts the HTML at offset as content of parent, as insertBeforeStart inserts it before an
	 * element: inline content joins the text at offset, blocks become children of parent. When
	 * the child of parent at offset starts earlier, it is split there first: a run of text as it
	 * is, a block with a line break, as Enter splits a paragraph. The HTML gets no trailing
	 * newline.
	 */
	public void insertHTML(Element parent, int offset, String html, boolean wantsTrailingNewline)
			throws BadLocationException, IOException {
		Element child = parent.getElement(parent.getElementIndex(offset));
		if (child.getStartOffset() < offset) {
			if (child.isLeaf()) {
				setCharacterAttributes(offset, 1, SimpleAttributeSet.EMPTY, false);
			} else {
				insertString(offset++, "\n", null);
			}
		}
		Element el = getCharacterElement(offset);
		while (el.getParentElement() != parent && el.getParentElement() != null
				&& el.getParentElement().getStartOffset() == offset) {
			el = el.getParentElement();
		}
		insertBeforeStart(el, html);
	}

	/**
	 * Removes the paragraph with its content and its end.
	 */
	public void removeParagraph(Element paragraph) throws BadLocationException {
		int end = Math.min(paragraph.getEndOffset(), getLength());
		remove(paragraph.getStartOffset(), end - paragraph.getStartOffset());
	}

	public void removeAttribute(Element el, Object key) {
		MutableAttributeSet attrs = new SimpleAttributeSet(el.getAttributes());
		attrs.removeAttribute(key);
		setAttributes(el, attrs);
	}

	/**
	 * Adds the attributes to those of the element, replacing the values of keys it has.
	 */
	public void addAttributes(Element el, AttributeSet set) {
		MutableAttributeSet attrs = new SimpleAttributeSet(el.getAttributes());
		attrs.addAttributes(set);
		setAttributes(el, attrs);
	}

	private void setAttributes(Element el, AttributeSet attrs) {
		writeLock();
		try {
			DefaultDocumentEvent changes = new DefaultDocumentEvent(el.getStartOffset(),
					el.getEndOffset() - el.getStartOffset(), DocumentEvent.EventType.CHANGE);
			changes.addEdit(new AttributeUndoableEdit(el, attrs, true));
			MutableAttributeSet old = (MutableAttributeSet) el.getAttributes();
			old.removeAttributes(old);
			old.addAttributes(attrs);
			changes.end();
			fireChangedUpdate(changes);
			fireUndoableEditUpdate(new UndoableEditEvent(this, changes));
		} finally {
			writeUnlock();
		}
	}
}
