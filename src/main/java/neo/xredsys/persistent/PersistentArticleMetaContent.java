/*
 * Persists an article's metadata and its links to sections, related articles, log entries and a
 * layout through the Fossil mapping layer. Most operations come in pairs. One runs an inner action
 * on a Transaction the caller supplies and lets SQLException through. The other hands the same
 * action to ContentManager's doTransaction or doQuery and wraps SQLException in DatabaseException.
 * The inner action classes read the enclosing instance's article ID, so each one works on that
 * single article.
 */
package neo.xredsys.persistent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.SearchFossil;
import neo.xredsys.ArticleLog;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleRelation;
import neo.xredsys.ArticleSection;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Pool;
import neo.xredsys.Section;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleMetaContent extends ArticleMetaContent implements FossilFactory {

    /**
     * Manager singletons fetched once when the class loads and shared by every instance and inner
     * action.
     */
    static ContentManager contentManager = ContentManager.getContentManager();
    static SectionManager sectionManager = SectionManager.getSectionManager();
    static PoolManager poolManager = PoolManager.getPoolManager();

    /**
     * Class objects for the log and layout fossil lookups, filled in by loadClass on first use and
     * reused after that.
     */
    static Class persistentArticleLogClass;
    static Class persistentLayoutClass;

    /**
     * Looks up the section, then its active pool with a second argument of 0, and asks that pool
     * whether it holds this article; with no active pool the answer is false.
     */
    public boolean inPool(int sectionID) throws DatabaseException {
        try {
            SectionManager sMg = SectionManager.getSectionManager();
            Section s = sMg.getSection(sectionID);
            Pool activePool = poolManager.getPool(s.getActivePoolId(), 0);
            return (activePool!=null)?activePool.inPool(articleID):false;
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Runs as a query, not a transaction, and returns null rather than an empty array when the
     * article has no outgoing relations, because the action's result is left unset.
     */
    public ArticleRelation[] getArticleRelations () throws DatabaseException {
        try {
            GetArticleRelationsAction gar = new GetArticleRelationsAction();
            contentManager.doQuery(gar);
            return gar.result;
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Replaces every relation sourced at this article in one transaction: existing rows are
     * deleted before the new array is inserted, and a null array just clears them.
     */
    public void setArticleRelations(ArticleRelation[] articleRelations) throws DatabaseException {
        try {
            SetArticleRelationsAction sar = new SetArticleRelationsAction(articleRelations);
            contentManager.doTransaction(sar);
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Same replacement inside the caller's transaction, so committing or rolling back is up to the
     * caller.
     */
    public void setArticleRelations(Transaction t, ArticleRelation[] articleRelations) throws SQLException {
        SetArticleRelationsAction sar = new SetArticleRelationsAction(articleRelations);
        sar.execute(t);
    }

    /**
     * Selects the log rows whose articleIDBD matches this article, on the connection of
     * getTransaction(); returns null, not an empty array, when there are none.
     */
    public ArticleLog[] getArticleLogEntries() throws SQLException {
        PersistentArticleLog ent = new PersistentArticleLog();
        ent.setArticleID(articleID);

        Transaction t = getTransaction();
        Connection conn = t.getConnection();
        // The class is loaded by name on the first call and cached in the static field, so later
        // calls reuse it.
        Fossil c = t.getIntrospector().getFossil((persistentArticleLogClass==null)?persistentArticleLogClass=loadClass("neo.xredsys.persistent.PersistentArticleLog"):persistentArticleLogClass);

        Object[] rows;
        Dictionary dict = new Hashtable();
        dict.put("articleIDBD",getArticleIDBD());
        rows = c.select(dict, true, conn);

        if ( rows.length > 0 ) {
            ArticleLog[] result = new ArticleLog[rows.length];
            // Copies the untyped rows into an ArticleLog array; a row of another type would raise
            // ArrayStoreException.
            System.arraycopy(rows, 0, result, 0, rows.length);
            return result;
        }
        else return null;
    }

    /**
     * Returns the events the action collected without firing them; the caller must trigger them
     * itself, whereas addSection(int) fires them.
     */
    public List addSection(Transaction t, int sectionID) throws SQLException {
        AddSectionAction asa = new AddSectionAction(sectionID);
        asa.execute(t);
        return asa.events;
    }

    public void addSection(int sectionID) throws DatabaseException {
        try {
            AddSectionAction asa = new AddSectionAction(sectionID);
            contentManager.doTransaction(asa);
            // Events are fired only after doTransaction has returned, so a failing transaction
            // throws before any listener is told; when the link already existed the list is empty
            // and nothing fires.
            Iterator it = asa.events.iterator();
            while ( it.hasNext() )
                ArticleManager.getArticleManager().triggerEvent((IOEvent)it.next());
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Marks the section as home by updating the article-section link row's priority to 1;
     * removeHomeSection writes 0 instead. It updates a row rather than inserting one, so it acts
     * on a link that addSection created.
     */
    public void setHomeSection(Transaction t, int sectionID) throws SQLException {
        SetHomeSectionAction asa = new SetHomeSectionAction(sectionID, 1);
        asa.execute(t);
    }

    public void setHomeSection(int sectionID) throws DatabaseException {
        try {
            SetHomeSectionAction asa = new SetHomeSectionAction(sectionID, 1);
            contentManager.doTransaction(asa);
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public void removeHomeSection(int sectionID) throws DatabaseException {
        try {
            SetHomeSectionAction asa = new SetHomeSectionAction(sectionID, 0);
            contentManager.doTransaction(asa);
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public void removeHomeSection(Transaction t, int sectionID) throws SQLException {
        SetHomeSectionAction asa = new SetHomeSectionAction(sectionID, 0);
        asa.execute(t);
    }

    /**
     * Deletes the article-section link row for this article and the given section; the section
     * itself is untouched.
     */
    public void removeSection(int sectionID) throws DatabaseException {
        try {
            RemoveSectionAction rsa = new RemoveSectionAction(sectionID);
            contentManager.doTransaction(rsa);
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public void removeSection(Transaction t, int sectionID) throws SQLException {
        RemoveSectionAction rsa = new RemoveSectionAction(sectionID);
        rsa.execute(t);
    }

    /**
     * Returns the Section objects linked to this article, in the order the link rows come back,
     * using the caller's transaction.
     */
    public Section[] getSections(Transaction t) throws SQLException {
        GetSectionsAction action = new GetSectionsAction();
        action.execute(t);
        return action.sections;
    }

    public Section[] getSections() throws DatabaseException {
        try {
            GetSectionsAction action = new GetSectionsAction();
            contentManager.doQuery(action);
            return action.sections;
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Keeps only sections whose getSectionType() equals codeID; the no-argument form uses -1,
     * which keeps all.
     */
    public Section[] getSections(int codeID) throws DatabaseException {
        try {
            GetSectionsAction action = new GetSectionsAction(codeID);
            contentManager.doQuery(action);
            return action.sections;
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Returns the raw link rows, with their priorities, instead of Section objects.
     */
    public ArticleSection[] getSectionRelations(Transaction t) throws SQLException {
        GetSectionRelationsAction action = new GetSectionRelationsAction();
        action.execute(t);
        return action.articleSections;
    }

    public ArticleSection[] getSectionRelations() throws DatabaseException {
        try {
            GetSectionRelationsAction action = new GetSectionRelationsAction();
            contentManager.doQuery(action);
            return action.articleSections;
        }
        catch(SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Loads the layout whose key is this article's layoutID, fetching and caching the
     * PersistentLayout class the same way the log lookup does.
     */
    public Layout getLayout() throws SQLException {
        PersistentLayout l = new PersistentLayout();
        l.setLayoutID(layoutID);

        Transaction t = getTransaction();
        Connection conn = t.getConnection();
        Fossil c = t.getIntrospector().getFossil((persistentLayoutClass==null)?persistentLayoutClass=loadClass("neo.xredsys.persistent.PersistentLayout"):persistentLayoutClass);

        Object o;
        o = c.select(l, conn);
        return (Layout)o;
    }

    /**
     * Stores only the layout's ID; anything other than a PersistentLayout fails with
     * ClassCastException at the cast.
     */
    public void setLayout(Layout layout) {
        PersistentLayout l = (PersistentLayout)layout;
        setLayoutID(l.getLayoutID());
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers such as the
     * fossil lookups need no throws clause for it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Maps each bean property to a column of the ArticleMetaContent table. Several names differ:
     * articleTypeBD lives in codeID, articleStateBD in Art_codeID, printed in isPrinted and
     * sourceID in sourceIDStr.
     */
    public Fossil createFossil() {
        SearchFossil c = new SearchFossil();

        c.addColumnProperty(new ColumnProperty(getClass(),"articleIDBD","ArticleMetaContent","articleID",true));
        c.addColumnProperty(new ColumnProperty(getClass(),"layoutIDBD","ArticleMetaContent","layoutID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"articleTypeBD","ArticleMetaContent","codeID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"stateChange","ArticleMetaContent","stateChange"));
        c.addColumnProperty(new ColumnProperty(getClass(),"priority","ArticleMetaContent","priority"));
        c.addColumnProperty(new ColumnProperty(getClass(),"printed","ArticleMetaContent","isPrinted"));
        c.addColumnProperty(new ColumnProperty(getClass(),"publishDate","ArticleMetaContent","publishDate"));
        c.addColumnProperty(new ColumnProperty(getClass(),"expireDate","ArticleMetaContent","expireDate"));
        c.addColumnProperty(new ColumnProperty(getClass(),"activateDate","ArticleMetaContent","activateDate"));
        c.addColumnProperty(new ColumnProperty(getClass(),"articleStateBD","ArticleMetaContent","Art_codeID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"source","ArticleMetaContent","source"));
        c.addColumnProperty(new ColumnProperty(getClass(),"sourceID","ArticleMetaContent","sourceIDStr"));
        c.addColumnProperty(new ColumnProperty(getClass(),"creationDate","ArticleMetaContent","creationDate"));
        c.addColumnProperty(new ColumnProperty(getClass(),"lastModified","ArticleMetaContent","lastModified"));
        c.addColumnProperty(new ColumnProperty(getClass(),"firstPublished","ArticleMetaContent","firstPublished"));


        // The key is articleIDBD alone, so one article maps to one row.
        c.addKey("articleIDBD");

        return c;
    }

    /**
     * Deletes all relation rows whose sourceIDBD is this article, then inserts the given relations
     * as they are; their own source IDs are not rewritten to this article.
     */
    public class SetArticleRelationsAction implements TransactionOperation {
        ArticleRelation[] articleRelations;

        public SetArticleRelationsAction(ArticleRelation[] articleRelations) { this.articleRelations = articleRelations; }

        public void execute(Transaction t) throws SQLException {
            // A throwaway instance, used only so its runtime class can select the fossil mapping.
            ArticleRelation ar = (ArticleRelation)PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(ar.getClass());
            Hashtable where = new Hashtable();
            where.put("sourceIDBD",new Integer(getArticleID()));
            c.delete(where, true, t.getConnection());
            if ( articleRelations != null) c.insert(articleRelations, t.getConnection());
        }
    }

    /**
     * Collects relation rows sourced at this article; result stays null when the select returns
     * nothing.
     */
    public class GetArticleRelationsAction implements TransactionOperation {
        ArticleRelation[] result;

        public void execute(Transaction t) throws SQLException {
            ArticleRelation ar = (ArticleRelation)PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(ar.getClass());
            Hashtable where = new Hashtable();
            where.put("sourceIDBD",new Integer(getArticleID()));
            Object[] rows = c.select(where, true, t.getConnection());
            if ( rows.length > 0 ) {
                result = new ArticleRelation[rows.length];
                System.arraycopy(rows, 0, result, 0, rows.length);
            }
        }
    }

    /**
     * Links this article to a section only if no link exists, so adding the same section twice
     * inserts one row and records one event.
     */
    public class AddSectionAction implements TransactionOperation {
        int sectionID;
        List events = new Vector();

        public AddSectionAction(int sectionID) {
            this.sectionID = sectionID;
        }

        public void execute(Transaction t) throws SQLException {
            // Stays -1 when the Section query finds no row, and that value then goes into both
            // event keys.
            int publicationID=-1;
            PersistentArticleSection pas = PersistentFactory.createArticleSection();
            Fossil c = t.getIntrospector().getFossil(pas.getClass());
            // Appends a where clause to the fossil's select statement; for article 42 and section
            // 7 it ends with "where articleID=42 and sectionID=7".
            StringBuffer sql = new StringBuffer(c.getSelectStatement());
            String pubsql = new StringBuffer().append("select referenceID from Section where sectionID=").append(sectionID).toString();
            sql.append(" where articleID="); sql.append(getArticleID());
            sql.append(" and sectionID=");
            sql.append(sectionID);
            pas.setArticleID(getArticleID());
            pas.setSectionID(sectionID);
            // Both statements are closed in the finally block, which under JDBC also closes their
            // result sets.
            Statement stmt = null;
            Statement pubstmt = null;
            try {
                pubstmt = t.getConnection().createStatement();
                ResultSet pubrs = pubstmt.executeQuery(pubsql);
                if ( pubrs.next() ) {
                    publicationID = pubrs.getBigDecimal(1).intValue();
                }

                stmt = t.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql.toString());
                // No existing row means a new link: insert it, then queue an OBJECT_ADDED_TO event
                // pairing the section and the article.
                if (!rs.next()) {
                    c.insert(pas , t.getConnection());
                    // 101: create event; key types 2 = section, 1 = article
                    events.add(new IOEvent(this,IOEvent.OBJECT_ADDED_TO,new IOHashKey(IOAtom.OBJECTTYPE_SECTION,sectionID,publicationID),new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE,getArticleID(),publicationID)));
                }
            }
            finally {
                if ( stmt != null )  stmt.close();
                if ( pubstmt != null ) pubstmt.close();
            }
        }
    }

    /**
     * Deletes the link row identified by the article and section IDs set below.
     */
    public class RemoveSectionAction implements TransactionOperation {
        int sectionID;

        public RemoveSectionAction(int sectionID) {
            this.sectionID = sectionID;
        }

        public void execute(Transaction t) throws SQLException {
            PersistentArticleSection pas = PersistentFactory.createArticleSection();
            Fossil c = t.getIntrospector().getFossil(pas.getClass());
            pas.setArticleID(getArticleID());
            pas.setSectionID(sectionID);
            c.delete(pas , t.getConnection());
        }
    }

    /**
     * Writes pri into the priority of the link row for this article and section; callers pass 1 to
     * make it the home section and 0 to clear that.
     */
    public class SetHomeSectionAction implements ReentrantTransactionOperation {
        int sectionID;
        int pri;

        public SetHomeSectionAction(int sectionID, int pri) {
            this.sectionID = sectionID;
            this.pri = pri;
        }

        public void execute(Transaction t) throws SQLException {
            PersistentArticleSection pas = PersistentFactory.createArticleSection();
            Fossil c = t.getIntrospector().getFossil(pas.getClass());
            pas.setArticleID(getArticleID());
            pas.setSectionID(sectionID);
            pas.setPriority(pri);
            c.update(pas, t.getConnection());
        }
    }

    /**
     * Loads each linked section through the SectionManager inside the same transaction and filters
     * by section type; codeID -1 disables the filter.
     */
    class GetSectionsAction implements TransactionOperation {
        Section[] sections = null;
        int codeID = -1;

        public GetSectionsAction() { }

        public GetSectionsAction(int codeID)  {
            this.codeID = codeID;
        }

        public void execute(Transaction t) throws SQLException {
            ArticleSection as = (ArticleSection)PersistentFactory.createArticleSection();
            Fossil cas = t.getIntrospector().getFossil(as.getClass());
            Hashtable where = new Hashtable();
            where.put("articleIDBD",getArticleIDBD());
            Object[] rows = cas.select(where, true, t.getConnection());
            Collection tmp = new ArrayList();
            for(int i=0; i<rows.length; i++) {
                as = (ArticleSection)rows[i];
                Section section = sectionManager.getSection(t,as.getSectionID());
                // For links to sections 3 and 5 with types 2 and 4 and codeID 4, only section 5 is
                // kept; with codeID -1 both are.
                if ( (section.getSectionType()==codeID) || (codeID==-1)) tmp.add(section);
            }
            // Unlike the relation and log lookups, no matches give an empty array, never null.
            sections = new Section[tmp.size()];
            tmp.toArray(sections);
        }
    }

    /**
     * Copies each link row for this article into a typed array, which is empty when there are
     * none.
     */
    class GetSectionRelationsAction implements TransactionOperation {
        ArticleSection[] articleSections = null;

        public void execute(Transaction t) throws SQLException {
            ArticleSection as = (ArticleSection)PersistentFactory.createArticleSection();
            Fossil cas = t.getIntrospector().getFossil(as.getClass());
            Hashtable where = new Hashtable();
            where.put("articleIDBD",getArticleIDBD());
            Object[] rows = cas.select(where, true, t.getConnection());
            articleSections = new ArticleSection[rows.length];
            for (int i=0; i<rows.length; i++) articleSections[i] = (ArticleSection)rows[i];
        }
    }
}
