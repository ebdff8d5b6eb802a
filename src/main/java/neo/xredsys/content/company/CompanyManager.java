/*
 * Finds, creates, reads, updates and deletes company records and their linked rows. Each public
 * method builds an inner TransactionOperation, runs it through getContentManager().doTransaction
 * or doQuery, or calls execute directly on a Transaction the caller passes in, and then reads the
 * result the operation left in its own field. Rows are read and written through a Fossil that the
 * transaction's introspector gives for a persistent class. Reference entities, email roles,
 * countries and catalogs are handled through the entity, email, country and catalog managers.
 * Reads look in the entity manager's cache first, and updateCompany expires that cache entry once
 * its transaction has run.
 */
package neo.xredsys.content.company;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.FossilUtil;
import neo.util.StringUtil;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.CompAdditionalInfo;
import neo.xredsys.Company;
import neo.xredsys.Country;
import neo.xredsys.EmailAddress;
import neo.xredsys.Reference;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.ArchiveSearchMeta;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.article.SQLServerSearchQueryTranslator;
import neo.xredsys.content.article.SearchQueryTranslator;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.xmlentity.SybaseEntitySearch;
import neo.xredsys.persistent.PersistentCompAdditionalInfo;
import neo.xredsys.persistent.PersistentCompany;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentReference;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.Property;
import neo.xredsys.services.fossil.ResultSetProcessor;

/**
 * CompanyManager is a specialized manager for xredsys Company objects.
 */
public class CompanyManager extends AbstractManager {

    /**
     * Only loadSymbols sets this flag, and InsertCompanyAction calls loadSymbols before each
     * insert; nothing shown here reads the flag.
     */
    protected boolean loadedSymbols = false;

   /**
    * Gets the companies that match the search meta data.
    */
   public CompanySearchResult[] companySearch(int pubID, ArchiveSearchMeta sm) throws SQLException {
       // The array can be null, and null means no catalog restriction further down.
       int[] catalogs = sm.getCatalogs();

       if (catalogs != null) {
           // A single -1 anywhere drops the whole filter. For {3, -1, 7} the local array becomes
           // null, so every catalog is searched, not just 3 and 7. Only the local variable is
           // reset, not the array held by sm.
           for (int i = 0; i < catalogs.length; i++)
               if (catalogs[i] == -1) {   // -1 means all catalogs should be searched
                   catalogs = null;
                   break;
               }
       }

       // A null from or to leaves that end of the date range open, because the search action only
       // adds a bound for a non-null Timestamp.
       return companySearch(pubID, sm.getMatch(), catalogs, sm.getFrom(), sm.getTo());
   }

    /**
     * Gets the companies that match the search criteria.
     */
    public CompanySearchResult[] companySearch(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to)
	throws SQLException {
	// The search path is chosen on every call from the "databaseProductName" system property,
	// compared case-sensitively with equals.
	String databaseProductName = System.getProperty("databaseProductName");
    	CompanySearchResult[] companys = null;

	// For "Sybase" the whole search is handed to the SybaseEntitySearch singleton, and its array
	// is returned as is.
	if (databaseProductName != null && databaseProductName.equals("Sybase")) {
	    companys = SybaseEntitySearch.getInstance().companySearch(pubID, match, catalogs, from, to);
	    return companys;

	} else if (databaseProductName != null && databaseProductName.equals("Oracle")) {
	    // This runs through doQuery, not doTransaction, and the results are read from the action's
	    // public psResult field once that returns.
	    OracleCompanySearchAction opsa = new OracleCompanySearchAction(pubID, match, catalogs, from, to);
	    getContentManager().doQuery(opsa);
	    return opsa.psResult;

	} else if (databaseProductName != null && databaseProductName.equals("MsSQL")) {

	    // "MsSQL" uses the same action class. Both its constructor and execute check the property
	    // again to pick the query translator and the Contains syntax.
	    OracleCompanySearchAction opsa = new OracleCompanySearchAction(pubID, match, catalogs, from, to);
	    getContentManager().doQuery(opsa);
	    return opsa.psResult;

	}

        // When the property is unset or has any other value, the result is null rather than an
        // empty array, so callers must check for null.
        return null;
    }

