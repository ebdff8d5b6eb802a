package neo.xredsys.content.article;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.ArticleLog;
import neo.xredsys.ArticleMetaAttribute;
import neo.xredsys.Content;
import neo.xredsys.Link;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.PoolEntry;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.EventInstanceManager;
import neo.xredsys.persistent.PersistentArticleLog;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.article.FieldIndexer;
import neo.xredsys.services.fossil.Fossil;

/**
 * Each operation is an inner action class. Overloads that take a Transaction run the action inside
 * the caller's transaction, and the others open their own transaction through
 * getContentManager().doTransaction.
 */
public class ArticleManager extends AbstractManager {

    /**
     * Deletes the Content rows whose articleIDBD matches, through the Fossil bound to the
     * persistent Content class.
     */
    public class DeleteContentAction implements ReentrantTransactionOperation {

        Hashtable selector = new Hashtable();

        public DeleteContentAction(int articleID) {
            // The Fossil selectors take the article ID as a BigDecimal under the key
            // "articleIDBD".
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Content content = PersistentFactory.createContent();
            Fossil cortex = t.getIntrospector().getFossil(content.getClass());
            cortex.delete(selector, true, t.getConnection());
        }
    }

    public class DeletePoolEntryAction implements ReentrantTransactionOperation {

        int articleID;
        Hashtable selector = new Hashtable();

