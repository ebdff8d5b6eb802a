/*
 * Provides a JDialog base class with the usual owner, title and modal constructors, plus two
 * positioning helpers: one centres the dialog on the screen and one places it just above a point.
 * A nested Action disposes the window it was given.
 */
package neo.client.gui.components.html;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class HTMLDialog extends JDialog {

	public HTMLDialog() {

	}

	public HTMLDialog(Dialog owner) {
		super(owner);
	}

	public HTMLDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public HTMLDialog(Dialog owner, String title) {
		super(owner, title);
	}

	public HTMLDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public HTMLDialog(Frame owner) {
		super(owner);
	}

	public HTMLDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public HTMLDialog(Frame owner, String title) {
		super(owner, title);
	}

	public HTMLDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * centers a dialog to the middle of the screen.
	 */
	public void centerDialog() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize().getSize();
		this.setLocation(d.width / 2 - this.getSize().width / 2, d.height / 2
				- this.getSize().height / 2);
	}

	/**
	 * Adding method to display the dialogbox above a given point, given by a
	 * Point.
	 */
	protected void displayOverPos(Point p) {
		// Uses the preferred size, so it works before the dialog is packed.
		int height = this.getPreferredSize().height;
		int width = this.getPreferredSize().width;

		// The bottom edge sits at p.y, centred horizontally. Only the top and left edges are
		// clamped to 0. Example: p=(100,150) with a 300x200 size gives (-50,-50), clamped to
		// (0,0).
		int x = p.x - width / 2;
		int y = p.y - height;

		if (y < 0)
			y = 0;

		if (x < 0)
			x = 0;

		this.setLocation(x, y);

	}

	public static class WindowCloseAction extends AbstractAction {

		Window w;

		/**
		 * Disposes the window passed in when the action fires, so one instance serves a single
		 * window.
		 */
		public WindowCloseAction(Window w) {

			this.w = w;
		}

		public void actionPerformed(ActionEvent e) {
			w.dispose();
		}
	}
}
