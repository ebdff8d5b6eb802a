package neo.xredsys.content.article;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dynamo.IOGenericService;
import neo.util.StringUtil;
import neo.xredsys.Publication;
import neo.xredsys.content.PublicationManager;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Execute the proper article search.
 * <p>
 */
public
class SQLServerArticleXMLSearch extends IOGenericService {
    private PublicationManager publicationManager = PublicationManager.getPublicationManager();
    private ArticleManager articleManager = ArticleManager.getArticleManager();
    private static volatile SQLServerArticleXMLSearch instance = null;    
    private Perl5Util perl5Util;
    final static String blank = " ";

    /**
     * Returns the revision descriptor for this class.
     *
     * @return a blank string
     */
    public String getRevision() {
        return (blank);
    }

    private SQLServerArticleXMLSearch() {
        perl5Util = new  org.apache.oro.text.perl.Perl5Util();
    }
    
    public static SQLServerArticleXMLSearch getInstance() {
        if (instance == null){
            synchronized(SQLServerArticleXMLSearch.class) {
                if (instance == null) {
                    instance = new SQLServerArticleXMLSearch();
                }
            }
        }
        return instance;
    }

    /**
     *  Performs the search.
     *
     * @param      transaction
     * @param      asm        The search meta.
     * @param      contentType The type of content to search.
     * @exception  IllegalArgumentException
     * @exception  SQLException
     * @return     Vector of ArticleMatch.
     */
    public Vector execute(
        Transaction transaction,
        ArticleSearchMeta asm,
        int contentType)
        throws SQLException,IllegalArgumentException
    {
        int    res = 0;
        Vector results = new Vector();

        if (asm == null){
          return results;
        }

        asm.setMatch(asm.getMatch().trim());
        
        String search = null;
        
        if (StringUtil.isEmpty(asm.getMatch())){
             return results;
        }
        //special case for a request for all articles
        if (asm.getMatch().equals("*")) {
            search = simpleSearch(asm);
            if (search == null){           
               return results;
            }
        } else {
            search = advancedSearch(asm);
            if (search == null){          
               return results;
            }
        }

        Connection conn = null;
        Statement stmt = null;
        // Executing query
        try {
            conn = transaction.getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(search);
            
            res = 0;
            while (rs.next()) {
                int articleID = rs.getInt(1);
                int score     = rs.getInt(2);
                results.addElement(new ArticleMatch(articleID, score));
            }
            rs.close();
        } catch (SQLException e) {           
            logError("Search failed"+e.getMessage());
            throw e;
        }  finally {
            if (stmt != null) {
                stmt.close();
            }
        }
       
        return results;
    }
    
    /**
     * Simple search when all articles should be retrieved.
     *
     * @param       asm     The search meta.
     * @return                  Query string used in SQL statement
     * @exception SQLException
     */
    private String simpleSearch (ArticleSearchMeta asm) throws SQLException {
      StringBuffer searchSql = new StringBuffer(500);
      
      searchSql.append("SELECT DISTINCT TOP 1000 XMLArticle.articleID,100 score ");
      searchSql.append(generateOrderSelectSql(asm));
      searchSql.append(" FROM");
      searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
      searchSql.append(" WHERE XMLArticle.articleID=ArticleMetaContent.articleID");
      searchSql.append(blank);
      searchSql.append(generateStateSql(asm));
      searchSql.append(blank);
      searchSql.append(generateTypeSql(asm));
      searchSql.append(blank);
      searchSql.append(generateIsLiveSql(asm));
      searchSql.append(blank);
      searchSql.append(generatePrioritySql(asm));
      searchSql.append(blank);
      searchSql.append(generateDateSql(asm));
      searchSql.append(" AND ArticleMetaContent.articleID = " +
          "ArticleSection.articleID");
      searchSql.append(blank);
      searchSql.append(ArticleSearchUtil.generateSectionSql(asm));
      searchSql.append(blank);
      searchSql.append(generateSortSql(asm));
         
      return searchSql.toString();
    }

    /**
     * Advanced search when articles matching the query should be retrieved.
     *
     * @param       asm     The search meta.
     * @return                  Query string used in SQL statement
     * @exception SQLException
     */
    private String advancedSearch (ArticleSearchMeta asm) throws SQLException {
        String match = rebuildMatchString(asm.getMatch());

        StringBuffer searchSql = new StringBuffer(500);
        searchSql.append("SELECT DISTINCT ");
        searchSql.append("TOP 1000 ");
        searchSql.append(generateFirstRowsHint(asm));
        searchSql.append("XMLArticle.articleID, 100 score ");
        searchSql.append(generateOrderSelectSql(asm));
        searchSql.append(" FROM");
        searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
        searchSql.append(" WHERE CONTAINS  (content,'");
        // Quotes are doubled to keep the match inside the SQL string literal
        searchSql.append("("+match.replace("'", "''")+")");
        searchSql.append("')");
        
        searchSql.append(" AND XMLArticle.articleID=ArticleMetaContent.articleID");
        searchSql.append(blank);
        searchSql.append(generateStateSql(asm));
        searchSql.append(blank);
        searchSql.append(generateTypeSql(asm));
        searchSql.append(blank);
        searchSql.append(generateIsLiveSql(asm));
        searchSql.append(blank);
        searchSql.append(generatePrioritySql(asm));
        searchSql.append(blank);
        searchSql.append(generateDateSql(asm));
        searchSql.append(" AND ArticleMetaContent.articleID = " +
            "ArticleSection.articleID");
        searchSql.append(blank);
        searchSql.append(ArticleSearchUtil.generateSectionSql(asm));
        searchSql.append(blank);            
        searchSql.append(generateSortSql(asm));
        return searchSql.toString();
    }

