package neo.xredsys.content.article;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import neo.dbaccess.OracleUtil;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.util.TimeUtil;
import neo.xredsys.ArticleLog;
import neo.xredsys.ArticleMMObject;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleSection;
import neo.xredsys.Content;
import neo.xredsys.DatabaseException;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.PoolEntry;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentArticleLog;
import neo.xredsys.persistent.PersistentArticleType;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentRelationType;
import neo.xredsys.services.fossil.Fossil;

import org.apache.log4j.Category;

public class ArticleManager extends AbstractManager {
    /**
     * The class object is looked up and cached on first use, and its name is used as the log4j
     * category.
     */
    private static final Category cat = Category
            .getInstance((class$neo$xredsys$content$article$ArticleManager == null ? (class$neo$xredsys$content$article$ArticleManager = class$("neo.xredsys.content.article.ArticleManager")) : class$neo$xredsys$content$article$ArticleManager).getName());
    protected boolean loadedSymbols = false;
    boolean updated = false;
    static Class class$neo$xredsys$persistent$PersistentArticleType;
    static Class class$neo$xredsys$persistent$PersistentRelationType;
    static Class class$neo$xredsys$persistent$PersistentPersonArticleRole;

    public class UpdateRoleKeeperAction implements TransactionOperation {
        PersonArticleRole personArticleRole;

        public UpdateRoleKeeperAction(PersonArticleRole personArticleRole) {
            this.personArticleRole = personArticleRole;
        }

        public void execute(Transaction t) throws SQLException {
            Fossil parFossil = t.getIntrospector().getFossil(class$neo$xredsys$persistent$PersistentPersonArticleRole == null ? (class$neo$xredsys$persistent$PersistentPersonArticleRole = class$("neo.xredsys.persistent.PersistentPersonArticleRole")) : class$neo$xredsys$persistent$PersistentPersonArticleRole);
            parFossil.update(personArticleRole, t.getConnection());
        }
    }

    /**
     * Deletes PersonArticleRole rows by reference, optionally narrowed by article and by code.
     */
    public class DeleteRoleKeeperAction implements ReentrantTransactionOperation {
        int referenceId;
        int articleId;
        int codeId;

        public DeleteRoleKeeperAction(int referenceId) {
            this.referenceId = referenceId;
        }

        public DeleteRoleKeeperAction(int articleId, int referenceId) {
            this.referenceId = referenceId;
            this.articleId = articleId;
        }

        public DeleteRoleKeeperAction(int articleId, int referenceId, int codeId) {
            this.referenceId = referenceId;
            this.articleId = articleId;
            this.codeId = codeId;
        }

        public void execute(Transaction t) throws SQLException {
            // A referenceId of zero or less deletes nothing. An articleId or codeId of zero or
            // less is simply left out of the WHERE clause, so the one-argument constructor removes
            // every role row for that reference.
            if (referenceId > 0) {
                String sql = "delete from PersonArticleRole where referenceID=" + referenceId;
                if (articleId > 0) sql += " and articleID=" + articleId;
                if (codeId > 0) sql += " and codeID=" + codeId;
                Statement s = null;
                try {
                    s = t.getConnection().createStatement();
                    s.execute(sql);
                } finally {
                    if (s != null) {
                        s.close();
                    }
                }
            }
        }
    }

    public class InsertRelationTypeAction implements ReentrantTransactionOperation {
        private String name;

