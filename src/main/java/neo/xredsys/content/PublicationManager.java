/*
 * Creates, reads, updates and deletes publications and their related rows, running each database
 * action as a TransactionOperation through the content manager. Lookups by ID or name check the
 * publication cache first; on a miss they query through a Fossil and store the result under both
 * keys, while updates and deletes expire those keys. Creating a publication runs one transaction
 * for the reference entity, publication row, resources, default layouts, sections and catalogs,
 * then sets up LDAP contexts and an admin person, and fires the collected section events last. A
 * bus terminal registered in doStartService rescans layouts when a publication's layout resource
 * changes. Type code tables are loaded once into static tables shared by every instance.
 */
package neo.xredsys.content;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.nursery.GlobalBus;
import neo.util.ExceptionUtil;
import neo.util.Reflector;
import neo.util.StreamUtil;
import neo.util.StringUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.NopTerminal;
import neo.util.bus.Payload;
import neo.util.cache.Cache;
import neo.xml.entity.MetaInfEntityResolver;
import neo.xredsys.Catalog;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.PersonPublicationRole;
import neo.xredsys.PersonPublicationType;
import neo.xredsys.Publication;
import neo.xredsys.PublicationRelation;
import neo.xredsys.PublicationType;
import neo.xredsys.Publisher;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.Section;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.PublicationImpl;
import neo.xredsys.config.ServerConfig;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.layout.TemplateManager;
import neo.xredsys.content.section.SectionHierarchy;
import neo.xredsys.content.type.TypeManager;
import neo.xredsys.ldap.LDAPUpdaterImpl;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentLayout;
import neo.xredsys.persistent.PersistentPublication;
import neo.xredsys.plugin.PluginManager;
import neo.xredsys.services.fossil.Fossil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Manages publications: creating them together with their default
 * sections, catalogs and layouts, deleting them, and looking them up.
 * Publications read from the database are kept in an optional cache,
 * keyed by both ID and name.
 */
public class PublicationManager extends AbstractManager {

	/**
	 * Maps each person-publication type code text to its Integer code ID; filled by loadSymbols
	 * and shared by every instance because it is static.
	 */
	private static Hashtable personPublicationTypes = new Hashtable();
	/**
	 * Maps each publication type code text to its Integer code ID, filled the same way as the
	 * person-publication table.
	 */
	private static Hashtable publicationTypes = new Hashtable();
	/**
	 * Per-instance flag guarding the static tables, so a second instance reloads them once and
	 * overwrites the same entries.
	 */
	protected boolean loadedSymbols = false;

	/**
	 * Logger named after this class, whose Class object is loaded by name once and kept in
	 * publicationManagerClass; a missing class surfaces as NoClassDefFoundError from loadClass.
	 * insertPublication reports through it, while other methods log through LOGGER.
	 */
	private static final Category cat =
		Category.getInstance(
			(PublicationManager.publicationManagerClass == null
				? (PublicationManager.publicationManagerClass = loadClass("neo.xredsys.content.PublicationManager"))
				: PublicationManager.publicationManagerClass)
				.getName());

	/**
	 * Publications stored under their ID and under their name; it may be null, and every access
	 * checks for that, so without a cache each lookup goes to the database.
	 */
	Cache publicationCache;
	/**
	 * Per-publication boolean flags keyed by Integer ID, written by setSectionMap and read by
	 * getSectionMap.
	 */
	Hashtable sectionMaps = new Hashtable();

	public static final String FILES_ARE_DIFFERENT = "different";
	public static final String FILES_ARE_MISSING = "missing";

	public void setSectionMap(int publicationID, boolean value) {
		sectionMaps.put(new Integer(publicationID), new Boolean(value));
	}

	/**
	 * A publication whose flag was never set reads as false.
	 */
	public boolean getSectionMap(int publicationID) {
		Boolean b = (Boolean) sectionMaps.get(new Integer(publicationID));
		if (b == null)
			return false;
		return b.booleanValue();
	}

	public void setPublicationCache(Cache publicationCache) {
		this.publicationCache = publicationCache;
	}
	public Cache getPublicationCache() {
		return publicationCache;
	}
	
	/**
	 * Reads every row of both code tables on the caller's connection and maps code text to code
	 * ID, for example a row with text "administrator" and ID 3 is stored as "administrator" to 3.
	 * If two rows share a text, the later row's ID wins.
	 */
	protected void loadSymbols(Transaction t) throws SQLException {
		if(!loadedSymbols) {
			// The factory object serves only to supply the class that selects the matching Fossil.
			PersonPublicationType key =
				PersistentFactory.createPersonPublicationType();
			Fossil c =
				t.getIntrospector().getFossil(key.getClass());
			Object[] o =
				c.select(t.getConnection());
			for (int i = 0; i < o.length; i++) {
				PersonPublicationType type =
					(PersonPublicationType) o[i];
				PublicationManager.personPublicationTypes.put(
					type.getCodeText(),
					new Integer(type.getCodeID()));
			}
			PublicationType type =
				PersistentFactory.createPublicationType();
			c = t.getIntrospector().getFossil(type.getClass());
			o = c.select(t.getConnection());
			for (int i = 0; i < o.length; i++) {
				type = (PublicationType) o[i];
				PublicationManager.publicationTypes.put(
					type.getCodeText(),
					new Integer(type.getCodeID()));
			}
			// Set only after both loops succeed, so a failing second select leaves the flag false
			// and the next call loads again.
			loadedSymbols = true; 
		}
	}

	/**
	 * Copy the attributes of one publication to another.
	 * 
	 * @param src the ref publication
	 * @param dest the destination
	 */
	public void copyPublication(Publication src, Publication dest) {
		// Only the ID and URL are copied; any other attributes of dest keep their current values.
		dest.setPublicationID(src.getPublicationID());
		dest.setUrl(src.getUrl());
	}

	/**
	 * Returns every publication row, read in a new transaction, without using or filling the
	 * cache. When no content manager is set it logs and returns null, so callers must handle null
	 * as well as an empty Vector.
	 */
	public Vector getPublications() throws SQLException {
		final Vector pubs = new Vector();
		// Declared final so the anonymous operation can use its class to pick the Fossil.
		final Publication publication =
			PersistentFactory.createPublication();
		if(getContentManager() == null) {
			if(isLoggingError())
				logError("Missing contentManager in getPublications()");
			return null;
		}
		getContentManager().doTransaction(new TransactionOperation() {
			public void execute(Transaction t) throws SQLException {

				Fossil c =
					t.getIntrospector().getFossil(publication.getClass());
				Object[] o = c.select(t.getConnection());
				for (int i = 0; i < o.length; i++) {
					pubs.addElement(o[i]);
				}
			}
		});
		return pubs;
	}

	/**
	 * Returns every publisher row read in a new transaction; unlike getPublications it has no
	 * guard for a missing content manager.
	 */
	public Vector getPublishers() throws SQLException {
		final Vector pubs = new Vector();
		final Publisher publisher = PersistentFactory.createPublisher();
		getContentManager().doTransaction(new TransactionOperation() {
			public void execute(Transaction t) throws SQLException {
				Fossil c =
					t.getIntrospector().getFossil(publisher.getClass());
				Object[] o = c.select(t.getConnection());
				for (int i = 0; i < o.length; i++) {
					pubs.addElement(o[i]);
				}
			}
		});
		return pubs;
	}

