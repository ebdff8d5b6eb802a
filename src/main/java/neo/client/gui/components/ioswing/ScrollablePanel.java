package neo.client.gui.components.ioswing;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel for a scroll pane's viewport. With trackWidth set it always takes the viewport's width,
 * so its rows wrap or stretch instead of scrolling sideways; only the vertical scroll bar is used.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

	private boolean trackWidth;

	public ScrollablePanel() {
		this(false);
	}

	public ScrollablePanel(boolean trackWidth) {
		super();
		this.trackWidth = trackWidth;
	}

	public ScrollablePanel(LayoutManager layout, boolean trackWidth) {
		super(layout);
		this.trackWidth = trackWidth;
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	/**
	 * One block is the visible height or width, so paging keeps nothing of the previous view.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	public boolean getScrollableTracksViewportWidth() {
		return trackWidth;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
