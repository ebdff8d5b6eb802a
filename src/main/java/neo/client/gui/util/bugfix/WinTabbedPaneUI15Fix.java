package neo.client.gui.util.bugfix;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tab UI that the task container installs on Windows in place of the Windows look and feel's own,
 * which from Java 1.5 on paints tabs placed at the bottom wrongly. The basic UI paints them
 * correctly.
 */
public class WinTabbedPaneUI15Fix extends BasicTabbedPaneUI {
}
