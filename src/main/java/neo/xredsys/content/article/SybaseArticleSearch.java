/*
 * Turns an ArticleSearchMeta into one SQL query string, runs it on the connection of a given
 * Transaction, and returns a Vector of ArticleMatch objects, each holding an article ID and a
 * score. execute trims the match and picks a path: simpleSearch when the match is "*", otherwise
 * veritySearch, which joins the text index table. Both paths build the same join and append the
 * filter fragments from the generate helpers, then the section clause, then ORDER BY, and last
 * addMaxRowsSql. execute writes back into the ArticleSearchMeta it is given: the trimmed match,
 * and possibly a rewritten orderBy. Callers share one instance, obtained through getInstance.
 */
package neo.xredsys.content.article;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.util.StringUtil;
import neo.xredsys.Publication;
import neo.xredsys.content.PublicationManager;

import org.apache.oro.text.perl.Perl5Util;

public class SybaseArticleSearch {
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object.
     */
    private static volatile SybaseArticleSearch instance = null;

    /**
     * Fetched when the instance is built; used to map type and state names to codes and to read
     * publication features.
     */
    private ArticleManager articleManager = ArticleManager.getArticleManager();
    private PublicationManager publicationManager = PublicationManager.getPublicationManager();

    private Perl5Util perl5Util = new Perl5Util();

    final static String blank = " ";

    /**
     *
     */
    private SybaseArticleSearch() {
        super();
    }

    /**
     * retrieve the class Revision identification.
     *
     * @return
     */
    public String getRevision() {
        return blank;
    }