    /*
     * Copies the content of the fields of the source company
     * into the dest company.
     */
    public void copyCompany(Company source, Company dest) {
        // If either argument is null, nothing is copied.
        if (source != null && dest != null) {
            // The reference-entity fields are copied by the entity manager first, and the
            // company-specific setters follow.
            getEntityManager().copyReferenceEntity(source, dest);

            dest.setCountry(source.getCountry());
            dest.setCompanyName(source.getCompanyName());
            dest.setRegNumber(source.getRegNumber());
            dest.setAddressPost(source.getAddressPost());
            dest.setCityPost(source.getCityPost());
            dest.setPostnrPost(source.getPostnrPost());
            dest.setAddressVisit(source.getAddressVisit());
            dest.setCityVisit(source.getCityVisit());
            dest.setPostnrVisit(source.getPostnrVisit());
            dest.setPhone(source.getPhone());
            dest.setFax(source.getFax());
            dest.setMobilePhone(source.getMobilePhone());
            dest.setBankAccount1(source.getBankAccount1());
            dest.setBankAccount2(source.getBankAccount2());
            dest.setStartupDate(source.getStartupDate());
            dest.setOwner(source.getOwner());
            dest.setStartedBy(source.getStartedBy());
            dest.setDescription(source.getDescription());
            dest.setEmailAddress(source.getEmailAddress());
        }
    }

    /**
     * This only raises loadedSymbols; the transaction is not used.
     */
    protected void loadSymbols(Transaction t) throws SQLException {
        loadedSymbols = true;
    }


    /**
     * Inserts a company.
     */
    public void insertCompany(final Company company) throws SQLException {
        // The insert runs in its own transaction with catalogID left at -1, and that value is
        // passed on to insertReferenceEntity.
        getContentManager().doTransaction(new InsertCompanyAction(company));
    }

    /**
     * Inserts a company into the given catalog.
     */
    public void insertCompany(final Company company, int catalogID) throws SQLException {
        // The catalogID goes to insertReferenceEntity, which links the new reference entity to
        // that catalog.
        getContentManager().doTransaction(new InsertCompanyAction(company, catalogID));
    }


    /**
     * Builds the names of the columns to write. country is added only when it is above 0, and
     * every other field only when it is non-null, so an empty string is still written. A company
     * with only a name and a phone gives ["companyName", "phone"], which means a field cannot be
     * set back to null through this list. emailAddress and tickerName are not in the list; insert
     * handles them separately.
     */
    protected Vector getUpdateableCompanyProperties(final Company p) {
        Vector cols = new Vector();

        if (p.getCountry()>0) cols.addElement("country");
        if (p.getCompanyName() != null) cols.addElement("companyName");
        if (p.getRegNumber() != null) cols.addElement("regNumber");
        if (p.getAddressPost() != null) cols.addElement("addressPost");
        if (p.getCityPost() != null) cols.addElement("cityPost");
        if (p.getPostnrPost() != null) cols.addElement("postnrPost");
        if (p.getAddressVisit() != null) cols.addElement("addressVisit");
        if (p.getCityVisit() != null) cols.addElement("cityVisit");
        if (p.getPostnrVisit() != null) cols.addElement("postnrVisit");
        if (p.getPhone() != null) cols.addElement("phone");
        if (p.getFax() != null) cols.addElement("fax");
        if (p.getMobilePhone() != null) cols.addElement("mobilePhone");
        if (p.getBankAccount1() != null) cols.addElement("bankAccount1");
        if (p.getBankAccount2() != null) cols.addElement("bankAccount2");
        if (p.getStartupDate() != null) cols.addElement("startupDate");
        if (p.getOwner() != null) cols.addElement("owner");
        if (p.getStartedBy() != null) cols.addElement("startedBy");
        if (p.getDescription() != null) cols.addElement("description");
        return cols;
    }

