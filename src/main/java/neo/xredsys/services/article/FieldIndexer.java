/*
 * Keeps the ArticleStringAttribute table in step with articles and answers lookups against it.
 * After doStartService registers the singleton as both filter and listener, acceptEvent passes
 * only create, modify and delete events on articles, and handleEvent turns each into a delete, a
 * delete plus insert, or an insert of rows. insertAttributes(Article) builds a field-to-value map
 * from the article type's field parameters, and InsertAttributeAction writes that map uppercased.
 * The other public methods wrap small TransactionOperation classes, run through ContentManager's
 * doQuery or doTransaction, for reindexing a publication, single-row edits, deletes, attribute
 * reads and first-letter counts.
 */
package neo.xredsys.services.article;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Type;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;

import org.apache.log4j.Category;
import org.apache.oro.text.perl.Perl5Util;

/**
 * Runs as a singleton event listener and filter over article changes and also serves direct
 * callers of its query and maintenance methods.
 */
public class FieldIndexer implements IOEventListener, IOEventFilter
{
   private static final IOAPI API = IOAPI.getAPI();
   private static final Category LOGGER = Category.getInstance(FieldIndexer.class);
   /**
    * Built when the class loads, so every caller of getInstance shares this one listener and its
    * published-state id.
    */
   private static final FieldIndexer mInstance = new FieldIndexer();
   
   /**
    * Holds -1 until doStartService looks up the "published" article state, and
    * GetDistributionCountAction writes this value into its SQL. Start the service before asking
    * for distributions.
    */
   private int mPublishedState = -1;
   /**
    * Shared by all calls to insertAttributes(Article) to collapse whitespace in field values.
    */
   Perl5Util mUtil = new Perl5Util();
   
   
   /**
    * Private so that mInstance stays the only instance.
    */
   private FieldIndexer()
   {
	   
   } // FieldIndexer()
   
   
   public static FieldIndexer getInstance()
   {
      return mInstance;
   } // getInstance()
   
