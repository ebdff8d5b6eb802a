/*
 * Adapts a stored event-instance record to the EventInstance API by passing every getter and
 * setter through to the wrapped record. Nullable BigDecimal columns become ints with fallback
 * values, and the linked article is fetched through the global IOAPI object loader.
 */
package neo.xredsys.api;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import neo.xredsys.persistent.PersistentEventInstance;

public class EventInstanceImpl implements EventInstance {
	PersistentEventInstance eventInstance;
	
	public EventInstanceImpl(PersistentEventInstance eventInstance) {
		this.eventInstance = eventInstance;
	}
	
	/**
	 * Returns -1 when the record has no id yet. Otherwise BigDecimal.intValue drops any fraction,
	 * so 7.9 gives 7.
	 */
	public int getId() {
		return getEventInstance().getEventInstanceId() != null ? getEventInstance().getEventInstanceId().intValue() : -1;
	}

	public int getArticleId() {
		return getEventInstance().getArticleId() != null ? getEventInstance().getArticleId().intValue() : -1;
	}
	/**
	 * Looks the article up again on every call instead of keeping it. With no article id, the
	 * loader is asked for -1.
	 */
	public Article getArticle() {
		return IOAPI.getAPI().getObjectLoader().getArticle(getArticleId());
	}


	public Date getStartTime() {
		return getEventInstance().getStartTime();
	}

	public Date getEndTime() {
		return getEventInstance().getEndTime();
	}

	/**
	 * A missing status reads as 0, so it cannot be told apart from a stored 0.
	 */
	public int getStatus() {
		return getEventInstance().getStatus() != null ? getEventInstance().getStatus().intValue() : 0;
	}

	public String getNote() {
		return getEventInstance().getNote();
	}

	public String getExternalId() {
		return getEventInstance().getExternalId();
	}
	
	public String getScheduleId() {
		return getEventInstance().getScheduleId();
	}
 
	private PersistentEventInstance getEventInstance() {
		return eventInstance;
	}
	
	public void setArticleId(int articleId) {
		getEventInstance().setArticleId(BigDecimal.valueOf(articleId));
	}
	
	public void setScheduleId(String scheduleId) {
		getEventInstance().setScheduleId(scheduleId);
	}
	
	public void setStatus(int status) {
		getEventInstance().setStatus(BigDecimal.valueOf(status));
	}
	
	public void setNote(String note) {
		getEventInstance().setNote(note);
	}

	public void setExternalId(String externalId) {
		getEventInstance().setExternalId(externalId);
	}
	
	public void setStartTime(Timestamp t) {
		getEventInstance().setStartTime(t);
	}
	
	public void setEndTime(Timestamp t) {
		getEventInstance().setEndTime(t);
	}
}
