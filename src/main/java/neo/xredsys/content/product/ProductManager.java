/*
 * Creates, reads, updates, deletes and searches products stored in the Product and
 * ProductAttribute tables, together with the reference-entity records that the entity manager
 * keeps for them. Each database operation is an inner TransactionOperation whose
 * execute(Transaction) does the work. The public methods either run it in a new unit of work
 * through getContentManager().doTransaction or doQuery, or call execute directly inside the
 * caller's transaction. Product type names and codes, and the attribute keys of each type, are
 * cached lazily by loadSymbols and guarded by the loadedSymbols flag. Reads check the entity cache
 * first, then query the database and fill in the generic entity data and attributes through
 * completeProductObject. Searching takes one of two paths: a filter search that builds its own
 * SQL, or a full-text search chosen by the databaseProductName system property.
 */
package neo.xredsys.content.product;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Product;
import neo.xredsys.ProductAttribute;
import neo.xredsys.ProductType;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.ArchiveSearchMeta;
import neo.xredsys.content.AttributeSearchParam;
import neo.xredsys.content.article.SQLServerSearchQueryTranslator;
import neo.xredsys.content.article.SearchQueryTranslator;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.xmlentity.SybaseEntitySearch;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentProductAttribute;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.Property;
import neo.xredsys.services.fossil.ResultSetProcessor;

public class ProductManager extends AbstractManager
{
    /**
     * Set to true only as the last step of loadSymbols(Transaction), after every cache is built.
     * If loading throws before then, the flag stays false and the next accessor call tries again.
     */
    protected boolean loadedSymbols = false;
    // loaded symbols lookup
    protected Hashtable productTypes;
    /**
     * Reverse of productTypes: maps the Integer codeID to its codeText, while productTypes maps
     * codeText to the Integer codeID.
     */
    protected Hashtable productTypeNames;
    /**
     * Maps a type name to the Vector of its non-separator attribute keys. The "generic" type never
     * gets an entry, and neither does a type whose properties file is missing or unreadable.
     */
    protected Hashtable productAttributeKeyVectors;
    /**
     * Fetched once at construction and reused for sub-catalog expansion and for catalog type codes
     * in the search and lookup SQL.
     */
    protected CatalogManager catalogManager;

    public ProductManager()
    {
	catalogManager = CatalogManager.getCatalogManager();
    }

