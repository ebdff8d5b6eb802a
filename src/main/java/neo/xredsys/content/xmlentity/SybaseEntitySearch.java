/*
 * Runs catalog-scoped searches for products, companies, links and multimedia objects belonging to
 * one publication, returning typed result arrays. Each public pair of methods works the same way:
 * the overload taking a search-meta object normalises its filters, then the full overload packs
 * the parameters into an inner action object and hands it to the content manager. Each action's
 * execute method collects table names and WHERE conditions in two lists, joins them into one
 * SELECT, binds the translated match text as the only parameter when there is one, and maps the
 * rows into result objects. Callers read the array the action leaves in its public result field.
 */
package neo.xredsys.content.xmlentity;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.Publication;
import neo.xredsys.content.ArchiveSearchMeta;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.article.SybaseSearchQueryTranslator;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.company.CompanySearchResult;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.link.LinkSearchResult;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.content.multimedia.MultimediaObjectSearchResult;
import neo.xredsys.content.multimedia.MultimediaSearchMeta;
import neo.xredsys.content.product.ProductSearchResult;
import neo.xredsys.services.fossil.Property;
import neo.xredsys.services.fossil.ResultSetProcessor;

/**
 * Lazily created singleton; all searches go through the instance returned by getInstance.
 */
public class SybaseEntitySearch {

    /**
     * Private so that instances come only from getInstance.
     */
    private SybaseEntitySearch() {
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SybaseEntitySearch instance = null;

    /**
     * The first null check skips locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static SybaseEntitySearch getInstance() {

        if (instance == null)
            synchronized (SybaseEntitySearch.class) {
                if (instance == null)
                    instance = new SybaseEntitySearch();
            }

        return instance;
    }

    /**
     * Manager handles are fetched once per instance. The inner actions reach them through the
     * enclosing instance: the entity manager for type lookups, the publication manager for
     * features, and the multimedia manager for type codes and sort direction.
     */
    private EntityManager entityManager = EntityManager.getEntityManager();

    private PublicationManager publicationManager = PublicationManager.getPublicationManager();

    private ContentManager contentManager = ContentManager.getContentManager();

    private CatalogManager catalogManager = CatalogManager.getCatalogManager();

    private MultimediaManager multimediaManager = MultimediaManager.getMultimediaManager();


    /**
     * Joins the elements with the separator between them. For example, ["a","b","c"] with ", "
     * gives "a, b, c". A null or empty vector gives "". Each element is cast to String, so a
     * non-String element throws ClassCastException. The multimedia search uses this to assemble
     * its FROM and WHERE parts from Vectors.
     */
    public String join(Vector v, String sep) {

        if (v == null || v.size() == 0) return "";

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < v.size(); i++) {

            if (i > 0) sb.append(sep);

            sb.append((String) v.elementAt(i));
        }

        return sb.toString();

    }

    /**
     * Treats -1 anywhere in the catalog list as "all catalogs". For example, {3,-1,7} becomes
     * null, so the search adds no catalog IN clause and covers every catalog of the publication.
     */
    public ProductSearchResult[] productSearch(int pubID, ArchiveSearchMeta sm) throws SQLException {

        int[] catalogs = sm.getCatalogs();

        if (catalogs != null) {

            for (int i = 0; i < catalogs.length; i++) {
                if (catalogs[i] == -1) {
                    catalogs = null;
                    break;
                }
            }
        }

        // Match text and date bounds are passed through unchanged. The action decides whether the
        // match is usable and whether either bound applies.
        return productSearch(pubID,

                sm.getMatch(),

                catalogs,

                sm.getFrom(),

                sm.getTo());

    }

    /**
     * Returns the array that the action's execute stored in its products field. That field starts
     * as null.
     */
    public ProductSearchResult[] productSearch(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to) throws SQLException {

        ProductSearchAction lsa = new ProductSearchAction(pubID, match, catalogs, from, to);

        contentManager.doQuery(lsa);

        return lsa.products;

    }

