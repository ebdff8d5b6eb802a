/*
 * Selects a tab of a JTabbedPane when a drag hovers over it for a given delay in milliseconds.
 * dragOver follows the tab under the cursor and restarts a one-shot timer whenever that tab
 * changes. When the timer fires, it selects the last tab seen. drop and dragExit stop the timer
 * and clear that tab.
 */
package neo.client.gui.util;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.Timer;

public class TabbedPaneDndSelector implements DropTargetListener

	{

	private JTabbedPane pane;

	private Timer timerHover;

	/**
	 * -1 means no tab; tabForCoordinate also returns -1 when the cursor is not over a tab.
	 */
	private int tabLast = -1;

	public TabbedPaneDndSelector(JTabbedPane tP, int delay)

		{

		pane = tP;

		// Registers this listener as the pane's drop target for move actions.
		new DropTarget(pane, DnDConstants.ACTION_MOVE, this);

		timerHover = new Timer(delay, new ActionListener()

			{

			public void actionPerformed(ActionEvent e)

				{

				// A hover over an empty area leaves -1 here, so no tab is selected.
				if(tabLast >= 0)

					pane.setSelectedIndex(tabLast);

				}

			});

		// One-shot, so each hover selects at most once.
		timerHover.setRepeats(false);

		}

	/**
	 * Uses a default hover delay of 1000 ms.
	 */
	public TabbedPaneDndSelector(JTabbedPane tP)

		{ this(tP, 1000); }

	@Override

	public void drop(DropTargetDropEvent e)

		{

		timerHover.stop();

		tabLast = -1;

		}

	@Override

	public void dragEnter(DropTargetDragEvent e)

		{}

	@Override

	public void dragExit(DropTargetEvent e)

		{

		timerHover.stop();

		tabLast = -1;

		}

	@Override

	public void dragOver(DropTargetDragEvent e)

		{

		Point lCursorLocation = e.getLocation();

		int lTab = pane.getUI().tabForCoordinate(pane, lCursorLocation.x, lCursorLocation.y);

		// The timer restarts only when the tab changes; repeated dragOver events over the same tab
		// do not push the selection back.
		if(lTab != tabLast)

			{

			tabLast = lTab;

			timerHover.restart();

			}

		}

	@Override

	public void dropActionChanged(DropTargetDragEvent e)

		{}

	}
