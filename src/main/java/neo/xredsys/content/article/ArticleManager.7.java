package neo.xredsys.content.article;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.OracleUtil;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.FossilUtil;
import neo.util.StringUtil;
import neo.util.cache.Cache;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.Catalog;
import neo.xredsys.Link;
import neo.xredsys.PoolEntry;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.Section;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentReference;
import neo.xredsys.persistent.PersistentReferenceEntity;
import neo.xredsys.services.fossil.Fossil;

import org.apache.log4j.Category;

public class ArticleManager extends AbstractManager {
   private final static Category cat =
         Category.getInstance(ArticleManager.class.getName());
   Cache articleXmlCache;
   int LANG_NO;
   int ARTICLE_NORMAL;
   /**
    * Inserts the Content row for the article ID already set on a, under language LANG_NO.
    */
   private class InsertArticleContentAction implements ReentrantTransactionOperation {
      Article a;                                       // Input: The article.
      int publicationID;                               // Input: publicationID.
      boolean success = true;                          // Execution successful?

      public InsertArticleContentAction(Article a, int publicationID) {
         this.a = a;
         this.publicationID = publicationID;
      }

      public boolean isSuccess() {
         return success;
      }

      public void execute(Transaction t) throws SQLException {
         String sql =
               "insert into Content (articleID, languageID, content) values (?, ?, ?)";
         PreparedStatement stmt = null;

         try {
            stmt = t.getConnection().prepareStatement(sql);

            stmt.setBigDecimal(1, BigDecimal.valueOf(a.getArticleID()));
            stmt.setBigDecimal(2, BigDecimal.valueOf(LANG_NO));
            a.setLangID(LANG_NO);

            StringReader reader = new StringReader(a.getXMLContent());
            if ("Oracle".equals(System.getProperty("databaseProductName"))) {
               // On Oracle the row is first inserted with an empty CLOB, and the text is then
               // written by selecting that row for update. Other databases take the character
               // stream directly in the insert.
               OracleUtil.insertEmptyClob(stmt, 3);
               stmt.close();

               // Now get the articlecontent and fill the blob
               String select =
                     "SELECT content FROM Content WHERE articleID=? for update";

               stmt = t.getConnection().prepareStatement(select);
               OracleUtil.updateClob(stmt, reader, 1, a.getArticleID());
            } else {
               stmt.setCharacterStream(3, reader, a.getXMLContent().length());
               stmt.executeUpdate();
            }

            reader.close();
         } finally {
            if (stmt != null)
               stmt.close();
         }

         // Read right after the insert on the same connection, so the identity belongs to this
         // Content row.
         a.setContentID(DBUtil.getIdentity(t.getConnection(), "Content"));

         // Preview articles are stored in Content only.
         if (a.getArticleState() != getStateType("preview")) {
            insertXMLArticle(t, a);
         }
      }
   }