        public DeletePoolEntryAction(int articleID) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            PoolEntry pe = PersistentFactory.createPoolEntry();
            Fossil poolEntryFossil = t.getIntrospector().getFossil(pe.getClass());
            poolEntryFossil.delete(selector, true, conn);

        }
    }

    public class DeleteArticleLogAction implements ReentrantTransactionOperation {

        int articleID;
        Hashtable selector = new Hashtable();

        public DeleteArticleLogAction(int articleID) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleLog pe = PersistentFactory.createArticleLog();
            Fossil cortex = t.getIntrospector().getFossil(pe.getClass());
            cortex.delete(selector, true, conn);
        }
    }

    /**
     * This is a plain TransactionOperation, not a reentrant one. al stays null until execute has
     * run.
     */
    public class GetArticleLogEntriesAction implements TransactionOperation {

        int articleID;
        ArticleLog al[];

        public GetArticleLogEntriesAction(int articleID) {
            this.articleID = articleID;
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            Fossil c = t.getIntrospector().getFossil(new PersistentArticleLog().getClass());
            Dictionary selector = new Hashtable();
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            // select returns Object[], so each element is cast into a typed ArticleLog array. No
            // matching rows gives an empty array rather than null.
            Object res[] = c.select(selector, true, conn);
            al = new ArticleLog[res.length];
            for (int i = 0; i < al.length; i++) {
                al[i] = (ArticleLog) res[i];
            }
        }

    }

    /**
     * ids is null until execute runs. An empty ArticleMetaContent table gives a zero-length array.
     */
    public class GetAllArticleIDsAction implements ReentrantTransactionOperation {

        int[] ids = null;

        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer();
            sql.append("select articleID from ArticleMetaContent");
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                ResultSet rs = stmt.executeQuery();
                Vector v = new Vector();
                while (rs.next()) {
                    v.addElement(new Integer(rs.getInt(1)));
                }
                ids = new int[v.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = ((Integer) v.elementAt(i)).intValue();
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Removes the XMLArticle rows of one article. The ID is appended as an int, so the SQL literal
     * holds only digits and a possible minus sign.
     */
    public class DeleteXMLArticleAction implements ReentrantTransactionOperation {

        int articleID;
        Object[] toDelete;

        public DeleteXMLArticleAction(int artID) {
            articleID = artID;
        }

        public void execute(Transaction t) throws SQLException {
            StringBuffer delete = new StringBuffer("DELETE FROM XMLArticle WHERE articleID=");
            delete.append(articleID);
            if (isLoggingDebug()) {
                logDebug(delete.toString());
            }
            Statement stmt = null;
            try {
                stmt = t.getConnection().createStatement();
                stmt.execute(delete.toString());
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Removes every row of XMLArticle, with no filter.
     */
    public class DeleteXMLArticlesAction implements ReentrantTransactionOperation {

        public void execute(Transaction t) throws SQLException {
            String sql = "Delete from XMLArticle";
            Statement stmt = null;
            try {
                stmt = t.getConnection().createStatement();
                stmt.executeUpdate(sql);
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Unlike the other delete actions, the selector key here is "articleBD". It is filled during
     * execute, so running the action again just overwrites the same key.
     */
    public class DeleteArticleMetaAttributesAction implements ReentrantTransactionOperation {

        int         articleID;
        Hashtable    selector = new Hashtable();

        public DeleteArticleMetaAttributesAction(int articleID) {
            this.articleID = articleID;
        }

        public void execute(Transaction t)
                throws SQLException {

            Connection conn = t.getConnection();
            ArticleMetaAttribute ameta      = PersistentFactory.createArticleMetaAttribute();
            Fossil cortex               = t.getIntrospector().getFossil(ameta.getClass());
            selector.put("articleBD", BigDecimal.valueOf(articleID));
            cortex.delete(selector,
                        true,
                        conn);

        }

    }

    public void deleteArticleMetaAttributes(Transaction t, int articleID)
                throws SQLException {

            DeleteArticleMetaAttributesAction action =
                            new DeleteArticleMetaAttributesAction(articleID);
            action.execute(t);
    }

    public void deleteArticle(final Article article) throws SQLException {
        int articleID = article.getArticleID();
        deleteArticle(articleID);
    }

    /**
     * Opens its own transaction; use the Transaction overload to join a larger one.
     */
    public void deleteArticle(final int articleID) throws SQLException {
        getContentManager().doTransaction(new ReentrantTransactionOperation() {

            public void execute(Transaction t) throws SQLException {
                deleteArticle(t, articleID);
            }
        });
    }

    public void deleteArticle(Transaction t, Article article) throws SQLException {
        deleteArticle(t, article.getArticleID());
    }

    /**
     * Removes every stored trace of one article inside the caller's transaction. The
     * ArticleMetaContent row goes last, after all the other tables keyed by this article ID have
     * been cleared, and expireArticle runs only after all the deletes have been issued.
     */
    public void deleteArticle(Transaction t, int articleID) throws SQLException {
        // The roles are looked up before anything is deleted.
        deletePersonArticleRoles(t, getPersonArticleRoles(articleID));
        deletePoolEntry(t, articleID);
        deleteReference(t, articleID);
        deleteArticleSection(t, articleID);
        deleteArticleMMObject(t, articleID);
        deleteContent(t, articleID);
        deleteXMLArticle(t, articleID);
        deleteArticleLog(t, articleID);
        deleteArticleRelations(t, articleID);
        deleteArticleMetaAttributes(t, articleID);
        // Any SQLException from removing indexed field attributes is swallowed, so the rest of the
        // deletion still runs.
        try{
            FieldIndexer.getInstance().deleteAttributes(t, articleID);
        }
        catch(SQLException sqle) {
            // failures while removing indexed attributes are ignored
        }
        EventInstanceManager.getEventInstanceManager().deleteEventInstances(
                articleID, t);
        deleteArticleMetaContent(t, articleID);
        expireArticle(articleID);
    }

    public void deleteArticles(Transaction t, int pPublicationID) throws SQLException {
        DeleteArticlesAction daa = new DeleteArticlesAction(pPublicationID);
        daa.execute(t);
    }

    public void syncXMLArticles() throws SQLException {
        SyncXMLArticlesAction sxaa = new SyncXMLArticlesAction();
        getContentManager().doTransaction(sxaa);
    }

    public void deleteXMLArticles() throws SQLException {
        DeleteXMLArticlesAction dxaa = new DeleteXMLArticlesAction();
        getContentManager().doTransaction(dxaa);
    }

    public void deleteXMLArticles(Transaction t) throws SQLException {
        DeleteXMLArticlesAction dxaa = new DeleteXMLArticlesAction();
        dxaa.execute(t);
    }

    public void deleteXMLArticle(Transaction t, int articleID) throws SQLException {
        DeleteXMLArticleAction dxa = new DeleteXMLArticleAction(articleID);
        dxa.execute(t);
    }

    public void insertXMLArticle(Transaction t, Article a) throws SQLException {
        InsertXMLArticleAction ixaa = new InsertXMLArticleAction(a);
        ixaa.execute(t);
    }

    public void insertXMLArticle(Transaction t, Article[] a) throws SQLException {
        InsertXMLArticleAction ixaa = new InsertXMLArticleAction(a);
        ixaa.execute(t);
    }

    public void insertXMLArticle(Article a) throws SQLException {
        InsertXMLArticleAction ixaa = new InsertXMLArticleAction(a);
        getContentManager().doTransaction(ixaa);
    }

    public void updateXMLArticle(Article a) throws SQLException {
        UpdateXMLArticleAction ixaa = new UpdateXMLArticleAction(a);
        getContentManager().doTransaction(ixaa);
    }

    public void updateXMLArticle(Transaction t, Article a) throws SQLException {
        UpdateXMLArticleAction ixaa = new UpdateXMLArticleAction(a);
        ixaa.execute(t);
    }

    /**
     * Runs in the caller's transaction; the no-argument overload opens its own.
     */
    public int[] getAllArticleIDs(Transaction t) throws SQLException {
        GetAllArticleIDsAction gaaia = new GetAllArticleIDsAction();
        gaaia.execute(t);
        return gaaia.ids;
    }

    public int[] getAllArticleIDs() throws SQLException {
        GetAllArticleIDsAction gaaia = new GetAllArticleIDsAction();
        getContentManager().doTransaction(gaaia);
        return gaaia.ids;
    }

    /**
     * No log entry is written while the article is in the "preview" state.
     */
    public void insertArticleLog(Article a, neo.xredsys.api.Person p, Transaction t) throws SQLException {
        int state = a.getArticleState();
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, p);
            iala.execute(t);
        }
    }

    public void insertArticleLog(Article a, neo.xredsys.api.Person p) throws SQLException {
        int state = a.getArticleState();
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, p);
            getContentManager().doTransaction(iala);
        }
    }

    public void insertArticleLog(Article a, String description, neo.xredsys.api.Person p, Transaction t)
            throws SQLException {
        int state = a.getArticleState();
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, description, p);
            iala.execute(t);
        }
    }

    public void insertArticleLog(Article a, String description, neo.xredsys.api.Person p) throws SQLException {
        int state = a.getArticleState();
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, description, p);
            getContentManager().doTransaction(iala);
        }
    }

    /**
     * Returns the entries read by GetArticleLogEntriesAction, an empty array when none match.
     */
    public ArticleLog[] getArticleLogEntries(int articleID, Transaction t)
            throws SQLException {
        GetArticleLogEntriesAction galea = new GetArticleLogEntriesAction(articleID);
        galea.execute(t);
        return galea.al;
    }

    public ArticleLog[] getArticleLogEntries(int articleID) throws SQLException {
        GetArticleLogEntriesAction galea = new GetArticleLogEntriesAction(articleID);
        getContentManager().doTransaction(galea);
        return galea.al;
    }

    public void deleteArticleLog(Transaction t, int articleID) throws SQLException {
        DeleteArticleLogAction a = new DeleteArticleLogAction(articleID);
        a.execute(t);
    }

    public void deleteArticleLog(int articleID) throws SQLException {
        DeleteArticleLogAction a = new DeleteArticleLogAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deletePoolEntry(Transaction t, int articleID) throws SQLException {
        DeletePoolEntryAction a = new DeletePoolEntryAction(articleID);
        a.execute(t);
    }

    public void deletePoolEntry(int articleID) throws SQLException {
        DeletePoolEntryAction a = new DeletePoolEntryAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deleteReference(Transaction t, int articleID) throws SQLException {
        // Passes only the article ID; the other arguments are given as -1 and null.
        deleteReferences(t, -1, articleID, -1, null);
    }

    /**
     * Limits the deletion to references of the single type codeID.
     */
    public void deleteReference(Transaction t, int articleID, int codeID) throws SQLException {
        int type[] = {codeID};
        deleteReferences(t, -1, articleID, -1, type);
    }

    public void deleteReference(int articleID) throws SQLException {
        deleteReferences(-1, articleID, -1, null);
    }

    public void deleteArticleSection(Transaction t, int articleID) throws SQLException {
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID);
        a.execute(t);
    }

    public void deleteArticleSection(Transaction t, int articleID, int priority) throws SQLException {
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID, priority);
        a.execute(t);
    }

    public void deleteArticleSection(int articleID) throws SQLException {
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deleteArticleSection(int articleID, int priority) throws SQLException {
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID, priority);
        getContentManager().doTransaction(a);
    }

    public void deleteArticleMMObject(Transaction t, int articleID) throws SQLException {
        // Image and media references are removed first. The DeleteArticleMMObjectAction step is
        // skipped when the databaseProductName system property is "Postgres", and its
        // SQLExceptions are ignored.
        deleteReferences(t, -1, articleID, -1, new int[]{getReferenceType( "image" ), getReferenceType( "media" )});
        if (!"Postgres".equals(System.getProperty("databaseProductName"))) {
            try {
                DeleteArticleMMObjectAction a = new DeleteArticleMMObjectAction(articleID);
                a.execute(t);
            } catch (SQLException e) {
            }
        }
    }

    public void deleteArticleMMObject(int articleID) throws SQLException {
        // This runs in its own transactions: one inside deleteReferences and a separate one for
        // DeleteArticleMMObjectAction.
        deleteReferences(-1, articleID, -1, new int[]{getReferenceType( "image" ), getReferenceType( "media" )});
        if (!"Postgres".equals(System.getProperty("databaseProductName"))) {
            try {
                DeleteArticleMMObjectAction a = new DeleteArticleMMObjectAction(articleID);
                getContentManager().doTransaction(a);
            } catch (SQLException e) {
            }
        }
    }

    public void deleteContent(Transaction t, int articleID) throws SQLException {
        DeleteContentAction a = new DeleteContentAction(articleID);
        a.execute(t);
    }

    public void deleteContent(int articleID) throws SQLException {
        DeleteContentAction a = new DeleteContentAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deleteOriginLink(final int articleID) throws SQLException {
        getContentManager().doTransaction(new ReentrantTransactionOperation() {

            public void execute(Transaction t) throws SQLException {
                deleteOriginLink(t, articleID);
            }
        });
    }

    /**
     * Does nothing when there is no origin link. Otherwise the catalog entries, then the
     * "link.original" reference, then the link itself are removed, all inside the caller's
     * transaction.
     */
    public void deleteOriginLink(Transaction t, int articleID) throws SQLException {
        Link origin = getOriginLink(t, articleID);
        if (origin != null) {
            getCatalogManager().removeCatalogEntries(t, origin.getLinkID());
            deleteReference(t, articleID, getReferenceType("link.original"));
            getLinkManager().deleteLink(t, origin.getLinkID());
        }
    }

    /**
     * The parameter dump is built only when debug logging is on.
     */
    public Vector search(ArticleSearchMeta asm) throws SQLException {
        if (isLoggingDebug())
            logDebug("Article search performed, the parameters:\n---------\n" + asm.getAttributesAsString());
        ArticleSearch as = new ArticleSearch(asm);
        getContentManager().doQuery(as);
        return as.asr;
    }

    public Vector search(String type, String match,
                         int sectionID,
                         Timestamp fromDate,
                         Timestamp toDate,
                         Vector excludeTypes, Vector excludeStates, boolean live) throws SQLException {
        SearchArticleAction saa = new SearchArticleAction(type, match, sectionID,
                fromDate, toDate,
                excludeTypes, excludeStates,
                live);
        logDebug("searchParameters are = type = " + type +
                ", match = " + match +
                ", sectionID = " + sectionID +
                ", fromDate = " + fromDate +
                ", toDate = " + toDate);
        getContentManager().doQuery(saa);
        return saa.asr;
    }

    public void setArticleState(int articleID, int articleState) throws SQLException {
        // The article is expired before the new state is written, and outside that transaction.
        expireArticle(articleID);
        SetArticleStateAction sasa = new SetArticleStateAction(articleID, articleState);
        getContentManager().doTransaction(sasa);
    }

    /**
     * A local holder class carries the result out of the anonymous operation, because the captured
     * locals are final.
     */
    public boolean isInReference(final int articleID, final int referenceID) throws SQLException {
        class InReference {
            boolean inReference = false;
        }
        final InReference inReference = new InReference();
        getContentManager().doQuery(new TransactionOperation() {

            // Only IDs above zero are added to the WHERE clause. For example, articleID 12 and
            // referenceID 0 give "articleID=12", and when both are set they are joined with AND.
            public void execute(Transaction t) throws SQLException {
                // loadSymbols runs before the query is built.
                loadSymbols(t);
                String sql = "SELECT count(*) from Reference where ";
                if (articleID > 0)
                    sql = sql + "articleID=" + articleID;
                if (referenceID > 0) {
                    if (articleID > 0)
                        sql = sql + " AND ";
                    sql = sql + "referenceID=" + referenceID;
                }
                logDebug("isInReference-SQL:" + sql);
                Statement stmt = null;
                try {
                    stmt = t.getConnection().createStatement();
                    ResultSet set = stmt.executeQuery(sql);
                    int count = 0;
                    while (set.next()) count = set.getInt(1);
                    // Any matching row makes this true. The count itself is not returned.
                    if (count > 0)
                        inReference.inReference = true;
                } finally {
                    if (stmt != null)
                        stmt.close();
                }
            }
        });
        return inReference.inReference;
    }

    public void insertArticleType(String typeName) throws SQLException {
        getContentManager().doTransaction(new InsertArticleTypeAction(typeName));
    }

    public void insertRelationType(String typeName) throws SQLException {
        getContentManager().doTransaction(new InsertRelationTypeAction(typeName));
    }

    public void updateRoleKeeper(PersonArticleRole personArticleRole) throws SQLException {
        getContentManager().doTransaction(new UpdateRoleKeeperAction(personArticleRole));
    }

    public void deleteRoleKeeper(int referenceId) throws SQLException {
        getContentManager().doTransaction(new DeleteRoleKeeperAction(referenceId));
    }

    public void deleteRoleKeeper(int articleId, int referenceId) throws SQLException {
        getContentManager().doTransaction(new DeleteRoleKeeperAction(articleId, referenceId));
    }

    public void deleteRoleKeeper(int articleId, int referenceId, int codeId) throws SQLException {
        getContentManager().doTransaction(new DeleteRoleKeeperAction(articleId, referenceId, codeId));
    }


    /*  *******************************************************************
     *  Various helper methods
     *******************************************************************
     */
    public void refreshSymbols() {
        loadedSymbols = false;
    }

    /**
     * personId is matched against ArticleLog.referenceID.
     */
    public int[] getArticlesByUser(int personId,
                                   int maxSize) throws SQLException {
        GetArticleByUserAction action =
                new GetArticleByUserAction(personId,
                maxSize);
        getContentManager().doTransaction(action);
        return action.ids;
    }

    public class GetArticleByUserAction implements ReentrantTransactionOperation {

        int[] ids = null;
        int referenceId = 0;
        int maxSize = 0;

        public GetArticleByUserAction(int referenceId, int maxSize) {
            this.referenceId = referenceId;
            this.maxSize = maxSize;
        }

        /**
         * Returns up to maxSize distinct article IDs from ArticleLog rows whose referenceID
         * matches, newest logDate first, leaving out articles of the "section" type. For example,
         * with rows 5, 5, 3, 7 and maxSize 2 the result is {5, 3}.
         */
        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer();
            sql.append("select ArticleLog.articleID from ArticleLog,ArticleMetaContent,Articletype");
            sql.append(" where ArticleLog.referenceID=?");
            sql.append(" and ArticleLog.articleID=ArticleMetaContent.articleID");
            sql.append(" and ArticleMetaContent.codeID=Articletype.codeID");
            sql.append(" and Articletype.codeID!=?");
            sql.append(" ORDER BY logDate DESC");
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(referenceId));
                stmt.setBigDecimal(2, BigDecimal.valueOf(getArticleType("section")));
                ResultSet rs = stmt.executeQuery();
                ArrayList list = new ArrayList(maxSize);
                int count = 0;
                // count rises only when an ID is new, so repeated log rows for one article do not
                // use up the limit. maxSize 0 gives an empty array, and a negative maxSize makes
                // the ArrayList constructor throw IllegalArgumentException.
                while (count < maxSize &&
                        rs.next()) {
                    Integer tmp = new Integer(rs.getInt(1));
                    if (!list.contains(tmp)) {
                        list.add(tmp);
                        count++;
                    }
                }
                ids = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ids[i] = ((Integer) list.get(i)).intValue();
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

}
