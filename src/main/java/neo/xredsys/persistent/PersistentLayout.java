/*
 * Maps a layout to the Layout table through a Fossil and answers where that layout is referenced:
 * which sections and pools use it, and whether live or frontpage-preview content refers to it.
 * Each public query creates an inner TransactionOperation action and passes it to the shared
 * ContentManager's doTransaction, then returns the field the action filled in. Inside execute, an
 * action gets Fossil descriptors for related persistent classes from the transaction's
 * introspector and turns property names into column names. It then builds a SQL string around
 * getLayoutID(), runs it on the transaction's connection and closes the statement in a finally
 * block. The static Class fields are shared by all instances, loaded on first use and reused
 * afterwards.
 */
package neo.xredsys.persistent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Pool;
import neo.xredsys.Section;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentLayout extends Layout implements FossilFactory {

   /**
    * Shared by every instance; it runs each action's transaction and receives the debug SQL
    * logging.
    */
   static ContentManager contentManager = ContentManager.getContentManager();

   /**
    * Used here only to resolve the numeric pool type code for "frontpagePreview".
    */
   protected PoolManager poolManager = PoolManager.getPoolManager();

   /**
    * These are filled lazily by the null-check-and-assign expressions in the actions, through
    * loadClass, and reused afterwards; null means the class has not been loaded yet.
    */
   static Class sectionLayoutClass;
   static Class sectionClass;
   static Class articleMetaContentClass;
   static Class poolClass;
   static Class poolEntryClass;
   static Class sectionPoolClass;

   /**
    * SQLException from the transaction is rethrown as DatabaseException, which carries only the
    * original message and not the exception itself.
    */
   public Section[] getSectionsUsedIn()
      throws DatabaseException {
      try {
         GetSectionsUsedInAction gsuia = new GetSectionsUsedInAction();
         // The action runs inside the transaction, and its result field is read only after
         // doTransaction returns.
         contentManager.doTransaction(gsuia);
         return gsuia.sectionsUsedIn;
      } catch (SQLException sqle) {
         throw new DatabaseException(sqle.getMessage());
      }
   }

   /**
    * This is an inner, non-static class, so getLayoutID() in execute resolves against the
    * enclosing layout.
    */
   public class GetSectionsUsedInAction implements TransactionOperation {
      /**
       * Stays null until execute finishes building the array.
       */
      Section[] sectionsUsedIn;
      public void execute(Transaction t)
         throws SQLException {
         // Both descriptors are needed: pslc supplies the SectionLayout join columns, and psc
         // supplies the SELECT column list and the row-to-object mapping.
         Fossil pslc = t.getIntrospector().getFossil((sectionLayoutClass == null) ? (sectionLayoutClass = loadClass("neo.xredsys.persistent.PersistentSectionLayout")) : sectionLayoutClass);
         Fossil psc = t.getIntrospector().getFossil((sectionClass == null) ? (sectionClass = loadClass("neo.xredsys.persistent.PersistentSection")) : sectionClass);

         String layoutIDColumn = pslc.getColumnNameFromProperty("layoutIDBD");
         String sectionIDColumn = pslc.getColumnNameFromProperty("sectionIDBD");
         String sectionSectionIDColumn = psc.getColumnNameFromProperty("sectionIDBD");

         // Appending ",SectionLayout" adds the link table to the FROM list of psc's select, so the
         // WHERE clause can join on section ID and filter by this layout; for layout ID 7 the SQL
         // ends "... AND <layout column> = 7", with the ID written straight into the text.
         String sql = psc.getSelectStatement() + ",SectionLayout " +
            " WHERE " + sectionIDColumn + " = " + sectionSectionIDColumn +
            " AND " + layoutIDColumn + " = " + getLayoutID();
         contentManager.logDebug(sql);
         java.sql.Statement stmt = null;
         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // processResultSet turns the rows into objects of the persistent section class, and
            // each one is cast to Section; an object of any other type would throw
            // ClassCastException.
            Object[] res = psc.processResultSet(rs);
            sectionsUsedIn = new Section[res.length];
            for (int i = 0; i < res.length; i++) {
               sectionsUsedIn[i] = (Section)res[i];
            }
         } finally {
            if (stmt != null) {
               stmt.close();
            }
         }
      }
   }

   /**
    * Returns the pools that contain an article whose meta content uses this layout, leaving out
    * pools of the frontpage preview type.
    */
   public Pool[] getPoolsUsedIn()
      throws DatabaseException {
      try {
         GetPoolsUsedInAction gpuia = new GetPoolsUsedInAction();
         contentManager.doTransaction(gpuia);
         return gpuia.poolsUsedIn;
      } catch (SQLException sqle) {
         throw new DatabaseException(sqle.getMessage());
      }
   }

   public class GetPoolsUsedInAction implements TransactionOperation {
      Pool[] poolsUsedIn;
      public void execute(Transaction t)
         throws SQLException {
         // Three descriptors are used: article meta content for the layout filter, pool entry for
         // the article-to-pool link, and pool for the selected rows and their mapping.
         Fossil pamcc = t.getIntrospector().getFossil((articleMetaContentClass == null) ? (articleMetaContentClass = loadClass("neo.xredsys.persistent.PersistentArticleMetaContent")) : articleMetaContentClass);
         Fossil ppc = t.getIntrospector().getFossil((poolClass == null) ? (poolClass = loadClass("neo.xredsys.persistent.PersistentPool")) : poolClass);
         Fossil ppec = t.getIntrospector().getFossil((poolEntryClass == null) ? (poolEntryClass = loadClass("neo.xredsys.persistent.PersistentPoolEntry")) : poolEntryClass);

         String layoutIDColumn = pamcc.getColumnNameFromProperty("layoutIDBD");
         String articleIDColumn = pamcc.getColumnNameFromProperty("articleIDBD");
         String poolEntryArticleIDColumn = ppec.getColumnNameFromProperty("articleIDBD");
         String poolEntryPoolIDColumn = ppec.getColumnNameFromProperty("poolIDBD");
         String poolPoolIDColumn = ppc.getColumnNameFromProperty("poolIDBD");
         String poolPoolTypeColumn = ppc.getColumnNameFromProperty("poolTypeBD");
         // Example: if this returns 3 and the layout ID is 7, the query keeps pools whose type is
         // not 3 and whose ID appears among the pool entries of articles with layout 7.
         int previewPoolType = poolManager.getPoolType("frontpagePreview");

         // Matching pool entries are tested in a subquery, so the query yields one row per pool.
         String sql = ppc.getSelectStatement() +
            " WHERE " + poolPoolTypeColumn + " != " + Integer.toString(previewPoolType) +
            " AND " + poolPoolIDColumn + " IN (SELECT " + poolEntryPoolIDColumn +
            " FROM PoolEntry,ArticleMetaContent " +
            " WHERE " + articleIDColumn + " = " + poolEntryArticleIDColumn +
            " AND " + layoutIDColumn + " = " + getLayoutID() + ")";

         contentManager.logDebug(sql);
         java.sql.Statement stmt = null;
         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            Object[] res = ppc.processResultSet(rs);
            poolsUsedIn = new Pool[res.length];
            for (int i = 0; i < res.length; i++) {
               poolsUsedIn[i] = (Pool)res[i];
            }
         } finally {
            if (stmt != null) {
               stmt.close();
            }
         }
      }
   }

   /**
    * Returns true when the query chosen for this layout's type finds at least one row, and false
    * for layout types that no branch handles; SQLException passes through unwrapped, unlike in the
    * getters above.
    */
   public boolean isUsed()
      throws SQLException {
      IsUsedAction iua = new IsUsedAction();
      contentManager.doTransaction(iua);
      return iua.result;
   }

   public class IsUsedAction implements TransactionOperation {
      boolean result;
      public void execute(Transaction t)
      throws SQLException {

         // Six descriptors are fetched on every call, although each branch below uses only some of
         // them.
         Fossil psc = t.getIntrospector().getFossil((sectionClass == null) ? (sectionClass = loadClass("neo.xredsys.persistent.PersistentSection")) : sectionClass);
         Fossil pspc = t.getIntrospector().getFossil((sectionPoolClass == null) ? (sectionPoolClass = loadClass("neo.xredsys.persistent.PersistentSectionPool")) : sectionPoolClass);
         Fossil pslc = t.getIntrospector().getFossil((sectionLayoutClass == null) ? (sectionLayoutClass = loadClass("neo.xredsys.persistent.PersistentSectionLayout")) : sectionLayoutClass);

         Fossil pamcc = t.getIntrospector().getFossil((articleMetaContentClass == null) ? (articleMetaContentClass = loadClass("neo.xredsys.persistent.PersistentArticleMetaContent")) : articleMetaContentClass);
         Fossil ppc = t.getIntrospector().getFossil((poolClass == null) ? (poolClass = loadClass("neo.xredsys.persistent.PersistentPool")) : poolClass);
         Fossil ppec = t.getIntrospector().getFossil((poolEntryClass == null) ? (poolEntryClass = loadClass("neo.xredsys.persistent.PersistentPoolEntry")) : poolEntryClass);

         String layoutIDColumn = pamcc.getColumnNameFromProperty("layoutIDBD");
         String articleIDColumn = pamcc.getColumnNameFromProperty("articleIDBD");
         String poolEntryArticleIDColumn = ppec.getColumnNameFromProperty("articleIDBD");
         String poolEntryLayoutIDColumn = ppec.getColumnNameFromProperty("layoutIDBD");
         String poolEntryPoolIDColumn = ppec.getColumnNameFromProperty("poolIDBD");
         String poolPoolIDColumn = ppc.getColumnNameFromProperty("poolIDBD");
         String poolPoolTypeColumn = ppc.getColumnNameFromProperty("poolTypeBD");
         String sectionSectionIDColumn = psc.getColumnNameFromProperty("sectionIDBD");
         String sectionSectionTypeColumn = psc.getColumnNameFromProperty("sectionTypeBD");
         String sectionUniqueNameColumn = psc.getColumnNameFromProperty("uniqueName");
         String sectionLayoutLayoutIDColumn = pslc.getColumnNameFromProperty("layoutIDBD");
         String sectionLayoutSectionIDColumn = pslc.getColumnNameFromProperty("sectionIDBD");
         String sectionPoolSectionIDColumn = pspc.getColumnNameFromProperty("sectionIDBD");
         String sectionPoolPoolIDColumn = pspc.getColumnNameFromProperty("poolIDBD");
         int previewPoolType = poolManager.getPoolType("frontpagePreview");
         // Sections of type "all" or "hidden" do not count as uses in any branch.
         int allSectionType = SectionManager.getSectionManager().getSectionType("all");
         int hiddenSectionType = SectionManager.getSectionManager().getSectionType("hidden");
         // The aliased section table name is appended to the FROM lists below, after the first
         // table.
         String sectionTableAliased = psc.getTableNameWithAlias(psc.getTableName());


         String sql = null;

         // The branch is chosen by comparing this layout's type code with the codes looked up by
         // name, and each branch builds a different join.
         LayoutManager lm = LayoutManager.getLayoutManager();
         // check for frontpage
         if (lm.getLayoutType("frontpage_content") == getLayoutType()) {
            // Frontpage content counts as used when an article meta content row with this layout
            // sits in a non-preview pool attached to a section that is neither "all" nor "hidden"
            // and is not 'ece_topicRoot'. The "is null OR" test keeps sections with no unique
            // name, because in SQL a plain != comparison against NULL rejects the row.
            sql =  pamcc.getSelectStatement() +
               ",PoolEntry,Pool,SectionPool," + sectionTableAliased +
               " WHERE " + articleIDColumn + " = " + poolEntryArticleIDColumn +
               " AND " + poolEntryPoolIDColumn + " = " + poolPoolIDColumn +
               " AND " + poolPoolTypeColumn + " != " + Integer.toString(previewPoolType) +
               " AND " + poolEntryPoolIDColumn + " = " + sectionPoolPoolIDColumn +
               " AND " + sectionPoolSectionIDColumn + " = " + sectionSectionIDColumn +
               " AND " + sectionSectionTypeColumn + " not in (" + allSectionType + "," + hiddenSectionType + ")" +
               " AND (" + sectionUniqueNameColumn + " is null OR " + sectionUniqueNameColumn + " != 'ece_topicRoot')" +
               " AND " + layoutIDColumn + " = " + getLayoutID();

         } else if (lm.getLayoutType("section") == getLayoutType() ||
                    lm.getLayoutType("article") == getLayoutType()) {
            // Section and article layouts count as used when a SectionLayout row for this layout
            // links to a section that passes the same type and unique-name exclusions.
            sql = pslc.getSelectStatement() +
               "," + sectionTableAliased +
               " WHERE " + sectionLayoutSectionIDColumn + " = " + sectionSectionIDColumn +
               " AND " + sectionSectionTypeColumn + " != " + Integer.toString(allSectionType) +
               " AND " + sectionSectionTypeColumn + " != " + Integer.toString(hiddenSectionType) +
               " AND (" + sectionUniqueNameColumn + " is null OR " + sectionUniqueNameColumn + " != 'ece_topicRoot') " +
               " AND " + sectionLayoutLayoutIDColumn + " = " + getLayoutID();

         } else if (lm.getLayoutType("frontpage_element") == getLayoutType()) {
            // Frontpage elements are tested on the pool entry's own layout column, in any
            // non-preview pool, and no section conditions apply.
            sql = ppec.getSelectStatement() +
               ",Pool" + 
               " WHERE " + poolEntryPoolIDColumn + " = " + poolPoolIDColumn +
               " AND " + poolPoolTypeColumn + " != " + Integer.toString(previewPoolType) + 
               " AND " + poolEntryLayoutIDColumn + " = " + getLayoutID();
         }

         // unknown layout type: leave result false
         if (sql == null) {
            return;
         }
         // The guard keeps the message string from being built when debug logging is off.
         if (contentManager.isLoggingDebug()) {
            contentManager.logDebug("Layout.isUSed: " + sql);
         }
         Statement stmt = null;
         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // Only existence matters, so the first row decides the result and the remaining rows
            // are not read.
            if (rs.next()) {
               result = true;
            } else {
               result = false;
            }
         } finally {
            if (stmt != null) {
               stmt.close();
            }
         }
      }
   }

   /**
    * Has the same shape as isUsed, but counts only uses through frontpage preview pools.
    */
   public boolean isUsedInPreview()
      throws SQLException {
      IsUsedInPreviewAction iua = new IsUsedInPreviewAction();
      contentManager.doTransaction(iua);
      return iua.result;
   }

   public class IsUsedInPreviewAction implements TransactionOperation {
      boolean result;
      public void execute(Transaction t)
      throws SQLException {

         Fossil pamcc = t.getIntrospector().getFossil((articleMetaContentClass == null) ? (articleMetaContentClass = loadClass("neo.xredsys.persistent.PersistentArticleMetaContent")) : articleMetaContentClass);
         Fossil ppc = t.getIntrospector().getFossil((poolClass == null) ? (poolClass = loadClass("neo.xredsys.persistent.PersistentPool")) : poolClass);
         Fossil ppec = t.getIntrospector().getFossil((poolEntryClass == null) ? (poolEntryClass = loadClass("neo.xredsys.persistent.PersistentPoolEntry")) : poolEntryClass);

         String layoutIDColumn = pamcc.getColumnNameFromProperty("layoutIDBD");
         String articleIDColumn = pamcc.getColumnNameFromProperty("articleIDBD");
         String poolEntryArticleIDColumn = ppec.getColumnNameFromProperty("articleIDBD");
         String poolEntryPoolIDColumn = ppec.getColumnNameFromProperty("poolIDBD");
         String poolPoolIDColumn = ppc.getColumnNameFromProperty("poolIDBD");
         String poolPoolTypeColumn = ppc.getColumnNameFromProperty("poolTypeBD");
         int previewPoolType = poolManager.getPoolType("frontpagePreview");

         // This is the reverse of the pool filter in the other queries: the pool type must equal
         // the preview type. With preview type 3 and layout 7, any article with layout 7 in a
         // type-3 pool makes the result true.
         String sql = pamcc.getSelectStatement() +
            ",PoolEntry,Pool" +
            " WHERE " + articleIDColumn + " = " + poolEntryArticleIDColumn +
            " AND " + poolEntryPoolIDColumn + " = " + poolPoolIDColumn +
            " AND " + poolPoolTypeColumn + " = " + Integer.toString(previewPoolType) +
            " AND " + layoutIDColumn + " = " + getLayoutID();
         contentManager.logDebug(sql);
         Statement stmt = null;
         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // Unlike isUsed, every matching row is mapped to an object, and only the array length
            // is then tested.
            Object[] pamc = pamcc.processResultSet(rs);
            if (pamc.length > 0) {
               result = true;
            } else {
               result = false;
            }
         } finally {
            if (stmt != null) {
               stmt.close();
            }
         }
      }
   }

   /**
    * Five bean properties are mapped to columns of the Layout table, with layoutIDBD as the key;
    * the layoutTypeBD property is stored in the column named codeID.
    */
   public Fossil createFossil() {
      Fossil c = new Fossil();
      c.addColumnProperty(new ColumnProperty(getClass(), "layoutIDBD", "Layout", "layoutID"));
      c.addColumnProperty(new ColumnProperty(getClass(), "layoutTypeBD", "Layout", "codeID"));
      c.addColumnProperty(new ColumnProperty(getClass(), "name", "Layout", "name"));
      c.addColumnProperty(new ColumnProperty(getClass(), "fileName", "Layout", "fileName"));
      c.addColumnProperty(new ColumnProperty(getClass(), "symbol", "Layout", "symbol"));
      c.addKey("layoutIDBD");
      return c;
   }

   /**
    * A missing class is rethrown as NoClassDefFoundError, an Error rather than a checked
    * exception, so it passes out of execute methods that declare only SQLException and is not
    * caught by the getters' SQLException handlers.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
   }
}