        public InsertRelationTypeAction(String name) {
            this.name = name;
        }

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector().getFossil(class$neo$xredsys$persistent$PersistentRelationType == null ? (class$neo$xredsys$persistent$PersistentRelationType = class$("neo.xredsys.persistent.PersistentRelationType")) : class$neo$xredsys$persistent$PersistentRelationType);
            PersistentRelationType type = new PersistentRelationType();
            type.setCodeText(name);
            // On Oracle, codeIDBD is part of the inserted column list and carries this -1.
            // Elsewhere only codeText is inserted.
            type.setCodeID(-1);
            java.util.Vector cols = new java.util.Vector();
            if (System.getProperty("databaseProductName").compareTo("Oracle") == 0) cols.addElement("codeIDBD");
            cols.addElement("codeText");
            c.insert(type, asArray(cols), t.getConnection());
            // Clears loadedSymbols, since a new type now exists that any earlier loaded set of
            // symbols lacks.
            loadedSymbols = false;
        }
    }

    public class InsertArticleTypeAction implements ReentrantTransactionOperation {
        private String name;

        public InsertArticleTypeAction(String name) {
            this.name = name;
        }

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector().getFossil((class$neo$xredsys$persistent$PersistentArticleType == null ? (class$neo$xredsys$persistent$PersistentArticleType = class$("neo.xredsys.persistent.PersistentArticleType")) : class$neo$xredsys$persistent$PersistentArticleType));
            PersistentArticleType type = new PersistentArticleType();
            type.setCodeText(name);
            type.setCodeID(-1);
            java.util.Vector cols = new java.util.Vector();
            if (System.getProperty("databaseProductName").compareTo("Oracle") == 0) cols.addElement("codeIDBD");
            cols.addElement("codeText");
            c.insert(type, asArray(cols), t.getConnection());
            // Clears loadedSymbols for the same reason as for relation types.
            loadedSymbols = false;
        }
    }

    public class SetArticleStateAction implements TransactionOperation {
        int articleID;
        int articleState;

        public SetArticleStateAction(int articleID, int articleState) {
            this.articleID = articleID;
            this.articleState = articleState;
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleMetaContent dummy = PersistentFactory.createArticleMetaContent();
            Fossil cortex = t.getIntrospector().getFossil(dummy.getClass());
            Hashtable selector = new Hashtable();
            // Sets the state on every ArticleMetaContent row whose articleIDBD equals the given
            // ID.
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            Hashtable values = new Hashtable();
            values.put("articleStateBD", BigDecimal.valueOf(articleState));
            cortex.update(selector, false, values, conn);
        }
    }

    /**
     * Runs a scored text search within one section. Matches accumulate in asr, which holds
     * ArticleMatch entries after execute returns.
     */
    public class SearchArticleAction implements TransactionOperation {
        Vector asr = new Vector();
        String type;
        String match;
        int sectionID;
        Timestamp fromDate = null;
        Timestamp toDate = null;
        Vector excludeTypes = null;
        Vector excludeStates = null;
        boolean live;

        public SearchArticleAction(String type, String match, int sectionID, Timestamp fromDate, Timestamp toDate, Vector excludeTypes, Vector excludeStates, boolean live) {
            this.type = type;
            this.match = match;
            this.sectionID = sectionID;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.excludeStates = excludeStates;
            this.excludeTypes = excludeTypes;
            this.live = live;
        }

        public void execute(Transaction t) throws SQLException {
            t.getConnection();
            PersistentFactory.createArticleMetaContent();
            Content c = PersistentFactory.createContent();
            t.getIntrospector().getFossil(c.getClass());
            String sql = "SELECT DISTINCT c.articleID, p.score " +
                    "FROM Content c, p_Content p, ArticleSection asr, ArticleMetaContent am " +
                    "WHERE c.articleID = asr.articleID " +
                    "AND c.articleID = am.articleID " +
                    "AND asr.sectionID = ? " +
                    "AND c.contentID = p.id " +
                    "AND c.codeID = ? " +
                    "AND p.index_any = ? ";
            if (fromDate != null) sql += "AND am.publishDate >= ? ";
            if (toDate != null) sql += "AND am.publishDate <= ? ";
            if (live) {
                sql += "AND (am.activateDate=NULL OR am.activateDate >= ? ) ";
                sql += "AND (am.expireDate=NULL OR am.expireDate <= ? )";
            }
            // Each excluded type is appended as its toString() text, one "!=" condition per
            // element. A null vector adds no condition.
            if (excludeTypes != null) {
                Enumeration elems = excludeTypes.elements();
                while (elems.hasMoreElements()) {
                    sql += " AND am.codeID != " + elems.nextElement().toString();
                }
            }
            if (excludeStates != null) {
                Enumeration elems = excludeStates.elements();
                while (elems.hasMoreElements()) {
                    sql += " AND am.Art_codeID != " + elems.nextElement().toString();
                }
            }
            // Matches are collected highest score first. DISTINCT applies to the articleID and
            // score pair, so one article can appear more than once if it has different scores.
            sql += " ORDER BY p.score DESC";
            logDebug("searchSql = " + sql);
            PreparedStatement stmt = null;
            // Placeholders are bound in the order they appear in the SQL. Every optional clause
            // appended above must add its binding here in the same position and under the same
            // condition.
            try {
                stmt = t.getConnection().prepareStatement(sql);
                int ncols = 1;
                stmt.setBigDecimal(ncols++, BigDecimal.valueOf(sectionID));
                stmt.setString(ncols++, type + "(" + match + ")");
                logDebug("Is asr.sectionID=" + sectionID + "?");
                logDebug("Is p.index_any=" + type + "(" + match + ")?");
                if (fromDate != null) {
                    stmt.setTimestamp(ncols++, fromDate);
                    logDebug("Is am.publishDate >=" + fromDate + "?");
                }
                if (toDate != null) {
                    stmt.setTimestamp(ncols++, toDate);
                    logDebug("Is am.publishDate <=" + toDate + "?");
                }
                // The same instant is bound to both the activate and the expire placeholder, so
                // both date checks compare against one timestamp.
                if (live) {
                    java.sql.Timestamp today = new java.sql.Timestamp(System.currentTimeMillis());
                    stmt.setTimestamp(ncols++, today);
                    stmt.setTimestamp(ncols++, today);
                    logDebug("Is am.activateDate >= " + today + "?");
                    logDebug("Is am.expireDate <= " + today + "?");
                }
                ResultSet rs = stmt.executeQuery();
                ResultSetMetaData rsmd = rs.getMetaData();
                // Only the column labels are logged here. Rows are read by position below.
                int numberOffColums = rsmd.getColumnCount();
                for (int i = 1; i <= numberOffColums; i++) {
                    if (i > 1) logDebug(", ");
                    String columnName = rsmd.getColumnLabel(i);
                    logDebug(columnName);
                }
                while (rs.next()) {
                    // Column 1 is the articleID and column 2 is p.score, as listed in the SELECT.
                    int articleID = rs.getInt(1);
                    int score = rs.getInt(2);
                    asr.addElement(new ArticleMatch(articleID, score));
                }
                logDebug("Search matched " + asr.size() + " articles.");
            } finally {
                if (stmt != null) stmt.close();
            }
        }
    }

    /**
     * Removes all Content rows of one article. The selector is built once in the constructor, so
     * running execute again repeats the same delete.
     */
    public class DeleteContentAction implements ReentrantTransactionOperation {
        java.util.Hashtable selector = new java.util.Hashtable();

        public DeleteContentAction(int articleID) {
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Content content = PersistentFactory.createContent();
            Fossil cortex = t.getIntrospector().getFossil(content.getClass());
            cortex.delete(selector, true, t.getConnection());
        }
    }

    public class DeleteArticleMMObjectAction implements ReentrantTransactionOperation {
        int articleID;
        java.util.Hashtable selector = new java.util.Hashtable();

        public DeleteArticleMMObjectAction(int articleID) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleMMObject dummy = PersistentFactory.createArticleMMObject();
            Fossil cortex = t.getIntrospector().getFossil(dummy.getClass());
            cortex.delete(selector, true, conn);
        }
    }

    public class DeleteArticleSectionAction implements ReentrantTransactionOperation {
        int articleID;
        java.util.Hashtable selector = new java.util.Hashtable();

        public DeleteArticleSectionAction(int articleID) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        /**
         * Adding the priority narrows the delete to the section link with that priority. The
         * one-argument form removes all section links of the article.
         */
        public DeleteArticleSectionAction(int articleID, int priority) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            selector.put("priority", new java.lang.Integer(priority));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleSection dummy = PersistentFactory.createArticleSection();
            Fossil cortex = t.getIntrospector().getFossil(dummy.getClass());
            cortex.delete(selector, true, conn);
        }
    }

    public class DeletePoolEntryAction implements ReentrantTransactionOperation {
        int articleID;
        java.util.Hashtable selector = new java.util.Hashtable();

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
        java.util.Hashtable selector = new java.util.Hashtable();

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
     * After execute, al holds one entry per log row of the article, and is empty when the article
     * has none.
     */
    public class GetArticleLogEntriesAction implements TransactionOperation {
        int articleID;
        ArticleLog[] al;

        public GetArticleLogEntriesAction(int articleID) {
            this.articleID = articleID;
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            Fossil c = t.getIntrospector().getFossil((new PersistentArticleLog()).getClass());
            Dictionary selector = new Hashtable();
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            Object[] res = c.select(selector, true, conn);
            al = new ArticleLog[res.length];
            for (int i = 0; i < al.length; i++) {
                al[i] = (ArticleLog) res[i];
            }
        }
    }

    public class InsertArticleLogAction implements ReentrantTransactionOperation {
        Article a;
        neo.xredsys.api.Person p;
        String description;

        public InsertArticleLogAction(Article a, neo.xredsys.api.Person p) {
            this.a = a;
            this.p = p;
        }

        public InsertArticleLogAction(Article a, String description, neo.xredsys.api.Person p) {
            this.a = a;
            this.description = description;
            this.p = p;
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            java.sql.Timestamp now = TimeUtil.getCurrentTimestamp();
            Fossil c = t.getIntrospector().getFossil((new PersistentArticleLog()).getClass());
            String ref = c.getColumnFromProperty("personIDBD").getColumnName();
            String art = c.getColumnFromProperty("articleIDBD").getColumnName();
            String cre = c.getColumnFromProperty("creationDate").getColumnName();
            String des = c.getColumnFromProperty("description").getColumnName();
            String sta = c.getColumnFromProperty("codeIDBD").getColumnName();
            // Column names come from the ArticleLog mapping, not literals, so the statement
            // follows however the properties are mapped. The five placeholders are bound in this
            // same column order below.
            String sql = "insert into ArticleLog "
                    + " (" + ref + "," + art + "," + cre + "," + des + "," + sta + ")"
                    + " values (?,?,?,?,?) ";
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement(sql);
                // With no person given, the log row records -1 as the person ID.
                if (p == null)
                    stmt.setBigDecimal(1, BigDecimal.valueOf(-1));
                else
                    stmt.setBigDecimal(1, BigDecimal.valueOf(p.getId()));
                stmt.setBigDecimal(2, BigDecimal.valueOf(a.getArticleID()));
                stmt.setTimestamp(3, now);
                String s = "";
                // An explicit, non-empty description wins. A null or empty one falls back to the
                // article's own log description.
                if (description != null && !description.equals("")) s = description;
                else s = a.getLogDesc();
                // When neither source yields text, the column is written as SQL NULL rather than
                // an empty string.
                if (StringUtil.isEmpty(s)) {
                    stmt.setString(4, null);
                } else {
                    // Descriptions longer than 255 characters are cut to their first 254
                    // characters, so a 300-character text is stored as 254 characters.
                    if (s.length() > 255) s = s.substring(0, 254);
                    stmt.setString(4, s);
                }
                stmt.setBigDecimal(5, BigDecimal.valueOf(a.getArticleState()));
                stmt.execute();
            } finally {
                if (stmt != null) stmt.close();
            }
        }
    }

    /**
     * ids stays null until execute runs. It becomes an empty array when ArticleMetaContent has no
     * rows.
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
                    // IDs are gathered in a Vector first because the row count is not known until
                    // the result set is exhausted.
                    v.addElement(new java.lang.Integer(rs.getInt(1)));
                }
                ids = new int[v.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = ((Integer) v.elementAt(i)).intValue();
                }
            } finally {
                if (stmt != null) stmt.close();
            }
        }
    }

    /**
     * Writes the article's search XML into XMLArticle, inserting a row when no existing row can be
     * updated.
     */
    public class UpdateXMLArticleAction implements ReentrantTransactionOperation {
        Article a;

        public UpdateXMLArticleAction(Article a) {
            this.a = a;
        }

        public void execute(Transaction t) throws SQLException {
            // Articles in the preview state and articles of the "section" type are never written
            // to XMLArticle.
            if (!"preview".equals(getStateString(a.getArticleState()))) {
                if (!(getArticleType("section") == a.getArticleType())) {
                    // If building the search XML throws, the error is only logged and the header
                    // alone is still written as the content.
                    String XML = getXmlArticleHeader();
                    try {
                        XML += a.getXMLSearchArticle();
                    } catch (DatabaseException e) {
                        logError(e.toString());
                        logDebug("Stack Trace: ", e);
                    }
                    BigDecimal articleIDBD = BigDecimal.valueOf(a.getArticleID());
                    String sql = "update XMLArticle set content=? where articleID=?";
                    PreparedStatement stmt = null;
                    try {
                        StringReader reader = new StringReader(XML);
                        // On Oracle the CLOB is first reset to empty, then streamed through a
                        // SELECT ... FOR UPDATE on the same row. Any SQLException in either step
                        // falls back to inserting a new row, and a failed insert is only logged.
                        if ("Oracle".equals(System.getProperty("databaseProductName")))  {
                            // Oracle: empty the CLOB first, then write it through a locking select
                            String update = "UPDATE XMLArticle set content=? WHERE articleID=?";
                            String select = "SELECT content FROM XMLArticle WHERE articleID=? for update";

                            try {
                                stmt = t.getConnection().prepareStatement(update);
                                stmt.setBigDecimal(2, BigDecimal.valueOf(a.getArticleID()));
                                OracleUtil.insertEmptyClob(stmt, 1);
                                // The update statement is closed before the variable is reused,
                                // because the finally block closes only the statement it last
                                // holds.
                                stmt.close();
                                stmt = t.getConnection().prepareStatement(select);
                                OracleUtil.updateClob(stmt, reader, 1, a.getArticleID());
                            } catch (SQLException sqle) {
                                stmt.close();
                                logWarning("Error while updating XMLArticle, will try to insert new row. Message: " + sqle.getMessage());
                                try {
                                    insertXMLArticle(t, a);
                                } catch (SQLException sqle2) {
                                    logWarning("Failed to insert new row in XMLArticle.");
                                }
                            }
                        } else {
                            stmt = t.getConnection().prepareStatement(sql);
                            // The stream length is the character count of the whole XML string,
                            // header included.
                            stmt.setCharacterStream(1, reader, XML.length());
                            stmt.setBigDecimal(2, articleIDBD);
                            // Starts at 0 so that a failed executeUpdate, which is only logged, is
                            // handled the same as "no row existed" and leads to an insert.
                            int updated = 0;
                            try {
                                updated = stmt.executeUpdate();
                            } catch (SQLException sqle) {
                                cat.warn("Exception while updating search table " + "(XMLArticle): " + sqle);
                                if (cat.isDebugEnabled())
                                    cat.debug("", sqle);
                            }
                            if (cat.isDebugEnabled())
                                cat.debug("updated " + updated + " rows in XMLArticle");
                            if (updated == 0) {
                                cat.debug("No rows updated, will try to" + " insert new row in XMLArticle");
                                insertXMLArticle(t, a);
                            }
                        }
                    } finally {
                        if (stmt != null)
                            stmt.close();
                    }
                }
            }
        }
    }

}