    /**
     * Same -1 normalisation as the product search. Both a null list and an empty list later mean
     * no catalog restriction, because execute checks the length too.
     */
    public CompanySearchResult[] companySearch(int pubID, ArchiveSearchMeta sm) throws SQLException {

        int[] catalogs = sm.getCatalogs();

        if (catalogs != null) {

            for (int i = 0; i < catalogs.length; i++) {
                if (catalogs[i] == -1) {
                    catalogs = null;
                    break;
                }
            }
        }

        return companySearch(pubID,

                sm.getMatch(),

                catalogs,

                sm.getFrom(),

                sm.getTo());


    }

    /**
     * Runs the company action through doQuery and returns its companys array.
     */
    public CompanySearchResult[] companySearch(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to) throws SQLException {

        CompanySearchAction lsa = new CompanySearchAction(pubID, match, catalogs, from, to);

        contentManager.doQuery(lsa);

        return lsa.companys;

    }

    /**
     * A -1 entry drops the whole catalog filter here as well. Other entries, including duplicates,
     * are passed on unchanged.
     */
    public LinkSearchResult[] linkSearch(int pubID, ArchiveSearchMeta sm) throws SQLException {

        int catalogs[] = sm.getCatalogs();

        if (catalogs != null) {

            for (int i = 0; i < catalogs.length; i++) {
                if (catalogs[i] == -1) {
                    catalogs = null;
                    break;
                }
            }
        }

        return linkSearch(pubID,

                sm.getMatch(),

                catalogs,

                sm.getFrom(),

                sm.getTo());

    }

    /**
     * Returns the links array filled by the link action's execute.
     */
    public LinkSearchResult[] linkSearch(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to) throws SQLException {

        LinkSearchAction lsa = new LinkSearchAction(pubID, match, catalogs, from, to);

        contentManager.doQuery(lsa);

        return lsa.links;
    }

    /**
     * Normalises two filters: a -1 catalog clears the catalog list, and a category equal to "all"
     * clears the category list. With categories null, execute skips extension filtering and also
     * tolerates a failed publication lookup.
     */
    public MultimediaObjectSearchResult[] multimediaSearch(int pubID, MultimediaSearchMeta sm) throws SQLException {

        int[] catalogs = sm.getCatalogs();

        if (catalogs != null) {

            for (int i = 0; i < catalogs.length; i++) {
                if (catalogs[i] == -1) {
                    catalogs = null;
                    break;
                }
            }
        }

        String categories[] = sm.getCategories();

        if (categories != null) {

            for (int i = 0; i < categories.length; i++) {
                if ("all".equals(categories[i])) {
                    categories = null;
                    break;
                }
            }

        }

        return multimediaSearch(pubID,

                sm.getCatalogType(),

                sm.getMatch(),

                catalogs,

                categories,

                sm.getFrom(),

                sm.getTo());


    }

    /**
     * Unlike the other three searches, this one is run through doTransaction rather than doQuery.
     */
    public MultimediaObjectSearchResult[] multimediaSearch(int pubID, String type, String match, int[] catalogs, String[] categories, Timestamp from, Timestamp to) throws SQLException {

        MultimediaSearchAction msa = new MultimediaSearchAction(pubID, type, match, catalogs, categories, from, to);

        contentManager.doTransaction(msa);

        return msa.mmObjects;

    }

    /**
     * One product search: parameters are fixed at construction, and execute fills products.
     */
    class ProductSearchAction implements TransactionOperation {

        int pubID;

        String match;

        int[] catalogs;

        Timestamp from;

        Timestamp to;

        int type;

        /**
         * True only when the match text is a real search term rather than empty or a bare
         * wildcard. It decides both the extra joins and whether parameter 1 is bound.
         */
        boolean doMatch;

        public ProductSearchResult[] products = null;

        /**
         * Any non-null match is translated, even one that doMatch rejects. For example, "*" is
         * translated but never bound, because doMatch is false. A null match stays null.
         */
        public ProductSearchAction(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to) {

            this.pubID = pubID;

            this.catalogs = catalogs;

            this.from = from;

            this.to = to;

            // "", "*" and "%" all mean "match everything", so no text condition is added for them.
            doMatch = match != null && !match.equals("") && !match.equals("*") && !match.equals("%");

            if (match != null)
                this.match = SybaseSearchQueryTranslator.translate(match);
            else
                this.match = null;

        }

