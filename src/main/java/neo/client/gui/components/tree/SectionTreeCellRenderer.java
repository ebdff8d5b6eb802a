package neo.client.gui.components.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import neo.client.gui.ioObjects.LightSection;

/**
 * Renderer for section trees. A section is drawn disabled (grey) when it is not valid or the user
 * may not read it, matching what the tree lets the user open; its tooltip is the section path.
 */
public class SectionTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setToolTipText(null);
		if (value instanceof LightSection) {
			LightSection section = (LightSection) value;
			// The placeholder root (-100) groups the publications and is never opened.
			if (section.getId() != -100) {
				setEnabled(tree.isEnabled() && section.isValid() && section.isReader());
				setToolTipText(section.getPath());
			}
		}
		return this;
	}
}
