/*
 * Expands a saved weekly schedule XML into event instance rows. An anonymous subclass catches each
 * row in a list through insertEventInstance, so no database is written to.
 */
package neo.xredsys.content;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import neo.xredsys.persistent.PersistentEventInstance;

import org.junit.Test;

public class EventInstanceManagerTest {

	@Test
	public void savedScheduleExpandsToInstanceRows() throws Exception {
		// as the schedule editor saves "every Monday, 09:00 to 10:30, forever"
		String xml = "<schedule><start>2024-01-01T09:00:00</start><end>2024-01-01T10:30:00</end>"
			+ "<recurrence type=\"weekly\" interval=\"1\" weekdays=\"mo\"/><range start=\"2024-01-01T00:00:00\"/></schedule>";
		final List rows = new ArrayList();
		new EventInstanceManager() {
			public int insertEventInstance(PersistentEventInstance instance) {
				rows.add(instance);
				return 0;
			}
		}.autogenerateInstances(xml, 7, "EVENT", 3);
		// forever stops at the field's max count
		String[] mondays = {"2024-01-01", "2024-01-08", "2024-01-15"};
		// Three Mondays starting at the range start of 2024-01-01, one week apart, give one row
		// each.
		assertEquals(mondays.length, rows.size());
		for (int i = 0; i < mondays.length; i++) {
			PersistentEventInstance row = (PersistentEventInstance) rows.get(i);
			assertEquals(Timestamp.valueOf(mondays[i] + " 09:00:00"), row.getStartTime());
			assertEquals(Timestamp.valueOf(mondays[i] + " 10:30:00"), row.getEndTime());
			assertEquals(7, row.getArticleId().intValue());
			assertEquals("EVENT", row.getScheduleId());
			// Each generated row starts with status 0.
			assertEquals(0, row.getStatus().intValue());
		}
	}
}
