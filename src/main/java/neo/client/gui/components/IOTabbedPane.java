/*
 * Emulates a tabbed pane: toggle buttons in a side panel choose which component a CardLayout shows
 * in the center panel. placement (one of the four side constants, default LEFT) decides where the
 * button strip sits and whether it flows in a row or stacks in a column; it is read only during
 * construction. addTab gives each component a key from a running counter ("0", "1", ...) that
 * serves both as card name and as buttonHash key. SwitchAction shows that card and records its
 * number as the selected tab, and traversTabs cycles by clicking the next button.
 */
package neo.client.gui.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

import neo.client.gui.components.ioswing.IOJPanel;

public class IOTabbedPane extends IOJPanel {
	private JPanel buttonPanel, centerPanel;
	private CardLayout card;
	/**
	 * Next tab number; it also equals the count of tabs added.
	 */
	private int index;
	private String placement;
	private boolean lock;

	/**
	 * The constants are BorderLayout positions, so placement can be passed straight to add.
	 */
	public static final String TOP = BorderLayout.NORTH;
	public static final String BUTTOM = BorderLayout.SOUTH;
	public static final String LEFT = BorderLayout.WEST;
	public static final String RIGHT = BorderLayout.EAST;

	private HashMap buttonHash;
	/**
	 * Keeps at most one tab button selected at a time.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds 0 until a tab button is clicked.
	 */
	private int selectedTab = 0;

	public IOTabbedPane() {
		setDefault();
		createComponents();
		buildHierarki();
		setBehavior();
	}

	/**
	 * null keeps LEFT; a string other than the four constants matches neither layout branch, and
	 * BorderLayout rejects it when the button panel is added.
	 */
	public IOTabbedPane(final String newPlacement) {
		setDefault();
		if (newPlacement != null) {
			placement = newPlacement;
		}

		createComponents();
		buildHierarki();
		setBehavior();
	}

	public void lockCenterPanel() {
		final Component[] metaComp = centerPanel.getComponents();
		enableFields(metaComp, false);
	}

	public void unlockCenterPanel() {
		final Component[] metaComp = centerPanel.getComponents();
		enableFields(metaComp, true);
	}

	/**
	 * Recurses into nested JPanels without toggling the panels themselves, leaves JLabels alone,
	 * and enables or disables every other component, including non-panel containers as a whole.
	 */
	private void enableFields(final Component[] metaComp, final boolean enable) {
		if (metaComp == null) {
			return;
		}
		for (int i = 0; i < metaComp.length; i++) {
			if (metaComp[i] instanceof JPanel) {
				enableFields(((JPanel) metaComp[i]).getComponents(), enable);
			} else if (!(metaComp[i] instanceof JLabel)) {
				metaComp[i].setEnabled(enable);
			}
		}
	}

	private void setDefault() {
		placement = IOTabbedPane.LEFT;
	}

	private void createComponents() {
		buttonHash = new HashMap();
		card = new CardLayout(0, 0);
		index = 0;

		buttonPanel = new JPanel();
		centerPanel = new JPanel();
	}

	private void buildHierarki() {
		// Top or bottom gives a left-aligned row with no gaps; left or right gives a vertical
		// stack.
		if (placement.equals(IOTabbedPane.TOP) || placement.equals(IOTabbedPane.BUTTOM)) {
			buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		} else if (placement.equals(IOTabbedPane.LEFT) || placement.equals(IOTabbedPane.RIGHT)) {
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		}
		centerPanel.setLayout(card);
		card.layoutContainer(centerPanel);

		buttonPanel.setOpaque(false);
		centerPanel.setOpaque(false);
		setLayout(new BorderLayout());
		add(buttonPanel, placement);
		add(centerPanel, BorderLayout.CENTER);
	}

	private void setBehavior() {
		centerPanel.setBorder(BorderFactory.createEtchedBorder());
		buttonPanel.setBorder(null);
		setBorder(null);
	}

	/**
	 * Only the button strip takes the color.
	 */
	public void setBackgroundColors(final Color c) {
		buttonPanel.setBackground(c);
	}

