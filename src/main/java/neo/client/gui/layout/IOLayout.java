package neo.client.gui.layout;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * This class is used for easier layout the gui.
 */
public class IOLayout {

	/** The gridbag. */
	static GridBagLayout gridbag = new GridBagLayout();

	/** The gcon. */
	public static GridBagConstraints gcon = new GridBagConstraints();

	/**
	 * Gcon xy.
	 *
	 * @param x the x
	 * @param y the y
	 * @return the grid bag constraints
	 */
	public static GridBagConstraints gconXY(int x, int y) {
		// Every helper mutates and returns the same shared static instance, so a value set by an
		// earlier call persists until it is overwritten. Reuse works because GridBagLayout copies
		// the constraints when a component is added.
		gcon.gridx = x;
		gcon.gridy = y;
		return gcon;
	}

	/**
	 * Gcon xyw.
	 *
	 * @param x the x
	 * @param y the y
	 * @param w the w
	 * @return the grid bag constraints
	 */
	public static GridBagConstraints gconXYW(int x, int y, int w) {
		// gconXY leaves width and height as the previous call left them, so set them explicitly
		// where it matters.
		gconXY(x, y);
		gcon.gridwidth = w;
		return gcon;
	}

	/**
	 * Gcon xywh.
	 *
	 * @param x the x
	 * @param y the y
	 * @param w the w
	 * @param h the h
	 * @return the grid bag constraints
	 */
	public static GridBagConstraints gconXYWH(int x, int y, int w, int h) {
		gconXYW(x, y, w);
		gcon.gridheight = h;
		return gcon;
	}

	/**
	 * Sets the wh.
	 *
	 * @param w the w
	 * @param h the h
	 * @return the grid bag constraints
	 */
	public static GridBagConstraints setWH(int w, int h) {
		gcon.gridwidth = w;
		gcon.gridheight = h;
		return gcon;
	}

	/**
	 * Resets the weights to 0; the arguments are ignored.
	 *
	 * @param x the x
	 * @param y the y
	 * @return the grid bag constraints
	 */
	public static GridBagConstraints setWeightXY(int x, int y) {
		gcon.weighty = 0.0;
		gcon.weightx = 0.0;
		return gcon;
	}

	/**
	 * Sets the io gcon defaults.
	 */
	public static void setIoGconDefaults() {
		// Resets every field this class touches to the values it uses by default.
		gconXYWH(0, 0, 1, 1);
		setWeightXY(0, 0);
		gcon.fill = GridBagConstraints.HORIZONTAL;
		gcon.anchor = GridBagConstraints.NORTH;
	}

	/**
	 * Gcon anchor.
	 *
	 * @param anchor the anchor
	 * @return the grid bag constraints
	 */
	public static GridBagConstraints gconAnchor(int anchor) {
		gcon.anchor = anchor;
		return gcon;
	}

	/**
	 * Gcon fill.
	 *
	 * @param fill the fill
	 * @return the grid bag constraints
	 */
	public static GridBagConstraints gconFill(int fill) {
		gcon.fill = fill;
		return gcon;
	}

	
	/**
	 * Creates the color from hex (String).
	 *
	 * @param hexColor Must be a String with length 6 and contains only hex digits.
	 * @return the new color
	 */
	public Color createColorFromHex(String hexColor){
		// For example, "FF8000" gives r=255, g=128, b=0. A shorter string throws
		// StringIndexOutOfBoundsException, non-hex digits throw NumberFormatException, and
		// characters after the sixth are ignored.
		int r = Integer.valueOf(hexColor.substring(0, 2),16).intValue();
		int g = Integer.valueOf(hexColor.substring(2, 4),16).intValue();
		int b = Integer.valueOf(hexColor.substring(4, 6),16).intValue();
		
		return new Color(r,g,b);
	}
}
