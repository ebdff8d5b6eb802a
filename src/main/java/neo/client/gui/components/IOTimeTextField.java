/*
 * A text field for an hour and minute in fixed "HH:MM" form: five characters with the separator at
 * index 2, starting as blanks around the colon. keyPressed records the caret and key code and
 * handles Delete; keyTyped then uses those stored values to overwrite the digit at the caret, or
 * blank the one before it on Backspace, and consumes every other typed key, so typed keys never
 * change the text length. keyReleased and the mouse handlers move the caret off the separator.
 * getCalendar parses the text into a calendar and setCalendar formats one into it.
 */
package neo.client.gui.components;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;

import javax.swing.text.Document;

import neo.client.IOClient;
import neo.client.gui.components.ioswing.IOJTextField;

import org.apache.log4j.Category;

public class IOTimeTextField extends IOJTextField implements KeyListener, MouseListener, MouseMotionListener {
	private static Category logger = Category.getInstance(IOTimeTextField.class);
	private Document doc;
	/**
	 * Caret captured by keyPressed and keyReleased; keyTyped relies on the value stored at key
	 * press.
	 */
	private int caretPos;
	private int currentKey;
	/**
	 * Index of the colon inside the five-character text.
	 */
	private final int separatorPos1 = 2;
	private final int fieldLength = 5;

	private final String separator = ":";
	private final String emptyString = "  ".concat(separator).concat("  ");
	private boolean isDragging = false;

	public IOTimeTextField() {
		// A monospaced font keeps digits and blanks the same width, so the colon stays in one
		// place.
		this.setFont(new Font("Monospaced", Font.PLAIN, IOClient.getFontsize()));
		initialize();
		this.addKeyListener(this);
		this.validate();
	}

	private void initialize() {
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		reset();
	}

	public Calendar getCalendar() {
		try {
			// Starts from the current date and time and replaces only hour and minute; seconds and
			// milliseconds keep their current values.
			Calendar cal = Calendar.getInstance();

			String s = this.getText();
			// Splits at the first colon, e.g. "09:30" gives hour 9 and minute 30; blanks such as "
			// :  " fail to parse and the method returns null.
			String h = s.substring(0, s.indexOf(this.separator));
			String m = s.substring(s.indexOf(this.separator) + 1, s.length());
			Integer hour = new Integer(h);
			Integer min = new Integer(m);
			cal.set(Calendar.HOUR_OF_DAY, hour.intValue());
			cal.set(Calendar.MINUTE, min.intValue());

			return cal;
		} catch (final Exception e) {
			return null;
		}
	}

	public void reset() {
		setText(this.emptyString);
	}

	public void setCalendar(Calendar cal) {
		// Works on a clone, so the caller's calendar isn't changed.
		cal = (Calendar) cal.clone();
		String date = new String();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		// Pads single digits with a zero, e.g. 7 hours 5 minutes becomes "07:05".
		if (hour < 10) {
			date = date.concat("0");
		}
		date = date.concat("").concat(String.valueOf(hour)).concat(this.separator);
		if (min < 10) {
			date = date.concat("0");
		}
		date = date.concat("").concat(String.valueOf(min));
		setText(date);
	}

	public void keyTyped(final KeyEvent e) {
		// Backspace (key code 8): at caret 3, just after the colon, the caret only steps back to
		// 2; at other positions above 0 the previous character is blanked, e.g. "12:34" with caret
		// 5 becomes "12:3 " with caret 4.
		if (this.currentKey == 8) {
			e.consume();
			if (this.caretPos != 3 && this.caretPos > 0) {
				setText(changeChar(getText(), this.caretPos - 1, (char) 32));
				setCaretPosition(this.caretPos - 1);
			} else if (this.caretPos == 3) {
				setCaretPosition(this.caretPos - 1);
			}
		} else if ((this.currentKey >= 48) && (this.currentKey <= 57)) {
			e.consume();
			setText(changeChar(getText(), this.caretPos, e.getKeyChar()));
			if (this.caretPos == 1) {
				setCaretPosition(this.caretPos + 2);
			} else {
				setCaretPosition(this.caretPos + 1);
			}
		} else if ((this.currentKey >= 96) && (this.currentKey <= 105)) {
			e.consume();
			setText(changeChar(getText(), this.caretPos, e.getKeyChar()));
			if (this.caretPos == 1) {
				setCaretPosition(this.caretPos + 2);
			} else {
				setCaretPosition(this.caretPos + 1);
			}
		} else {
			e.consume();
		}
	}

