package neo.xredsys.content.article;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dynamo.IOGenericService;
import neo.util.StringUtil;
import neo.xredsys.content.PublicationManager;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Service that searches the article content in XMLArticle
 *
 */
public class PostgresArticleXMLSearch extends IOGenericService {

    private PublicationManager publicationManager = PublicationManager.getPublicationManager();
    private ArticleManager articleManager = ArticleManager.getArticleManager();
    private static volatile PostgresArticleXMLSearch instance = null;
    private Perl5Util perl5Util = new Perl5Util();
    final static String blank = " ";

    public String getRevision(){
        return blank;
    }

    /**
     * Private constructor
     */
    private PostgresArticleXMLSearch() {
    }


    /**
     * Static method to return a intance of the PostgresArticleXMLSearch
     */
    public static PostgresArticleXMLSearch getInstance() {
        if (null == instance) {
            //Lock on the Oracle search class, loaded on first use
            if (oracleArticleXMLSearchClass == null) {
                oracleArticleXMLSearchClass = loadClass("neo.xredsys.content.article.OracleArticleXMLSearch");
            }
            synchronized (oracleArticleXMLSearchClass) {
                if (null == instance) {
                    instance = new PostgresArticleXMLSearch();
                }
            }
        }
        return instance;
    }


    public Vector execute(Transaction t,
            ArticleSearchMeta asm,
            int contentType)
    throws SQLException, IllegalArgumentException {

        //The vector to return containing the articleIDs found
        Vector asr = new Vector();
        if (asm == null) {
            return asr;
        }
        //Trim away any blankspace
        asm.setMatch(asm.getMatch().trim());
        String search = null;


        //Check if string is empty, if so return without searching(makes no sense to search for empty field)
        if (StringUtil.isEmpty(asm.getMatch())) {
            return asr;
        }

        //If the match string is one asterix
        //we'll build a select statement that will return all
        if (asm.getMatch().equals("*")) {
            search = simpleSearch(asm);
            if (search == null) {
                return asr;
            }
        }
        else {
            search = intermediaSearch(asm);
            if (search == null) {
                return asr;
            }
        }

        Connection conn = null;
        Statement stmt = null;


        try {
            //Conduct the search query
            conn = t.getConnection();
            stmt = conn.createStatement();
            if (isLoggingDebug())
               logDebug("SEARCH: " + search);

            ResultSet rs = stmt.executeQuery(search);
            int res = 0;

            while (rs.next()) {
              int articleID = rs.getInt(1);
              int score = rs.getInt(2);
              asr.addElement(new ArticleMatch(articleID, score));
            }
            rs.close();

            } catch (SQLException e) {
                logError("Search failed" + e.getMessage());
                throw e;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

            return asr;
    }

    /**
    * Used for generating search only
    * i.e. build a select statement that will return all articles
    */
    private String simpleSearch(ArticleSearchMeta asm) throws SQLException {
      //Construct the SQL-string for the query
      StringBuffer searchSql = new StringBuffer(500);
      searchSql.append("SELECT DISTINCT XMLArticle.articleID,100 AS score ");
      searchSql.append(generateOrderSelectSql(asm));
      searchSql.append( " FROM");
      searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");

      searchSql.append(" WHERE XMLArticle.articleID=ArticleMetaContent.articleID");

       //Add state, type and section constraints if present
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


      //Add order by if requested
      searchSql.append(" ");
      searchSql.append(generateSortSql(asm));

      //Add max rows if requested
      searchSql = addMaxRowsSql(searchSql,asm);

      return searchSql.toString();
    }

    private String intermediaSearch(ArticleSearchMeta asm) throws SQLException {

      rebuildMatchString(asm.getMatch());

      //Construct the SQL-string for the query
      StringBuffer searchSql = new StringBuffer(500);

      searchSql.append("SELECT DISTINCT ");
      searchSql.append(generateFirstRowsHint(asm));
      searchSql.append("XMLArticle.articleID,tmp.score ");
      searchSql.append(generateOrderSelectSql(asm));
      searchSql.append( " FROM");
      searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
      searchSql.append(",(select XMLArticle.articleID, (");
      
      StringTokenizer tokenizer = new StringTokenizer(asm.getMatch());
      
      int tokenCount = 0;
      
      //Score is the number of tokens found in the content
      while (tokenizer.hasMoreTokens()) {
          ++tokenCount;
          searchSql.append("(case when content ilike ");
          searchSql.append("'%" + tokenizer.nextToken().replace("'", "''") + "%'");
          searchSql.append(" then 1 else 0 end)");
          if (tokenizer.hasMoreTokens()) {
              searchSql.append("+");
          }
      }
           
      //Only articles containing all tokens
      searchSql.append(") as score from XMLArticle) tmp ");
      searchSql.append(" WHERE score > ");
      searchSql.append(tokenCount - 1);
      searchSql.append(" AND XMLArticle.articleID=tmp.articleID"); 
      searchSql.append(" AND XMLArticle.articleID=ArticleMetaContent.articleID");
 
      //Add state, type and section constraints if present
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

      //Add order by if requested
      searchSql.append(" ");
      searchSql.append(generateSortSql(asm));

      //Add max rows if requested
      searchSql = addMaxRowsSql(searchSql,asm);

      return searchSql.toString();
    }


    private int getMaxSearchRows(ArticleSearchMeta asm) throws SQLException {
        int maxRowsInt = -1;
        //A max of zero means no row limit (-1)
        if (maxRowsInt == -1) {
          if (asm.getMaxSearchRows() == 0) {
                maxRowsInt = -1;
          } else {
                maxRowsInt = asm.getMaxSearchRows();
            }
        }
        return maxRowsInt;
    }

    private StringBuffer generateFirstRowsHint(ArticleSearchMeta asm) throws SQLException {
        StringBuffer firstRowsHint = new StringBuffer();
        if (getMaxSearchRows(asm) < 100 && getMaxSearchRows(asm) > -1){
                firstRowsHint.append(" /*+ FIRST_ROWS */ ");
        }
        return firstRowsHint;
    }



    /**Called to modify the match string to the search syntax needed:
       pre-processes it and translates it with SearchQueryTranslator
    */
    private String rebuildMatchString(String match) {
        match = preProcessMatch(match);
        match = SearchQueryTranslator.translate(match);
        return match;
    }

    /**
     * Pre-process the string
     * Collapses whitespace and removes whitespace following '+' and '-'
     */
    private String preProcessMatch(String match) {
      //change multiple whitespaces to one space
      match = perl5Util.substitute("s/\\s{2,}/ /g", match);
      //substitute +space with single '+'
      match = perl5Util.substitute("s/\\+\\s+/+/g", match);
      //substitute -space with single '-'
      match = perl5Util.substitute("s/\\-\\s+/-/g", match);

      String matchNew = StringUtil.replaceString(match, "\n", " ");
      return matchNew;
    }

    /**
     * Rebuild the fields, these don't exist in the table as such
     * so we have to use the component fields that builds them
     */
    private String[] rebuildFieldString(String[] fields) {

        String[] searchInArr = fields;
        Vector searchIn = new Vector();
        Vector searchInNew = new Vector();

        if (searchInArr != null && searchInArr.length > 0) {
            for (int i = 0; i < searchInArr.length; i++) {
                searchIn.addElement(searchInArr[i]);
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
        }


        String[] newFields = new String[searchInNew.size()];
        searchInNew.copyInto(newFields);
        return newFields;
    }


    /**This will create the priority sql content if present and return it
    */
    private String generatePrioritySql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();

        if (asm.getPriority() > 0){
            whereClause.append("AND ArticleMetaContent.priority = " + asm.getPriority());
        }
        return whereClause.toString();
    }

    /**This will create the isLive sql content if present and return it
    */
    private String generateIsLiveSql(ArticleSearchMeta asm) {

        StringBuffer whereClause = new StringBuffer();
        if (asm.getLive()){
            Timestamp today = new Timestamp(new Date().getTime());
            whereClause.append("AND (ArticleMetaContent.activateDate is null OR ");
            whereClause.append("ArticleMetaContent.activateDate <= "+ "timestamp '" +  today + "' ) ");
            whereClause.append("AND (ArticleMetaContent.expireDate is null ");
            whereClause.append("OR ArticleMetaContent.expireDate >= " + "timestamp '" +  today + "' ) ");
        }
        return whereClause.toString();
    }



    /**This will create the type sql content if present and return it
    */
    private String generateTypeSql(ArticleSearchMeta asm) throws SQLException {
      StringBuffer articleTypes = null;
        if(asm.getArticleTypes() != null && asm.getArticleTypes().length>0){

            articleTypes = new StringBuffer(" AND ArticleMetaContent.codeID in (");
            for (int i=0; i < asm.getArticleTypes().length; i++){
                if (i>0) {articleTypes.append(", ");}
                articleTypes.append(articleManager.getArticleType(asm.getArticleTypes()[i]));
            }
            articleTypes.append(") ");
        }
        if (articleTypes == null) return " ";
        return articleTypes.toString();
    }


    /**This will create the state sql content if present and return it
    */
    private String generateStateSql(ArticleSearchMeta asm) throws SQLException {

      StringBuffer articleStates = null;
        if(asm.getArticleStates() != null && asm.getArticleStates().length>0){

            articleStates = new StringBuffer(" AND ArticleMetaContent.Art_codeID in (");
            for (int i=0; i < asm.getArticleStates().length; i++){
                if (i>0) { articleStates.append(", "); }
                articleStates.append(articleManager.getStateType(asm.getArticleStates()[i]));
            }
            articleStates.append(") ");
        }

        if (articleStates == null) return " ";

        return articleStates.toString();
    }


    /**This will create the date sql content if present and return it
    */
    private String generateDateSql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();

        if(asm.getSearchFromDate()){
            whereClause.append(" AND ArticleMetaContent.publishDate >= " + "timestamp '" +  asm.getFromDate() + "' ");
        }
        if(asm.getSearchToDate()){
            whereClause.append(" AND ArticleMetaContent.publishDate <= " + "timestamp '" +  asm.getToDate() + "' ");
        }
        return whereClause.toString();
    }




