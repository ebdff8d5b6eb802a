/*
 * Holds one row of the EventInstance table as eight fields with getters and setters, and describes
 * the column mapping for the fossil layer. Unlike the other persistent types here, it extends no
 * domain class, so all its state and accessors are declared here. createFossil maps each field to
 * a column of one table and makes eventInstanceId the only key. Every field starts as null, and no
 * setter checks or converts its value.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;
import java.sql.Timestamp;

import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentEventInstance implements FossilFactory
{
	/**
	 * This is the key property, and createFossil maps it to the instanceID column.
	 */
	private BigDecimal eventInstanceId;
	private BigDecimal articleId;
	private BigDecimal status;
	/**
	 * startTime and endTime are stored as given. Nothing here requires one to come before the
	 * other, or either to be set.
	 */
	private Timestamp startTime;
	private Timestamp endTime;
	private String note;
	private String externalId;
	private String scheduleId;

	public BigDecimal getEventInstanceId()
	{
		return eventInstanceId;
	}

	public void setEventInstanceId(BigDecimal id)
	{
		this.eventInstanceId = id;
	}

	public BigDecimal getArticleId()
	{
		return articleId;
	}

	public void setArticleId(BigDecimal articleId)
	{
		this.articleId = articleId;
	}

	public BigDecimal getStatus()
	{
		return status;
	}

	public void setStatus(BigDecimal status)
	{
		this.status = status;
	}

	public Timestamp getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Timestamp startTime)
	{
		this.startTime = startTime;
	}

	public Timestamp getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Timestamp endTime)
	{
		this.endTime = endTime;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getExternalId()
	{
		return externalId;
	}

	public void setExternalId(String externalId)
	{
		this.externalId = externalId;
	}

	public String getScheduleId()
	{
		return scheduleId;
	}

	public void setScheduleId(String scheduleId)
	{
		this.scheduleId = scheduleId;
	}

	/**
	 * This is the one source of the table name, so all eight column properties in createFossil
	 * point to the same table.
	 */
	private String getTableName()
	{
		return "EventInstance";
	}

	@Override
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		// The second argument is the property name here and the last is the column. Their spelling
		// differs in places, for example articleId maps to articleID and eventInstanceId maps to
		// instanceID.
		c.addColumnProperty(new ColumnProperty(getClass(), "articleId", getTableName(), "articleID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "status", getTableName(), "status"));
		c.addColumnProperty(new ColumnProperty(getClass(), "startTime", getTableName(), "startTime"));
		c.addColumnProperty(new ColumnProperty(getClass(), "endTime", getTableName(), "endTime"));
		c.addColumnProperty(new ColumnProperty(getClass(), "eventInstanceId", getTableName(), "instanceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "note", getTableName(), "note"));
		c.addColumnProperty(new ColumnProperty(getClass(), "externalId", getTableName(), "externalID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "scheduleId", getTableName(), "scheduleID"));
		// Because eventInstanceId is the only key, the fossil tells rows apart by instanceID
		// alone.
		c.addKey("eventInstanceId");
		return c;
	}

}
