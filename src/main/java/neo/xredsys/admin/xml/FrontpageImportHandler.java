/*
 * Turns a frontpage XML element into a pool of articles for a section, driven by SAX callbacks. On
 * the opening frontpage tag, startElement locks a fresh pool into a transaction and sets its
 * dates, sort rule, type, layout and section from the attributes. Each articleref inside it
 * resolves one article and queues an ArticleInPool relation. On the closing frontpage tag,
 * endElement picks the target pool, creates or reuses it, and releases the lock. It then adds or
 * removes the queued relations and, when replacing, deletes the previous active pool. mPool,
 * mArticleRelations, mAction and mReplacePool carry state between these callbacks, so the
 * frontpage start must come before its articlerefs.
 */
package neo.xredsys.admin.xml;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Vector;

import neo.util.StringUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Layout;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectFactory;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.ObjectUpdater;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.PoolTransaction;
import neo.xredsys.api.RelationLoader;
import neo.xredsys.api.RelationUpdater;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;
import neo.xredsys.content.SectionUniqueMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  This class is used to import frontpage information. It will create pools and add articles to the pool.
 *
 *  topelement=frontpage
 *  velem:articleref
 *  cattr:replaceactive, activatedate, expiredate, sortrule, type, layoutid, layoutname
 *  eattr:sectionname, sectionid, source, sourceid
 *  article ref
 *  eattr:dbid, source, sourceid
 *  cattr:placement(priority), state, activatedate, expiredate, layoutid, layoutname
 *
 */

public class FrontpageImportHandler extends ImportHandlerBase {
	/**
	 * Element and attribute names read from the import XML; the value constants name the layout
	 * and pool types looked up by name.
	 */
	public final String FRONTPAGE = "frontpage";
	public final String ARTICLE_REF = "articleref";
	
	public final String ACTIVATE_DATE = "activatedate";
	public final String EXPIRE_DATE = "expiredate";
	public final String CREATION_DATE = "creationdate";
	public final String REPLACE_POOL = "replaceactive";
	public final String ACTION = "action";
	public final String ACTION_ADD = "add";
	public final String ACTION_REMOVE = "remove";
	public final String ACTION_REPLACE = "replace";
	public final String ACTION_NEW = "new";
		
	public final String POOL_SORT_RULE = "sortrule";
	public final String POOL_TYPE = "type";
	
	public final String LAYOUT_ID = "layoutid";
	public final String LAYOUT_NAME = "layoutname";
	
	public final String FRONTPAGE_LAYOUT = "frontpage_content";
	public final String ELEMENT_LAYOUT = "frontpage_element";
	
	public final String SECTION_ID = "sectionid";
	public final String SECTION_NAME = "sectionname";
	public final String SECTION_UNIQUE = "sectionuniquename";
	
	public final String SOURCE_ID = "sourceid";
	public final String SOURCE_NAME = "source";
	
	public final String DB_ID = "dbid";
	
	public final String STATE = "state";
	public final String PRIORITY = "priority";
	public final String PLACEMENT = "placement";
	
	
	/**
	 * API helpers fetched once from the IOAPI singleton in the constructor and shared by every
	 * element handled.
	 */
	protected ObjectFactory mFactory = null;
	
	protected ObjectLoader mLoader = null;
	protected ObjectUpdater mUpdater = null;
	
	protected RelationLoader mRelLoader = null;
	protected RelationUpdater mRelUpdater = null;
	
	protected TypeManager mTypeManager = null;
	
	/**
	 * Set from replaceactive="true" or action="replace" (case ignored); it forces creation of a
	 * new pool and deletion of the old active one at the end.
	 */
	private boolean mReplacePool = false;
	
	/**
	 * Locked transaction of the pool being built; non-null only between a frontpage start with a
	 * resolved section and its end, and null makes articlerefs and the end tag skip work.
	 */
	private PoolTransaction mPool = null;
	/**
	 * Relations queued by articleref elements, applied and then replaced by a new empty Vector in
	 * endElement.
	 */
	private Vector mArticleRelations = null;
	/**
	 * Raw action attribute; null or "new" means a new pool is created, "remove" removes the queued
	 * articles instead of adding them.
	 */
	private String mAction = null;
	
