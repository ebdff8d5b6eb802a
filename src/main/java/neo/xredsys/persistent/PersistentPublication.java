/*
 * Reads and changes the database records tied to one publication: its layouts, its special
 * sections, its people, its articles and its preview pools. Each database task is a
 * TransactionOperation inner class or anonymous class. Its execute method runs either inside a
 * Transaction the caller passes in or through contentManager.doTransaction or doQuery, and the
 * public overloads pick between the two. The inner classes read getPublicationID() from the
 * enclosing instance, so every query is limited to this publication. createFossil maps the
 * publication's properties to Publication table columns for the fossil persistence layer.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Person;
import neo.xredsys.PublicationLayout;
import neo.xredsys.Section;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPublication extends neo.xredsys.Publication
    implements FossilFactory {
  /**
   * Manager singletons fetched once when the class loads and shared by every instance.
   */
  static ContentManager contentManager = ContentManager.getContentManager();
  static SectionManager sectionManager = SectionManager.getSectionManager();
  static ArticleManager articleManager = ArticleManager.getArticleManager();
  static PoolManager poolManager = PoolManager.getPoolManager();

  /**
   * Runs the removal inside the caller's transaction, so its updates commit or roll back with the
   * caller's other work.
   */
  public void removeLayout(Transaction t, int layoutID) throws java.sql.SQLException {
    RemoveLayoutAction gla = new RemoveLayoutAction(layoutID);
    gla.execute(t);
  }

  /**
   * Same removal as the overload above, but contentManager opens and runs its own transaction.
   */
  public void removeLayout(int layoutID) throws java.sql.SQLException {
    RemoveLayoutAction gla = new RemoveLayoutAction(layoutID);
    contentManager.doTransaction(gla);
  }

    /**
     * Links an existing layout to this publication by inserting one PublicationLayout row on the
     * caller's connection; the layout row itself is not created here.
     */
    public void insertPublicationLayout(Transaction t, int layoutID) throws java.sql.SQLException {
        PublicationLayout pp =  PersistentFactory.createPublicationLayout();

        Fossil c = t.getIntrospector().getFossil(pp.getClass());
        pp.setLayoutID(layoutID);
        pp.setPublicationID(getPublicationID());
        c.insert(pp, t.getConnection());
    }


  /**
   * Deletes a layout from this publication. It first moves every row that points at the layout
   * onto another layout of the same type, then deletes the link row and the layout row.
   */
  public class RemoveLayoutAction implements TransactionOperation {
    int layoutID;
    /**
     * -1 means no replacement has been chosen yet, and execute then searches for one.
     */
    int replacementLayoutID = -1;

    public RemoveLayoutAction(int layoutID) {
      this.layoutID = layoutID;
    }

    public void execute(Transaction t) throws SQLException {
      PersistentPublicationLayout pl =  PersistentFactory.createPublicationLayout();
      PersistentLayout l =  PersistentFactory.createLayout();

      // pl and l act as key templates: only their IDs are set, which is enough for the fossil
      // select and delete calls below.
      pl.setLayoutID(layoutID);
      pl.setPublicationID(getPublicationID());
      l.setLayoutID(layoutID);

      Fossil pplc = t.getIntrospector().getFossil(pl.getClass());
      Fossil plc = t.getIntrospector().getFossil(l.getClass());

      if (replacementLayoutID == -1) {
        // Try to find a replacement
        l = (PersistentLayout) plc.select(l, t.getConnection());

        // The list comes back ordered by name, and the loop keeps overwriting, so the last layout
        // that differs wins. Example: layouts [5, 9, 12] and layoutID 9 set the value to 5 and
        // then to 12, so 12 is used.
        Vector allLayoutsInPublication = getLayouts(t, l.getLayoutType());
        for (int i = 0; i < allLayoutsInPublication.size(); i++) {
          Layout aLayout = (Layout) allLayoutsInPublication.get(i);
          if (aLayout.getLayoutID() != layoutID) {
            replacementLayoutID = aLayout.getLayoutID();
          }
        }
      }

      // Still -1 means the publication has no other layout of this type. Throwing here stops
      // before any row is deleted.
      if (replacementLayoutID == -1) {
        throw new SQLException("Attempted to delete the last layout ("+layoutID+"). No replacement available.");
      }

      LayoutManager layoutManager = LayoutManager.getLayoutManager();
      String replaceLayoutSql = null;
      // The branches pick which table's layoutIDBD column is moved over to the replacement.
      // Article and section layouts update the section layout table, frontpage_content updates
      // article meta content, and frontpage_element updates the pool table. For any other type no
      // UPDATE runs, and only the delete happens.
      if (l.getLayoutType() == layoutManager.getLayoutType("article") || l.getLayoutType() == layoutManager.getLayoutType("section")) {
        // Replace all section.layoutID's with a new one that exists
        SectionManager.getSectionManager().getSectionType("all");
        SectionManager.getSectionManager().getSectionType("hidden");
        Fossil pslc = t.getIntrospector().getFossil(PersistentSectionLayout.class);
        String sectionLayoutLayoutIDColumn = pslc.getColumnFromProperty("layoutIDBD").getColumnName();

        // Example: replacement 12 and layoutID 9 build "UPDATE <table> SET <col> = 12 WHERE <col>
        // = 9".
        replaceLayoutSql = "UPDATE "+pslc.getTableName()+" SET "+sectionLayoutLayoutIDColumn+" = "+replacementLayoutID+" WHERE "+
            sectionLayoutLayoutIDColumn+" = "+layoutID;
      }
      if (l.getLayoutType() == layoutManager.getLayoutType("frontpage_content")) {
        // Replace all articleMetaContent.layoutID's with a new one that exists
        Fossil pamcc = t.getIntrospector().getFossil(PersistentArticleMetaContent.class);
        String amcLayoutIDColumn = pamcc.getColumnFromProperty("layoutIDBD").getColumnName();

        replaceLayoutSql = "UPDATE "+pamcc.getTableName()+" SET "+amcLayoutIDColumn+" = "+replacementLayoutID+" WHERE "+
            amcLayoutIDColumn+" = "+layoutID;
      }
      if (l.getLayoutType() == layoutManager.getLayoutType("frontpage_element")) {
        // Replace all pool.layoutID's with a new one that exists
        Fossil ppc = t.getIntrospector().getFossil(PersistentPool.class);
        String poolLayoutIDColumn = ppc.getColumnFromProperty("layoutIDBD").getColumnName();

        replaceLayoutSql = "UPDATE "+ppc.getTableName()+" SET "+poolLayoutIDColumn+" = "+replacementLayoutID+" WHERE "+
            poolLayoutIDColumn+" = "+layoutID;
      }

      Statement stmt = null;
      try {
        // The UPDATE runs before the deletes, so no row is left pointing at a layout that no
        // longer exists.
        if (replaceLayoutSql != null) {
          stmt = t.getConnection().createStatement();
          contentManager.logDebug(replaceLayoutSql);
          int count = stmt.executeUpdate(replaceLayoutSql);
          contentManager.logInfo("Migrated "+count+" sections from offending layout");
        }

        // The publication link row is deleted before the layout row it refers to.
        pplc.delete(pl, t.getConnection());
        plc.delete(l, t.getConnection());
      } finally {
        // The finally block closes the statement even if the update or a delete throws; stmt stays
        // null when no UPDATE was needed.
        if (stmt != null) stmt.close();
      }
    }
  }

  /**
   * Runs the query on the caller's transaction and returns the Vector the action filled in; an
   * empty Vector means no match.
   */
  public Vector getLayouts(Transaction t, int layoutType) throws java.sql.SQLException {
    GetLayoutsAction gla = new GetLayoutsAction(layoutType);
    gla.execute(t);
    return gla.layouts;
  }

  /**
   * Runs the query through contentManager.doQuery and turns any SQLException into a
   * DatabaseException that carries only its message.
   */
  public Vector getLayouts(int layoutType) throws neo.xredsys.DatabaseException {
    try {
      GetLayoutsAction gla = new GetLayoutsAction(layoutType);
      contentManager.doQuery(gla);
      return gla.layouts;
    }
    catch (java.sql.SQLException sqle) { throw new neo.xredsys.DatabaseException(sqle.getMessage()); }
  }

  /**
   * Collects this publication's layouts of one type, ordered by name, into layouts.
   */
  public class GetLayoutsAction implements TransactionOperation {
    int layoutType;
    Vector layouts = new Vector();

    public GetLayoutsAction(int layoutType) {
      this.layoutType = layoutType;
    }

    public void execute(Transaction t) throws SQLException {
      PersistentLayout lhandle = PersistentFactory.createLayout();
      PublicationLayout phandle = PersistentFactory.createPublicationLayout();

      Fossil c = t.getIntrospector().getFossil(lhandle.getClass());
      Fossil c2 = t.getIntrospector().getFossil(phandle.getClass());

      // Column names come from the fossil mappings rather than being hard-coded. Only the
      // PublicationLayout table name is written out literally in the SQL.
      String codeIDColumn = c.getColumnNameFromProperty("layoutTypeBD");
      String layoutIDColumn = c.getColumnNameFromProperty("layoutIDBD");
      String layoutIDColumn2 = c2.getColumnNameFromProperty("layoutIDBD");
      String publicationIDColumn = c2.getColumnNameFromProperty("publicationIDBD");

      // Layouts of the given type that belong to this publication
      String sql = c.getSelectStatement() + " WHERE " + codeIDColumn +
          " = " + layoutType + " AND " + layoutIDColumn + " in " +
          "(SELECT " + layoutIDColumn2 + " FROM PublicationLayout WHERE " +
          publicationIDColumn + " = " + getPublicationID() +
          ") order by name";

      Statement stmt = null;
      try {
        stmt = t.getConnection().createStatement();
        // processResultSet turns each row into a mapped layout object, and these are copied into
        // the Vector in result order.
        Object[] o = c.processResultSet(stmt.executeQuery(sql));
        for (int i = 0; i < o.length; i++) {
          layouts.addElement(o[i]);
        }
      } finally {
        if (stmt != null) stmt.close();
      }
    }
  }

  /**
   * Caches the frontpage section ID; 0 means not looked up yet. A failed lookup leaves it at 0, so
   * the next call queries again.
   */
  int topSectionID = 0;

  public Section getTopSection() throws neo.xredsys.DatabaseException {
    return getTopSection(null);
  }

  /**
   * With a null transaction the lookup uses contentManager.doQuery and
   * sectionManager.getSection(id). Otherwise both calls run on t. The result is null, with an
   * error logged, when the publication has no frontpage section.
   */
  public Section getTopSection(Transaction t) throws neo.xredsys.DatabaseException {
    try {
      if (topSectionID == 0) {
        SectionAction sectionAction = new SectionAction("frontpage");
        if (t == null) {
          contentManager.doQuery(sectionAction);
        } else {
          sectionAction.execute(t);
        }
        if (sectionAction.section != null) {
          topSectionID = sectionAction.section.getSectionID();
        }
      }
      if (topSectionID > 0) {
        if (t == null) {
          return sectionManager.getSection(topSectionID);
        } else {
          return sectionManager.getSection(t, topSectionID);
        }
      } else {
        contentManager.logError("PersistentPublication.getTopSection: Frontpage Section not found");
        return null;
      }
    }
    catch (SQLException sqle) {
      throw new neo.xredsys.DatabaseException(sqle.getMessage());
    }
  }
  /**
   * Caches the topic root section ID, with the same 0-means-unknown rule as topSectionID.
   */
  int topicRootID = 0;

  public Section getTopicRoot() throws neo.xredsys.DatabaseException {
    return getTopicRoot(null);
  }

  /**
   * Works the same way as getTopSection(Transaction), but looks up the "topicRoot" section type.
   */
  public Section getTopicRoot(Transaction t) throws neo.xredsys.DatabaseException {
    try {
      if (topicRootID == 0) {
        SectionAction sectionAction = new SectionAction("topicRoot");
        if (t == null) {
          contentManager.doQuery(sectionAction);
        } else {
          sectionAction.execute(t);
        }

        if (sectionAction.section != null) {
          topicRootID = sectionAction.section.getSectionID();
        }
      }
      if (topicRootID > 0) {
        if (t == null) {
          return sectionManager.getSection(topicRootID);
        }
        else {
          return sectionManager.getSection(t, topicRootID);
        }
      }
      else {
        contentManager.logError("PersistentPublication.getTopicRoot: TopicRoot not found");
        return null;
      }
    }
    catch (SQLException sqle) {
      throw new neo.xredsys.DatabaseException(sqle.getMessage());
    }
  }
  /**
   * Caches the ID of the publication's "default" section type, which is returned as the incoming
   * section.
   */
  int incomingSectionID = 0;

  /**
   * Unlike the other lookups, this one always runs through contentManager.doTransaction and has no
   * overload that takes a transaction.
   */
  public Section getIncomingSection() throws neo.xredsys.DatabaseException {
    try {
      if (incomingSectionID == 0) {
        SectionAction sectionAction = new SectionAction("default");
        contentManager.doTransaction(sectionAction);
        if (sectionAction.section != null) {
          incomingSectionID = sectionAction.section.getSectionID();
        }
      }

      if (incomingSectionID > 0) {
        return sectionManager.getSection(incomingSectionID);
      }
      else {
        contentManager.logError("PersistentPublication.getIncomingSection: IncomingSection not found");
        return null;
      }
    }
    catch (SQLException sqle) {
      throw new neo.xredsys.DatabaseException(sqle.getMessage());
    }
  }
  /**
   * Caches the ID of the "all" section, with the same 0-means-unknown rule.
   */
  int allSectionID = 0;

  public Section getAllSection() throws neo.xredsys.DatabaseException {
    try {
      // Passing null makes getAllSection open its own transaction; an SQLException is converted to
      // DatabaseException here.
      Section s = getAllSection(null);
      return s;
    }
    catch (SQLException sqle) {
      throw new neo.xredsys.DatabaseException(sqle.getMessage());
    }
  }

  /**
   * Unlike the other section getters, this overload passes SQLException straight to the caller. A
   * null t lets contentManager run its own transaction.
   */
  public Section getAllSection(Transaction t) throws java.sql.SQLException {
    if (allSectionID == 0) {
      SectionAction sectionAction = new SectionAction("all");
      if (t == null) {
        contentManager.doTransaction(sectionAction);
      }
      else {
        sectionAction.execute(t);
      }
      if (sectionAction.section != null) {
        allSectionID = sectionAction.section.getSectionID();
      }
    }

    if (allSectionID > 0) {
      if (t == null) {
        return sectionManager.getSection(allSectionID);
      }
      else {
        return sectionManager.getSection(t, allSectionID);
      }
    }
    else {
      contentManager.logError("PersistenPublication.getAllSection: All section not found");
      return null;
    }
  }

  /**
   * Shared by the section getters above. It stores at most one matching section in section, which
   * stays null when nothing matches.
   */
  class SectionAction implements TransactionOperation {
    String sectionType;
    Section section;

    public SectionAction(String sectionType) {
      this.sectionType = sectionType;
    }

    // Finds the first section of this publication with the given section type
    public void execute(Transaction t) throws SQLException {
      // The selector maps property names to values, here the publication ID and the numeric
      // section type wrapped as BigDecimal, and select matches rows on them.
      Dictionary selector = new Hashtable();
      PersistentSection shandle = PersistentFactory.createSection();
      selector.put("publicationIDBD", getPublicationIDBD());
      int sType = sectionManager.getSectionType(sectionType);
      selector.put("sectionTypeBD", BigDecimal.valueOf(sType));

      Fossil c = t.getIntrospector().getFossil(shandle.getClass());
      Object[] objs = c.select(selector, true, t.getConnection());
      // Takes the first object select returns, whatever order that is; any further matches are
      // ignored.
      if (objs.length > 0) {
        section = (Section) objs[0];
      }
    }
  }

  /**
   * Returns every person who holds a role in this publication; the array has length 0 when there
   * are none.
   */
  public Person[] getPersons() throws DatabaseException {
    // final lets the anonymous operation below fill this Vector; it is read after doTransaction
    // returns.
    final Vector v = new Vector();
    try {
      contentManager.doTransaction(new TransactionOperation() {
        public void execute(Transaction t) throws SQLException {
          java.sql.Connection conn = t.getConnection();

          Fossil c = t.getIntrospector().getFossil(PersistentPerson.class);

          contentManager.logDebug("selectStmt=" + c.getSelectStatement());

          // Joins Person to PersonPublicationRole on the person's referenceID. DISTINCT means a
          // person with several roles in this publication is returned once.
          String sql = "SELECT DISTINCT " +
              neo.dynamo.FossilUtil.getColumnString(c) +
              " FROM Person" +
              ",PersonPublicationRole " +
              "WHERE PersonPublicationRole.referenceID = " +
              Integer.toString(getPublicationID()) +
              " AND Person.referenceID = PersonPublicationRole.Per_referenceID";

          java.sql.Statement stmt = null;
          try {
            stmt = conn.createStatement();
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            contentManager.logDebug("executed query: " + rs.getMetaData().getColumnCount());

            Object[] res = c.processResultSet(rs);
            contentManager.logDebug("Person.size() == " + res.length);

            for (int i = 0; i < res.length; i++) {
              v.addElement(res[i]);
            }

          } finally {
            if (stmt != null) stmt.close();
          }

        }
      });

      // v is converted to an array only after the transaction has finished filling it.
      Person[] result = new Person[v.size()];

      v.copyInto(result);
      return result;
    }
    catch (SQLException sqle) {
      throw new neo.xredsys.DatabaseException(sqle.getMessage());
    }
  }


  /**
   * Returns every article placed in at least one section of this publication.
   */
  public Article[] getArticles() throws DatabaseException {
    final Vector v = new Vector();;
    try {
      contentManager.doTransaction(new TransactionOperation() {
        public void execute(Transaction t) throws SQLException {
          java.sql.Connection conn = t.getConnection();

          PersistentArticleSection pas =
              PersistentFactory.createArticleSection();
          PersistentSection ps = PersistentFactory.createSection();

          Fossil articleSectionC = t.getIntrospector().getFossil(pas.getClass());
          Fossil SectionC = t.getIntrospector().getFossil(ps.getClass());


          String artSecArtIDColumn =
              articleSectionC.getColumnNameFromProperty("articleIDBD");
          String artSecSecIDColumn =
              articleSectionC.getColumnNameFromProperty("sectionIDBD");
          String secSecIDColumn =
              SectionC.getColumnNameFromProperty("sectionIDBD");
          String secRefIDColumn =
              SectionC.getColumnNameFromProperty("publicationIDBD");

          // Picks the distinct article IDs from ArticleSection rows whose section belongs to this
          // publication. Example: an article in two of its sections gives one ID, so it is loaded
          // once.
          String sql = "SELECT DISTINCT " +artSecArtIDColumn +
              " FROM ArticleSection ,Section WHERE " +
              artSecSecIDColumn + " = " + secSecIDColumn +
              " AND " + secRefIDColumn + " = " +
              Integer.toString(getPublicationID());

          contentManager.logDebug("sql " + sql);

          java.sql.Statement stmt = null;
          try {
            stmt = conn.createStatement();
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {

              // Each article is loaded on its own through articleManager using the ID in column 1,
              // which means one lookup per row.
              Article tmp = articleManager.getArticle(rs.getInt(1), getPublicationID());
              v.addElement(tmp);
            }
          } finally {
            if (stmt != null) stmt.close();
          }

        }
      });

      Article[] result = new Article[v.size()];
      v.copyInto(result);
      return result;
    }
    catch (SQLException sqle) {
      throw new DatabaseException(sqle.getMessage());
    }
  }

  /**
   * Opens its own transaction through contentManager; the overload below reuses the caller's.
   */
  public void deleteUnusedPreviewPools(int old) throws java.sql.SQLException {
    DeleteUnusedPreviewPoolsAction dpa = new DeleteUnusedPreviewPoolsAction(old);
    contentManager.doTransaction(dpa);
  }

  public void deleteUnusedPreviewPools(Transaction t, int old) throws java.sql.SQLException {
    DeleteUnusedPreviewPoolsAction dpa = new DeleteUnusedPreviewPoolsAction(old);
    dpa.execute(t);
  }

  /**
   * Deletes this publication's frontpage preview pools whose creation date is before the timestamp
   * that TimeUtil derives from old, together with their entries, frontpage article and section
   * links.
   */
  public class DeleteUnusedPreviewPoolsAction implements TransactionOperation {
    int old;

    public DeleteUnusedPreviewPoolsAction(int old) {
      this.old = old;
    }

    public void execute(neo.dbaccess.Transaction t) throws java.sql.SQLException {

      Timestamp yesterDay = neo.util.TimeUtil.getModifiedTimestamp(old);
      int preType = poolManager.getPoolType("frontpagePreview");
      Fossil poolC = t.getIntrospector().getFossil(PersistentPool.class);
      Fossil sectionPoolC = t.getIntrospector().getFossil(PersistentSectionPool.class);
      Fossil sectionC = t.getIntrospector().getFossil(PersistentSection.class);

      String sectionRefIDColumn =
              sectionC.getColumnNameFromProperty("publicationIDBD");
      String sectionSectionIDColumn =
              sectionC.getColumnNameFromProperty("sectionIDBD");

      String sectionPoolSectionIDColumn =
              sectionPoolC.getColumnNameFromProperty("sectionIDBD");
      String sectionPoolPoolIDColumn =
          sectionPoolC.getColumnNameFromProperty("poolIDBD");

      String poolCodeIDColumn =
          poolC.getColumnNameFromProperty("poolTypeBD");
      String poolPoolIDColumn =
          poolC.getColumnNameFromProperty("poolIDBD");



      // The select on the pool table gains SectionPool and Section in its FROM list. It then joins
      // pools to sections through SectionPool and keeps only sections of this publication and
      // pools of the preview type.
      String sql = poolC.getSelectStatement() +
          ",SectionPool,Section WHERE " +
          sectionRefIDColumn + "=" +
          getPublicationID() + " AND " +
          sectionPoolSectionIDColumn + "=" +
          sectionSectionIDColumn + " AND " +
          sectionPoolPoolIDColumn + "=" +
          poolPoolIDColumn + " AND " +
          poolCodeIDColumn + "= " +
          Integer.toString(preType)
          ;

      java.sql.Statement stmt = null;

      try {
        stmt = t.getConnection().createStatement();
        ResultSet rs = stmt.executeQuery(sql);

        Object[] p = poolC.processResultSet(rs);
        for (int i = 0; i < p.length; i++) {
          PersistentPool temp = (PersistentPool)p[i];
          // Only pools created strictly before the cutoff are removed; newer ones are left alone.
          if (temp.getCreationDate().before(yesterDay)) {
            // The frontpage article is read before removeAllPoolEntries runs, while the pool still
            // holds its entries.
            Article frontpage = temp.getFrontpageArticle(t);
            temp.removeAllPoolEntries(t);
            // A missing frontpage article is logged with a fresh exception for its stack trace,
            // and the cleanup still goes on to remove the pool.
            if (frontpage == null) {
              contentManager.logError("Preview pool has no frontpageArticle", new Exception());
            } else {
              articleManager.deleteArticle(t, frontpage);
            }
            // The section-pool links are removed before the pool itself is deleted.
            sectionManager.removeSectionPools(t, temp.getPoolID());
            poolManager.deletePool(t, temp.getPoolID());
          }
        }

      } finally {
        if (stmt != null) {
          stmt.close();
        }

      }

    }
  }


  /**
   * Maps each publication property to its column in the Publication table. Properties ending in BD
   * are the ones the code above reads as BigDecimal-backed IDs, and publicationIDBD (column
   * referenceID) is the key.
   */
  public Fossil createFossil() {
    Fossil c = new Fossil();
    c.addColumnProperty(new ColumnProperty(getClass(), "publicationIDBD", "Publication", "referenceID"));
    c.addColumnProperty(new ColumnProperty(getClass(), "advertismentIDBD", "Publication", "advertismentID"));
    c.addColumnProperty(new ColumnProperty(getClass(), "subscriptionIDBD", "Publication", "subscriptionID"));
    c.addColumnProperty(new ColumnProperty(getClass(), "publisherIDBD", "Publication", "publisherID"));
    c.addColumnProperty(new ColumnProperty(getClass(), "publicationTypeBD", "Publication", "codeID"));
    c.addColumnProperty(new ColumnProperty(getClass(), "publicationName", "Publication", "publicationName"));
    c.addColumnProperty(new ColumnProperty(getClass(), "issn", "Publication", "ISSN"));
    c.addColumnProperty(new ColumnProperty(getClass(), "isbn", "Publication", "ISBN"));
    c.addColumnProperty(new ColumnProperty(getClass(), "noOfVolumes", "Publication", "noOfVolumes"));
    c.addColumnProperty(new ColumnProperty(getClass(), "yearEstablished", "Publication", "yearEstablished"));
    c.addColumnProperty(new ColumnProperty(getClass(), "information", "Publication", "information"));
    c.addColumnProperty(new ColumnProperty(getClass(), "history", "Publication", "history"));
    c.addColumnProperty(new ColumnProperty(getClass(), "root", "Publication", "Root"));
    c.addColumnProperty(new ColumnProperty(getClass(), "url", "Publication", "URL"));
    c.addColumnProperty(new ColumnProperty(getClass(), "dynamoRoot", "Publication", "dynamoRoot"));

    c.addKey("publicationIDBD");
    return c;
  }

}
