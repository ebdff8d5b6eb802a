package neo.client.gui.components.ioswing.maskfield;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.PlainDocument;

/**
 * Text field of fixed length that follows a mask. Every mask character that is a macro of the
 * MaskMacros is an input position; it shows the placeholder until a character its macro accepts is
 * typed there. All other mask characters are shown as they are and cannot be changed. With mask
 * "dd.MM.yyyy" and macros for d, M and y the empty field reads "__.__.____".
 * <p>
 * Typing overwrites instead of inserting, characters a position does not accept are dropped,
 * removing text turns the input positions back into placeholders, and the caret steps over the
 * fixed characters.
 */
public class JMaskField extends JTextField {

	private String mask;
	private char placeholder;
	/** The rule of each mask position, null for a fixed character. */
	private MaskElement[] elements;

	public JMaskField(String mask, MaskMacros macros, char placeholder) {
		super();
		this.mask = mask;
		this.placeholder = placeholder;
		elements = new MaskElement[mask.length()];
		for (int i = 0; i < mask.length(); i++) {
			elements[i] = macros.getMacro(mask.charAt(i));
		}
		setDocument(new MaskDocument());
		getActionMap().put(DefaultEditorKit.deletePrevCharAction, new AbstractAction() {
			/**
			 * Backspace clears the selection, or else the nearest input position before the caret,
			 * and leaves the caret where the cleared text began.
			 */
			public void actionPerformed(ActionEvent e) {
				int start = getSelectionStart();
				int end = getSelectionEnd();
				if (start == end) {
					start--;
					while (start >= 0 && elements[start] == null) {
						start--;
					}
					if (start < 0) {
						return;
					}
					end = start + 1;
				}
				try {
					getDocument().remove(start, end - start);
				} catch (BadLocationException ex) {
				}
				setCaretPosition(start);
			}
		});
		addCaretListener(new CaretListener() {
			private int oldPos = 0;

			/**
			 * The caret does not rest on a fixed character: it moves on past it in the direction it
			 * came from. The end of the text is always allowed.
			 */
			public void caretUpdate(CaretEvent e) {
				int dot = e.getDot();
				if (dot < JMaskField.this.mask.length() && elements[dot] == null
						&& e.getMark() == dot) {
					int step = oldPos <= dot ? 1 : -1;
					int pos = dot;
					while (pos >= 0 && pos < JMaskField.this.mask.length() && elements[pos] == null) {
						pos += step;
					}
					if (pos >= 0) {
						oldPos = pos;
						setCaretPosition(pos);
						return;
					}
				}
				oldPos = dot;
			}
		});
	}

	/**
	 * Sets every input position back to the placeholder.
	 */
	public void clear() {
		try {
			getDocument().remove(0, getDocument().getLength());
		} catch (BadLocationException e) {
		}
	}

	/**
	 * The text of the empty field: the mask with every input position replaced by the
	 * placeholder.
	 */
	private String emptyText() {
		StringBuffer b = new StringBuffer(mask);
		for (int i = 0; i < b.length(); i++) {
			if (elements[i] != null) {
				b.setCharAt(i, placeholder);
			}
		}
		return b.toString();
	}

	/**
	 * Document that always holds exactly one character per mask position.
	 */
	class MaskDocument extends PlainDocument {

		MaskDocument() {
			try {
				super.insertString(0, emptyText(), null);
			} catch (BadLocationException e) {
			}
		}

		/**
		 * Writes character i at offset + i. A character is written only at an input position whose
		 * macro accepts it; characters past the mask or not accepted are dropped and the rest go on.
		 */
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			for (int i = 0; i < str.length(); i++) {
				int pos = offset + i;
				if (pos >= mask.length()) {
					return;
				}
				char c = str.charAt(i);
				if (elements[pos] != null && elements[pos].match(c)) {
					super.remove(pos, 1);
					super.insertString(pos, String.valueOf(c), a);
				}
			}
		}

		/**
		 * Never shortens the text: each input position in the range becomes the placeholder.
		 */
		public void remove(int offset, int length) throws BadLocationException {
			for (int pos = offset; pos < offset + length && pos < mask.length(); pos++) {
				if (elements[pos] != null) {
					super.remove(pos, 1);
					super.insertString(pos, String.valueOf(placeholder), null);
				}
			}
		}
	}
}
