package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import neo.client.bundle.ECSResourceBundle;

/**
 * Find and replace dialog of an HTML editor. The Find tab searches the text from the caret up or
 * down; the Replace tab also replaces the found text, once or everywhere. The tabs share the
 * search text and the options.
 */
public class SearchReplaceDialog extends JDialog {

	private static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
	private HTMLEditor editor;
	private JTabbedPane tabs = new JTabbedPane();
	private JTextField findField = new JTextField(20);
	private JTextField replaceField = new JTextField(20);
	private JCheckBox wholeWords = new JCheckBox(bundle.getString("searchdialog.wholewords"));
	private JCheckBox matchCase = new JCheckBox(bundle.getString("searchdialog.case"));
	private JRadioButton up = new JRadioButton(bundle.getString("searchdialog.searchup"));
	private JRadioButton down = new JRadioButton(bundle.getString("searchdialog.searchdown"), true);
	private JButton replace = new JButton(bundle.getString("searchdialog.replace"));
	private JButton replaceAll = new JButton(bundle.getString("searchdialog.replaceall"));
	private JLabel replaceLabel;
	/** The fields and options, shown in whichever tab is selected. */
	private JPanel content = new JPanel(new BorderLayout(5, 5));

	/**
	 * @param index the tab shown first: 0 Find, 1 Replace
	 */
	public SearchReplaceDialog(JFrame owner, HTMLEditor editor, String title, int index) {
		super(owner, title, false);
		this.editor = editor;
		ButtonGroup direction = new ButtonGroup();
		direction.add(up);
		direction.add(down);

		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel(bundle.getString("searchdialog.search_for")));
		fields.add(findField);
		replaceLabel = new JLabel(bundle.getString("searchdialog.replacelabel"));
		fields.add(replaceLabel);
		fields.add(replaceField);

		JPanel options = new JPanel(new GridLayout(2, 2));
		options.setBorder(BorderFactory.createTitledBorder(bundle.getString("searchdialog.options")));
		options.add(wholeWords);
		options.add(up);
		options.add(matchCase);
		options.add(down);

		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(fields, BorderLayout.NORTH);
		content.add(options, BorderLayout.CENTER);
		tabs.addTab(bundle.getString("searchdialog.findtab"), new JPanel(new BorderLayout()));
		tabs.addTab(bundle.getString("searchdialog.replace"), new JPanel(new BorderLayout()));
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				showTab();
			}
		});

		JButton findNext = new JButton(bundle.getString("searchdialog.find.next"));
		findNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findNext(false);
			}
		});
		replace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findNext(true);
			}
		});
		replaceAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replaceAll();
			}
		});
		JButton close = new JButton(bundle.getString("dialog.close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new GridLayout(4, 1, 5, 5));
		buttons.setBorder(BorderFactory.createEmptyBorder(25, 5, 5, 5));
		buttons.add(findNext);
		buttons.add(replace);
		buttons.add(replaceAll);
		buttons.add(close);
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);

		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(east, BorderLayout.EAST);
		tabs.setSelectedIndex(index == 1 ? 1 : 0);
		showTab();
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Moves the shared fields into the selected tab; the replace field and buttons only show on
	 * the Replace tab.
	 */
	private void showTab() {
		boolean replacing = tabs.getSelectedIndex() == 1;
		((JPanel) tabs.getSelectedComponent()).add(content, BorderLayout.CENTER);
		replaceLabel.setVisible(replacing);
		replaceField.setVisible(replacing);
		replace.setVisible(replacing);
		replaceAll.setVisible(replacing);
	}

	/**
	 * Finds the next occurrence and selects it. When replacing and the selection is an occurrence,
	 * it is replaced first.
	 */
	private void findNext(boolean doReplace) {
		String key = findField.getText();
		if (key.length() == 0) {
			JOptionPane.showMessageDialog(this, bundle.getString("searchdialog.warning.input_missing"));
			return;
		}
		Document doc = editor.getDocument();
		try {
			if (doReplace && editor.getSelectionStart() != editor.getSelectionEnd()
					&& find(doc, key, editor.getSelectionStart(), true, wholeWords.isSelected(),
							matchCase.isSelected()) == editor.getSelectionStart()) {
				editor.startCompoundEdit();
				editor.replaceSelection(replaceField.getText());
				editor.endCompoundEdit();
			}
			int pos = down.isSelected()
					? find(doc, key, editor.getSelectionEnd(), true, wholeWords.isSelected(), matchCase.isSelected())
					: find(doc, key, editor.getSelectionStart() - 1, false, wholeWords.isSelected(), matchCase.isSelected());
			if (pos < 0) {
				JOptionPane.showMessageDialog(this, bundle.getString("searchdialog.warning.text_not_found"));
			} else {
				editor.setSelection(pos, pos + key.length(), !down.isSelected());
			}
		} catch (BadLocationException ex) {
			editor.getToolkit().beep();
		}
	}

	private void replaceAll() {
		if (findField.getText().length() == 0) {
			JOptionPane.showMessageDialog(this, bundle.getString("searchdialog.warning.input_missing"));
			return;
		}
		editor.startCompoundEdit();
		int count;
		try {
			count = replaceAll(editor, findField.getText(), replaceField.getText(),
					wholeWords.isSelected(), matchCase.isSelected());
		} catch (BadLocationException ex) {
			count = 0;
		}
		editor.endCompoundEdit();
		JOptionPane.showMessageDialog(this, count + bundle.getString("searchdialog.replaceall.count"));
	}

	/**
	 * The offset of the first occurrence of key at or after from (down), or at or before from
	 * (up), or -1. With whole words the occurrence must not touch a letter or digit.
	 */
	static int find(Document doc, String key, int from, boolean down, boolean wholeWords,
			boolean matchCase) throws BadLocationException {
		String text = doc.getText(0, doc.getLength());
		if (!matchCase) {
			text = text.toLowerCase();
			key = key.toLowerCase();
		}
		int pos = down ? text.indexOf(key, Math.max(0, from)) : text.lastIndexOf(key, from);
		while (pos >= 0 && wholeWords && !isWord(text, pos, key.length())) {
			pos = down ? text.indexOf(key, pos + 1) : text.lastIndexOf(key, pos - 1);
		}
		return pos;
	}

	private static boolean isWord(String text, int pos, int length) {
		return (pos == 0 || !Character.isLetterOrDigit(text.charAt(pos - 1)))
				&& (pos + length == text.length() || !Character.isLetterOrDigit(text.charAt(pos + length)));
	}

	/**
	 * Replaces every occurrence of key in the pane's text and returns how many there were. The
	 * replacements take the attributes of the text they replace.
	 */
	static int replaceAll(JTextPane pane, String key, String with, boolean wholeWords, boolean matchCase)
			throws BadLocationException {
		int count = 0;
		int pos = find(pane.getDocument(), key, 0, true, wholeWords, matchCase);
		while (pos >= 0) {
			pane.select(pos, pos + key.length());
			pane.replaceSelection(with);
			count++;
			pos = find(pane.getDocument(), key, pos + with.length(), true, wholeWords, matchCase);
		}
		return count;
	}
}
