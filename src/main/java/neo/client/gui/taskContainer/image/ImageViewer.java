package neo.client.gui.taskContainer.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.jai.BorderExtender;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.swing.JComponent;

import neo.client.gui.util.JAIUtil;

import org.apache.log4j.Category;

/**
 * Component that shows an image and, if selectable, lets the user
 * select a rectangular area of it with the mouse.
 * <br><br>
 * Changes of the selection are passed to the registered selection listeners.
 */
public class ImageViewer extends JComponent {

	private static Category logger = Category.getInstance(ImageViewer.class);
	private PlanarImage current;
	private int height = 0;
	private int width = 0;
	private MouseHandler mouseHandler;
	
	private boolean isSelectable;
	
	private PlanarImage original;
	
	private ArrayList listeners;
	private Dimension isPreferredSize = null;
	
	/**
	 * @param image the image to show
	 * @param isSelectable true when this component can be selected and is shown as 
	 * a selectable image, false when it cannot be selected. A non selectable viewer shows 
	 * only the image.<br>
	 */
	public ImageViewer(PlanarImage image, boolean isSelectable) {
		
		this.current = image;
		this.original = image;
		this.isSelectable = isSelectable;
		this.mouseHandler = new MouseHandler();
		// The list must exist before calculateImageSize, which posts an event to it. At this point
		// it is still empty, so the initial size event reaches no listener.
		this.listeners = new ArrayList();
		addMouseListener(this.mouseHandler);
		addMouseMotionListener(this.mouseHandler);
		
		calculateImageSize();
	}
		    
	/**
	 * return the ratio height/width (to calculate the scaling ratio)
	 * @return the ratio height/width of the current image
	 */
	public double getScaleRatio() {
		
		// For a 400 x 300 image the ratio is 0.75. The division is done in double, so a zero width
		// gives infinity or NaN rather than an exception.
		int height = (int)current.getBounds().getHeight();
		int width = (int)current.getBounds().getWidth();
		
		return (double)height/width;
	}
	
	/**
	 * Selects the whole imageViewer area.
	 */
	public void selectAll() {
		
		int startX = 0;
		int startY = 0;
		int endX = this.width;
		int endY = this.height;
		
		this.mouseHandler.startPos = new Point(startX, startY);
		this.mouseHandler.endPos = new Point(endX, endY);
		
		repaint();
		
		// The event subtracts startPos (0,0), so listeners receive the full width and height.
		sendEvent(this.mouseHandler.endPos, this, SelectionEvent.ENDED, true);
	}
	
	/**
	 * resize the current selection according to the given parameters.<br>
	 * (works only if there is alread one selection
	 */
	public void resizeSelection(int xSelic, int ySelic) {
		// This needs an existing selection: startPos and endPos must both be set, or it throws a
		// NullPointerException.
		int startX = this.mouseHandler.startPos.x;
		int startY = this.mouseHandler.startPos.y;
		
		// we have to do this, because it can happen that the user makes a selection right to left or bottom top
		if(this.mouseHandler.endPos.x < startX) {
			
			startX = this.mouseHandler.endPos.x;
		}
		
		if(this.mouseHandler.endPos.y < startY) {
			
			startY = this.mouseHandler.endPos.y;
		}
		
		// The new end is measured from the top-left corner. For example, start (50,40), end
		// (10,20) and size 30 x 30 give start (10,20) and end (40,50).
		int endX = startX+xSelic;
		int endY = startY+ySelic;
		
		// Only the far edge is clamped to the image size, so the reported size shrinks to what
		// fits.
		if(endX > this.width) {
			
			endX = this.width;
		}
		
		if(endY > this.height) {
			
			endY = this.height;
		}
	    this.mouseHandler.startPos = new Point(startX, startY);
	    this.mouseHandler.endPos = new Point(endX, endY);
		
		repaint();
		
		sendEvent(this.mouseHandler.endPos, this, SelectionEvent.ENDED, true);
	}
	
	/**
	 * resets the preferredSize.
	 */
	public void resetPreferredSize() {
		
		// Clearing the cache makes getPreferredSize recompute from the current image before the
		// size is handed to Swing.
		this.isPreferredSize = null;
		
		setPreferredSize(this.getPreferredSize());
	}
	