    /**
     * gets the single instance of ArticleSearch
     */
    public static SybaseArticleSearch getInstance() {
        if (instance == null) {
            // The lock object is a Class looked up by name on first use and cached in
            // sybaseArticleSearchClass. The second null check inside the lock stops two threads
            // that both passed the first check from creating two instances.
            synchronized (sybaseArticleSearchClass == null ? sybaseArticleSearchClass = classForName("neo.xredsys.content.article.SybaseArticleSearch") : sybaseArticleSearchClass) {
                if (instance == null) {
                    instance = new SybaseArticleSearch();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param t a Transaction object
     * @return Vector of ArticleMatch objects containing Article ID AND RELEVANCE SCORE for all retrieved articles
     **/
    public Vector execute(Transaction t, ArticleSearchMeta asm, int contentType)
            throws SQLException, IllegalArgumentException {
        Vector asr = new Vector();
        if (asm == null) {
            return asr;
        }
        // The trimmed match is stored back into asm, so the caller sees it afterwards; a null
        // match throws NullPointerException here.
        asm.setMatch(asm.getMatch().trim());
        String search = null;
        if (StringUtil.isEmpty(asm.getMatch())) {
            return asr;
        }
        // execute simpleSearch if match='*'
        if (asm.getMatch().equals("*")) {
            // With "*" there is no text condition, so every article that passes the filters is
            // returned.
            search = simpleSearch(asm);
            if (search == null) {
                return asr;
            }
        } else {
            // Any other match goes through the text index join, and p_XMLArticle supplies the
            // relevance score.
            search = veritySearch(asm);
            if (search == null) {
                return asr;
            }
        }
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = t.getConnection();
            stmt = conn.createStatement();
            // Column 1 is the article ID and column 2 the score; rows are added in query order, so
            // the ORDER BY clause decides the order of the Vector.
            ResultSet rs = stmt.executeQuery(search);
            int res = 0;
            int articleID;
            int score;
            while (rs.next()) {

                articleID = rs.getInt(1);
                score = rs.getInt(2);
                asr.addElement(new ArticleMatch(articleID, score));
            }
            rs.close();
        } catch (Exception e) {
            // Every failure is printed, then SQLExceptions are rethrown unchanged and anything
            // else is wrapped in a new SQLException carrying only the message, so callers only
            // need to handle SQLException.
            System.out.println("Search failed: " + e.getMessage());
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw new SQLException("Search failed: " + e.getMessage());
        }
        finally {
            // The statement is closed even when the query fails; the connection is left open
            // because it is taken from the transaction.
            if (stmt != null) {
                stmt.close();
            }
        }
        return asr;
    }

    /**
     * do search on all articles in publication, excluding text match
     * @param asm
     * @return
     */
    private String simpleSearch(ArticleSearchMeta asm)
            throws SQLException {

        StringBuffer searchSql = new StringBuffer(500);
        // Every row gets the same constant score of 100, so ordering by score here leaves rows
        // tied.
        searchSql.append("SELECT DISTINCT XMLArticle.articleID,100 score FROM");
        searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
        searchSql.append(" WHERE XMLArticle.articleID=ArticleMetaContent.articleID");
        searchSql.append(" ");
        // Each fragment is either empty or begins with AND, and some lack a leading space, so the
        // blanks appended between them keep tokens from running together.
        searchSql.append(generateStateSql(asm));
        searchSql.append(" ");
        searchSql.append(generateTypeSql(asm));
        searchSql.append(" ");
        searchSql.append(generateIsLiveSql(asm));
        searchSql.append(" ");
        searchSql.append(generatePrioritySql(asm));
        searchSql.append(" ");
        searchSql.append(generateDateSql(asm));
        searchSql.append(" AND ArticleMetaContent.articleID = ArticleSection.articleID");
        searchSql.append(" ");
        searchSql.append(ArticleSearchUtil.generateSectionSql(asm));
        searchSql.append(" ");

        //now order by must be at end
        searchSql.append(generateSortSql(asm));
        // ORDER BY must already be in place, because addMaxRowsSql wraps the complete statement
        // and the row limit then applies to the sorted result.
        searchSql = addMaxRowsSql(searchSql, asm);
        return searchSql.toString();
    }

    /**
     * used when match string!='*'
     * @param asm
     * @return
     * @throws SQLException
     */
    private String veritySearch(ArticleSearchMeta asm)
            throws SQLException {
        String match = rebuildMatchString(asm);
        String[] fields = rebuildFieldString(asm.getSearchIn());
        StringBuffer searchSql = new StringBuffer(1000);
        searchSql.append("SELECT DISTINCT XMLArticle.articleID,p_XMLArticle.score FROM");
        searchSql.append(" XMLArticle , p_XMLArticle , ArticleMetaContent,ArticleSection");
        // The translated text query is compared with index_any as a varchar(255) literal that is
        // opened here and closed after the match is appended.
        searchSql.append(" WHERE XMLArticle.verityID = p_XMLArticle.id and " +
                "p_XMLArticle.index_any=convert(varchar(255),'");

        // the chosen fields limit the whole match, e.g. "(match)<in>(a,f)"
        StringBuffer newFieldSql = new StringBuffer(256);
        // The field codes are joined with commas. For example, match X with fields {"a","f"}
        // becomes "(X)<in>(a,f)"; an empty array leaves the match unchanged, so all fields are
        // searched.
        newFieldSql.append(StringUtil.join(Arrays.asList(fields), ","));
        if (newFieldSql.length() > 0) {
            match = "(" + match + ")<in>(" + newFieldSql + ")";
        }
        // Quotes are doubled to keep the match inside the SQL string literal
        searchSql.append(match.replace("'", "''"));
        searchSql.append("')");
        searchSql.append(" AND XMLArticle.articleID=ArticleMetaContent.articleID");
        searchSql.append(" ");
        searchSql.append(generateStateSql(asm));
        searchSql.append(" ");
        searchSql.append(generateTypeSql(asm));
        searchSql.append(" ");
        searchSql.append(generateIsLiveSql(asm));
        searchSql.append(" ");
        searchSql.append(generatePrioritySql(asm));
        searchSql.append(" ");
        searchSql.append(generateDateSql(asm));
        searchSql.append(" AND ArticleMetaContent.articleID = ArticleSection.articleID");
        searchSql.append(" ");
        searchSql.append(ArticleSearchUtil.generateSectionSql(asm));
        searchSql.append(" ");

        //now order by must be at end
        searchSql.append(generateSortSql(asm));

        searchSql = addMaxRowsSql(searchSql, asm);

        return searchSql.toString();
    }

    /**
     * translates the match string into a Sybase text query
     * @param asm
     * @return
     */
    private String rebuildMatchString(ArticleSearchMeta asm) {
        String match = asm.getMatch();
        // Only the exact operator "thesaurus" selects the thesaurus translator; any other value,
        // including null, uses SybaseSearchQueryTranslator.
        if ("thesaurus".equals(asm.getSearchOperator())) {
            match = SybaseSearchThesaurusQueryTranslator.translate(asm.getMatch());
        } else {
            match = SybaseSearchQueryTranslator.translate(asm.getMatch());
        }
        return match;
    }

    /**
     * generate valid index_filed values from userselection
     * @param fields
     * @return
     */
    private String[] rebuildFieldString(String[] fields) {

        String[] searchInArr = fields;
        Vector searchIn = new Vector();
        Vector searchInNew = new Vector();
        // A null or empty selection falls through to an empty result array, which veritySearch
        // treats as no field restriction.
        if (searchInArr == null || searchInArr.length <= 0) {
            //all fields will be searched
        } else {
            for (int i = 0; i < searchInArr.length; i++) {
                searchIn.addElement(searchInArr[i]);
            }
            // Each field is accepted under its qualified or short name, and input duplicates yield
            // one code. Output order is fixed as a, b, c, f, d, e whatever the input order, so
            // {"textBody","title"} gives {"a","f"}.
            if (searchIn.contains("Content.defaultTitle") || searchIn.contains("title")) {
                searchInNew.addElement("a");
            }
            if (searchIn.contains("Content.defaultSubtitle") || searchIn.contains("subTitle")) {
                searchInNew.addElement("b");
            }
            if (searchIn.contains("Content.defaultIngress") || searchIn.contains("ingress")) {
                searchInNew.addElement("c");
            }
            if (searchIn.contains("Content.textBody") || searchIn.contains("textBody")) {
                searchInNew.addElement("f");
            }
            if (searchIn.contains("ArticleAttributes.articleLinkText") || searchIn.contains("articleLinkText")) {
                searchInNew.addElement("d");
            }
            if (searchIn.contains("ArticleAttributes.slugName") || searchIn.contains("slugName")) {
                searchInNew.addElement("e");
            }
        }
        // Unrecognised names are dropped; if none match, the array is empty and the search covers
        // all fields.
        String[] newFields = new String[searchInNew.size()];
        searchInNew.copyInto(newFields);
        return newFields;
    }

    /**
     * restricts the search to currently active articles when live is set
     * @param asm
     * @return
     */
    private String generateIsLiveSql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();
        if (asm.getLive()) {
            // One timestamp is used for both bounds, so both compare against the same instant. A
            // null activateDate or expireDate counts as an open end; for example, an article with
            // no activateDate and an expireDate tomorrow passes.
            Timestamp today = new Timestamp((new Date()).getTime());
            whereClause.append("AND (ArticleMetaContent.activateDate is null OR ");
            whereClause.append("ArticleMetaContent.activateDate <= {ts '" + today + "'} ) ");
            whereClause.append("AND (ArticleMetaContent.expireDate is null ");
            whereClause.append("OR ArticleMetaContent.expireDate >= {ts '" + today + "'} ) ");
        }
        return whereClause.toString();
    }

    /**
     * gets a comma seperated list of articleTypes - which is what sybase wants
     * @param asm
     * @return
     */
    private String generateTypeSql(ArticleSearchMeta asm) throws SQLException {
        StringBuffer articleTypes = null;
        // Each requested type name is mapped through articleManager.getArticleType into an IN
        // list; two types give " AND ArticleMetaContent.codeID in (x, y) ". A null or empty array
        // adds no filter.
        if (asm.getArticleTypes() != null && asm.getArticleTypes().length > 0) {
            articleTypes = new StringBuffer(" AND ArticleMetaContent.codeID in (");
            for (int i = 0; i < asm.getArticleTypes().length; i++) {
                if (i > 0) {
                    articleTypes.append(", ");
                }
                articleTypes.append(articleManager.getArticleType(asm.getArticleTypes()[i]));
            }
            articleTypes.append(") ");
        }
        if (articleTypes == null) {
            return "";
        }
        return articleTypes.toString();
    }

    /**
     * gets a comma seperated list of articleStates - which is what sybase wants
     * @param asm
     * @return
     */
    private String generateStateSql(ArticleSearchMeta asm) throws SQLException {
        StringBuffer articleStates = null;
        // Works like generateTypeSql, but maps names with getStateType and filters on Art_codeID.
        if (asm.getArticleStates() != null && asm.getArticleStates().length > 0) {
            articleStates = new StringBuffer(" AND ArticleMetaContent.Art_codeID in (");
            for (int i = 0; i < asm.getArticleStates().length; i++) {
                if (i > 0) {
                    articleStates.append(", ");
                }
                articleStates.append(articleManager.getStateType(asm.getArticleStates()[i]));
            }
            articleStates.append(") ");
        }
        if (articleStates == null) {
            return "";
        }
        return articleStates.toString();
    }

    /**
     * generate sql depending on articlepriority
     * @param asm
     * @return
     */
    private String generatePrioritySql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();
        // A priority of zero or less adds no filter; any positive value must match exactly.
        if (asm.getPriority() > 0) {
            whereClause.append("AND ArticleMetaContent.priority = " + asm.getPriority());
        }
        return whereClause.toString();
    }

    /**
     * generate sql
     * @param asm
     * @return
     */
    private String generateDateSql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();
        // The two flags are independent, so a query can have a lower bound, an upper bound, both
        // or neither. Each date is inserted through its string form inside a {ts '...'} escape.
        if (asm.getSearchFromDate()) {
            whereClause.append(" AND ArticleMetaContent.publishDate >= {ts '" +
                                       asm.getFromDate() + "'}");
        }
        if (asm.getSearchToDate()) {
            whereClause.append(" AND ArticleMetaContent.publishDate <= {ts '" +
                                       asm.getToDate() + "'}");
        }
        return whereClause.toString();
    }