        /**
         * The three joined tables below restrict results to entities in catalogs owned by pubID.
         * An entity filed in several such catalogs yields one row per catalog, and DISTINCT only
         * collapses rows that are identical in every selected column, including catID.
         */
        public void execute(Transaction t) throws SQLException {

            type = entityManager.getEntityType("Product");

            // An empty catalog array is treated like null; otherwise an empty IN () list would be
            // produced.
            boolean doCatalogs = catalogs != null && catalogs.length != 0;

            List tables = new Vector();

            List constraints = new Vector();

            tables.add("Product");

            tables.add("ReferenceEntity");

            constraints.add("Product.referenceID = ReferenceEntity.referenceID");

            tables.add("EntityCatalog");

            constraints.add("EntityCatalog.referenceID = ReferenceEntity.referenceID");

            tables.add("Catalog");

            constraints.add("Catalog.catID = EntityCatalog.catID");

            // pubID is an int, so inlining it into the SQL text only ever adds digits.
            constraints.add("Catalog.referenceID = " + pubID);

            // The text filter joins the entity's XML row to its index row. Its single ? is the
            // only placeholder in the statement, which is why the match is bound at index 1.
            if (doMatch) {

                tables.add("XMLEntity");

                tables.add("p_XMLEntity");

                constraints.add("Product.referenceID = XMLEntity.referenceID");

                constraints.add("XMLEntity.verityID = p_XMLEntity.id");

                constraints.add("p_XMLEntity.index_any=convert(varchar(255),?)");

            }

            // Both bounds are inclusive and written as JDBC timestamp escapes using
            // Timestamp.toString, in the form yyyy-mm-dd hh:mm:ss.fffffffff. Either bound may be
            // given alone.
            if (from != null) {

                constraints.add("ReferenceEntity.stateChange >= {ts '" + from + "'}");

            }

            if (to != null) {

                constraints.add("ReferenceEntity.stateChange <= {ts '" + to + "'}");

            }

            // Produces one IN list from the ids in order. For example, {3,7} gives "Catalog.catID
            // in (3,7)".
            if (doCatalogs) {

                StringBuffer sb = new StringBuffer("Catalog.catID in (");

                for (int i = 0; i < catalogs.length; i++) {

                    if (i > 0) sb.append(",");

                    sb.append(catalogs[i]);

                }

                sb.append(")");

                constraints.add(sb.toString());

            }

            // The seven selected columns pair in order with the seven properties registered below,
            // so adding or moving a column requires the same change to the property list.
            StringBuffer sql = new StringBuffer("select DISTINCT  ");

            sql.append("Product.referenceID,Product.codeID, Product.productName, " +

                    "Product.description, Product.productNumber,ReferenceEntity.stateChange, Catalog.catID from ");

            // Tables are comma-separated, so every join is expressed as a condition in the WHERE
            // list rather than as a JOIN clause.
            sql.append(StringUtil.join(tables, ", "));

            sql.append(" where ");

            sql.append(StringUtil.join(constraints, " and "));

            // process the result set

            ResultSetProcessor rsp = new ResultSetProcessor();

            rsp.addProperty(new Property(ProductSearchResult.class, "productID"));

            rsp.addProperty(new Property(ProductSearchResult.class, "productType"));

            rsp.addProperty(new Property(ProductSearchResult.class, "productName"));

            rsp.addProperty(new Property(ProductSearchResult.class, "description"));

            rsp.addProperty(new Property(ProductSearchResult.class, "productNumber"));

            rsp.addProperty(new Property(ProductSearchResult.class, "stateChange"));

            rsp.addProperty(new Property(ProductSearchResult.class, "catalogID"));

            PreparedStatement stmt = null;

            try {

                // The connection comes from the transaction passed in, so the statement runs
                // inside whatever transaction the content manager opened.
                stmt = t.getConnection().prepareStatement(sql.toString());

                int pos = 0;

                // The translated match is wrapped in parentheses before binding. For example,
                // translated text T is sent as "(T)".
                if (doMatch)
                    stmt.setString(1, "(" + match + ")");

                // Copies the processor's generic rows into a typed array. System.arraycopy throws
                // ArrayStoreException if any row is not a ProductSearchResult.
                Object[] o = rsp.processResultSet(stmt.executeQuery());

                products = new ProductSearchResult[o.length];

                System.arraycopy(o, 0, products, 0, o.length);

            } finally {

                // Closed in finally so the statement is released even when preparing, binding or
                // processing throws. Closing a JDBC statement also closes its result set.
                if (stmt != null) stmt.close();

            }

        }

    }

