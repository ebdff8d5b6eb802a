package neo.client.gui.components.ioswing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the client's screens. Callers set its border, background and viewport opacity
 * themselves.
 */
public class IOJScrollPane extends JScrollPane {

	public IOJScrollPane() {
		super();
	}

	public IOJScrollPane(Component view) {
		super(view);
	}

	public IOJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
	}
}
