package neo.client.gui.components.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import neo.client.gui.ioObjects.IOCatalog;

/**
 * Renderer for catalog trees. Disabled or invalid catalogs, such as the placeholder root above the
 * publications, are drawn grey.
 */
public class CatalogTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof IOCatalog) {
			setEnabled(tree.isEnabled() && ((IOCatalog) value).isEnable());
		}
		return this;
	}
}