    /**
     * Same query shape as the product search, but over the Company table, with a wider column
     * list.
     */
    class CompanySearchAction implements TransactionOperation {

        int pubID;

        String match;

        int[] catalogs;

        Timestamp from;

        Timestamp to;

        int type;

        boolean doMatch;

        public CompanySearchResult[] companys = null;

        public CompanySearchAction(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to) {

            this.pubID = pubID;

            this.catalogs = catalogs;

            this.from = from;

            this.to = to;

            // Uses the same wildcard rule as the other actions: null, "", "*" and "%" add no text
            // filter.
            doMatch = match != null && !match.equals("") && !match.equals("*") && !match.equals("%");

            if (match != null)
                this.match = SybaseSearchQueryTranslator.translate(match);
            else
                this.match = null;

        }

        public void execute(Transaction t) throws SQLException {

            type = entityManager.getEntityType("Company");

            // Only a non-empty array adds the IN clause below.
            boolean doCatalogs = catalogs != null && catalogs.length != 0;

            List tables = new Vector();

            List constraints = new Vector();

            tables.add("Company");

            tables.add("ReferenceEntity");

            constraints.add("Company.referenceID = ReferenceEntity.referenceID");

            tables.add("EntityCatalog");

            constraints.add("EntityCatalog.referenceID = ReferenceEntity.referenceID");

            tables.add("Catalog");

            constraints.add("Catalog.catID = EntityCatalog.catID");

            // This condition ties the Catalog join to the requested publication. Without it,
            // catalogs of every publication would match.
            constraints.add("Catalog.referenceID = " + pubID);

            if (doMatch) {

                tables.add("XMLEntity");

                tables.add("p_XMLEntity");

                constraints.add("Company.referenceID = XMLEntity.referenceID");

                constraints.add("XMLEntity.verityID = p_XMLEntity.id");

                constraints.add("p_XMLEntity.index_any=convert(varchar(255),?)");

            }

            if (from != null) {

                constraints.add("ReferenceEntity.stateChange >= {ts '" + from + "'}");

            }

            if (to != null) {

                constraints.add("ReferenceEntity.stateChange <= {ts '" + to + "'}");

            }

            if (doCatalogs) {

                StringBuffer sb = new StringBuffer("Catalog.catID in (");

                for (int i = 0; i < catalogs.length; i++) {

                    if (i > 0) sb.append(",");

                    sb.append(catalogs[i]);

                }

                sb.append(")");

                constraints.add(sb.toString());

            }

            // Selects 21 columns, spelled as in the table. These pair position by position with
            // the 21 properties registered below, from companyID through catalogID.
            StringBuffer sql = new StringBuffer("select DISTINCT Company.referenceID,Company.name, Company.regNumber, Company.addressPost, Company.ciyPost, Company.postnrPost, ");

            sql.append("Company.adressVisit, Company.cityVisit, Company.postnrVisit, Company.phone, Company.fax, Company.mobilePhone, ");

            sql.append("Company.bankAccount1, Company.bankAccount2, Company.startupDate, Company.owner, Company.startedBy, Company.countryID, Company.description, ReferenceEntity.stateChange,Catalog.catID from ");

            sql.append(StringUtil.join(tables, ", "));

            sql.append(" where ");

            sql.append(StringUtil.join(constraints, " and "));

            // process the result set

            ResultSetProcessor rsp = new ResultSetProcessor();

            // The registration order is what maps each column to its property; it has to follow
            // the SELECT list exactly.
            rsp.addProperty(new Property(CompanySearchResult.class, "companyID"));

            rsp.addProperty(new Property(CompanySearchResult.class, "companyName"));

            rsp.addProperty(new Property(CompanySearchResult.class, "regNumber"));

            rsp.addProperty(new Property(CompanySearchResult.class, "addressPost"));

            rsp.addProperty(new Property(CompanySearchResult.class, "cityPost"));

            rsp.addProperty(new Property(CompanySearchResult.class, "postnrPost"));

            rsp.addProperty(new Property(CompanySearchResult.class, "addressVisit"));

            rsp.addProperty(new Property(CompanySearchResult.class, "cityVisit"));

            rsp.addProperty(new Property(CompanySearchResult.class, "postnrVisit"));

            rsp.addProperty(new Property(CompanySearchResult.class, "phone"));

            rsp.addProperty(new Property(CompanySearchResult.class, "fax"));

            rsp.addProperty(new Property(CompanySearchResult.class, "mobilePhone"));

            rsp.addProperty(new Property(CompanySearchResult.class, "bankAccount1"));

            rsp.addProperty(new Property(CompanySearchResult.class, "bankAccount2"));

            rsp.addProperty(new Property(CompanySearchResult.class, "startupDate"));

            rsp.addProperty(new Property(CompanySearchResult.class, "owner"));

            rsp.addProperty(new Property(CompanySearchResult.class, "startedBy"));

            rsp.addProperty(new Property(CompanySearchResult.class, "country"));

            rsp.addProperty(new Property(CompanySearchResult.class, "description"));

            rsp.addProperty(new Property(CompanySearchResult.class, "stateChange"));

            rsp.addProperty(new Property(CompanySearchResult.class, "catalogID"));

            PreparedStatement stmt = null;

            try {

                stmt = t.getConnection().prepareStatement(sql.toString());

                int pos = 0;

                // There is at most one parameter, so the match always goes to position 1.
                if (doMatch)
                    stmt.setString(1, "(" + match + ")");

                Object[] o = rsp.processResultSet(stmt.executeQuery());

                companys = new CompanySearchResult[o.length];

                System.arraycopy(o, 0, companys, 0, o.length);

            } finally {

                if (stmt != null) stmt.close();

            }

        }

    }

