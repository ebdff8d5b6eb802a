package neo.xredsys.content.article;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import neo.dbaccess.OracleUtil;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.SearchFossil;
import neo.xredsys.ArticleMetaAttribute;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.Catalog;
import neo.xredsys.DatabaseException;
import neo.xredsys.Link;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.article.FieldIndexer;
import neo.xredsys.services.fossil.Fossil;

/**
 * Manages articles: the XMLArticle search table, cascaded deletes by publication, and full article
 * updates.
 */
public class ArticleManager extends AbstractManager {
	/**
	 * Article type stored in the meta content when the article's own type is zero or negative.
	 */
	int ARTICLE_NORMAL =0;
	boolean updated = false;
	
	/**
	 * Service class to insert an Array of XMLArticles into the
	 * XMLArticle table.
	 */
	public class InsertXMLArticleAction implements
		ReentrantTransactionOperation {
		
		/**
		 * Null entries are allowed; execute skips them.
		 */
		Article[] articles = null;
				
		
		/**
		 * Constructor 
		 * @param a the Article to insert
		 */
		public InsertXMLArticleAction (Article a) {
			articles = new Article[1];
			articles[0] = a;
		}

		/**
		 * Constructor
		 * @param articles an Array of Articles
		 */
		public InsertXMLArticleAction (Article[] articles) {
			// The array is kept as given, not copied, so later changes by the caller are seen by
			// execute.
			this.articles = articles;
		}
		
		/**
		 * Insert a new XMLArticle into the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to insert the new XMLArticle
		 */
		public void execute (Transaction t) throws SQLException {
			StringBuffer sql = new StringBuffer ();
			sql.append ("insert into XMLArticle (articleID, language, content) values (?,?,?)");
			
			PreparedStatement stmt = null;
			PreparedStatement selectStmt = null;
			BigDecimal articleIDBD;
			BigDecimal langIDBD;
			//I have to get the clob and then write a lock on it when using oracle
			String select = "SELECT content FROM XMLArticle WHERE articleID=? for update";
            try {
	            stmt = t.getConnection ().prepareStatement (sql.toString ());
	            // selectStmt stays null on other databases, which is why it is null-checked before
	            // use and close.
	            if ("Oracle".equals(System.getProperty("databaseProductName"))) {
	            	selectStmt = t.getConnection ().prepareStatement (select);
	        	}

	            if (articles != null) {
	 				// Each article is handled on its own: a DatabaseException or SQLException is
	 				// logged and the loop goes on, so one bad article does not stop the rest.
	 				for (int i = 0; i < articles.length; i++) {
	 					//null entries, articles in preview state and sections are not stored
	 					if ((articles[i] == null || "preview".equals (getStateString (articles[i].getArticleState ()))
	 					    || getArticleType ("section") == articles[i].getArticleType())) {
	 						continue;
	 					}

		            	String XML = getXmlArticleHeader();
						try {
				            XML += articles[i].getXMLSearchArticle();
				            
				            // Parameters are rebound for every article and cleared afterwards, so
				            // no value carries over from a skipped or failed one.
				            articleIDBD = BigDecimal.valueOf(articles[i].getArticleID ());
			    	    	langIDBD = BigDecimal.valueOf(articles[i].getLangID ());
			    	    	stmt.setBigDecimal (1, articleIDBD);
			    	    	stmt.setBigDecimal (2, langIDBD);
							
							
							java.io.StringReader reader = new java.io.StringReader (XML);
			    	    	
			    	    	
			    	    	//Oracle needs the content written through a clob handle
							if (("Oracle".equals(System.getProperty("databaseProductName")))) {
								//we need to do this twice, first to write empty clobs and
								//then writing the actual content when we have a handle to it.
								OracleUtil.insertEmptyClob (stmt, 3);
								OracleUtil.updateClob (selectStmt, reader, 1, articles[i].getArticleID());
								
							} else {
			    	    		// The stream length is the character count of the header plus the
			    	    		// article XML.
			    	    		stmt.setCharacterStream (3, reader, XML.length());
			    	    		stmt.executeUpdate ();
							}
		
							
			    	    	stmt.clearParameters ();
			    	    	if (selectStmt != null) {
			    	    		selectStmt.clearParameters ();
			    	    	}
							
						} catch (DatabaseException e) {
							logError (e.toString ());
							logDebug ("Stack Trace: ", e);
						} catch (SQLException e) {
							logError (e.toString ());
							logDebug ("Stack Trace: ", e);
						}
					} // end for
	            }
            } finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            	if (selectStmt != null) {
            		selectStmt.close();
            	}
            }
		}
	}
	
	/**
	 * Service class to delete an XMLArticle from the
	 * XMLArticle table.
	 */
	public class DeleteXMLArticleAction implements
		ReentrantTransactionOperation {

		/**
		 * Concatenated into the SQL as a number; as an int it cannot carry quotes.
		 */
		int articleID;
		Object[] toDelete;
		
		
		/**
		 * Constructor 
		 * @param artID the ArticleID of the Article to be deleted
		 */
		public DeleteXMLArticleAction (int artID) {
			articleID = artID;
		}

		/**
		 * Delete a XMLArticle in the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the XMLArticle
		 */
		public void execute (Transaction t) throws SQLException {
			StringBuffer delete = new StringBuffer ("DELETE FROM XMLArticle WHERE articleID=");
			delete.append (articleID);
			if (isLoggingDebug ()) {
				logDebug (delete.toString ());
				}
			Statement stmt = null;
	        try {
	        	stmt = t.getConnection ().createStatement();
	        	stmt.execute (delete.toString ());
	        } finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            }
		}
	}
	
	/**
	 * Service class to delete all XMLArticles from the
	 * XMLArticle table.
	 */
	public class DeleteXMLArticlesAction implements
		ReentrantTransactionOperation {

		
		/**
		 * Constructor 
		 */
		public DeleteXMLArticlesAction () {
		}

		/**
		 * Delete all XMLArticles in the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the XMLArticles
		 */
		public void execute (Transaction t) throws SQLException {
			// Removes every row, with no filter; SyncXMLArticlesAction calls this before
			// rebuilding.
			String sql = "Delete from XMLArticle";
			Statement stmt = null;
	        try {
	        	stmt = t.getConnection ().createStatement();
	        	stmt.executeUpdate (sql);
	        } finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            }
		}
	}
	/**
	 * Service class to rebuild the XMLArticle table
	 * from all the articles in ArticleMetaContent
	 */
	public class SyncXMLArticlesAction implements ReentrantTransactionOperation {
		/**
		 * Constructor 
		 */
		public SyncXMLArticlesAction () {
		}

		/**
		 * Insert the new XMLArticles into the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to insert the new XMLArticle
		 */
		public void execute (Transaction t) throws SQLException {
			// The table is emptied first, so articles that fail to load below are missing from it
			// until the next sync.
			deleteXMLArticles (t);
			String sql = "select articleID from ArticleMetaContent";
			Statement stmt = null;
			Article a;
			int id;
			int inserted = 0;
			int batch = 0;
			// Batch buffer of 50. With 120 articles, 50 are inserted when the 51st is read and 50
			// when the 101st is read, and the final call after the loop inserts the last 20.
			Article[] articles = new Article[50];
			
	        try {
	        	stmt = t.getConnection ().createStatement();
                ResultSet rs = stmt.executeQuery (sql);
                while (rs.next ()) {
					id = rs.getInt (1);
					try {
						// A failure here or in the batch insert is logged and that id is skipped;
						// the loop goes on.
						a = getArticle (t, id, -1);
						if (batch >= 50) {
							insertXMLArticle (t, articles);
							// Cleared so the next, possibly partial, batch does not insert the
							// previous articles again; the leftover null slots are skipped by the
							// insert.
							Arrays.fill (articles, null);
							batch = 0;
							//commit each batch
							t.getConnection().commit ();
							if (isLoggingInfo())
								logInfo ("Committed " + (inserted++ * 50));
						}
						articles[batch++] = a;
					} catch (Exception e) {
						if (isLoggingWarning()) logWarning ("Exception while syncing XMLArticle: "+e);
						if (isLoggingDebug()) logDebug ("", e);
					}
				}
				// Flushes the remainder; with no rows at all every slot is null and nothing is
				// inserted.
				insertXMLArticle (t, articles);
			} finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            }
		}
	}
	
	class DeleteArticlesAction implements TransactionOperation {
		int mPublicationID = -1;
		
		DeleteArticlesAction (int pPublicationID) {
			mPublicationID = pPublicationID;
		}

		public void execute (Transaction t) throws SQLException {

			// Articles whose priority-1 section belongs to the publication, that is, their main
			// placement.
			String getArticles = "select distinct articleID from ArticleSection where sectionID in (select sectionID from Section where referenceID=?) and priority=1";
			String updateArticle = "update ArticleMetaContent set source=? where articleID in ("+getArticles+")";
			// Section-type articles are marked whenever they sit in any section of the
			// publication, whatever their priority.
			String updateSectionArticle = "update ArticleMetaContent set source=? where articleID in (select distinct articleID from ArticleSection where sectionID in (select sectionID from Section where referenceID=?)) and codeID=?";
			
			String content = "delete from Content where articleID in (select articleID from ArticleMetaContent where source=?)";
			String relation = "delete from ArticleRelation where articleID in (select articleID from ArticleMetaContent where source=?)";
			String relation2 = "delete from ArticleRelation where Art_articleID in (select articleID from ArticleMetaContent where source=?)";
			String poolEntry = "delete from PoolEntry where articleID in (select articleID from ArticleMetaContent where source=?)";
			String personArticleRole = "delete from PersonArticleRole where articleID in (select articleID from ArticleMetaContent where source=?)";
			String articleSection = "delete from ArticleSection where articleID in (select articleID from ArticleMetaContent where source=?)";
			String articleMetaAttribute = "delete from ArticleMetaAttribute where articleID in (select articleID from ArticleMetaContent where source=?)";
			String articleLog = "delete from ArticleLog where articleID in (select articleID from ArticleMetaContent where source=?)";
			String reference = "delete from Reference where articleID in (select articleID from ArticleMetaContent where source=?)";
			String xmlArticle = "delete from XMLArticle where articleID in (select articleID from ArticleMetaContent where source=?)";
			String sybase = "delete from XMLArticle where articleID in (select articleID from ArticleMetaContent where source=?)";
			String article = "delete from ArticleMetaContent where source=?";
			
			
			Connection conn = t.getConnection ();
			
			int deleted;
			PreparedStatement stmt = null;
			
			// Marker written into source. Every delete below selects by it, so any article whose
			// source already holds this text is deleted as well.
			String del = "!!! DELETED !!!";
			
			try {
				// The marking must come first; every later statement finds its rows through the
				// marked source.
				stmt = conn.prepareStatement (updateArticle);
				stmt.setString (1, del);
				stmt.setBigDecimal (2, BigDecimal.valueOf(mPublicationID));
				int updated = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Updated "+updated+" rows in ArticleMetaContent table.");
				
				stmt = conn.prepareStatement (updateSectionArticle);
				stmt.setString (1, del);
				stmt.setBigDecimal (2, BigDecimal.valueOf(mPublicationID));
				stmt.setBigDecimal (3, BigDecimal.valueOf (getArticleType (t, "section")));
				updated = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Updated "+updated+" rows in ArticleMetaContent table.");
				
				try {
					//errors from the field indexer are ignored
					deleted = FieldIndexer.getInstance ().deleteAttributesFromPublication (t, mPublicationID);
					if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleStringAttributes table.");
				} catch (SQLException sqle) {
					
				}
				
				// Dependent tables are cleared before ArticleMetaContent, because their subqueries
				// find articles through ArticleMetaContent rows that the last statement removes.
				stmt = conn.prepareStatement (relation);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleRelation table.");
				
				// ArticleRelation rows that point at a marked article from the other side.
				stmt = conn.prepareStatement (relation2);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleRelation table.");
				
				
				stmt = conn.prepareStatement (content);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from Content table.");
				
				stmt = conn.prepareStatement (poolEntry);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from PoolEntry table.");
				
				stmt = conn.prepareStatement (personArticleRole);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from PersonArticleRole table.");
				
				stmt = conn.prepareStatement (articleSection);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleSection table.");
				
				stmt = conn.prepareStatement (articleMetaAttribute);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleMetaAttribute table.");
				
				stmt = conn.prepareStatement (articleLog);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleLog table.");
				
				stmt = conn.prepareStatement (reference);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from Reference table.");
				

				if ("Sybase".equals(System.getProperty("databaseProductName"))) {
					stmt = conn.prepareStatement (sybase);
					stmt.setString (1, del);
					deleted = stmt.executeUpdate ();
					stmt.close ();
					if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from XMLArticle table.");
				
				} else {
					stmt = conn.prepareStatement (xmlArticle);
					stmt.setString (1, del);
					deleted = stmt.executeUpdate ();
					stmt.close ();
					if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from XMLArticle table.");
				}
				
				
				// Must stay last: once these rows are gone the marker no longer matches anything.
				stmt = conn.prepareStatement (article);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				//the stmt is closed by the finally
				
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleMetaContent table.");
				
			} finally {
				if (stmt != null) stmt.close ();
			}
			
			
		}
		
	}
	
	/**
	 * Implemented to remove meta attributes for an article
	 */
	public class DeleteArticleMetaAttributesAction
		implements ReentrantTransactionOperation {
			int articleID;
			/**
			 * Created once per action, so the articleBD key is simply overwritten if execute runs
			 * again.
			 */
			Hashtable selector = new Hashtable();
	
		/**
	 	 * @param articleID article whose meta attributes should all be deleted
		 */
		public DeleteArticleMetaAttributesAction (int articleID) {
			this.articleID = articleID;
		}
		
		/**
		 * Remove meta attributes for an article
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the meta attributes
		 */
		public void execute (Transaction t) throws SQLException {
			Connection conn = t.getConnection ();
			
			ArticleMetaAttribute ameta =
			PersistentFactory.createArticleMetaAttribute ();

			Fossil cortex = t.getIntrospector ().getFossil (ameta.getClass ());
			selector.put ("articleBD", BigDecimal.valueOf(articleID));
			// Deletes every meta attribute row matched by the article id, not one selected
			// attribute.
			cortex.delete (selector, true, conn);
		}
	}
	
	/**
	 * Implemented to remove the meta content of an article
	 */
	public class DeleteArticleMetaContentAction
		implements ReentrantTransactionOperation {
			int articleID;

	
		/**
	 	 * @param articleID the id of the article to be deleted
		 */
		public DeleteArticleMetaContentAction (int articleID) {
			this.articleID = articleID;
		}
		
		/**
		 * Remove meta content for an article
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the article
		 */
		public void execute (Transaction t) throws SQLException {
			Connection conn = t.getConnection ();
			
			ArticleMetaContent ameta =
			PersistentFactory.createArticleMetaContent ();

			Fossil metaFossil = t.getIntrospector ().getFossil (ameta.getClass ());
			ameta.setArticleID (articleID);
			metaFossil.delete (ameta, conn);
		}
	}

	/**
	 * Service class to update a given article. 
	 */
	public class UpdateArticleAction implements ReentrantTransactionOperation {
    	Article a;
		int publicationID;

		public UpdateArticleAction(Article article, int publicationID) {
			this.a = article;
			this.publicationID = publicationID;
		}

		/**
		 * Updates a single full article
		 */
		public void execute(Transaction tn) throws SQLException {
			// firstPublished is set only once, on the first update that sees the article
			// published.
			if ((a.getFirstPublished() == null)&&(a.getArticleState() == getStateType(tn, "published"))) {				
				Timestamp fp = new Timestamp(System.currentTimeMillis());
				a.setFirstPublished(fp);
				//if the publishDate is the same as the creation date we set that as well.
				if (a.getPublishDate() != null && a.getPublishDate().equals(a.getCreationDate())) {
					a.setPublishDate(fp);
				}
			}			
			// A published article always leaves here with a publish date.
			if ((a.getPublishDate() == null)&&(a.getArticleState() == getStateType(tn, "published"))) {				
				Timestamp pd = new Timestamp(System.currentTimeMillis());
				a.setPublishDate(pd);
			}			
			Timestamp lm = new Timestamp(System.currentTimeMillis());
			a.setLastModified(lm);
			
      		loadSymbols(tn);

			if (publicationID != 0) {
				getPublicationManager().getPublication(publicationID);
      		}
  			
			ArticleMetaContent ameta = PersistentFactory.createArticleMetaContent();
			
			SearchFossil metaFossil =
				(SearchFossil)tn.getIntrospector().getFossil(ameta.getClass());
			
			copyArticleMetaContent(a, ameta);
			// Column values for the update; th below is the selector, matching on the article id
			// only.
			HashMap _hm = new HashMap();
			_hm.put("priority", new Integer(a.getPriority()));
			_hm.put("printed", new Boolean(a.getPrinted()));
			// Layout, publish date, first published, source and sourceID are written only when
			// set, so existing values are kept otherwise.
			if (a.getLayoutID() > 0) {
				_hm.put("layoutIDBD", BigDecimal.valueOf(a.getLayoutID()));
				ameta.setLayoutID(a.getLayoutID());
			}
			if (a.getPublishDate() != null) {
				_hm.put("publishDate", a.getPublishDate());
			}
			// Activate and expire dates are always written, so null here clears them.
			_hm.put("activateDate", a.getActivateDate());
			_hm.put("expireDate", a.getExpireDate());
	        _hm.put("lastModified", a.getLastModified());			
	        
	        if (a.getFirstPublished() != null) {
		        _hm.put("firstPublished", a.getFirstPublished());
	        }
	        
	        // Stamped on every update, not only when the state changes.
	        a.setStateChange(new Timestamp (System.currentTimeMillis()));
			_hm.put("stateChange", a.getStateChange());
				
			if (a.getArticleState() > 0) {
		        _hm.put("articleStateBD", BigDecimal.valueOf(a.getArticleState()));
		        ameta.setArticleState(a.getArticleState());
			} else {
		        // A zero or negative state is not written to the row; only the meta object gets
		        // the draft state.
		        ameta.setArticleState(getStateType("draft"));
			}
			
			if (a.getSource() != null) {
		        _hm.put("source", a.getSource());
		        ameta.setSource(a.getSource());
			}
		
			// "-1" is treated like a missing source id and leaves the stored one unchanged.
			if (a.getSourceID() != null && !"-1".equals(a.getSourceID())) {
				_hm.put("sourceID", a.getSourceID());
				ameta.setSourceID(a.getSourceID());
			}
			
	        // Written as given, even when zero; only the meta object falls back to ARTICLE_NORMAL.
	        _hm.put("articleTypeBD", BigDecimal.valueOf(a.getArticleType()));
			if (a.getArticleType() > 0)
		        ameta.setArticleType(a.getArticleType());
			else
		        ameta.setArticleType(ARTICLE_NORMAL);
				
			HashMap th = new HashMap();
			
			th.put ("articleIDBD", BigDecimal.valueOf (a.getArticleID ()));
			
			metaFossil.update(th, false, _hm, tn.getConnection());
					
			Vector cols = new Vector ();
			
			cols.removeAllElements();
			
			String sql = "update Content set content = ? where articleID=?";
			
			PreparedStatement stmt = null;
			
			try {
				
				java.io.StringReader reader = new java.io.StringReader(a.getXMLContent());
				
				// On Oracle the clob is first reset to empty and then written through a row lock;
				// other databases stream the content straight into the column.
				if (("Oracle".equals(System.getProperty("databaseProductName")))) {
					String update1 = "UPDATE Content set content=? WHERE articleID=?";
					String select  = "SELECT content FROM Content WHERE articleID=? for update";
					try {
						stmt = tn.getConnection ().prepareStatement (update1);
						stmt.setBigDecimal (2, BigDecimal.valueOf (a.getArticleID ()));
						OracleUtil.insertEmptyClob (stmt, 1);
						stmt.close();
						
						stmt = tn.getConnection().prepareStatement (select);
						OracleUtil.updateClob(stmt, reader, 1, a.getArticleID());
						
					} catch (SQLException sqle) {
						logWarning ("Error while updating article content: "+sqle.getMessage());
						// Rethrown so the transaction sees the failure; the statement is still
						// closed in finally.
						throw sqle;
					}
				} else {
			        stmt = tn.getConnection ().prepareStatement (sql);
			        stmt.setCharacterStream (1, reader, a.getXMLContent().length());
			        stmt.setBigDecimal (2, BigDecimal.valueOf (a.getArticleID ()));
			        stmt.executeUpdate();
				}
			} finally {
				if (stmt != null) stmt.close();
			}

			Catalog c = getCatalogManager().getRootCatalog(tn, publicationID, getCatalogManager().getCatalogType("Link"));
			
			// -1 when the publication has no root link catalog; it is passed on to
			// updateOriginLink as is.
			int catID = -1;
			if (c != null) {
				catID = c.getCatID ();
			}


			Link origin = a.getOrigin();

			if (origin != null) {
				updateOriginLink(tn, origin, a.getArticleID(), catID);
			}
			
			// Refreshes the search XML for the article after the meta content and content updates.
			updateXMLArticle (tn, a);			
		}
	}
}
