package neo.util.article;

/**
 * Helpers for the parameters of schedule fields.
 */
public class ScheduleUtil {

	private ScheduleUtil() {
	}

	/**
	 * Reads the recurrence parameter of a schedule field ("com.drasatia.schedule.recurrence", or
	 * the applet's "allowRecurrence"): the most occurrences a schedule may expand to.
	 * A number is that count; "false" (or "no", "0") allows no recurrence, that is one occurrence;
	 * "true" or no value gives {@link Schedule#DEFAULT_MAX_OCCURENCE}.
	 */
	public static int getScheduleMaxOccurenceCount(String recurrence) {
		if (recurrence == null || recurrence.trim().length() == 0) return Schedule.DEFAULT_MAX_OCCURENCE;
		String value = recurrence.trim();
		try {
			int count = Integer.parseInt(value);
			return count < 1 ? 1 : count;
		} catch (NumberFormatException e) {
			// not a number: a yes/no switch
		}
		if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no")) return 1;
		return Schedule.DEFAULT_MAX_OCCURENCE;
	}
}