	/**
	 * the value is cached once it has been calculated.
	 */
	public Dimension getPreferredSize() {
		
		// setImage does not clear this cache, so a new image keeps the old preferred size until
		// resetPreferredSize or setPreferredSize is called.
		if(isPreferredSize == null) {
			
			if(current == null) {
			    
				this.isPreferredSize = new Dimension(0,0);
			}
			else {
			    int h = this.current.getHeight();
			    int w = this.current.getWidth();
			    this.isPreferredSize = new Dimension(this.width, h);
			}
		}
		
		return this.isPreferredSize;
	}
	
	/**
	 * also stores the given size as the cached preferredSize.
	 */
	public void setPreferredSize(Dimension d) {
		
		// Passing null clears the cache, so the next getPreferredSize recomputes it.
		this.isPreferredSize = d;
		super.setPreferredSize(d);
	}
	
	/**
	 * resize the image by the given values.
	 */
	public void resizeImage(double h, double w) {
		
		// This goes through setImage, so the previous image is disposed unless it is the original,
		// and the size and listeners are updated.
		PlanarImage outImage = JAIUtil.resizeImage(this.current, h, w);
		setImage(outImage);
		repaint();
	}
	
	/**
	 * convolve this image using the passed kernel.
	 * @param kernel the kernel used to convolve this image.
	 */
	public void convolveImage(KernelJAI kernel) {
		
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(this.current);
		pb.add(kernel);
		// Copying edge pixels lets the kernel read past the border, so the result keeps the size
		// of the source.
		RenderingHints hints = new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(BorderExtender.BORDER_COPY));
		// The result replaces current directly: the old image is not disposed, width and height
		// are not recalculated and no event is sent.
		this.current = JAI.create("convolve", pb, hints);
		
