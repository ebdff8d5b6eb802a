package neo.client.gui.layout;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Gives the component the focus when it is pressed with the mouse, so a click on a panel's free
 * area moves the focus there. The listener registers itself in the constructor.
 */
public class MouseClickFocus extends MouseAdapter {

	private Component component;

	public MouseClickFocus(Component component) {
		this.component = component;
		component.addMouseListener(this);
	}

	public void mousePressed(MouseEvent e) {
		component.requestFocus();
	}
}
