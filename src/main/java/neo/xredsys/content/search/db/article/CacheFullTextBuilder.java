/*
 * Builds the free-text part of an article search for a Cache database by calling the stored
 * procedure search.dosearch with four parameters: the upper-cased match string, a packed filter of
 * sections, types and states, and the start and end dates as text. It acts only when a real search
 * string is given and the system property databaseProductName is "Cache"; otherwise it passes on
 * to the chain. Once it handles the search it does not continue the chain, so later builders add
 * nothing.
 */
package neo.xredsys.content.search.db.article;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Implements free text search for Cache (dosearch())
 *
 */
public class CacheFullTextBuilder implements QueryBuilder {

    /**
     * Optional; when set, rebuildMatchString passes the user's string through it before it is
     * upper-cased.
     */
    private QueryTranslator mQueryTranslator = null;
    /**
     * Passed to the XMLArticle TableInfo; stays null unless setHint is called.
     */
    private String mHint = null;

    private static ArticleManager articleManager = ArticleManager.getArticleManager();


    public CacheFullTextBuilder() { }

    public CacheFullTextBuilder(QueryTranslator queryTranslator) {
        mQueryTranslator = queryTranslator;
    }

    public void setQueryTranslator(QueryTranslator queryTranslator) {
        mQueryTranslator = queryTranslator;
    }

    public QueryTranslator getQueryTranslator() {
        return mQueryTranslator;
    }

    public void setHint(String pHint) {
        mHint = pHint;
    }

    public String getHint() {
        return mHint;
    }

    /**
     * Maps a section to the all-section of the publication that owns it, via the object loader.
     */
    private int allSectionId(int sectionId)
    {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Section s = ol.getSection(sectionId);
        Publication p = ol.getPublication(s.getOwnerPublicationId());
        Section all = p.getAllSection();
        return all.getId();

    }

    /**
     * Return the match string to use for matching in this search.  Default
     * just uses given match string.
     *
     * @param match the search string provided by user
     * @return a search string that can be used straight in the select
     */
    private String rebuildMatchString(String match) {

        if (mQueryTranslator != null) {
            match = mQueryTranslator.translate(match);
        }
        return match;
    }

    public void buildQuery(Expression searchParam, List query, List
            queryParam, List tables, QueryChain queryChain) {

        String match = searchParam.getSearchString();

        if (match != null && !"".equals(match) && !"*".equals(match.trim()) &&
            "Cache".equals(System.getProperty("databaseProductName"))) {

            StringBuffer filter = new StringBuffer();
            // there is a search string and a connection to cache
            match = rebuildMatchString(match);

/*  with 150 or more sections, search the publication's all-section instead
 */
            int[] nodes  =  searchParam.getNodes();
            
            // A large section list is replaced by the single all-section of the first node's
            // publication, e.g. 200 nodes become one id.
            if(nodes.length>=150){
                int id = allSectionId(nodes[0]); //maxcount=150
                nodes = new int[1];
                nodes[0] = id;
            
            }

            // Every section id ends with "/", so nodes {12, 34} give "section=12/34/".
            filter.append("section=");
            for(int i=0; i<nodes.length; i++) {
                filter.append(nodes[i]).append("/");
            }
/*  filter on types only when there are at most 6
 */
            String[] types = searchParam.getTypes();
            // More than six types leaves the type part out; zero types still writes an empty
            // "|type=". A type whose lookup throws SQLException is written as 0.
            if(types.length<=6){
               filter.append("|type=");
               for(int i=0; i<types.length; i++) {
                   try {
                       filter.append(
                               articleManager.getArticleType(types[i]));
                   } catch(SQLException sqle) {
                       filter.append(
                               0);
                   }

                   filter.append("/");
               }
            }

            filter.append("|state=");
            String[] states = searchParam.getStates();
            for(int i=0; i<states.length; i++) {

                // Each state is looked up to its numeric code, with fixed fallback codes when the
                // lookup throws.
                try {
                    filter.append(
                            articleManager.getStateType(states[i]));
                } catch(SQLException sqle) {
                    filter.append(
                            0);
                } catch(NullPointerException npe) {
                    filter.append(
                            2);
                }

                // Unlike sections and types, states are joined without a trailing slash.
                if(i < states.length -1){
                    filter.append("/");
                }
            }
            // An absent date is sent as an empty string; a present one uses the Timestamp.toString
            // format.
            String startdate = "";
            if (searchParam.getFromDate() != null) {
               startdate =  (new Timestamp(searchParam.getFromDate().
                         getTime())).toString();
            }
            String enddate = "";
            if (searchParam.getToDate() != null) {
               enddate =  (new Timestamp(searchParam.getToDate().
                         getTime())).toString();
            }
            // score is fixed at 100
            TableInfo info = new TableInfo("XMLArticle","articleID","100 as score",null,null,mHint);
            tables.add(info);
            query.add("{ call search.dosearch(?, ?, ?, ?)}") ;
            // The parameter order must match the four placeholders of the call.
            queryParam.add(match.toUpperCase());
            queryParam.add(filter.toString());
            queryParam.add(startdate);
            queryParam.add(enddate);
        } else {
            // Empty, "*" or non-Cache searches are left to the rest of the chain.
            queryChain.buildQuery(searchParam,query,queryParam,tables);
            return;
        }
    }

}
