package neo.xredsys.content.article;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.ArticleRelation;
import neo.xredsys.Person;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

public class ArticleManager extends AbstractManager
{
    private Collator mCollator;
    
    
    /**
     * Loads the article relations whose source is the given article, optionally narrowed to one
     * target, ordered by priority.
     */
    public class GetArticleRelationsAction implements TransactionOperation
    {
        int sourceID;
        public ArticleRelation[] relations;
        Hashtable selector = new Hashtable();
        
        public GetArticleRelationsAction(int sourceID)
        {
            selector.put("Art_articleID", BigDecimal.valueOf(sourceID));
        }

        public GetArticleRelationsAction(int sourceID, int targetID)
        {
            this(sourceID);
            selector.put("articleID", BigDecimal.valueOf(targetID));    
        }

        public void execute(Transaction t) 
        throws SQLException
        {
            ArticleRelation ahandle = PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            
            // build the query
            BigDecimal[] values = new BigDecimal[selector.size()];
            // The selector always holds Art_articleID, so the WHERE clause is never empty.
            StringBuffer sql = new StringBuffer(c.getSelectStatement());
            sql.append(" WHERE ");
            int i = 0;
            // Keys are spliced into the SQL as column names and their values are bound as
            // parameters. Both come from the same single pass over the keys, so placeholder i+1
            // always matches values[i], whatever order the Hashtable returns.
            for (Iterator it=selector.keySet().iterator(); it.hasNext(); )
            {
                String key = (String)it.next();
                sql.append(key).append("= ?");
                values[i++] = (BigDecimal)selector.get(key);
                if (it.hasNext())
                {
                    sql.append(" AND ");
                }
            }
            sql.append(" ORDER BY priority");
            PreparedStatement stmt = null;
            try
            {
                // For example, with both IDs set the query ends in "Art_articleID= ? AND
                // articleID= ? ORDER BY priority", in either key order.
                stmt = t.getConnection().prepareStatement(sql.toString());
                for (i = 0; i < values.length; i++)
                {
                    stmt.setBigDecimal(i+1, values[i]);
                }
                Object[] o = c.processResultSet(stmt.executeQuery());
                relations = new ArticleRelation[o.length];
                System.arraycopy(o, 0, relations, 0, o.length);
            }
            finally
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
        }
    }
    
    
    
    public class DeletePersonArticleRoleAction 
    implements ReentrantTransactionOperation
    {
        Object[] toDelete;
        
        /**
         * Copies the roles into an array now, so later changes to the Vector do not affect the
         * delete. Every element must be a PersonArticleRole, or copyInto throws
         * ArrayStoreException.
         */
        public DeletePersonArticleRoleAction (Vector ar)
        {
            toDelete = new PersonArticleRole[ar.size()];
            ar.copyInto(toDelete);
        }
        
        public void execute(Transaction t) throws SQLException
        {
            // With nothing to delete, the Fossil is never looked up.
            if (toDelete.length==0)
            {
                return;
            }
            PersonArticleRole ahandle = PersistentFactory.createPersonArticleRole();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            c.delete(toDelete, t.getConnection());
            
        }
    }
    
    
    public class InsertPersonArticleRoleAction
    implements ReentrantTransactionOperation
    {
        Object[] toInsert;
        
        /**
         * Copies the roles as the delete action does, with the same element type rule.
         */
        public InsertPersonArticleRoleAction (Vector ar)
        {
            toInsert = new PersonArticleRole[ar.size()];
            ar.copyInto(toInsert);
        }
        
        public void execute(Transaction t) throws SQLException
        {
            PersonArticleRole ahandle = PersistentFactory.createPersonArticleRole();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            c.insert(toInsert, t.getConnection());
        }
    }
    
    
    
    
    
    
    
    public class GetPersonArticleRoleAction implements TransactionOperation
    {
        Hashtable selector = new Hashtable();
        PersonArticleRole[] personArticleRoles;
        
        int personID;
        int articleID;
        int type;
        
        /**
         * A zero argument adds no condition for that column. With all three zero, the selector is
         * empty.
         */
        public GetPersonArticleRoleAction(int personID, int articleID, int type)
        {
            if (personID != 0)
            {
                selector.put("personIDBD", BigDecimal.valueOf(personID));
            }
            if (articleID != 0)
            {
                selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            }
            if (type != 0)
            {
                selector.put("typeBD", BigDecimal.valueOf(type));
            }
        }
        
        /**
         * Unlike the three-argument form, this constructor adds zero IDs to the selector as real
         * conditions.
         */
        public GetPersonArticleRoleAction(int personID, int articleID)
        {
            selector.put("personIDBD", BigDecimal.valueOf(personID));
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }
        
        public GetPersonArticleRoleAction(Person person)
        {
            selector.put("personIDBD", person.getPersonIDBD());
        }
        
        public GetPersonArticleRoleAction(int articleID)
        {
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }
        
        public void execute(Transaction t) throws SQLException
        {
            loadSymbols (t);
            
            PersonArticleRole ahandle = PersistentFactory.createPersonArticleRole();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            Object o[] = c.select(selector, true, t.getConnection());

            personArticleRoles = new PersonArticleRole[o.length];
            System.arraycopy(o, 0, personArticleRoles, 0, o.length);
        }
    }
    
    /**
     * Returns the distinct referenceID values from SectionHierarchy for every section holding the
     * article. The result is an empty array when the article is in no section.
     */
    public class GetPublicationIDsAction
    implements TransactionOperation
    {
        private int mArticleID = -1;
        public int[] result = null;
        
        public GetPublicationIDsAction(int pArticleID)
        {
            mArticleID = pArticleID;
        }
        
        
        public void execute(Transaction t) throws SQLException
        {
            String sql = "select distinct SectionHierarchy.referenceID from SectionHierarchy, ArticleSection where ArticleSection.sectionID=SectionHierarchy.node and ArticleSection.articleID=?";
            PreparedStatement stmt = null;
            try
            {
                stmt = t.getConnection().prepareStatement(sql);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mArticleID));
                ResultSet rs = stmt.executeQuery();
                ArrayList list = new ArrayList();
                while (rs.next())
                {
                    // rs.getInt returns 0 for an SQL NULL, so a null referenceID appears as 0.
                    list.add(new Integer(rs.getInt(1)));
                }
                result = new int[list.size()];
                for (int i=0; i<list.size(); i++)
                {
                    result[i] = ((Integer)list.get(i)).intValue();
                }
            }
            finally
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
        }
    }

    
    /**
     * Orders articles by title using the manager's collator. The collator must be set before
     * sorting, and neither title may be null.
     */
    public class SortByTitle implements Comparator
    {
    
        public int compare(Object o1, Object o2){
            Article a1 = (Article)o1;
            Article a2 = (Article)o2;
            
            String s1 = a1.getTitle();
            String s2 = a2.getTitle();
            
            return mCollator.compare(s1, s2);
        }
    }
    
    
    
    /**
     * Orders articles newest first: a later publish date sorts earlier, and equal timestamps
     * compare as 0. Both articles need a publish date, or before() throws NullPointerException.
     */
    public class SortByDate implements Comparator
    {
    
        public int compare(Object o1, Object o2){
            Article a1 = (Article)o1;
            Article a2 = (Article)o2;
            
            Timestamp date1 = a1.getPublishDate();
            Timestamp date2 = a2.getPublishDate();
            
            int ret = 0;
            
            if (date1.before(date2))
            {
                ret = 1;
            }
            else if (date2.before(date1))
            {
                ret = -1;
            }

            return ret;
        }
    }

    
}
