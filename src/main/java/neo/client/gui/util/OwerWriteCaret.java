package neo.client.gui.util;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * Block caret for fields that overwrite instead of inserting: it covers the character that the
 * next key replaces, drawn in XOR so the character stays readable. At the end of the text it is as
 * wide as a space.
 */
public class OwerWriteCaret extends DefaultCaret {

	public void paint(Graphics g) {
		if (!isVisible()) {
			return;
		}
		JTextComponent comp = getComponent();
		try {
			Rectangle r = comp.modelToView(getDot());
			if (r == null) {
				return;
			}
			char c = ' ';
			if (getDot() < comp.getDocument().getLength()) {
				c = comp.getText(getDot(), 1).charAt(0);
			}
			int width = g.getFontMetrics().charWidth(c);
			g.setColor(comp.getCaretColor());
			g.setXORMode(comp.getBackground());
			g.fillRect(r.x, r.y, width, r.height);
			g.setPaintMode();
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Repaints the whole block, not only the thin line the default caret covers.
	 */
	protected synchronized void damage(Rectangle r) {
		if (r == null) {
			return;
		}
		x = r.x;
		y = r.y;
		height = r.height;
		width = getComponent().getFontMetrics(getComponent().getFont()).charWidth('W') + 1;
		repaint();
	}
}
