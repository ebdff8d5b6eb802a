package neo.client.log4j;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Debug dialog listing the log4j loggers with their levels. A level changed in the table applies
 * at once; "inherited" clears a logger's own level. A logger that does not exist yet can be added
 * by name. The dialog opens in the constructor.
 */
public class Log4JAdmin extends JDialog {

	private static final String INHERITED = "inherited";
	private static final Object[] LEVELS = { INHERITED, Level.ALL, Level.DEBUG, Level.INFO, Level.WARN,
			Level.ERROR, Level.FATAL, Level.OFF };

	private List loggers = new ArrayList();
	private LoggerModel model = new LoggerModel();

	public Log4JAdmin(Frame owner) {
		super(owner, "Logging levels", false);
		readLoggers();
		JTable table = new JTable(model);
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(LEVELS)));
		table.getColumnModel().getColumn(0).setPreferredWidth(350);

		final JTextField name = new JTextField(25);
		JButton add = new JButton("Add logger");
		ActionListener addAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (name.getText().trim().length() > 0) {
					LogManager.getLogger(name.getText().trim());
					name.setText("");
					readLoggers();
				}
			}
		};
		add.addActionListener(addAction);
		name.addActionListener(addAction);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
		south.add(name);
		south.add(add);
		south.add(close);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(550, 450);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * The root logger first, then all other loggers sorted by name.
	 */
	private void readLoggers() {
		List names = new ArrayList();
		Enumeration e = LogManager.getCurrentLoggers();
		while (e.hasMoreElements()) {
			names.add(((Logger) e.nextElement()).getName());
		}
		Collections.sort(names);
		loggers.clear();
		loggers.add(LogManager.getRootLogger());
		for (int i = 0; i < names.size(); i++) {
			loggers.add(LogManager.getLogger((String) names.get(i)));
		}
		model.fireTableDataChanged();
	}

	private class LoggerModel extends AbstractTableModel {

		public int getRowCount() {
			return loggers.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return column == 0 ? "Logger" : "Level";
		}

		/**
		 * The level column shows the logger's own level, or "inherited (LEVEL)" with the level it
		 * takes from its parents.
		 */
		public Object getValueAt(int row, int column) {
			Logger logger = (Logger) loggers.get(row);
			if (column == 0) {
				return logger.getName();
			}
			if (logger.getLevel() == null) {
				return INHERITED + " (" + logger.getEffectiveLevel() + ")";
			}
			return logger.getLevel();
		}

		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		/**
		 * The root logger always keeps a level of its own, so "inherited" does not change it.
		 */
		public void setValueAt(Object value, int row, int column) {
			Logger logger = (Logger) loggers.get(row);
			if (value instanceof Level) {
				logger.setLevel((Level) value);
			} else if (logger != LogManager.getRootLogger()) {
				logger.setLevel(null);
			}
			fireTableDataChanged();
		}
	}
}