	/**
	 * Returns the shared static table itself, so a caller's change to it is seen by every
	 * instance.
	 */
	public Hashtable getPublicationTypes() throws SQLException {
		if(!loadedSymbols)
			loadSymbols();
		return publicationTypes;
	}
	public Hashtable getPersonPublicationTypes() throws SQLException {
		if(!loadedSymbols)
			loadSymbols();
		return personPublicationTypes;
	}
	
	/**
	 * Resolves a role code text to its code ID. An unknown text is logged and yields -1 instead of
	 * an exception, and insertPublication passes that value straight into the admin role.
	 */
	public int getPersonPublicationType(String type) 
		throws SQLException 
	{
		if(!loadedSymbols)
			loadSymbols();
		Integer value = 
			(Integer)personPublicationTypes.get(type);
		if(value == null) {
			logError("Illegal PersonPublicationType = " + type);
			return -1;
		}
		else
			return value.intValue();
	}

	/**
	 * Only the name and information columns that are non-null are listed for the insert, so null
	 * fields are left out of the statement. The generated key is then read back and written into
	 * the caller's Publisher.
	 */
	public void insertPublisher(final Publisher p) throws SQLException {
		final Publisher publisher = PersistentFactory.createPublisher();
		getContentManager().doTransaction(new TransactionOperation() {
			public void execute(Transaction t) throws SQLException {
				Fossil cortex =
					t.getIntrospector().getFossil(
						publisher.getClass());
				Vector cols = new Vector();
				if (p.getName() != null)
					cols.addElement("name");
				if (p.getInformation() != null)
					cols.addElement("information");
				cortex.insert(
					p,
					asArray(cols),
					t.getConnection());
				// The identity is read on the same connection right after the insert, so it
				// belongs to the row just written.
				int publisherID =
					DBUtil.getIdentity(
						t.getConnection(),
						cortex.getTableName());
				p.setPublisherID(publisherID);
			}
		});
	}

	/**
	 * Tries the cache by name first; on a miss the name query runs in its own transaction and
	 * caches a hit under both ID and name. Returns null when no row has that name.
	 */
	public Publication getPublication(String publicationName)
		throws SQLException {

			Publication p = getPublicationFromCache(publicationName);
			if(p != null)
				return p;
			GetPublicationByNameAction gpa =
				new GetPublicationByNameAction(publicationName);
			getContentManager().doTransaction(gpa);
			return gpa.p;
		}
		
	/**
	 * Boxes the ID as an Integer key for the shared lookup.
	 */
	protected final Publication getPublicationFromCache(int publicationID) {
		return getPublicationFromCache(new Integer(publicationID));	
	}
	
	/**
	 * Returns null when there is no cache or no entry for the key; the cast relies on only
	 * Publications being stored in this cache.
	 */
	protected final Publication getPublicationFromCache(Object key) {
		if(publicationCache != null) {
			Object o = publicationCache.getObject(key);
			if(o != null) {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Retrieving publication from cache " + key);
				return (Publication)o;
			}			
			else if (LOGGER.isDebugEnabled())
				LOGGER.debug("Could not find a publication with key:'" + key + "'");
		}
		return null;
	}

	
	/**
	 * Collects the value of each node's name attribute in document order, so every node passed in
	 * must carry that attribute. An empty node list gives an empty list.
	 */
	private List nodeListNameAttributeToList(NodeList list) {
	    List result = new ArrayList();
	    
	    for (int i=0; i < list.getLength(); i++) {
	        result.add(list.item(i).getAttributes().getNamedItem("name").getNodeValue());
	    }
	    
	    return result;
	}
	
	/**
	 * The same object goes in under the ID and under the name, so both getPublication variants can
	 * hit it.
	 */
	private final void addPublicationToCache(Publication p) {
		if(publicationCache != null) {
			publicationCache.addObject(p.getPublicationID(), p);
			publicationCache.addObject(p.getPublicationName(), p);
		}		
	}

	/**
	 * An ID of 0 returns null without touching the cache or the database. Any other ID is looked
	 * up in the cache, then queried in a new transaction.
	 */
	public Publication getPublication(int publicationID) throws SQLException {
		if(publicationID == 0) {
			return null;
		}

		Publication p = getPublicationFromCache(publicationID);
		if(p != null)
			return p;
		GetPublicationAction gpa = new GetPublicationAction(publicationID);
		getContentManager().doTransaction(gpa);
		return gpa.p;
	}

	/**
	 * Runs the query in the caller's transaction rather than a new one, so it sees rows that
	 * transaction has already written; there is no check for an ID of 0 here.
	 */
	public Publication getPublication(
		Transaction t,
		int publicationID)
		throws SQLException {
		Publication p = getPublicationFromCache(publicationID);
		if(p != null)
			return p;

		GetPublicationAction gpa = new GetPublicationAction(publicationID);
		gpa.execute(t);
		return gpa.p;
	}

    /**
     * Reads the element, grid, article and section layout names from the
     * layouts document and inserts them in the publication.
     * 
     * @param layoutsXml the parsed layouts document
     * @throws SQLException if one of the required layout kinds is missing,
     * or if inserting a layout fails.
     */
    private void createDefaultLayoutsFromLayoutsXmlDocument(final Transaction t, final Publication p, Document layoutsXml) throws SQLException {
        // All four kinds are collected before anything is inserted, so the check below can reject
        // the document with no rows written.
        List elementLayouts = nodeListNameAttributeToList(layoutsXml.getElementsByTagName("elementLayout"));
		List gridLayouts = nodeListNameAttributeToList(layoutsXml.getElementsByTagName("gridLayout"));
		List articleLayouts = nodeListNameAttributeToList(layoutsXml.getElementsByTagName("articleLayout"));
		List sectionLayouts = nodeListNameAttributeToList(layoutsXml.getElementsByTagName("sectionLayout"));

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("There are " + (articleLayouts != null ? articleLayouts.size() : -1) + " article layouts to be processed");
			LOGGER.debug("There are " + (sectionLayouts != null ? sectionLayouts.size() : -1) + " section layouts to be processed");
			LOGGER.debug("There are " + (gridLayouts != null ? gridLayouts.size() : -1) + " grid layouts to be processed");
			LOGGER.debug("There are " + (elementLayouts != null ? elementLayouts.size() : -1) + " element layouts to be processed");
		}
    			
		// Each of the four kinds needs at least one entry; otherwise an SQLException is thrown,
		// which insertPublication wraps with its layout error message.
		if (articleLayouts == null || articleLayouts.size() == 0 ||
			sectionLayouts == null || sectionLayouts.size() == 0 ||
			gridLayouts == null || gridLayouts.size() == 0 ||
			elementLayouts == null || elementLayouts.size() == 0) {

			String errorMessage = "There is something wrong with the layouts.xml file. Required template definitions are missing."; 
			LOGGER.error(errorMessage);
			throw new SQLException(errorMessage);
		}
		
