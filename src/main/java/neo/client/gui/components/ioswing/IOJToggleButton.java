package neo.client.gui.components.ioswing;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import neo.client.IOClient;

/**
 * Togglebutton met standaard inbakshit: vet lettertype in de standaard
 * lettergrootte.
 * 
 */
public class IOJToggleButton extends JToggleButton {

	/**
	 * instantieer een JTogglebutton.
	 * 
	 */
	public IOJToggleButton() {
		// The font is set after the superclass constructor has run. Only the family name of the
		// current font is kept; the style becomes bold and the size comes from
		// IOClient.getFontsize().
		setFont(new Font(getFont().getName(), Font.BOLD, IOClient
				.getFontsize()));
	}

	/**
	 * instantieer een JTogglebutton.
	 * 
	 * @param icon
	 *            De icon.
	 */
	public IOJToggleButton(Icon icon) {
		super(icon);

		setFont(new Font(getFont().getName(), Font.BOLD, IOClient
				.getFontsize()));
	}

	/**
	 * instantieer een JTogglebutton.
	 * 
	 * @param text
	 *            De basistekst.
	 */
	public IOJToggleButton(String text) {
		super(text);

		setFont(new Font(getFont().getName(), Font.BOLD, IOClient
				.getFontsize()));
	}

	/**
	 * instantieer een JTogglebutton.
	 * 
	 * @param text
	 *            De basistekst.
	 * @param icon
	 *            De icon.
	 */
	public IOJToggleButton(String text, Icon icon) {
		super(text, icon);

		setFont(new Font(getFont().getName(), Font.BOLD, IOClient
				.getFontsize()));
	}
}
