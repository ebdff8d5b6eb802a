/*
 * Reads and writes rows of the EventInstance table, which holds dated occurrences of an article,
 * through small TransactionOperation classes. Each public method builds one of these operations,
 * hands it to the content manager's doTransaction or doQuery, and then reads the result back from
 * a field of the operation. Variants that take a Transaction call execute directly, so the work
 * joins the caller's transaction instead of opening its own. Queries are plain JDBC with
 * placeholders numbered in the same order as the SQL is assembled. Inserts, updates and single-row
 * loads go through a Fossil mapper obtained from the transaction's introspector.
 */
package neo.xredsys.content;

import gnu.trove.TIntArrayList;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.util.article.Schedule;
import neo.util.article.ScheduleInstance;
import neo.xredsys.persistent.PersistentEventInstance;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.Property;
import neo.xredsys.services.fossil.ResultSetProcessor;

public class EventInstanceManager extends AbstractManager {

/*
operations: insert, delete, get, update
*/
//	=====================================================

	public PersistentEventInstance getEventInstance(int instanceId) throws SQLException {
		// An id of 0 returns null at once, with no transaction and no query.
		if(instanceId==0) return null;
		GetEventInstanceAction gpa=new GetEventInstanceAction(instanceId);
		getContentManager().doTransaction(gpa);
		return gpa.eventInstance;
	}

	/**
	 *
	 *@return   The eventInstances value
	 */
	public PersistentEventInstance[] getEventInstances(int articleId) throws SQLException {
		// The cast to String picks the scheduleId overload; a null schedule means instances of
		// every schedule are returned.
		return getEventInstances(articleId,(String)null);
	}

	/**
	 *
	 *@return   The eventInstances value
	 */
	public PersistentEventInstance[] getEventInstances(int articleId,String scheduleId) throws SQLException {
		// An article id of 0 returns null rather than an empty array. Otherwise the result is
		// sorted by start time and has no row limit, because the maximum is -1.
		if(articleId==0) return null;
		GetEventInstancesByArticleAction gpa=new GetEventInstancesByArticleAction(articleId,scheduleId,null,null,-1);
		getContentManager().doTransaction(gpa);
		return gpa.eventInstances;
	}

	/**
	 *
	 *@return   The eventInstances value
	 */
	public PersistentEventInstance[] getEventInstances(int articleId,Date startTime,Date endTime,int maxReccurences) throws SQLException {
		// Unlike the overloads above, this one has no check for article id 0. Null dates leave
		// that bound off, and a negative maximum leaves the row count unlimited.
		GetEventInstancesByArticleAction eq=new GetEventInstancesByArticleAction(articleId,startTime,endTime,maxReccurences);
		getContentManager().doTransaction(eq);
		return eq.eventInstances;
	}

	public void deleteEventInstances(int articleId) throws SQLException {
		deleteEventInstances(articleId,(String)null);
	}

	/**
	 * A null scheduleId deletes every instance of the article. A non-null one deletes only the
	 * rows whose scheduleID matches.
	 */
	public void deleteEventInstances(int articleId,String scheduleId) throws SQLException {
		if(articleId==0) return;
		DeleteEventInstancesByArticleAction gpa=new DeleteEventInstancesByArticleAction(articleId,scheduleId);
		getContentManager().doTransaction(gpa);
	}

	/**
	 * Runs inside the caller's transaction, so the delete is committed or rolled back with the
	 * caller's other work. This variant always deletes across all schedules.
	 */
	public void deleteEventInstances(int articleId,Transaction trans) throws SQLException{
		if(articleId==0) return;
		DeleteEventInstancesByArticleAction gpa=new DeleteEventInstancesByArticleAction(articleId);
		gpa.execute(trans);
	}

	/**
	 *
	 *@param  eventInstance                 the event instance to insert
	 *@return                               the id of the inserted instance
	 *@exception  SQLException
	 */
	public int insertEventInstance(PersistentEventInstance eventInstance) throws SQLException {
		// Null is rejected with an unchecked exception, not an SQLException.
		if(eventInstance==null) throw new UnsupportedOperationException("Cannot insert null");
        	InsertEventInstanceAction insert=new InsertEventInstanceAction(eventInstance);
		getContentManager().doTransaction(insert);
		// The id is read back from the instance itself, because InsertEventInstanceAction stores
		// the generated identity on it after the insert.
		return eventInstance.getEventInstanceId().intValue();
	}

