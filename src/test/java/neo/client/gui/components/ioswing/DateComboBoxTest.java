/*
 * Tests how a date passes through DateComboBox by setDate, by selection and by typed editor text,
 * read back through getTime and the editor item. It also covers a DateController adjusting the end
 * day, and a combo whose FlexiComboUI was replaced.
 */
package neo.client.gui.components.ioswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.JComboBox;

import neo.client.gui.components.ioswing.ui.FlexiComboUI;

import org.junit.Test;

public class DateComboBoxTest {

	@Test
	public void setDateSelectsTheDateAndShowsItInTheEditor() {
		DateComboBox box = new DateComboBox(DateControlable.START_DATE);
		Calendar c = Calendar.getInstance();
		c.set(2007, Calendar.JULY, 16, 10, 30);
		// getTime must return the exact millisecond value passed in.
		box.setDate(new Long(c.getTimeInMillis()));
		assertEquals(c.getTimeInMillis(), box.getTime().getTimeInMillis());
		Calendar typed = (Calendar) box.getEditor().getItem();
		assertEquals(2007, typed.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, typed.get(Calendar.MONTH));
		assertEquals(16, typed.get(Calendar.DATE));

		// Index 0 holds the empty item, and selecting it clears both the time and the editor.
		box.setSelectedIndex(0);
		assertNull(box.getTime());
		assertNull(box.getEditor().getItem());
	}

	@Test
	public void aTypedDateBecomesTheSelection() {
		DateComboBox box = new DateComboBox(DateControlable.END_DATE);
		((javax.swing.JTextField) box.getEditor().getEditorComponent()).setText("03.02.2008");
		box.setSelectedItem(box.getEditor().getItem());
		assertEquals(2008, box.getTime().get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, box.getTime().get(Calendar.MONTH));
		assertEquals(3, box.getTime().get(Calendar.DATE));
		assertEquals(DateControlable.END_DATE, box.getType());
	}

	/** An end time before the start on a month's last day ends the next day, in the next month. */
	@Test
	public void anEndTimeBeforeTheStartEndsOnTheNextDay() {
		// Start is 22:00 on 31 January and end is 23:00 the same day; registering the boxes ties
		// them to this controller.
		Calendar start = Calendar.getInstance();
		start.set(2008, Calendar.JANUARY, 31, 22, 0, 0);
		Calendar end = (Calendar) start.clone();
		end.set(Calendar.HOUR_OF_DAY, 23);
		DateController controller = new DateController(start, end, null, null);
		controller.register(new DateComboBox(DateControlable.END_DATE));
		TimeComboBox endTime = new TimeComboBox(DateControlable.END_TIME);
		controller.register(endTime);
		Calendar one = (Calendar) start.clone();
		one.set(Calendar.HOUR_OF_DAY, 1);
		// An end time of 01:00 falls before the 22:00 start, so the end date rolls across the
		// month to 1 February.
		endTime.setTime(one);
		assertEquals(Calendar.FEBRUARY, controller.getEndTime().get(Calendar.MONTH));
		assertEquals(1, controller.getEndTime().get(Calendar.DATE));
	}

	/** Down in a combo whose FlexiComboUI was replaced, as a table's updateUI replaces it. */
	@Test
	public void downWorksAfterTheComboLeavesFlexiComboUI() {
		// updateUI swaps the FlexiComboUI for the look and feel's UI; the test passes if
		// selectNext then runs without throwing.
		JComboBox box = new JComboBox(new String[] {"a", "b"});
		box.setUI(new FlexiComboUI(100));
		box.updateUI();
		box.getActionMap().get("selectNext").actionPerformed(new ActionEvent(box, 0, "selectNext"));
	}
}