    /**
     * Retrieves the max number of rows in a Search.
     *
     * @param asm      contains information on what the user wants returned
     * @return                  Max Number of rows a SQL search should find
     */
    private int getMaxSearchRows( ArticleSearchMeta asm) throws SQLException {
        int maxRowsInt = -1;

        Publication publication = publicationManager.
            getPublication(asm.getPublicationID());

        // If string exist in properties file change it to int
        String maxRows = publication.getFeature("article.archive.maxSearchRows");
        if (!StringUtil.isEmpty(maxRows)) {
            maxRowsInt = new Integer(maxRows).intValue();
        }
        // If properties String was not not set get ASM object
        if (maxRowsInt == -1) {
            // If asm value is 0 then shows all articles

            if (asm.getMaxSearchRows() == 0) {
                maxRowsInt = -1;
            } else {
                maxRowsInt = asm.getMaxSearchRows();
            }
        }
        return maxRowsInt;
    }

    /**
     * Adds maximum rows Hint if exist.
     *
     * @param asm      contains information on what the user wants returned
     * @return                  The first rows hint, or an empty buffer
     */
    private StringBuffer generateFirstRowsHint(ArticleSearchMeta asm)
        throws SQLException
    {


        StringBuffer firstRowsHint = new StringBuffer();

        // Add if max Setting is not default value
        if ((getMaxSearchRows(asm) < 100) && (getMaxSearchRows(asm) > -1)) {
            firstRowsHint.append(" /*+ FIRST_ROWS */ ");
        }
        return firstRowsHint;
    }
    /**
     * Translates the query string to the SQL Server full-text syntax.
     * @param       match                   A validated search string.
     * @return                              Query string used in SQL statement
     */
    private String rebuildMatchString(String match) {
        match = SQLServerSearchQueryTranslator.translate(match);	
        return match;    
    }

    /**
     * Rebuilds the where section field string to the full-text field names.
     * @param       fields              List of search fields
     * @return                          Query string used in SQL statement
     */
    private String[] rebuildFieldString(String[] fields) {
        String [] searchInArr = fields;
        Vector  searchIn = new Vector(),
                searchInNew = new Vector();

        String [] newFields = null;

        if (searchInArr != null && searchInArr.length > 0){
             for (int i=0;i<searchInArr.length;i++){
                  searchIn.addElement(searchInArr[i]);
             }
        }else{
          return new String[0];
        }

        if (searchIn.contains("Content.defaultTitle") || searchIn.contains("title")) {
            searchInNew.addElement("TITLE");
            searchInNew.addElement("SECTIONTITLE");
            searchInNew.addElement("FRONTPAGETITLE");
        }
        if (searchIn.contains("Content.defaultSubtitle") || searchIn.contains("subTitle")) {
            searchInNew.addElement("SUBTITLE");
            searchInNew.addElement("SECTIONSUBTITLE");
            searchInNew.addElement("FRONTPAGESUBTITLE");
        }
        if (searchIn.contains("Content.defaultIngress") || searchIn.contains("ingress")) {
            searchInNew.addElement("INGRESS");
            searchInNew.addElement("SECTIONINGRESS");
            searchInNew.addElement("FRONTPAGEINGRESS");
        }
        if (searchIn.contains("Content.textBody") || searchIn.contains("textBody")) {
            searchInNew.addElement("TEXTBODY");
        }
        if (searchIn.contains("ArticleAttributes.articleLinkText") || searchIn.contains("articleLinkText")) {
            searchInNew.addElement("ARTICLELINKTEXT");
        }
        if (searchIn.contains("ArticleAttributes.slugName") || searchIn.contains("slugName")) {
            searchInNew.addElement("SLUGNAME");
        }
        newFields = new String[searchInNew.size()];
        searchInNew.copyInto(newFields);
        
        return newFields;
    }
    /**
     * Builds the Priority segment of the SQL string to select only
     * articles with relevance to the criteria entered.
     *
     * @param      asm contains information on what the user wants returned
     * @return                  Contains Priority segment
     */
    private String generatePrioritySql(ArticleSearchMeta asm) {

        StringBuffer whereClause = new StringBuffer();

        if (asm.getPriority() > 0) {

            whereClause.append("AND ArticleMetaContent.priority = " +
                asm.getPriority());
        }

        return whereClause.toString();
    }