	/**
	 * If either argument is null, nothing is added and no number is used up.
	 */
	public void addTab(final Icon icon, final JComponent comp) {
		if ((icon != null) && (comp != null)) {
			// For example, the third tab added gets key "2" and index becomes 3.
			final String key = Integer.toString(index++);
			centerPanel.add(key, comp);

			final JToggleButton button = new JToggleButton(icon);
			button.addActionListener(new SwitchAction(this, centerPanel, key));
			button.setBorder(new LineBorder(Color.black));
			buttonGroup.add(button);

			comp.setBorder(null);

			buttonPanel.add(button);
			buttonHash.put(key, button);
		}
	}

	public void setPreferredSizeCard(final JComponent comp) {
		if (comp != null) {
			final Dimension d = comp.getPreferredSize();
			final JScrollPane p = new JScrollPane();
			// Sums the top and bottom insets of a fresh scroll pane and adds them plus the scroll
			// bar thickness to both dimensions, sizing the card to hold comp inside a scroll pane
			// with both bars. E.g. a 200x100 comp with tmp 4 and 17-pixel bars gives 221x121.
			final int tmp = p.getBorder().getBorderInsets(p).top + p.getBorder().getBorderInsets(p).bottom + p.getInsets().top + p.getInsets().bottom;
			d.width += tmp + p.getVerticalScrollBar().getPreferredSize().width;
			d.height += tmp + p.getHorizontalScrollBar().getPreferredSize().height;
			centerPanel.setPreferredSize(d);
		}
	}

	public void setPreferredSizeCard(final Dimension newPreferredSize) {
		if (newPreferredSize != null) {
			centerPanel.setPreferredSize(newPreferredSize);
		}
	}

	/**
	 * Negative heights become 0; the current preferred width is kept.
	 */
	public void setHeightCard(int newHeight) {
		final Dimension d = centerPanel.getPreferredSize();
		if (newHeight < 0) {
			newHeight = 0;
		}
		d.height = newHeight;
		centerPanel.setPreferredSize(d);
	}

	public void setWidthCard(int newWidth) {
		Dimension d = centerPanel.getPreferredSize();
		if (newWidth < 0) {
			newWidth = 0;
		}
		d.width = newWidth;
		centerPanel.setPreferredSize(d);
	}

	/** locks a Field. */
	public void lockField() {
		// Disables only the center panel itself; lockCenterPanel is what disables the components
		// inside it.
		setBorder(new LineBorder(Color.red));
		centerPanel.setEnabled(false);
	}

	/** unlocks a Field. */
	public void unlockField() {
		setBorder(null);
		centerPanel.setEnabled(true);
	}

	private void sendLockToServer() {
		try {
			setBorder(new LineBorder(Color.green));
			lock = true;
		} catch (final Exception e) {
			System.err.println("didnt get the lock");
			e.printStackTrace();
		}
	}

	/** Shows the card of a tab button and marks it as selected. */
	static class SwitchAction extends AbstractAction {
		String key;
		java.awt.Container container;
		private final IOTabbedPane tabbedPane;

		public SwitchAction(final IOTabbedPane tabbedPane, final java.awt.Container c, final String k) {
			this.tabbedPane = tabbedPane;
			container = c;
			key = k;
		}

		public void actionPerformed(final ActionEvent ae) {
			this.tabbedPane.card.show(container, key);
			// Parses the card key back into the tab number, which works because addTab creates
			// only numeric keys.
			this.tabbedPane.setSelectedTab(Integer.parseInt(key));
		}
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(final int index) {
		this.selectedTab = index;
	}

	/** traverse through t.d buttons. */
	public void traversTabs() {
		// Wraps from the last tab to the first, e.g. with three tabs and tab 2 selected, startPos
		// 3 equals the size and becomes 0. doClick runs SwitchAction, which updates both the card
		// and selectedTab. At least one tab must exist, or the lookup returns null.
		int startPos = this.getSelectedTab() + 1;
		if (startPos == buttonHash.size()) {
			startPos = 0;
		}

		JToggleButton t = (JToggleButton) buttonHash.get(Integer.toString(startPos));
		t.doClick();
	}
}
