package neo.util.article;

import java.sql.Timestamp;

/**
 * One occurrence of a {@link Schedule}: its start and end time.
 */
public class ScheduleInstance {

	private Timestamp startTime;
	private Timestamp endTime;

	public ScheduleInstance(long startTime, long endTime) {
		this.startTime = new Timestamp(startTime);
		this.endTime = new Timestamp(endTime);
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}
}