	public FrontpageImportHandler() {
		mFactory = IOAPI.getAPI().getObjectFactory();
		
		mLoader = IOAPI.getAPI().getObjectLoader();;
		mUpdater = IOAPI.getAPI().getObjectUpdater();
		
		mRelLoader = IOAPI.getAPI().getRelationLoader();
		mRelUpdater = IOAPI.getAPI().getRelationUpdater();
		
		mTypeManager = IOAPI.getAPI().getTypeManager();
		
		mArticleRelations = new Vector();	
	}
	
	/**
	 * Returns the top element name this handler processes.
	 */
	public String acceptsElement() {
		return FRONTPAGE;
	}
	
	/**
	 * Releases the pending pool lock if one is held, swallowing any failure so rollback itself
	 * never throws.
	 */
	public void rollback() {
		if (mPool != null && mPool.isLocked()) {
			try {
				mPool.release();
			} catch (Exception ignored) { }
		}
	}
	
	public void endElement(String pNamespaceURI,
	                       String pLocalName,
	                       String pQualifiedName) throws SAXException {
		if (isDebug())
			logDebug("FrontpageImportHandler.endElement: " + pNamespaceURI + "." + pLocalName + "." + pQualifiedName + " ");
		// Only the closing frontpage tag does work; a closing articleref needs nothing because its
		// relation was queued at its start.
		if (FRONTPAGE.equals(pQualifiedName)) {
			if (mPool == null)
				return;
			Pool oldPool = null;
			Section section = null;
			Pool pool = null;
			boolean success = true;
			try {
				// The section id was stored on the transaction in startElement; its current active
				// pool is kept so it can be reused or deleted.
				section = mLoader.getSection(mPool.getSectionId());
				oldPool = section.getActivePool();
				
				// Example: action="add" without replaceactive reuses the existing active pool and
				// never persists mPool; action="new", action="replace" or no action persists
				// mPool, and a false result from createPool leaves pool null.
				if (mAction != null && !ACTION_NEW.equalsIgnoreCase(mAction) && !mReplacePool)
					pool = oldPool;
				else if (!mUpdater.createPool(mPool))
					logWarning("Could not create new pool!");
				else {
					// The pool object is the one the transaction wraps, so the relations can point
					// at its id once it is persisted.
					pool = (Pool)mPool.getObject();
					if (isDebug())
						logDebug("New pool created!");
				}
			} catch (PersistentStoreException sqle) {
				error("SQLException while creating new pool: " + sqle.getMessage() + " Pool not created.", sqle);
				success = false;
			} catch (NoSuchObjectException nsoe) {
				error("NoSuchObjectException while creating new pool. " + nsoe.getMessage()
					+ " This pool refers to objects that does not exist. Pool not created.", nsoe);
				success = false;
			} catch (IllegalOperationException ioe) {
				error("IllegalOperationException while creating new pool. " + ioe.getMessage()
					+ " Pool not created.", ioe);
				success = false;
			} catch (Exception e) {
				error(e.getMessage(), e);
				success = false;
			}
			// The lock is released on every path, including reuse of the old pool, and mPool is
			// cleared so stray articlerefs after this end tag are ignored.
			try {
				mPool.release();
			} catch (IllegalOperationException ioe) {
				error("IllegalOperationException while releasing pool. " + ioe.getMessage() + ".", ioe);
				success = false;
			}
			mPool = null;
			//If the pool was not created, do not save the articles
			if (!success || pool == null) {
				if (success)
					error("No pool for the frontpage. Articles not added.", null);
				mArticleRelations = new Vector();
				return;
			}
			for (int i = 0; i < mArticleRelations.size(); i++) {
				IORelation rel = (IORelation)mArticleRelations.get(i);
				// Relations were built against the transaction before the pool existed, so their
				// right side is rewritten to the chosen pool's key.
				rel.setRight(new IOHashKey(pool.getObjectType(), pool.getId(), mPublicationID));
				try {
					// Each relation is handled on its own; a failure logs a warning and the loop
					// moves on to the next article.
					if (mAction != null && ACTION_REMOVE.equalsIgnoreCase(mAction))
						mRelUpdater.removeArticleFromPool(rel);
					else
						mRelUpdater.addArticleToPool(rel);
				} catch (PersistentStoreException sqle) {
					warning("SQLException while adding article to pool: " + sqle.getMessage() + " Article not added.", sqle);
					success = false;
				} catch (NoSuchObjectException nsoe) {
					warning("NoSuchObjectException while adding article to pool. Article not added.", nsoe);
					success = false;
				} catch (IllegalOperationException ioe) {
					warning("IllegalOperationException while adding article to pool. Article not added.", ioe);
					success = false;
				}
			}
			mArticleRelations = new Vector();
			
			// The old active pool is deleted only when replacing and one existed, after the new
			// pool has received its articles; its lock is released in finally even if delete
			// fails.
			if (mReplacePool && oldPool != null) {
				try {
					PoolTransaction oldPoolTrans = (PoolTransaction)oldPool.lock();
					try {
						if (!oldPoolTrans.delete())
							logWarning("Could not delete old active pool!");
						else if (isDebug())
							logDebug("Old active pool deleted");
					} finally {
						oldPoolTrans.release();
					}
				} catch (PersistentStoreException sqle) {
					warning("SQLException while deleting old pool: " + sqle.getMessage(), sqle);
					success = false;
				} catch (NoSuchObjectException nsoe) {
					warning("NoSuchObjectException while deleting old pool.", nsoe);
					success = false;
				} catch (IllegalOperationException ioe) {
					warning("IllegalOperationException while deleting old pool.", ioe);
					success = false;
				}
			}			
			// Success feedback is sent whether or not the article or delete steps raised warnings.
			getFeedback().success(FRONTPAGE);
			mReplacePool = false;
		} else if (ARTICLE_REF.equals(pQualifiedName)) {
			
		}
	}
	