   /**
    * Inserts the ArticleMetaContent row, applies defaults and sets the generated article ID on a.
    */
   private class InsertArticleMetaContentAction
         implements ReentrantTransactionOperation {
      Article a;                                       // Input: The article.
      int publicationID;                               // Input: publicationID.
      boolean success = true;                          // Execution successful?

      public InsertArticleMetaContentAction(Article a, int publicationID) {
         this.a = a;
         this.publicationID = publicationID;
      }

      public boolean isSuccess() {
         return success;
      }

      public void execute(Transaction t) throws SQLException {
         ArticleMetaContent ameta =
               PersistentFactory.createArticleMetaContent();

         Fossil metaFossil =
               t.getIntrospector().getFossil(ameta.getClass());

         Timestamp cd = new Timestamp(System.currentTimeMillis());
         a.setCreationDate(cd);
         a.setLastModified(cd);

         // Compared before the state is defaulted below, so an article whose state is still 0
         // never gets firstPublished.
         if (a.getArticleState() == getStateType(t, "published"))
            a.setFirstPublished(cd);

         ArticleManager.this.loadSymbols(t);

         Publication publication = null;
         // With publicationID 0 there is no publication, and the article is not added to any
         // all-section.
         if (publicationID != 0)
            publication = getPublicationManager().
                          getPublication(publicationID);

         // Columns to insert.
         Vector cols = new Vector();

         // Only the listed columns are inserted. Optional values are listed only when set on the
         // article.
         if (a.getLayoutID() > 0) {
            cols.addElement("layoutIDBD");
            ameta.setLayoutID(a.getLayoutID());
         }

         cols.addElement("articleStateBD");

         if (a.getArticleState() > 0) {
            a.setArticleState(a.getArticleState());
         } else {
            a.setArticleState(getStateType("draft"));
         }

         cols.addElement("articleTypeBD");

         if (a.getArticleType() > 0) {
            a.setArticleType(a.getArticleType());
         } else {
            a.setArticleType(ARTICLE_NORMAL);
         }

         cols.addElement("priority");
         cols.addElement("printed");

         if (a.getPublishDate() == null)
            a.setPublishDate(cd);

         cols.addElement("publishDate");

         if (a.getActivateDate() != null)
            cols.addElement("activateDate");

         if (a.getExpireDate() != null)
            cols.addElement("expireDate");

         if (a.getStateChange() == null)
            a.setStateChange(cd);

         cols.addElement("stateChange");
         cols.addElement("creationDate");
         cols.addElement("lastModified");

         if (a.getFirstPublished() != null)
            cols.addElement("firstPublished");

         if (a.getSource() != null)
            cols.addElement("source");

         // A source ID of "-1" counts as no source ID.
         if (a.getSourceID() != null && !"-1".equals(a.getSourceID()))
            cols.addElement("sourceID");

         // Copied only after every default above has been applied to the article, so the defaulted
         // state, type and dates reach the inserted row.
         ArticleManager.this.copyArticleMetaContent(a, ameta);
         metaFossil.insert(ameta,
                           ArticleManager.this.asArray(cols),
                           t.getConnection());

         // The new article ID must be read here, before the origin link and the all-section
         // relation below, which both use it.
         a.setArticleID(DBUtil.getIdentity(t.getConnection(),
                                           metaFossil.getTableName()));

         // Stays -1 when the publication has no root Link catalog. The origin link is still
         // inserted with that value.
         int catID = -1;
         Catalog catalog = getCatalogManager().getRootCatalog(t, publicationID,
               getCatalogManager().getCatalogType("Link"));

         if (catalog != null) {
            catID = catalog.getCatID();
         }

         Link origin = a.getOrigin();

         if (origin != null) {
            insertOriginLink(t, origin, a.getArticleID(), catID);
         }

         // Insert article in all-section.
         if (publication != null) {
            Section allSection = publication.getAllSection(t);
            if (allSection != null) {
               allSection.addArticle(t, a.getArticleID());
            }
         }
      }
   }

