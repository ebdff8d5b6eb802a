package neo.xredsys.content.article;

import java.io.BufferedReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.cache.Cache;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleSection;
import neo.xredsys.Content;
import neo.xredsys.DatabaseException;
import neo.xredsys.Link;
import neo.xredsys.LinkContent;
import neo.xredsys.PoolEntry;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.ReferenceAttribute;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.Section;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentAltContentHead;
import neo.xredsys.persistent.PersistentArticleAttributes;
import neo.xredsys.persistent.PersistentArticleSection;
import neo.xredsys.persistent.PersistentContent;
import neo.xredsys.persistent.PersistentEmailAddress;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentLink;
import neo.xredsys.persistent.PersistentLinkContent;
import neo.xredsys.persistent.PersistentPerson;
import neo.xredsys.persistent.PersistentPersonArticleRole;
import neo.xredsys.persistent.PersistentReference;
import neo.xredsys.persistent.PersistentReferenceEntity;
import neo.xredsys.persistent.PersistentSection;
import neo.xredsys.services.fossil.Fossil;

public class ArticleManager extends AbstractManager {
    Cache articleXmlCache;

	/**
	 * Loads articles as Article objects by ID, either from a section pool or from a plain ID list.
	 * Hits from articleXmlCache go straight into articles, and the rest are read from the database
	 * in one batch per table. Call checkCache first; execute relies on the ID list it builds.
	 */
	public class GetAllArticlesInPoolAction implements TransactionOperation {
		PoolEntry[] poolEntries=null;
		int[] articleIDs=null;
		String contentType;
		Hashtable articles=new Hashtable();
		int publicationID;
		Section section;
		Cache cache=null;
		StringBuffer in=new StringBuffer("(");
	
		public GetAllArticlesInPoolAction(Section s, PoolEntry[] poolEntries, String contentType, int publicationID){
			this.poolEntries=poolEntries;
			this.contentType=contentType;
			this.publicationID=publicationID;
			section=s;
		}

		public GetAllArticlesInPoolAction(int[] articleIDs, String contentType, int publicationID){
			this.articleIDs=articleIDs;
			this.contentType=contentType;
			this.publicationID=publicationID;
			section=null;
		}
		
		/**
		 * Collects every ID not found in the cache into the list in, e.g. "(12,34,". Returns true
		 * when nothing is left to load, because every ID was cached or the input was empty, so
		 * execute can be skipped. On Sybase only the first 250 IDs are taken; the rest are dropped
		 * after a warning.
		 */
		public boolean checkCache() {
			cache=ArticleManager.this.articleXmlCache;
			boolean sybase=false;
			String dbProd=System.getProperty("databaseProductName");
			if (dbProd!=null && dbProd.equals("Sybase")) sybase=true;
			if (cache!=null) {
			    if (poolEntries!=null) {
					if (poolEntries.length > 250 && sybase) {
					    if (isLoggingWarning() && section!=null) {
						logWarning("Number of articles in pool " + section.getSectionName()+" ("+section.getSectionID()+"): "+poolEntries.length);
					    } else if (isLoggingWarning()) {
						logWarning("Number of articles in pool :"+poolEntries.length);
					    }	
					}
	 				// The cap of 250 applies only when databaseProductName is "Sybase".
	 				for (int i=0; i<(poolEntries.length>250 && sybase ? 250 : poolEntries.length); i++) {
						Integer tmp=new Integer(poolEntries[i].getArticleID());
						Object o=cache.getObject(tmp);
						if (o==null) {
							in.append(poolEntries[i].getArticleID());
							in.append(",");
						} else {
							articles.put(tmp, o);
						}
					}
				} else if (articleIDs!=null) {
					if (articleIDs.length > 250 && sybase) {
					    if (isLoggingWarning() && section!=null) {
						logWarning("Number of articles in pool " + section.getSectionName()+" ("+section.getSectionID()+"): "+articleIDs.length);
					    } else if (isLoggingWarning()) {
						logWarning("Number of articles in pool :"+articleIDs.length);
					    }	
					}
					for (int i=0; i<(articleIDs.length>250 && sybase ? 250 : articleIDs.length); i++) {
						Integer tmp=new Integer(articleIDs[i]);
						Object o=cache.getObject(tmp);
						if (o==null) {
							in.append(articleIDs[i]);
							in.append(",");
						} else {
							articles.put(tmp, o);
						}
					}
				}
			} else {
				if (poolEntries!=null) {
					for (int i=0; i<(poolEntries.length>250 && sybase ? 250 : poolEntries.length); i++) {
						in.append(poolEntries[i].getArticleID());
						in.append(",");
					}
				} else if (articleIDs!=null) {
					for (int i=0; i<(articleIDs.length>250 && sybase ? 250 : articleIDs.length); i++) {
						in.append(articleIDs[i]);
						in.append(",");
					}
				}
			}
			// A length of 1 means only the opening "(" is there and no ID was added.
			if (in.length()==1) return true;
			return false;
		}