    /**
     * Updates a company. Only the properties that are set are written.
     */
    public void updateCompany(final Company p) throws SQLException {

        // The company columns, the reference entity and the ticker row are all written inside this
        // one transaction.
        getContentManager().doTransaction(new TransactionOperation() {
            public void execute(Transaction t) throws SQLException {
                PersistentCompany pp = PersistentFactory.createCompany();
                Fossil c = t.getIntrospector().getFossil(pp.getClass());
                Dictionary selector = new Hashtable();

                selector.put("companyIDBD", p.getCompanyIDBD());

                // The column list follows the same set-fields rule that insert uses; unlike
                // insert, companyIDBD is not added to it.
                Vector cols = getUpdateableCompanyProperties(p);

                c.update(p, asArray(cols), t.getConnection());

                // referenceID and genericName are copied from companyID and name before
                // updateReferenceEntity, so the reference entity gets the company's ID and its
                // current name.
                p.setReferenceID(p.getCompanyID());
                p.setGenericName(p.getName());
                getEntityManager().updateReferenceEntity(t, p);

               // A null or empty ticker name leaves any stored TickerName row as it is.
               if (p.getTickerName() != null && !p.getTickerName().equals("")) {
                  //  Update CompAdditionalInfo
                  PersistentCompAdditionalInfo pca = PersistentFactory.createCompAdditionalInfo();
                  c = t.getIntrospector().getFossil(pca.getClass());

                  pca.setReferenceID(p.getCompanyID());
                  pca.setKey("TickerName");

                  // The probe carries only the reference ID and the "TickerName" key, because the
                  // value is set after the lookup. A row that exists but has a null value is
                  // treated as missing, and insert is called.
                  PersistentCompAdditionalInfo old = (PersistentCompAdditionalInfo)c.select(pca, t.getConnection());
                  pca.setValue(p.getTickerName());
                  if (old != null && old.getValue() != null)
                    c.update(pca, t.getConnection());
                  else
                    c.insert(pca, t.getConnection());
                }
            }
        });

        // The cache entry is expired after doTransaction returns, outside the operation, so the
        // next getCompany for this ID goes to the database.
        EntityManager em = EntityManager.getEntityManager();

        em.expireCache(p.getCompanyID(), false);
    }

    /**
     * Looks in the entity manager cache first. On a miss, GetCompanyAction runs in a new
     * transaction and yields null if no Company row has that reference ID. A company loaded here
     * is not put into the cache by this method.
     */
    public Company getCompany(int companyID) throws SQLException {
        Object o = getEntityManager().getReferenceEntityFromCache(companyID);
        if (o != null) {
            if (isLoggingDebug())
                logDebug("got company " + companyID + " from cache");
            return (Company)o;
        } else {
            if (isLoggingDebug())
                logDebug("company " + companyID + " not in cache");
        }
        GetCompanyAction gpa = new GetCompanyAction(companyID);
        getContentManager().doTransaction(gpa);
        return gpa.p;
    }

    /**
     * Same lookup as above, but the action executes on the caller's transaction, so it can be used
     * from inside another TransactionOperation.
     */
    public Company getCompany(Transaction t, int companyID) throws SQLException {
        Object o = getEntityManager().getReferenceEntityFromCache(companyID);
        if (o != null) {
            if (isLoggingDebug())
                logDebug("got company " + companyID + " from cache");
            return (Company)o;
        } else {
            if (isLoggingDebug())
                logDebug("company " + companyID + " not in cache");
        }
        GetCompanyAction gpa = new GetCompanyAction(companyID);
        gpa.execute(t);
        return gpa.p;
    }

    /**
     * Returns null, not an empty array, when the Company table has no rows, because
     * GetCompaniesAction only fills ps when rows exist.
     */
    public Company[] getCompanies() throws SQLException {
        GetCompaniesAction gpa = new GetCompaniesAction();
        getContentManager().doTransaction(gpa);
        return gpa.ps;
    }

    /**
     * Search for companies based on a searchstring.
     * Uses Verity for searching
     */
     public CompanySearchResultOld search(String searchString) throws SQLException {
	// searchString must be a SQL boolean expression over the Company columns, and over the
	// p_Company columns when the join is used. SearchAction places it unchanged inside the WHERE
	// clause.
	SearchAction sa = new SearchAction(searchString);
	getContentManager().doTransaction(sa);
	return sa.result;
    }
    /**
     * Search for companies based on a searchstring.
     * Uses Verity for searching
     */
    public CompanySearchResultOld search(Transaction t, String searchString)
	throws SQLException {
    	// Runs on the caller's transaction, not a new one.
    	SearchAction sa = new SearchAction(searchString);
    	sa.execute(t);
    	return sa.result;
    }
    /**
    * Same function as above.
    * If useVerity is false a sql-like search will be invoked instead of Verity. Also see
    * SearchAction.
    */
    public CompanySearchResultOld search(String searchString, boolean useVerity)
    throws SQLException {
    	// When useVerity is false, the p_Company table and its join condition are left out, so the
    	// expression may only refer to Company.
    	SearchAction sa = new SearchAction(searchString, useVerity);
    	getContentManager().doTransaction(sa);
    	return sa.result;
    }

