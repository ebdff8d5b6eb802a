package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import org.apache.log4j.Category;

/**
* Abstract base class for an action in the frame.
* Standard methods for logging and methods that must be implemented.
*/
public abstract class AbstractECSAction extends AbstractAction {
	private static Category logger = Category.getInstance( AbstractECSAction.class);

	
	/** 
	 * Constructor.
	 */
	public AbstractECSAction() {
	}

	/** 
	 * Constructor.
	 */
	public AbstractECSAction(String name) {
		super(name);
	}

	/** 
	 * Constructor.
	 */
	public AbstractECSAction(String name, Icon icon) {
		super(name, icon);
	}

	/**
	 * Alter the name.
	 */
	public void setName(String name) {
		// Stored under Action.NAME, so buttons and menu items built from this action pick up the
		// new label through the standard Swing property change.
		super.putValue(Action.NAME, name);
	}

	/**
	 * User initiated action.
	 */
	public void actionPerformed(ActionEvent e) {
		// Debug level logs the event details, and only for a non-null event. Info level logs just
		// the description. handleAction runs in every case, including a null event.
		if (logger.isInfoEnabled()) {
			if (logger.isDebugEnabled()) {
				if (e != null) {
					logger.debug("Action performed:" + getDescription() +
					"  Action command:" + e.getActionCommand() +
					"  Source:" + e.getSource() +
					"  Param string:" + e.paramString());
				}
			} else {
				logger.info("Action performed: " + getDescription());
			}
		}
		handleAction(e);
	}

	/**
	 * Write a description (be sure to use the appropriate getClass()
	 * really to write the correct class).
	 */
	protected abstract String getDescription();

	/**
	 * Handle the action here (do not worry about logging, it is done in
	 * actionPerformed()).
	 */
	protected abstract void handleAction(ActionEvent e);
}