    /**
     * Link search. It differs from the product and company searches in omitting DISTINCT and in
     * adding an ordering.
     */
    class LinkSearchAction implements TransactionOperation {

        int pubID;

        String match;

        int[] catalogs;

        Timestamp from;

        Timestamp to;

        int type;

        boolean doMatch;

        /**
         * Starts null and is replaced by the typed array only after the query has been processed.
         */
        public LinkSearchResult[] links = null;

        public LinkSearchAction(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to) {

            this.pubID = pubID;

            this.catalogs = catalogs;

            this.from = from;

            this.to = to;

            // Wildcards and empty text disable the text join entirely, so the link query then
            // touches only the four base tables.
            doMatch = match != null && !match.equals("") && !match.equals("*") && !match.equals("%");

            if (match != null)
                this.match = SybaseSearchQueryTranslator.translate(match);
            else
                this.match = null;

        }

        public void execute(Transaction t) throws SQLException {

            type = entityManager.getEntityType("Link");

            boolean doCatalogs = catalogs != null && catalogs.length != 0;

            List tables = new Vector();

            List constraints = new Vector();

            tables.add("Link");

            tables.add("ReferenceEntity");

            constraints.add("Link.referenceID = ReferenceEntity.referenceID");

            tables.add("EntityCatalog");

            constraints.add("EntityCatalog.referenceID = ReferenceEntity.referenceID");

            tables.add("Catalog");

            constraints.add("Catalog.catID = EntityCatalog.catID");

            constraints.add("Catalog.referenceID = " + pubID);

            if (doMatch) {

                tables.add("XMLEntity");

                tables.add("p_XMLEntity");

                constraints.add("Link.referenceID = XMLEntity.referenceID");

                constraints.add("XMLEntity.verityID = p_XMLEntity.id");

                constraints.add("p_XMLEntity.index_any=convert(varchar(255),?)");

            }

            if (from != null) {

                constraints.add("ReferenceEntity.stateChange >= {ts '" + from + "'}");

            }

            if (to != null) {

                constraints.add("ReferenceEntity.stateChange <= {ts '" + to + "'}");

            }

            if (doCatalogs) {

                StringBuffer sb = new StringBuffer("Catalog.catID in (");

                for (int i = 0; i < catalogs.length; i++) {

                    if (i > 0) sb.append(",");

                    sb.append(catalogs[i]);

                }

                sb.append(")");

                constraints.add(sb.toString());

            }

            // Without DISTINCT, a link filed in two matching catalogs comes back twice, once per
            // catalog id.
            StringBuffer sql = new StringBuffer("select Link.referenceID, Link.linkText, Link.description, ReferenceEntity.URL,ReferenceEntity.stateChange, Catalog.catID from ");

            sql.append(StringUtil.join(tables, ", "));

            sql.append(" where ");

            sql.append(StringUtil.join(constraints, " and "));

            // Newest state change first, so the latest links lead the result array.
            sql.append(" order by ReferenceEntity.stateChange desc");

            // process the result set

            ResultSetProcessor rsp = new ResultSetProcessor();

            // The six properties line up in order with the six selected columns, including the URL
            // taken from ReferenceEntity.
            rsp.addProperty(new Property(LinkSearchResult.class, "linkIDBD"));

            rsp.addProperty(new Property(LinkSearchResult.class, "linkText"));

            rsp.addProperty(new Property(LinkSearchResult.class, "description"));

            rsp.addProperty(new Property(LinkSearchResult.class, "url"));

            rsp.addProperty(new Property(LinkSearchResult.class, "stateChange"));

            rsp.addProperty(new Property(LinkSearchResult.class, "catalogID"));

            PreparedStatement stmt = null;

            try {

                stmt = t.getConnection().prepareStatement(sql.toString());

                int pos = 0;

                if (doMatch)
                    stmt.setString(1, "(" + match + ")");

                Object[] o = rsp.processResultSet(stmt.executeQuery());

                links = new LinkSearchResult[o.length];

                System.arraycopy(o, 0, links, 0, o.length);

            } finally {

                if (stmt != null) stmt.close();

            }

        }

    }