	public void deleteEventInstance(int eventId) throws SQLException {
		DeleteEventInstanceAction action=new DeleteEventInstanceAction(eventId);
		getContentManager().doTransaction(action);
	}

	/**
	 * Runs directly in the given transaction; the caller controls the commit.
	 */
	public void deleteEventInstance(int eventId,Transaction trans) throws SQLException {
		DeleteEventInstanceAction action=new DeleteEventInstanceAction(eventId);
		action.execute(trans);
	}

	public void autogenerateInstances(String xml,int articleId,int maxOccurences) throws SQLException {
		autogenerateInstances(xml,articleId,(String)null,maxOccurences);
	}

	/**
	 * Expands the schedule XML into concrete occurrences, capped at maxOccurences, and inserts one
	 * row per occurrence. Each insert goes through insertEventInstance, so each row gets its own
	 * transaction. A failure part way through leaves the earlier rows in place. New rows get
	 * status 0 and an empty note and external id. A null scheduleId is stored as an empty string.
	 */
	public void autogenerateInstances(String xml,int articleId,String scheduleId,int maxOccurences) throws SQLException {
		Schedule schedule=new Schedule(xml);
		schedule.setMaxOccurence(maxOccurences);
		ScheduleInstance[] instances=schedule.getSchedules();
		// A null array from the schedule means nothing is generated, and the method returns
		// without touching the database.
		if(instances!=null)
		{
			for(int i=0;i<instances.length;i++)
			{
				PersistentEventInstance newInstance=PersistentFactory.createEventInstance();
				newInstance.setArticleId(BigDecimal.valueOf(articleId));
				newInstance.setStartTime(instances[i].getStartTime());
				newInstance.setEndTime(instances[i].getEndTime());
				newInstance.setNote("");
				newInstance.setExternalId("");
				if(scheduleId!=null) newInstance.setScheduleId(scheduleId);
				else newInstance.setScheduleId("");
				newInstance.setStatus(BigDecimal.valueOf(0));
				insertEventInstance(newInstance);
			}
		}
	}

	public void updateEventInstance(PersistentEventInstance instance) throws SQLException {
		// A missing instance or id is reported as an SQLException, so callers handle it like a
		// database error.
		if(instance==null || instance.getEventInstanceId()==null)
			throw new SQLException("Cannot update event that doesn't exist");
		UpdateEventInstanceAction action=new UpdateEventInstanceAction(instance);
		getContentManager().doTransaction(action);
	}

	public void updateEventInstance(PersistentEventInstance instance,Transaction trans) throws SQLException {
		if(instance==null || instance.getEventInstanceId()==null)
			throw new SQLException("Cannot update event that doesn't exist");
		UpdateEventInstanceAction action=new UpdateEventInstanceAction(instance);
		action.execute(trans);
	}
	/**
	 *@param  startTime
	 *@param  endTime
	 *@param  states
	 *@return           ids of the articles having matching events
	 *@exception  SQLException
	 */
	public int[] getEvents(Timestamp startTime, Timestamp endTime, int[] states) throws SQLException {
		// The false flag makes the query return distinct article ids rather than instance ids.
		GetEventInstancesAction action=new GetEventInstancesAction(startTime, endTime, states, false);
		getContentManager().doTransaction(action);
		return action.events;
	}

	/**
	 *@param  startTime
	 *@param  endTime
	 *@param  states
	 *@return           ids of the matching event instances
	 *@exception  SQLException
	 */
	public int[] getEventInstances(Timestamp startTime, Timestamp endTime, int[] states) throws SQLException {
		// The true flag makes the query return instance ids, one per matching row.
		GetEventInstancesAction action=new GetEventInstancesAction(startTime, endTime, states, true);
		getContentManager().doTransaction(action);
		return action.events;
	}

	public TIntArrayList getEventInstances(
		Timestamp startTime,
		Timestamp endTime,
		int status,
		int referenceId)
		throws SQLException {
		EventQueryAction eq=new EventQueryAction(startTime, endTime, status, referenceId);
		// Runs through doQuery rather than doTransaction. A status of -1 disables the status
		// filter, and null timestamps disable their bounds.
		getContentManager().doQuery(eq);

		return eq.instances;
	}

