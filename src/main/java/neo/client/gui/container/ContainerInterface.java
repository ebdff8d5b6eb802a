package neo.client.gui.container;

import java.awt.Color;

/**
 * some functions have to be set if a container wants to be added to the
 * screen. Otherwise better results
 */
public interface ContainerInterface {

	/**
	 * Sets the background color
	 *
	 * @param col
	 * background
	 */
	abstract public void setBackgroundCol(java.awt.Color col);

	/**
	 * Gets the background color
	 * @return Color
	 */
	abstract public java.awt.Color getBackgroundCol();
	
	/**
	 * lets the container flash
	 */
	abstract public void flash();


	/**
	 * a container can't be focused, but it can tell a component
	 * which component to take for focus.
	 * This determines the component to set the focus
	 */
	abstract public void setInitialFocus();
	
	/**
	 * gives the focus (if accepted) directly to the component
	 */
	abstract public void requestFocus();
}
