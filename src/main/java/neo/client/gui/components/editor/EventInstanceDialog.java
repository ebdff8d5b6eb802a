package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import neo.client.bundle.ECSResourceBundle;
import neo.client.managers.AbstractManagerFactory;

/**
 * Dialog listing the event instances of a schedule for editing: start, end, status, note and
 * external id can be changed, and instances can be deleted. An instance is a Map with the keys
 * eventId (Integer), scheduleId, eventStartTime and eventEndTime (Long), eventStatus (Integer
 * 0-3), eventNote and externalId. Every instance the user changes ends up in the changed-instance
 * map under its eventId, as a copy with the new values; a deleted one has eventDelete "true".
 * <p>
 * setChangedInstances opens the dialog with the changes made so far. OK keeps the edits, Cancel
 * and closing the window drop the edits of this opening; both dispose the dialog, so its window
 * listeners hear windowClosed.
 */
public class EventInstanceDialog extends JDialog {

	private static final int ID = 0;
	private static final int START = 1;
	private static final int END = 2;
	private static final int STATUS = 3;
	private static final int NOTE = 4;
	private static final int EXTERNAL_ID = 5;

	private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ScheduleBundle");
	private String[] statusNames;
	private SimpleDateFormat format;

	private Collection instances = new ArrayList();
	private Map changedInstances = new HashMap();
	/** The changes as they were when the dialog opened, restored on cancel. */
	private Map changesAtOpen = new HashMap();
	/** The instances shown: one working copy per instance that is not deleted. */
	private List rows = new ArrayList();
	private boolean useEnddate = true;

	private InstanceModel model = new InstanceModel();
	private JTable table = new JTable(model);

	public EventInstanceDialog(JFrame parent) {
		super(parent, true);
		setTitle(bundle.getString("label.edit.event"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		statusNames = new String[] { " ", bundle.getString("status.full"), bundle.getString("status.almost.full"),
				bundle.getString("status.cancelled") };
		String pattern = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("dateformat");
		format = new SimpleDateFormat((pattern == null ? "dd.MM.yyyy" : pattern) + " HH:mm");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				changedInstances = changesAtOpen;
			}
		});

		table.getColumnModel().getColumn(STATUS).setCellEditor(new DefaultCellEditor(new JComboBox(statusNames)));
		JButton delete = new JButton(bundle.getString("button.instance.delete"));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		});
		JButton ok = new JButton(bundle.getString("button.ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}
				dispose();
			}
		});
		JButton cancel = new JButton(bundle.getString("button.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.isEditing()) {
					table.getCellEditor().cancelCellEditing();
				}
				changedInstances = changesAtOpen;
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(delete);
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(700, 400);
		setLocationRelativeTo(parent);
	}

	public void setInstances(Collection instances) {
		this.instances = instances == null ? new ArrayList() : instances;
		buildRows();
	}

	public void setUseEnddate(boolean useEnddate) {
		this.useEnddate = useEnddate;
		model.fireTableDataChanged();
	}

	public Map getChangedInstances() {
		return changedInstances;
	}

	/**
	 * Takes the changes made so far and opens the dialog on them.
	 */
	public void setChangedInstances(Map changed) {
		changedInstances = changed == null ? new HashMap() : new HashMap(changed);
		changesAtOpen = new HashMap(changedInstances);
		buildRows();
		setVisible(true);
	}

	/**
	 * Drops the instances and closes the dialog without telling the listeners.
	 */
	public void cleanUp() {
		instances = new ArrayList();
		rows.clear();
		changedInstances = new HashMap();
		WindowListener[] listeners = getWindowListeners();
		for (int i = 0; i < listeners.length; i++) {
			removeWindowListener(listeners[i]);
		}
		dispose();
	}

	/**
	 * An instance that was changed before is shown as changed; a deleted one is left out.
	 */
	private void buildRows() {
		rows.clear();
		Iterator it = instances.iterator();
		while (it.hasNext()) {
			Map instance = (Map) it.next();
			Map changed = (Map) changedInstances.get(instance.get("eventId"));
			Map row = new HashMap(changed != null ? changed : instance);
			if (!"true".equals(row.get("eventDelete"))) {
				rows.add(row);
			}
		}
		model.fireTableDataChanged();
	}

	private void deleteSelected() {
		if (table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
		int[] selected = table.getSelectedRows();
		for (int i = selected.length - 1; i >= 0; i--) {
			Map row = (Map) rows.remove(selected[i]);
			row.put("eventDelete", "true");
			changedInstances.put(row.get("eventId"), row);
		}
		model.fireTableDataChanged();
	}

	private class InstanceModel extends AbstractTableModel {

		private final String[] headers = { "tableheader.id", "tableheader.start", "tableheader.end",
				"tableheader.status", "tableheader.note", "tableheader.externalId" };

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return headers.length;
		}

		public String getColumnName(int column) {
			return bundle.getString(headers[column]);
		}

		/**
		 * The id cannot change, and the end only when the schedule uses end dates.
		 */
		public boolean isCellEditable(int row, int column) {
			return column != ID && (column != END || useEnddate);
		}

		public Object getValueAt(int r, int column) {
			Map row = (Map) rows.get(r);
			switch (column) {
			case ID:
				return row.get("eventId");
			case START:
				return formatTime(row.get("eventStartTime"));
			case END:
				return useEnddate ? formatTime(row.get("eventEndTime")) : "";
			case STATUS:
				Integer status = (Integer) row.get("eventStatus");
				int s = status == null ? 0 : status.intValue();
				return s >= 0 && s < statusNames.length ? statusNames[s] : "";
			case NOTE:
				return row.get("eventNote");
			default:
				return row.get("externalId");
			}
		}

		/**
		 * A time that does not parse, or an end before the start, leaves the instance unchanged.
		 */
		public void setValueAt(Object value, int r, int column) {
			Map row = (Map) rows.get(r);
			String text = value == null ? "" : value.toString();
			switch (column) {
			case START:
			case END:
				Long time;
				try {
					time = new Long(format.parse(text).getTime());
				} catch (ParseException e) {
					return;
				}
				Long start = column == START ? time : (Long) row.get("eventStartTime");
				Long end = column == END ? time : (Long) row.get("eventEndTime");
				if (useEnddate && start != null && end != null && end.longValue() < start.longValue()) {
					return;
				}
				row.put(column == START ? "eventStartTime" : "eventEndTime", time);
				break;
			case STATUS:
				for (int i = 0; i < statusNames.length; i++) {
					if (statusNames[i].equals(text)) {
						row.put("eventStatus", new Integer(i));
					}
				}
				break;
			case NOTE:
				row.put("eventNote", text);
				break;
			case EXTERNAL_ID:
				row.put("externalId", text);
				break;
			default:
				return;
			}
			changedInstances.put(row.get("eventId"), new HashMap(row));
			fireTableRowsUpdated(r, r);
		}

		private String formatTime(Object millis) {
			return millis == null ? "" : format.format(new Date(((Long) millis).longValue()));
		}
	}
}
