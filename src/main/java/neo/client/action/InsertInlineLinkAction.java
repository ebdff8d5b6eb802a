/*
 * Action that wraps a link target and display text into an HTML anchor and passes it to the
 * focused component. It acts only when the main frame's focus owner implements
 * InsertInlineHtmlInterface. handleAction loads the bundle, linkDialog shows a modal panel built
 * by messagePanel, and on OK the anchor is read from the two text fields that messagePanel
 * created.
 */
package neo.client.action;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.taskContainer.InsertInlineHtmlInterface;

/**
 * Inserts a html link in the selected Text.
 * 
 */
public class InsertInlineLinkAction extends AbstractECSAction {

	/**
	 * Recreated by each messagePanel call and read by handleAction after the dialog closes.
	 */
	private IOJTextField link;

	private IOJTextField text;

	/**
	 * Loaded in handleAction before linkDialog runs, because linkDialog and messagePanel both read
	 * strings from it.
	 */
	private ResourceBundle bundle;

	/**
	 * Opens a Dialog to enter the properties of the link
	 */
	private int linkDialog() {
		Object[] options = {bundle.getString("inlinelink.okbutton"),
				bundle.getString("inlinelink.cancelbutton")};
		JDialog dialog = new JDialog();
		JOptionPane optionPane = new JOptionPane();
		// Returns the index of the chosen option: 0 for OK, 1 for cancel, or
		// JOptionPane.CLOSED_OPTION (-1) when the dialog is closed.
		int retValue = JOptionPane.showOptionDialog(MainFrame.getInstance(), messagePanel(), bundle
				.getString("inlinelink.dialogtitle"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		dialog.getContentPane().add(optionPane);
		return retValue;
	}

	private JPanel messagePanel() {

		JPanel retPanel = new JPanel();
		JPanel compPanel = new JPanel();

		// The link field starts with a scheme prefix so the user only types the rest.
		link = new IOJTextField("http://");
		text = new IOJTextField();

		compPanel.setLayout(new GridBagLayout());
		IOLayout ios = new IOLayout();

		compPanel.add(Box.createHorizontalStrut(3), ios.gconXY(10, 0));
		// The 300-pixel strut in column 20 widens the field column.
		compPanel.add(Box.createHorizontalStrut(300), ios.gconXY(20, 0));

		compPanel.add(new IOJLabel(bundle.getString("inlinelink.label.link")), ios.gconXY(5, 10));
		compPanel.add(new IOJLabel(bundle.getString("inlinelink.label.text")), ios.gconXY(5, 20));

		compPanel.add(link, ios.gconXY(20, 10));
		compPanel.add(text, ios.gconXY(20, 20));

		retPanel.add(compPanel);

		return retPanel;

	}

	/**
	 * @see neo.client.action.AbstractECSAction#getDescription()
	 */
	protected String getDescription() {
		return getClass().getName();
	}

	/**
	 * Open the Dialog and sets properties of the link
	 * 
	 * @see neo.client.action.AbstractECSAction#handleAction(ActionEvent)
	 */
	protected void handleAction(ActionEvent evt) {

		// Capture the focus owner before the dialog opens, because the modal dialog takes focus.
		Component c = SwingUtilities.findFocusOwner(MainFrame.getInstance());

		if (c instanceof InsertInlineHtmlInterface) {

			bundle = ECSResourceBundle.getECSBundle("ActionBundle");

			int choice = linkDialog();

			// Only OK inserts anything. Cancel or closing the window leaves the text unchanged.
			if (choice == 0) {
				// For link L and text T this builds <a href="L">T</a>, with the field contents
				// inserted as typed.
				String ref = "<a " + "href=\"" + link.getText() + "\">" + text.getText() + "</a>";

				((InsertInlineHtmlInterface) c).insertInlineLink(ref);

			}
		}

	}

}
