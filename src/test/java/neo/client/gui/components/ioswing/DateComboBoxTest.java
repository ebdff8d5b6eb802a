package neo.client.gui.components.ioswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class DateComboBoxTest {

	@Test
	public void setDateSelectsTheDateAndShowsItInTheEditor() {
		DateComboBox box = new DateComboBox(DateControlable.START_DATE);
		Calendar c = Calendar.getInstance();
		c.set(2007, Calendar.JULY, 16, 10, 30);
		box.setDate(new Long(c.getTimeInMillis()));
		assertEquals(c.getTimeInMillis(), box.getTime().getTimeInMillis());
		Calendar typed = (Calendar) box.getEditor().getItem();
		assertEquals(2007, typed.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, typed.get(Calendar.MONTH));
		assertEquals(16, typed.get(Calendar.DATE));

		box.setSelectedIndex(0);
		assertNull(box.getTime());
		assertNull(box.getEditor().getItem());
	}

	@Test
	public void aTypedDateBecomesTheSelection() {
		DateComboBox box = new DateComboBox(DateControlable.END_DATE);
		((javax.swing.JTextField) box.getEditor().getEditorComponent()).setText("03.02.2008");
		box.getEditor().getEditorComponent();
		box.setSelectedItem(box.getEditor().getItem());
		assertEquals(2008, box.getTime().get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, box.getTime().get(Calendar.MONTH));
		assertEquals(3, box.getTime().get(Calendar.DATE));
		assertEquals(DateControlable.END_DATE, box.getType());
	}
}
