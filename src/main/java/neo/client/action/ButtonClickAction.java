package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

	/**
	 * 
	 * Implements an action object which, when executed, simulates a button click.
	 */
public class ButtonClickAction extends AbstractECSAction {
	private AbstractButton button;
	
	public ButtonClickAction(AbstractButton b) {
		button = b;
	}
	
	/* (non-Javadoc)
	 * @see neo.client.action.AbstractECSAction#getDescription()
	 */
	protected String getDescription() {
		return getClass().getName();
	}
    

	/* (non-Javadoc)
	 * @see neo.client.action.AbstractECSAction#handleAction(java.awt.event.ActionEvent)
	 */
	protected void handleAction(ActionEvent e) {
		// doClick runs the button's own listeners as if the user had pressed it.
		button.doClick();
	}
}