    /**
     * Fills all three symbol caches using the caller's transaction: type rows from the database
     * first, then one template properties file per type. Callers test loadedSymbols before
     * calling, and the guard below also makes repeat calls return immediately.
     */
    protected void loadSymbols(Transaction t)
	throws SQLException
    {
        // Once the caches are built, no further database or file reads happen.
        if (loadedSymbols == true)
        {
            return;
        }

        // Build the symbol caches
        productTypes = new Hashtable();
        productTypeNames = new Hashtable();

            ProductType type = PersistentFactory.createProductType();
            Fossil fossil = t.getIntrospector().getFossil(type.getClass());
            // select with only a connection loads every product type row. Each row goes into both
            // maps, so if two rows share a codeText, the later one wins in productTypes.
            Object productTypeObjects[] = fossil.select(t.getConnection());
            for (int i = 0; i < productTypeObjects.length; i++)
            {
                ProductType ptype = (ProductType)productTypeObjects[i];
                productTypes.put(ptype.getCodeText(), new Integer(ptype.getCodeID()));
                productTypeNames.put(new Integer(ptype.getCodeID()), ptype.getCodeText());
            }

        // Read product attribute keys from the template properties files
        String templateDir = System.getProperty("templateRoot");

        // If the templateRoot property is unset, templateDir is null and File(null, name) resolves
        // the file name against the working directory.
        productAttributeKeyVectors = new Hashtable();

        // For each type name, reads templateRoot/product.<name>.properties; for a type "book" that
        // is product.book.properties.
        Enumeration typeNames = productTypes.keys();
        while (typeNames.hasMoreElements())
        {
            String typeName = (String)typeNames.nextElement();

            // skip generic attribs
            if (typeName.equals("generic")) continue;

            Properties properties = new Properties();

            // A missing or unreadable file is logged and only that type is skipped. The loop goes
            // on, so the other types still get their key lists.
            try
            {
                // load properties
				File prop = new File(templateDir, "product." + typeName + ".properties");
                InputStream in = new FileInputStream(prop);
                // The inner finally closes the stream even when load fails. A failure in close
                // itself reaches the IOException handler below.
                try
                {
                    properties.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (FileNotFoundException fnfe)
            {
                logError("Properties file for productType=\"" + typeName + "\" (product." + typeName + ".properties) not found in ProductHandler.productAttributeList()", fnfe);
                continue; // skip
            }
            catch (IOException ioe)
            {
                logError("Error reading properties for productType=\"" + typeName + "\" (product." + typeName + ".properties) in ProductHandler.productAttributeList()", ioe);
                continue; // skip
            }

            Vector attributeKeyVector = new Vector();

            // create a list of all non separator attributes
            String attributeKeys = properties.getProperty("attributes");
            // The "attributes" property is a comma-separated key list; tokens are not trimmed. For
            // example, attributes=color,sep1,weight with sep1.type=separator and the other two
            // typed gives [color, weight].
            StringTokenizer st = new StringTokenizer(attributeKeys, ",");
            int index = 0;
            while(st.hasMoreTokens())
            {
                String attributeKey = st.nextToken();

                if (attributeKey != null)
                {
                    // A key is kept only if it has a ".type" entry that is not "separator", so
                    // keys with no type line are dropped as well.
                    String attributeType = properties.getProperty(attributeKey + ".type");
                    if ( attributeType != null && ! attributeType.equals("separator") )
                    {
                        attributeKeyVector.addElement(attributeKey);
                    }
                }
                index++;
            }
            // The keys keep the order in which the attributes property lists them.
            productAttributeKeyVectors.put(typeName, attributeKeyVector);
        }

        loadedSymbols = true;
    }

    /**
     * Calls the no-argument loadSymbols on every call, then returns the cached Vector itself.
     * Callers that modify it change the cache. The result is null for unknown names, for "generic"
     * and for types whose file failed to load.
     */
    public Vector getProductAttributeKeys(String typeStr) throws SQLException
    {
	loadSymbols();
        return (Vector)productAttributeKeyVectors.get(typeStr);
    }

    /**
     * Resolves a type name to its codeID. An unknown name is logged and gives -1, which
     * SearchProductAction relies on to cancel a search. The productTypes null check covers the
     * case where the caches were never filled.
     */
    public int getProductType(String typeStr) throws SQLException
    {
	if (loadedSymbols == false)
	{
            loadSymbols();
	}

        Integer type = null;
        if (productTypes != null) type = (Integer) productTypes.get(typeStr);
        if (type == null)
        {
            logError("No ProductType named \"" + typeStr + "\"!");
            return -1;
        }
        // Auto-unboxing turns the cached Integer into the int result.
        return type;
    }

    /**
     * Loads with the caller's transaction first. Once that succeeds, loadedSymbols is true, so the
     * delegate does not load again.
     */
    public int getProductType(Transaction t, String typeStr) throws SQLException
    {
        if (loadedSymbols == false)
        {
            loadSymbols(t);
        }

	return getProductType(typeStr);
    }

    /**
     * Returns the live cache mapping codeText to Integer codeID, not a copy.
     */
    public Hashtable getProductTypes() throws SQLException
    {
        if (loadedSymbols == false)
        {
            loadSymbols();
        }

        return productTypes;
    }

    /**
     * Reverse lookup from codeID to name. An unknown code is logged and gives null.
     */
    public String getProductTypeName(int type) throws SQLException
    {
        if (loadedSymbols == false)
        {
            loadSymbols();
        }

        String typeStr = (String) productTypeNames.get(new Integer(type));
        if (typeStr == null)
        {
            logError("No ProductType with codeID= \"" + type + "\"!");
            return null;
        }
        return typeStr;
    }

    /**
     * Same as the single-argument form, but any first-time loading uses the caller's transaction.
     */
    public String getProductTypeName(Transaction t, int type) throws SQLException
    {
        if (loadedSymbols == false)
        {
            loadSymbols(t);
        }
        return getProductTypeName(type);
    }

    /**
     * The overloads without a Transaction run the insert as its own unit through doTransaction.
     * Those taking one run it inside the caller's transaction. Without catID, the action passes -1
     * to insertReferenceEntity.
     */
    public void insertProduct(Product product) throws SQLException
    {
        InsertProductAction insertAction = new InsertProductAction(product);
        getContentManager().doTransaction(insertAction);
    }

    public void insertProduct(Transaction t, Product product) throws SQLException
    {
        InsertProductAction insertAction = new InsertProductAction(product);
        insertAction.execute(t);
    }

    public void insertProduct(Product product, int catID) throws SQLException
    {
        InsertProductAction insertAction = new InsertProductAction(product, catID);
        getContentManager().doTransaction(insertAction);
    }

    public void insertProduct(Transaction t, Product product, int catID) throws SQLException
    {
        InsertProductAction insertAction = new InsertProductAction(product, catID);
        insertAction.execute(t);
    }

    /**
     * Carries the product and an optional target catalog. catID stays -1 when it is built from the
     * product alone.
     */
    class InsertProductAction implements TransactionOperation
    {
        Product product;
        int catID = -1;

        public InsertProductAction(Product product, int catID)
        {
            this.product = product;
            this.catID = catID;
        }

        public InsertProductAction(Product product)
        {
            this.product = product;
        }

        /**
         * The order matters. The reference entity is inserted first because it assigns the
         * referenceID that becomes productID. The Product row and every attribute row are then
         * keyed by that ID, so any other order would write them with an unset ID.
         */
        public void execute(Transaction t) throws SQLException
        {
            // fill in the GenericEntity values

            product.setGenericName(product.getProductName());
            // The entity type code is looked up by the fixed name "Product".
            product.setEntityType(AbstractManager.getEntityManager().getEntityType("Product"));

            // insert into EntityCatalog and ReferenceEntity, fill in the referenceID
            AbstractManager.getEntityManager().insertReferenceEntity(t, product, catID);

            // productID is made equal to referenceID, so the ReferenceEntity, Product and
            // ProductAttribute rows all share one ID.
            product.setProductID(product.getReferenceID());

            // insert into Product table
            Fossil fossil = t.getIntrospector().getFossil(product.getClass());

            // cols names the properties fossil writes. The ID and productTypeBD are always
            // written; the three text fields only when non-empty, so empty ones are left out of
            // the INSERT entirely.
            Vector cols = new Vector();
            cols.addElement("productIDBD"); // set by ReferenceEntity (above)

            if( ! StringUtil.isEmpty(product.getProductName()))
            {
                // Over-long values are cut on the caller's product object itself. For example, a
                // 200-character name is stored as its first 150 characters, and the product keeps
                // that truncated name afterwards.
                if(product.getProductName().length() > 150)
                {
                    logWarning("ProductName for Product with productID=" + product.getProductID() + ") is more than 150 chars." + " All chars beyond the 150 limit are skipped.");
                    product.setProductName(product.getProductName().substring(0, 150));
                }
                cols.addElement("productName");
            }

            cols.addElement("productTypeBD");

            if( ! StringUtil.isEmpty(product.getProductNumber()))
            {
                if(product.getProductNumber().length() > 150)
                {
                    logWarning("ProductNumber for Product with productID=" + product.getProductID() + ") is more than 150 chars." + " All chars beyond the 150 limit are skipped.");
                    product.setProductNumber(product.getProductNumber().substring(0, 150));
                }
                cols.addElement("productNumber");
            }

            if( ! StringUtil.isEmpty(product.getDescription()))
            {
                // Descriptions have a larger limit, 255 characters, than the name and number
                // (150).
                if(product.getDescription().length() > 255)
                {
                    logWarning("Description for Product with productID=" + product.getProductID() + ") is more than 255 chars." + " All chars beyond the 255 limit are skipped.");
                    product.setDescription(product.getDescription().substring(0, 255));
                }
                cols.addElement("description");
            }

            System.out.println("cols Array: "+cols.toString());
            fossil.insert(product, asArray(cols), t.getConnection());

            // insert ProductAttributes
            insertProductAttributes(t, product.getAttributes(), product.getProductID());
        }
    }

    /**
     * Validates the attributes and bulk-inserts them in one fossil call. A null Vector inserts
     * nothing. Null entries and entries with empty keys are logged and skipped. The surviving
     * attribute objects are changed in place: an empty value becomes "", values longer than 255
     * characters are cut to 255, and productID is set.
     */
    protected void insertProductAttributes(Transaction t, Vector attributes, int productID) throws SQLException
    {
        if(attributes == null) return;

        ProductAttribute attrib = PersistentFactory.createProductAttribute();

        Fossil fossil = t.getIntrospector().getFossil(attrib.getClass());

        Vector validAttribs = new Vector();
        for (int i = 0; i < attributes.size(); i++)
        {
            ProductAttribute pa = (ProductAttribute) attributes.elementAt(i);
            if (pa == null)
            {
                logError("null value in ProductAttribute: " + i + " attributes.size()=" + attributes.size());
            }
            else if (StringUtil.isEmpty(pa.getKey()))
            {
                logError("Empty ProductAttribute.key for ProductAttribute: " + i + " (productID=" + productID + "). ProductAttribute NOT inserted.");
            }
            else
            {
                if (StringUtil.isEmpty(pa.getValue()))
                {
                    // insert empty value
                    pa.setValue("");
                }
                else if (pa.getValue().length() > 255 )
                {
                    // values are limited to 255 chars
                    logWarning("ProductAttribute.value for ProductAttribute : " + i + " (productID=" + productID + ") is more than 255 chars." + " All chars beyond the 255 limit are skipped.");
                    pa.setValue(pa.getValue().substring(0, 255));
                }

                pa.setProductID(productID);
                validAttribs.addElement(pa);
            }
        }

        // Each attribute row stores only its product ID, key and value.
        Vector cols = new Vector();
        cols.addElement("productIDBD");
        cols.addElement("key");
        cols.addElement("value");

        // When every entry was rejected, an empty array is passed to fossil.insert.
        ProductAttribute[] validArray = new ProductAttribute[validAttribs.size()];
        validAttribs.copyInto(validArray);
        fossil.insert(validArray, asArray(cols), t.getConnection());
    }

    /**
     * Looks the product up in the entity manager's reference-entity cache. This works because
     * productID equals referenceID. A hit returns the cached instance itself, so callers share
     * that object.
     */
    protected final Product getProductFromCache(int productID)
    {
        Object cached = getEntityManager().getReferenceEntityFromCache(productID);
        if (cached != null)
        {
            if (isLoggingDebug()) logDebug("got product " + productID + " from cache");
            return (Product)cached;
        }
        if (isLoggingDebug()) logDebug("product " + productID + " not in cache");
        return null;
    }

    /**
     * IDs of zero or less give null without touching cache or database. A cache hit skips the
     * query. Otherwise the lookup runs through doQuery in its own unit of work.
     */
    public Product getProduct(int productID) throws SQLException
    {
        if(productID <= 0) return null;// TODO should not allow this

        Product p = getProductFromCache(productID);
        if(p != null) return p;

        GetProductAction getAction = new GetProductAction(productID);
        getContentManager().doQuery(getAction);
        return getAction.product;
    }

    /**
     * Same order as above, but a cache miss is read inside the caller's transaction.
     */
    public Product getProduct(Transaction t, int productID) throws SQLException
    {
        if (productID <= 0) return null; // TODO should not allow this

        Product p = getProductFromCache(productID);
        if(p != null) return p;

        GetProductAction getAction = new GetProductAction(productID);
        getAction.execute(t);
        return getAction.product;
    }

    /**
     * Lookups by product number never consult the cache and always query inside the given
     * transaction.
     */
    public Product getProduct(Transaction t, int publicationID, String productNumber) throws SQLException
    {
        GetProductAction getAction = new GetProductAction(publicationID, productNumber);
        getAction.execute(t);
        return getAction.product;
    }

    public Product getProduct(int publicationID, String productNumber) throws SQLException
    {
        GetProductAction getAction = new GetProductAction(publicationID, productNumber);
        getContentManager().doQuery(getAction);
        return getAction.product;
    }

    /**
     * The constructor used chooses the mode. productID >= 0 means a primary-key lookup. The
     * number-based constructor leaves productID at -1, so execute falls through to the
     * catalog-scoped product-number query.
     */
    class GetProductAction implements TransactionOperation
    {
        int productID = -1;
        Product product = null;
        String productNumber = "";
        int publicationID = -1;

        public GetProductAction(int productID)
        {
            this.productID = productID;
        }

        public GetProductAction(int publicationID, String productNumber)
        {
            this.productNumber = productNumber;
            this.publicationID = publicationID;
        }

        public void execute(Transaction t) throws SQLException
        {
            product = PersistentFactory.createProduct();
            Fossil fossil = t.getIntrospector().getFossil(product.getClass());

            if (productID >= 0)
            {
                product.setProductID(productID);

                // The filled template is replaced by whatever fossil returns; a null result is
                // handled after the branches.
                product = (Product)fossil.select(product, t.getConnection());
            }
            else if (productNumber.length() > 0 && publicationID >= 0)
            {
                // For publicationID 5 and a Product catalog type code of 3, this appends "where
                // productNumber like ? AND referenceID in (select referenceID from EntityCatalog
                // where catID in (select catID from Catalog where referenceID=5 AND codeID=3))".
                // The number is bound through LIKE, so % and _ in it act as wildcards.
                StringBuffer sql = new StringBuffer( fossil.getSelectStatement() );
                sql.append(" where productNumber like ?");

                sql.append(" AND referenceID in (select referenceID from EntityCatalog where catID in (select catID from Catalog where referenceID=");
                sql.append(publicationID);
                sql.append(" AND codeID=");
                sql.append(catalogManager.getCatalogType("Product"));
                sql.append("))");

                PreparedStatement stmt = null;
                try
                {
                    stmt = t.getConnection().prepareStatement(sql.toString());
                    stmt.setString(1, productNumber);
                    ResultSet rs = stmt.executeQuery();

                    Object results[] = fossil.processResultSet( rs );

                    if(results != null && results.length>0)
                    {
                        // Only the first row is used. The query has no ORDER BY, so with several
                        // matches the row chosen depends on the database.
                        product = (Product) results[0];
                    }
                    else
                    {
                        product = null;
                    }
                }
                finally
                {
                    if (stmt != null)
                        stmt.close();
                }
            }
            else
            {
                // Reached when productNumber is empty or publicationID is negative.
                logError("No productID or productNumber in getProduct");
                product = null;
                return;
            }

            if(product == null)
            {
                if (isLoggingDebug()) logDebug("No product found");
                return;
            }

            // Only a found product is completed with its generic entity data and attributes.
            completeProductObject(t, product);
        }
    }

    /**
     * Sets referenceID from productID so getReferenceEntity fills in the generic entity fields. It
     * then loads every attribute row with the same productIDBD and stores them as a Hashtable from
     * key to the attribute object, not to the value string. With a duplicated key, the later row
     * wins. Rows with a null key or value are logged and dropped.
     */
    protected void completeProductObject(Transaction t, Product product) throws SQLException
    {
	product.setReferenceID(product.getProductID());
	// retrieve the genericEntity
	getEntityManager().getReferenceEntity(t, product);

	//get the attributes
	ProductAttribute attribute = PersistentFactory.createProductAttribute();
	Fossil fossil = t.getIntrospector().getFossil(attribute.getClass());
	Hashtable where = new Hashtable();
	where.put("productIDBD", product.getProductIDBD());

	Object[] attributeObjects = fossil.select(where, true, t.getConnection());

	// convert to key/value structure
	Hashtable hashAttributes = new Hashtable();
	if (attributeObjects != null && attributeObjects.length > 0)
	{
	    for (int i=0; i<attributeObjects.length; i++)
	    {
		// The cast assumes fossil returns PersistentProductAttribute instances for this class.
		ProductAttribute pa = (PersistentProductAttribute) attributeObjects[i];
		String key = pa.getKey();
		String val = pa.getValue();
		if (key != null && val != null)
		{
		    hashAttributes.put(key, pa);
		}
		else
		{
		    logError("Attribute not added to Product object. null-value in key or value!");
		}
	    }
	}
	product.setAttributes(hashAttributes);
    }

    /**
     * Runs the search as its own unit of work. The result is null when nothing matched or when the
     * search was cancelled for a bad product type.
     */
    public Product[] searchProducts(ProductSearchMeta meta) throws SQLException
    {
        SearchProductAction searchAction = new SearchProductAction(meta);
        getContentManager().doTransaction(searchAction);
        return searchAction.products;
    }

    /**
     * Holds the search criteria and collects the result array. products stays null unless the
     * query returns rows.
     */
    class SearchProductAction implements TransactionOperation
    {
        Product[] products = null;
        ProductSearchMeta searchMeta;

        public SearchProductAction(ProductSearchMeta searchMeta)
        {
            this.searchMeta = searchMeta;
        }

        /**
         * Flow: collect product-column filters, build the OR-joined attribute clause and its bind
         * values, build the catalog list, resolve the product type, assemble and run the SQL,
         * replace or complete each row, then optionally sort by an attribute.
         */
        public void execute(Transaction t) throws SQLException
        {
        	
        	/* Timer vars only needed when debugging */
            Date startTime = null, genSqlTime = null, executeTime = null, processTime = null, closeTime = null, buildProdTime = null, orderTime = null;            
        	if (isLoggingDebug())
        	{
        		startTime = new Date();            	
        	}

        	Product product = PersistentFactory.createProduct();
            Fossil fossil = t.getIntrospector().getFossil(product.getClass());

            Hashtable productProps = new Hashtable(); // key/value pairs

            Vector productAttribs = searchMeta.getAttributes(); // objects with key/value min/max pairs

            int attribCount = 0;
            // These characters are removed from attribute keys, column keys and text values before
            // they go into SQL text or LIKE parameters.
            String badChars = "'`´\\/\":;";

            if (isLoggingDebug())
            {
                logDebug("ProductSearch, match (freetext)=" + searchMeta.getMatch());
                logDebug("ProductSearch, name=" + searchMeta.getName());
                logDebug("ProductSearch, description=" + searchMeta.getDescription());
                logDebug("ProductSearch, productNumber=" + searchMeta.getProductNumber());
                logDebug("ProductSearch, productType=" + searchMeta.getProductType());
                logDebug("ProductSearch, catalogID=" + searchMeta.getCatalogID());
                logDebug("ProductSearch, orderBy=" + searchMeta.getOrderBy());

                Enumeration e = productAttribs.elements();
                while (e.hasMoreElements())
                {
                    AttributeSearchParam attrib = (AttributeSearchParam) e.nextElement();
                    if(attrib != null)
                    {
                        logDebug("ProductSearch: key="+ attrib.getKey() + ", value=" + attrib.getValue() + ", minVal=" + attrib.getMinVal() + ", maxVal="+attrib.getMaxVal() + ", searchType=" + attrib.getSearchType());
                    }
                }

            }

            // Only non-empty criteria become filters. Each map key is the Product column name
            // compared later.
            if (!StringUtil.isEmpty(searchMeta.getName())) productProps.put("productName", searchMeta.getName());
            if (!StringUtil.isEmpty(searchMeta.getDescription())) productProps.put("description", searchMeta.getDescription());
            if (!StringUtil.isEmpty(searchMeta.getProductNumber())) productProps.put("productNumber", searchMeta.getProductNumber());

            // HACK
            StringBuffer paSql = new StringBuffer();
            Vector paParams = new Vector();
            Enumeration e = productAttribs.elements();
            while (e.hasMoreElements())
            {
                AttributeSearchParam attrib = (AttributeSearchParam) e.nextElement();

                if (attrib != null && attrib.getKey() != null)
                {
                    String key = StringUtil.removeChars(attrib.getKey(), badChars);

                    // search for range value if user enter a min- and/or maxvalue
                    if(attrib.getSearchType() != null && attrib.getSearchType().equals("minmax"))
                    {
                        // A negative bound means "not given". When both are negative, the
                        // attribute adds nothing and is not counted. For min 10 and no max, the
                        // group is "( akey=? AND convert(...)>=10)".
                        if(attrib.getMinValF() >= 0 || attrib.getMaxValF() >= 0)
                        {
                            if(attribCount>0) paSql.append(" OR ");
                            paSql.append("( akey=? AND "); // key
                            paParams.addElement(key);


                            if(attrib.getMinValF() >= 0)
                            {
                                
                                // Bounds are written into the SQL text, not bound. The stored
                                // value has its first comma replaced by a dot before conversion to
                                // real.
                                paSql.append(" convert(real,isnull(stuff(value,charindex(\',\',value),1,\'.\'),value) )>=" + attrib.getMinValF()); // compare value as float, i.e. 10,5 will be 10.5

                                if(attrib.getMaxValF() >= 0)                                    
                                    paSql.append(" AND ");

                            }
                            if(attrib.getMaxValF() >= 0)
                                paSql.append(" convert(real,isnull(stuff(value,charindex(\',\',value),1,\'.\'),value) )<=" + attrib.getMaxValF()); // compare value as float, i.e. 10,25 will be 10.25
                            
                            paSql.append(")");
                            attribCount++;
                        }
                    }
                    else
                    {
                        // search attribute with specified text term
                        String value = attrib.getValue();

                        // A text criterion is a case-insensitive substring match. A value of " Red
                        // " becomes the parameter "%Red%" after bad characters are removed and the
                        // value is trimmed. Empty values add no group.
                        if (!StringUtil.isEmpty(value))
                        {
                            if(attribCount>0) paSql.append(" OR ");
                            value = StringUtil.removeChars(attrib.getValue(), badChars);
                            value = value.trim();

                            paSql.append("( akey=? AND " + // key
                                " lower(value) like lower(?)) "); // value
                            paParams.addElement(key);
                            paParams.addElement("%" + value + "%");

                            // attribCount counts the OR groups. It is later required as the group
                            // row count, so only products with one matching attribute row per
                            // group survive. This relies on each group matching a distinct
                            // attribute row.
                            attribCount++;
                        }
                    }
                }
            }

            // With catalog 7 and sub-catalogs 8 and 9, catalogList becomes "7,8,9". Without the
            // sub-catalog flag it is just "7".
            String catalogList = ""+searchMeta.getCatalogID();           
           
            if (searchMeta.getSearchSubCatalogs())
            {
                int subCatalogs[] = catalogManager.getSubCatalogIDs(searchMeta.getCatalogID());
                if (subCatalogs.length > 0) catalogList += ",";
                for (int j=0; j<subCatalogs.length; j++)
                {
                    catalogList += ""+subCatalogs[j];
                    if (j < subCatalogs.length-1) catalogList += ",";
                }
            }

            // HACK END

            int prodTypeID = -1;
            // A product type is mandatory. An empty or unknown name leaves prodTypeID at -1 and
            // leads to one of the cancel branches at the end.
            if (!StringUtil.isEmpty(searchMeta.getProductType())) prodTypeID = getProductType(t, searchMeta.getProductType());
            if (prodTypeID >= 0)
            {
                StringBuffer sql = new StringBuffer();
                sql.append(fossil.getSelectStatement());           
                
                // ProductAttribute is joined on referenceID only when there are attribute groups
                // to match.
                if (attribCount > 0) sql.append(" ,ProductAttribute ");                                                                
                
                sql.append(" WHERE codeID =" + prodTypeID);               
                if (attribCount > 0) sql.append(" AND Product.referenceID=ProductAttribute.referenceID ");
                sql.append(" AND Product.referenceID in (SELECT DISTINCT referenceID FROM EntityCatalog WHERE catID in (" + catalogList + ")) ");
                               
                Vector sqlParams = new Vector();
                // Each product-column filter adds "lower(col) like lower(?)", joined by AND.
                // Hashtable order is arbitrary, but the value is added in the same iteration, so
                // placeholders and parameters stay aligned.
                if (productProps.size() > 0) sql.append("AND ");

                Enumeration p = productProps.keys();

                while (p.hasMoreElements())
                {
                    String key = (String) p.nextElement();
                    String value = (String) productProps.get(key);

                    key = StringUtil.removeChars(key, badChars);
                    value = StringUtil.removeChars(value, badChars);
                    value = value.trim();

                    sql.append("lower(" + key + ") like lower(?) ");
                    sqlParams.addElement("%" + value + "%");
                    if (p.hasMoreElements()) sql.append(" AND ");
                }
                
                                                 
                // Attribute parameters are appended after the column-filter parameters, matching
                // where their placeholders appear in the SQL.
                if(attribCount>0 )
                {
                    // attribute-search sql code

                    sql.append(" AND (" + paSql + ")");
                    sqlParams.addAll(paParams);


                    // hack, use different sql "stuff" for Sybase
                    String databaseProductName = System.getProperty("databaseProductName");
                    if (databaseProductName.equalsIgnoreCase("sybase"))
						sql.append(" group by Product.referenceID" +
                               " having count(*)=" + attribCount);
					else
					{
						String strTemp = fossil.getSelectStatement();
						// strip the leading "SELECT " and the FROM clause
						strTemp = strTemp.substring(
							7, strTemp.lastIndexOf(" FROM ", strTemp.length())
						);
                        sql.append(" group by " + strTemp +
                               " having count(*) = " + attribCount);
					}
						  
                    // The SQL orders by name only in the attribute case; otherwise row order is
                    // left to the database.
                    sql.append(" order by Product.productName");
                }

                

                if (isLoggingDebug()) logDebug("ProductSearch-SQL:" + sql.toString());
                if (isLoggingDebug()) genSqlTime = new Date();
                PreparedStatement stmt = null;
                try
                {
                    stmt = t.getConnection().prepareStatement(sql.toString());
                    // All parameters are bound as strings, from index 1, in list order.
                    for (int i = 0; i < sqlParams.size(); i++)
                        stmt.setString(i + 1, (String) sqlParams.elementAt(i));
                    ResultSet rs = stmt.executeQuery();
                    if (isLoggingDebug()) executeTime = new Date();

                    Object[] result = fossil.processResultSet(rs);

                    if(result != null && result.length >0)
                    {
                        products = new Product[result.length];
                        System.arraycopy(result, 0, products, 0, products.length);
                    }
                    if (isLoggingDebug()) processTime = new Date();
                }
                finally
                {
                    if (stmt != null)
                        stmt.close();
                    if (isLoggingDebug()) closeTime = new Date();
                }
                

                // Each row is replaced by the cached instance when one exists, so results can
                // share objects with the cache. Otherwise the row is completed from the database.
                if (products != null)
                {
                    for (int j=0; j<products.length; j++)
                    {
                        //fill the products
                        Product cached = getProductFromCache(products[j].getProductID());
                        if (cached != null)
                            products[j] = cached;
                        else
                            completeProductObject(t, products[j]);
                    }
                }
                if (isLoggingDebug()) buildProdTime = new Date();
                
                // A non-empty orderBy re-sorts the array numerically by that attribute, replacing
                // any SQL order.
                if (!StringUtil.isEmpty(searchMeta.getOrderBy()))
                {
                    sortByFloatAttribute(searchMeta.getOrderBy(), products); 
                }
                
                if (isLoggingDebug()) orderTime = new Date();
                
                // Each figure is the milliseconds from the start of execute to that stage. Stages
                // that were not reached are skipped.
                if (isLoggingDebug())
                {
                	System.out.println("\n\n ---------- ProductSearch ---------- \n");
                	if (genSqlTime != null)
                		System.out.println("Generate SQL: ------> " + Long.toString(genSqlTime.getTime()-startTime.getTime()));
                	if (executeTime != null)
                		System.out.println("Execute SQL:--------> " + Long.toString(executeTime.getTime()-startTime.getTime()));
                	if (processTime != null)
                		System.out.println("Process resultset:--> " + Long.toString(processTime.getTime()-startTime.getTime()));
                	if (closeTime != null)
                		System.out.println("Close:--------------> " + Long.toString(closeTime.getTime()-startTime.getTime()));
                	if (buildProdTime != null)
                		System.out.println("Build Prod Objects:-> " + Long.toString(buildProdTime.getTime()-startTime.getTime()));
                	if (orderTime != null)
                		System.out.println("Order result:-------> " + Long.toString(orderTime.getTime()-startTime.getTime()));
                	System.out.println("\n");
                }
            }
            else if (StringUtil.isEmpty(searchMeta.getProductType()))
            {
                // Cancelled searches log the reason and leave products null.
                if (isLoggingError()) logError("Productsearch canceled. SearchMeta is missing property productType");
            }
            else
            {
                if (isLoggingError()) logError("Productsearch canceled. SearchMeta.productType has an illegal value:"+searchMeta.getProductType());
            }
        }
    }

    /**
     * Runs the update as its own unit of work; the overload with a Transaction updates inside the
     * caller's transaction.
     */
    public void updateProduct(Product product) throws SQLException
    {
        UpdateProductAction updateAction = new UpdateProductAction(product);
        getContentManager().doTransaction(updateAction);
    }

    public void updateProduct(Transaction t, Product product) throws SQLException
    {
        UpdateProductAction updateAction = new UpdateProductAction(product);
        updateAction.execute(t);
    }

    public class UpdateProductAction implements TransactionOperation
    {
        Product product;

        public UpdateProductAction(Product product)
        {
            this.product = product;
        }

        /**
         * Keeps genericName in step with the product name, updates the reference entity, then the
         * Product row, then the attributes. Empty text fields are set to "" because all five
         * columns are always written, unlike the insert, which omits empty ones.
         */
        public void execute(Transaction t) throws SQLException
        {
            product.setGenericName(product.getProductName());

            // ref entity
            AbstractManager.getEntityManager().updateReferenceEntity(t, product);

            // product
            if( StringUtil.isEmpty(product.getProductName())) product.setProductName("");
            if( StringUtil.isEmpty(product.getProductNumber())) product.setProductNumber("");
            if( StringUtil.isEmpty(product.getDescription())) product.setDescription("");

            Vector cols = new Vector();
            cols.addElement("productIDBD");
            cols.addElement("productTypeBD");
            cols.addElement("productName");
            cols.addElement("description");
            cols.addElement("productNumber");

            Fossil fossil = t.getIntrospector().getFossil(product.getClass());
            fossil.update(product, asArray(cols), t.getConnection());

            // product attribs
            updateProductAttributes(t, product);
        }
    }

    /**
     * Replaces all attributes: every stored row for the product is deleted, then the product's
     * current attributes are inserted. Attributes missing from the product therefore disappear
     * from the database, and a null attribute Vector leaves none.
     */
    protected void updateProductAttributes(Transaction t, Product product) throws SQLException
    {
        deleteProductAttributes(t, product.getProductID());
        insertProductAttributes(t, product.getAttributes(), product.getProductID());
    }

    /**
     * Bulk deletion of every product in a publication's Product catalogs. Two statements share one
     * subquery, which takes codeText "Product" and the publication ID as its two parameters.
     * Attributes are deleted before products.
     */
    class DeleteProductsAction implements TransactionOperation
    {
	int mPublicationID = -1;

	DeleteProductsAction(int publicationID)
	{
	    mPublicationID = publicationID;
	}

	public void execute(Transaction t) throws SQLException
	{
	    // Finds the catalogs of type "Product" owned by the publication; getEntities then lists
	    // the entity IDs filed in those catalogs.
	    String getCatalogEntity = "select catID from Catalog where "+
		"codeID in (select codeID from CatalogType where codeText=?) "+
		"and referenceID=?";
	    String getEntities = "select referenceID from EntityCatalog " +
		" where catID in ("+getCatalogEntity+")";
	    String productAttributes = "delete from ProductAttribute where "+
		"referenceID in ("+getEntities+")";
	    String product = "delete from Product where referenceID in ("+
		getEntities+")";
	    Connection conn = t.getConnection();
	    PreparedStatement stmt = null;
	    try
	    {
		stmt = conn.prepareStatement(productAttributes);
		stmt.setString(1, "Product");
		stmt.setBigDecimal(2, BigDecimal.valueOf(mPublicationID));
		int deleted = stmt.executeUpdate();
		// The first statement is closed before stmt is reused. The finally block closes whichever
		// statement is current when execution ends.
		stmt.close();
		if (isLoggingInfo()) logInfo("Deleted "+deleted+" rows from "+
					     "ProductAttribute table.");
		stmt = conn.prepareStatement(product);
		stmt.setString(1, "Product");
		stmt.setBigDecimal(2, BigDecimal.valueOf(mPublicationID));
		deleted = stmt.executeUpdate();
		if (isLoggingInfo()) logInfo("Deleted "+deleted+" rows from "+
					     "Product table.");		
	    }
	    finally
	    {
		if (stmt != null) stmt.close();
	    }
			
	}
    }

    /**
     * The action's subqueries locate products through EntityCatalog, so it runs before the
     * publication's "Product" reference entities are deleted. There is no variant with its own
     * transaction; callers supply one.
     */
    public void deleteProducts(Transaction t, int publicationID)
	throws SQLException
    {
	DeleteProductsAction deleteAction = new DeleteProductsAction(
	    publicationID);
	deleteAction.execute(t);
	getEntityManager().deleteReferenceEntities(t, "Product", publicationID);
    }


    public void deleteProduct(int productID) throws SQLException
    {
        DeleteProductAction deleteAction = new DeleteProductAction(productID);
        getContentManager().doTransaction(deleteAction);
    }

    public void deleteProduct(Transaction t, int productID) throws SQLException
    {
        DeleteProductAction deleteAction = new DeleteProductAction(productID);
        deleteAction.execute(t);
    }

    /**
     * Only the product ID is known, so a fresh template product carries it to the delete calls.
     */
    class DeleteProductAction implements TransactionOperation
    {
        Product product = PersistentFactory.createProduct();

        public DeleteProductAction(int productID)
        {
            product.setProductID(productID);
        }

        /**
         * Rows go child-first: attributes, then the Product row, then the reference records.
         */
        public void execute(Transaction t) throws SQLException
        {
            // must first delete ProductAttributes
            deleteProductAttributes(t, product.getProductID());
            // then delete Product
            Fossil fossil = t.getIntrospector().getFossil(product.getClass());
            fossil.delete(product, t.getConnection());
            // then delete EntityCatalog and ReferenceEntity records
            AbstractManager.getEntityManager().deleteReferenceEntity(t, product);
        }
    }

    /**
     * Deletes every attribute row whose productIDBD equals the ID. When there are none, nothing is
     * removed.
     */
    protected void deleteProductAttributes(Transaction t, int productID) throws SQLException
    {
        ProductAttribute attrib = PersistentFactory.createProductAttribute();
        Fossil fossil = t.getIntrospector().getFossil(attrib.getClass());

        Hashtable where = new Hashtable();
        where.put("productIDBD", BigDecimal.valueOf(productID));
        fossil.delete(where, true, t.getConnection());
    }

    /**
     * Copies src into dest field by field. If either is null, nothing happens. Reference-entity
     * fields come first, then the product fields, then attributes rebuilt as new objects keyed by
     * attribute key.
     */
    public void copyProduct(Product src, Product dest)
    {
        if(src == null || dest == null) return;

		// copy the reference entity stuff
		getEntityManager().copyReferenceEntity(src, dest);

	dest.setProductID(src.getProductID());
        dest.setProductName(src.getProductName());
        dest.setProductNumber(src.getProductNumber());
        dest.setProductType(src.getProductType());
        dest.setDescription(src.getDescription());
        dest.setUrl(src.getUrl());
        // Add: product attributes

        Vector keys = null;
        try
        {
	    // A DatabaseException here is swallowed and leaves keys null. The null case is then logged
	    // and dest keeps its previous attributes.
	    keys = src.getAttributeKeys();
        }
        catch(DatabaseException dbe)
        {
        }

        Hashtable destAttr = new Hashtable();

        if(keys == null)
        {
            logError("product.getAttributeKeys() returned null!");
            return;
        }

        for(int i=0; i<keys.size(); i++)
        {
            String key = (String) keys.elementAt(i);
            ProductAttribute srcPA = src.getAttribute(key);
            // Keys with no attribute on src are skipped rather than copied as empty.
            if (srcPA == null) continue;
            ProductAttribute destPA = PersistentFactory.createProductAttribute();

            destPA.setKey(key);
            destPA.setValue(srcPA.getValue());
            destPA.setProductID(srcPA.getProductID());

            destAttr.put(key, destPA);
        }
        dest.setAttributes(destAttr);
    }

    /**
     * Sorts the array in place, ascending by the numeric value of the named attribute. A null
     * array or empty key leaves it untouched. Arrays.sort on objects is stable, so equal values
     * keep their SQL order.
     */
    public void sortByFloatAttribute(String key, Product[] products)
    {
        if( products == null || StringUtil.isEmpty(key)) return;

        SortByFloatAttributeAction sortAction = new SortByFloatAttributeAction(key);

        Arrays.sort(products, (Comparator) sortAction);
    }

    /**
     * Orders products by an attribute value parsed as float.
     */
    public class SortByFloatAttributeAction implements Comparator
    {
        private String key;

        public SortByFloatAttributeAction(String key)
        {
            this.key = key;
        }

        public int compare(Object o1, Object o2)
        {
            Product p1 = (Product) o1;
            Product p2 = (Product) o2;

            // A product without an attribute under key is treated as having a null value.
            ProductAttribute pa1 = p1.getAttribute(key);
            ProductAttribute pa2 = p2.getAttribute(key);
            String strVal1 = pa1 != null ? pa1.getValue() : null;
            String strVal2 = pa2 != null ? pa2.getValue() : null;

            if (strVal1 != null)
            {
               // A comma decimal separator becomes a dot: "10,5" compares as 10.5, and "1,000"
               // becomes "1.000", which is 1.0.
               strVal1 = StringUtil.replaceString(strVal1,",",".");
            }
            
            if (strVal2 != null)
            {
               strVal2 = StringUtil.replaceString(strVal2,",",".");
            }

            Float val1;
            // A value that cannot be parsed, including null, sorts after all numeric values.
            try {
                // new Float(null) throws, as does any non-numeric text. Either case is caught and
                // turned into null.
                val1 = new Float(strVal1); 
            } catch (Exception e)
            {
                val1 = null;
            }
            Float val2;
            try {
               val2 = new Float(strVal2); 
            } catch (Exception e)
            {
               val2 = null;
            }

            if (val1 == null || val2 == null)
            {
                // One null value sorts after the number: comparing 3 with "n/a" gives -1, and the
                // reverse gives 1. Two nulls compare as equal.
                return val1 == null ? (val2 == null ? 0 : 1) : -1;
            }

            // Both values are unboxed and compared as floats.
            if (val1 < val2)
            {
                return -1;
            }
            else if (val1 > val2)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }

    /** full text search on products */
    public Product[] productSearch( int pubID, ArchiveSearchMeta sm )
	throws SQLException
    {
	// If any requested catalog is -1, the whole list is dropped, so {4, -1} searches without a
	// catalog limit. The remaining criteria are passed on unchanged.
	int[] catalogs = sm.getCatalogs();
	if (catalogs != null)
	{
	    for (int i=0; i<catalogs.length; i++)
	    {
		if (catalogs[i] == -1) 
		{
		    // NOTE: the special -1 catalogID
		    // means never limit search by catalog!
		    catalogs = null;
		    break;
		}
	    }
	}
	return productSearch( pubID, sm.getMatch(), catalogs, sm.getFrom(), sm.getTo());
    }

    /** full text search on products */
    public Product[] productSearch( int pubID, String match, int[] catalogs, Timestamp from, Timestamp to )
	throws SQLException
    {
	// The value of databaseProductName is matched exactly, case included. "Sybase" goes to
	// SybaseEntitySearch. "Oracle" and "MsSQL" share OracleProductSearchAction through doQuery. An
	// unset or other value gives null.
	String databaseProductName = System.getProperty("databaseProductName");
	ProductSearchResult []products=null;
	if (databaseProductName!=null && databaseProductName.equals("Sybase"))
	{
	    products = SybaseEntitySearch.getInstance().productSearch(pubID, match, catalogs, from, to );
	    return products;
	}
	else	if (databaseProductName!=null && databaseProductName.equals("Oracle"))
	{
 	    OracleProductSearchAction searchAction = new OracleProductSearchAction( pubID, match, catalogs, from, to );
        getContentManager().doQuery(searchAction);
	    return searchAction.psResult;
	}
	else if (databaseProductName!=null && databaseProductName.equals("MsSQL"))
	{
	    OracleProductSearchAction searchAction = new OracleProductSearchAction( pubID, match, catalogs, from, to );
        getContentManager().doQuery(searchAction);
	    return searchAction.psResult;
	}
	return null;
    }


    /**
     * Full-text product search for Oracle and SQL Server. The same SQL is built for both; only the
     * CONTAINS predicate differs. psResult holds the rows after execute.
     */
    class OracleProductSearchAction implements TransactionOperation
    {
	String match;
 	int pubId;
 	int [] catalogs=null;
 	Timestamp from=null;
 	Timestamp to=null;
public ProductSearchResult []psResult=null;

 	/**
 	 * Translates the match expression with the translator for the configured database. A null or
 	 * "*" match, or an unrecognised database, leaves match null, which means no text filter.
 	 */
 	public OracleProductSearchAction(String match, int pubId) {
 	     this.pubId=pubId;
 	     if ( match != null && !match.equals("*"))
 	     {
			 String databaseProductName = System.getProperty("databaseProductName");
			 if (databaseProductName!=null && databaseProductName.equals("Oracle"))
			 	{
 	     			this.match = SearchQueryTranslator.translate(match);
 	     		}		 		
			else if (databaseProductName!=null && databaseProductName.equals("MsSQL"))
			 	{
 	     			this.match = SQLServerSearchQueryTranslator.translate(match);
 	     		}		
 	     }
 	     else this.match = null;
 	}
 	public OracleProductSearchAction(int pubId, String match, int[] catalogs, Timestamp from,Timestamp to) {
 	     this(match, pubId);
 	     this.catalogs = catalogs;
 	     this.from = from;
 	     this.to = to;
 	}
 	
 	
 	
 	public void execute(Transaction t) throws SQLException
 	{
 	     // The publication's catalog named "trash" is looked up so products filed there can be
 	     // excluded.
 	     int trashId = AbstractManager.getCatalogManager().getCatalogFromName(pubId, "trash","/").getId();

 	     Vector tables = new Vector();
 	     Vector constraints=new Vector();
 	     String matchParam = null;

 	     tables.addElement("Product");

 	     tables.addElement("ReferenceEntity");
 	     // tables collects the FROM list and constraints the AND-joined WHERE conditions. Each
 	     // join adds its table and its join condition together.
 	     constraints.addElement("Product.referenceID = ReferenceEntity.referenceID");

 	     tables.addElement("EntityCatalog");
 	     constraints.addElement("ReferenceEntity.referenceID = EntityCatalog.referenceID");

 	     tables.addElement("Catalog");
			 String databaseProductName = System.getProperty("databaseProductName");
 	     constraints.addElement("Catalog.codeID = "+AbstractManager.getCatalogManager().getCatalogType("Product"));
 	     constraints.addElement("EntityCatalog.catID = Catalog.catID");
 	     constraints.addElement("EntityCatalog.catID != "+trashId);
 	     constraints.addElement("Catalog.referenceID = " + pubId);

 	     // A non-empty catalog list becomes, for example, "Catalog.catID in (4,6)". A null or
 	     // empty list adds no catalog restriction.
 	     if(catalogs != null && catalogs.length != 0)
 	     {
 	         StringBuffer sb = new StringBuffer("Catalog.catID in (");
 	         for(int i = 0; i < catalogs.length; i++)
 	         {
 	             if(i>0) sb.append(",");
 	             sb.append( catalogs[i] );
 	         }
 	         sb.append(")");
 	         constraints.add(sb.toString());
 	     }

 	     // Dates are written as JDBC timestamp escapes using Timestamp.toString. Both bounds are
 	     // inclusive.
 	     if( from != null ) constraints.add( "ReferenceEntity.stateChange >= {ts '" + from + "'}" );
 	     if( to != null ) constraints.add( "ReferenceEntity.stateChange <= {ts '" + to + "'}" );

 		 if (isLoggingDebug()) logDebug("match:"+match+"!");
 	     // A null match, or the exact string "(( % ))", adds no text filter and no XMLEntity join.
 	     if(match != null && !match.equals("(( % ))"))
 	     {
 	     	 tables.addElement("XMLEntity");
 	     	 constraints.addElement("Product.referenceID = XMLEntity.referenceID");
 	     	 
 	     	 
 	     	 if (databaseProductName!=null && databaseProductName.equals("MsSQL"))
 	     	 {
 	     	 	// Both branches bind the match, wrapped in parentheses, as the only parameter. The
 	     	 	// Oracle form compares the CONTAINS score with zero.
 	     	 	constraints.addElement("Contains (XMLEntity.content, ?)");
 	     	 	matchParam = "(" + match + ")";
 	     	 }
 	     	 else if (databaseProductName!=null && databaseProductName.equals("Oracle"))
 	     	 {
 	     	 	constraints.addElement("Contains (XMLEntity.content, ?, 1) > 0");
 	     	 	matchParam = "(" + match + ")";
 	     	 }
 	     	 
            
 	     }

 	     // DISTINCT removes duplicate join rows. Because catID is selected, a product filed in
 	     // several matching catalogs still yields one row per catalog.
 	     StringBuffer sql = new StringBuffer("select DISTINCT  "); 	     

 	     sql.append("Product.referenceID,Product.codeID, Product.productName, Product.description, Product.productNumber, ReferenceEntity.stateChange,Catalog.catID from ");
 	     sql.append( StringUtil.join( tables, ", " ) );
 	     sql.append( " where " );
 	     sql.append( StringUtil.join( constraints, " and " ) );
 	     if (isLoggingDebug()) logDebug( "sql = " + sql );

 	     // map the selected columns onto ProductSearchResult properties (order of positions is important)
 	     ResultSetProcessor resultProcessor = new ResultSetProcessor();
 	     
 	     // The seven properties line up with the seven selected columns in order: referenceID to
 	     // productID, codeID to productType, then name, description, number, stateChange and catID
 	     // to catalogID.
 	     resultProcessor.addProperty( new Property( ProductSearchResult.class, "productID" ));
 	     resultProcessor.addProperty( new Property( ProductSearchResult.class, "productType" ));
 	     resultProcessor.addProperty( new Property( ProductSearchResult.class, "productName" ));
 	     resultProcessor.addProperty( new Property( ProductSearchResult.class, "description" ));
 	     resultProcessor.addProperty( new Property( ProductSearchResult.class, "productNumber" ));
 	     resultProcessor.addProperty( new Property( ProductSearchResult.class, "stateChange" ));
 	     resultProcessor.addProperty( new Property( ProductSearchResult.class, "catalogID"));

 	     PreparedStatement stmt = null;
 	     try
 	     {
 	        stmt = t.getConnection().prepareStatement( sql.toString() );
 	        // The only possible placeholder is the CONTAINS argument, so it is always parameter 1.
 	        if (matchParam != null) stmt.setString( 1, matchParam );
 	        Object [] results = resultProcessor.processResultSet( stmt.executeQuery() );
 	        // When no rows match, psResult is an empty array; the unsupported-database path in
 	        // productSearch gives null instead.
 	        psResult= new ProductSearchResult[results.length];
 	        if (isLoggingDebug()) logDebug("Result in Manager: "+psResult.length);

 	        System.arraycopy( results, 0, psResult, 0, results.length );
 	     }
 	     finally
 	     {
 	         if ( stmt != null )
 	             stmt.close();
 	     }
 	}
     }
}