		// Each tag kind maps to a layout type name and a file-name prefix. For example, a
		// gridLayout named "main" becomes file "/template/grid_main.jsp" with symbol
		// "template/main".
		insertLayout(t, p, gridLayouts, "frontpage_content", "grid_");
		insertLayout(t, p, sectionLayouts, "section", "sec_");
		insertLayout(t, p, articleLayouts, "article", "art_");
		insertLayout(t, p, elementLayouts, "frontpage_element", "fp_");
    }

    /**
     * Inserts a layout of the given type for each name in the list and
     * links it to the publication.
     *
     * @param t
     * @param p
     * @param layouts
     * @param type
     * @param pPrefix
     * @throws SQLException
     */
    private void insertLayout(Transaction t, Publication p, List layouts, String type, String pPrefix) throws SQLException {
        // The layout type ID is looked up by type name on every iteration.
        LayoutManager 	layoutManager 	= LayoutManager.getLayoutManager();
        String 			fileName		= null;
        String			symbol = null;
        
        for(int i=0; i < layouts.size(); i++) {
        	// The prefix goes only into the file name. For example, prefix "art_" and name "story"
        	// give file "/template/art_story.jsp", name "story" and symbol "template/story".
        	fileName = "/template/"+pPrefix+layouts.get(i)+".jsp";
        	symbol = (String)layouts.get(i);
        	PersistentLayout layout = PersistentFactory.createLayout();
        	layout.setFileName(fileName);
        	layout.setName(symbol);
        	layout.setSymbol("template/" + symbol);
        	int l = layoutManager.getLayoutType(type);
        	layout.setLayoutType(l);
        	
        	// The layout must be inserted first because the link row uses the layout ID that the
        	// insert assigns.
        	layoutManager.insertLayout(t, layout);
            p.insertPublicationLayout(t, layout.getLayoutID());
        }
    }

    /**
     * Adds only those layouts from the XML whose name matches no existing layout of that type for
     * the publication; existing layouts absent from the XML are kept. Each new layout is inserted
     * in its own transaction, so one failing insert leaves the earlier ones in place.
     */
    private void diffLayout(Document pLayoutsXml, final Publication pPublication, String pTagname, String pLayoutType, String pPrefix)
	    throws DatabaseException, SQLException {
	    final List layouts = nodeListNameAttributeToList(pLayoutsXml.getElementsByTagName(pTagname));
	    int type = getLayoutManager().getLayoutType(pLayoutType);
	    Vector existingLayouts = pPublication.getLayouts(type);
	    // Existing layouts are indexed by name, and the later of two layouts with the same name
	    // wins.
	    Hashtable hash = new Hashtable();
	    for(int i=0; i < existingLayouts.size(); i++) {
	        Layout l = (Layout)existingLayouts.elementAt(i);
	        hash.put(l.getName(), l);
	    }
		for(int i=0; i < layouts.size(); i++) {
			final String f = (String)layouts.get(i);
			if(!hash.containsKey(f)) {
    	        final PersistentLayout l = PersistentFactory.createLayout();
    	        l.setLayoutType(type);
    	        l.setFileName("/template/"+pPrefix+f+".jsp");
    	        l.setName(f);
    	        l.setSymbol("template/"+f);
    	        final Publication pub = pPublication;
				getContentManager().doTransaction(new TransactionOperation() {
					public void execute(Transaction t) throws SQLException {
						getLayoutManager().insertLayout(t, l);
						pub.insertPublicationLayout(t, l.getLayoutID());
					}
				});
			}
		}
	}

	/**
	 * Parses the stored layout resource with validation, adds the missing layouts of all four
	 * kinds, then reloads the publication's templates so the new layouts are picked up. Database,
	 * parser-setup and SAX errors become SQLException with the original cause; IOException passes
	 * through unchanged.
	 */
	public void scanPublicationLayouts(Publication p) throws SQLException, IOException {
		try {
	        // Reads the layout bytes that insertPublication stored under the "publication:"
	        // prefix.
	        Document layoutsXml = parseInPublicationContext(p, new InputSource(StreamUtil.makeByteInputStream(getResourceManager().getResource(p, "publication:/drasatia/layout"))));            
	        diffLayout(layoutsXml, p, "articleLayout", "article", "art_");
	        diffLayout(layoutsXml, p, "sectionLayout", "section", "sec_");
	        diffLayout(layoutsXml, p, "gridLayout", "frontpage_content", "grid_");
	        diffLayout(layoutsXml, p, "elementLayout", "frontpage_element", "fp_");
			TemplateManager.getTemplateManager().reload(p);
		}
		catch(DatabaseException e) {
			throw (SQLException) ExceptionUtil.initCause(new SQLException(e.getMessage()), e);
		} catch (ParserConfigurationException e) {
			throw (SQLException) ExceptionUtil.initCause(new SQLException(e.getMessage()), e);
        } catch (SAXException e) {
			throw (SQLException) ExceptionUtil.initCause(new SQLException(e.getMessage()), e);
        }
	}
		
	

    /**
     * Returns a reference to the PluginManager
     */
    public PluginManager getPluginManager() {
        // Looks the plugin manager up on the global bus at each call; deletePublication treats a
        // null result as no plugin manager.
        return (PluginManager)GlobalBus.lookupSafe("/neo/io/managers/PluginManager");
    }
    /**
     * Delete the given publication with the give id from the database. All dependencies will al
     * so be gone so that a complete clean up is
     * 
     * a) not necessary to do by the caller
     * b) therefore avoids dangling objects dead on the database.
     * 
     * @param pPublicationID
     * @throws SQLException
     */
    public void deletePublication(final int pPublicationID) throws SQLException {
    	// The name is read before the delete so its cache key can be expired afterwards. This
    	// lookup may itself load the publication from the database and cache it, and that entry is
    	// expired at the end.
    	Publication pub = getPublication(pPublicationID);
    	String publicationName = null;
    	if(pub != null) { 
    		publicationName = pub.getPublicationName();
    	}
        getContentManager().doTransaction(new TransactionOperation() {
            public void execute(Transaction t) throws SQLException {
                // The category plugin is cleaned up first, before all other content
				Object pub = neo.xredsys.api.IOAPI.getAPI().getObjectLoader().getPublicationById(pPublicationID);
				       
				long start = System.currentTimeMillis();

				//check 4 a category plugin and remove if exists
				PluginManager pm = getPluginManager();
				// The category cleanup runs only when a valid category plugin is registered. The
				// category manager is reached by reflection on its class name, and the step is
				// skipped when getInstance yields null.
				if(pm != null && pm.getPlugin("category") != null && pm.getPlugin("category").isValid()) {
					//check 4 content in categoryManager
					Object categoryManager = Reflector.invoke("getInstance", null, "com.drasatia.category.CategoryManager");
					if(categoryManager != null) {
						//call categoryManager -> deletePublication
						Reflector.invoke("deletePublication", pub, categoryManager);
					}
				}
				if(LOGGER.isInfoEnabled())
					LOGGER.info("Deleting plugins used " 
						+ (System.currentTimeMillis() - start) 
						+ "ms.");

				//delete ref content
				start = System.currentTimeMillis();
                // Dependent content is removed in a fixed order inside one transaction: plugin
                // content, reference entities, catalogs, articles, pools and sections, then the
                // direct SQL deletes. Each step is timed and logged at info level.
                getEntityManager().deleteReferenceEntities(t, pPublicationID);
				if(LOGGER.isInfoEnabled())
					LOGGER.info("Deleting ReferenceEntities used " 
						+ (System.currentTimeMillis() - start) 
						+ "ms.");

				//delete the catalogs, using the catalog deletion cascade
				start = System.currentTimeMillis();
                getCatalogManager().deleteCatalogs(t, pPublicationID);
				if(LOGGER.isInfoEnabled())
					LOGGER.info("Deleting Catalogs used " 
						+ (System.currentTimeMillis() - start) 
						+ "ms.");
						
				//delete the articles, using the article deletion
				start = System.currentTimeMillis();
                getArticleManager().deleteArticles(t, pPublicationID);
				if(LOGGER.isInfoEnabled())
					LOGGER.info("Deleting Articles used " 
						+ (System.currentTimeMillis() - start) 
						+ "ms.");
						
				//delete the pools
				start = System.currentTimeMillis();
				getPoolManager().deletePools(t, pPublicationID);
				if(LOGGER.isInfoEnabled())
					LOGGER.info("Deleting Pools used " 
						+ (System.currentTimeMillis() - start) 
						+ "ms.");				
                
                //delete the sections
				start = System.currentTimeMillis();
				getSectionManager().deleteSections(t, pPublicationID);
				if(LOGGER.isInfoEnabled())
					LOGGER.info("Deleting Sections used " 
						+ (System.currentTimeMillis() - start) 
						+ "ms.");
    
				start = System.currentTimeMillis();
                // Every statement binds the publication ID as its only parameter. Refererer is
                // cleared on both columns, so relations in either direction are removed.
                String personPublicationRole = "delete from PersonPublicationRole where referenceID=?";
                String edition = "delete from Edition where referenceID=?";
                String publicationAttributeValue = "delete from PublicationAttributeValue where keyID in (select keyID from PublicationAttributeKey where referenceID=?)";
                String publicationAttributeKey = "delete from PublicationAttributeKey where referenceID=?";
                String refererer = "delete from Refererer where referenceID=?";
                String refererer2 = "delete from Refererer where Pub_referenceID=?";
                String layout = "delete from Layout where layoutID in (select layoutID from PublicationLayout where referenceID=?)";
                String publicationLayout = "delete from PublicationLayout where referenceID=?";
                String publication = "delete from Publication where referenceID=?";
                String hierarch = "delete from SectionHierarchy where referenceID=?";
                String referenceEntity = "delete from ReferenceEntity where referenceID=?";
                String publicationResource = "delete from PublicationResource where referenceID=?";

				Connection conn = t.getConnection();
                int deleted;
                PreparedStatement stmt = null;

				try {
                	stmt = conn.prepareStatement(hierarch);
                	// The ID is bound as a BigDecimal, matching how the other queries in this file
                	// pass reference IDs.
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in SectionHierarchy table.");
                
                    // PersonPublicationRole is not cleaned up on Postgres; failures here are ignored
	                String databaseProductName = System.getProperty("databaseProductName");
	                if(!databaseProductName.equals("Postgres")) {

						try {
							stmt = conn.prepareStatement(personPublicationRole);
							stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
							deleted = stmt.executeUpdate();
							if(isLoggingInfo())
								logInfo("Deleted "+deleted+" rows in PersonPublicationRole table.");
						} catch (SQLException sqle) {
							
						} finally {
							try{
									stmt.close();
							} catch (SQLException sqle) {}
						}
	                }
                
                	// Runs whether or not the role delete ran or failed.
                	stmt = conn.prepareStatement(edition);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in Edition table.");
                
                	// Values go before keys because the subquery finds the values through their
                	// key rows.
                	stmt = conn.prepareStatement(publicationAttributeValue);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in PublicationAttributeValue table.");
                
                	stmt = conn.prepareStatement(publicationAttributeKey);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in PublicationAttributeKey table.");
                
                	// Removes relations where this publication is the referenced side; the next
                	// statement removes those where it is the referring side.
                	stmt = conn.prepareStatement(refererer);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in Refererer table.");
                
                	stmt = conn.prepareStatement(refererer2);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in Refererer table.");
                
                	// Layouts must be deleted before PublicationLayout, because the subquery finds
                	// their IDs through those link rows. Reversing the two would leave the layouts
                	// behind.
                	stmt = conn.prepareStatement(layout);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in Layout table.");
                
                	stmt = conn.prepareStatement(publicationLayout);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in PublicationLayout table.");
                
                	stmt = conn.prepareStatement(publicationResource);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in PublicationResource table.");
                		
                	// The publication row goes before its ReferenceEntity row. Both share one ID
                	// because insertPublication takes the publication ID from the reference
                	// entity.
                	stmt = conn.prepareStatement(publication);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	stmt.close();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in Publication table.");
                	
                	// This last statement is not closed inside the try; the finally block closes
                	// whatever stmt holds, and closing an already closed JDBC statement has no
                	// effect.
                	stmt = conn.prepareStatement(referenceEntity);
                	stmt.setBigDecimal(1, BigDecimal.valueOf(pPublicationID));
                	deleted = stmt.executeUpdate();
                	if(isLoggingInfo())
                		logInfo("Deleted "+deleted+" rows in ReferenceEntity table.");
                } finally {
                	if(stmt != null)
                		stmt.close();
                }

				if(LOGGER.isInfoEnabled())
					LOGGER.info("Deleting Publication used " 
						+ (System.currentTimeMillis() - start) 
						+ "ms.");
            

            }
        });

		// remove from cache
		if(publicationCache != null) {
			// Expiry happens only after the transaction returns, so an exception from the delete
			// leaves the cache untouched. Both the ID key and the name key are removed.
			publicationCache.expireObject(pPublicationID);
			if( publicationName != null)
				publicationCache.expireObject(publicationName);
		}
	}



	/**
	 * Inserts a new publication together with its resources, its default
	 * layouts, sections and catalogs, its administrator and its LDAP
	 * contexts.
	 * @param p the publication to be inserted
	 * @param serverConfig a configuration object
	 * @param properties the password and the publication resources; keys
	 * starting with "/" are stored as resources
	 * @throws SQLException
	 * @throws IllegalOperationException
	 */
	public void insertPublication(
		final Publication p,
		final ServerConfig serverConfig,
		final Map properties)
		throws SQLException, IllegalOperationException {

		// All four required inputs are checked before any database work. A missing password or an
		// empty required resource throws IllegalArgumentException.
		String password = (String) properties.get("password");
		if (StringUtil.isEmpty(password)) {
			throw new IllegalArgumentException(
				"password property must be specified");
		}

		final byte[] articleType =
			(byte[]) properties.get("/drasatia/article-type");
		if (articleType == null || articleType.length == 0) {
			throw new IllegalArgumentException(
				"/drasatia/article-type property must be set when creating publication");
		}

		final byte[] imageVersion =
			(byte[]) properties.get("/drasatia/image-version");
		if (imageVersion == null || imageVersion.length == 0) {
			throw new IllegalArgumentException(
				"/drasatia/image-version property must be set when creating publication");
		}

		final byte[] layout =
			(byte[]) properties.get("/drasatia/layout");
		if (layout == null || layout.length == 0) {
			throw new IllegalArgumentException(
				"/drasatia/layout property must be set when creating publication");
		}

		
		// load the SectionUnique map now to be sure
		// it is there when needed
		SectionUniqueMap.getInstance();

		// Events returned by the section inserts are gathered here and triggered only at the very
		// end. Any exception before that point means they are never triggered.
		final List sectionEvents = new ArrayList();
                       
		getContentManager().doTransaction(new TransactionOperation() {
			public void execute(Transaction t) throws SQLException {
				try {
					// check for publication with that name
					Publication oldPublication =
						getPublication(p.getPublicationName());
					if (oldPublication != null) {
						throw new IllegalArgumentException(
							"There already exist a publication with the name "
								+ p.getPublicationName());
					}

					// The reference entity is created first because its generated reference ID
					// becomes the publication ID that every later row uses.
					ReferenceEntity entity = PersistentFactory.createReferenceEntity();
					entity.setUrl(p.getUrl());
					entity.setGenericName(p.getPublicationName());
					
					getEntityManager().insertReferenceEntity(t, entity, "Publication");

					Vector cols = new Vector();
					p.setPublicationID(entity.getReferenceID());

					// The column list is explicit. publicationIDBD, publisherIDBD,
					// publicationTypeBD and yearEstablished are always written; publicationName is
					// written only when it is non-null.
					cols.addElement("publicationIDBD");

					Fossil cortex =
						t.getIntrospector().getFossil(
							PersistentFactory.createPublication().getClass());

					if (p.getPublicationName() != null)
						cols.addElement("publicationName");

					LOGGER.debug(p.getPublicationName());
					LOGGER.debug(p.getPublisherIDBD());
					cols.addElement("publisherIDBD");
					LOGGER.debug(p.getPublicationTypeBD());
					cols.addElement("publicationTypeBD");
					// A missing establishment date defaults to today as a java.sql.Date, and this
					// is written into the caller's object.
					if(p.getYearEstablished() == null) {
						Date toDay = new Date();
						p.setYearEstablished(new java.sql.Date(toDay.getTime()));
					}
					cols.addElement("yearEstablished");
					LOGGER.debug(p.getYearEstablished());

					LOGGER.debug(cols);
					cortex.insert(
						p,
						asArray(cols),
						t.getConnection());

					// Only keys starting with "/" whose value is a byte array are stored as
					// resources, under "publication:" + key. For example, "/drasatia/layout"
					// becomes "publication:/drasatia/layout", which is the resource
					// scanPublicationLayouts reads back. The "password" key is never stored this
					// way.
					Iterator i = properties.keySet().iterator();
					while (i.hasNext()) {
						String key = (String) i.next();
						if (key.startsWith("/")) {
							Object o = properties.get(key);
							if (o instanceof byte[]) {
								getResourceManager().setResource(
									t,
									p,
									"publication:" + key,
									(byte[]) o);
							}
						}
					}

					// default layout
					try {
					    // The layout XML is parsed with validation and turned into layout rows.
					    // Any failure becomes an IllegalArgumentException with a layout-specific
					    // message, which the outer catch turns into SQLException.
					    Document layoutsDocument = parseInPublicationContext(p, new InputSource(StreamUtil.makeByteInputStream(layout)));
					    createDefaultLayoutsFromLayoutsXmlDocument(t, p, layoutsDocument);
					} catch(Exception e) {
					    throw (IllegalArgumentException)ExceptionUtil.initCause(new IllegalArgumentException("An error occured while looking at the layout definitions: " + e.getMessage()), e);
					}

					// type definitions
					try {
					    // The article type document is parsed without validation and the result is
					    // discarded, so this step only checks that the document parses and that
					    // its entities resolve.
					    parseInPublicationContext(p, new InputSource(StreamUtil.makeByteInputStream(articleType)), false);
					} catch(Exception e) {
					    throw (IllegalArgumentException)ExceptionUtil.initCause(new IllegalArgumentException("An error occured while looking at the article type definitions: " + e.getMessage()), e);
					}

					// image version definitions
					try {
					    // Parsed with validation and discarded, so a malformed image version
					    // document aborts creation.
					    parseInPublicationContext(p, new InputSource(StreamUtil.makeByteInputStream(imageVersion)));
					} catch(Exception e) {
					    throw (IllegalArgumentException)ExceptionUtil.initCause(new IllegalArgumentException("An error occured while looking at the image version definitions: " + e.getMessage()), e);
					}
					
					
					// Default sections
					//---------------------------------------
					// ALL section, and all pseudo sections
					Section all = PersistentFactory.createSection();
					// The "all" section is inserted on its own. frontpage is the other top-level
					// section; system and incoming go under frontpage, and topicRoot goes under
					// system. Each parent must be inserted before its children, because the
					// children are inserted with the parent's assigned section ID.
					all.setPublicationID(p.getPublicationID());
					all.setSectionName("all");
					all.setDirectoryName("all");
					all.setUniqueName("ece_all");
					all.setSectionType(getSectionManager().getSectionType("all"));
					all.setSectionCategory(getSectionManager().getSectionCategory("permanent"));
					sectionEvents.addAll(getSectionManager().insertSection(t, all, false));

					// FrontPage section
					Section top = PersistentFactory.createSection();
					top.setPublicationID(p.getPublicationID());
					top.setSectionName("frontpage");
					top.setDirectoryName("");
					top.setUniqueName("ece_frontpage");
					top.setSectionType(getSectionManager().getSectionType("frontpage"));
					top.setSectionCategory(getSectionManager().getSectionCategory("permanent"));
					sectionEvents.addAll(getSectionManager().insertSection(t, top));

					// System section
					Section system = PersistentFactory.createSection();
					system.setPublicationID(p.getPublicationID());
					system.setSectionName("system");
					system.setDirectoryName("system");
					system.setUniqueName("ece_system");
					system.setSectionType(getSectionManager().getSectionType("hidden"));
					system.setSectionCategory(getSectionManager().getSectionCategory("permanent"));
					// Placed under frontpage using the ID that frontpage's insert just assigned.
					sectionEvents.addAll(getSectionManager().insertSection(t, top.getSectionID(), system, null, null, false));

					// TopicRoot in System section
					Section topicRoot = PersistentFactory.createSection();
					topicRoot.setPublicationID(p.getPublicationID());
					topicRoot.setSectionName("topicRoot");
					topicRoot.setDirectoryName("topicRoot");
					topicRoot.setUniqueName("ece_topicRoot");
					topicRoot.setSectionType(getSectionManager().getSectionType("hidden"));
					topicRoot.setSectionCategory(getSectionManager().getSectionCategory("permanent"));
					// Placed under system, so system's insert must come first.
					sectionEvents.addAll(getSectionManager().insertSection(t, system.getSectionID(), topicRoot, null, null, true));

					// Incoming in Frontpage section
					Section incoming = PersistentFactory.createSection();
					incoming.setPublicationID(p.getPublicationID());
					incoming.setSectionName("New Articles");
					incoming.setDirectoryName("incoming");
					incoming.setUniqueName("ece_incoming");
					incoming.setSectionType(getSectionManager().getSectionType("default"));
					incoming.setSectionCategory(getSectionManager().getSectionCategory("permanent"));
					sectionEvents.addAll(getSectionManager().insertSection(t, top.getSectionID(), incoming, null, null, true));


					// Every default section is then registered in the section hierarchy, in the
					// order frontpage, incoming, system, topicRoot, all.
					SectionHierarchy hierarchy = SectionHierarchy.getInstance();
					hierarchy.insertSection(t, top.getSectionID());
					hierarchy.insertSection(t, incoming.getSectionID());
					hierarchy.insertSection(t, system.getSectionID());
					hierarchy.insertSection(t, topicRoot.getSectionID());
					hierarchy.insertSection(t, all.getSectionID());
					
					// Eight root catalogs are created, each tied to the publication ID with access
					// inheritance switched off. A catalog ID of 0 or less after insert is only
					// logged, and creation continues.
					CatalogManager catalogManager = CatalogManager.getCatalogManager();

					Catalog user = PersistentFactory.createCatalog();
					user.setReferenceID(p.getPublicationID());
					user.setName("User");
					user.setCatalogType(catalogManager.getCatalogType("User"));
					user.setInheritAccess(false);
					catalogManager.insertCatalog(t, user);
					if(user.getCatID() <= 0)
						logError("Could not create User catalog");

					Catalog person = PersistentFactory.createCatalog();
					person.setReferenceID(p.getPublicationID());
					person.setName("Person Root");
					person.setCatalogType(catalogManager.getCatalogType("Person"));
					person.setInheritAccess(false);
					catalogManager.insertCatalog(t, person);
					if(person.getCatID() <= 0)
						logError("Could not create Person Root catalog");

					Catalog company = PersistentFactory.createCatalog();
					company.setReferenceID(p.getPublicationID());
					company.setName("Company Root");
					company.setCatalogType(catalogManager.getCatalogType("Company"));
					company.setInheritAccess(false);
					catalogManager.insertCatalog(t, company);
					if(company.getCatID() <= 0)
						logError("Could not create Company Root catalog");

					Catalog product = PersistentFactory.createCatalog();
					product.setReferenceID(p.getPublicationID());
					product.setName("Product Root");
					product.setCatalogType(catalogManager.getCatalogType("Product"));
					product.setInheritAccess(false);
					catalogManager.insertCatalog(t, product);
					if(product.getCatID() <= 0)
						logError("Could not create Product Root catalog");

					Catalog image = PersistentFactory.createCatalog();
					image.setReferenceID(p.getPublicationID());
					image.setName("Image Root");
					image.setCatalogType(catalogManager.getCatalogType("Image"));
					image.setInheritAccess(false);
					catalogManager.insertCatalog(t, image);
					if(image.getCatID() <= 0)
						logError("Could not create Image Root catalog");

					Catalog media = PersistentFactory.createCatalog();
					media.setReferenceID(p.getPublicationID());
					media.setName("Media Root");
					media.setCatalogType(catalogManager.getCatalogType("Media"));
					media.setInheritAccess(false);
					catalogManager.insertCatalog(t, media);
					if(media.getCatID() <= 0)
						logError("Could not create Media Root catalog");

					Catalog link = PersistentFactory.createCatalog();
					link.setReferenceID(p.getPublicationID());
					link.setName("Link Root");
					link.setCatalogType(catalogManager.getCatalogType("Link"));
					link.setInheritAccess(false);
					catalogManager.insertCatalog(t, link);
					if(link.getCatID() <= 0)
						logError("Could not create Link Root catalog");

					Catalog trash = PersistentFactory.createCatalog();
					trash.setReferenceID(p.getPublicationID());
					trash.setName("Trash");
					trash.setCatalogType(catalogManager.getCatalogType("trash"));
					trash.setInheritAccess(false);
					catalogManager.insertCatalog(t, trash);
					if(trash.getCatID() <= 0)
						logError("Could not create Trash catalog");
										
				} catch (Exception e) {
					// Every exception from the block leaves as SQLException. An SQLException is
					// rethrown as it is; anything else is wrapped with its cause.
					cat.error("An exception occured when creating the publication; " + e);
					cat.debug("Exception details:", e);
					if(e instanceof SQLException) {
						throw (SQLException)e;
					} else {
						throw (SQLException) ExceptionUtil.initCause(new SQLException(e.getMessage()), e);
					}
				}
					
			}
		});

		
		// Insert new publication into LDAP
		try {
			// The LDAP contexts and the admin person are created outside the database transaction
			// above.
			LDAPUpdaterImpl.getInstance().createPublicationCtx(p);
			
			// Create admin user
			Person admin = IOAPI.getAPI().getObjectFactory().createPerson();
			PersonTransaction pt = (PersonTransaction)admin.lock();
			pt.setFirstName(p.getPublicationName());
			pt.setUserName(p.getPublicationName()+"_admin");
			pt.setSurName("Administrator");
			pt.setPassword(password);
			pt.setOwnerPublicationId(p.getPublicationID());
			pt.create();
			if(pt.isLocked()) {
			    pt.release();
			}

			// build and store the administrator's publication roles
			String[] roles = { "administrator" };
			PersonPublicationRole[] publicationRoles =
				new PersonPublicationRole[roles.length];
			for (int i = 0; i < publicationRoles.length; i++) {
				publicationRoles[i] =
					PersistentFactory.createPersonPublicationRole();
				PersonPublicationRole pubRole = publicationRoles[i];
				pubRole.setPublicationID(p.getPublicationID());
				pubRole.setPersonID(admin.getId());
				pubRole.setType(getPersonPublicationType(roles[i]));
			}
			// A persistent person holding only the admin's ID carries the roles that
			// setPublicationRoles stores for this publication.
			neo.xredsys.Person ioAdmin = PersistentFactory.createPerson();
			ioAdmin.setPersonID(admin.getId());
			ioAdmin.setPublicationRoles(p.getPublicationID(), publicationRoles);

			// Each default LDAP context is created with a fresh PublicationImpl wrapper around the
			// same publication.
			LDAPUpdaterImpl.getInstance().createDefaultUsersAndGroupsCtx(new PublicationImpl(p));
			LDAPUpdaterImpl.getInstance().createDefaultSectionCtx(new PublicationImpl(p));
			LDAPUpdaterImpl.getInstance().createDefaultCatalogCtx(new PublicationImpl(p));
			LDAPUpdaterImpl.getInstance().createDefaultPublicationCtx(new PublicationImpl(p));
		
		} catch (NameAlreadyBoundException nabe) {
			
			// NameAlreadyBoundException is a subclass of NamingException, so its catch must come
			// first for the specific message to be reached.
			if (cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Exception caught: " + nabe);
			}
			
			if (cat.isDebugEnabled()) {
				cat.debug("Exception details: ", nabe);			
			}
			
			throw new IllegalOperationException("Error when trying to create publication. Name already exists on LDAP server.");
				
		} catch (NamingException ne) {
			
			if (cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Exception caught: " + ne);
			}
			
			if (cat.isDebugEnabled()) {
				cat.debug("Exception details: ", ne);			
			}
			
			throw new IllegalOperationException("Error when trying to create publication. See server log for details.");
		} catch (DatabaseException de) {
			throw (SQLException) ExceptionUtil.initCause(new SQLException(de.getMessage()), de);
		}

		//refresh article types
		TypeManager.getInstance().getArticleTypes(p.getPublicationID());
		
		//parse layouts from db
		TemplateManager.getTemplateManager().parseDef(p);

        // Section events fire last, after the database, LDAP, type and template steps have all
        // succeeded.
        triggerEvents(sectionEvents);
        
	}

	public void setResourceManager(ResourceManager pResourceManager) {
		mResourceManager = pResourceManager;
	}
	public ResourceManager getResourceManager() {
		return mResourceManager;
	}

	public ComponentBus getComponentBus() {
		// Falls back to the shared ComponentBus instance when none was set.
		return mComponentBus == null ? ComponentBus.getInstance() : mComponentBus;
	}
	public void setComponentBus(ComponentBus pComponentBus) {
		mComponentBus = pComponentBus;
	}
	public void doStartService() {
		// The terminal is kept so doStopService can unregister the same object; start must
		// therefore run before stop.
		getComponentBus().registerTerminal(mTerminal = new Terminal(this));
	}
	public void doStopService() {
		getComponentBus().unregisterTerminal(mTerminal);
	}

	public Document parseInPublicationContext(Publication pPubl, InputSource pDocument) throws ParserConfigurationException, SAXException, IOException {
		// Validation is on by default.
		return parseInPublicationContext(pPubl, pDocument, true);
	}
	
	public Document parseInPublicationContext(Publication pPubl, InputSource pDocument, boolean pValidating) throws ParserConfigurationException, SAXException, IOException {
        // A new factory and builder are made for each call. External entities are resolved through
        // a MetaInfEntityResolver wrapped around a resolver over this publication's resources.
        DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
		parserFactory.setValidating(pValidating);
		                        
		DocumentBuilder documentBuilder = parserFactory.newDocumentBuilder();
		documentBuilder.setEntityResolver(new MetaInfEntityResolver(new PublicationResourceEntityResolver(getPublicationManager(), pPubl)));
		
		Document layoutsDocument = documentBuilder.parse(pDocument);
	    return layoutsDocument;
	}
	
	/**
	 * Reads the stored row first to learn the old name, then updates url, root, dynamoRoot,
	 * publicationName and yearEstablished. The cache is expired under the ID, the new name and the
	 * old name, so a renamed publication is not found under a stale key.
	 */
	public void updatePublication(final Publication p) throws SQLException {
		final Publication publication = PersistentFactory.createPublication();
		getContentManager().doTransaction(
			new TransactionOperation() {
				public void execute(Transaction t) throws SQLException {
					Fossil c =
						t.getIntrospector().getFossil(
							publication.getClass());
					Publication stored = PersistentFactory.createPublication();
					stored.setPublicationID(p.getPublicationID());
					stored = (Publication) c.select(stored, t.getConnection());
					// When no row is found there is no old name to expire.
					String oldPublicationName = stored != null ? stored.getPublicationName() : null;
					Vector cols = new Vector();
					cols.addElement("url");
					cols.addElement("root");
					cols.addElement("dynamoRoot");
					cols.addElement("publicationName");
					cols.addElement("yearEstablished");
					c.update(p, asArray(cols), t.getConnection());
					if(publicationCache != null) {
						publicationCache.expireObject(p.getPublicationID());
						publicationCache.expireObject(p.getPublicationName());
						if(oldPublicationName != null)
							publicationCache.expireObject(oldPublicationName);
					}
				}
			});
	}

	/**
	 * Delete a persistent publication from the DB.
	 */
	public void deletePublication(final Publication publication)
		throws SQLException {
		// Deletes only the Publication row through its Fossil; related rows and the cache are left
		// unchanged, unlike deletePublication(int).
		getContentManager().doTransaction(new TransactionOperation() {
			public void execute(Transaction t) throws SQLException {
				Publication p = PersistentFactory.createPublication();
				Fossil c = t.getIntrospector().getFossil(p.getClass());
				c.delete(publication, t.getConnection());
			}
		});
	}

	//Friendly ID code below
	public PublicationRelation[] getFriendlyIDs(int publicationID)
		throws SQLException {
		// Returns the relations whose source is this publication, or null when there are none,
		// read in a new transaction.
		GetPublicationRelationAction gpra =
			new GetPublicationRelationAction(publicationID);
		getContentManager().doTransaction(gpra);
		return gpra.related;
	}

	public PublicationRelation[] getPublicationRelations(
		int publicationID,
		boolean reverse)
		throws SQLException {
		// With reverse true it selects by destination instead of source, so it returns the
		// relations pointing at this publication.
		GetPublicationRelationAction gpra =
			new GetPublicationRelationAction(publicationID, reverse);
		getContentManager().doTransaction(gpra);
		return gpra.related;
	}

	/**
	 * getFriendlyIDs
	 * @param t Transaction
	 * @param publicationID int
	 * @throws SQLException
	 * @return PublicationRelation[]
	 */
	public PublicationRelation[] getFriendlyIDs(
		Transaction t,
		int publicationID)
		throws SQLException {
		// Same source-side query, run inside the caller's transaction.
		GetPublicationRelationAction gpra =
			new GetPublicationRelationAction(publicationID);
		gpra.execute(t);
		return gpra.related;
	}

     /**
     * This method adds a new friendly ID to the list.  This operation can be
     * performed without any transaction since this method executes in its own
     * transaction.
     *
     * @param publicationID - the ID of the publication for which the new
     * friendly ID will be added.
     * @param friendlyId - the ID pointing to the friendly publication.
     * @throws SQLException
     */
	public void addFriendlyId(int publicationID, int friendlyId)
		throws SQLException {
		// Inserts one Refererer row with the publication ID in Pub_referenceID and the friendly ID
		// in referenceID, in its own transaction.
		SetPublicationRelationAction gpra =
			new SetPublicationRelationAction(publicationID, friendlyId);
		getContentManager().doTransaction(gpra);
	}

	/**
	* This method deletes a friendly ID entry in the database.  This operation
	* is done in its own transaction, so no parent transaction is given in the
	* method session.
	*
	* @param publicationID - the ID for which the droping of the friendly ID
	* will apply
	* @param friendly - the friendly publication identifier
	* @throws SQLException
	*/
	public void deleteFriendlyID(int publicationID, int friendly)
		throws SQLException {
		// Deletes the Refererer row matching both IDs; the count of deleted rows is not checked,
		// so a missing row is not an error.
		DeletePublicationRelationAction gpra =
			new DeletePublicationRelationAction(publicationID, friendly);
		getContentManager().doTransaction(gpra);
	}

	/**
	* Returns the publication relations whose destination is the given
	* publication.
	*
	* @param publicationID the ID of the publication.
	* @return the relations, or null if there are none
	*/
	public PublicationRelation[] getExported(int publicationID)
		throws SQLException {
		FindExportedPubsAction gpra =
			new FindExportedPubsAction(publicationID);
		getContentManager().doTransaction(gpra);
		return gpra.related;
	}

	/**
	 * Used only when initialising cat, to load this class by name.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Set in doStartService and used by doStopService.
     */
    private Terminal mTerminal;
    private ComponentBus mComponentBus;
    private ResourceManager mResourceManager;
    /**
     * Holds the Class object once cat's initialiser has loaded it.
     */
    static Class publicationManagerClass;

	/**
	 * Bus listener that ties resource-change payloads to layout rescanning for its owning manager.
	 */
	static class Terminal extends NopTerminal {
	    private final PublicationManager owner;
	    
	    Terminal(PublicationManager owner) {
	        this.owner = owner;
	    }
	    
		/**
		 * Reacts only to modified "/drasatia/layout" resources of a real publication, that is a
		 * non-zero ID. Failures are logged, not thrown, so the bus is not disturbed.
		 */
		public void acceptPayload(Payload pPayload) {
			// Only resource-modified payloads are considered; every other payload type is ignored.
			if ("com.drasatia.publication.resource-modified".equals(pPayload.getType())) {
				if (pPayload.getPublicationId() != 0 && "/drasatia/layout".equals(pPayload.getAttribute("resource"))) {
				    try {
				        owner.LOGGER.info("Layouts were modified for publication " + pPayload.getPublicationId());
						// The publication is fetched through the owner, possibly from its cache,
						// and the scan then runs its inserts in separate transactions.
						owner.scanPublicationLayouts(owner.getPublication(pPayload.getPublicationId()));
				    } catch(Exception e) {
				    	owner.LOGGER.error("Unable to scan publication layouts for publication id " + pPayload.getPublicationId() + ": " + e);
						owner.LOGGER.debug("Exception details ", e);
				    }
				}
			}
		}
		public String getName() {
			return "PublicationManager";
		}
	}
    
	/**
	 * Selects the relations whose destination is the given publication. related stays null when
	 * nothing matches.
	 */
	class FindExportedPubsAction implements TransactionOperation {
		int publicationID;
		PublicationRelation[] related = null;

		FindExportedPubsAction(int publicationID) {
			this.publicationID = publicationID;
		}

		public void execute(Transaction t) throws SQLException {
			PublicationRelation ref =
				PersistentFactory.createPublicationRelation();
			Fossil c = t.getIntrospector().getFossil(ref.getClass());

			Hashtable where = new Hashtable();
			where.put("destIDBD", BigDecimal.valueOf(publicationID));
			Object[] result = c.select(where, true, t.getConnection());

			if (result != null && result.length > 0) {
				related = new PublicationRelation[result.length];
				// Copies the Object[] result into a typed PublicationRelation array.
				System.arraycopy(result, 0, related, 0, result.length);
			}
		}
	}
    
	/**
	 * Any failure, checked or not, is wrapped as SQLException with its cause, and the statement is
	 * closed in finally either way.
	 */
	class DeletePublicationRelationAction implements TransactionOperation {
		int publicationID;
		int friendlyId;
		PublicationRelation[] related = null;

		DeletePublicationRelationAction(int publicationID, int friendlyId) {
			this.publicationID = publicationID;
			this.friendlyId = friendlyId;
		}

		public void execute(Transaction t) throws SQLException {
			PreparedStatement st = null;

			try {
				st = t.getConnection().prepareStatement(
					"delete from Refererer where Pub_referenceID=? and referenceID=?");
				st.setBigDecimal(1, BigDecimal.valueOf(publicationID));
				st.setBigDecimal(2, BigDecimal.valueOf(friendlyId));
				st.execute();
			} catch (Exception e) {
				throw (SQLException) ExceptionUtil.initCause(new SQLException(e.getMessage()), e);
			} finally {
				if (st != null) {
					st.close();
				}
			}
		}
	}
    
	/**
	 * Inserts the relation row; any failure is wrapped as SQLException, and the statement is
	 * closed in finally.
	 */
	class SetPublicationRelationAction implements TransactionOperation {
		int publicationID;
		int friendlyId;
		PublicationRelation[] related = null;

		SetPublicationRelationAction(int publicationID, int friendlyId) {
			this.publicationID = publicationID;
			this.friendlyId = friendlyId;
		}

		public void execute(Transaction t) throws SQLException {
			PreparedStatement st = null;
			try {
				st =
					t.getConnection().prepareStatement(
						"insert into Refererer (Pub_referenceID,referenceID) values(?,?)");
				st.setBigDecimal(1, BigDecimal.valueOf(publicationID));
				st.setBigDecimal(2, BigDecimal.valueOf(friendlyId));
				st.execute();
			} catch (Exception e) {
				throw (SQLException) ExceptionUtil.initCause(new SQLException(e.getMessage()), e);
			} finally {
				if (st != null) {
					st.close();
				}
			}
		}
	}
    
	/**
	 * Selects by sourceIDBD, or by destIDBD when reverse is set; related stays null when nothing
	 * matches.
	 */
	class GetPublicationRelationAction implements TransactionOperation {
		int publicationID;
		PublicationRelation[] related = null;
		boolean reverse = false;

		GetPublicationRelationAction(int publicationID) {
			this.publicationID = publicationID;
		}

		GetPublicationRelationAction(int publicationID, boolean reverse) {
			this.publicationID = publicationID;
			this.reverse = reverse;
		}

		public void execute(Transaction t) throws SQLException {
			PublicationRelation ref =
				PersistentFactory.createPublicationRelation();
			Fossil c = t.getIntrospector().getFossil(ref.getClass());

			Hashtable where = new Hashtable();
			if (reverse) {
				where.put("destIDBD", BigDecimal.valueOf(publicationID));
			} else {
				where.put("sourceIDBD", BigDecimal.valueOf(publicationID));
			}
			Object[] result = c.select(where, true, t.getConnection());
			if (result != null && result.length > 0) {
				related = new PublicationRelation[result.length];
				System.arraycopy(result, 0, related, 0, result.length);
			}
		}
	}

	/**
	 * Holds its result in p after execute: null when no row has the ID, otherwise the publication,
	 * which is also added to the cache.
	 */
	class GetPublicationAction implements TransactionOperation {
		int publicationID;
		Publication p;

		public GetPublicationAction(int publicationID) {
			this.publicationID = publicationID;
		}

		public void execute(Transaction t) throws SQLException {
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("Retrieving publication from db: " + publicationID);
			Publication publication = PersistentFactory.createPublication();
			publication.setPublicationID(publicationID);

			Fossil c =
				t.getIntrospector().getFossil(
					publication.getClass());

			p = (Publication) c.select(publication, t.getConnection());
			
			if(p != null)
				addPublicationToCache(p);
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("Retrieving publication from db returned " + p);
		}
	}

	/**
	 * Selects publications by name and keeps only the first row returned; a hit is cached under
	 * both its ID and its name.
	 */
	public class GetPublicationByNameAction implements TransactionOperation {
		String publicationName;
		Publication p;

		public GetPublicationByNameAction(String publicationName) {
			this.publicationName = publicationName;
		}

		public void execute(Transaction t) throws SQLException {
			PersistentPublication shandle = PersistentFactory.createPublication();
			Fossil c = t.getIntrospector().getFossil(shandle.getClass());

			Hashtable where = new Hashtable();
			where.put("publicationName", publicationName);
			Object[] o1 = c.select(where, true, t.getConnection());
			if(o1.length > 0) {
				p = (Publication) o1[0];
			}
			if(p != null)
				addPublicationToCache(p);
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("Retrieving publication from db returned " + p);

		}
	}

}
