package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

import org.apache.log4j.Category;

/**
 * The SectionBuilder is used for generating the part of search clause that
 * limits the articles to the sections given in the search.
 *
 */
public class SectionBuilder implements QueryBuilder {
    /**
     * Log output goes under the OracleSearchEngine category, not this class.
     * oracleSearchEngineClass is still null when this initializer runs, so loadClass fills it
     * once.
     */
    public final static Category LOGGER = Category.getInstance(
            (SectionBuilder.oracleSearchEngineClass == null
            ? (SectionBuilder.oracleSearchEngineClass=loadClass("neo.xredsys.content.search.db.OracleSearchEngine"))
            : SectionBuilder.oracleSearchEngineClass));

    static Class oracleSearchEngineClass;

    /**
     * Returns the id of the all-section of the publication that owns the given section.
     */
    private int allSectionId(int actualSId) {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Section section = ol.getSection(actualSId);
        Publication p = ol.getPublication(section.getOwnerPublicationId());
        Section sectionAll = p.getAllSection();
        return sectionAll.getId();
    }

    /**
     * Adds the section restriction to the query and continues with the chain.
     * @param criteria a <code>Expression</code> object.
     * @param where a <code>List</code> object that consists of parts to append to
     * create the right query.
     * @param params a <code>List</code> object that consists of parameters in the
     * query.
     * @param tables a <code>List</code> object that consists of tables that needs
     * to be used in the query.
     * @throws PersistentStoreException if no sections are given.
     */

    public void buildQuery(Expression criteria, List where, List params, List tables, QueryChain chain) {
        // A missing or empty section list is rejected rather than searching every section.
        if (criteria.getNodes() == null || criteria.getNodes().length <= 0)
            throw new PersistentStoreException("Missing sections in search.");

        // Add table
        TableInfo info = new TableInfo("ArticleSection", "articleID");
        tables.add(info);

        // Add code for a list of sections
        StringBuffer nodeList = new StringBuffer("(");
        int[] nodes = criteria.getNodes();

        // We can only have 1000 entries in a list for Oracle
        // and 250 entries for Sybase.
        String productName = System.getProperty("databaseProductName");
        // The limits are inclusive, so exactly 1000 (Oracle) or 250 (Sybase) sections already
        // switch to the all-section. If the databaseProductName property is unset or names another
        // product, the full list is always written.
        if (((nodes.length >= 1000) && "Oracle".equals(productName))
            || ((nodes.length >= 250) && "Sybase".equals(productName))) {

            // Only the first section's publication is used, so the search widens to that
            // publication's all-section.
            int sectionId = allSectionId(nodes[0]);
            nodeList.append(sectionId);
            if ("Oracle".equals(productName)) {
                LOGGER.warn("More than 1000 sections in search, will use all section(" + sectionId + ").");
            } else if ("Sybase".equals(productName)) {
                LOGGER.warn("More than 250 sections in search, will use all section(" + sectionId + ").");
            }
        } else {
            for (int i = 0; i < nodes.length; i++) {
                nodeList.append(nodes[i]);
                nodeList.append(", ");
            }
            // Remove the last comma
            nodeList.deleteCharAt(nodeList.length() - 2);
        }
        nodeList.append(")");

        StringBuffer sql = new StringBuffer();
        sql.append("ArticleSection.sectionID in " +
                   "(select h2.nodeVirtual " +
                   "from ");

        // Without sub-sections the listed sections are matched directly. With them, h1 holds the
        // listed sections and h2 every section whose left number lies within h1's left..right
        // range, which is its subtree.
        if (!criteria.getSearchSubNodes())
            sql.append("SectionHierarchy h2 where h2.node in ");
        else
            sql.append("SectionHierarchy h1, SectionHierarchy h2 where h1.node in ");

        // Section ids are written into the SQL text, not bound as parameters.
        sql.append(nodeList.toString());

        if (criteria.getSearchSubNodes())
            sql.append(" and " +
                       "h2.left_nbr >= h1.left_nbr and " +
                       "h2.left_nbr <= h1.right_nbr");
        sql.append(")");

        where.add(sql.toString());

        // Continue with the others
        chain.buildQuery(criteria,where,params,tables);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