    /**This will create the order sql content if present and return it
    */
    private String generateSortSql(ArticleSearchMeta asm) {
        StringBuffer whereClause = new StringBuffer();

        if (!StringUtil.isEmpty(asm.getOrderBy()) ){
         whereClause.append(" ORDER BY ");

         //The sort field is "score", whatever the searchstring
         if (asm.getOrderBy().equals("score(1)")) {
            asm.setOrderBy("score");
         }
         whereClause.append(asm.getOrderBy());

         //Sort in default order ASC unless descending is requested
         if(asm.getDescendingSort()){
           whereClause.append(" DESC");
         }
        }

        return whereClause.toString();
    }

    /**
    * This will wrap the sql in a max rows statement
    * if a max row count is set
    */
    private StringBuffer addMaxRowsSql(StringBuffer searchSqlOld,ArticleSearchMeta asm) throws SQLException{
        StringBuffer searchSqlNew = new StringBuffer();
        //Check max rows
        if (getMaxSearchRows(asm) != -1) {
            searchSqlNew.append("SELECT * FROM (");
            searchSqlNew.append(searchSqlOld.toString());
            searchSqlNew.append(") maxrows ");

            //Limit the result to max number of hits
            searchSqlNew.append( "LIMIT ");
            searchSqlNew.append(getMaxSearchRows(asm));
        } else {
            searchSqlNew = searchSqlOld;
        }
        return searchSqlNew;
    }

