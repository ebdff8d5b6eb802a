package neo.client.gui.components.ioswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Calendar;

import javax.swing.JTextField;

import org.junit.Test;

public class TimeComboBoxTest {

	/** A time typed into a fresh box, which shows the blank item, and confirmed becomes the selection. */
	@Test
	public void aTimeTypedIntoAFreshBoxBecomesTheSelection() {
		TimeComboBox box = new TimeComboBox(DateControlable.START_TIME);
		JTextField editor = (JTextField) box.getEditor().getEditorComponent();
		editor.setText("10:30");
		editor.postActionEvent();
		Calendar time = box.getTime();
		assertNotNull(time);
		assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, time.get(Calendar.MINUTE));
	}
}
