package neo.client.gui.components.ioswing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import neo.client.gui.components.ioswing.maskfield.DateMaskField;
import neo.client.gui.components.ioswing.maskfield.MaskMacros;
import neo.client.managers.AbstractManagerFactory;

/**
 * Editable combo box for a date, the date counterpart of TimeComboBox. The list offers a blank
 * item for no date and the next 28 days from today; any other date is typed into the editor, a
 * mask field in the client's date format (property "dateformat"). The items are Calendars at
 * midnight.
 */
public class DateComboBox extends JComboBox implements DateControlable {

	private static final int DAYS = 28;

	private int controllerType;
	private DateEditor editor;

	/**
	 * @param type the DateControlable type, START_DATE or END_DATE
	 */
	public DateComboBox(int type) {
		super();
		controllerType = type;
		String format = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("dateformat");
		if (format == null || format.trim().length() == 0) {
			format = "dd.MM.yyyy";
		}
		addValues();
		setRenderer(new DateRenderer(format));
		setEditable(true);
		MaskMacros macros = new MaskMacros();
		macros.addMacro('y', "[0-9]");
		macros.addMacro('d', "[0-9]");
		macros.addMacro('M', "[0-9]");
		editor = new DateEditor(format, macros);
		setEditor(editor);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The blank item and anything that is not a Calendar clear the editor.
				Object selected = getSelectedItem();
				editor.setItem(selected instanceof Calendar ? selected : null);
			}
		});
	}

	/**
	 * @return the selected date, or null for the blank item or no selection
	 */
	public Calendar getTime() {
		Object selected = getSelectedItem();
		return selected instanceof Calendar ? (Calendar) selected : null;
	}

	public void setTime(Calendar cal) {
		setSelectedItem(cal);
	}

	/**
	 * @param time milliseconds since the epoch, or null for no date
	 */
	public void setDate(Long time) {
		if (time == null) {
			setTime(null);
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time.longValue()));
		setTime(cal);
	}

	public void revert() {}

	public int getType() {
		return controllerType;
	}

	private void addValues() {
		addItem(" ");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < DAYS; i++) {
			addItem(c.clone());
			c.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Date mask field as the combo box's editor. Its item is the typed date, or null while the
	 * field holds no valid date.
	 */
	static class DateEditor extends DateMaskField implements ComboBoxEditor {

		DateEditor(String mask, MaskMacros macros) {
			super(mask, macros);
			setBorder(null);
		}

		public Component getEditorComponent() {
			return this;
		}

		public void setItem(Object anObject) {
			if (anObject instanceof Calendar) {
				setCalendar((Calendar) anObject);
			} else {
				reset();
			}
		}

		public Object getItem() {
			return containsText() ? getCalendar() : null;
		}
	}

	/**
	 * Shows the weekday and the date; the blank item stays blank.
	 */
	static class DateRenderer extends DefaultListCellRenderer {
		private SimpleDateFormat format;

		DateRenderer(String pattern) {
			format = new SimpleDateFormat("EEE " + pattern);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setText(value instanceof Calendar ? format.format(((Calendar) value).getTime()) : " ");
			return this;
		}
	}
}
