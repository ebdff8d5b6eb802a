package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class MySQLFullTextBuilder implements QueryBuilder {
  
  private QueryTranslator mQueryTranslator = null;
  private String mHint = null;
  
  public MySQLFullTextBuilder() { }
  
  public MySQLFullTextBuilder(QueryTranslator queryTranslator) {
    mQueryTranslator = queryTranslator;
  }
  
  public void setQueryTranslator(QueryTranslator queryTranslator) {
    mQueryTranslator = queryTranslator;    
  }
  
  public QueryTranslator getQueryTranslator() {
    return mQueryTranslator; 
  }
  
    public void setHint(String pHint) {
        mHint = pHint;
    }
    
    public String getHint() {
        return mHint;
    }
  
  /**
   * Return the match string to use for matching in this search.  Default
   * just uses given match string.
   *
   * @param match the search string provided by user
   * @return a search string that can be used straight in the select
   */
  private String rebuildMatchString(String match) {

    if (mQueryTranslator != null) {
      match = mQueryTranslator.translate(match);
    }                
    return match;
  }
  
  
  public void buildQuery(Expression searchParam, List query, 
                         List queryParam, List tables, QueryChain chain) {
    
    String match = searchParam.getSearchString(); 
    
    if (match != null && !"".equals(match) && !"*".equals(match.trim()) && ("MySQL".equals(System.getProperty("databaseProductName")))) {
      
      StringBuffer sql = new StringBuffer();
      match = rebuildMatchString(match);
      // Rewrites "+author:" so that "+author:smith" becomes "+author +smith", two required terms
      // in boolean mode.
      match = StringUtil.replaceString(match,"+author:","+author +");
      // escape backslashes and quotes for the SQL string literal
      match = StringUtil.replaceString(match, "\\", "\\\\");
      match = StringUtil.replaceString(match, "'", "''");
                
      sql.append("MATCH(content) AGAINST('");
      sql.append(match);
      sql.append("' in boolean mode)");
        
      // The same MATCH expression serves as the score column and as the WHERE condition. In
      // boolean mode it yields a relevance value that is nonzero for matching rows.
      TableInfo info = new TableInfo("XMLArticle",
              "articleID",
              sql.toString()+" score", null, null, mHint);
      tables.add(info);
      query.add(sql.toString());
    }
    chain.buildQuery(searchParam,query,queryParam,tables);
  }
}
