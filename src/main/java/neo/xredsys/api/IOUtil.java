/*
 * Loads internal objects through the manager singletons and wraps them, or bare ids, in the API
 * implementation classes. Each loader turns an SQLException into PersistentStoreException, so
 * callers handle only API exceptions. Converters never return null for a null input. A null array
 * or Vector gives an empty one, and a null single object usually gives a default-constructed
 * wrapper. Section and topic results come from the shared ObjectLoader by id rather than being
 * built here. The remaining helpers pull ids or type names out of arrays, map an entity type to a
 * code, and build a PersonArticleRole from a relation.
 */
package neo.xredsys.api;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.AltContentHead;
import neo.xredsys.ArticleAttributes;
import neo.xredsys.Content;
import neo.xredsys.MultimediaObject;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.company.CompanyManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.link.LinkManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.content.product.ProductManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentSection;

/**
 * Util methods for the io-api. 
 * Generally IOobject types are required by the method parameters and the method returns API object types. 
 * 
 * @see neo.xredsys.api.ObjectLoader
 */

class IOUtil {
	

	/**
	 * Fetches the link from the LinkManager singleton. An SQLException is rethrown as
	 * PersistentStoreException, while a NoSuchObjectException passes through unchanged.
	 */
	protected static neo.xredsys.Link getIOLink(int linkId) throws PersistentStoreException, NoSuchObjectException {
		neo.xredsys.Link ioLink;
		try {
			LinkManager lm = LinkManager.getLinkManager();
			ioLink = lm.getLink(linkId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioLink;
	}

	
	/**
	 * The publication is resolved first because the multimedia manager looks objects up per
	 * publication. That lookup already wraps its own SQLException, so any store failure here
	 * reaches the caller as PersistentStoreException.
	 */
	protected static MultimediaObject getIOMedia(int multimediaId, int pubId) throws PersistentStoreException, NoSuchObjectException {
		MultimediaObject ioMedia;
		try {
			neo.xredsys.Publication p = getIOPublication(pubId);
			MultimediaManager mm = MultimediaManager.getMultimediaManager();
			ioMedia = mm.getMultimediaObject(p, multimediaId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioMedia;
	}
	
	
	protected static neo.xredsys.Publication getIOPublication(int pubId) throws PersistentStoreException {
		neo.xredsys.Publication pub;
		try {
			PublicationManager pm = PublicationManager.getPublicationManager();
			pub = pm.getPublication(pubId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return pub;
	}

	
	/**
	 * A pool is looked up by its id and its publication id together, not by the pool id alone.
	 */
	protected static neo.xredsys.Pool getIOPool(int poolId, int publicationId) throws PersistentStoreException {
		neo.xredsys.Pool ioPool;
		try {
			PoolManager pm = PoolManager.getPoolManager();
			ioPool = pm.getPool(poolId, publicationId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioPool;
	}
	
	
	/**
	 * The first of three section lookups: by section id alone, by publication and section name, or
	 * by publication plus a source and source id pair.
	 */
	protected static neo.xredsys.Section getIOSection(int sectionId) throws PersistentStoreException {
		neo.xredsys.Section ioSection;
		try {
			SectionManager sm = SectionManager.getSectionManager();
			ioSection = sm.getSection(sectionId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioSection;
	}

	
	protected static neo.xredsys.Section getIOSection(int publicationId, String sectionName) throws PersistentStoreException {
		neo.xredsys.Section ioSection;
		try {
			SectionManager sm = SectionManager.getSectionManager();
			ioSection = sm.getSection(publicationId, sectionName);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioSection;
	}
	
	
	protected static neo.xredsys.Section getIOSection(int publicationId, String source, String sourceId) throws PersistentStoreException {
		neo.xredsys.Section ioSection;
		try {
			SectionManager sm = SectionManager.getSectionManager();
			ioSection = sm.getSection(publicationId, source, sourceId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioSection;
	}

	
	protected static neo.xredsys.Catalog getIOCatalog(int catalogId) throws PersistentStoreException {
		neo.xredsys.Catalog ioCatalog;
		try {
			CatalogManager cm = CatalogManager.getCatalogManager();
			ioCatalog = cm.getCatalog(catalogId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioCatalog;
	}

	
	protected static neo.xredsys.Company getIOCompany(int companyId) throws PersistentStoreException {
		neo.xredsys.Company ioCompany;
		try {
			CompanyManager cm = CompanyManager.getCompanyManager();
			ioCompany = cm.getCompany(companyId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioCompany;
	}

	
	protected static neo.xredsys.Product getIOProduct(int productId) throws PersistentStoreException {
		neo.xredsys.Product ioProduct;
		try {
			ProductManager cm = ProductManager.getProductManager();
			ioProduct = cm.getProduct(productId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioProduct;
	}



	/**
	 * An empty productNumber skips the query and returns null. productNumber must not be null,
	 * because length() is called on it before any lookup.
	 */
	protected static neo.xredsys.Product getIOProduct(String productNumber, int pubId) throws PersistentStoreException {
		neo.xredsys.Product ioProduct;
		try {
			ProductManager cm = ProductManager.getProductManager();
			// Starts at null so the empty-number case falls through to the return without touching
			// the manager.
			ioProduct = null;
			if (productNumber.length()>0) {
				ioProduct = cm.getProduct(pubId, productNumber);
			}
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioProduct;
	}

	
	
	protected static neo.xredsys.content.article.Article getIOArticle(int articleId) throws PersistentStoreException {
		neo.xredsys.content.article.Article ioArticle;
		try {
			ArticleManager am = ArticleManager.getArticleManager();
			// Passes 0 as the second argument of getArticle.
			ioArticle = am.getArticle(articleId, 0);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioArticle;
	}

	
	/**
	 * Reads the content inside a ContentManager.doQuery transaction. The anonymous
	 * TransactionOperation cannot assign a local variable of the enclosing method, so the result
	 * is stored in a small holder object.
	 */
	protected static Content getIOArticleContent(int articleId, int contentType) throws PersistentStoreException, NoSuchObjectException {
		final class Result {
			Content content;
		} 
		final Result res = new Result();
		final ArticleManager am; 
		try {
			am = ArticleManager.getArticleManager();
			ContentManager.getContentManager().doQuery(new TransactionOperation() {
				public void execute(Transaction t) throws SQLException { 
					// Runs on the transaction handed to execute, so the content read belongs to
					// that query.
					res.content = am.getContent(t, articleId, contentType);
				}
			});
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		// Returns whatever execute stored; the holder field starts as null.
		return res.content;
	}

	
	protected static AltContentHead getIOAltContentHead(int contentId, int headType) throws PersistentStoreException {
		AltContentHead ioHead;
		try {
			ArticleManager am = ArticleManager.getArticleManager();
			ioHead = am.getAltContentHead(contentId, headType);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioHead;
	}
	
	
	protected static ArticleAttributes[] getArticleAttributes(int contentId) throws PersistentStoreException {
		ArticleAttributes[] ioArticleAttrs;
		try {
			ArticleManager am = ArticleManager.getArticleManager();
			ioArticleAttrs = am.getArticleAttributes(contentId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioArticleAttrs;
	}
	
	
	protected static neo.xredsys.ReferenceEntity getIOReferenceEntity(int refId) throws PersistentStoreException {
		neo.xredsys.ReferenceEntity ioRE;
		try {
			EntityManager em = EntityManager.getEntityManager();
			ioRE = em.getReferenceEntity(refId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioRE;
	}


	protected static neo.xredsys.Layout getIOLayout(int layoutId) throws PersistentStoreException {
		neo.xredsys.Layout ioLayout;
		try {
			LayoutManager lm = LayoutManager.getLayoutManager();
			ioLayout = lm.getLayout(layoutId);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}
		return ioLayout;
	}
	

	
	/**
	 * A null array gives a zero-length array. Otherwise each element is wrapped in its own
	 * ArticleImpl at the same index, so three inputs give three wrappers in the same order.
	 */
	protected static Article[] convertToAPIArticle(neo.xredsys.content.article.Article[] ioArticles) {
		if (ioArticles == null) {
			return new Article[0];
		}
		Article[] articles = new Article[ioArticles.length];
		for (int i=0; i<articles.length; i++) {
			articles[i] = new ArticleImpl(ioArticles[i]);
		}
		return articles;
	}
	
	
	/**
	 * Callers never get null: a null input yields a default-constructed ArticleImpl.
	 */
	protected static Article convertToAPIArticle(neo.xredsys.content.article.Article ioArticle) {
		if (ioArticle == null) {
			return new ArticleImpl();
		}
		return new ArticleImpl(ioArticle);
	}
	
	
	/**
	 * Builds id-based wrappers without loading anything. Every wrapper gets the same pubId; for
	 * example ids {4, 9} with pubId 2 give ArticleImpl(4, 2) and ArticleImpl(9, 2).
	 */
	protected static Article[] convertToAPIArticle(int[] aId, int pubId) {
		if (aId == null) {
			return new Article[0];
		}
		Article[] articles = new Article[aId.length];
		for (int i=0; i<articles.length; i++) {
			articles[i] = new ArticleImpl(aId[i], pubId);
		}
		return articles;
	}
	
	
	protected static Article convertToAPIArticle(int aId, int pubId) {
		return new ArticleImpl(aId, pubId);
	}

	
	protected static Publication[] convertToAPIPublication(neo.xredsys.Publication[] ioPublications) {
		if (ioPublications == null) {
			return new Publication[0];
		}
		Publication[] publications = new Publication[ioPublications.length];
		for (int i=0; i<ioPublications.length; i++) {
			publications[i] = new PublicationImpl(ioPublications[i]);
		}
		return publications;
	}
	
	
	protected static Section[] convertToAPISection(neo.xredsys.Section[] ioSections) {
		if (ioSections == null) {
			return new Section[0];
		}
		// Sections are not wrapped here. Each one is fetched again from the ObjectLoader by id, so
		// the result is whatever the loader returns for that id.
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		Section[] apiSections = new Section[ioSections.length];
		for (int i=0; i<ioSections.length; i++) {
			apiSections[i] = ol.getSection(ioSections[i].getId());
		}
		return apiSections;
	}
	
			
	protected static Topic[] convertToAPITopic(neo.xredsys.Section[] ioSections) {
		if (ioSections == null) {
			return new Topic[0];
		}
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		Topic[] apiTopics = new Topic[ioSections.length];
		for (int i=0; i<ioSections.length; i++) {
			// The cast requires the loader to return a Topic for every id. Otherwise a
			// ClassCastException is thrown at this line.
			apiTopics[i] = (Topic)ol.getSection(ioSections[i].getId());
		}
		return apiTopics;
	}
	
			
	/**
	 * Every element of the Vector must be a PersistentSection, or the cast inside the loop throws
	 * ClassCastException. The ids are read with getSectionID, and the output keeps the input
	 * order.
	 */
	protected static Vector convertToAPISection(Vector ioSections) {
		if (ioSections == null) {
			return new Vector();
		}
		Vector sections = new Vector(); 
		Enumeration enumeration = ioSections.elements();
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		while (enumeration.hasMoreElements()) {
			PersistentSection section = (PersistentSection)enumeration.nextElement();
			sections.add(ol.getSection(section.getSectionID()));
		}
		return sections;
	}
	
	
	/**
	 * A null input gives an empty SectionImpl. Otherwise the section is reloaded through the
	 * ObjectLoader by getSectionID, whereas the array overload uses getId.
	 */
	protected static Section convertToAPISection(neo.xredsys.Section ioSection) {
		if (ioSection == null) {
			return new SectionImpl();
		}
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		return ol.getSection(ioSection.getSectionID());
	}
	
	
	/**
	 * Each id in the array is resolved through the ObjectLoader. A null array gives an empty one.
	 */
	protected static Section[] convertToAPISection(int[] sId) {
		if (sId == null) {
			return new Section[0];
		}
		Section[] sections = new Section[sId.length];
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		for (int i=0; i<sections.length; i++) {
			sections[i] = ol.getSection(sId[i]);
		}
		return sections;
	}
	
	
	protected static Section convertToAPISection(int sId) {
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		return ol.getSection(sId);
	}
	
	
	/**
	 * Same walk as the Vector section conversion, but each id goes through ObjectLoader.getTopic
	 * instead of getSection.
	 */
	protected static Vector convertToAPITopic(Vector ioSections) {
		if (ioSections == null) {
			return new Vector();
		}
		Vector sections = new Vector(); 
		Enumeration enumeration = ioSections.elements();
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		while (enumeration.hasMoreElements()) {
			PersistentSection section = (PersistentSection)enumeration.nextElement();
			sections.add(ol.getTopic(section.getSectionID()));
		}
		return sections;
		
	}	
	
	
	/**
	 * Wraps each pool in a PoolImpl. A null array gives an empty array, and a single null pool
	 * gives a default PoolImpl.
	 */
	protected static Pool[] convertToAPIPool(neo.xredsys.Pool[] ioPools) {
		if (ioPools == null) {
			return new Pool[0];
		}
		Pool[] pools = new Pool[ioPools.length];
		for (int i=0; i<pools.length; i++) {
			pools[i] = new PoolImpl(ioPools[i]);
		}
		return pools;
	}
	
	
	protected static Pool convertToAPIPool(neo.xredsys.Pool ioPool) {
		if (ioPool == null) {
			return new PoolImpl();
		}
		return new PoolImpl(ioPool);
	}
	

	/**
	 * Id-based pool wrappers that all share the given pubId.
	 */
	protected static Pool[] convertToAPIPool(int[] pId, int pubId) {
		if (pId == null) {
			return new Pool[0];
		}
		Pool[] pools = new Pool[pId.length];
		for (int i=0; i<pools.length; i++) {
			pools[i] = new PoolImpl(pId[i], pubId);
		}
		return pools;
	}
	
	
	protected static Pool convertToAPIPool(int pId, int pubId) {
		return new PoolImpl(pId, pubId);
	}
	
	
	/**
	 * Every media wrapper receives the same pubId. A null array gives an empty array.
	 */
	protected static MediaImpl[] convertToAPIMedia(MultimediaObject[] ioMedia, int pubId) {
		if (ioMedia == null) {
			return new MediaImpl[0];
		}
		MediaImpl[] media = new MediaImpl[ioMedia.length];
		for (int i=0; i<media.length; i++) {
			media[i] = new MediaImpl(ioMedia[i], pubId);
		}
		
		return media;
	}
	
	
	/**
	 * Same shape as the media array conversion, but it builds ImageImpl instances typed as Image.
	 */
	protected static Image[] convertToAPIImage(MultimediaObject[] ioMedia, int pubId) {
		if (ioMedia == null) {
			return new Image[0];
		}
		Image[] image = new Image[ioMedia.length];
		for (int i=0; i<image.length; i++) {
			image[i] = new ImageImpl(ioMedia[i], pubId);
		}
		
		return image;
	}
	
	
	protected static Image convertToAPIImage(MultimediaObject ioMedia, int pubId) {
		if (ioMedia == null) {
			return new ImageImpl();
		}
		return new ImageImpl(ioMedia, pubId);
	}
	

	protected static MediaImpl convertToAPIMedia(MultimediaObject ioMedia, int pubId) {
		if (ioMedia == null) {
			return new MediaImpl();
		}
		return new MediaImpl(ioMedia, pubId);
	}
	
	/**
	 * No publication id is supplied here, so each element gets -1 as its publication id.
	 */
	protected static MediaImpl[] convertToAPIMedia(int[] mId) {
		if (mId == null) {
			return new MediaImpl[0];
		}
		MediaImpl[] media = new MediaImpl[mId.length];
		for (int i=0; i<media.length; i++) {
			int pubId = -1;
			media[i] = new MediaImpl(mId[i], pubId);
		}
		return media;
	}
	
	
	protected static MediaImpl convertToAPIMedia(int mId, int pubId) {
		return new MediaImpl(mId, pubId);
	}
	
	
	/**
	 * Wraps each link with the shared pubId. The id-only overload below uses -1 as the publication
	 * id instead.
	 */
	protected static LinkImpl[] convertToAPILink(neo.xredsys.Link[] ioLinks, int pubId) {
		if (ioLinks == null) {
			return new LinkImpl[0];
		}
		LinkImpl[] link = new LinkImpl[ioLinks.length];
		for (int i=0; i<link.length; i++) {
			link[i] = new LinkImpl(ioLinks[i], pubId);
		}
		return link;
	}
	
	
	protected static LinkImpl convertToAPILink(neo.xredsys.Link ioLink, int pubId) {
		if (ioLink == null) {
			return new LinkImpl();
		}
		return new LinkImpl(ioLink, pubId);
	}
	

	protected static LinkImpl[] convertToAPILink(int[] lId) {
		if (lId == null) {
			return new LinkImpl[0];
		}
		LinkImpl[] link = new LinkImpl[lId.length];
		for (int i=0; i<link.length; i++) {
			int pubId = -1;
			link[i] = new LinkImpl(lId[i], pubId);
		}
		return link;
	}
	
	
	protected static LinkImpl convertToAPILink(int lId, int pubId) {
		return new LinkImpl(lId, pubId);
	}
	
	
	/**
	 * Each company is wrapped with the shared pubId. A null array gives an empty array.
	 */
	protected static CompanyImpl[] convertToAPICompany(neo.xredsys.Company[] ioCompanies, int pubId) {
		if (ioCompanies == null) {
			return new CompanyImpl[0];
		}
		CompanyImpl[] company = new CompanyImpl[ioCompanies.length];
		for (int i=0; i<company.length; i++) {
			company[i] = new CompanyImpl(ioCompanies[i], pubId);
		}
		return company;
	}

	
	protected static Catalog[] convertToAPICatalog(neo.xredsys.Catalog[] ioCatalogs, int pubId) {
		if (ioCatalogs == null) {
			return new Catalog[0];
		}
		Catalog[] catalogs = new Catalog[ioCatalogs.length];
		for (int i=0; i<catalogs.length; i++) {
			catalogs[i] = new CatalogImpl(ioCatalogs[i], pubId);
		}
		return catalogs;
	}
	

	/**
	 * There is no null check here: ioCatalog goes to CatalogImpl as given.
	 */
	protected static Catalog convertToAPICatalog(neo.xredsys.Catalog ioCatalog, int pubId) {
		return new CatalogImpl(ioCatalog, pubId);
	}
	

	protected static Catalog[] convertToAPICatalog(int[] cId, int pubId) {
		if (cId == null) {
			return new Catalog[0];
		}
		Catalog[] catalogs = new Catalog[cId.length];
		for (int i=0; i<catalogs.length; i++) {
			catalogs[i] = new CatalogImpl(cId[i], pubId);
		}
		return catalogs;
	}
	
	
	protected static Catalog convertToAPICatalog(int cId, int pubId) {
		return new CatalogImpl(cId, pubId);
	}
	
	
	/**
	 * As with the id-only media and link converters, every company wrapper gets -1 as its
	 * publication id.
	 */
	protected static CompanyImpl[] convertToAPICompany(int[] cId) {
		if (cId == null) {
			return new CompanyImpl[0];
		}
		CompanyImpl[] company = new CompanyImpl[cId.length];
		for (int i=0; i<company.length; i++) {
			int pubId = -1;
			company[i] = new CompanyImpl(cId[i], pubId);
		}
		return company;
	}
	
	
	protected static CompanyImpl convertToAPICompany(int cId, int pubId) {
		return new CompanyImpl(cId, pubId);
	}
	
	
	/**
	 * A null or empty array gives new int[0]. Otherwise the ids keep the input order, so objects
	 * with ids 5 and 12 give {5, 12}.
	 */
	protected static int[] getIds(IOObject[] objects) {
		if (objects == null || objects.length == 0) {
			return new int[0];
		}
		int[] result = new int[objects.length];
		for (int i=0; i<objects.length; i++) {
			result[i] = objects[i].getId();
		}
		return result;
	}
	
	
	/**
	 * Collects getName() from each type in order. A null or empty input gives a zero-length array.
	 */
	protected static String[] getTypeNames(Type[] types) {
		if (types == null || types.length == 0) {
			return new String[0];
		}
		String[] result = new String[types.length];
		for (int i=0; i<types.length; i++) {
			result[i] = types[i].getName();
		}
		return result;
	}
	
	

	// Maps an entity type to its object type code; -1 where there is none.
	protected static int convertEntityTypeToObjectType(int entityTypeInt) {
		// Resolves the Type in the EntityType category, then compares its name by exact,
		// case-sensitive match. For example "Image" gives 7 and "Media" gives 10. Publication,
		// Company, Product and any unlisted name all give -1.
		Type entityType = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, entityTypeInt);
		if (entityType.getName().equals("Person")) {
			return 9;
		} else if (entityType.getName().equals("Link")) {
			return 8;
		} else if (entityType.getName().equals("Image")) {
			return 7;
		} else if (entityType.getName().equals("Media")) {
			return 10;
		} else if (entityType.getName().equals("Publication")) {
			return -1;
		} else if (entityType.getName().equals("Company")) {
			return -1;
		} else if (entityType.getName().equals("Product")) {
			return -1;
		} else {
			return -1;
		}
		
	}

	
	
	/**
	 * The relation, its left side, its right side and its "role" attribute must all be non-null;
	 * each missing one raises NoSuchObjectException with its own message. The left object's id
	 * becomes the article id and the right object's id becomes the person id.
	 */
	protected static PersonArticleRole convertToPersonArticleRole(IORelation relation) throws NoSuchObjectException {
		if (relation == null) {
			throw new NoSuchObjectException("Could not get PersonArticleRole from relation. Relation was null.");
		}
		if (relation.getLeft() == null) {
			throw new NoSuchObjectException("Could not get PersonArticleRole from relation. Article was null.");
		}
		if (relation.getRight() == null) {
			throw new NoSuchObjectException("Could not get PersonArticleRole from relation. Person was null.");
		}
		PersonArticleRole personArticleRole = PersistentFactory.createPersonArticleRole();
		personArticleRole.setArticleID(relation.getLeft().getObjectId());
		personArticleRole.setPersonID(relation.getRight().getObjectId());
		// Checked after the ids are set, but the partly filled role is discarded when the
		// exception is thrown.
		Object role = relation.getAttribute("role");
		if (role == null) {
			throw new NoSuchObjectException("Could not get PersonArticleRole from relation. Role was null.");
		}
		// The "role" attribute must be a Type, and its id is stored as the role type. The
		// "message" attribute must be a String, or the cast on the next line fails.
		personArticleRole.setType(((Type)role).getId());
		String message = (String)relation.getAttribute("message");
		// The message is copied only when StringUtil.isEmpty reports it as non-empty. Otherwise
		// the role keeps its default message.
		if (!StringUtil.isEmpty(message)) {
			personArticleRole.setMessage(message);
		}
		return personArticleRole;
	}


}