		repaint();
	}
	
	/**
	 * set new original.
	 * this will also set this image to the new image.
	 */
	public void setOriginal(PlanarImage image) {
		
		// The original is replaced first, so setImage treats the previous image as disposable even
		// if it was the previous original.
		this.original = image;
		
		setImage(image);
	}
	
	/**
	 * just a convenient function to calculate the width and height based on the area.
	 */
	private void calculateImageSize() {
		
		// Without an image the previous width and height stay and no event is sent.
		if(this.current == null) {
			return;
		}

		this.height = (int)this.current.getBounds().getHeight();
		this.width = (int)this.current.getBounds().getWidth();
		
		// This is sent as a non-mouse event, so the point is passed unchanged and listeners
		// receive the full image size.
		sendEvent(new Point(this.width, this.height), this, SelectionEvent.ENDED, false);
	}
	
	/**
	 * draws this component on the given graphics context.
	 */
	public void paint(Graphics g) {
		
		super.paint(g);
    	
		if(this.current != null) {
			
			// Any failure while rendering the image is only logged, so the selection is still
			// drawn below.
			try {
			    g.drawImage(this.current.getAsBufferedImage(), 0, 0, this);
			} catch (Throwable ex) {
				
				logger.warn("could not load image", ex);
			}
		}
    	
		// The selection is drawn after the image so the rectangle lies on top of it.
		this.mouseHandler.handleMouseDraw(g);
	}

    /**
     * Sets the imageViewer to display the given image.
     *
     * @param image the image to display.
     */
    public void setImage(PlanarImage image) {
    	
    	// dispose the previous image unless it is the original
    	if((this.current != null) && (this.current != this.original)) {
    		
    		// The original is never disposed here, so it stays usable after other images replace
    		// it.
    		this.current.dispose();
    	}
    	
    	this.current = image;
    	// Passing null leaves width and height at the previous image's values.
    	calculateImageSize();
    	
    	repaint();
    }
    
    /**
    * get a reference to current image that was set.
    *
    * @return The image or null if no image has been set.
    */
    public PlanarImage getImage() {
    	
        return this.current;
    }
    
    /**
     * returns the selected area of the current image, or null if nothing is selected.
     */
    public PlanarImage getSelection() {
    	
    	PlanarImage selected = null;
    	
    	Point startPos = this.mouseHandler.startPos;
    	Point endPos = this.mouseHandler.endPos;
    	
    	if((startPos != null) && (endPos != null) && (startPos.x != endPos.x) && (startPos.y != endPos.y)) {
    		
    		float x = 0;
    		float y = 0;
    		float width = 0;
    		float height = 0;
    		
    		// This normalizes the selection to a top-left corner plus positive extent for any drag
    		// direction. For example, start (80,60) and end (20,10) give x 20, y 10, width 60,
    		// height 50.
    		if(startPos.x < endPos.x) {
    			
    			x = startPos.x;
    			width = endPos.x - startPos.x;
    		}
    		else {
    			
    			x = endPos.x;
    			width = startPos.x - endPos.x;
    		}
    		
    		if(startPos.y < endPos.y) {
    			
    			y = startPos.y;
    			height = endPos.y - startPos.y;
    		}
    		else {
    			
    			y = endPos.y;
    			height = startPos.y - endPos.y;
    		}
    		
            ParameterBlockJAI pb = new ParameterBlockJAI("crop");

            pb.addSource(this.current);
            pb.set(x, "x");
            pb.set(y, "y");
            pb.set(width, "width");
            pb.set(height, "height");
    		
    		selected = JAI.create("crop", pb);
    	}
    	
    	return selected;
    }
	
	public void addSelectionListener(SelectionListener l) {
		
		// Duplicates are kept, so a listener added twice is called twice per event.
		this.listeners.add(l);
	}
	
	public void removeSelectionListener(SelectionListener l) {
		
		this.listeners.remove(l);
	}
	
	private void postEvent(SelectionEvent e) {
		
		// Listeners are called on the calling thread in the order added. Adding or removing a
		// listener inside a callback makes the iterator throw ConcurrentModificationException.
		Iterator i = this.listeners.iterator();
		
		while(i.hasNext()) {
			
			SelectionListener l = (SelectionListener)i.next();
			l.selectionEventOccured(e);
		}
	}
	
	/**
	 * send an event to all listeners.
	 */
	private void sendEvent(MouseEvent e, JComponent source, int type) {
		
		sendEvent(e.getPoint(), source, type, true);
	}
	
	/**
	 * @param isMouseEvent if this event is a mouseEvent, we have to subtract the startPoint from the point
	 */
	private void sendEvent(Point p, JComponent source, int type, boolean isMouseEvent) {
		
		int x = p.x;
		int y = p.y;
		
		// if there was no selection before, the startPos is null
		if(isMouseEvent && (this.mouseHandler.startPos != null)) {
		    // This turns the point into its distance from startPos, which is the selection size.
		    // For example, start (30,40) and point (10,90) give (20,50). startPos is set
		    // here.
		    x = Math.abs(x-this.mouseHandler.startPos.x);
		    y = Math.abs(y-this.mouseHandler.startPos.y);
		}
		
		p = new Point(x, y);
		postEvent(new SelectionEvent(type, p, source));
	}
	
	/**
	 * this method makes the selection disappear.
	 * see drawSelection();
	 */
	public void clearSelection() {
		
		this.mouseHandler.startPos = null;
		this.mouseHandler.endPos = null;
		this.mouseHandler.isMousePressed = false;
		
		// SizeViewer shows empty text for the SELECTION_CLEARED type.
		sendEvent(new Point(0, 0), this, SelectionEvent.SELECTION_CLEARED, false);
		
		repaint();
	}
	
	/**
	 * Handles all mouse events on the Image viewer.
	 * It first checks if the point lies on the image
	 * and decides if a selection process is starting or the selection should be drawn.
	 */
	private class MouseHandler implements MouseListener, MouseMotionListener {
		
		private boolean isMousePressed = false;
		
		protected Point startPos = null;
		protected Point endPos = null;
		
		public MouseHandler() {
			
			// do nothing
		}
		
		public void mouseExited(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			
			// A non-selectable viewer ignores press, release and drag, but clicks still repaint.
			if(isSelectable) {
			    handleMouseReleased(e);
			    repaint();
			}
		}

		public void mousePressed(MouseEvent e) {
			
			if(isSelectable) {
				handleMousePressed(e);
				repaint();
			}
		}

		public void mouseClicked(MouseEvent e) {
			
			repaint();
		}

		public void mouseMoved(MouseEvent e) {
		}

		/**
		 * on mouseDrag we have to check if the point is still valid.
		 * if it is not, we have to calculat the nearest point on the border.
		 */
		public void mouseDragged(MouseEvent e) {
			
			if(isSelectable) {
			    // Points outside the image are clamped onto the nearest edge, so the rectangle
			    // never leaves the image.
			    if(isValidPoint(e.getPoint())) {
			    	
			    	this.endPos = e.getPoint();
			    }
			    else {
			    	
			    	int y = e.getPoint().y;
			    	int x = e.getPoint().x;
			    	
			    	if(y > height) {
			    		
			    		y = height;
			    	}
			    	else if(y < 0) {
			    		y = 0;
			    	}
			    	
			    	if(x > width) {
			    		
			    		x = width;
			    	}
			    	else if(x < 0) {
			    		x = 0;
			    	}
			    	
			    	this.endPos = new Point(x, y);
			    }
			    
			    sendEvent(this.endPos, (JComponent)e.getSource(), SelectionEvent.DRAGGING, true);
	    		
			    repaint();
			}
		}
		
		private void handleMousePressed(MouseEvent e) {
			
			if(isValidPoint(e.getPoint())) {
				
				this.isMousePressed = true;
				// Clearing endPos hides the old rectangle until the first drag.
				this.endPos = null;
				this.startPos = e.getPoint();
				
				// The event is measured from the new startPos, so it always carries (0,0).
				sendEvent(e, (JComponent)e.getSource(), SelectionEvent.STARTED);
				
				repaint();
			}
		}
		
		private void handleMouseReleased(MouseEvent e) {
			
			this.isMousePressed = false;
			
			// when the point is not in the valid area we just keep the previous endpos
			if(isValidPoint(e.getPoint())) {
			    this.endPos = e.getPoint();
			}
			
			// ENDED is sent only when both extents are non-zero, so a click without a real
			// rectangle fires nothing.
			if((this.startPos != null) && (this.endPos != null) && (Math.abs(this.startPos.x - this.endPos.x) > 0) && (Math.abs(this.startPos.y - this.endPos.y) > 0)) {
				
				sendEvent(this.endPos, (JComponent)e.getSource(), SelectionEvent.ENDED, true);
				repaint();
			}
		}
		
		private void handleMouseDraw(Graphics g) {
			
			drawSelection(g);
		}
		
		/**
		 * draws the selection on this component.
		 * if the mouse is not pressed the color will be yellow, 
		 * else the current color of the graphics context is used.
		 */
		private void drawSelection(Graphics g) {
			
			if((this.startPos != null) && (this.endPos != null) && isSelectable) {
			
				Color c = g.getColor();
				
				// The rectangle is yellow once the mouse is released; while dragging, the current
				// color of the graphics is used.
				if(!this.isMousePressed) {
					
					g.setColor(Color.yellow);
				}
			    
			    // top
			    g.drawLine(this.startPos.x, this.startPos.y, this.endPos.x, this.startPos.y);
			    // left
			    g.drawLine(this.startPos.x, this.startPos.y, this.startPos.x, this.endPos.y);
			    // right
			    g.drawLine(this.endPos.x, this.startPos.y, this.endPos.x, this.endPos.y);
			    // bottom
			    g.drawLine(this.endPos.x, this.endPos.y, this.startPos.x, this.endPos.y);
			    
			    // Restoring the color keeps later painting on this context unaffected.
			    g.setColor(c);
			}
		}
		
		/**
		 * checks if the given Point is on this image viewer.
		 */
		private boolean isValidPoint(Point p) {
			
			// The bounds are inclusive, so x equal to width and y equal to height are accepted.
			if((p.x >= 0) && (p.x <= width) && (p.y >= 0) && (p.y <= height)) {
				
				return true;
			}
			
			return false;
		}
	}
}