    /**
     * sql is for example ' ORDER BY publishDate DESC', where publishDate is asm.getOrderBy()
     * @param asm
     * @return
     */
    private String generateSortSql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();
        if (!StringUtil.isEmpty(asm.getOrderBy())) {
            whereClause.append(" ORDER BY ");
            //DIFFERENT FOR SORT BY RELEVANCE
            if (asm.getOrderBy().equals("score(1)")) {
                asm.setOrderBy("score");
            }
            whereClause.append(asm.getOrderBy());
            if (asm.getDescendingSort()) {
                whereClause.append(" DESC");
            }
        }
        return whereClause.toString();
    }

    /**
     * used to limit number of rows retrieved
     * @param asm
     * @return
     */
    private int getMaxSearchRows(ArticleSearchMeta asm) throws SQLException {
        int maxRowsInt = -1;
        // A publication feature takes precedence over the value in asm and is parsed as an
        // integer, so a non-numeric feature throws NumberFormatException. For example, a feature
        // of "200" gives 200 whatever asm says; no feature with an asm value of 0 gives -1,
        // meaning no limit; a feature of "-1" falls back to the asm value.
        Publication publication = publicationManager.getPublication(asm.getPublicationID());
        String maxRows = publication.getFeature("article.archive.maxSearchRows");
        if (!StringUtil.isEmpty(maxRows)) {
            maxRowsInt = (new Integer(maxRows)).intValue();
        }
        if (maxRowsInt == -1) {
            if (asm.getMaxSearchRows() == 0) {
                maxRowsInt = -1;
            } else {
                maxRowsInt = asm.getMaxSearchRows();
            }
        }
        return maxRowsInt;
    }

    /**
     *  wraps the query in SET ROWCOUNT when a row limit applies
     */
    private StringBuffer addMaxRowsSql(StringBuffer searchSqlOld, ArticleSearchMeta asm) throws SQLException {
        StringBuffer searchSqlNew = new StringBuffer();
        // With a limit n the result is "SET ROWCOUNT n <query> SET ROWCOUNT 0"; the trailing reset
        // keeps later statements on the same connection unlimited. For -1, the original buffer is
        // returned untouched.
        if (getMaxSearchRows(asm) != -1) {
            searchSqlNew.append("SET ROWCOUNT " + getMaxSearchRows(asm) + " ");
            searchSqlNew.append(searchSqlOld.toString());
            searchSqlNew.append(" SET ROWCOUNT 0");
        } else {
            searchSqlNew = searchSqlOld;
        }
        return searchSqlNew;
    }

    /**
     * Declared by javac for this class
     */
    static Class sybaseArticleSearchClass;

    /**
     * Declared by javac for this class
     */
    static Class classForName(java.lang.String className) {
        // Resolves the class used as the lock in getInstance; a ClassNotFoundException is turned
        // into NoClassDefFoundError with the same message.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