    /**
     * The ID is bound as a BigDecimal under companyIDBD. GetArticlesAction has no dedicated branch
     * for BigDecimal, so every call goes through setObject and logs a warning. The result is null
     * when no reference rows match.
     */
    public Article[] getArticles(int companyID) throws SQLException {
        GetArticlesAction ga = new GetArticlesAction();
        ga.where.put("companyIDBD", BigDecimal.valueOf(companyID));
        getContentManager().doTransaction(ga);
        return ga.articles;
    }

    /**
     * A String value, so GetArticlesAction binds it with setString.
     */
    public Article[] getArticles(String regNumber) throws SQLException {
        GetArticlesAction ga = new GetArticlesAction();
        ga.where.put("regNumber", regNumber);
        getContentManager().doTransaction(ga);
        return ga.articles;
    }

    /**
     * Each key is copied as is and becomes part of the SQL as "Company.<key> = ?", so keys must be
     * Company column names. Values are bound as parameters.
     */
    public Article[] getArticles(Hashtable where) throws SQLException {
        GetArticlesAction ga = new GetArticlesAction();

        for (Enumeration e = where.keys() ; e.hasMoreElements() ;) {
            String key = (String)e.nextElement();
            ga.where.put(key, where.get(key));
        }

        getContentManager().doTransaction(ga);
        return ga.articles;

    }


    /**
     * The Company delete finds its rows through Catalog and EntityCatalog, so it runs before the
     * publication's reference entities are removed. Both steps use the caller's transaction.
     */
    public void deleteCompanies (Transaction t, int pPublicationID) throws SQLException {
        DeleteCompaniesAction dca = new DeleteCompaniesAction(pPublicationID);

        dca.execute(t);

        getEntityManager().deleteReferenceEntities(t, "Company", pPublicationID);
    }

    /**
     * The address is inserted before the role so that the role can refer to it, and both happen in
     * one transaction.
     */
    public void insertEmailAddress(final Company company, final EmailAddress emailAddress, final String emailType) throws SQLException {
      getContentManager().doTransaction(new TransactionOperation() {
         public void execute(Transaction t) throws SQLException {
           //   First insert the e-mail address.
            getEmailManager().insertEmailAddress(t, emailAddress);
           //  Now- insert the Company-EmailAddress Role
           getEmailManager().insertMailCompanyRole(t, emailAddress, company, emailType);
         }
       });
    }

    public void deleteEmailAddress(final Company company, final EmailAddress emailAddress, final String emailType) {


    }

    /************************* class DeleteCompaniesAction *********************/

    class DeleteCompaniesAction implements TransactionOperation {
        /**
         * Stays -1 only until the constructor assigns the publication ID.
         */
        int     mPublicationID = -1;

        DeleteCompaniesAction (int pPublicationID) {
            mPublicationID = pPublicationID;
        }

