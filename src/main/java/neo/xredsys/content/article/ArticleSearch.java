/*
 * Searches articles for one ArticleSearchMeta inside a transaction and collects ArticleMatch
 * entries (article id plus score) in asr. execute either looks up a single article by match id or
 * hands the whole search to a per-database search class chosen by a system property. executeSyb
 * and executeMsSql instead build one multi-statement SQL batch themselves and run it as a single
 * prepared statement. While that SQL is built, the builder methods set shared fields: useMatch,
 * publication, includesAllSection and the bind values in inParameterList. Because of this,
 * fragments must be built in the same order they appear in the batch. Nothing in the class clears
 * inParameterList or includesAllSection, so both accumulate across calls on one instance.
 */
package neo.xredsys.content.article;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;

import org.apache.log4j.Category;

public class ArticleSearch implements TransactionOperation {
	/**
	 * Manager singletons are fetched once per instance and used for lookups of articles, sections,
	 * publications and code ids.
	 */
	ArticleManager articleManager 			= ArticleManager.getArticleManager();
	SectionManager sectionManager 			= SectionManager.getSectionManager();
	PublicationManager publicationManager 	= PublicationManager.getPublicationManager();
	/**
	 * Result list of ArticleMatch objects; execute may replace it outright with the vector
	 * returned by a delegate search.
	 */
	Vector asr 								= new Vector();
	ArticleSearchMeta asm;
	/**
	 * Bind values for the '?' placeholders, in the order they occur in the generated SQL; element
	 * i is bound to parameter i + 1.
	 */
	Vector inParameterList 				= new Vector();
	/**
	 * False only when the trimmed match string is exactly "*". In that case no text-index
	 * condition is generated and hits get a constant score.
	 */
	boolean useMatch					= true;
	/**
	 * Looked up at the start of executeSyb and executeMsSql. buildGeneralWhereClause reads it for
	 * the all-section check, and the executors read it for the row cap.
	 */
	Publication publication;
	/**
	 * Set to true by buildGeneralWhereClause when a requested section is the publication's all
	 * section. executeMsSql reads it afterwards to decide whether Section joins the FROM list.
	 */
	boolean includesAllSection = false;
	
	static Class articleSearchClass;
	/**
	 * The ternary fills articleSearchClass on first use, so the logger is named after the fully
	 * qualified class name.
	 */
	private static final Category LOGGER = Category.getInstance((articleSearchClass == null ? (articleSearchClass = loadClass("neo.xredsys.content.article.ArticleSearch")) : articleSearchClass).getName());


	/**
	 * Only stores the search description; no lookup or SQL happens until an execute method runs.
	 */
	public ArticleSearch(ArticleSearchMeta asm) {
		this.asm = asm;
	}