	public void doStartService()
	{
		// Passing this object as the filter means handleEvent only sees events that acceptEvent
		// has let through.
		API.getEventManager().registerListener(this, this);
        mPublishedState = API.getTypeManager().getType(Type.ArticleStateType, "published").getId();
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Article field index service enabled");
        }
	} // doStartService()
   
	public void doStopService()
	{
		// Events that arrive after this stop changing the table, so stored rows can drift from
		// article content until indexPublication is run again.
		API.getEventManager().unregisterListener(this);
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Article field index service disabled");
        }
	} // doStopService()
  
     public boolean acceptEvent(IOEvent pEvent)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Event: " + pEvent);  
        }
        
        // Relation events are rejected even when they concern an article. Only the object's own
        // create, modify and delete events change its attribute rows.
        if (pEvent != null && pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE && !pEvent.isRelationEvent() && (pEvent.getType() == IOEvent.OBJECT_CREATED || pEvent.getType() == IOEvent.OBJECT_MODIFIED || pEvent.getType() == IOEvent.OBJECT_DELETED))
        {
            return true;
        }
        else
        {
            return false;
        }
    } // acceptEvent()
    
    
	/**
	 * Synchronized so events run one at a time. A modify's delete and re-insert therefore cannot
	 * interleave with another event's changes.
	 */
	public synchronized void handleEvent(IOEvent pEvent)
	{
		try
		{
			if (pEvent.getType() == IOEvent.OBJECT_DELETED)
			{
				// A deleted article loses every attribute row, because the key passed down is
				// null.
				deleteAttributes(pEvent.getObjectKey().getObjectId());
			}
			else if (pEvent.getType() == IOEvent.OBJECT_CREATED || pEvent.getType() == IOEvent.OBJECT_MODIFIED)
			{
				if (pEvent.getType() == IOEvent.OBJECT_MODIFIED)
				{
					// On modify, all old rows go first so that fields dropped or renamed in the
					// article type leave nothing behind. Each article field name is then inserted
					// fresh rather than updated.
					deleteAttributes(pEvent.getObjectKey().getObjectId());
				}
				Article article = (Article)pEvent.getObject();
				insertAttributes(article);
			}
		}
		catch (SQLException sqle)
		{
			// SQL errors are logged and swallowed here, so the event source never sees a failed
			// index update. The table may then miss rows for that article.
			LOGGER.warn("Error while handling an article attribute: " + sqle.toString());
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("", sqle);
			}
		}
	} // handleEvent()
   
   
   public Map getDistributionCount() throws SQLException
   {
      // A null array reaches GetDistributionCountAction, which then adds no section filter and
      // counts across all sections.
      return getDistributionCount(null);
   } // getDistributionCount()
   
   
   public Map getDistributionCount(int sectionId) throws SQLException
   {
      // Wraps one section id in a one-element array so the array overload builds "(id)" for the IN
      // clause.
      int[] sectionIds = {sectionId};
      return getDistributionCount(sectionIds);
   } // getDistributionCount()
   

    /**
     * Returns a map from a first character to an Integer count of attribute values that start with
     * it. Only articles in the published state are counted.
     */
    public Map getDistributionCount(int[] sectionIds) throws SQLException
   {
      GetDistributionCountAction action = new GetDistributionCountAction(sectionIds);
      ContentManager.getContentManager().doQuery(action);
      return action.distribution;
   } // getDistributionCount()
   
   
   /**
    * Counts stored values that start with the prefix, compared in upper case. A null or empty
    * prefix skips the query and returns 0.
    */
   public int getCount(String prefix) throws SQLException
   {
      GetCountAction action = new GetCountAction(prefix);
      ContentManager.getContentManager().doQuery(action);
      return action.count;
   } // getCount()
   
   
		
	/**
	 * Types without the article attribute parameter are skipped, so their articles get no rows.
	 * For each field, every value of its attributeField parameter names a key. An empty parameter
	 * value falls back to the field's own name.
	 */
	private void insertAttributes(Article pArticle) throws SQLException
	{
		ArticleType type = pArticle.getArticleType();
		if (type == null)
		{
			return;
		}
        // Only article types with the attribute parameter set are indexed.
        String attr = type.getParameter("neo.xredsys.service.article.attribute");
        if (StringUtil.isEmpty(attr))
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Article type " + type.getName() + " is not indexed.");
            }
            return;
        }
		Field[] fields = type.getFields();
		HashMap attributes = new HashMap();
		for (int i = 0; i < fields.length; i++)
		{
			// A field can list several key names. Each one gets the same field text, so one field
			// can feed more than one row.
			String[] indexDocFields = fields[i].getParameters("neo.xredsys.service.article.attributeField");
			if (indexDocFields != null)
			{
				for (int j = 0; j < indexDocFields.length; j++)
				{
					String indexDocField = indexDocFields[j];
					if (StringUtil.isEmpty(indexDocFields[j]))
					{
						indexDocField = fields[i].getName();
					}
					// Keys and values longer than 255 characters are cut to their first 254
					// characters, fitting a 255-character column.
					if (indexDocField.length() > 255)
					{
						indexDocField = indexDocField.substring(0, 254);
					}
					String value = pArticle.getElementText(fields[i].getName());
					if (value.length() > 255)
					{
						value = value.substring(0, 254);
					}
					// Unless noTrim is set, the value is trimmed and each run of whitespace
					// becomes one space. For example, "  New \n  York " becomes "New York".
					// Trimming happens after the cut, so the result can be shorter than 254
					// characters.
					if (fields[i].getParameters("neo.xredsys.service.article.attributeField.noTrim") == null)
					{
						value = value.trim();
						value = mUtil.substitute("s/\\s+/ /g", value);
					}	
					// A HashMap keeps only one value per key. If two fields name the same key, the
					// field that comes later in getFields() wins.
					attributes.put(indexDocField, value);
				}
			}
		}
		insertAttributes(pArticle.getId(), attributes);
	} // insertAttributes()


    /**
     * Rebuilds the rows for every indexed article in the publication. Any failure, including
     * loading the publication, is logged rather than thrown.
     */
    public void indexPublication(int pPublicationId)
    {
        try
        {
            Publication p = API.getObjectLoader().getPublication(pPublicationId);
            IndexPublicationAction action = new IndexPublicationAction(p);
            ContentManager.getContentManager().doQuery(action);
        }
        catch (Exception ex)
        {
            LOGGER.warn("Error while inserting into article attributes: " + ex.toString());
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("", ex);
            }
        }
    } // indexPublication()
    
    
    /**
     * Wraps one key and value in a map so the single insert reuses the batch path.
     */
    public void insertAttribute(int pArticleID, String pKey, String pValue) throws SQLException
    {
        HashMap map = new HashMap();
        map.put(pKey, pValue);
        insertAttributes(pArticleID, map);
    } // insertAttribute()
    
    
    /**
     * Inserts without deleting first. Calling this on an article that already has rows adds more
     * rows alongside the old ones.
     */
    public void insertAttributes(int pArticleID, Map pAttributes) throws SQLException
    {
        InsertAttributeAction action = new InsertAttributeAction(pArticleID, pAttributes);
        ContentManager.getContentManager().doTransaction(action);
    } // insertAttributes()
    
    
    /**
     * Returns the number of rows changed. When no row matches the article and uppercased key it
     * returns 0, and no row is inserted.
     */
    public int updateAttribute(int pArticleID, String pKey, String pValue) throws SQLException
    {
        UpdateAttributeAction action = new UpdateAttributeAction(pArticleID, pKey, pValue);
        ContentManager.getContentManager().doTransaction(action);
        return action.mUpdated;
    } // updateAttribute()
    
    
    public int deleteAttributes(int pArticleID) throws SQLException
    {
        // A null key deletes all rows for the article, and a null transaction makes the action run
        // in a transaction of its own.
        return deleteAttribute(null, pArticleID, null);
    } // deleteAttributes()
    
    
    /**
     * Lets a caller delete inside its own transaction so the delete commits or rolls back with the
     * caller's other work.
     */
    public int deleteAttributes(Transaction t, int pArticleID) throws SQLException
    {
        return deleteAttribute(t, pArticleID, null);
    } // deleteAttributes()
    
    
    public int deleteAttribute(int pArticleID, String pKey) throws SQLException
    {
        return deleteAttribute(null, pArticleID, pKey);
    } // deleteAttribute()
    
    
    /**
     * With a transaction, the action runs on it directly. Without one,
     * ContentManager.doTransaction runs it. The return value is the JDBC row count from that
     * delete.
     */
    public int deleteAttribute(Transaction t, int pArticleID, String pKey) throws SQLException
    {
        DeleteAttributeAction action = new DeleteAttributeAction(pArticleID, pKey);
        if (t == null)
        {
            ContentManager.getContentManager().doTransaction(action);
        }
        else
        {
            action.execute(t);
        }
        return action.mDeleted;
    } // deleteAttribute()
    
    
    public int deleteAttributesFromPublication(int pPublicationID) throws SQLException
    {
        return deleteAttributesFromPublication(null, pPublicationID);
    } // deleteAttributesFromPublication()
    
    
    /**
     * Deletes rows for every article in any section whose referenceID is the publication id. The
     * transaction choice works as in deleteAttribute.
     */
    public int deleteAttributesFromPublication(Transaction t, int pPublicationID) throws SQLException
    {
        DeleteAttributesFromPublicationAction action = new DeleteAttributesFromPublicationAction(pPublicationID);
        if (t == null)
        {
            ContentManager.getContentManager().doTransaction(action);
        }
        else
        {
            action.execute(t);
        }
        return action.mDeleted;
    } // deleteAttributesFromPublication()
    
    
    /**
     * Keys come back as stored, so they are uppercased field names, and values are uppercase text.
     * An article with no rows gives an empty map.
     */
    public Map getAttributes(int pArticleID) throws SQLException
    {
       GetAttributeAction action = new GetAttributeAction(pArticleID);
       ContentManager.getContentManager().doQuery(action);
       return action.mAttributes;
    } // getAttributes()

    /**
     * Reads every key and value row for one article into mAttributes, which the caller picks up
     * after doQuery returns.
     */
    private class GetAttributeAction implements TransactionOperation
    {
       public HashMap mAttributes = new HashMap();
       private int mArticleID = -1;
       
       public GetAttributeAction(int pArticleID)
       {
          mArticleID = pArticleID;
       } // GetAttributeAction()
    
    
       public void execute(Transaction t) throws SQLException
       {
          PreparedStatement stmt = null;
          try
          { 
              String select = "select articleID, field, value from " +
                                  "ArticleStringAttribute " 
                                  + "where articleID=?";
              stmt = t.getConnection().prepareStatement(select);
              // Ids are bound as BigDecimal here, as in the other actions.
              stmt.setBigDecimal(1, BigDecimal.valueOf(mArticleID));
              
              ResultSet rs = stmt.executeQuery();
              while (rs.next())
              {
                 String key = rs.getString(2);
                 String value = rs.getString(3);
                 // If the table holds the same field twice for an article, the last row read
                 // overwrites the earlier ones in the map.
                 mAttributes.put(key, value);
              }
          }
          finally
          {
              if (stmt != null) stmt.close();
          }
      
       } // execute()
    } // GetAttributeAction
    
    
    /**
     * Removes, in one statement, the attribute rows of all articles linked to the publication's
     * sections.
     */
    private class DeleteAttributesFromPublicationAction implements TransactionOperation
    {
        private int mPublicationID = -1;
        public int mDeleted = 0;
        
        public DeleteAttributesFromPublicationAction(int pPublicationID)
        {
            mPublicationID = pPublicationID;
        } // DeleteAttributesFromPublicationAction()
    
    
        public void execute(Transaction t) throws SQLException
        {
            PreparedStatement stmt = null;
            try
            { 
                // The nested selects find article ids through ArticleSection for sections whose
                // referenceID matches. DISTINCT only trims the IN list, because the delete touches
                // each article row once either way.
                StringBuffer delete = new StringBuffer("delete from ArticleStringAttribute where articleID in ");
                delete.append("(select distinct articleID from ArticleSection where sectionID in ");
                delete.append("(select sectionID from Section ");
                delete.append("where referenceID=?))");
                stmt = t.getConnection().prepareStatement(delete.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                mDeleted = stmt.executeUpdate();     
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(mDeleted + " rows deleted from ArticleStringAttribute..");
                }
            }
            finally
            {
                if (stmt != null) stmt.close();
            }
        
        } // execute()
    } // DeleteAttributesFromPublicationAction
    

    /**
     * Deletes all rows for one article, or only the row named by mKey when a key is given.
     */
    private class DeleteAttributeAction implements TransactionOperation
    {
        public int mDeleted = 0;
        private int mArticleID = -1;
        private String mKey = null;
        
        public DeleteAttributeAction(int pArticleID, String pKey)
        {
            mArticleID = pArticleID;
            mKey = pKey;
        } // DeleteAttributeAction()
    
    
        public void execute(Transaction t) throws SQLException
        {
            PreparedStatement stmt = null;
            try
            { 
                StringBuffer delete = new StringBuffer("delete from ArticleStringAttribute where articleID=?");
                // The field condition and its parameter are added only for a key. Parameter 2
                // therefore exists only in that case.
                if (mKey != null)
                {
                    delete.append(" and field=?");
                }
                stmt = t.getConnection().prepareStatement(delete.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(mArticleID));
                if (mKey != null)
                {
                    // Keys are stored uppercased, so the lookup key is uppercased too. This makes
                    // "title" and "TITLE" hit the same row.
                    stmt.setString(2, mKey.toUpperCase());
                }
                
                mDeleted = stmt.executeUpdate();     
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(mDeleted + " rows deleted from ArticleStringAttribute..");
                }
            }
            finally
            {
                if (stmt != null) stmt.close();
            }
        
        } // execute()
    } // DeleteAttributeAction
    

    /**
     * Changes an existing value in place for one article and key and records how many rows
     * changed.
     */
    private class UpdateAttributeAction implements TransactionOperation
    {
        private int mArticleID = -1;
        private String mKey = null;
        private String mValue =null;
        public int mUpdated = 0;
        
        public UpdateAttributeAction(int pArticleID, String pKey, String pValue)
        {
            mArticleID = pArticleID;
            mKey = pKey;
            mValue = pValue;
        } // UpdateAttributeAction()
    
    
        public void execute(Transaction t) throws SQLException
        {
            PreparedStatement stmt = null;
            try
            { 
                String update = "update ArticleStringAttribute set value=? "
                                    + "where articleID=? and field=?";
                stmt = t.getConnection().prepareStatement(update);
                // Values are uppercased here, as on insert, so prefix counts and first-letter
                // groups behave the same for updated and inserted rows.
                stmt.setString(1, mValue.toUpperCase());
                stmt.setBigDecimal(2, BigDecimal.valueOf(mArticleID));
                stmt.setString(3, mKey.toUpperCase());
                mUpdated = stmt.executeUpdate();
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(mUpdated + " rows updated in ArticleStringAttribute..");
                }
            }
            finally
            {
                if (stmt != null) stmt.close();
            }
        
        } // execute()
    } // UpdateAttributeAction
    

    /**
     * Inserts one row per map entry, reusing a single prepared statement.
     */
    private class InsertAttributeAction implements TransactionOperation
    {
        private int mArticleID = -1;
        private Map mAttributes = null;
        
        public InsertAttributeAction(int pArticleID, Map pAttributes)
        {
            mArticleID = pArticleID;
            mAttributes = pAttributes;
        } // InsertAttributeAction()
    
    
        public void execute(Transaction t) throws SQLException
        {
            PreparedStatement stmt = null;
            try
            { 
                String insert = "insert into ArticleStringAttribute " 
                                + "(articleID, field, value) values (?, ?, ?)";
                stmt = t.getConnection().prepareStatement(insert);
                Iterator it = mAttributes.keySet().iterator();
                while (it.hasNext())
                {
                    
                    // The article id is bound again on each pass. All three parameters are reset
                    // before every executeUpdate.
                    stmt.setBigDecimal(1, BigDecimal.valueOf(mArticleID));
                    String key = (String)it.next();
                    stmt.setString(2, key.toUpperCase());
                    // Both key and value are uppercased before storing. Every read, count and
                    // distribution therefore sees uppercase text.
                    stmt.setString(3, ((String)mAttributes.get(key)).toUpperCase());
                    int inserted = stmt.executeUpdate();
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug(inserted + " row insert into ArticleStringAttribute..");
                    }
                }
            }
            finally
            {
                if (stmt != null) stmt.close();
            }
        
        } // execute()
    } // InsertAttributeAction
    
    
    /**
     * Reindexes one publication, one article type at a time, using the shared select as a prepared
     * statement.
     */
    private class IndexPublicationAction implements TransactionOperation
    {
        private Publication mPublication = null;
        
        
        public IndexPublicationAction(Publication pPublication)
        {
            mPublication = pPublication;
        } // IndexPublicationAction()
    
    
        public void execute(Transaction t) throws SQLException
        {
            Collection types = mPublication.getArticleTypes();
            Iterator it = types.iterator();
            // Selects articles whose ArticleMetaContent.codeID matches the type id and that sit in
            // a section whose referenceID is the publication id. DISTINCT stops an article listed
            // in several sections from being reindexed more than once.
            String sql = "select distinct ArticleMetaContent.articleID "
                         + "from ArticleMetaContent, ArticleSection, Section S "
                         +"where S.sectionID=ArticleSection.sectionID and "
						 + "ArticleSection.articleID=ArticleMetaContent.articleID and ArticleMetaContent.codeID=? "
                         + "and S.referenceID=?";
            PreparedStatement stmt = null;
            ObjectLoader ol = API.getObjectLoader();
            try
            { 
                stmt = t.getConnection().prepareStatement(sql);
                while (it.hasNext())
                {
                    ArticleType type = (ArticleType)it.next();
                    String attr = type.getParameter("neo.xredsys.service.article.attribute");
                    // Same rule as insertAttributes(Article): types without the attribute
                    // parameter are not indexed.
                    if (StringUtil.isEmpty(attr))
                    {
                        continue;
                    }
                    stmt.setBigDecimal(1, BigDecimal.valueOf(type.getId()));
                    stmt.setBigDecimal(2, BigDecimal.valueOf(mPublication.getId()));
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next())
                    {
                        int articleId = rs.getInt(1);
                        Article article = ol.getArticle(articleId, mPublication.getId());
						// deleteAttributes and insertAttributes go through
						// ContentManager.doTransaction rather than the transaction t passed in.
						// The delete runs first so each article ends up with one fresh set of
						// rows.
						deleteAttributes(articleId);
                        insertAttributes(article);
                    }
                    // Each type's result set is closed before the statement is reused with the
                    // next type's parameters.
                    rs.close();
                }
            }
            finally
            {
                if (stmt != null) stmt.close();
            }
        
        } // execute()
    } // IndexPublicationAction
    
    
    /**
     * Counts values that start with a given prefix. The prefix is uppercased to match the stored
     * values.
     */
    private class GetCountAction implements TransactionOperation
    {
        int count = 0;
        private String mPrefix = null;
        
        
        public GetCountAction(String prefix)
        {
            if (!StringUtil.isEmpty(prefix))
            {
                // For example, prefix "ab" becomes the LIKE pattern "AB%". When the prefix is null
                // or empty, mPrefix stays null and execute does nothing.
                mPrefix = prefix.toUpperCase() + "%";
            }
        } // GetCountAction()
        
    
        public void execute(Transaction t) throws SQLException
        {
            if (mPrefix == null)
            {
                return;
            }
            
            String sql = "select count(*) from ArticleStringAttribute where value like ?";
            PreparedStatement stmt = null;
            try
            { 
                stmt = t.getConnection().prepareStatement(sql);
                stmt.setString(1, mPrefix);
                ResultSet rs = stmt.executeQuery();
                while (rs.next())
                {
                    // count(*) returns a single row, so the loop sets count once.
                    count = rs.getInt(1);
                }
            }
            finally
            {
                if (stmt != null) stmt.close();
            }
        
        } // execute()
    } // GetCountAction
    
    
    /**
     * Groups attribute values by their first character and counts each group. It can limit the
     * count to certain sections and always limits it to published articles.
     */
    private class GetDistributionCountAction implements TransactionOperation
    {
        Map distribution = new HashMap();
        private String mSectionIds = null;
        
        public GetDistributionCountAction()
        {
        } // GetDistributionCountAction()
        
        
        public GetDistributionCountAction(int[] sectionIds)
        {
            // With no section ids, mSectionIds stays null and execute adds no section join.
            if (sectionIds == null || sectionIds.length == 0)
            {
                return;
            }
            
            // Builds the text of an IN list. For example, {3, 7} becomes "(3, 7)", which is added
            // to the SQL as written.
            StringBuffer buffer = new StringBuffer("(");
            for (int i = 0; i < sectionIds.length; i++)
            {
                buffer.append(sectionIds[i]);
                if (i < sectionIds.length - 1)
                {
                    buffer.append(", ");
                }
            }
            buffer.append(")");
            mSectionIds = buffer.toString();
        } //GetDistributionCountAction
    
    
        public void execute(Transaction t) throws SQLException
        {
            StringBuffer sql = new StringBuffer();
            String substr;
            // The system property selects the substring syntax. "MsSQL" and "Sybase" use
            // substring, and every other value, including an unset one, uses substr.
            String dbProd = System.getProperty("databaseProductName");
            if ("MsSQL".equals(dbProd) || "Sybase".equals(dbProd))
            {
                substr = "substring(value, 1,1)";
            }
            else
            {
                substr = "substr(value, 0,1)";
            }
            
            sql.append("select ");
            sql.append(substr);
            sql.append(", count(*) from ArticleStringAttribute, ArticleMetaContent");
            
            if (mSectionIds != null)
            {
                // Adds ArticleSection to the join only when sections were given. The clause ends
                // with "and" so the shared conditions below can follow either branch.
                sql.append(", ArticleSection where ArticleStringAttribute.articleID=ArticleSection.articleID and sectionID in ");
                sql.append(mSectionIds);
                sql.append(" and");
            }
            else
            {
                sql.append(" where");
            }
            
            sql.append(" ArticleStringAttribute.articleID=ArticleMetaContent.articleID and ArticleMetaContent.Art_codeID=");
            // Builds the published-state id into the SQL text. Before doStartService it is -1.
            sql.append(mPublishedState);
            sql.append(" group by ");
            sql.append(substr);
            PreparedStatement stmt = null;
            try
            { 
            	
                stmt = t.getConnection().prepareStatement(sql.toString());
                ResultSet rs = stmt.executeQuery();
                while (rs.next())
                {
                    // Keys are the first-character strings the database returns, each mapped to an
                    // Integer count. For example, values "APPLE" and "AXE" give "A" -> 2.
                    distribution.put(rs.getString(1), new Integer(rs.getInt(2)));
                }
            }
            finally
            {
                if (stmt != null) stmt.close();
            }
        
        } // execute()
    } // GetDistributionCountAction
    
    
    
}