	public TIntArrayList getEventRelators(
		Timestamp startTime,
		Timestamp endTime,
		int status,
		int referenceId)
		throws SQLException {
		// The false flag switches the query to one article id per related article, ordered by that
		// article's earliest start time.
		EventQueryAction eq=new EventQueryAction(startTime, endTime, status, referenceId, false);
		getContentManager().doQuery(eq);

		return eq.instances;
	}

	/**
	 * Finds event instances that belong to articles targeted by a relation from referenceId.
	 * EventInstance is joined to ArticleMetaContent on article id, and ArticleMetaContent to
	 * ArticleRelation through art_articleID. The result list is created only inside execute, so it
	 * stays null until the operation has run.
	 */
	class EventQueryAction implements TransactionOperation {
		java.sql.Timestamp startTime;
		java.sql.Timestamp endTime;
		TIntArrayList instances;
		/**
		 * -1 is the sentinel for "any status"; the constructors always overwrite it with the
		 * caller's value.
		 */
		int status=-1;
		int referenceId;
		boolean retInstances;
		public EventQueryAction(Timestamp startTime, Timestamp endTime, int status,int referenceId)
		{
			this(startTime,endTime,status,referenceId,true);
		}
		public EventQueryAction(Timestamp startTime, Timestamp endTime, int status,int referenceId,boolean returnInstances) {
			this.startTime=startTime;
			this.endTime=endTime;
			this.status=status;
			this.referenceId=referenceId;
			this.retInstances=returnInstances;
		}

		public void execute(Transaction t) throws SQLException {
			StringBuffer sql=new StringBuffer();
			// search EventInstance,ArticleRelation for ArticleRelation.articleID=referenceId
			// where the related article owns the EventInstance, optionally
			// restricted by startTime, endTime and status
			if(retInstances)
			{
				sql.append("select EventInstance.instanceID from EventInstance,ArticleRelation,ArticleMetaContent");
			}
			else
			{
				// In article mode only column 1, the article id, is read back. The min(startTime)
				// column exists so the grouped rows can be ordered by each article's earliest
				// start.
				sql.append("select DISTINCT EventInstance.articleID,min(startTime) from EventInstance,ArticleRelation,ArticleMetaContent");
			}
			sql.append(" where EventInstance.articleID=ArticleMetaContent.articleID");
			sql.append(" and ArticleMetaContent.articleID=ArticleRelation.art_articleID");
			sql.append(" and ArticleRelation.articleID=?");
			// Optional filters are appended in a fixed order: reference id, start, end, status.
			// The binding loop below must follow the same order, or values land on the wrong
			// placeholders.
			if(startTime!=null) sql.append(" and EventInstance.starttime>=?");
			if(endTime!=null) sql.append(" and EventInstance.endtime<=?");
			if(status!=-1) sql.append(" and EventInstance.status=?");
			if(retInstances) sql.append(" Order by EventInstance.startTime");
			else
			{
				sql.append(" group by EventInstance.articleID");
				sql.append(" Order by min(EventInstance.startTime)");
			}
			if(LOGGER.isDebugEnabled()) LOGGER.debug("sql="+sql);
			PreparedStatement stmt=null;
			try
			{
				// nCols counts placeholders. For example, referenceId 7, a start time, no end time
				// and status 2 bind 1=7, 2=start and 3=2.
				int nCols=1;
				stmt=t.getConnection().prepareStatement(sql.toString());
				stmt.setBigDecimal(nCols++,BigDecimal.valueOf(referenceId));
				if(startTime!=null) stmt.setTimestamp(nCols++,startTime);
				if(endTime!=null) stmt.setTimestamp(nCols++,endTime);
				if(status!=-1) stmt.setBigDecimal(nCols++,BigDecimal.valueOf(status));
				ResultSet set=stmt.executeQuery();
				instances=new TIntArrayList();
				while(set.next())
				{
					// The first column is read as BigDecimal and narrowed to int.
					instances.add(set.getBigDecimal(1).intValue());
				}
				if(isLoggingDebug()) logDebug("Query returned "+instances.size()+" instances");
			}
			finally
			{
				// Closing the statement in finally also releases its result set, even when the
				// query throws.
				if(stmt!=null) stmt.close();
			}
		}
	}//end class EventQueryAction

//	========================================================================

	class GetEventInstancesAction implements TransactionOperation {
		/**
		 * Returns either instance ids or distinct article ids within an optional date window and
		 * an optional set of statuses. The ids are stored in events as a plain int array.
		 */
		Timestamp fromDate;
		Timestamp endDate;
		int[] states;
		int[] events;
		/**
		 * True selects instanceID; false selects DISTINCT articleID.
		 */
		boolean findInstantes;
		String scheduleId=null;