   /**
    * Collects the distinct article IDs matching the state code, the optional type and the optional
    * publications into articleIDs.
    */
   public class GetArticleIDsByStateAndTypeAction
         implements TransactionOperation {
      public int[] publicationIDs = null;
      int codeID = -1;
      int typeID = -1;
      Collection articleIDs = new ArrayList();

      public GetArticleIDsByStateAndTypeAction(int codeID, int[] publicationIDs) {
         this.codeID = codeID;
         this.publicationIDs = publicationIDs;
      }

      public GetArticleIDsByStateAndTypeAction(int codeID, int typeID, int[] publicationIDs) {
        this.codeID = codeID;
        this.typeID = typeID;
        this.publicationIDs = publicationIDs;
     }

      public GetArticleIDsByStateAndTypeAction(int codeID) {
         this.codeID = codeID;
      }

      public void execute(Transaction t) throws SQLException {
         StringBuffer sql = new StringBuffer();

         // distinct is needed because an article related to several sections would otherwise be
         // returned once per section.
         sql.append("select distinct ac.articleID ");
         sql.append("from ArticleMetaContent ac, ArticleSection ass, Section s ");
         sql.append("where ");
         // A value of -1 disables this filter. Each condition ends in "and " because the join
         // condition always follows, so the where clause is never empty.
         if (codeID != -1) {
           sql.append("ac.Art_codeID=" + codeID + " and ");
         }

         if (typeID != -1) {
           sql.append("ac.codeID=" + typeID + " and ");
         }

         sql.append("ac.articleID=ass.articleID ");
         sql.append("and ass.sectionID=s.sectionID ");
         // A null or empty array means all publications. For example, IDs {3, 7} give "and
         // s.referenceID in(3,7)".
         if (publicationIDs != null && publicationIDs.length != 0) {
            sql.append("and s.referenceID in(");
            for (int i = 0; i < publicationIDs.length; i++) {
               sql.append(publicationIDs[i]);
               if (i + 1 != publicationIDs.length) {
                  sql.append(",");
               }
            }
            sql.append(")");
         }
         Statement stmt = null;

         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sql.toString());
            while (rs.next()) {
               articleIDs.add(new Integer(rs.getInt(1)));
            }

         } finally {
            if (stmt != null)
               stmt.close();
         }
      }
   }

   /**
    * Loads one article with its content into a. It first requires the home section relation and
    * retries without it.
    */
   public class GetArticleAction implements ReentrantTransactionOperation {
      int articleID = -1;
      String source = null;
      String sourceID = null;
      int publicationID;
      Article a = null;

      public GetArticleAction(int articleID, String metaName, int publicationID) {
         this.articleID = articleID;
         this.publicationID = publicationID;
      }

      public GetArticleAction(String source, String sourceID, String type,
                              int publicationID) {
         this.source = source;
         this.sourceID = sourceID;
         this.publicationID = publicationID;
      }

      private Section populateArticle(Transaction t, Fossil amc,
                                      ResultSet rs,
                                      boolean includeHomeSection)
            throws SQLException {
         ArticleMetaContent ameta =
               (ArticleMetaContent) amc.processResultSetRow(rs);

         // Returns null and leaves a unset when the row does not map to an article.
         if (ameta == null) {
            if (isLoggingDebug()) {
               logDebug("Article with articleID " + articleID + "not found");
            }

            return null;                                  // No such article
         }

         a = new Article();
         ArticleManager.this.copyArticleMetaContent(ameta, a);
         a.setXMLContent(ArticleManager.this.getClob(rs, "content"));
         a.setLangID(rs.getInt("languageID"));

         int homeSectionId = -1;
         Section section = null;
         if (includeHomeSection) {
            homeSectionId = rs.getInt("sectionID");
         }

         if (homeSectionId > 0) {
            section = getSectionManager().getSection(homeSectionId);
            a.setHomeSection(section);
         }

         // Falls back to looking up the home section by article ID when the row gave none.
         if ((section == null) && (a != null)) {
            // We couldn't find the section by looking at the relation table.
            section = getHomeSection(t, a.getArticleID());
         }

         if (section == null) {
            if (a.getArticleTypeString().equalsIgnoreCase("section")) {
              if (isLoggingDebug()) {
                logDebug("Article with id: " + a.getArticleID() + " does not have a home section. Article has type: " + a.getArticleTypeString());
              }
            }
         }

         return section;
      }

      public void execute(Transaction t) throws SQLException {
         ArticleManager.this.loadSymbols(t);

         ArticleMetaContent ahandle =
               PersistentFactory.createArticleMetaContent();

         Fossil amc = t.getIntrospector().getFossil(ahandle.getClass());

         // Now extend the Construct to the ResultSet of the table Content
         StringBuffer sql = new StringBuffer();
         sql.append("SELECT ");
         sql.append(FossilUtil.getColumnString(amc));
         sql.append(", Content.content, Content.languageID, ArticleSection.sectionID");
         sql.append(" FROM ArticleMetaContent, Content, ArticleSection");

         // Looks up by articleID when one is set. Otherwise it looks up by source and sourceID,
         // optionally limited to one publication.
         if (articleID != -1) {
            sql.append(" WHERE ArticleMetaContent.articleID=?");
         } else {
            if (publicationID > 0) {
               sql.append(", Section s");
            }

            sql.append(" WHERE ArticleMetaContent.source=?");
            sql.append(" AND ArticleMetaContent.sourceIDStr=?");

            if (publicationID > 0) {
               sql.append(" AND s.sectionID=ArticleSection.sectionID AND s.referenceID=?");
            }
         }

         sql.append(" AND ArticleMetaContent.articleID=Content.articleID");

         // Snapshot taken before the priority=1 join is appended. The articleID fallback is
         // derived from it.
         String noHomeSection = sql.toString();

         // The home section has priority 1.
         sql.append(" AND ArticleSection.articleID = ArticleMetaContent.articleID AND ArticleSection.articleID=Content.articleID AND ArticleSection.priority=1");

         PreparedStatement stmt = null;
         Section section = null;
         try {
            stmt = t.getConnection().prepareStatement(sql.toString());

            if (articleID != -1) {
               stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
            } else {
               stmt.setString(1, source);
               stmt.setString(2, sourceID);

               if (publicationID != 0) {
                  stmt.setBigDecimal(3, BigDecimal.valueOf(publicationID));
               }
            }

            ResultSet rs = stmt.executeQuery();

            // Only the first row is used.
            if (rs.next()) {
               section = populateArticle(t, amc, rs, true);
            } else {
               // We try one more time but this time we don't care about the home section.
               stmt.close();

               if (articleID != -1) {
                  // The column is removed before the table, because replacing ", ArticleSection"
                  // first would also match ", ArticleSection.sectionID" and leave a stray
                  // ".sectionID". With both gone, the query joins only ArticleMetaContent and
                  // Content.
                  noHomeSection = StringUtil.replaceString(noHomeSection,
                        ", ArticleSection.sectionID",
                        "");
                  noHomeSection = StringUtil.replaceString(noHomeSection,
                        ", ArticleSection",
                        "");

                  stmt = t.getConnection().prepareStatement(noHomeSection);
                  stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
               } else {
                  // For lookup by source the ArticleSection join is kept, since the Section join
                  // used for the publication filter depends on it. Only the priority=1 condition
                  // is dropped, so any section of the article may match.
                  noHomeSection = sql.toString();

                  noHomeSection = StringUtil.replaceString(
                        noHomeSection,
                        " AND ArticleSection.priority=1",
                        "");

                  stmt = t.getConnection().prepareStatement(noHomeSection);
                  stmt.setString(1, source);
                  stmt.setString(2, sourceID);

                  if (publicationID != 0) {
                     stmt.setBigDecimal(3, BigDecimal.valueOf(publicationID));
                  }
               }

               rs = stmt.executeQuery();

               if (rs.next()) {
                  if (isLoggingWarning()) {
                     String id = null;

                     if (articleID != -1) {
                        id = "id=" + String.valueOf(articleID);
                     } else {
                        id = "source=" + source + ", soutceid=" + sourceID;
                     }

                     logWarning("Article with " + id +
                                " has no home section.");
                  }

                  // Passed false because the sectionID in this row is not the priority 1 relation,
                  // and on the articleID path the column is absent. It must not be taken as the
                  // home section.
                  section = populateArticle(t, amc, rs, false);
               }
            }
         } finally {
            if (stmt != null)
               stmt.close();
         }

         // The owner publication comes from the home section when one was found. Otherwise it is
         // the requested publicationID.
         if (a != null) {
            int pubId = publicationID;
            if (section != null) {
               pubId = section.getPublicationID();
            }

            if (cat.isDebugEnabled()) {
               cat.debug("Article with id: " + a.getArticleID() +
                         " has owner publication id: " + pubId);
            }

            a.setPublicationID(pubId);
            // Caching is skipped when no cache is set.
            if (articleXmlCache != null) {
               articleXmlCache.addObject(a.getArticleID(), a);
            }
         }
      }
   }

   /**
    * Looks up the section related to the article with priority=1 and
    * otherwise a related section of type normal, default or forum.
    */
   public class GetHomeSectionAction implements TransactionOperation {
      int articleID;
      Section section;

      public GetHomeSectionAction(int articleID) {
         this.articleID = articleID;
      }

      public void execute(Transaction t) throws SQLException {
         int sectionID = -1;
         SectionManager sm = SectionManager.getSectionManager();

         // We start by looking at the relation with priority 1
         String sql =
               new String(
                     "select sectionID from ArticleSection where articleID=? and priority=1");

         PreparedStatement stmt = null;
         try {
            stmt = t.getConnection().prepareStatement(sql);
            stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));

            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
               sectionID = rs.getInt(1);
            }
         } finally {
            if (stmt != null)
               stmt.close();
         }

         // This fallback runs only when no priority 1 relation exists. The first matching row
         // wins, and since the query has no ordering, the pick among several candidates is not
         // fixed.
         if (sectionID == -1) {                 // check sections of type normal, default or forum
            int normalType = sm.getSectionType(t, "normal");
            int defaultType = sm.getSectionType(t, "default");
            int forumType = sm.getSectionType(t, "forum");

            sql =
                  new String(
                        "select ArticleSection.sectionID from ArticleSection,Section s where ArticleSection.articleID=? " +
                        "and ArticleSection.sectionID= s.sectionID and(" + "s.codeID = ? or s.codeID = ? or s.codeID = ?)");

            stmt = null;
            try {
               stmt = t.getConnection().prepareStatement(sql);
               stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
               stmt.setBigDecimal(2, BigDecimal.valueOf(normalType));
               stmt.setBigDecimal(3, BigDecimal.valueOf(defaultType));
               stmt.setBigDecimal(4, BigDecimal.valueOf(forumType));

               ResultSet rs = stmt.executeQuery();
               if (rs.next()) {
                  sectionID = rs.getInt(1);
               }
            } finally {
               if (stmt != null)
                  stmt.close();
            }
         }

         // section stays null in this case.
         if (sectionID == -1) {
           if (isLoggingInfo()) {
             logInfo("Could not find homesection for article with id: " + articleID +
                    ".  Article has no section relation.");
           }
         } else {
            // OK, now we have the sectionID lets fetch the section
            section = sm.getSection(t, sectionID);
         }
      }
   }

   /**
    * Loads the ReferenceEntity objects for the given pool entries, grouped by article ID in
    * entities.
    */
   public class GetReferenceEntities implements TransactionOperation {
      PoolEntry[] poolEntries;
      Hashtable entities = new Hashtable();
      StringBuffer in = new StringBuffer("(");

      public GetReferenceEntities(PoolEntry[] poolEntries) {
         this.poolEntries = poolEntries;

         for (int i = 0; i < poolEntries.length; i++) {
            in.append(poolEntries[i].getArticleID());
            in.append(",");
         }

         // For example, entries with article IDs 4 and 9 build "(4,9," and end as "(4,9)". An
         // empty array leaves only ")", so at least one entry is required.
         in.setCharAt(in.length() - 1, ')');      // replace the trailing comma
      }

      public void execute(Transaction t) throws SQLException {
         Fossil referenceFossil =
               t.getIntrospector().getFossil(PersistentReference.class);

         Fossil referenceEntityFossil =
               t.getIntrospector().getFossil(PersistentReferenceEntity.class);

         StringBuffer entitySql = new StringBuffer();

         // We must create a 'super fossil' capable of instantiating both reference and entities
         Fossil entityFossil = new Fossil();

         // Reference columns are added before ReferenceEntity columns. This order is why each row
         // below holds the reference at index 0 and the entity at index 1.
         entityFossil.addColumnProperties(referenceFossil.getColumnProperties());
         entityFossil.addColumnProperties(referenceEntityFossil.getColumnProperties());

         entitySql.append(entityFossil.getSelectStatement());
         entitySql.append(" where Reference.articleID in ");
         entitySql.append(in.toString());
         entitySql.append(" AND Reference.referenceID=ReferenceEntity.referenceID");

         logDebug("Entity: " + entitySql.toString());

         Statement stmt = null;
         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(entitySql.toString());

            Object[] rows = entityFossil.processResultSet(rs);
            for (int i = 0; i < rows.length; i++) {
               Object[] elem = (Object[]) rows[i];
               Reference ref = (Reference) elem[0];
               ReferenceEntity re = (ReferenceEntity) elem[1];
               Integer artID = new Integer(ref.getArticleID());
               // Entities are grouped per article ID. Articles without any entity get no key.
               Vector tmp = (Vector) entities.get(artID);

               if (tmp == null) {
                  tmp = new Vector();
                  entities.put(artID, tmp);
               }

               tmp.addElement(re);
            }
         } finally {
            if (stmt != null)
               stmt.close();
         }
      }
   }

}