    /**
     * Multimedia search. It adds a media type code, category filtering by file extension, and
     * publication-driven ordering to the shared pattern.
     */
    class MultimediaSearchAction implements TransactionOperation {

        String match;

        int[] catalogs;

        String[] categories;

        Timestamp from;

        Timestamp to;

        int type;

        int pubID;

        /**
         * Controls whether the optional ORDER BY is descending. It has no effect when no order
         * column is chosen.
         */
        boolean desc = false;

        boolean doMatch;

        public MultimediaObjectSearchResult[] mmObjects = null;

        /**
         * The type name is converted to a numeric code once, here. That code is later inlined into
         * the codeID condition.
         */
        public MultimediaSearchAction(int pubID, String type, String match, int[] catalogs, String[] categories, Timestamp from, Timestamp to) {
            this.pubID = pubID;

            this.type = multimediaManager.getMMType(type);

            doMatch = match != null && !match.equals("") && !match.equals("*") && !match.equals("%");

            // A match of "*" or "%" is stored as null. An empty string is still translated, but
            // doMatch keeps it from being bound.
            if (match != null && !"*".equals(match) && !match.equals("%"))
                this.match = SybaseSearchQueryTranslator.translate(match);
            else
                this.match = null;

            this.catalogs = catalogs;

            this.categories = categories;

            this.from = from;

            this.to = to;

            // In this constructor the sort direction comes from the publication's features.
            desc = multimediaManager.checkDescendingFromFeatures(pubID);

        }

        /**
         * This constructor lets the caller choose the sort direction instead of reading it from
         * features. Here only "*" and null leave the match untranslated.
         */
        public MultimediaSearchAction(int pubID, String type, String match, int[] catalogs, String[] categories, Timestamp from, Timestamp to, boolean desc) {

            this.pubID = pubID;

            this.type = multimediaManager.getMMType(type);

            if (match != null && !"*".equals(match))
                this.match = SybaseSearchQueryTranslator.translate(match);
            else
                this.match = null;

            this.catalogs = catalogs;

            this.categories = categories;

            this.from = from;

            this.to = to;

            this.desc = desc;

        }

