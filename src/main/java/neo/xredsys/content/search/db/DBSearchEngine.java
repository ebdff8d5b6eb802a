package neo.xredsys.content.search.db;

import java.math.BigDecimal;
import java.security.AccessControlException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.article.ArticleMatch;
import neo.xredsys.content.search.DefaultExpression;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchEngine;
import neo.xredsys.content.search.SearchHit;
import neo.xredsys.content.search.SearchResult;
import neo.xredsys.content.search.db.article.DateBuilder;
import neo.xredsys.content.search.db.article.EventBuilder;
import neo.xredsys.content.search.db.article.LiveBuilder;
import neo.xredsys.content.search.db.article.OracleFullTextBuilder;
import neo.xredsys.content.search.db.article.PostgresDummyFullTextBuilder;
import neo.xredsys.content.search.db.article.PriorityBuilder;
import neo.xredsys.content.search.db.article.SectionBuilder;
import neo.xredsys.content.search.db.article.SimpleSearchBuilder;
import neo.xredsys.content.search.db.article.StateBuilder;
import neo.xredsys.content.search.db.article.TypeBuilder;
import neo.xredsys.content.search.db.entity.CatalogBuilder;

import org.apache.log4j.Category;

/**
 * The DBSearchEngine implements the SearchEngine interface by sending the
 * search exression to a content database.
 *
 */
public class DBSearchEngine implements SearchEngine {

    /**
     * Shared by all instances; debug output below is built only when this category has debug
     * enabled.
     */
    protected final static Category LOGGER = Category.getInstance(DBSearchEngine.class);

    /**
     * The map of query chains.
     */
    private Map mChains = new HashMap();

    /**
     * The number of hits returned by the search engine.
     */
    private int mDefaultMaxSearchRows = 1000;

    /**
     * The absolut number of hits returned by the search engine.
     */
    private int mAbsoluteMaxSearchRows = 1000;

    public DBSearchEngine() {
    }

    /**
     * Returns the name of the search engine.
     * @return The name of the search engine.
     */
    public String getName() {
        return "DatabaseSearchEngine";
    }

    /**
     * Sets the query chains used by the search engine are and the query is
     * built.
     * @param pChains The query chains used by the search engine.
     */
    public void setQueryChain(QueryChain[] pChains) {
        // Chains are keyed by getName(), so a chain whose name is already present replaces the
        // earlier one. Entries from earlier calls are kept, and a null array throws.
        for(int i = 0; i < pChains.length; i++)
            mChains.put(pChains[i].getName(), pChains[i]);
    }

    /**
     * Returns the query chains used by the search engine.
     * @return Returns the query chains used by the search engine.
     */
    public QueryChain[] getQueryChain() {
        if(mChains == null)
            return new QueryChain[0];
        // The order follows the HashMap, not the order that was passed to setQueryChain.
        return (QueryChain[])mChains.values().toArray(new QueryChain[mChains.size()]);
    }

    /**
     * Sets the default max search rows.
     * @param pMaxSearchResult The max search rows.
     */
    public void setDefaultMaxSearchRows(int pMaxSearchResult) {
        mDefaultMaxSearchRows = pMaxSearchResult;
    }

    /**
     * Returns the default max search rows.
     * @return The default max search rows.
     */
    public int getDefaultMaxSearchRows() {
        return mDefaultMaxSearchRows;
    }

    /**
     * Sets the absolute max search rows.
     * @param pMaxSearchResult The max search rows.
     */
    public void setAbsoluteMaxSearchRows(int pMaxSearchResult) {
        mAbsoluteMaxSearchRows = pMaxSearchResult;
    }


    /**
     * Returns the absolute max search rows.
     * @return The absolute max search rows.
     */
    public int getAbsoluteMaxSearchRows() {
        return mAbsoluteMaxSearchRows;
    }

