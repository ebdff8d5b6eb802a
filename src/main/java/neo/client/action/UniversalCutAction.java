/*
 * Cuts from whichever component currently owns keyboard focus, if that component implements
 * CutAndPastable.
 */
package neo.client.action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;

public class UniversalCutAction extends AbstractECSAction {
	private Component parentComp;

	private CutAndPastable cp;

	public UniversalCutAction(String actionTitle) {
		super(actionTitle);
	}

	public UniversalCutAction(String actionTitle, Icon icon) {
		super(actionTitle, icon);
	}

	public UniversalCutAction(Component compParent) {
		parentComp = compParent;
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
			focusedComp = SwingUtilities.findFocusOwner(parentComp);
		// With no focus owner, or one that cannot cut, the action does nothing.
		if (focusedComp instanceof CutAndPastable) {
			cp = (CutAndPastable) focusedComp;
			cp.cutObject();
		}
	}
}