		public void execute(Transaction t) throws SQLException {	
		        String databaseProductName = System.getProperty("databaseProductName");
			if (databaseProductName == null) {
			    databaseProductName = "";
			}
			logDebug("databaseProductName=\""+databaseProductName+"\"");

			loadSymbols(t);

			// Turns the trailing comma into the closing bracket, e.g. "(12,34," becomes "(12,34)".
			// If no ID was ever added, this would overwrite the "(" itself.
			in.setCharAt(in.length()-1, ')');

			ArticleMetaContent metaHandle=PersistentFactory.createArticleMetaContent();
			Fossil metaFossil=t.getIntrospector().getFossil(metaHandle.getClass());
			Fossil articleSectionFossil=t.getIntrospector().getFossil(PersistentArticleSection.class);
			Fossil sectionFossil=t.getIntrospector().getFossil(PersistentSection.class);
			t.getIntrospector().getFossil(PersistentPersonArticleRole.class);
			t.getIntrospector().getFossil(PersistentPerson.class);
			t.getIntrospector().getFossil(PersistentEmailAddress.class);
			t.getIntrospector().getFossil(PersistentAltContentHead.class);
			t.getIntrospector().getFossil(PersistentArticleAttributes.class);
			Fossil referenceFossil=t.getIntrospector().getFossil(PersistentReference.class);
			Fossil linkFossil=t.getIntrospector().getFossil(PersistentLink.class);
			Fossil linkContentFossil=t.getIntrospector().getFossil(PersistentLinkContent.class);
			Fossil referenceEntityFossil=t.getIntrospector().getFossil(PersistentReferenceEntity.class);

			Publication publication=null;
			if (publicationID != 0) {
			    publication = AbstractManager.getPublicationManager().getPublication(publicationID);
			}

			StringBuffer sql = new StringBuffer();
			sql.append(metaFossil.getSelectStatement());
			sql.append(" WHERE articleID in ");
			sql.append(in.toString());
			ArticleMetaContent ameta=null;

			StringBuffer sqlContent=new StringBuffer();
			sqlContent.append(" select articleID, contentID, languageID, content from Content WHERE articleID in ");
			sqlContent.append(in.toString());

			StringBuffer homeSectionSql=new StringBuffer();
			Fossil homeSectionFossil=new neo.xredsys.services.fossil.Fossil();
			homeSectionFossil.addColumnProperties(articleSectionFossil.getColumnProperties());
			homeSectionFossil.addColumnProperties(sectionFossil.getColumnProperties());
			// The Section table is aliased as "s" so the join column below is taken from the
			// alias.
			homeSectionFossil.setTableAlias("Section","s");
			homeSectionSql.append(homeSectionFossil.getSelectStatement());
			homeSectionSql.append(" where ArticleSection.sectionID=");
			homeSectionSql.append(homeSectionFossil.getColumnNameFromProperty("sectionIDBD"));
			// An ArticleSection row with priority 1 marks the article's home section.
			homeSectionSql.append(" AND ArticleSection.priority=1 AND ArticleSection.articleID in ");
			homeSectionSql.append(in.toString());
			logDebug("HomeSection: "+homeSectionSql.toString());

			StringBuffer originSql=new StringBuffer();
			Fossil originFossil=new neo.xredsys.services.fossil.Fossil();
			originFossil.addColumnProperties(referenceFossil.getColumnProperties());
			originFossil.addColumnProperties(referenceEntityFossil.getColumnProperties());
			originFossil.addColumnProperties(linkFossil.getColumnProperties());
			originFossil.addColumnProperties(linkContentFossil.getColumnProperties());
			// LinkContent is outer-joined because an origin link may have no content codes. Oracle
			// uses (+), Sybase and MsSQL use *=, and any other product gets an explicit column
			// list with LEFT OUTER JOIN.
			if (databaseProductName.compareTo("Oracle") == 0) {
			    originSql.append(originFossil.getSelectStatement());
			    originSql.append(" where Reference.articleID in ");
			    originSql.append(in.toString());
			    originSql.append(" AND Reference.referenceID=ReferenceEntity.referenceID AND Reference.referenceID=Link.referenceID AND Reference.referenceID=LinkContent.referenceID(+) AND Reference.codeID=");
			} else if ((databaseProductName.compareTo("Sybase") == 0) || (databaseProductName.compareTo("MsSQL") == 0)) {
			    originSql.append(originFossil.getSelectStatement());
			    originSql.append(" where Reference.articleID in ");
			    originSql.append(in.toString());
			    originSql.append(" AND Reference.referenceID=ReferenceEntity.referenceID AND Reference.referenceID=Link.referenceID AND Reference.referenceID*=LinkContent.referenceID AND Reference.codeID=");
			} else {
			    originSql.append("SELECT Reference.relationID,Reference.articleID,Reference.referenceID,Reference.codeID,Reference.priority,ReferenceEntity.referenceID,ReferenceEntity.codeID,ReferenceEntity.genericName,ReferenceEntity.URL,ReferenceEntity.stateChange,ReferenceEntity.source,ReferenceEntity.sourceID,Link.verityID,Link.referenceID,Link.linkText,Link.source,Link.lastChecked,Link.lastOK,Link.isLive,Link.description,LinkContent.referenceID,LinkContent.codeID FROM ReferenceEntity,Link,LinkContent");
			    originSql.append(" LEFT OUTER JOIN Reference ON (Reference.referenceID = LinkContent.referenceID)");
			    originSql.append(" where Reference.articleID in ");
			    originSql.append(in.toString());
			    originSql.append(" AND Reference.referenceID=ReferenceEntity.referenceID AND Reference.referenceID=Link.referenceID AND Reference.codeID=");
			}
			originSql.append(getReferenceType("link.original"));

			logDebug("OriginLink: "+originSql.toString());



			Statement stmt=null;
			Object[] meta=null;
			try {
				stmt=t.getConnection().createStatement();
				ResultSet metaRS=stmt.executeQuery(sql.toString());
				meta=metaFossil.processResultSet(metaRS);
			} finally {
				if (stmt!=null) {
					stmt.close();
				}
			}

			HashMap contentMap=new HashMap();
			try {
				stmt = t.getConnection().createStatement();
				ResultSet contentRS = stmt.executeQuery(sqlContent.toString());

				while (contentRS.next()) {
					PersistentContent tmp=PersistentFactory.createContent();
					tmp.setArticleIDBD(contentRS.getBigDecimal(1));
					tmp.setContentIDBD(contentRS.getBigDecimal(2));
					tmp.setLangIDBD(contentRS.getBigDecimal(3));
					    
					Reader is = null;
					// Oracle returns the content column as a Clob; other products are read as a
					// character stream.
					if ("Oracle".equals(System.getProperty("databaseProductName"))) {
					  Clob clob = contentRS.getClob(4);
					  if (clob != null) {
					    is = clob.getCharacterStream();
					  }
					} else {
					  is = contentRS.getCharacterStream(4);
					}
					// A null content column leaves the article with no entry in contentMap, so its
					// XML content is never set.
					if (is == null) {
					    continue;
					}

					BufferedReader in=new BufferedReader(is);
					StringBuffer textBuffer = new StringBuffer(1000);
					try {
						char[] c = new char[256];
						int len=0;
						while ((len = in.read(c)) != -1) {
							textBuffer.append(c, 0, len);
						}
					} catch (Exception e) {
					    if (isLoggingError()) {
						logError("Error while reading content from database.", e);
					    }
					}
					tmp.setTextBody(textBuffer.toString());
					// The key is articleID alone, so with several content rows for one article the
					// last row read wins.
					contentMap.put(new Integer(tmp.getArticleID()),tmp);
				}
			} finally {
				if (stmt!=null) {
					stmt.close();
				}
			}

			Object[] homeSection = null;
			try {
			    stmt = t.getConnection().createStatement();
				ResultSet homeSectionRS = stmt.executeQuery(homeSectionSql.toString());
				homeSection = homeSectionFossil.processResultSet(homeSectionRS);
			} finally {
			    if (stmt!=null) {
				stmt.close();
			    }
			}

			Object[] originLink = null;
			try {
			    stmt = t.getConnection().createStatement();
				ResultSet originRS = stmt.executeQuery(originSql.toString());
				originLink = originFossil.processResultSet(originRS);
			} finally {
			    if (stmt!=null) {
				stmt.close();
			    }
			}

			Hashtable originLinks = new Hashtable();
			if (originLink!=null) {		    
			    for (int i=0; i<originLink.length; i++) {
				// Each row holds objects in the order the column properties were added: Reference,
				// ReferenceEntity, Link, LinkContent.
				Object[] elem=(Object[])originLink[i];
				Reference r=(Reference)elem[0];
				LinkContent lc=(LinkContent)elem[3];
				Integer artID=new Integer(r.getArticleID());

				// An article gets one row per LinkContent code. These rows are merged into a
				// single Link that collects all code IDs, and URL and link data are taken from the
				// first row.
				if (originLinks.containsKey(artID)) {
				    Link tmp=(Link)originLinks.get(artID);
				    tmp.getLinkContent().addElement(new Integer(lc.getCodeID()));
				} else {
				    ReferenceEntity re=(ReferenceEntity)elem[1];
				    Link l=(Link)elem[2];
				    Vector tmp=new Vector();
				    tmp.addElement(new Integer(lc.getCodeID()));
				    l.setLinkContent(tmp);
				    l.setUrl(re.getUrl());
				    originLinks.put(artID, l);
				}
			    }
			}

			Hashtable homeSections = new Hashtable();
			if (homeSection!=null) {
			    for (int i=0; i<homeSection.length; i++) {
				Object[] elem=(Object[])homeSection[i];
				ArticleSection as=(ArticleSection)elem[0];
				Section s=(Section)elem[1];
				Integer artID=new Integer(as.getArticleID());
				// If an article has several priority-1 rows, the last one read wins.
				homeSections.put(artID, s);
			    }
			}

			for (int i=0; i<meta.length; i++) {
			    Article xmlArticle=new Article();
			    copyArticleMetaContent((ArticleMetaContent)meta[i], xmlArticle);
			    Integer artID=new Integer(xmlArticle.getArticleID());
			    Content content=(Content)contentMap.get(artID);
			    if (content!=null) {
			        copyContent(content, xmlArticle);
				xmlArticle.setXMLContent(content.getTextBody());
 			    }
			    Section homeS;
			    // With no home section row, the pool section is used instead. It is null when the
			    // action was built from an article ID list.
			    if ((homeS = (Section)homeSections.get(artID)) != null) {
				xmlArticle.setHomeSection(homeS);
			    } else {
				xmlArticle.setHomeSection(section);
			    }

			    try {
				// The home section's publication is used only when no publicationID was given and
				// a home section is known.
				if (publicationID != 0 || xmlArticle.getHomeSection() == null) {
				    xmlArticle.setPublicationID(publicationID);
				} else {
				    xmlArticle.setPublicationID(xmlArticle.getHomeSection().getPublicationID());
				}
				
				if (isLoggingDebug()) {
				    logDebug("Article with id: "+xmlArticle.getArticleID()+" has pubId: "+xmlArticle.getPublicationID());
				}		  
			    } catch (DatabaseException e) {
				logError(e.toString());
				logDebug("Stack trace: ", e);
			    }
			    
			    Link l=null;
			    // Origin links are attached only when a publication was given and it has the
			    // article.link.origin feature. A publicationID of 0 therefore never sets an
			    // origin.
			    if (publication != null && publication.hasFeature("article.link.origin")) {
			      if ((l=(Link)originLinks.get(artID)) != null) {
				xmlArticle.setOrigin(l);
			      }
			    }
			    
		            // Storing the built article here lets the next checkCache find it without a
		            // query.
		            articleXmlCache.addObject(artID, xmlArticle);
			    
			    articles.put(new Integer(xmlArticle.getArticleID()), xmlArticle);
			}
			if (ameta==null) return;
		}
	}