    /**
     * Returns the max search rows.
     * @param pRows The number of max search rows.
     * @return The max search rows.
     */
    private int getMaxSearchRows(int pRows) {
        // Zero or negative requests fall back to the default, and requests above the absolute
        // limit are clamped. With both limits at 1000, 0 gives 1000, 50 gives 50 and 5000 gives
        // 1000. The default itself is never checked against the absolute limit.
        int rows = getDefaultMaxSearchRows();
        if(pRows > getAbsoluteMaxSearchRows()) {
            rows = getAbsoluteMaxSearchRows();
        } else if(pRows > 0) {
            rows = pRows;
        }
        return rows;
    }

    /**
     * Performs a search with the parameters sent in the request and
     * returns a SearchResult containing the articles found.
     * @return The SearchResult containing the articles found.
     */
    public SearchResult articleSearch(HashMap pQuery) {
        /* Extract parameters */
        Expression e = new DefaultExpression();
        // Values in the map are cast to String or Date, so a value of another type throws
        // ClassCastException here.
        e.setSearchString((String)pQuery.get("expression"));
        e.setParameter("priority", pQuery.get("priority"));
        // Presence of the key alone turns live on, so even the value "false" counts as live.
        e.setLive(pQuery.get("live") != null);

        String articleTypes = (String)pQuery.get("articletypes");
        // Types are split on spaces and commas. An "Image" first type selects the entity chain
        // when no chain is registered.
        String[] types = StringUtil.split(" ,", (String)pQuery.get("articletypes"));
        e.setTypes(types);

        String[] states = StringUtil.split(" ,", (String)pQuery.get("articlestates"));
        e.setStates(states);

        // "from" and "to" must be java.util.Date instances, not strings.
        if(pQuery.get("from") != null) {
            e.setFromDate((Date) pQuery.get("from"));
        }
        if(pQuery.get("to") != null) {
            e.setToDate((Date) pQuery.get("to"));
        }

        String order = (String) pQuery.get("sortOrder");
        boolean desc = Boolean.valueOf((String) pQuery.get("descendingsort")).booleanValue();
        // Every branch assigns desc, so only sortOrder decides direction. Any value other than the
        // two date orders sorts by score, descending.
        if("by_date_desc".equals(order)) {
            order = "ArticleMetaContent.publishdate";
            desc = true;
        } else if("by_date_asc".equals(order)) {
            order = "ArticleMetaContent.publishdate";
            desc = false;
        } else {
            order = "score";
            desc = true;
        }
        e.setSort(order);
        e.setDescendingSort(desc);

        /*
          If a search result size is defined use it otherwise the
          engine's maximum search rows apply
        */
        String maxRows = (String) pQuery.get("maxrows");
        // An absent or empty value leaves the expression's own setting. An unparsable value
        // becomes -1, which getMaxSearchRows treats as "use the default".
        if(!StringUtil.isEmpty(maxRows)) {
            try {
                e.setMaxSearchRows(Integer.parseInt(maxRows));
            } catch (NumberFormatException nfe) {
                e.setMaxSearchRows(-1);
            }
        }

        // Must be a long[]. Each id is narrowed to int, so ids outside the int range wrap.
        long[] sections = (long[])pQuery.get("sections");
        if(sections != null) {
            int[] sectionsInt = new int[sections.length];
            for(int i = 0; i < sections.length; i++) {
                sectionsInt[i] = (int) sections[i];
            }
            e.setNodes(sectionsInt);
        }

        // Sub-sections are searched unless the value is exactly the String "false".
        boolean sub = true;
        if(("false").equals(pQuery.get("subsections")))
            sub = false;
        e.setSearchSubNodes(sub);

        String exclude = (String) pQuery.get("exclude");
        // Excluded section ids are integers separated by commas or spaces.
        int[] excludeSections = StringUtil.parseIntArray(exclude, ", ");
        e.setExcludedNodes(excludeSections);


        return search(e);
    }


