package neo.xredsys.content.article;

import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class OracleArticleXMLSearch extends IOGenericService
{
	private PublicationManager publicationManager;
	
	{
		publicationManager = PublicationManager.getPublicationManager();
	}

	private ArticleManager articleManager;
	
	{
		articleManager = ArticleManager.getArticleManager();
	}

	private static volatile OracleArticleXMLSearch instance = null;

	static final String blank = " ";

	public String getRevision() {
		return blank;
	}
	
	private OracleArticleXMLSearch() {}

	public static OracleArticleXMLSearch getInstance() {
		if( instance == null ) {

               Class c;

				if (articleSearchClass == null) {
				    c = classForName("neo.xredsys.content.article.OracleArticleXMLSearch");
				    articleSearchClass = c;
				}
				else
				    c = articleSearchClass;

				synchronized( c) {
				    if (instance == null) {
				        instance = new OracleArticleXMLSearch();
				    }
				}			
		}
		return instance;
	}
	
	public Vector execute( Transaction t, ArticleSearchMeta asm, int contentType )
	throws
		SQLException,
		IllegalArgumentException
 	{
		
			
		Vector asr = new Vector();
		if( asm == null ){
			return asr;
		}
		asm.setMatch(asm.getMatch().trim());
		
		//Check if text search or not - if there is a string the Oracle has to approve it!
		String search = null; 
		String matchParam = null;
		if( StringUtil.isEmpty( asm.getMatch() ) ){
			return asr;
		}else{
			if( asm.getMatch().equals("*") ){
				
				search = simpleSearch( asm );
				if( search == null ){
					return asr;
				}	
			}else{
				

				search = intermediaSearch( asm );
				if( search == null ){
					return asr; 
				}
				matchParam = "(" + rebuildMatchString( asm.getMatch() ) + ")";
			}	
		}
		if( isLoggingDebug() ){
			logDebug( "Search sql: " + search );
		}
		Connection conn = null;
		Statement stmt = null;
		try{
			conn = t.getConnection();
			
			
			ResultSet rs = null;
			if( matchParam != null ){
				PreparedStatement pstmt = conn.prepareStatement(search);
				stmt = pstmt;
				pstmt.setString(1, matchParam);
				rs = pstmt.executeQuery();
			}else{
				stmt = conn.createStatement();
				rs = stmt.executeQuery(search);
			}
											
			
			int res = 0;
			while( rs.next() ){
				int articleID = rs.getInt(1);
				int score = rs.getInt(2);
				asr.addElement( new ArticleMatch( articleID, score ));
				res++;
			}
			if( isLoggingDebug() ){
				logDebug( "Search returned " + res + " articles." );	
			}	
			rs.close();
		}catch( Exception e ){
			logError( "Search failed" + e.getMessage() );
			if( e instanceof SQLException && (e.getMessage().indexOf("DRG-51030") != -1 || e.getMessage().indexOf("DRG-10837") != -1) ){
				throw (SQLException)e;
			}
			return asr;
		}finally{
			if( stmt != null ){
				stmt.close();
			}
		}
		return asr;
	}	
	private String simpleSearch( ArticleSearchMeta asm )
	throws SQLException {
		
		StringBuffer searchSql = new StringBuffer(500);

		searchSql.append("SELECT DISTINCT XMLArticle.articleID,100 score ");
		searchSql.append( generateOrderSelectSql( asm ));
		searchSql.append(" FROM");
		searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
		
		//where conditions start here
		searchSql.append(" WHERE XMLArticle.articleID=ArticleMetaContent.articleID");
		searchSql.append(" ");
		searchSql.append( generateStateSql( asm ) );
		searchSql.append(" ");
		searchSql.append( generateTypeSql( asm ) );
		searchSql.append(" ");
		searchSql.append( generateIsLiveSql( asm ));
		searchSql.append(" ");
		searchSql.append( generatePrioritySql( asm ));
		searchSql.append(" ");
		searchSql.append( generateDateSql( asm ));
		searchSql.append(" AND ArticleMetaContent.articleID = ArticleSection.articleID");
		searchSql.append(" ");
		searchSql.append( ArticleSearchUtil.generateSectionSql( asm ));
		searchSql.append(" ");
		searchSql.append( generateSortSql( asm ));
		
		searchSql = addMaxRowsSql(searchSql, asm);
		
		return searchSql.toString();
	}
	
	private String intermediaSearch( ArticleSearchMeta asm )
	throws SQLException {
		
		StringBuffer searchSql = new StringBuffer(500);
		searchSql.append("SELECT ");
		searchSql.append( generateFirstRowsHint( asm ));
		searchSql.append("DISTINCT XMLArticle.articleID,score(1) ");
		searchSql.append( generateOrderSelectSql( asm ));
		searchSql.append(" FROM");
		searchSql.append(" XMLArticle,ArticleMetaContent,ArticleSection");
		
		//where conditions start here
		searchSql.append(" WHERE CONTAINS  (content,?,1)>0");
		searchSql.append(" AND XMLArticle.articleID=ArticleMetaContent.articleID");
		searchSql.append(" ");
		searchSql.append( generateStateSql( asm ) );
		searchSql.append(" ");
		searchSql.append( generateTypeSql( asm ) );
		searchSql.append(" ");
		searchSql.append( generateIsLiveSql( asm ));
		searchSql.append(" ");
		searchSql.append( generatePrioritySql( asm ));
		searchSql.append(" ");
		searchSql.append( generateDateSql( asm ));
		searchSql.append(" AND ArticleMetaContent.articleID = ArticleSection.articleID");
		searchSql.append(" ");
		searchSql.append( ArticleSearchUtil.generateSectionSql( asm ));
		searchSql.append(" ");
		searchSql.append( generateSortSql( asm ));
		
		searchSql = addMaxRowsSql(searchSql, asm);

		return searchSql.toString();
	}
	
	private int getMaxSearchRows( ArticleSearchMeta asm )
	throws 	SQLException
	{
		
		int maxRowsInt = -1;
		
		/* get maxSearchRows from publication first, if it's there - we will use it */
		Publication publication = publicationManager.getPublication( asm.getPublicationID() );
		String maxRows = publication.getFeature( "article.archive.maxSearchRows" );
		if( !StringUtil.isEmpty( maxRows )){
			maxRowsInt = new Integer(maxRows).intValue();
		}
		
		/* otherwise fall back to the max search rows set on the search meta (0 means no limit) */
		if( maxRowsInt == -1 ){
			if( asm.getMaxSearchRows() == 0 ){
				maxRowsInt = -1;
			}else{
				maxRowsInt = asm.getMaxSearchRows();
			}
		}
		
		return maxRowsInt;
	}
	
	private StringBuffer generateFirstRowsHint( ArticleSearchMeta asm )
	throws 	SQLException
	{
		StringBuffer firstRowsHint = new StringBuffer();
		
		if( getMaxSearchRows( asm ) < 100 && getMaxSearchRows( asm ) > -1 ){
			firstRowsHint.append(" /*+ FIRST_ROWS */ ");			
		}
		
		return firstRowsHint;
	}

	
	private  String rebuildMatchString( String match )
	{

		match = SearchQueryTranslator.translate(match);

	
		return match;
	}
	
	private String[] rebuildFieldString( String[] fields )
	{
		String[] searchInArr = fields;
		Vector searchIn = new Vector();
		Vector searchInNew = new Vector();
		
		if( searchInArr != null && searchInArr.length > 0 ){
			/* Move array to vector */
			for( int i = 0; i < searchInArr.length; i++ ){
				searchIn.addElement( searchInArr[i] );
			}
			/* if you want to search in Title - you'll get Title, Sectiontitle, frontpageTitle */
			if( searchIn.contains("Content.defaultTitle") || searchIn.contains("title") ){
				searchInNew.addElement("TITLE");
				searchInNew.addElement("SECTIONTITLE");
				searchInNew.addElement("FRONTPAGETITLE");
			}
			/* if you want to search in  subTitle - you'll get  SubTitle, SectionSubtitle, frontpageSubTitle*/
			if( searchIn.contains("Content.defaultSubtitle") || searchIn.contains("subTitle") ){
				searchInNew.addElement("SUBTITLE");
				searchInNew.addElement("SECTIONSUBTITLE");
				searchInNew.addElement("FRONTPAGESUBTITLE");
			}
			/* if you want to search in Ingress - you'll get Ingress, SectionIngress, frontpageIngress */
			if( searchIn.contains("Content.defaultIngress") || searchIn.contains("ingress") ){
				searchInNew.addElement("INGRESS");
				searchInNew.addElement("SECTIONINGRESS");
				searchInNew.addElement("FRONTPAGEINGRESS");
			}
			/* if you want to search in  textBody - you'll get TextBody */
			if( searchIn.contains("Content.textBody") || searchIn.contains("textBody") ){
				searchInNew.addElement("TEXTBODY");
			}
			/* if you want to search in  Link - you'll get ArticleLinkText */
			if( searchIn.contains("ArticleAttributes.articleLinkText") || searchIn.contains("articleLinkText") ){
				searchInNew.addElement("ARTICLELINKTEXT");
			}
			/* if you want to search in Slug - you'll get slug*/
			if( searchIn.contains("ArticleAttributes.slugName") || searchIn.contains("slugName") ){
				searchInNew.addElement("SLUGNAME");
			}
		}
		String[] newFields = new String[searchInNew.size()];
		searchInNew.copyInto( newFields );
		
		return newFields;
	}
	
	/**
	 * Generates the priority part of the sql WHERE clause 
	 */
	private String generatePrioritySql( ArticleSearchMeta asm ) {
		
		StringBuffer whereClause = new StringBuffer();
		
		if( asm.getPriority() > 0 || asm.getPriority() == -100 ){
			whereClause.append( "AND ArticleMetaContent.priority = " + asm.getPriority() );
		}
		
		return whereClause.toString();
	}
	
	/**
	 * Generates the part in the WHERE clause that limits the articles to check if they 
	 * are activated in the future etc.
	 * 
	 */
	private String generateIsLiveSql( ArticleSearchMeta asm ) {
		
		StringBuffer whereClause = new StringBuffer();

		/* if it is searching live articles only then add these clauses */
		if( asm.getLive() == true ){
			Timestamp today = new Timestamp( (new Date()).getTime() );
			whereClause.append("AND (ArticleMetaContent.activateDate is null OR ");
			whereClause.append( "ArticleMetaContent.activateDate <= " 
							+ "{ts '" + today + "'} ) ");
			whereClause.append("AND (ArticleMetaContent.expireDate is null "); 
			whereClause.append("OR ArticleMetaContent.expireDate >= " 
								+ "{ts '" + today + "'} ) ");
		}
		return whereClause.toString();
	}
	
	/**
     * Generates the part of the sql where clause that limits the result to the diffenret article types
     */
	private String generateTypeSql( ArticleSearchMeta asm ) 
	throws 	SQLException
	{
		StringBuffer articleTypes = null;
		if( asm.getArticleTypes() != null && asm.getArticleTypes().length > 0 ){
			/*from article Manager get the article type */
			articleTypes = new StringBuffer(" AND ArticleMetaContent.codeID in (");
			for( int i = 0; i < asm.getArticleTypes().length; i++ ){
				if( i > 0 ){
					articleTypes.append(", ");
				}
				articleTypes.append( articleManager.getArticleType( asm.getArticleTypes()[i] ));
			}
			articleTypes.append(") ");
		}
		
		/* if article types not specified we want to return a space. */
		if( articleTypes == null ){
			return blank;
		}else{
			return articleTypes.toString();
		}
	}
	
	/**
	 * Generates the part of the sql where clause that limits the results to the different article states
	 */
	private String generateStateSql( ArticleSearchMeta asm )
	throws 	SQLException
	{
		StringBuffer articleStates = null;
		

		
		if( asm.getArticleStates() != null && asm.getArticleStates().length > 0 ){
			/*from article Manager get the state type */
			articleStates = new StringBuffer(" AND ArticleMetaContent.Art_codeID in (");
			for( int i = 0; i < asm.getArticleStates().length; i++ ){
				if( i > 0 ){
					articleStates.append(", ");
				}
				articleStates.append( articleManager.getStateType( asm.getArticleStates()[i] ));
			}
			articleStates.append(") ");
		}
		
		/* if article states not specified we want to return a space. */
		if( articleStates == null ){
			return blank;
		}else{
			return articleStates.toString();
		}
	}
	
    /**
     * Generates the date parts of the sql where clause 
     */
	private String generateDateSql( ArticleSearchMeta asm ) {
		StringBuffer whereClause = new StringBuffer();
		
		if( asm.getSearchFromDate() == true ){
			whereClause.append( " AND ArticleMetaContent.publishDate >= " 
									+ "{ts '" + asm.getFromDate() + "'}" );
		}
		if( asm.getSearchToDate() == true ){
			whereClause.append( " AND ArticleMetaContent.publishDate <= " 
									+ "{ts '" + asm.getToDate() + "'}" );
		}
		return whereClause.toString();
	}
	
	/**
	 * Generates the sort part of the sql where clause 
	 */
	private String generateSortSql( ArticleSearchMeta asm ) {
		
		StringBuffer whereClause = new StringBuffer();
		
		if( !StringUtil.isEmpty( asm.getOrderBy() )){
			whereClause.append(" ORDER BY ");
			if( asm.getMatch().equals("*") && asm.getOrderBy().equals("score(1)") ){
				asm.setOrderBy("score");
			}else if( !asm.getMatch().equals("*") && asm.getOrderBy().equals("score") ){
				asm.setOrderBy("score(1)");
			}
			whereClause.append( asm.getOrderBy() );
			if( asm.getDescendingSort() == true ){
				whereClause.append(" DESC");
			}
		}
		
		return whereClause.toString();
	}

	/**
	 * Adds max rows limit to the sql where clause 
	 */
	private StringBuffer addMaxRowsSql( StringBuffer searchSqlOld, ArticleSearchMeta asm ) 
	throws 	SQLException
	{
		StringBuffer searchSqlNew = new StringBuffer();
		
		if( getMaxSearchRows( asm ) != -1 ){
			searchSqlNew.append(  "SELECT * FROM (" );
			searchSqlNew.append( searchSqlOld.toString() );
			searchSqlNew.append(  ") " );
			searchSqlNew.append(  "WHERE ROWNUM <=" + getMaxSearchRows( asm ));
		}else{
			searchSqlNew = searchSqlOld;
		}
		return searchSqlNew;
	}
	
	/**
	 * Generates the sql to show the order colum in selected
	 */
	private String generateOrderSelectSql( ArticleSearchMeta asm ){
		if( StringUtil.isEmpty( asm.getOrderBy() ) || 
						asm.getOrderBy().equals("score") ||
						asm.getOrderBy().equals("score(1)") ){
			return "";
		}else{
			return " , " + asm.getOrderBy();
		}
	}

	static Class articleSearchClass;

	static Class classForName(String s) {
	    try
	    {
	        return Class.forName(s);
	    }
	    catch(ClassNotFoundException classnotfoundexception)
	    {
	        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    }
	}
}