	//
	// Reference Attributes
	//

	public class GetReferenceAttributeAction implements TransactionOperation {
		/**
		 * Holds the attributes loaded for the relationID; stays null until execute has run.
		 */
		public ReferenceAttribute[] result;
		Hashtable where=null;

		public GetReferenceAttributeAction(int relationID) {
			where=new Hashtable();
			where.put("relationIDBD", BigDecimal.valueOf(relationID));
		}

		public void execute(Transaction t) throws SQLException {

			if (where!=null) {
				ReferenceAttribute r=PersistentFactory.createReferenceAttribute();
				Fossil c=t.getIntrospector().getFossil(r.getClass());
				// Selects every ReferenceAttribute row whose relationID matches.
				Object[] o=c.select(where, true, t.getConnection());
				result=new ReferenceAttribute[o.length];
				System.arraycopy(o, 0, result, 0, o.length);

				logDebug("GetReferenceAttributeAction loaded "+o.length+" attributes for relationID="+where.get("relationIDBD").toString());
			}
		}
	}

	/**
	 * Deletes either the given attributes or every attribute of a relationID, depending on which
	 * constructor was used.
	 */
	public class DeleteReferenceAttributeAction implements TransactionOperation {
		ReferenceAttribute[] attrs=null;
		Hashtable where=null;

		public DeleteReferenceAttributeAction(ReferenceAttribute attr) {
			attrs=new ReferenceAttribute[1];
			attrs[0]=attr;
		}

		public DeleteReferenceAttributeAction(ReferenceAttribute[] attrs) {
			this.attrs=attrs;
		}

		public DeleteReferenceAttributeAction(int relationID) {
			where=new Hashtable();
			where.put("relationIDBD", BigDecimal.valueOf(relationID));
		}

		public void execute(Transaction t) throws SQLException {
			ReferenceAttribute r=PersistentFactory.createReferenceAttribute();
			Fossil c=t.getIntrospector().getFossil(r.getClass());
			// A given attribute array takes precedence; otherwise the relationID filter is used
			// for the delete.
			if (attrs!=null) {
				c.delete(attrs, t.getConnection());
			} else if (where!=null) {
				c.delete(where, true, t.getConnection());
			}
		}
	}
}