		public GetEventInstancesAction(Timestamp fromDate, Timestamp endDate, int[] states,boolean findInstances) {
			this(fromDate,endDate,states,findInstances,null);
		}
	
		public GetEventInstancesAction(Timestamp fromDate, Timestamp endDate, int[] states,boolean findInstances,String scheduleId) {
			this.fromDate = fromDate;
			this.endDate = endDate;
			this.states = states;
			findInstantes=findInstances;
			this.scheduleId=scheduleId;
		}
//		========================================================================
		public void execute(Transaction t) throws SQLException {
			StringBuffer sql = new StringBuffer();
			if(findInstantes)
			{
				sql.append("SELECT instanceID from EventInstance");
			}
			else
			{
				sql.append("SELECT DISTINCT articleID from EventInstance");
				if(scheduleId!=null) sql.append(" and scheduleID=?");
			}
			// Tracks whether WHERE has been written, so the first condition gets WHERE and each
			// later one gets AND. With no start date, an end date and states {1,3}, the text
			// becomes "SELECT instanceID from EventInstance WHERE  endTime<=? AND  status
			// in(?,?)".
			boolean isWhereAdded = false;
			if (fromDate != null) {
				sql.append(" WHERE startTime>=?");
				isWhereAdded = true;
			}
			if (endDate != null) {
				if (!isWhereAdded) {
					sql.append(" WHERE ");
					isWhereAdded = true;
				} else {
					sql.append(" AND ");
				}
				sql.append(" endTime<=?");
			}
			// A null or empty states array adds no status condition, so every status matches.
			if (states != null && states.length>0) {
				if (!isWhereAdded) {
					sql.append(" WHERE ");
					isWhereAdded = true;
				} else {
					sql.append(" AND ");
				}
				sql.append(" status in(");
				// One placeholder is written per state, with a comma between them but not after
				// the last, so three states give "?,?,?".
				for (int i = 0; i < states.length; i++) {
					sql.append("?");
					if (i < states.length - 1) {
						sql.append(",");
					}
				}
				sql.append(")");
			}
			PreparedStatement stmt = null;
			try {
				stmt = t.getConnection().prepareStatement(sql.toString());
				// Placeholders are bound in the order the conditions were appended: start, end,
				// then each state in array order.
				int ncols = 1;
				if(scheduleId!=null) stmt.setString(ncols++,scheduleId);
				if (fromDate != null) {
					stmt.setTimestamp(ncols++, fromDate);
				}
				if (endDate != null) {
					stmt.setTimestamp(ncols++, endDate);
				}
				if (states != null && states.length>0) {
					for (int i = 0; i < states.length; i++) {
						stmt.setBigDecimal(ncols++, BigDecimal.valueOf((long)states[i]));
					}
				}
				ResultSet rs=stmt.executeQuery();
				TIntArrayList tmp=new TIntArrayList();
				while(rs.next())
				{
					int eventId=rs.getInt(1);
					tmp.add(eventId);
				}
				// A query with no matching rows yields an empty array, not null.
				events=tmp.toNativeArray();
			}
			finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}
	}

	/**
	 * Updates an existing row through the Fossil mapper for the instance's class.
	 */
	public class UpdateEventInstanceAction implements TransactionOperation {
		PersistentEventInstance instance;

		public UpdateEventInstanceAction(PersistentEventInstance instance) {
			this.instance = instance;
		}

		public void execute(Transaction t) throws SQLException {
			Fossil c =t.getIntrospector().getFossil(instance.getClass());
			Vector cols=new Vector();
			// articleId, scheduleId, status and startTime are always in the column list. endTime,
			// note and externalId are added only when the instance holds a non-null value, so a
			// null in those fields is left out of the update.
			cols.addElement("articleId");
			cols.addElement("scheduleId");
			cols.addElement("status");
			cols.addElement("startTime");
			if(instance.getEndTime()!=null) cols.addElement("endTime");
			if(instance.getNote()!=null) cols.addElement("note");
			if(instance.getExternalId()!=null) cols.addElement("externalId");

			c.update(instance, asArray(cols), t.getConnection());
		}
	}

