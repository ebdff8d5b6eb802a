/*
 * Builds a menu whose popup holds an 8 by 8 grid of colour swatches; releasing the mouse on a
 * swatch stores its colour, closes the popup and fires an action event carrying the menu's action
 * command.
 */
package neo.client.gui.components.html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * A menu showing a grid of colour swatches. Clicking one selects its colour, closes the menu and
 * notifies the action listeners; getColor then gives it.
 */
public class ColorMenu extends JMenu {

	/**
	 * Four levels per channel give 4 × 4 × 4 = 64 colours, exactly filling the 8 by 8 grid.
	 */
	private static final int[] VALUES = {0x00, 0x80, 0xC0, 0xFF};
	/**
	 * Null until a swatch is picked or setColor is called.
	 */
	private Color color;

	public ColorMenu(String name) {
		super(name);
		JPanel grid = new JPanel(new GridLayout(8, 8, 1, 1));
		grid.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		for (int r = 0; r < VALUES.length; r++)
			for (int g = 0; g < VALUES.length; g++)
				for (int b = 0; b < VALUES.length; b++)
					grid.add(swatch(new Color(VALUES[r], VALUES[g], VALUES[b])));
		add(grid);
	}

	private JPanel swatch(final Color c) {
		JPanel p = new JPanel();
		p.setBackground(c);
		p.setPreferredSize(new Dimension(14, 14));
		p.setBorder(BorderFactory.createLineBorder(Color.gray));
		// Masking drops the alpha byte, so red 0xFF, green 0x80, blue 0x00 shows as "#ff8000".
		p.setToolTipText(String.format("#%06x", c.getRGB() & 0xffffff));
		p.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// The colour is stored before the event fires, so listeners calling getColor see
				// the new one.
				setColor(c);
				setSelected(false);
				getPopupMenu().setVisible(false);
				fireActionPerformed(new ActionEvent(ColorMenu.this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
			}
		});
		return p;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		color = c;
	}
}
