package neo.client.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Find in a tree: Ctrl+F opens a small search field over the tree. While typing, the first node
 * whose text contains the typed text (case ignored) is selected, also in collapsed branches, which
 * are expanded to show it. Enter goes on to the next match, Escape closes the field.
 */
public class TreeFindAction extends AbstractAction {

	private JTree tree;
	private JPopupMenu popup;
	private JTextField field;

	public void install(JTree tree) {
		this.tree = tree;
		tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, Util.getCtrlModifier()), "tree-find");
		tree.getActionMap().put("tree-find", this);
	}

	public void actionPerformed(ActionEvent e) {
		if (popup == null) {
			field = new JTextField(15);
			field.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent ev) {
					find(false);
				}

				public void removeUpdate(DocumentEvent ev) {
					find(false);
				}

				public void changedUpdate(DocumentEvent ev) {
				}
			});
			field.addActionListener(new AbstractAction() {
				public void actionPerformed(ActionEvent ev) {
					find(true);
				}
			});
			field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-find");
			field.getActionMap().put("close-find", new AbstractAction() {
				public void actionPerformed(ActionEvent ev) {
					popup.setVisible(false);
					tree.requestFocus();
				}
			});
			popup = new JPopupMenu();
			popup.add(field);
		}
		field.setText("");
		popup.show(tree, tree.getVisibleRect().x, tree.getVisibleRect().y);
		field.requestFocus();
	}

	/**
	 * Searches the nodes in depth-first order. With next set the search starts after the selected
	 * node and wraps around; otherwise the selected node itself may match.
	 */
	private void find(boolean next) {
		String text = field.getText().toLowerCase();
		if (text.length() == 0) {
			return;
		}
		List paths = new ArrayList();
		TreeModel model = tree.getModel();
		if (model.getRoot() != null) {
			collect(model, new TreePath(model.getRoot()), paths);
		}
		int start = paths.indexOf(tree.getSelectionPath());
		if (start < 0) {
			start = 0;
		} else if (next) {
			start++;
		}
		for (int i = 0; i < paths.size(); i++) {
			TreePath path = (TreePath) paths.get((start + i) % paths.size());
			if (String.valueOf(path.getLastPathComponent()).toLowerCase().indexOf(text) >= 0) {
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				return;
			}
		}
		tree.getToolkit().beep();
	}

	private void collect(TreeModel model, TreePath path, List paths) {
		paths.add(path);
		Object node = path.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(node); i++) {
			collect(model, path.pathByAddingChild(model.getChild(node, i)), paths);
		}
	}
}