	/**
	 * A caret one past the end is pulled back by one, e.g. 6 on a 5-character text becomes 5.
	 */
	public void setCaretPosition(final int caret) {
		if (caret > getText().length()) {
			super.setCaretPosition(caret - 1);
		} else {
			super.setCaretPosition(caret);
		}
	}

	public void keyPressed(final KeyEvent e) {
		this.caretPos = this.getCaretPosition();
		this.currentKey = e.getKeyCode();
		// Backspace is consumed here so the default deletion doesn't run; keyTyped does the
		// blanking.
		if (this.currentKey == 8) {
			e.consume();
		}
		if (this.currentKey == 127) // delete
		{
			int selStart = getSelectionStart();
			int selEnd = getSelectionEnd();

			// Delete (key code 127) with no selection blanks the character at the caret unless the
			// caret is on the colon, and the caret stays put. With a selection, every selected
			// index except the colon is blanked and the caret moves to the selection start.
			if (getSelectedText() == null) {
				e.consume();
				if (this.caretPos != 2) {
					setText(changeChar(getText(), this.caretPos, (char) 32));
					setCaretPosition(this.caretPos);
				}
			} else {
				e.consume();
				for (int i = selStart; i < selEnd; i++) {
					if (i != 2) {
						setText(changeChar(getText(), i, (char) 32));
					}
				}
				setCaretPosition(selStart);
			}
		}
	}

	public void keyReleased(final KeyEvent e) {
		this.caretPos = this.getCaretPosition();
		this.currentKey = e.getKeyCode();

		if (IOTimeTextField.logger.isDebugEnabled()) {
			IOTimeTextField.logger.debug("The cursorposision is:" + this.caretPos);
			IOTimeTextField.logger.debug("Key is" + this.currentKey);
		}

		// Separatortester
		if (this.caretPos == this.separatorPos1) {
			if (e.getKeyCode() == KeyEvent.VK_LEFT) // left
			{
				this.caretPos--;
				setCaretPosition(this.caretPos);
			} else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				e.consume();
			} else {
				this.caretPos++;
				setCaretPosition(this.caretPos);
			}
		}
	}

	/**
	 * Replaces one character and keeps the length; a position outside the text makes substring
	 * throw, and the original text is returned.
	 */
	private String changeChar(final String t, final int pos, final char newChar) {
		try {
			if (pos == 0) {
				return String.valueOf(newChar) + t.substring(1, t.length());
			}

			String temp = t.substring(0, pos) + newChar + t.substring(pos + 1, t.length());
			return temp;
		} catch (final Exception e) {
			return t;
		}
	}

	/**
	 * Moves the caret off the colon in the direction inc gives.
	 */
	private void checkCaret(final boolean inc) {
		if (this.getCaretPosition() == this.separatorPos1) {
			if (inc) {
				setCaretPosition(this.getCaretPosition() + 1);
			} else {
				setCaretPosition(this.getCaretPosition() - 1);
			}
		}
	}

	public void mouseClicked(final MouseEvent e) {
		checkCaret(true);
	}

	public void mousePressed(final MouseEvent e) {}

	/**
	 * After mouse motion, drops any selection made by dragging, keeping the caret where it was.
	 */
	public void mouseReleased(final MouseEvent e) {
		if (this.isDragging) {
			int caret = getCaretPosition();
			this.setSelectionStart(0);
			this.setSelectionEnd(0);
			setCaretPosition(caret);
			checkCaret(true);
		}
	}

	public void mouseEntered(final MouseEvent e) {}

	public void mouseExited(final MouseEvent e) {}

	// checks if use is dragging
	public void mouseMoved(final MouseEvent e) {
		this.isDragging = true;
	}

	public void mouseDragged(final MouseEvent e) {
		this.isDragging = true;
	}
}