    /**
     * This method will return the part of the select statement
     * that will take care of the order by.
     * If fields like 'score', 'score(1)' is specified then
     * then these field will be ignored(because they are not columns in the table)
     * Else it will return the same as the input field
     */
    private String generateOrderSelectSql(ArticleSearchMeta asm) {
      String orderSelectString;

      if (!StringUtil.isEmpty(asm.getOrderBy())
          && !asm.getOrderBy().equals("score")
          && !asm.getOrderBy().equals("score(1)")
          ){
        orderSelectString = " , " + asm.getOrderBy();
      }
      else {
        orderSelectString = "";
      }
      return orderSelectString;
    }


    /**
    * Prints the search sql generated
    * for the match given as first argument
    */
    public static void main( String[] args ) throws SQLException {
      // Beside a running server its registry port is taken: this JVM exports its remote services on a free port
      System.setProperty("com.drasatia.rmi.port", System.getProperty("com.drasatia.rmi.port", "0"));
      ArticleSearchMeta asm = new ArticleSearchMeta();
      asm.setMatch(args[0]);
      System.out.println("Searching using: " + PostgresArticleXMLSearch.getInstance().intermediaSearch(asm));
      // the services the search started keep threads running
      System.exit(0);
    }



    static Class oracleArticleXMLSearchClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
