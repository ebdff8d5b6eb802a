package neo.xredsys.content.search.db;

import java.sql.SQLException;
import java.util.HashMap;

import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.section.SectionHierarchy;

/**
 * DBArticleSearchUtil provides some usefull methods for building SQL queries
 * for searching Articles.
 *
 */
public class DBArticleSearchUtil {
  private static PublicationManager publicationManager = PublicationManager.getPublicationManager();

  /**
   * Generates the SQL needed to support section based articles selection.
   */
  public static String generateSectionSql(HashMap pQuery) throws SQLException {
    // Each clause starts with "AND ", so the result is appended after an existing WHERE condition.
    // It is empty when none of "sections", "exclude" or "excludeinsections" is set.
    StringBuffer whereClause = new StringBuffer();
    boolean includesAllSection = false;
    StringBuffer tempSql = new StringBuffer();
    // Build string of section IDs to search for.  If there are none just search against all sections.
    long[] sections = (long[])(pQuery.get("sections"));
    // "sections" must be a long[], or a ClassCastException is thrown. Because they are numbers,
    // these IDs need no check before going into the SQL.
    if (sections != null && sections.length > 0) {

      StringBuffer sectionList = new StringBuffer("(");
      for (int i = 0; i < sections.length; i++) {
        sectionList.append(sections[i]);
        sectionList.append(", ");
      }
      // Build section SQL to use
      if (!includesAllSection) {
        // Drops the trailing ", " left by the loop, so {3, 7} becomes "(3, 7)".
        sectionList.delete(sectionList.length() - 2, sectionList.length());
        sectionList.append(")");
        boolean sub = true;
        // Only the exact string "false" turns subsections off; an absent key or any other value
        // keeps them.
        if ("false".equals(pQuery.get("subsections"))) // if subsections is true (not set) include subsections.
            sub = false;
        tempSql.append(SectionHierarchy.getNodeSql(sectionList.toString(), sub));
      }

      if (!includesAllSection) {
        whereClause.append("AND ArticleSection.sectionID in (");
        whereClause.append(tempSql);
        whereClause.append(") ");
      }
    }

    String exclude = (String)pQuery.get("exclude");
    if (exclude != null && exclude.length() > 0) { // Exclude specified
      // These strings go into the SQL as written, so they must pass checkIdList first.
      checkIdList(exclude);
      StringBuffer sectionList = new StringBuffer("(");
      sectionList.append( exclude );
      sectionList.append(")");
      whereClause.append("AND ArticleSection.sectionID not in (");
      whereClause.append(SectionHierarchy.getNodeSql(sectionList.toString(), false));
      whereClause.append(") ");
    }

    // "exclude" tests the sectionID of each ArticleSection row, whereas this clause drops an
    // article if any of its sections is in the list.
    exclude = (String)pQuery.get("excludeinsections");
    if (exclude != null && exclude.length() > 0) { // Exclude specified
      checkIdList(exclude);
      StringBuffer sList = new StringBuffer("(");
      sList.append( exclude );
      sList.append(")");
      // NOTE: Achtung this seems not to be the optimal position for the query,
      // NOTE: it has to go in between the "from" and "where" and look copnfusing,
      // NOTE: but works...
      whereClause.append("AND XMLArticle.articleID not in (select articleID from ArticleSection where ArticleSection.sectionID in (");
      whereClause.append(SectionHierarchy.getNodeSql(sList.toString(), false));
      whereClause.append(")) ");
    }

    return whereClause.toString();
  }

  /**
   * Rejects anything but a comma separated list of numeric section IDs,
   * since the list is put into the SQL as is.
   */
  private static void checkIdList(String idList) throws SQLException {
    // Allows only digits, commas, whitespace and minus signs. An empty string also matches, which
    // is why callers check the length first.
    if (!idList.matches("[0-9,\\s-]*")) {
      throw new SQLException("Invalid section ID list: " + idList);
    }
  }
}
