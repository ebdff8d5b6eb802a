package neo.client.gui.taskContainer.image;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * This is the event that gets fired to the selectionlisteners, when 
 * a selection on the ImageViewer is being made.
 * <br>
 * It keeps an x and y value, and a reference to the source component and the type.
 */
public class SelectionEvent {

	/**
	 * SizeViewer also builds events with type 0, which matches none of these constants and is
	 * formatted like a size.
	 */
	public static final int STARTED = 1;
	public static final int DRAGGING = 2;
	public static final int ENDED = 3;
	public static final int SELECTION_CLEARED = 4;
	
	// the horizontal and vertical values carried by this event
	private int x;
	private int y;
	
	private JComponent source;
	private int type;
	
	public SelectionEvent(int type, Point p, JComponent source) {
		
		// The coordinates are copied, so later changes to the passed Point do not affect this
		// event.
		this.x = p.x;
		this.y = p.y;
		
		this.source = source;
		
		this.type = type;
	}
	
	/**
	 * returns the x value of this event (for a mouse selection the width of the selection)
	 * @return the x value
	 */
	public int getX() {
		
		return this.x;
	}
	
	/**
	 * returns the y value of this event (for a mouse selection the height of the selection)
	 */
	public int getY() {
		
		return this.y;
	}
	
	/**
	 * returns the source of this event
	 */
	public JComponent getSource() {
		
		return this.source;
	}
	
	/**
	 * returns the type of this event.
	 */
	public int getType() {
		
		return this.type;
	}
}