	public void startElement(String pNamespaceURI,
	                         String pLocalName,
	                         String pQualifiedName,
	                         Attributes pAttributes) throws SAXException {
		if (isDebug())
			logDebug("FrontpageImportHandler.startElement: " + pNamespaceURI + "." + pLocalName + "." + pQualifiedName + " " + pAttributes.toString());	
		if (FRONTPAGE.equals(pQualifiedName)) {
			String replace = pAttributes.getValue(REPLACE_POOL);
			mAction = pAttributes.getValue(ACTION);
			// Example: replaceactive="TRUE" or action="Replace" both set the flag, since both
			// comparisons ignore case.
			mReplacePool = "true".equalsIgnoreCase(replace) || ACTION_REPLACE.equalsIgnoreCase(mAction);
			// A factory-made pool is locked to obtain the transaction that all following setters
			// write to.
			Pool pool = mFactory.createPool();
			try {
				mPool = (PoolTransaction)pool.lock();
			} catch (IllegalOperationException ioe) {
				fatalError("Could not lock new Pool and create Transaction! (" + pAttributes.toString() + ")", ioe);
			}
			String tStampStr = null;
			Timestamp tStamp = null;
				// Timestamp.valueOf expects "yyyy-mm-dd hh:mm:ss[.f...]"; a missing or unparsable
				// activate date falls back to one minute (60000 ms) before now.
				if ((tStampStr = pAttributes.getValue(ACTIVATE_DATE)) != null) {
					try {
						tStamp = Timestamp.valueOf(tStampStr);
					} catch (IllegalArgumentException iae) {
						warning("Wrong activate date format: \"" + tStampStr + "\". Must be java.sql.Timestamp format.", iae);
					}
				}
				if (tStamp == null) {
					tStamp = new Timestamp(System.currentTimeMillis() - 60000);
				}
				if (tStamp != null) {
					try {
						mPool.setActivateDate(tStamp);
					} catch (PersistentStoreException sqle) {
					} catch (NoSuchObjectException nsoe) { }
				}
				tStamp = null;
				// The expire date has no default; if it is missing or badly formatted, the pool's
				// expire date is left unset.
				if ((tStampStr = pAttributes.getValue(EXPIRE_DATE)) != null) {
					try {
						tStamp = Timestamp.valueOf(tStampStr);
					} catch (IllegalArgumentException iae) {
						warning("Wrong expire date format: \"" + tStampStr + "\". Must be java.sql.Timestamp format.", iae);
					}
				}
				if (tStamp != null) {
					try {
						mPool.setExpireDate(tStamp);
					} catch (PersistentStoreException sqle) {
					} catch (NoSuchObjectException nsoe) { }
				}
				tStamp = null;
				// A missing or unparsable creation date defaults to the current time.
				if ((tStampStr = pAttributes.getValue(CREATION_DATE)) != null) {
					try {
						tStamp = Timestamp.valueOf(tStampStr);
					} catch (IllegalArgumentException iae) {
						warning("Wrong creation date format: \"" + tStampStr + "\". Must be java.sql.Timestamp format.", iae);
					}
				}
				if (tStamp == null) {
					tStamp = new Timestamp(System.currentTimeMillis());
				}
				if (tStamp != null) {
					try {
						mPool.setCreationDate(tStamp);
					} catch (PersistentStoreException sqle) {
					} catch (NoSuchObjectException nsoe) { }
				}
			// The sort rule is looked up by name among PoolRuleType types; if that lookup throws,
			// a warning is logged and null is passed to setRuleType.
			String poolRuleStr = pAttributes.getValue(POOL_SORT_RULE);
			if (poolRuleStr != null) {
				Type poolRule = null;
				try {
					poolRule = mTypeManager.getType(Type.PoolRuleType, poolRuleStr);
				} catch (PersistentStoreException sqle) {
					warning("Could not set requested sorting rule " + poolRuleStr + ".", sqle);
				}
				try {
					mPool.setRuleType(poolRule);
				} catch (PersistentStoreException sqle) {
				} catch (NoSuchObjectException nsoe) { }
			}
			// Falls back to the pool type named "frontpage" when the attribute is absent or names
			// no known type.
			String poolTypeStr = pAttributes.getValue(POOL_TYPE);
			try {
				Type poolType = null;
				if (poolTypeStr != null)
					poolType = mTypeManager.getType(Type.PoolType, poolTypeStr);
				if (poolType == null)
					poolType = mTypeManager.getType(Type.PoolType, FRONTPAGE);
				mPool.setType(poolType);
			} catch (PersistentStoreException sqle) {
			} catch (NoSuchObjectException nsoe) { }
			//This is for frontpage layout.
			int layoutId = -1;
			// An explicit layoutid wins; otherwise the layoutname is matched among the
			// publication's "frontpage_content" layouts. Only an id above zero is applied, so the
			// -1 default leaves the layout unset.
			String layoutName = pAttributes.getValue(LAYOUT_NAME);
			String layoutIdStr = pAttributes.getValue(LAYOUT_ID);
			if (layoutIdStr != null)
				layoutId = Integer.parseInt(layoutIdStr);
			else if (layoutName != null) {
				Type frontPageType = null;
				Layout layout = null;
				try {
					frontPageType = mTypeManager.getType(Type.LayoutType, FRONTPAGE_LAYOUT);
					layout = getLayout(mPublicationID, frontPageType, layoutName);
				} catch (PersistentStoreException sqle) {
					warning("Could not get LayoutType for \"" + FRONTPAGE_LAYOUT + "\"! " + sqle.getMessage(), sqle);
				}
				if (layout != null)
					layoutId = layout.getId();
			}
			if (layoutId > 0) {
				try {
					mPool.setLayoutId(layoutId);
				} catch (PersistentStoreException sqle) {
				} catch (NoSuchObjectException nsoe) { }
			}
			// Section lookup order: numeric sectionid, then the source and sourceid pair (both
			// required), then sectionname via the SectionUniqueMap id if positive, else a by-name
			// lookup in the publication; any exception only warns and leaves section null.
			String sectionName = pAttributes.getValue(SECTION_NAME);
			String dbid = pAttributes.getValue(SECTION_ID);
			String source = pAttributes.getValue(SOURCE_NAME);
			String sourceID = pAttributes.getValue(SOURCE_ID);
			Section section = null;
			try {
				if (!StringUtil.isEmpty(dbid)) {
					int id = Integer.parseInt(dbid);
					section = mLoader.getSection(id);
				} else {
					if (!StringUtil.isEmpty(source) && !StringUtil.isEmpty(sourceID))
						section = mLoader.getSection(mPublicationID, source, sourceID);
					else {
						if (!StringUtil.isEmpty(sectionName)) {
							SectionUniqueMap map = SectionUniqueMap.getInstance();
							int sectionID = map.getSectionID(mPublicationID, sectionName);
							if (sectionID > 0)
								section = mLoader.getSection(sectionID);
							else
								section = mLoader.getSection(mPublicationID, sectionName);
						}
					}
				}
			} catch (NumberFormatException nfe) {
				warning("Not a number.", nfe);
			} catch (PersistentStoreException sqle) {
				warning("SQLException while fetching section.", sqle);
			} catch (NoSuchObjectException e) {
				warning("Section does not exist.", e);
			} catch (Exception e) {
				warning("Could not get section.", e);
			}
			// Without a section, the lock is released and mPool is cleared, so this frontpage's
			// articlerefs and end tag do nothing.
			if (section == null) {
				if (isDebug())
					logDebug("No section, trying to create");
				error("No section found. Skipping pool.", null);
				rollback();
				mPool = null;
				return;
			} 
			try {
				// Stored here so that endElement can read it back from the transaction to find the
				// section's active pool.
				mPool.setSectionId(section.getId());
			} catch (PersistentStoreException sqle) {
			} catch (NoSuchObjectException nsoe) { }
		} else if (ARTICLE_REF.equals(pQualifiedName)) {
			// Articlerefs outside a usable frontpage are ignored.
			if (mPool == null)
				return;
			Article article = null;
			String dbid = pAttributes.getValue(DB_ID);
			String source = pAttributes.getValue(SOURCE_NAME);
			String sourceID = pAttributes.getValue(SOURCE_ID);
			// dbid takes precedence; otherwise source or sourceid, either one alone, selects the
			// lookup. No match or a lookup error leaves article null, and nothing is queued.
			try {
				if (!StringUtil.isEmpty(dbid)) {
					if (isDebug())
						logDebug("Getting article from dbid=" + dbid);
					article = mLoader.getArticle(Integer.parseInt(dbid), mPublicationID);
					if (isDebug() && article != null)
						logDebug("Adding article with dbid=" + dbid);
				} else if (!StringUtil.isEmpty(source) || !StringUtil.isEmpty(sourceID)) {
					if (isDebug())
						logDebug("Getting article from source=" + source + " and sourceid=" + sourceID);
					article = mLoader.getArticle(source, sourceID, mPublicationID);
					if (isDebug() && article != null)
						logDebug("Adding article with source=" + source + " and sourceid=" + sourceID);
				}
			} catch (PersistentStoreException sqle) {
				warning("Article not found! " + sqle.getMessage(), sqle);
			} catch (NoSuchObjectException e) {
				warning("Article not found!", e);
			} catch (NumberFormatException nfe) {
				warning ("dbid=" + dbid + " is not a number. Article reference not created.", nfe);
			}
			if (article != null) {
				HashMap attributes = new HashMap();
				Type poolState = null;
				try {
					// The state is looked up by its raw attribute value, which may be null; the
					// map gets a "state" entry only when a type is found.
					poolState = mTypeManager.getType(Type.ArticlePoolStateType, pAttributes.getValue(STATE));
				} catch (PersistentStoreException sqle) {
					warning("Could not get ArticlePoolStateType for \""
						+ pAttributes.getValue(STATE) + "\"! " + sqle.getMessage(), sqle);
				}
				if (poolState != null)
					attributes.put("state", poolState);
				// The placement attribute is stored under the "priority" key as an Integer parsed
				// from its text.
				String priStr = pAttributes.getValue(PLACEMENT);
				if (priStr != null)
					attributes.put("priority", new Integer(priStr));
				// Per-article activate and expire dates are optional, have no defaults, and are
				// skipped with a warning if badly formatted.
				String activate = pAttributes.getValue(ACTIVATE_DATE);
				if (!StringUtil.isEmpty(activate)) {
					try {
						Timestamp aStamp = Timestamp.valueOf(activate);
						attributes.put("activateDate", aStamp);
					} catch (IllegalArgumentException ia) {
						warning("Wrong format for activate date: " + activate + ".", ia);
					}
				}		   		   
				String expire = pAttributes.getValue(EXPIRE_DATE);
				if (!StringUtil.isEmpty(expire)) {
					try {
						Timestamp aStamp = Timestamp.valueOf(expire);
						attributes.put("expireDate", aStamp);
					} catch (IllegalArgumentException ia) {
						warning("Wrong format for expire date: " + expire + ".", ia);
					}
				}		   		   
				// Same layout rule as the frontpage, but names are matched against
				// "frontpage_element" layouts.
				int layoutId = -1;
				String layoutName = pAttributes.getValue(LAYOUT_NAME);
				String layoutIdStr = pAttributes.getValue(LAYOUT_ID);
				if (layoutIdStr != null)
					layoutId = Integer.parseInt(layoutIdStr);
				else if (layoutName != null) {
					Type elementType = null;
					Layout layout = null;
					try {
						elementType = mTypeManager.getType(Type.LayoutType, ELEMENT_LAYOUT);
						layout = getLayout(mPublicationID, elementType, layoutName);
					} catch (PersistentStoreException sqle) {
						warning("Could not get LayoutType for \"" + ELEMENT_LAYOUT + "\"! " + sqle.getMessage(), sqle);
					}
					if (layout != null)
					layoutId = layout.getId();
				}
				if (layoutId > 0)
					attributes.put("layoutId", new Integer(layoutId));
				// The right side temporarily uses the transaction's key; endElement rewrites it to
				// the real pool before the relation is saved.
				IORelation rel = new IORelation(IORelation.ArticleInPool
					, new IOHashKey (article.getObjectType(), article.getId(), mPublicationID)
					, new IOHashKey (mPool.getObjectType(), mPool.getId(), mPublicationID)
					, attributes);
				mArticleRelations.add(rel);
			}
		}		
	}
	
	/**
	 * Loads every layout of the publication and returns the first whose name and type both match;
	 * it returns null if loading fails or nothing matches, and a layout whose name or type lookup
	 * throws is skipped.
	 */
	protected Layout getLayout(int pPublicationId, Type pType, String pName) throws SAXException {
		Layout[] layouts = null;
		try {
			layouts = mRelLoader.getPublicationLayouts(pPublicationId);
		} catch (NoSuchObjectException nsoe) {
			warning ("Could not get layouts for Publication! publicationId=" + pPublicationId, nsoe);
		} catch (PersistentStoreException sqle) {
			warning ("Could not get layouts for Publication! publicationId=" + pPublicationId
				+ " SQLException: " + sqle.getMessage(), sqle);
		}
		if (layouts == null)
			return null;
		for (int i = 0; i < layouts.length; i++) {
			try {
				if(!layouts[i].getName().equals(pName))
					continue;
				if (!layouts[i].getType().equals(pType))
					continue;
				return layouts[i];
			} catch (PersistentStoreException sqle) {
			} catch (NoSuchObjectException nsoe) { 
			}
		}
		return null;
	}
}