	/**
	 * Inserts one row and then writes the generated identity back onto the instance, which is how
	 * insertEventInstance learns the new id.
	 */
	class InsertEventInstanceAction implements TransactionOperation {
		PersistentEventInstance eventInstance;

		/**
		 *@param  app              the event instance to insert
		 */
		public InsertEventInstanceAction(PersistentEventInstance app) {
			eventInstance = app;
		}

		public void execute(Transaction t) throws SQLException {
			Fossil f = t.getIntrospector().getFossil(eventInstance.getClass());

			// Columns are listed only when the instance has a value for them. scheduleId, note and
			// externalId are included only when StringUtil.isEmpty reports them non-empty, and
			// endTime only when it is non-null.
			Vector cols = new Vector(5);
			cols.add("articleId");
			if(!StringUtil.isEmpty(eventInstance.getScheduleId())) cols.add("scheduleId");
			cols.add("status");
			if(!StringUtil.isEmpty(eventInstance.getNote())) cols.add("note");
			if(!StringUtil.isEmpty(eventInstance.getExternalId())) cols.add("externalId");
			cols.add("startTime");
			if(eventInstance.getEndTime()!=null) cols.add("endTime");

			f.insert(eventInstance, asArray(cols), t.getConnection());
			// The identity is fetched on the same connection right after the insert, for the
			// mapper's table name. It is wrapped as BigDecimal to match the instance's id type.
			eventInstance.setEventInstanceId(BigDecimal.valueOf(DBUtil.getIdentity(t.getConnection(), f.getTableName())));
		}

	}
//	======================================================================
	class DeleteEventInstanceAction implements TransactionOperation {
		int eventId;

		public DeleteEventInstanceAction(int eventId) {
			this.eventId=eventId;
		}

		/**
		 * Deletes at most the row with this instance id; an id that matches nothing deletes
		 * nothing and raises no error.
		 */
		public void execute(Transaction t) throws SQLException {
			StringBuffer sql = new StringBuffer("delete from EventInstance");
			sql.append(" where instanceID=?");
			PreparedStatement stmt = null;
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Deleting eventInstance with id="+eventId);
				LOGGER.debug("Sql:" + sql);
			}
			try {
				stmt = t.getConnection().prepareStatement(sql.toString());
				stmt.setBigDecimal(1,BigDecimal.valueOf(eventId));
				stmt.execute();
				if(LOGGER.isDebugEnabled()) LOGGER.debug("Deleted eventInstance with id="+eventId);
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}	
	}

// -----------------------------------------------------------------
	class DeleteEventInstancesByArticleAction implements TransactionOperation {
		int articleId;
		String scheduleId=null;

		public DeleteEventInstancesByArticleAction(int articleId) {
			this(articleId,null);
		}

		public DeleteEventInstancesByArticleAction(int articleId,String scheduleId) {
			this.articleId=articleId;
			this.scheduleId=scheduleId;
		}

		/**
		 * Builds the delete with an optional schedule condition. The schedule value is bound to
		 * placeholder 2 only when that condition was appended.
		 */
		public void execute(Transaction t) throws SQLException {
			StringBuffer sql = new StringBuffer("delete from EventInstance");
			sql.append(" where articleID=?");
			if(scheduleId!=null) sql.append(" and scheduleID=?");
			PreparedStatement stmt = null;
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Deleting eventInstances for article="+articleId+" scheduleId="+scheduleId);
				LOGGER.debug("Sql:" + sql);
			}
			try {
				stmt = t.getConnection().prepareStatement(sql.toString());
				stmt.setBigDecimal(1,BigDecimal.valueOf(articleId));
				if(scheduleId!=null) stmt.setString(2,scheduleId);
				stmt.execute();
				if(LOGGER.isDebugEnabled()) LOGGER.debug("EventInstances deleted for article="+articleId);
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}	
	}

// -----------------------------------------------------------------
	class GetEventInstancesByArticleAction implements TransactionOperation {
		/**
		 * Loads full instances of one article, optionally narrowed by schedule and by a time
		 * window. The results are ordered by start time and capped by maxRecurrences.
		 */
		int articleId;
		String scheduleId=null;
		java.sql.Timestamp startTime;
		java.sql.Timestamp endTime;
		PersistentEventInstance[] eventInstances = null;		
		int maxRecurrences=-1;

		public GetEventInstancesByArticleAction(int articleId) {
			 this(articleId,null,null,-1);
		}

