package neo.client.gui.taskContainer.image;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;

import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;

/**
 * this components shows the size of the imageViewer.<br>
 * there are two possible configurations:<br>
 * <br>
 * 1. the size of the whole image is known and is shown on the left side,
 * the current selection size on the right side.<br>
 * 2. only the current selection size is shown on the right side.<br><br> 
 */
public class SizeViewer extends IOJPanel implements SelectionListener  {
	
	// left shows the current selection size (placed on the east side),
	// right shows the size of the whole image (placed on the west side)
	
	private IOJLabel right;
	private IOJLabel left;
	
	// the images size if known
	private Dimension leftSize;
	
	public SizeViewer() {
		
		this(null);
	}
	
	/**
	 * @param leftSize the size of the whole image
	 */
	public SizeViewer(Dimension leftSize) {
		
		super();
		
		// When this is null, only the selection label is shown, starting as "0 x 0". Otherwise the
		// image size is shown once and events never update it.
		this.leftSize = leftSize;
		
		// create components
		createComponents();
		
		// build hierarki
		buildHierarki();
		
		// set behaviour
		setBehavior();
		
		// format an initial event (the result is not used)
		formatOutput(new SelectionEvent(SelectionEvent.ENDED, new Point(0, 0), this));
	}
	
	/**
	 * creates all components.
	 */
	private void createComponents() {
		
		// Events only ever update left; right gets its text once, from the image size.
		this.left = new IOJLabel();
		this.right = new IOJLabel();
	}
	
	/**
	 * builds the hierarki.
	 */
	private void buildHierarki() {
		
		setLayout(new BorderLayout());
		
		IOJPanel east = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));
		east.add(this.left);
		add(east, BorderLayout.EAST);
		
		if(this.leftSize != null) {
			
			IOJPanel west = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
			// Type 0 is not SELECTION_CLEARED, so a 640 x 480 size is shown as "640 x 480".
			this.right.setText(formatOutput(new SelectionEvent(0, new Point(this.leftSize.width, this.leftSize.height), this)));
			west.add(this.right);
			add(west, BorderLayout.WEST);
		}
		else {
			
			String format = formatOutput(new SelectionEvent(0, new Point(0, 0), this));
		    this.left.setText(format);
		}
	}

	/**
	 * sets all behaviour.
	 */
	private void setBehavior() {
		
	}
	
	/**
	 * formats the output for this sizeViewer.
	 * @param e the event to format.
	 * @return the formated output string.
	 */
	private String formatOutput(SelectionEvent e) {
		
		StringBuffer tmp = new StringBuffer();
		
		// A cleared selection yields an empty string, which blanks the label.
		if(e.getType() != SelectionEvent.SELECTION_CLEARED) {
		    tmp.append(e.getX());
		    tmp.append(" x ");
		    tmp.append(e.getY());
		}
		
		return tmp.toString();
	}

	/**
	 * gets called when an event occured.
	 */
	public void selectionEventOccured(SelectionEvent e) {
		
		// set the text
		this.left.setText(formatOutput(e));
	}
}