    /**
     * Builds the IS LIVE segment of the SQL string to select only
     * articles with relevance to the criteria entered.
     *
     * @param      asm contains information on what the user wants returned
     * @return                  Contains IS LIVE segment
     */
    private String generateIsLiveSql(ArticleSearchMeta asm) {

        StringBuffer whereClause = new StringBuffer();

        if (asm.getLive()) {

            Timestamp today = new Timestamp(new Date().getTime());

            whereClause.append("AND (ArticleMetaContent.activateDate is null OR ");
            whereClause.append("ArticleMetaContent.activateDate <= {ts '" + today +
                "'} ) ");
            whereClause.append("AND (ArticleMetaContent.expireDate is null ");
            whereClause.append("OR ArticleMetaContent.expireDate >= {ts '" + today +
                "'} ) ");
        }
        return whereClause.toString();
    }

    /**
     * Builds the where clause for the Type, if the Type is valid(Set) in the
     * searchobject.
     *
     * @param      asm contains information on what the user wants returned
     * @return                  Contains Type segment
     */
    private String generateTypeSql(ArticleSearchMeta asm) throws SQLException {

        StringBuffer articleTypes = null;

        if (asm.getArticleTypes() != null && asm.getArticleTypes().length > 0) {
            articleTypes = new StringBuffer(" AND ArticleMetaContent.codeID in (");

            for (int i = 0; i < asm.getArticleTypes().length; i++) {
                if (i > 0){
                 articleTypes.append(", ");
                }
                articleTypes.append(articleManager.
                    getArticleType(asm.getArticleTypes()[i]));
            }
            articleTypes.append(") ");
        }

        if (articleTypes == null){
          return blank;
        }else{
          return articleTypes.toString();
        }
    }
    /**
     * Builds the where clause for the State, if the State is valid(Set) in the
     * searchobject.
     *
     * @param      asm contains information on what the user wants returned
     * @return                  Contains State segment
     */
    private String generateStateSql(ArticleSearchMeta asm) throws SQLException {

        StringBuffer articleStates = null;

        if (asm.getArticleStates() != null &&
            asm.getArticleStates().length > 0) {
            articleStates = new StringBuffer(" AND ArticleMetaContent.Art_codeID in (");

            for (int i = 0; i < asm.getArticleStates().length; i++) {

                if (i > 0) {
                    articleStates.append(", ");
                }
                articleStates.append(articleManager.
                    getStateType(asm.getArticleStates()[i]));
            }
            articleStates.append(") ");
        }

        if (articleStates == null) {
            return " ";
        } else {
            return articleStates.toString();
        }
    }

    /**
     * Builds the Date segment of the SQL string to select only
     * articles with relevance to the criteria entered.
     *
     * @param asm  contains information on what the user wants returned
     * @return                  Contains Date segment
     */
    private String generateDateSql(ArticleSearchMeta asm) {

        StringBuffer whereClause = new StringBuffer();

        if (asm.getSearchFromDate()) {
            whereClause.append(" AND ArticleMetaContent.publishDate >= " +
                "{ts '" + asm.getFromDate() + "'}");
        }

        if (asm.getSearchToDate()) {
            whereClause.append(" AND ArticleMetaContent.publishDate <= " +
                "{ts '" + asm.getToDate() + "'}");
        }

        return whereClause.toString();
    }

    /**
     * Builds the ORDER_BY segment of the SQL string to select only
     * articles with relevance to the criteria entered.
     *
     * @param      asm contains information on how the user wants the results sorted
     * tables
     * @return                  Contains ORDER_BY segment
     */
    private String generateSortSql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();

        if (!StringUtil.isEmpty(asm.getOrderBy())) {
            whereClause.append(" ORDER BY ");
            if (asm.getOrderBy().equals("score(1)"))
            {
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
     * Adds the rownums to a search if Maximum rows is set in feature
     * article.archive.maxSearchRows or in the searchMeta object
     *
     * @param searchSqlOld     The old Searchstring with out rownums
     * @param asm              Searchmeta information where we can get
     *                         maxrows value.
     * @return                 The new Search string
     * @exception              SQLException
     */
    private StringBuffer addMaxRowsSql(StringBuffer searchSqlOld,
                                       ArticleSearchMeta asm)
        throws SQLException {
        StringBuffer searchSqlNew = new StringBuffer();

        if (getMaxSearchRows(asm) != -1) {
            searchSqlNew.append("SELECT * FROM (");
            searchSqlNew.append(searchSqlOld.toString());
            searchSqlNew.append(") ");
            searchSqlNew.append("WHERE ROWNUM <=");
            searchSqlNew.append(getMaxSearchRows(asm));
        } else {
            searchSqlNew = searchSqlOld;
        }
        return searchSqlNew;
    }

    /**
     * Builds the new select part when we need to select and order
     *
     * @param      asm contains information on what the user wants returned
     * tables
     * @return                  select segment with or without order select
     */
    private String generateOrderSelectSql(ArticleSearchMeta asm) {
        if (StringUtil.isEmpty(asm.getOrderBy()) || asm.getOrderBy().equals("score") || asm.getOrderBy().equals("score(1)") ){
            return "";
        } else {
            return new StringBuffer().append(", ").append(asm.getOrderBy()).toString();
        }
    }
}