		public GetEventInstancesByArticleAction(int articleId,java.util.Date start,java.util.Date end,int max) {
			this(articleId,null,start,end,max);
		}

		public GetEventInstancesByArticleAction(int articleId,String scheduleId,java.util.Date start,java.util.Date end,int max) {
			this.articleId=articleId;
			this.scheduleId=scheduleId;
			// java.util.Date values are converted to java.sql.Timestamp for binding. A value that
			// is already a Timestamp is reused as it is.
			if(start!=null) startTime=((start instanceof java.sql.Timestamp)==true) ? (java.sql.Timestamp)start:new java.sql.Timestamp(start.getTime());
			if(end!=null) endTime=((end instanceof java.sql.Timestamp)==true) ? (java.sql.Timestamp)end:new java.sql.Timestamp(end.getTime());
			maxRecurrences=max;
		}

		public void execute(Transaction t) throws SQLException {
			// The select lists eight columns. The properties registered below are added in the
			// same order, one per column, so the two lists must be changed together.
			StringBuffer sql = new StringBuffer("select articleID,status,startTime,endTime,instanceID,note,externalID,scheduleID from EventInstance");
			sql.append(" where articleID=?");
			if(scheduleId!=null) sql.append(" and scheduleID=?");
			if(startTime!=null) sql.append(" and EventInstance.startTime>=?");
			if(endTime!=null) sql.append(" and EventInstance.endTime<=?");
			sql.append(" Order by EventInstance.startTime");

			ResultSetProcessor rsp=new ResultSetProcessor();				
			// persistentEventInstanceClass is resolved on first use and then reused by every later
			// property line.
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"articleId"));
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"status"));
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"startTime"));
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"endTime"));
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"eventInstanceId"));
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"note"));
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"externalId"));
			rsp.addProperty(new Property(persistentEventInstanceClass==null?persistentEventInstanceClass=classForName("neo.xredsys.persistent.PersistentEventInstance"):persistentEventInstanceClass,"scheduleId"));
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Trying to load eventInstances for article="+articleId);
				LOGGER.debug("sql=" + sql);
			}
			PreparedStatement stmt = null;
			try
			{
				int nCols=1;
				stmt=t.getConnection().prepareStatement(sql.toString());
				stmt.setBigDecimal(nCols++,BigDecimal.valueOf(articleId));
				if(scheduleId!=null) stmt.setString(nCols++,scheduleId);
				if(startTime!=null) stmt.setTimestamp(nCols++,startTime);
				if(endTime!=null) stmt.setTimestamp(nCols++,endTime);
				// A negative maximum leaves the row limit unset. Under JDBC, setMaxRows(0) also
				// means no limit, so a maximum of 0 returns every row.
				if(maxRecurrences>=0) stmt.setMaxRows(maxRecurrences);
				Object[] o=rsp.processResultSet(stmt.executeQuery());
				// The untyped result is copied into a typed array. System.arraycopy throws
				// ArrayStoreException if any element is not a PersistentEventInstance.
				eventInstances=new PersistentEventInstance[o.length];
				System.arraycopy(o,0,eventInstances,0,o.length);
				if(isLoggingDebug()) logDebug("article with id="+articleId+" had "+o.length+" eventInstances");
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}	
	}


	//	======================================================================
	class GetEventInstanceAction implements TransactionOperation {
		int eventInstanceId;
		PersistentEventInstance eventInstance;

		public GetEventInstanceAction(int eventInstanceId) {
			this.eventInstanceId=eventInstanceId;
		}

		public void execute(Transaction t) throws SQLException {
			// Builds a key-only instance carrying just the id, so the mapper can select the
			// matching row. The result is cast back to PersistentEventInstance.
			PersistentEventInstance schedule=PersistentFactory.createEventInstance();
			schedule.setEventInstanceId(BigDecimal.valueOf(eventInstanceId));
			Fossil c=t.getIntrospector().getFossil(schedule.getClass());
			eventInstance= (PersistentEventInstance)c.select(schedule,t.getConnection());
		}
	}
//	=========================================================================

	// lazily resolved class of PersistentEventInstance
	static Class persistentEventInstanceClass;
	/**
	 * Resolves a class by name. A ClassNotFoundException is rethrown as NoClassDefFoundError, an
	 * unchecked Error, so the callers in the property list need no checked-exception handling.
	 */
	static Class classForName(String className)
	{
		Class ret=null;

		try
		{
			ret=Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
		return ret;
	}

}