    /**
     * Performs a search and returns a SearchResult.
     * @param pQueryParameters The parameters used sent to the database.
     * @return The SearchResult.
     */
    public SearchResult search(Expression pQueryParameters) {
        List query = new ArrayList();
        List tables = new ArrayList();
        List sqlParams = new ArrayList();

        QueryChain chain = null;
        // Chain lookup order: the chain named by the "chain" parameter, then the chain registered
        // as "default", then a built-in chain.
        if(pQueryParameters.getParameter("chain") != null) {
            chain = (QueryChain)mChains.get(pQueryParameters.getParameter("chain"));
        }
        if(chain == null) {
            chain = (QueryChain)mChains.get("default");
        }
        if(chain == null) {
            String[] types = pQueryParameters.getTypes();
            if(types != null && types.length > 0 && "Image".equals(types[0])) {
                chain = getDefaultEntityQueryChain();
            } else {
                chain = getDefaultArticleQueryChain();
            }
        }
        // buildQuery runs on the copy, never on the instance held in mChains, which is reused by
        // every search.
        chain = chain.copy();

        // The builders fill the three lists. sqlParams must stay in the same order as the
        // placeholders, because execute binds them sequentially from index 1.
        chain.buildQuery(pQueryParameters, query, sqlParams, tables);

        String sql = DBUtil.joinSearchQuery(pQueryParameters,
                                            query, sqlParams, tables);
        // The row limit is applied to the finished SQL, after all builders have run.
        sql = DBUtil.addMaxRows(sql, getMaxSearchRows(pQueryParameters.getMaxSearchRows()));

        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("sql: " + sql);
        }

