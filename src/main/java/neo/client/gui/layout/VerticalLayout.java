package neo.client.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components from top to bottom at their preferred heights, vgap pixels apart.
 * The alignment places each component across the width (CENTER, RIGHT, LEFT, or BOTH to stretch
 * it to the full width); the anchor places the whole stack when the container is taller than
 * needed (TOP, CENTER or BOTTOM). new VerticalLayout(0, BOTH, TOP) stacks full-width rows at the
 * top.
 */
public class VerticalLayout implements LayoutManager {

	/** Alignment values. CENTER is also the centred anchor. */
	public static final int CENTER = 0;
	public static final int RIGHT = 1;
	public static final int LEFT = 2;
	public static final int BOTH = 3;

	/** Anchor values. */
	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	private int vgap;
	private int alignment;
	private int anchor;

	public VerticalLayout() {
		this(5, CENTER, TOP);
	}

	public VerticalLayout(int vgap) {
		this(vgap, CENTER, TOP);
	}

	public VerticalLayout(int vgap, int alignment) {
		this(vgap, alignment, TOP);
	}

	public VerticalLayout(int vgap, int alignment, int anchor) {
		this.vgap = vgap;
		this.alignment = alignment;
		this.anchor = anchor;
	}

	/**
	 * The widest preferred width, and the preferred heights plus one gap between each two visible
	 * components, plus the insets.
	 */
	private Dimension layoutSize(Container parent, boolean minimum) {
		Dimension dim = new Dimension(0, 0);
		synchronized (parent.getTreeLock()) {
			int count = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				if (c.isVisible()) {
					Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
					dim.width = Math.max(dim.width, d.width);
					dim.height += d.height;
					count++;
				}
			}
			if (count > 1) {
				dim.height += (count - 1) * vgap;
			}
			Insets insets = parent.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
		}
		return dim;
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getSize().width - insets.left - insets.right;
			int height = parent.getSize().height - insets.top - insets.bottom;
			int y = insets.top;
			int free = height - (layoutSize(parent, false).height - insets.top - insets.bottom);
			if (free > 0) {
				if (anchor == CENTER) {
					y += free / 2;
				} else if (anchor == BOTTOM) {
					y += free;
				}
			}
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = c.getPreferredSize();
				int w = alignment == BOTH ? width : Math.min(d.width, width);
				int x = insets.left;
				if (alignment == CENTER) {
					x += (width - w) / 2;
				} else if (alignment == RIGHT) {
					x += width - w;
				}
				c.setBounds(x, y, w, d.height);
				y += d.height + vgap;
			}
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {}
}
