package neo.client.gui.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Option dialogs whose buttons carry mnemonics.
 */
public class ECSOptionPanes {

	private ECSOptionPanes() {
	}

	/**
	 * Like JOptionPane.showOptionDialog, with one button per name; button i gets mnemonics[i] and
	 * stands for options[i]. The button of initialValue has the focus first.
	 *
	 * @return the index of the chosen option, or JOptionPane.CLOSED_OPTION when the dialog was
	 *         closed without a choice
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, String[] names, int[] mnemonics, Object[] options, Object initialValue) {
		final JOptionPane pane = new JOptionPane(message, messageType, optionType, icon);
		final JButton[] buttons = new JButton[names.length];
		JButton initial = null;
		for (int i = 0; i < names.length; i++) {
			final JButton button = new JButton(names[i]);
			if (mnemonics != null && i < mnemonics.length) {
				button.setMnemonic(mnemonics[i]);
			}
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pane.setValue(button);
				}
			});
			if (initial == null && options[i].equals(initialValue)) {
				initial = button;
			}
			buttons[i] = button;
		}
		pane.setOptions(buttons);
		pane.setInitialValue(initial);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == value) {
				return i;
			}
		}
		return JOptionPane.CLOSED_OPTION;
	}
}