        /**
         * Resolves the selected categories to a set of file extensions, builds the query with any
         * active filters, and applies an optional ordering taken from publication features.
         */
        public void execute(Transaction t) throws SQLException {

            Publication publication = null;

            // Without selected categories a failed lookup is swallowed and leaves publication null.
            // The ordering step below then adds no ORDER BY. With categories the error is rethrown.
            try {

                publication = publicationManager.getPublication(pubID);

            } catch (SQLException sqle) {
                // The extension lookup below needs the publication's features, so the error can
                // only be ignored when no categories were requested.
                if (categories != null) throw sqle;
            }

            // get the file extensions for the selected categories

            boolean doCategories = false;

            boolean doCategoriesNegative = false;

            // A set, so an extension shared by several categories appears only once in the final
            // condition.
            Set extensions = new HashSet();

            // Each selected category is looked up as the feature "media.category.<name>". A value
            // of exactly "!" marks the category as negative, which flips the whole filter to
            // exclusion.
            if (categories != null) {

                doCategories = true;

                List selectedCategories = new Vector();

                for (int i = 0; i < categories.length; i++) {

                    String extList = publication.getFeature("media.category." + categories[i]);

                    if ("!".equals(extList))
                        doCategoriesNegative = true;

                    selectedCategories.add(categories[i]);

                }

                // In negative mode, the categories used become every category in
                // "media.categories" except the selected ones. For example, with "image, video,
                // audio" listed and "video" selected as "!", the extensions come from image and
                // audio.
                if (doCategoriesNegative) {

                    String categoriesList = publication.getFeature("media.categories");

                    List allCategories = new Vector();

                    // Commas and spaces are both delimiters, so "a, b" and "a,b" both split into
                    // "a" and "b", and empty tokens are skipped.
                    StringTokenizer st = new StringTokenizer(categoriesList, ", ");

                    while (st.hasMoreTokens())
                        allCategories.add(st.nextToken());

                    allCategories.removeAll(selectedCategories);

                    selectedCategories = allCategories;

                }

                // Gathers the extensions of every category left. For example, an image feature of
                // "jpg, gif" adds jpg and gif.
                for (Iterator it = selectedCategories.iterator(); it.hasNext();) {

                    String extList = publication.getFeature("media.category." + (String) it.next());

                    StringTokenizer st = new StringTokenizer(extList, ", ");

                    while (st.hasMoreTokens())
                        extensions.add(st.nextToken());


                }

                // if we have ended up with no extensions, turn off category matching

                if (extensions.size() == 0) {

                    doCategories = false;

                    doCategoriesNegative = false;

                }

            }

            boolean doCatalogs = catalogs != null && catalogs.length != 0;

            // Either bound alone is enough to enable date filtering.
            boolean doDates = from != null || to != null;

            Vector tables = new Vector();

            Vector constraints = new Vector();

            tables.addElement("MultimediaObject2");

            // The type code is an int from the multimedia manager, inlined directly into the SQL
            // text.
            constraints.addElement("MultimediaObject2.codeID = " + type);

            tables.addElement("ReferenceEntity");

            constraints.addElement("MultimediaObject2.referenceID = ReferenceEntity.referenceID");

            tables.addElement("EntityCatalog");

            constraints.addElement("EntityCatalog.referenceID = ReferenceEntity.referenceID");

            tables.addElement("Catalog");

            constraints.addElement("EntityCatalog.catID = Catalog.catID");

            constraints.addElement("Catalog.referenceID = " + pubID);

            // With no filters at all, the query keeps only the base joins: media type plus
            // publication catalogs.
            if (doMatch || doCategories || doCatalogs || doDates) {

                // if we want to match categores we need the matchable table

                if (doMatch || doCategories) {

                    tables.addElement("XMLEntity");

                    tables.addElement("p_XMLEntity");

                    constraints.addElement("ReferenceEntity.referenceID = XMLEntity.referenceID");

                    constraints.addElement("XMLEntity.verityID = p_XMLEntity.id");

                    // This text condition is the statement's only ? placeholder. The category
                    // condition below is an inline literal and needs no binding.
                    if (doMatch)
                        constraints.addElement("p_XMLEntity.index_any = convert(varchar(255),?)");

                    // bad, but works

                    if (doCategories) {

                        // Compares the index column with one literal built from the extensions.
                        // For example, with jpg and gif, the literal is "((ext.jpg OR ext.gif))".
                        // Negative mode uses != so that those extensions are excluded.
                        StringBuffer sb = new StringBuffer("p_XMLEntity.index_any ");

                        if (doCategoriesNegative)
                            sb.append(" != ");
                        else
                            sb.append(" = ");

                        sb.append("convert(varchar(255),'((");

                        boolean first = true;

                        for (Iterator it = extensions.iterator(); it.hasNext();) {

                            if (first)
                                first = false;
                            else
                                sb.append(" OR ");

                            // Extensions come from a HashSet, so their order in the literal is not
                            // fixed from one run to the next.
                            sb.append("ext.").append(it.next());

                        }

                        sb.append("))') ");

                        constraints.addElement(sb.toString());

                    }

                }

                // This filters on EntityCatalog.catID rather than Catalog.catID; the two are equal
                // through the join condition above.
                if (doCatalogs) {

                    StringBuffer sb = new StringBuffer();

                    for (int i = 0; i < catalogs.length; i++) {

                        if (i > 0) sb.append(",");

                        sb.append(catalogs[i]);

                    }

                    constraints.addElement("EntityCatalog.catID in (" + sb.toString() + ")");

                }

                if (doDates) {

                    if (from != null)

                        constraints.addElement("ReferenceEntity.stateChange >= {ts '" + from + "'}");

                    if (to != null)

                        constraints.addElement("ReferenceEntity.stateChange <= {ts '" + to + "'}");

                }

            }

            // The five selected columns pair in order with the five properties registered below.
            StringBuffer sql = new StringBuffer("select ")

                    .append("MultimediaObject2.referenceID, ")

                    .append("MultimediaObject2.codeID, ")

                    .append("MultimediaObject2.name, ")

                    .append("MultimediaObject2.description, ")

                    .append("Catalog.catID");

            sql.append(" from ");

            // Uses this class's own join because the lists here are Vectors of Strings.
            sql.append(join(tables, ", "));

            sql.append(" where ");

            sql.append(join(constraints, " and "));

            String orderBy = null;

            // When the publication lookup failed without categories, publication is null and no
            // ordering is read.
            if (publication != null) {

                orderBy = publication.getFeature("catalog.orderBy");

                // The catalog-wide setting wins; the multimedia archive setting is consulted only
                // when the catalog one is empty.
                if (StringUtil.isEmpty(orderBy))

                    orderBy = publication.getFeature("multimedia.archive.orderBy");
            }

            String orderColumn = null;

            // Only "date" and "alphanumeric" choose a column. Any other value, or none, leaves the
            // rows in database order.
            if ("date".equals(orderBy))
                orderColumn = "ReferenceEntity.stateChange";

            // Lower-casing the generic name makes the alphabetical order ignore case.
            if ("alphanumeric".equals(orderBy))
                orderColumn = "lower(ReferenceEntity.genericName)";

            // DESC only follows an ORDER BY.
            if (orderColumn != null) {

                sql.append(" ORDER by ").append(orderColumn);

                if (desc)
                    sql.append(" DESC");
            }

            // process the result set

            ResultSetProcessor rsp = new ResultSetProcessor();

            rsp.addProperty(new Property(MultimediaObjectSearchResult.class, "multimediaID"));

            rsp.addProperty(new Property(MultimediaObjectSearchResult.class, "codeID"));

            rsp.addProperty(new Property(MultimediaObjectSearchResult.class, "name"));

            rsp.addProperty(new Property(MultimediaObjectSearchResult.class, "description"));

            rsp.addProperty(new Property(MultimediaObjectSearchResult.class, "catalogID"));

            PreparedStatement stmt = null;

            try {

                stmt = t.getConnection().prepareStatement(sql.toString());

                // Binding depends only on doMatch, which matches the single placeholder added
                // above.
                if (doMatch)
                    stmt.setString(1, "(" + match + ")");

                // Rows are copied into a typed array; a row of another type would raise
                // ArrayStoreException.
                Object[] o = rsp.processResultSet(stmt.executeQuery());

                mmObjects = new MultimediaObjectSearchResult[o.length];

                System.arraycopy(o, 0, mmObjects, 0, o.length);

            } finally {

                // Released in finally, so an exception during execution or mapping does not leave
                // the statement open.
                if (stmt != null) stmt.close();

            }

        }

    }

}
