/*
 * Pastes into whichever component currently owns keyboard focus, if that component implements
 * CutAndPastable.
 */
package neo.client.action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;

public class UniversalPasteAction extends AbstractECSAction {
	private CutAndPastable cp;

	private Component parentComponent;

	public UniversalPasteAction(String actionTitle) {
		super(actionTitle);
	}

	public UniversalPasteAction(String actionTitle, Icon icon) {
		super(actionTitle, icon);
	}

	public UniversalPasteAction(Component compParent) {
		parentComponent = compParent;
	}

	/**
	 * Returns a brief description of this Action
	 */
	protected String getDescription() {
		return this.getClass().getName();
	}

	/**
	 * Invoked when an action occurs.
	 */
	protected void handleAction(ActionEvent e) {
		// The main frame is searched first. The component given to the third constructor is
		// searched only when nothing in the frame owns focus. The title constructors leave that
		// component null.
		Component focusedComp = SwingUtilities.findFocusOwner(MainFrame.getInstance());
		if (focusedComp == null)
			focusedComp = SwingUtilities.findFocusOwner(parentComponent);
		// With no focus owner, or one that cannot paste, the action does nothing.
		if (focusedComp instanceof CutAndPastable) {
			cp = (CutAndPastable) focusedComp;
			cp.pasteObject();
		}
	}
}