        SearchAction action = new SearchAction(sql, sqlParams);
        try {
            // SQLException is rethrown unchecked as PersistentStoreException.
            ContentManager.getContentManager().doQuery(action);
        } catch(SQLException sqle) {
            throw new PersistentStoreException(sqle);
        }
        return action.mResult;
    }


    /**
     * Returns the default chain used when searching for articles.
     * @return The chain.
     */
    protected QueryChain getDefaultArticleQueryChain() {
        QueryChain chain = new QueryChain();
        // The full-text builders (each acts only on its own database) are placed first, ahead of the
        // filtering builders.
        QueryBuilder oracle = new OracleFullTextBuilder(new OracleAltaVistaQueryTranslator());
        QueryBuilder[] builder = new QueryBuilder[] {oracle, new PostgresDummyFullTextBuilder(), new DateBuilder(),
                                                     new StateBuilder(),
                                                     new SectionBuilder(),
                                                     new SimpleSearchBuilder(),
                                                     new TypeBuilder(),
                                                     new PriorityBuilder(),
                                                     new LiveBuilder(),
                                                     new EventBuilder()};
        chain.setChain(builder);
        return chain;
    }

    /**
     * Returns the default chain used when searching for entities.
     * @return The chain.
     */
    protected QueryChain getDefaultEntityQueryChain() {
        QueryChain chain = new QueryChain();
        // Fully qualified because the article-package OracleFullTextBuilder and TypeBuilder are
        // imported under the same simple names.
        QueryBuilder oracle = new neo.xredsys.content.search.db.entity.OracleFullTextBuilder(new OracleAltaVistaQueryTranslator());

        QueryBuilder[] builder = new QueryBuilder[] {oracle,
                                                     new CatalogBuilder(),
                                                     new neo.xredsys.content.search.db.entity.TypeBuilder()};
        chain.setChain(builder);
        return chain;
    }

    /**
     * SearchAction is an inner class used to perform transactions in the
     * database.
     */
    public class SearchAction implements TransactionOperation {

        /**
         * The search.
         */
        String mSearch = null;

        /**
         * The result;
         */
        SearchResult mResult = null;

        /**
         * The query parameters.
         */
        List mQueryParameters = null;

        /**
         * Creates a SearchAction.
         * @param pSearch The search.
         * @param queryParameters The query parameters.
         */
        public SearchAction(String pSearch, List queryParameters) {
            mSearch = pSearch;
            mQueryParameters = queryParameters;
        }

        /**
         * Executes the search.
         * @exception SQLException If a database error occurs.
         */
        public void execute() throws SQLException {
            // Runs on the content manager's read connector, as search does.
            ContentManager.getContentManager().doQuery(this);
        }

        /**
         * Executes the search.
         * @param t The transaction used for the search.
         */
        public void execute(Transaction t) throws SQLException {
            Connection conn = null;
            PreparedStatement stmt = null;

            try {
                conn = t.getConnection();
                long start = System.currentTimeMillis();

                // start was taken before preparing, so searchTime covers preparing, binding and
                // executing, but not reading the rows.
                stmt = DBUtil.prepareSearchStatement(conn, mSearch);

                int i = 1;

                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("params: " + mQueryParameters);
                }
                if(mQueryParameters != null) {
                    Iterator it = mQueryParameters.iterator();
                    while(it.hasNext()) {
                        Object o = it.next();
                        // Parameters are bound by runtime type. Integer is unboxed for setInt, and
                        // any other type, including null, goes to setObject.
                        if(o instanceof BigDecimal) {
                            stmt.setBigDecimal(i++, (BigDecimal) o);
                        } else if(o instanceof java.sql.Timestamp) {
                            stmt.setTimestamp(i++, (java.sql.Timestamp) o);
                        } else if(o instanceof java.sql.Date) {
                            stmt.setDate(i++, (java.sql.Date) o);
                        } else if(o instanceof String) {
                            stmt.setString(i++, (String) o);
                        } else if(o instanceof Integer) {
                            stmt.setInt(i++, (Integer) o);
                        } else {
                            stmt.setObject(i++, o);
                        }
                    }
                }

                ResultSet rs = stmt.executeQuery();
                long searchTime = System.currentTimeMillis() - start;
                ArrayList result = new ArrayList();
                int res = 0;
                while(rs.next()) {
                    // Column 1 must be the article id and column 2 the score. Every further column
                    // becomes a field of the hit.
                    int articleID = rs.getInt(1);
                    int score = rs.getInt(2);
                    DBSearchHit hit = new DBSearchHit(new ArticleMatch(articleID, score));
                    ResultSetMetaData meta = rs.getMetaData();
                    int columns = meta.getColumnCount();
                    /* Add all associated fields to the search hit. */
                    for(int j = 2; j < columns; j++) {
                        // j is zero-based, so j + 1 is the JDBC column index. With 5 columns,
                        // columns 3, 4 and 5 are registered.
                        String key = meta.getColumnName(j + 1);
                        // Keys are stored upper-cased, so getField must ask for these names in
                        // upper case.
                        key = key.toUpperCase();
                        Object value = rs.getObject(j + 1);
                        // Only the first 10 hits are logged, to bound debug output.
                        if(LOGGER.isDebugEnabled() && res < 10) {
                            LOGGER.debug("Adding field " + key + " with value " + value + " to search hit.");
                        }
                        hit.registerField(key, value);
                    }
                    result.add(hit);
                    res++;
                }
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Search returned " + res + " articles.");
                }
                rs.close();
                /* Test the security of the article. If it is the only
                 * hit returned then an exception is thrown if it not has
                 * the right permissions.
                 */
                if(result.size() == 1) {
                    try {
                        ((SearchHit)result.get(0)).getField("title");
                    } catch(AccessControlException ace) {
                        // The hit is dropped, so the result is empty and totalResults becomes "0".
                        result.remove(0);
                    }
                }
                mResult = new DBSearchResult(result);
                // This counts hits after the row limit and the permission check, not every match
                // in the database.
                mResult.registerMetaInfo("totalResults", String.valueOf(result.size()));
                mResult.registerMetaInfo("searchTime", String.valueOf(searchTime));
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("search time: " + searchTime);
                }
                if(LOGGER.isDebugEnabled()) {
                    // i is reused here; binding has finished, so its value is no longer needed.
                    int size = mResult.size() > 10 ? 10 : mResult.size();
                    LOGGER.debug(size + " first search hits:");
                    for(i = 0; i < size; i++) {
                        LOGGER.debug(((SearchHit)mResult.get(i)).getField("title"));
                    }
                }

            } catch(SQLException sqle) {
                throw sqle;
            } catch(Exception e) {
                // Any other failure is logged and not rethrown. mResult stays
                // null, so search returns null.
                e.printStackTrace();
                LOGGER.error("Search failed" + e.getMessage());
            } finally {
                if(stmt != null) stmt.close();
            }
        }
    }
    
}
