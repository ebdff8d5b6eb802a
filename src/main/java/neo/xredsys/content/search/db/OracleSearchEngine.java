/*
 * Builds Oracle SQL for article searches from a map of request parameters, runs it, and wraps the
 * matching article IDs and scores in a search result. articleSearch chooses between two builders.
 * simpleSearch handles the match-all expression "*" and gives every row a fixed score.
 * intermediaSearch filters by an Oracle Text CONTAINS clause. Both append the same fragments for
 * state, type, live window, priority, publish date and section, then the ORDER BY and an optional
 * ROWNUM wrapper. The finished SQL string is run by the inner SearchAction, which is handed to
 * ContentManager as a transaction operation.
 */
package neo.xredsys.content.search.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.article.ArticleMatch;
import neo.xredsys.content.article.SearchQueryTranslator;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchEngine;
import neo.xredsys.content.search.SearchHit;
import neo.xredsys.content.search.SearchResult;

import org.apache.log4j.Category;

public class OracleSearchEngine
	implements SearchEngine
{
  private PublicationManager publicationManager = PublicationManager
      .getPublicationManager();
  private ArticleManager articleManager = ArticleManager.getArticleManager();
  /**
   * Created eagerly when the class loads; because the constructor is private, getInstance is the
   * way to obtain an engine.
   */
  private static OracleSearchEngine instance = new OracleSearchEngine();
  private static final Category LOGGER = Category
      .getInstance(OracleSearchEngine.class);

  static final String blank = " ";

                public String getRevision() {
                  return blank;
                }
                  
  /* (non-Javadoc)
   * @see neo.xredsys.content.search.SearchEngine#getName()
   */
  public String getName() {
    return "oracleSearchEngine";
  }

  /**
   * @see neo.xredsys.content.search.SearchEngine#search(neo.xredsys.content.search.Expression)
   */
  public SearchResult search(Expression pQuery) {
    return null;
  }

  private OracleSearchEngine() {
  }

  public static OracleSearchEngine getInstance() {
    return instance;
  }

  /**
   * @see neo.xredsys.content.search.SearchEngine#articleSearch(java.util.HashMap)
   */
  public SearchResult articleSearch(HashMap pQuery) {
    if (pQuery == null) {
      return null;
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Search with parameters:");
      Iterator it = pQuery.keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        LOGGER.debug(key + ": " + pQuery.get(key));
      }
    }

    String match;
    SearchResult sr = null;

    match = (String) pQuery.get("expression");
    // A missing or empty expression becomes "*", which routes the request to the match-all query
    // below.
    if (match == null || match.length() == 0) {
      match = "*"; // Get all articles
    }

    match = match.trim();

    String search = null;

    // Store the normalized expression for the sql generators
    pQuery.put("expression", match);

    try {
      
      // The branch keys on the trimmed value stored back into pQuery, which generateSortSql reads
      // later, so the put must happen before either builder runs. A null from a builder ends the
      // search with null.
      if (match.equals("*")) {
        search = simpleSearch(pQuery);
        if (search == null) {
          return null;
        }
      } else {
        search = intermediaSearch(pQuery);
        if (search == null) {
          return null;
        }
      }
      
      if (LOGGER.isDebugEnabled()) LOGGER.debug("Search sql: " + search);
      SearchAction action = new SearchAction(search);
      // mResult stays null unless execute completes, so a failed query leaves sr null as well.
      ContentManager.getContentManager().doQuery(action);
      sr = action.mResult;
    }
    catch (Exception pExc) {
      // Any failure, including the SQLException rethrown by SearchAction, is printed and the
      // method returns null.
      pExc.printStackTrace();
    }
    return sr;
  }

  private String simpleSearch(HashMap pQuery) throws SQLException {
    StringBuffer searchSql = new StringBuffer(500);
    // Every row of the match-all query gets the constant score 100 under the alias score, which
    // generateSortSql uses as its default ORDER BY column.
    searchSql.append("SELECT DISTINCT XMLArticle.articleID,100 score ");
    searchSql.append(generateOrderSelectSql(pQuery));
    searchSql.append(" FROM");
    searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
    searchSql
        .append(" WHERE XMLArticle.articleID=ArticleMetaContent.articleID");
    // State search
    searchSql.append(" ");
    // Each generator returns an empty string, a blank, or a fragment starting with AND, so these
    // can follow the first join condition in any order.
    searchSql.append(generateStateSql(pQuery));
    // Type search
    searchSql.append(" ");
    searchSql.append(generateTypeSql(pQuery));
    // Live search
    searchSql.append(" ");
    searchSql.append(generateIsLiveSql(pQuery));
    // Priority search
    searchSql.append(" ");
    searchSql.append(generatePrioritySql(pQuery));
    // Date search
    searchSql.append(" ");
    searchSql.append(generateDateSql(pQuery));
    searchSql
        .append(" AND ArticleMetaContent.articleID = ArticleSection.articleID");
    // Section search
    searchSql.append(" ");
    searchSql.append(DBArticleSearchUtil.generateSectionSql(pQuery));
    // Order/sort related parts
    searchSql.append(" ");
    searchSql.append(generateSortSql(pQuery));
    // Max rows related parts if given with request
    searchSql = addMaxRowsSql(searchSql, pQuery);
    return searchSql.toString();
  }

  private String intermediaSearch(HashMap pQuery) throws SQLException {
    
    String match = rebuildMatchString((String) pQuery.get("expression"));
    StringBuffer searchSql = new StringBuffer(500);
    searchSql.append("SELECT ");
    // The hint goes before DISTINCT because Oracle reads optimizer hints only directly after the
    // SELECT keyword.
    searchSql.append(generateFirstRowsHint(pQuery));
    // score(1) returns the relevance for the CONTAINS clause labelled 1 below, and SearchAction
    // reads it as the second column.
    searchSql.append("DISTINCT XMLArticle.articleID,score(1) ");
    searchSql.append(generateOrderSelectSql(pQuery));
    searchSql.append(" FROM");
    searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
    // The rebuilt expression sits inside a single-quoted SQL literal, which is why
    // rebuildMatchString doubles quotes.
    searchSql.append(" WHERE CONTAINS  (content,'");
    searchSql.append("(" + match + ")");
    searchSql.append("',1)>0");
    searchSql.append(" AND XMLArticle.articleID=ArticleMetaContent.articleID");
    // State search
    searchSql.append(" ");
    searchSql.append(generateStateSql(pQuery));
    // Type search
    searchSql.append(" ");
    searchSql.append(generateTypeSql(pQuery));
    // Live search
    searchSql.append(" ");
    searchSql.append(generateIsLiveSql(pQuery));
    // Priority search
    searchSql.append(" ");
    searchSql.append(generatePrioritySql(pQuery));
    // Date search
    searchSql.append(" ");
    searchSql.append(generateDateSql(pQuery));
    searchSql
        .append(" AND ArticleMetaContent.articleID = ArticleSection.articleID");
    // Section search
    searchSql.append(" ");
    searchSql.append(DBArticleSearchUtil.generateSectionSql(pQuery));
    // Order/sort related parts
    searchSql.append(" ");
    searchSql.append(generateSortSql(pQuery));
    // Max rows related parts if given with request
    searchSql = addMaxRowsSql(searchSql, pQuery);
    return searchSql.toString();
  }

  /**
   * Return the max rows returned by the search request as an integer.
   * 
   * @param pQuery
   * @return int
   * @throws SQLException
   */
  private int getMaxSearchRows(HashMap pQuery) throws SQLException {
    String maxRows = null;
    int maxRowsInt = -1; // inf by default
    maxRows = (String) pQuery.get("maxrows");

    try {
      maxRowsInt = Integer.parseInt(maxRows);
    }
    catch (NumberFormatException nfe) {
    };

    if (maxRowsInt == 0) {
      maxRowsInt = -1; // no such thing as 0 max rows
    }
    return maxRowsInt;
  }

  /**
   * The hint is added only for caps from 1 to 99, since zero has already become -1. For example
   * maxrows "20" yields the hint, while "100" or no cap yields an empty buffer.
   */
  private StringBuffer generateFirstRowsHint(HashMap pQuery)
      throws SQLException {
    StringBuffer firstRowsHint = new StringBuffer();
    int max = getMaxSearchRows(pQuery);
    // Only use this for smaller resultsets - below 100
    if (max < 100 && max > -1) {
      firstRowsHint.append(" /*+ FIRST_ROWS */ ");
    }
    return firstRowsHint;
  }

  private String rebuildMatchString(String match) {
    // Newlines become blanks before SearchQueryTranslator.translate sees the text, and single
    // quotes are doubled afterwards. So a quote surviving translation, as in O'Hara, reaches the
    // CONTAINS literal as O''Hara.
    match = preProcessMatch(match);
    match = SearchQueryTranslator.translate(match);
    // Escape quotes for the sql string literal
    if (match != null) {
      match = StringUtil.replaceString(match, "'", "''");
    }
    return match;
  }

  private String preProcessMatch(String match) {
    String matchNew = match;
    // Replace all newline with blank
    matchNew = StringUtil.replaceString(matchNew, "\n", blank);
    return matchNew;
  }

  /**
   * Search for a priority
   * @param pQuery
   * @return String
   */
  private String generatePrioritySql(HashMap pQuery) {
    // An equality filter is added only for a positive priority or exactly -100. A missing or
    // non-numeric value falls back to -1 and adds nothing; for example "3" gives AND
    // ArticleMetaContent.priority = 3.
    StringBuffer whereClause = new StringBuffer();
    int priority = -1;
    try {
      priority = Integer.parseInt((String)pQuery.get("priority"));
    }
    catch (NumberFormatException nfe) {};
    if (priority > 0 || priority == -100) {
      whereClause.append("AND ArticleMetaContent.priority = " + priority);
    }
    return whereClause.toString();
  }

  /**
   * Search for live articles
   * @param pQuery
   * @return String
   */
  private String generateIsLiveSql(HashMap pQuery) {

    // The filter is triggered by the mere presence of the "live" key, whatever its value. Both
    // bounds use the current time as a JDBC timestamp escape, and a null activate or expire date
    // counts as open-ended.
    StringBuffer whereClause = new StringBuffer();
    boolean live = pQuery.get("live") != null;
    if (live) {
      Timestamp today = new Timestamp(System.currentTimeMillis());
      whereClause.append("AND (ArticleMetaContent.activateDate is null OR ");
      whereClause.append("ArticleMetaContent.activateDate <= {ts '" + today
          + "'} ) ");
      // expireDate not set or expireDate >= today
      whereClause.append("AND (ArticleMetaContent.expireDate is null ");
      whereClause.append("OR ArticleMetaContent.expireDate >= {ts '" + today
          + "'} ) ");
    }

    return whereClause.toString();
  }

  private String generateTypeSql(HashMap pQuery) throws SQLException {

    // "articletypes" is split on commas and spaces, and each name is replaced by what
    // articleManager.getArticleType returns for it. So "a, b" becomes AND
    // ArticleMetaContent.codeID in (A, B), where A and B are those lookups; an absent or empty
    // parameter gives a single blank.
    StringBuffer articleTypesBuffer = null;
    String articleTypes = (String) pQuery.get("articletypes");
    if (articleTypes != null && articleTypes.length() > 0) {
      articleTypesBuffer = new StringBuffer(" AND ArticleMetaContent.codeID in (");
      // Go through all the article types
      StringTokenizer st = new StringTokenizer(articleTypes, ", ");
      int i = 0;
      while (st.hasMoreTokens()) {
        if (i++ > 0) {
          articleTypesBuffer.append(", ");
        }
        articleTypesBuffer.append(articleManager.getArticleType(st.nextToken()));
      }
      articleTypesBuffer.append(") ");
    }
    if (articleTypesBuffer == null) {
      return blank;
    }
    return articleTypesBuffer.toString();
  }

  private String generateStateSql(HashMap pQuery) throws SQLException {
    // Same pattern as generateTypeSql, but for "articlestates", with names resolved by
    // articleManager.getStateType and matched against Art_codeID.
    StringBuffer articleStatesBuffer = null;
    String articleStates = (String) pQuery.get("articlestates");
    if (articleStates != null && articleStates.length() > 0) {
      articleStatesBuffer = new StringBuffer(" AND ArticleMetaContent.Art_codeID in (");
      // Go through all the article states
      StringTokenizer st = new StringTokenizer(articleStates, ", ");
      int i = 0;
      while (st.hasMoreTokens()) {
        if (i++ > 0) {
          articleStatesBuffer.append(", ");
        }
        articleStatesBuffer.append(articleManager.getStateType(st.nextToken()));
      }
      articleStatesBuffer.append(") ");
    }
    if (articleStatesBuffer == null) {
      return blank;
    }
    return articleStatesBuffer.toString();
  }

  private String generateDateSql(HashMap pQuery) {
    // Expects java.util.Date values under "from" and "to", otherwise the casts throw. The lower
    // bound goes through java.sql.Date, whose text is only the day, while the upper bound keeps
    // the full timestamp.
    StringBuffer whereClause = new StringBuffer();
    if (pQuery.get("from") != null) {
      java.sql.Date fromDate = new java.sql.Date(((java.util.Date) pQuery
          .get("from")).getTime());
      whereClause
          .append(" AND ArticleMetaContent.publishDate >= {ts '" + fromDate
              + "'}");
    }
    if (pQuery.get("to") != null) {
      java.sql.Timestamp toDate = new java.sql.Timestamp(((java.util.Date) pQuery
          .get("to")).getTime());
      whereClause
          .append(" AND ArticleMetaContent.publishDate <= {ts '" + toDate + "'}");
    }
    return whereClause.toString();
  }

  private String generateSortSql(HashMap pQuery) {
    // by_date_desc and by_date_asc sort on publishdate, and anything else sorts on relevance,
    // descending. A "descendingsort" key overrides the direction, and any value other than "true"
    // (case ignored) gives ascending. The expression stored by articleSearch must be present.
    StringBuffer whereClause = new StringBuffer();
    String order = (String) pQuery.get("sortOrder");
    String match = (String) pQuery.get("expression");

    boolean desc = false;
    if ("by_date_desc".equals(order)) {
      order = "ArticleMetaContent.publishdate";
      desc = true;
    }
    else if ("by_date_asc".equals(order)) {
      order = "ArticleMetaContent.publishdate";
      desc = false;
    }
    else {
      order = "score";
      desc = true;
    }

    // Set the sort order if it is an alternative
    if (pQuery.containsKey("descendingsort")) {
      desc = Boolean.valueOf((String) pQuery.get("descendingsort")).booleanValue();
    }

    // Generate the order by sql
    if (!StringUtil.isEmpty(order)) {
      whereClause.append(" ORDER BY ");

      // Use score for * searches and score(1) for text searches
      if (match.equals("*") && order.equals("score(1)")) {
        order = "score";
      }
      else if (!match.equals("*") && order.equals("score")) {
        order = "score(1)";
      }
      whereClause.append(order);
      // Add order desc info if search is to be done in DESC order
      if (desc) {
        whereClause.append(" DESC");
      }
    }
    return whereClause.toString();
  }

  private StringBuffer addMaxRowsSql(StringBuffer searchSqlOld, HashMap pQuery)
      throws SQLException {
    // ROWNUM is assigned before ORDER BY within a single query, so filtering in an outer query
    // keeps the first rows of the sorted result. With maxrows "20" the SQL becomes SELECT * FROM
    // (...) WHERE ROWNUM <=20; with no cap the buffer is returned unchanged.
    StringBuffer searchSqlNew = new StringBuffer();
    int max = getMaxSearchRows(pQuery);
    if (max != -1) {
      searchSqlNew.append("SELECT * FROM (");
      searchSqlNew.append(searchSqlOld.toString());
      searchSqlNew.append(") ");
      searchSqlNew.append("WHERE ROWNUM <=");
      searchSqlNew.append(max);
    }
    else {
      searchSqlNew = searchSqlOld;
    }
    return searchSqlNew;
  }

  private String generateOrderSelectSql(HashMap pQuery) {

    // For date sorts, publishdate is added to the select list, since Oracle requires the ORDER BY
    // columns of a SELECT DISTINCT to be selected. Relevance sorts add nothing because score or
    // score(1) is already selected. This mapping of sortOrder must stay in step with
    // generateSortSql.
    String order = (String) pQuery.get("sortOrder");
    if ("by_date_desc".equals(order)) {
      order = "ArticleMetaContent.publishdate";
    }
    else if ("by_date_asc".equals(order)) {
      order = "ArticleMetaContent.publishdate";
    }
    else {
      order = "score";
    }
    // Select the order column unless it is the score
    if (!StringUtil.isEmpty(order)) {
      if (order.equals("score") || order.equals("score(1)")) {
        return "";
      }
      else {
        return " , " + order;
      }
    }
    return "";
  }

  /**
   * Runs one SQL string and keeps its outcome in mResult for articleSearch to read.
   */
  public class SearchAction
    implements TransactionOperation
  {
    String mSearch = null;
    SearchResult mResult = null;
    
    public SearchAction(String pSearch){
      mSearch = pSearch;
    }
    
    /**
     * @see neo.dbaccess.TransactionOperation#execute(neo.dbaccess.Transaction)
     */
    public void execute(Transaction t) throws SQLException {
      Connection conn = null;
      Statement stmt = null;
      try {
        conn = t.getConnection();
        stmt = conn.createStatement();
        // searchTime covers only executeQuery, not the reading of rows, and is published as the
        // searchTime meta entry.
        long start = System.currentTimeMillis();
        ResultSet rs = stmt.executeQuery(mSearch);
        long searchTime = System.currentTimeMillis() - start;
        ArrayList result = new ArrayList();
        int res = 0;
        while (rs.next()) {
          // Both builders fix the column order: article ID first, score second, and the match-all
          // query always gives 100.
          int articleID = rs.getInt(1);
          int score = rs.getInt(2);
          result.add(new DBSearchHit(new ArticleMatch(articleID,score)));
          res++;
        }
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Search returned " + res + " articles.");
        }
        rs.close();
        
        mResult = new DBSearchResult(result);
        mResult.registerMetaInfo("totalResults",String.valueOf(result.size()));
        mResult.registerMetaInfo("searchTime",String.valueOf(searchTime));
        if (LOGGER.isDebugEnabled()) {
          // Logs the title field of at most the first ten hits.
          int size = mResult.size() > 10 ? 10 : mResult.size(); 
          LOGGER.debug(size + " first search hits:");
          for  (int i = 0; i < size; i++) {
            LOGGER.debug(((SearchHit)mResult.get(i)).getField("title"));
          }
        }
      }
      catch (Exception pExc) {
        LOGGER.error("Search failed" + pExc.getMessage());
        // SQL errors are rethrown unchanged, and any other exception is wrapped in an SQLException
        // carrying its message, so callers of execute only see SQLException.
        if (pExc instanceof SQLException) {
          throw (SQLException) pExc;
        }
        throw new SQLException("Search failed: " + pExc.getMessage());
      }
      finally {
        // The statement is closed even on failure; the connection is not closed here.
        if (stmt != null) {
          stmt.close();
        }
      }
    }
  }
}