        public void execute(Transaction t) throws SQLException {
            // Three nested selects. The innermost finds the publication's catalogs whose type text
            // is "Company" (parameter 1) and whose referenceID is the publication ID (parameter
            // 2). The middle one finds the entities in those catalogs, and the outer statement
            // deletes the Company rows with those reference IDs.
            String getCatalogEntity = "select catID from Catalog " +
                                        "where codeID in (select codeID from CatalogType where codeText=?) " +
                                            "and referenceID=?";
            String getEntities = "select referenceID from EntityCatalog "+
                                    " where catID in (" + getCatalogEntity + ")";
            String company = "delete from Company where referenceID in (" +
                                getEntities + ")";

            Connection conn = t.getConnection();
            PreparedStatement stmt = null;

            try {
                stmt = conn.prepareStatement(company);
                stmt.setString(1, "Company");
                stmt.setBigDecimal(2, BigDecimal.valueOf(mPublicationID));
                // executeUpdate returns the number of Company rows deleted, and that count is
                // logged at info level.
                int deleted = stmt.executeUpdate();
                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted + " rows from Company table.");
                }

            } finally {
                // The statement is closed in finally even when the delete throws.
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * where maps Company column names to the values they must equal. articles stays null when no
     * reference row matches.
     */
    class GetArticlesAction implements TransactionOperation {
        Article[] articles;
        Hashtable where = new Hashtable();

        public GetArticlesAction() {}

        public void execute(Transaction t) throws SQLException {

            PersistentReference ref = PersistentFactory.createReference();

            Fossil c = t.getIntrospector().getFossil(ref.getClass());

            // The Fossil's Reference select is extended with a comma join to Company. For where
            // {regNumber: "123"} the SQL ends with ", Company WHERE Company.referenceID =
            // Reference.referenceID AND Company.regNumber = ?".
            String sql = c.getSelectStatement();
            sql += ", Company WHERE Company.referenceID = Reference.referenceID";

            for (Enumeration keys = where.keys() ; keys.hasMoreElements() ;) {
                String key = (String)keys.nextElement();
                sql += " AND Company." + key + " = ?";
            }

            PreparedStatement stmt = null;
            Reference[] result = null;

            try {
                Connection con = t.getConnection();
                stmt = con.prepareStatement(sql);

                // Parameters are bound in a second pass over the same Hashtable. The placeholder
                // order matches because the table is not changed between the two enumerations.
                int i = 1;
                for (Enumeration keys = where.keys() ; keys.hasMoreElements() ;) {
                    String key = (String)keys.nextElement();
                    Object val = where.get(key);
                    // The setter is chosen by the runtime type; any other type, such as
                    // BigDecimal, falls through to setObject with a logged warning.
                    if (val instanceof String) {
                        stmt.setString(i, (String)val);
                    } else if (val instanceof Integer) {
                        stmt.setInt(i, ((Integer)val).intValue());
                    } else if (val instanceof Boolean) {
                        stmt.setBoolean(i, ((Boolean)val).booleanValue());
                    } else if (val instanceof Timestamp) {
                        stmt.setTimestamp(i, (Timestamp)val);
                    } else {
                        logWarning("Can't find type of object, trying PreparedStatement.setObject("  + i + ", " + val + ").");
                        stmt.setObject(i, val);
                    }
                    i++;
                }
                ResultSet rs = stmt.executeQuery();
                Object[] o = c.processResultSet(rs);
                // The Object[] from the Fossil is copied into a typed Reference array so
                // getArticleID can be called on each element below.
                result = new Reference[o.length];
                System.arraycopy(o, 0, result, 0, o.length);

            } finally {
                if (stmt != null)
                    stmt.close();
            }
            // Only the article IDs are taken from the reference rows. ArticleManager then loads
            // the full articles within the same transaction.
            if (result != null && result.length > 0) {
                ArticleMetaContent[] ids = new ArticleMetaContent[result.length];
                for (int i = 0; i < result.length; i++) {
                    ids[i] = PersistentFactory.createArticleMetaContent();
                    ids[i].setArticleID(result[i].getArticleID());
                }
                ArticleManager am = ArticleManager.getArticleManager();
                articles = am.getArticles(t, ids);
            }

       }
    }

    /**
     * Runs a free SQL condition against Company and gathers the matching companies into a
     * CompanySearchResultOld.
     */
    public class SearchAction implements TransactionOperation {
        String searchString;
        /**
         * result and companies are filled by execute and read by the search methods after the
         * transaction.
         */
        CompanySearchResultOld result = new CompanySearchResultOld();
        Vector companies = new Vector();
        boolean useVerity = true;

        public SearchAction(String searchString) {
            this.searchString = searchString;
        }

        public SearchAction(String searchString, boolean useVerity) {
            this.searchString = searchString;
            this.useVerity = useVerity;
        }

        public void execute(Transaction t) throws SQLException {

            PersistentCompany phandle = PersistentFactory.createCompany();
            Fossil c = t.getIntrospector().getFossil(phandle.getClass());
            String sql;

            // With useVerity true and the condition "x", the statement is "SELECT DISTINCT <cols>
            // FROM Company , p_Company  WHERE  p_Company.id=Company.verityID AND  (x)  order by
            // name ".
            sql = "SELECT DISTINCT " + FossilUtil.getColumnString(c) + " ";
            sql += "FROM Company ";
            if (useVerity) sql += ", p_Company ";
            sql += " WHERE ";
            if (useVerity) {
                sql += " p_Company.id=Company.verityID AND ";
            }
            sql += " (" + searchString + ") ";
            sql += " order by name ";
            logDebug("CompanySearch-SQL:" + sql);
            Statement stmt = null;
            try {
                stmt = t.getConnection().createStatement();
                Object[] o = c.processResultSet(stmt.executeQuery(sql));
                for (int i=0; i< o.length; i++) {
                    // Inserting at index i on an empty vector keeps the order from the SQL, which
                    // is sorted by name.
                    companies.insertElementAt(o[i], i);
                }
            } finally {
                if ( stmt != null) {
                    stmt.close();
                }
            }
            // The count is the size of the vector, so it matches the number of companies held.
            result.setCompany(companies);
            result.setCount(companies.size());
        }
    }

    /**
     * Loads every Company row; ps stays null when there are none.
     */
    class GetCompaniesAction implements TransactionOperation {
        int companyID;
        Company[] ps;

        public void execute(Transaction t) throws SQLException {
            PersistentCompany pp = PersistentFactory.createCompany();
            Fossil c = t.getIntrospector().getFossil(pp.getClass());
            // The select takes no criteria, so every Company row is read.
            Object[] o = c.select(t.getConnection());
            if (o.length > 0) {
                ps = new Company[o.length];
                System.arraycopy(o, 0, ps, 0, o.length);
            }
        }
    }

    /**
     * Builds and runs one SQL query over Company, ReferenceEntity, EntityCatalog and Catalog for a
     * publication, optionally filtered by catalogs, a stateChange range and a full-text match on
     * XMLEntity. Each result is turned into a CompanySearchResult.
     */
    class OracleCompanySearchAction implements TransactionOperation {
      String match;
      int pubId;
      int[] catalogs = null;
      Timestamp from = null;
      Timestamp to = null;
      public CompanySearchResult[] psResult = null;

      /**
       * A null match or "*" means no text filter. Otherwise the match is translated with the
       * translator for "Oracle" or "MsSQL". Any other property value leaves match at null as well.
       */
      public OracleCompanySearchAction(String match, int pubId) {

      	this.pubId = pubId;
      	if ((match == null) || (match.equals("*")))
      		this.match = null;
      	else {
      		String databaseProductName = System.getProperty("databaseProductName");

      		if (databaseProductName != null && databaseProductName.equals("Oracle"))
      			this.match = SearchQueryTranslator.translate(match);
      		else if (databaseProductName != null && databaseProductName.equals("MsSQL"))
      			this.match = SQLServerSearchQueryTranslator.translate(match);
      	}
      }

      /**
       * The match handling runs first through the two-argument constructor, and then the filters
       * are stored.
       */
      public OracleCompanySearchAction(int pubId, String match, int[] catalogs, Timestamp from, Timestamp to) {

      	this(match, pubId);
      	this.catalogs = catalogs;
      	this.from = from;
      	this.to = to;
      }

            public void execute(Transaction t) throws SQLException {

                // The publication's catalog named "trash", found with "/" as the path separator,
                // supplies an ID that is excluded below.
                int trashId = getCatalogManager().getCatalogFromName(pubId, "trash", "/").getId();

                // Table names and WHERE conditions are collected separately, then joined with ", "
                // and " and " to form the statement.
                Vector tables = new Vector();
                Vector constraints = new Vector();

                // Company
                tables.addElement("Company");

                tables.addElement("ReferenceEntity");
                constraints.addElement("Company.referenceID = ReferenceEntity.referenceID");

                tables.addElement("EntityCatalog");
                constraints.addElement("ReferenceEntity.referenceID = EntityCatalog.referenceID");

                tables.addElement("Catalog");

		String databaseProductName = System.getProperty("databaseProductName");

                // Keeps only catalogs whose type code is the "Company" catalog type.
                constraints.addElement("Catalog.codeID = " + getCatalogManager().getCatalogType("Company"));
                constraints.addElement("EntityCatalog.catID = Catalog.catID");
		constraints.addElement("EntityCatalog.catID != " + trashId);  // Don't display companies in trashcatalog.
                // Limits the search to catalogs owned by this publication.
                constraints.addElement("Catalog.referenceID = " + pubId);
                // For {4, 9} this adds "Catalog.catID in (4,9)"; a null or empty array adds no
                // condition.
                if (catalogs != null && catalogs.length != 0) {
                	StringBuffer sb = new StringBuffer("Catalog.catID in (");

                    for(int i=0; i< catalogs.length; i++) {
                        if(i > 0)
                            sb.append(",");
                        sb.append(catalogs[i]);
                    }
                    sb.append(")");
                    constraints.add(sb.toString());
                }
		// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form that the JDBC {ts '...'}
		// escape expects. Both bounds are inclusive.
		if (from != null) {
                    constraints.add("ReferenceEntity.stateChange >= {ts '" + from + "'}");
                }
                if (to != null) {
                    constraints.add("ReferenceEntity.stateChange <= {ts '" + to + "'}");
                }

                if (isLoggingDebug())
                    logDebug("match:" + match + "!");

		// The translated value "(( % ))" is skipped like null, so XMLEntity is joined only when
		// there is a real text filter.
		if (match != null && !match.equals("(( % ))")) {

			tables.addElement("XMLEntity");
			constraints.addElement("Company.referenceID = XMLEntity.referenceID");

			// "MsSQL" uses Contains as a boolean condition, while "Oracle" passes label 1 and
			// compares the score with > 0.
			if (databaseProductName != null && databaseProductName.equals("MsSQL"))
				constraints.addElement("Contains (XMLEntity.content, '("+ match +")')");
			else if (databaseProductName != null && databaseProductName.equals("Oracle"))
				constraints.addElement("Contains (XMLEntity.content, '("+ match +")', 1) > 0");
		}

                    // These 21 columns line up in order with the 21 properties added to rsp below;
                    // for example, Company.countryID lines up with "country" and Catalog.catID
                    // with "catalogID". Because catID is selected, DISTINCT still returns one row
                    // per catalog for a company linked to several catalogs.
                    StringBuffer sql = new StringBuffer("select DISTINCT Company.referenceID,Company.name, Company.regNumber, Company.addressPost, Company.ciyPost, Company.postnrPost, ");

                    sql.append(	"Company.adressVisit, Company.cityVisit, Company.postnrVisit, Company.phone, Company.fax, Company.mobilePhone, " +
				"Company.bankAccount1, Company.bankAccount2, Company.startupDate, Company.owner, Company.startedBy, Company.countryID, company.description, Catalog.catID,referenceEntity.stateChange from ");
                    sql.append(StringUtil.join(tables, ", "));
                    sql.append(" where ");
                    sql.append(StringUtil.join(constraints,
                                               " and "));

                    if (isLoggingDebug())
                        logDebug("sql = " + sql);

		    // rsp creates CompanySearchResult objects from the result set using the properties
		    // listed next.
		    ResultSetProcessor rsp = new ResultSetProcessor();

		    // The Class is loaded on first use through loadClassLiteral and kept in the static
		    // field, so later properties reuse it.
		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "companyID"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "companyName"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "regNumber"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "addressPost"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "cityPost"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "postnrPost"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "addressVisit"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "cityVisit"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "postnrVisit"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "phone"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "fax"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "mobilePhone"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "bankAccount1"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "bankAccount2"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "startupDate"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "owner"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "startedBy"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "country"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "description"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "catalogID"));

		    rsp.addProperty(new Property(companySearchResultClass == null
		    	? (companySearchResultClass = loadClassLiteral("neo.xredsys.content.company.CompanySearchResult")):companySearchResultClass, "stateChange"));

                    Statement stmt = null;

                    try {
                    	stmt = t.getConnection().createStatement();

                        // The query is plain text with no bound parameters; every filter value was
                        // already put into the SQL string.
                        Object[] o = rsp.processResultSet
                                     (stmt.executeQuery(sql.toString()));
                        psResult = new CompanySearchResult[o.length];

                        if (isLoggingDebug())
                            logDebug("Result in Manager: " + o.length);

                        // The objects are copied into a typed array that the outer companySearch
                        // returns.
                        System.arraycopy(o, 0, psResult, 0, o.length);
                    } finally {
                    	if ( stmt != null)
                            stmt.close();
                    }
            }
    }

      /**
       * Shared by all instances and filled lazily by the search action.
       */
      static Class companySearchResultClass;

      /**
       * Turns ClassNotFoundException into NoClassDefFoundError, an Error that callers don't have
       * to declare.
       */
      static Class loadClassLiteral(String className) {
      	try {
      		return Class.forName(className);
      	} catch (ClassNotFoundException e) {
      		throw new NoClassDefFoundError(e.getMessage());
      	}
      }
    /************************* class InsertCompanyAction *********************/

    public class InsertCompanyAction implements TransactionOperation {
        public Company company;
        /**
         * -1 is passed to insertReferenceEntity when the caller gives no catalog.
         */
        public int catalogID = -1;

        public InsertCompanyAction(Company company) {
            this.company = company;
        }

        public InsertCompanyAction(Company company, int catalogID) {
                this.company = company;
            this.catalogID = catalogID;
        }

        /**
         * The order matters: the reference entity first, because it provides the ID; then the
         * Company row, then the email and its role, then the ticker row.
         */
        public void execute(Transaction t) throws SQLException {
            loadSymbols(t);

            // insert Company

            company.setGenericName(company.getName());

            // The company's companyID is read from its reference ID after this call, so the
            // Company row can only be written after it.
            getEntityManager().insertReferenceEntity(t, company, "Company", catalogID);

            Vector cols = new Vector();
            company.setCompanyID(company.getReferenceID());

            PersistentCompany pp = PersistentFactory.createCompany();
            Fossil c = t.getIntrospector().getFossil(pp.getClass());

            cols = getUpdateableCompanyProperties(company);
            // companyIDBD is added only on insert, so the new row gets its key column.
            cols.addElement("companyIDBD");
            c.insert(company, asArray(cols), t.getConnection());

            // Insert email address
            if (company.getEmailAddress() != null) {
               // A fresh address record stores the company's address string, with the company name
               // as its text.
               EmailAddress email = PersistentFactory.createEmailAddress();

               email.setAddress(company.getEmailAddress());
               email.setText(company.getName());

               getEmailManager().insertEmailAddress(t, email);

               // The role is inserted only when the email insert left a positive mailID.
               if (email.getMailID()>0) {
                  getEmailManager().insertMailCompanyRole(t, email, company, "primary");
               }
            }

            //  Insert CompAdditionalInfo
            if (company.getTickerName() != null && !company.getTickerName().equals("")) {
              PersistentCompAdditionalInfo pca = PersistentFactory.createCompAdditionalInfo();
              c = t.getIntrospector().getFossil(pca.getClass());

              pca.setReferenceID(company.getCompanyID());
              pca.setKey("TickerName");
              pca.setValue(company.getTickerName());
              c.insert(pca, t.getConnection());
            }
        }
    }

    /************************* class GetCompanyAction *********************/

    class GetCompanyAction implements TransactionOperation {
        int companyID;
        /**
         * Stays null when no Company row has the ID.
         */
        Company p;

        public GetCompanyAction(int companyID) {
            this.companyID = companyID;
        }

        public void execute(Transaction t) throws SQLException {
            PersistentCompany pp = PersistentFactory.createCompany();

            if (isLoggingDebug())
                logDebug("getting company with ID = " + companyID);

            pp.setCompanyID(companyID);
            Fossil c = t.getIntrospector().getFossil(pp.getClass());

            // The int ID goes straight into the SQL text as the referenceID condition.
            String sql = c.getSelectStatement() + " Where Company.referenceID=" + companyID;

            if (isLoggingDebug())
                logDebug("GetCompany-SQL:" + sql);

            Statement stmt = null;
            try {
                stmt = t.getConnection().createStatement();
                Object[] o = c.processResultSet(stmt.executeQuery(sql));
                // Only the first row is used when several come back.
                p = null;
                if (o.length > 0)
                    p = (Company) o[0];

		// The error is logged and the method returns with p still null, which getCompany passes to
		// its caller; finally still closes the statement.
		if ( p == null) {
			logError("Couldn't get company with ID=" +companyID + " in getCompany()");
			return;
		}
                // referenceID must be set from companyID before getReferenceEntity fills in the
                // shared reference fields.
                p.setReferenceID(p.getCompanyID());
                getEntityManager().getReferenceEntity(t, p);

                // Only the "primary" address is loaded, and an empty address string is ignored.
                EmailAddress ea = getEmailManager().getCompanyEmailAddress(t, p.getCompanyID(), "primary");
                if (ea != null && !ea.getAddress().equals(""))
                   p.setEmailAddress(ea.getAddress());

                Country country = null;
		// The country is looked up only for positive IDs, the same rule that
		// getUpdateableCompanyProperties uses for writing it.
		if (p.getCountry()>0)
                   country = getCountryManager().getCountry(t, p.getCountry());
                if (country != null)
                   p.setCountryName(country.getCountry());

                // Get Tickername from CompAdditionInfo
                CompAdditionalInfo ca = PersistentFactory.createCompAdditionalInfo();
                c = t.getIntrospector().getFossil(ca.getClass());

                ca.setReferenceID(p.getCompanyID());
                ca.setKey("TickerName");

                // select returns the stored row, or null when there is none, in which case
                // tickerName is left unset.
                ca = (CompAdditionalInfo)c.select(ca, t.getConnection());
                if (ca != null) {
                   p.setTickerName(ca.getValue());
                }

            } finally {
                // Every lookup runs inside the try, so the statement is closed even if a later
                // lookup throws.
                if ( stmt != null)
                    stmt.close();
            }
        }
    }
}