	/**
	 * A positive match id is a direct lookup that yields at most one hit with score 100. A match
	 * id of zero runs a full search through the delegate for the configured database. A negative
	 * id does nothing and leaves asr as it was. The elapsed time is logged only when debug logging
	 * is on.
	 */
	public void execute(Transaction t) throws SQLException {
		long start = 0;
		long end = 0;
        if (LOGGER.isDebugEnabled())
        	start = System.currentTimeMillis();
        
        String databaseProductName = System.getProperty("databaseProductName");
		// A missing property becomes the empty string, which matches no product name and reaches
		// the IllegalArgumentException branch.
		if(databaseProductName == null) databaseProductName = "";
		
		if(asm.getMatchId() > 0){
			Article a = articleManager.getArticle(t, asm.getMatchId(), 0);
			if(a != null){
				asr.addElement(new ArticleMatch(a.getArticleID(), 100));
			}
		}else if(asm.getMatchId() == 0){
			// The sort key must be empty, the literal "score(1)" or a dotted identifier. For
			// example, "ArticleMetaContent.publishDate" passes, while "publishDate DESC" fails
			// because of the space. The check runs before any delegate sees the value.
			if(!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score(1)") && !isColumnName(asm.getOrderBy()))
				throw new SQLException("Illegal sort column");
			if (databaseProductName.compareTo("Oracle") == 0) {
                // asr is replaced by the delegate's vector rather than appended to; each delegate
                // receives the content type id registered for "xml".
                asr = OracleArticleXMLSearch.getInstance().execute(t, asm, articleManager.getContentType("xml"));
			} else if (databaseProductName.compareTo("MsSQL") == 0) {
                asr = SQLServerArticleXMLSearch.getInstance().execute(t, asm, articleManager.getContentType("xml"));
			} else if(databaseProductName.compareTo("Sybase") == 0) {
                asr = SybaseArticleSearch.getInstance().execute(t, asm, articleManager.getContentType("xml"));
            } else if(databaseProductName.compareTo("Postgres") == 0) {
                asr = PostgresArticleXMLSearch.getInstance().execute(t, asm, articleManager.getContentType("xml"));
            } else { 
			    throw new IllegalArgumentException("Property databaseProductName is not set correctly.");
			}
		}
        if (LOGGER.isDebugEnabled()){
            end = System.currentTimeMillis();
            LOGGER.debug("Search used " + (end - start) + " milliseconds.");
        }
	}

	
	/**
	 * Builds one batch: an empty temporary table is created by SELECT INTO with a false condition.
	 * One INSERT into it is added per searched table. An aggregate SELECT then sums the scores per
	 * article, and a DROP removes the table. Returns early without touching asr when there is no
	 * match string, no section list or no field specification.
	 */
	public void executeSyb(Transaction t) throws SQLException {
			
		if(articleManager.isLoggingDebug()){
			System.out.println("Match:" + asm.getMatch());
			System.out.println("SearchOperator:" + asm.getSearchOperator());
			System.out.println("OrderBy:" + asm.getOrderBy());
			System.out.println("Truncated:" + asm.getTruncated());
			System.out.println("Live:" + asm.getLive());
			System.out.println("FromDate:" + asm.getFromDate());
			System.out.println("ToDate:" + asm.getToDate());
			System.out.println("Search fromDate?:" + asm.getSearchFromDate());
			System.out.println("Search fromDate?:" + asm.getSearchToDate());
			System.out.println("PublicationID:" + asm.getPublicationID());	
		}
		
		// Loaded before the SQL is built because buildGeneralWhereClause and the row cap both read
		// this field. A null publication only disables the row cap here.
		publication = publicationManager.getPublication(asm.getPublicationID());
		
		if(publication == null){
			articleManager.logWarning("Max searchrows not set. PublicationID " + asm.getPublicationID() + " not valid in ArticleSearch.");
		}
		
		if(asm == null || StringUtil.isEmpty(asm.getMatch())) {
			articleManager.logDebug("ArticleSearch:No search string, so returning");
			return;
		}
		if(asm.getSections() == null || asm.getSections().length < 1) {
			articleManager.logDebug("ArticleSearch:No info on which sections to search, so returning");
			return;
		}
			
		
		
		// The trimmed string is written back into asm, so every builder called later sees the
		// trimmed value.
		asm.setMatch(asm.getMatch().trim());
		// A bare "*" lists articles without text matching. The Content insert still runs with a
		// fixed score of 100, while the AltContentHead and ArticleAttributes inserts are skipped.
		if(asm.getMatch().equals("*")){
			useMatch= false;
		}else{
			useMatch = true;
		}
		// The result is read as Vectors of field names keyed by table name ("Content",
		// "AltContentHead", "ArticleAttributes").
		Hashtable searchIn = asm.convertToHash();
		
		if(searchIn != null){
			Vector vContent = (Vector)searchIn.get("Content");
			Vector vAltContentHead = (Vector)searchIn.get("AltContentHead");
			
			// These Vectors live in the hashtable, so adding the companion field names here widens
			// the field lists that the builders later receive. Asking for defaultIngress also
			// searches defaultingress2, and asking for ingress also searches ingress2 to ingress4.
			if (vContent != null && vContent.contains("defaultIngress")) {
				vContent.addElement("defaultingress2");			
			}			
			if (vAltContentHead != null && vAltContentHead.contains("ingress")) {
				vAltContentHead.addElement("ingress2");
				vAltContentHead.addElement("ingress3");
				vAltContentHead.addElement("ingress4");				
			}
		}
		if(searchIn != null && articleManager.isLoggingDebug()){
			System.out.println("HASHTABLE IS:" + searchIn.toString());			
		}
		
		if (searchIn == null){
			articleManager.logDebug("ArticleSearch:No info on which fields to search, so returning");
			return;
		}
			
		
		String sql = "";
		long millis = System.currentTimeMillis();
		
		// The temporary table name is made per call from the current millisecond clock.
		String tempTable = "#srch_" + millis;
		
		// "WHERE 1=2" only creates the empty temporary table with the right columns
		sql += "SELECT DISTINCT  Content.articleID, 100 as score ";
		if(!StringUtil.isEmpty(asm.getOrderBy()) && !isColumnName(asm.getOrderBy()))
			throw new SQLException("Illegal sort column");
										
		// When sorting by a real column, that column is copied into the temporary table so the
		// final SELECT can order by it. ArticleMetaContent joins the FROM list so the column
		// resolves.
		if((!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score"))){
			sql += "," + asm.getOrderBy() + " ";
		}
		sql += "INTO " + tempTable + " ";
		sql += "FROM Content ";
		if((!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score"))){
			sql += ", ArticleMetaContent ";
		}
        sql += "WHERE  1=2 ";
		
		// Counts the INSERT statements added; the final loop divides each summed score by it.
		// Example: an article scoring 80 in Content and 60 in AltContentHead, with two queries,
		// gives (80 + 60) / 2 = 70.
		int numberOfQueries = 0;
		
		
		if(searchIn.containsKey("Content")){
			// Each builder appends its bind values to inParameterList as it writes its
			// placeholders. Keeping these calls in batch order keeps values and '?' positions
			// aligned.
			String contentSQL = buildContentSQL(asm, (Vector)searchIn.get("Content"));
			sql += "INSERT " + tempTable + " ";
			sql += contentSQL;
			numberOfQueries++;
		}
		
		if(searchIn.containsKey("AltContentHead") && useMatch){
			String altContentHeadSQL = buildAltContentHeadSQL(asm, (Vector)searchIn.get("AltContentHead"));
			sql += "INSERT " + tempTable + " ";
			sql += altContentHeadSQL;
			numberOfQueries++;
		}
			
		if(searchIn.containsKey("ArticleAttributes") && useMatch){
			String articleAttributesSQL = buildArticleAttributesSQL(asm, (Vector)searchIn.get("ArticleAttributes"));
			sql += "INSERT " + tempTable + " ";
			sql += articleAttributesSQL;
			numberOfQueries++;
		}
		
		
		
		String orderBy = null;
		if(!StringUtil.isEmpty(asm.getOrderBy()))
			orderBy = asm.getOrderBy().substring(asm.getOrderBy().lastIndexOf('.') +1);
		
		sql += "SELECT DISTINCT articleID, sum(score) ";					
		if((!StringUtil.isEmpty(orderBy) && !asm.getOrderBy().equals("score"))){
			sql += "," + orderBy + " ";
		}
		
		sql += "FROM " + tempTable + " ";
		sql += "GROUP BY articleID ";
		
												
		// Sorting by "score" orders on the per-article sum; any other key orders on the copied
		// column.
		if(!StringUtil.isEmpty(orderBy)) {
			if(asm.getOrderBy().equals("score"))
				orderBy = "sum(score)";
			sql += "ORDER BY " + orderBy + " ";
			if(asm.getDescendingSort()){
				sql += "DESC ";
			}	
		}
		// The DROP runs in the same batch, so the temporary table exists only for this statement.
		sql += "DROP TABLE " + tempTable + " ";
		
		
		articleManager.logDebug("ArticleSearch-SQL:" + sql);
		
		if(!StringUtil.isEmpty(sql)){
			
			Connection conn = t.getConnection();
			
			java.sql.PreparedStatement stmt = null;
			
			Date start = null;
			Date prepare = null;
			Date set = null;
			Date execute = null;
			Date process = null;
			Date close = null;
			
			start = new Date();
			
			try{
				stmt = conn.prepareStatement(sql);
				
				prepare = new Date();
				
				// Binds every collected value positionally with setObject; the JDBC driver picks
				// the SQL type from the Java type, such as BigDecimal for the code id.
				for (int i = 0; i < inParameterList.size(); i++){
					if(articleManager.isLoggingDebug()) System.out.println("IN Parameter (" + ( i + 1 ) + "):" + inParameterList.elementAt(i));
					stmt.setObject(i + 1, inParameterList.elementAt(i));
				}

				set = new Date();
				
				// The publication feature caps result rows through SET ROWCOUNT on the connection.
				// The finally block resets it to 0 (no cap) even when the query throws, so the cap
				// does not carry over to later statements on the same transaction connection.
				String maxSearchRows = null;
				if (publication != null)
					maxSearchRows = publication.getFeature("article.archive.maxSearchRows");
						
				if (maxSearchRows != null) {
					String sqlRowCountOn = "SET ROWCOUNT " + maxSearchRows;
					Statement rowCountOn = conn.createStatement();
					rowCountOn.executeUpdate(sqlRowCountOn);
					rowCountOn.close();
				}
				
								
				ResultSet rs;
				try {
					rs = stmt.executeQuery();
				} finally {
					if (maxSearchRows != null) {
						String sqlRowCountOff = "SET ROWCOUNT 0";
						Statement rowCountOff = conn.createStatement();
						rowCountOff.executeUpdate(sqlRowCountOff);
						rowCountOff.close();
					}
				}
				
				execute = new Date();
												
				while (rs.next()) {
					int articleID = rs.getInt(1);
					// Integer division averages the summed score over the number of INSERTs, as
					// described for numberOfQueries above.
					int score	  = rs.getInt(2) / numberOfQueries;
					
					asr.addElement(new ArticleMatch(articleID, score));											
				}
				
				articleManager.logDebug("Search matched " + asr.size() +" records");
				rs.close();
				
				
				process = new Date();				
			}catch(SQLException e){
				articleManager.logError("Query failed:" + sql);
				throw e;
			}finally{
				// The statement is closed whether the query succeeded or threw. The timing lines
				// below print only in debug mode and only for the stages that were reached.
				if (stmt != null) stmt.close();
				if(articleManager.isLoggingDebug()){
					close = new Date();
					
					System.out.println("\n\n ---------- ArticleSearch ---------- \n\n");
					if(prepare != null)
						System.out.println("Prepare: ---------> " + Long.toString(prepare.getTime() - start.getTime()));
					if(set != null)					
						System.out.println("Set: -------------> " + Long.toString(set.getTime() - start.getTime()));
					if(execute != null)
						System.out.println("Execute: ---------> " + Long.toString(execute.getTime() - start.getTime()));
					if(process != null)
						System.out.println("Process: ---------> " + Long.toString(process.getTime() - start.getTime()));
					if(close != null)
						System.out.println("Close: -----------> " + Long.toString(close.getTime() - start.getTime()));						
				}
			}
		} else {
			articleManager.logWarning("ArticleSearch: No SQL generated");
		}
	}

	/**
	 * Selects article ids with their text-index score from p_Content, or the constant 100 when
	 * useMatch is false. The general conditions are appended at the end. ArticleSection joins the
	 * FROM list only when sections are given, and Section is always included.
	 */
	protected String buildContentSQL(ArticleSearchMeta asm, Vector searchIn) throws SQLException {

		StringBuffer selectClause = new StringBuffer("SELECT DISTINCT ");
		StringBuffer fromClause = new StringBuffer("FROM ");
		StringBuffer whereClause = new StringBuffer("WHERE ");  

		if(!useMatch){
			selectClause.append("Content.articleID, 100 ");	
		}else{
			selectClause.append("Content.articleID, p_Content.score ");
		}		
		if((!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score"))){
			selectClause.append(",").append(asm.getOrderBy()).append(" ");
		}
		
		if(useMatch){
			fromClause.append("p_Content, ");
		}
		fromClause.append("Content, ");
		if ((asm.getSections()!= null) && (asm.getSections().length > 0)){
			fromClause.append("ArticleSection, ");
		}
		fromClause.append("ArticleMetaContent, ");		
		fromClause.append("Section ");		
			
		if (useMatch){
			whereClause.append("p_Content.id = Content.contentID AND ");
			whereClause.append("p_Content.index_any = ? AND ");			
			String verityQuery = buildVerityQuery(asm, searchIn);			
			// The index query string is added before buildGeneralWhereClause adds its own
			// parameters, matching the order in which the placeholders appear.
			inParameterList.addElement(verityQuery);					
		}
		whereClause.append(buildGeneralWhereClause(asm));
									
		String sql = selectClause.toString() + fromClause.toString() + whereClause.toString();

		return sql;
	}

	/**
	 * Matches heading texts through the p_AltContentHead index joined on textID, then to their
	 * Content rows. An optional list of head types is translated to code ids through
	 * articleManager.getHeadType. The index query is bound first, then the general clause's
	 * values.
	 */
	protected String buildAltContentHeadSQL(ArticleSearchMeta asm, Vector searchIn) throws SQLException {

		String sql = "SELECT DISTINCT Content.articleID, p_AltContentHead.score ";
		if((!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score"))){
			sql += "," + asm.getOrderBy() + " ";
		}
		sql += "FROM p_AltContentHead,AltContentHead,Content,ArticleMetaContent ";

		if ((asm.getSections()!= null) && (asm.getSections().length > 0)){
			sql += ",ArticleSection,Section ";
		}		

		sql += "WHERE p_AltContentHead.index_any= ? ";
		sql += "AND p_AltContentHead.id=AltContentHead.textID ";
		sql += "AND Content.contentID=AltContentHead.contentID ";

		// Passing the field Vector makes buildVerityQuery append an <in>(...) list limiting the
		// match to those fields.
		String verityQuery = buildVerityQuery(asm, searchIn);
		
		inParameterList.addElement(verityQuery);

		if((asm.getHeadTypes() != null ) && (asm.getHeadTypes().length > 0)){

			StringBuffer stateList = new StringBuffer();
			boolean elmExists = false;

			for( int i=0; i < asm.getHeadTypes().length; i++ ) {

				// Empty head type names are skipped. If every name is empty, elmExists stays false
				// and no IN filter is added.
				if( !StringUtil.isEmpty( asm.getHeadTypes()[i] ) ) {
					elmExists = true;
					stateList.append(articleManager.getHeadType(asm.getHeadTypes()[i]));
					if( i < (asm.getHeadTypes().length - 1) )							
						stateList.append(",");
				}
			}
			if( elmExists ) {
				sql +=	"AND AltContentHead.codeID in ( ";
				sql += stateList;
				sql += ") ";
			}
		}

		sql += " AND " + buildGeneralWhereClause(asm);
		return sql;
	}


	/**
	 * Variant of the attribute search that scores through the p_ArticleAttributes index. It builds
	 * the index query without a field list and instead limits attribute keys with OR'ed "aKey = ?"
	 * terms. Bind order is the index query, then each key in Vector order, then the general
	 * clause's values.
	 */
	protected String verity_buildArticleAttributesSQL(ArticleSearchMeta asm, Vector searchIn) throws SQLException {

		String sql = "SELECT DISTINCT Content.articleID, p_ArticleAttributes.score ";
		if((!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score"))){
			sql += "," + asm.getOrderBy() + " ";
		}
		sql += "FROM ArticleAttributes, p_ArticleAttributes, Content, ArticleMetaContent ";

		if ((asm.getSections()!= null) && (asm.getSections().length > 0)){
			sql += ",ArticleSection ";
		}		

		sql += "WHERE p_ArticleAttributes.index_any= ? ";
		sql += "AND p_ArticleAttributes.id=ArticleAttributes.attributeID  ";
		sql += "AND Content.contentID=ArticleAttributes.contentID ";
		String verityQuery = buildVerityQuery(asm, null);
		inParameterList.addElement(verityQuery);
		
		if (searchIn != null) {
			sql += "AND ( ";
			for (int i = 0; i <searchIn.size(); i++) {
				if (i > 0)
					sql += "OR ";

				sql += "ArticleAttributes.aKey = ? ";
				inParameterList.addElement(searchIn.elementAt(i));

			}
			sql += ") ";
		}

		sql += " AND " + buildGeneralWhereClause(asm);
		return sql;
	}

	/**
	 * Matches attribute values with LIKE substring patterns and gives each hit a fixed score of
	 * 33. With "and", the words must all match; with "or" or "accrue", any word is enough.
	 * Example: match "red car" with "and" gives "value like ? AND value like ?", bound to "%red%"
	 * and "%car%". Any other operator matches the whole string as one pattern.
	 */
	protected String buildArticleAttributesSQL(ArticleSearchMeta asm, Vector searchIn) throws SQLException {

		String sql = "SELECT DISTINCT Content.articleID, 33 ";
		if((!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score"))){
			sql += "," + asm.getOrderBy() + " ";
		}
		sql += "FROM ArticleAttributes, Content, ArticleMetaContent ";

		if ((asm.getSections()!= null) && (asm.getSections().length > 0)){
			sql += ",ArticleSection ";
		}		

		sql += "WHERE Content.contentID=ArticleAttributes.contentID ";
		
		String query = "";
		String andor = "";
		String op = asm.getSearchOperator();
		if( "and".equals(op) ) {
			andor = "AND";
		} else if( "or".equals(op) ) {
			andor = "OR";
		} else if( "accrue".equals(op) ) {
			andor = "OR";
		}
		if( !StringUtil.isEmpty(andor) ) {
			// Words are split on single spaces. Empty pieces get no LIKE term; a separator is
			// written before every non-empty word except the one at index 0.
			String words[] = StringUtil.split(" ", asm.getMatch());
			for( int i=0; i < words.length; i++ ) {
				if( !StringUtil.isEmpty(words[i]) ) {
					if( i > 0 )
						query += (" " + andor + " ");
					query += " ArticleAttributes.value like ? ";
					inParameterList.addElement(("%" + words[i] + "%"));
				}
			}
		} else {
			query += " ArticleAttributes.value like ? ";
			inParameterList.addElement(("%" + asm.getMatch() + "%"));
		}
		if( !StringUtil.isEmpty(query) )
			sql += (" AND (" + query + ") ");
		
		// Restricts hits to the requested attribute keys, one bound value per key, OR'ed together
		// inside one parenthesised group.
		if (searchIn != null) {
			sql += "AND ( ";
			for (int i = 0; i <searchIn.size(); i++) {
				if (i > 0)
					sql += "OR ";

				sql += "ArticleAttributes.aKey = ? ";
				inParameterList.addElement(searchIn.elementAt(i));

			}
			sql += ") ";
		}

		sql += " AND " + buildGeneralWhereClause(asm);
		return sql;
	}

	/**
	 * Builds the conditions shared by every query: join to ArticleMetaContent, xml content type,
	 * optional date range, section inclusion or exclusion, article states, article types and the
	 * live window. A DatabaseException from a code lookup is rethrown as an SQLException with the
	 * same message. As a side effect it may set includesAllSection.
	 */
	protected String buildGeneralWhereClause(ArticleSearchMeta asm) throws SQLException {

		StringBuffer whereClause = new StringBuffer();

		try {

            whereClause.append("Content.articleID = ArticleMetaContent.articleID ");
	
			if ((asm.getSections()!= null) && (asm.getSections().length > 0))
				whereClause.append("AND ArticleMetaContent.articleID = ArticleSection.articleID ");
	
			whereClause.append("AND Content.codeID = ? ");
			// The xml content type id is the only value this clause binds; every other value here
			// is written into the SQL text.
			inParameterList.addElement(BigDecimal.valueOf(articleManager.getContentType("xml")));
																		
			// A date bound applies only when both the value and its search flag are set. The value
			// is written as a JDBC timestamp escape.
			if (asm.getFromDate() != null && asm.getSearchFromDate())
				whereClause.append("AND ArticleMetaContent.publishDate >= {ts \'").append(asm.getFromDate()).append("\'} ");
	
			if (asm.getToDate() != null && asm.getSearchToDate())
				whereClause.append("AND ArticleMetaContent.publishDate <=  {ts '").append(asm.getToDate()).append("'} " );
									
	
			
			if(publication == null)
				System.out.println("PUB NULL!!!!!!!!!!!");
			if ((asm.getSections()!= null) && (asm.getSections().length > 0)){
					StringBuffer sectionList = new StringBuffer();
			
					for( int i=0; i < asm.getSections().length; i++ ) {
						// If any requested section is the publication's all section, the explicit
						// ID list is replaced by a join on Section.referenceID. That covers every
						// section belonging to this publication, so Section must be in the
						// caller's FROM list.
						if (publication != null && publication.getAllSection().getSectionID() == asm.getSections()[i])
							includesAllSection = true;
						sectionList.append(asm.getSections()[i]);
						if( i < (asm.getSections().length - 1) )
							sectionList.append(",");
						}
			
					if (!includesAllSection){								
							whereClause.append("AND ArticleSection.sectionID in (");
							whereClause.append(sectionList);
							whereClause.append(") ");
						}
					else {
							whereClause.append("AND ArticleSection.sectionID=Section.sectionID ");
							whereClause.append("AND Section.referenceID=").append(publication.getPublicationID()).append(" ");
						}
				}
			
				// Exclusions apply only in the all-section case. Each excluded id is followed by a
				// comma and the all section's own id closes the list. Example: excluded {5, 7}
				// with all section 1 gives "not in (5,7,1)".
				if ((includesAllSection) && (asm.getExcludedSections()!= null) && (asm.getExcludedSections().length > 0)){
						StringBuffer sectionList = new StringBuffer();
						for( int i=0; i < asm.getExcludedSections().length; i++ ) {							
							sectionList.append(asm.getExcludedSections()[i]);																		
							sectionList.append(",");
																		
						}
					sectionList.append(publication.getAllSection().getSectionID());

					whereClause.append("AND ArticleSection.sectionID not in (");							
					whereClause.append(sectionList);
					whereClause.append(") ");
					
				}
							
			// State names are translated to code ids by getStateType and matched against
			// Art_codeID; empty names are skipped.
			if((asm.getArticleStates() != null ) && (asm.getArticleStates().length > 0)){
					StringBuffer stateList = new StringBuffer();
					boolean elmExists = false;
	
					for( int i=0; i < asm.getArticleStates().length; i++ ) {
	
						if( !StringUtil.isEmpty( asm.getArticleStates()[i] ) ) {
								elmExists = true;
								stateList.append(articleManager.getStateType(asm.getArticleStates()[i]));
								if( i < (asm.getArticleStates().length - 1) )
										stateList.append(",");
							}
					}
	
					if( elmExists ) {
							whereClause.append("AND ArticleMetaContent.Art_codeID in (");
							whereClause.append(stateList);
							whereClause.append(") ");
						}
			}
	
			// Article type names are translated by getArticleType and matched against
			// ArticleMetaContent.codeID.
			if((asm.getArticleTypes() != null ) && (asm.getArticleTypes().length > 0)){
					StringBuffer typeList = new StringBuffer();
					boolean elmExists = false;
	
					for( int i=0; i < asm.getArticleTypes().length; i++ ) {
	
						if( !StringUtil.isEmpty( asm.getArticleTypes()[i] ) ) {
								elmExists = true;
								typeList.append(articleManager.getArticleType(asm.getArticleTypes()[i]));
								if( i < (asm.getArticleTypes().length - 1) )
										typeList.append(",");
							}
					}
	
					if( elmExists ) {
							whereClause.append("AND ArticleMetaContent.codeID in (");
							whereClause.append(typeList);
							whereClause.append(") ");
						}
			}
	
			// Live articles are those already activated, or with no activation date, and not yet
			// expired, or with no expiry date. One timestamp is used for both checks, so they
			// refer to the same instant.
			if (asm.getLive() ){
					Timestamp today = new Timestamp((new java.util.Date()).getTime());
										
					whereClause.append("AND (ArticleMetaContent.activateDate is null OR ");
					whereClause.append("ArticleMetaContent.activateDate <= {ts \'").append(today).append("\'} ) ");
					whereClause.append("AND (ArticleMetaContent.expireDate is null ");
					whereClause.append("OR ArticleMetaContent.expireDate >= {ts \'").append(today).append("\'} ) ");											
				}
		}
		
			catch (DatabaseException dbe)
		{
				throw new SQLException(dbe.getMessage());
			}
		
		return whereClause.toString();
	}
	/**
	 * Flattens the descendant-section bit set into an ascending int array. The array has one entry
	 * per set bit, found by scanning all size() bit positions.
	 */
	private int[] getSubSectionIDs(int sectionId) throws SQLException {
			Vector IDs = new Vector();

			BitSet idBitset = getSubSectionIDsAsBitSet(sectionId);
			for(int i = 0; i < idBitset.size(); i++) {
					if(idBitset.get(i))
							IDs.addElement(new Integer(i));
				}
			int[] IDarray = new int[IDs.size()];
			int j = 0;
			Enumeration e = IDs.elements();
			while(e.hasMoreElements()) {
					IDarray[j] = ((Integer)e.nextElement()).intValue();
					j++;
				}
			return IDarray;
	}

	/**
	 * Recursively collects the ids of every section below sectionId, not including sectionId
	 * itself. A DatabaseException stops the walk at that point and returns whatever ids had been
	 * set so far, possibly none.
	 */
	private BitSet getSubSectionIDsAsBitSet(int sectionId) throws SQLException {

			BitSet IDs = new BitSet();
			try{
					Section tmpSection = sectionManager.getSection(sectionId);
					Section[] subSections = tmpSection.getSections();
					tmpSection = null;
					if(subSections != null) {
							for(int i=0;i<subSections.length;i++) {
									int id = subSections[i].getSectionID();
									IDs.set(id);
									IDs.or(getSubSectionIDsAsBitSet(id));
								}
						}
				}
			catch (DatabaseException dbe)
			{				
			}

			return IDs;
	}
	/**
	 * Turns the match string into an index query according to the operator. For "red car": simple
	 * with truncation gives "<many>red* car*". Accrue without truncation gives
	 * "<accrue>(red,car)". "and" with truncation gives "<many>red*<and>car*". Wildcard without
	 * truncation gives "<many><wildcard>'red' 'car'". An empty match returns null. An unknown
	 * operator is logged and leaves the query empty before any field list is appended.
	 */
	protected String buildVerityQuery(ArticleSearchMeta asm, Vector searchIn) {

		String query = "";
		String oper = asm.getSearchOperator();
		String match = asm.getMatch();
		boolean trunc = asm.getTruncated();

		if(StringUtil.isEmpty(match))
			return null;
		
		match.trim();
		
		if(StringUtil.isEmpty(oper) || oper.equals("simple")) {

			if( trunc )
				query = "<many>" + StringUtil.replaceString(match, " ", "* ") + "*";
			else
				query = "<many>" + match;

		} else if(oper.equals("accrue") || oper.equals("sentence") || oper.equals("phrase")){

				if( trunc )
					match = StringUtil.replaceString(match, " ", "*,") + "*";
				else
					match = StringUtil.replaceString(match, " ", ",");

				query = "<"+oper+">(" + match + ")";

		} else if(oper.equals("or") || oper.equals("and")){

				if( trunc )
					match = StringUtil.replaceString(match, " ", "*<"+oper+">") + "*";
				else
					match = StringUtil.replaceString(match, " ", "<"+oper+">");

				query = "<many>" + match;

		} else if(oper.equals("wildcard")){

				if( trunc )
					match = "'" + StringUtil.replaceString(match, " ", "*' '") + "*'";
				else
					match = "'" + StringUtil.replaceString(match, " ", "' '") + "'";

				query = "<many><wildcard>" + match;

		} else{
			articleManager.logError("ArticleSearch.java: Illegal search type " + oper );
		}

		// A non-empty field list is appended as "<in>(title,body)", joined by commas in Vector
		// order.
		if( searchIn != null && searchIn.size() > 0 ){

				StringBuffer inStat = new StringBuffer();
				Enumeration elems = searchIn.elements();
				while( elems.hasMoreElements() ) {
						inStat.append(elems.nextElement());
						if( elems.hasMoreElements() )
								inStat.append(",");
					}

				query += "<in>(" + inStat.toString() + ")";
		}

		return query;
	}

	/**
	 * Groups "table.field" strings by table. For example, {"Content.title", "Content.body",
	 * "AltContentHead.ingress"} gives Content to [title, body] and AltContentHead to [ingress]. An
	 * entry without exactly two dot-separated tokens is logged and left out. A null or empty array
	 * returns null, which the callers treat as "no fields to search".
	 */
	protected Hashtable convertToHash(String[] searchIn){

		if((searchIn == null ) || (searchIn.length < 1))
			return null;

		Hashtable hash = new Hashtable();

		for( int i=0; i < searchIn.length; i++ ) {
			StringTokenizer st = new StringTokenizer(searchIn[i], ".");
			if( st.countTokens() != 2 ){
				articleManager.logError("ArticleSearch.java: Element has wrong format. Should be key.value");
			}
			else{
				String key = (String) st.nextElement();
				String value = (String) st.nextElement();
				if( hash.containsKey( key )){
						Vector existingValues = (Vector) hash.get( key );
						existingValues.addElement( value );
				}
				else {
						Vector values = new Vector();
						values.addElement( value );
						hash.put( key, values );
				}
			}
		}
		
		return hash;
	}

	/**
	 * When text matching is on, a first temporary table receives a hit count per article for each
	 * searched table. A second table then holds each article's share of the total count, and the
	 * final SELECT joins it to the general conditions. With useMatch false, no temporary tables
	 * are used and every article passing the general conditions scores 100.
	 */
	public void executeMsSql(Transaction t) throws SQLException {
		
		String tempTable = "";
		String tempTable2 = "";
		
		int numberOfQueries = 0;
		
		if(articleManager.isLoggingDebug()){
			System.out.println("Match:" + asm.getMatch());
			System.out.println("SearchOperator:" + asm.getSearchOperator());
			System.out.println("OrderBy:" + asm.getOrderBy());
			System.out.println("Truncated:" + asm.getTruncated());
			System.out.println("Live:" + asm.getLive());
			System.out.println("FromDate:" + asm.getFromDate());
			System.out.println("ToDate:" + asm.getToDate());
			System.out.println("Search fromDate?:" + asm.getSearchFromDate());
			System.out.println("Search fromDate?:" + asm.getSearchToDate());
			System.out.println("PublicationID:" + asm.getPublicationID());	
		}
		
		publication = publicationManager.getPublication(asm.getPublicationID());
		
		if(publication == null){
			articleManager.logWarning("Max searchrows not set. PublicationID " + asm.getPublicationID() + " not valid in ArticleSearch.");
		}
		
		if(asm == null || StringUtil.isEmpty(asm.getMatch())) {
			articleManager.logDebug("ArticleSearch:No search string, so returning");
			return;
		}
		if(asm.getSections() == null || asm.getSections().length < 1) {
			articleManager.logDebug("ArticleSearch:No info on which sections to search, so returning");
			return;
		}
			
		
		
		asm.setMatch(asm.getMatch().trim());
		if(asm.getMatch().equals("*")){
			useMatch= false;
		}else{
			useMatch = true;
		}
		// Unlike executeSyb, the field specification is parsed here by this class's own
		// convertToHash.
		Hashtable searchIn = convertToHash(asm.getSearchIn());
		
		if(searchIn != null){
			Vector vContent = (Vector)searchIn.get("Content");
			Vector vAltContentHead = (Vector)searchIn.get("AltContentHead");
			
			if (vContent != null && vContent.contains("defaultIngress")) {
				vContent.addElement("defaultingress2");			
			}			
			if (vAltContentHead != null && vAltContentHead.contains("ingress")) {
				vAltContentHead.addElement("ingress2");
				vAltContentHead.addElement("ingress3");
				vAltContentHead.addElement("ingress4");				
			}
		}
		if(searchIn != null && articleManager.isLoggingDebug()){
			System.out.println("HASHTABLE IS:" + searchIn.toString());			
		}
		
		if (searchIn == null){
			articleManager.logDebug("ArticleSearch:No info on which fields to search, so returning");
			return;
		}
		String sql = "";
						
		if( useMatch) {
			long millis = System.currentTimeMillis();
			tempTable = "#srch_" + millis;			
			sql += " SELECT Content.articleID, 100 score ";
			sql += "INTO " + tempTable + " "; 
			sql += "FROM Content ";
			sql += "WHERE 1=2 ";
											
			// A null clause, which comes from an empty field list or a match reducing to "" or
			// "*", skips that table's INSERT entirely.
			if(searchIn.containsKey("Content")){
				String msFullTextSearchClause = buildMsFullTextSearchQuery(asm, (Vector)searchIn.get("Content"), "Content");
					if( msFullTextSearchClause != null ) {
						sql += " INSERT into " + tempTable + " ";
						sql += " SELECT articleID , count(*)";
						sql += " FROM Content";
						sql += " WHERE ";
						sql += msFullTextSearchClause;
						
						sql += " group by articleID";
						numberOfQueries++;
					}
			}
			
			if(searchIn.containsKey("AltContentHead")){
				String msFullTextSearchClause = buildMsFullTextSearchQuery(asm, (Vector)searchIn.get("AltContentHead"), "AltContentHead");
					if( msFullTextSearchClause != null ) {
						sql += " INSERT into " + tempTable + " ";
						sql += " SELECT Content.articleID , count(*)";
						sql += " FROM AltContentHead,Content";
						sql += " WHERE Content.contentID=AltContentHead.contentID ";
						sql += " AND ";
						sql += msFullTextSearchClause;						
						sql += " group by Content.articleID";
						numberOfQueries++;
					}
			}
			
			if(searchIn.containsKey("ArticleAttributes")){
				// Attribute values are matched with the bare match string inside CONTAINS, with no
				// restriction on attribute keys.
				String msFullTextSearchClause = buildMsFullTextSearch_matchString(asm.getSearchOperator(),asm.getMatch(), asm.getTruncated());
					if( msFullTextSearchClause != null ) {
							
							sql += " INSERT into " + tempTable + " ";
							sql += " SELECT ArticleMetaContent.articleID, count(*)";
							sql += " FROM ArticleAttributes, Content, ArticleMetaContent";
							sql += " WHERE ";							
							sql += " ArticleAttributes.contentID=Content.contentID";
							sql += " AND Content.articleID = ArticleMetaContent.articleID";
							sql += " AND ( contains( ArticleAttributes.value, '";
							sql += msFullTextSearchClause;							
							sql += "' ) )";
							sql += " group by ArticleMetaContent.articleID";
	
							numberOfQueries++;
					}
			}
			
			// scores are normalised to a percentage of the total hit count
			tempTable2 = tempTable + "_2";
			sql += " declare @sumScore int";
			sql += " select @sumScore= sum(score) from " +tempTable ;
			// Example: article A has 2 Content hits and 1 AltContentHead hit and article B has 1
			// hit, so @sumScore is 4. A scores (3 * 100) / 4 = 75 and B scores 25, by integer
			// division.
			sql += " SELECT articleID, ((sum(score) * 100) / @sumScore) score INTO " + tempTable2 + " FROM " + tempTable + " GROUP BY ArticleID";
		}
		
		
		
		// Called before the FROM list is assembled because it sets includesAllSection, which
		// decides whether Section must be joined. Its xml code id is the only bound value in this
		// batch, since the CONTAINS terms are written inline.
		String genWCL = buildGeneralWhereClause(asm);
		
		StringBuffer selectClause = new StringBuffer("");
		StringBuffer fromClause = new StringBuffer("");
		StringBuffer whereClause = new StringBuffer("");
		
		StringBuffer orderClause = new StringBuffer("");
				
		fromClause.append(" Content");
			
		if ((asm.getSections()!= null) && (asm.getSections().length > 0))
			fromClause.append(", ArticleSection");
		
		fromClause.append(", ArticleMetaContent");
		
		if (includesAllSection)
			fromClause.append(", Section");
		
		whereClause.append(new StringBuffer().append(" ").append(genWCL).toString());				
		
		
		if( !useMatch ) {
			selectClause.append(", 100 score");
		} else {
			selectClause.append(", score");
			// The normalised score comes from the second temporary table, joined to Content on
			// articleID.
			fromClause.append(new StringBuffer().append(", ").append(tempTable2).toString());
			whereClause.append(new StringBuffer().append(" AND content.articleID = ").append(tempTable2).append(".articleID").toString());
		}	
		
		String orderBy = null;
		
		// The validated sort column is also added to the select list, because SELECT DISTINCT
		// requires ORDER BY columns to appear there.
		if(!StringUtil.isEmpty(asm.getOrderBy())){
			if(!isColumnName(asm.getOrderBy()))
				throw new SQLException("Illegal sort column");
			selectClause.append(new StringBuffer().append(", ").append(asm.getOrderBy()).toString());
			orderClause.append(asm.getOrderBy());
			
			if(asm.getDescendingSort()){
				orderClause.append(" DESC ");
			}	
		}		
		sql += " SELECT DISTINCT content.articleID";
		sql += selectClause.toString();
		sql += " FROM " + fromClause.toString();
		sql += " WHERE " + whereClause.toString();

		if(orderClause.length() > 0) {
			sql += " ORDER BY ";
			sql += orderClause.toString();
		}
		
		// Both temporary tables are dropped at the end of the same batch, and only when they were
		// created.
		if( useMatch ) {
	        sql += (" DROP TABLE " + tempTable);
			sql += (" DROP TABLE " + tempTable2);
		}

		articleManager.logDebug("ArticleSearch-SQL:"+sql);		
				
		if(!StringUtil.isEmpty(sql)){
				
			Connection conn = t.getConnection();
				
			java.sql.PreparedStatement stmt = null;
				
			Date start = null;
			Date prepare = null;
			Date set = null;
			Date execute = null;
			Date process = null;
			Date close = null;
				
			start = new Date();
				
			try{
				stmt = conn.prepareStatement(sql);
					
				prepare = new Date();
					
				for (int i = 0; i < inParameterList.size(); i++){
					if(articleManager.isLoggingDebug()) System.out.println("IN Parameter (" + ( i + 1 ) + "):" + inParameterList.elementAt(i));
					stmt.setObject(i + 1, inParameterList.elementAt(i));
				}
		
				set = new Date();
					
				String maxSearchRows = null;
				if (publication != null)
					maxSearchRows = publication.getFeature("article.archive.maxSearchRows");
							
				if (maxSearchRows != null) {
					String sqlRowCountOn = "SET ROWCOUNT " + maxSearchRows;
					Statement rowCountOn = conn.createStatement();
					rowCountOn.executeUpdate(sqlRowCountOn);
					rowCountOn.close();
				}
									
									
				ResultSet rs = stmt.executeQuery();	
						
		
				// The row cap is reset to 0 right after the query so later statements on the
				// connection run without it.
				if (maxSearchRows != null) {
					String sqlRowCountOff = "SET ROWCOUNT 0";
					Statement rowCountOff = conn.createStatement();
					rowCountOff.executeUpdate(sqlRowCountOff);
					rowCountOff.close();
				}
					
				execute = new Date();
													
				while (rs.next()) {
					int articleID = rs.getInt(1);
					// Scores are taken as returned, since normalisation already happened in SQL.
					int score	  = rs.getInt(2);
						
					asr.addElement(new ArticleMatch(articleID, score));											
				}
					
				articleManager.logDebug("Search matched " + asr.size() +" records");
				rs.close();
					
					
				process = new Date();				
			}catch(SQLException e){
				articleManager.logError("Query failed:" + sql);
				throw e;
			}finally{
				stmt.close();
				if(articleManager.isLoggingDebug()){
					close = new Date();
					
					System.out.println("\n\n ---------- ArticleSearch ---------- \n\n");
					if(prepare != null)
						System.out.println("Prepare: ---------> " + Long.toString(prepare.getTime() - start.getTime()));
					if(set != null)					
						System.out.println("Set: -------------> " + Long.toString(set.getTime() - start.getTime()));
					if(execute != null)
						System.out.println("Execute: ---------> " + Long.toString(execute.getTime() - start.getTime()));
					if(process != null)
						System.out.println("Process: ---------> " + Long.toString(process.getTime() - start.getTime()));
					if(close != null)
						System.out.println("Close: -----------> " + Long.toString(close.getTime() - start.getTime()));						
				}
			}
		} else {
				articleManager.logWarning("ArticleSearch: No SQL generated");
		}
		return;
	}

	/**
	 * Mirrors buildAltContentHeadSQL but uses a constant score of 100, and it builds no index
	 * query string and adds nothing to inParameterList.
	 */
	protected String MsFullTextSearch_buildAltContentHeadSQL(ArticleSearchMeta asm, Vector searchIn) throws SQLException {

		String sql = "SELECT DISTINCT Content.articleID, 100 ";
		if((!StringUtil.isEmpty(asm.getOrderBy()) && !asm.getOrderBy().equals("score"))){
			sql += "," + asm.getOrderBy() + " ";
		}
		sql += "FROM p_AltContentHead,AltContentHead,Content,ArticleMetaContent ";

		if ((asm.getSections()!= null) && (asm.getSections().length > 0)){
			sql += ",ArticleSection,Section ";
		}		

		sql += "WHERE p_AltContentHead.index_any= ? ";
		sql += "AND p_AltContentHead.id=AltContentHead.textID ";
		sql += "AND Content.contentID=AltContentHead.contentID ";

		if((asm.getHeadTypes() != null ) && (asm.getHeadTypes().length > 0)){

			StringBuffer stateList = new StringBuffer();
			boolean elmExists = false;

			for( int i=0; i < asm.getHeadTypes().length; i++ ) {

				if( !StringUtil.isEmpty( asm.getHeadTypes()[i] ) ) {
					elmExists = true;
					stateList.append(articleManager.getHeadType(asm.getHeadTypes()[i]));
					if( i < (asm.getHeadTypes().length - 1) )							
						stateList.append(",");
				}
			}
			if( elmExists ) {
				sql +=	"AND AltContentHead.codeID in ( ";
				sql += stateList;
				sql += ") ";
			}
		}

		sql += " AND " + buildGeneralWhereClause(asm);
		return sql;
	}

	/**
	 * Returns one CONTAINS term per field, OR'ed together and qualified by tableName. Example:
	 * fields [title, body] on Content with match "red car" and operator "and" gives
	 * CONTAINS(Content.title, ' "red" AND "car"' ) OR CONTAINS(Content.body, ...). A field name
	 * that is not a plain identifier raises IllegalArgumentException. Returns null when there are
	 * no fields or no usable match.
	 */
	protected String
	buildMsFullTextSearchQuery(ArticleSearchMeta asm, Vector vSearchIn, String tableName)
	{
		String oper = asm.getSearchOperator();
		String match = asm.getMatch();
		boolean trunc = asm.getTruncated();

		if (vSearchIn == null || vSearchIn.size() == 0) return(null);

		if ((match = buildMsFullTextSearch_matchString(oper, match, trunc)) == null)
		{
			return(null);
		}

		int colNum = 0;
		StringBuffer inStat = new StringBuffer();
		Enumeration elems = vSearchIn.elements();
		while(elems.hasMoreElements()) {
			if( colNum > 0 )
				inStat.append(" OR");

			Object column = elems.nextElement();
			if (!isColumnName(String.valueOf(column)))
				throw new IllegalArgumentException("Illegal search field");
			inStat.append(new StringBuffer().append(" CONTAINS(").append(tableName).append(".").append(column).append(", '").append(match).append("' )").toString());

			colNum++;
		}
		return(inStat.toString());
	}

	/**
	 * Builds the full-text condition text that callers embed in single quotes. An empty operator
	 * counts as "simple". For "accrue", "or" and "and", each whitespace token becomes a
	 * double-quoted term joined by OR, or AND for "and". "simple" and "wildcard" quote the whole
	 * string as one phrase. Example: "red car" with "or" and truncation gives ' "red*" OR "car*"'.
	 */
	protected String
	buildMsFullTextSearch_matchString(String oper, String pMatch, boolean trunc)
	{
		String match = pMatch;

		if (match == null) return(null);

		match.trim();

		// An empty string or a bare "*" has nothing to search for, so callers receive null and
		// skip the field.
		if( match.compareTo("") == 0 || match.compareTo("*") == 0 ) {
				return null;
		}

		if( StringUtil.isEmpty(oper))
			oper = "simple";

		if( oper.equals("accrue")
			|| oper.equals("or")
			|| oper.equals("and") )
		{

			int numWord = 0;
			StringBuffer sb = new StringBuffer();

			// the result is embedded in a quoted SQL literal
			match = StringUtil.replaceString(match, "'", "''");
			match = StringUtil.replaceString(match, "?", "");
			StringTokenizer st = new StringTokenizer(match);

			while (st.hasMoreTokens())
			{
				String word = st.nextToken();
				numWord++;
				if( numWord > 1)
				{
					if( !oper.equals("and") )
						sb.append(" OR");
					else
						sb.append(" AND");
				}

				sb.append(" \"");
				sb.append(word);
				// StringTokenizer yields only non-empty tokens, so the last character always
				// exists. A term already ending in '*' is not given a second one.
				if ( trunc && word.charAt(word.length()-1) != '*') {
					sb.append("*");
				}
				sb.append("\"");
			}


			match = sb.toString();

		}
		else if( oper.equals("simple") || oper.equals("wildcard") )
		{
			match = "\"" + StringUtil.replaceString(match, "'", "''") + "\"";
		}
		else
		{
			// With an unknown operator the error is logged, but the text is still returned with
			// apostrophes doubled, so callers still build a CONTAINS term from it.
			articleManager.logError("ArticleSearch.java: Illegal search type " + oper );
			match = StringUtil.replaceString(match, "'", "''");
		}

		return(match);
	}


    /**
     * Accepts one identifier or several joined by dots. "Content.title" and "_x.y1" pass, while
     * "title DESC", "1col" and "a." fail.
     */
    private static boolean isColumnName(String name) {
        return name.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can be used
     * inside the static logger initializer expression.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
