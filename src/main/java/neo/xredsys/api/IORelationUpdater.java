/*
 * Applies relation changes between content objects: articles to sections, topics and pools,
 * articles to reference entities, people and other articles, entities to catalogs, and members to
 * directory groups, sections and publications. Most public methods first build a permission for
 * the object being changed (section, pool section, article home section, catalog, group or
 * publication) and pass it to AccessController.checkPermission, then hand the write to a
 * persistence manager, a persistent section or pool, or the LDAP updater. SQLException,
 * DatabaseException and NamingException are turned into PersistentStoreException. Topic operations
 * resolve the topic section's active pool, so one call updates both the section and that pool.
 * Pool writes expire the pool afterwards, and article-relation writes post IOEvents through the
 * API event manager.
 */
package neo.xredsys.api;

import icon.io.IOAttributeManager;
import icon.io.IOAttributes;

import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;

import neo.util.StringUtil;
import neo.xredsys.ArticleRelation;
import neo.xredsys.ArticleSection;
import neo.xredsys.DatabaseException;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.PoolEntry;
import neo.xredsys.Reference;
import neo.xredsys.auth.ArticlePermission;
import neo.xredsys.auth.CatalogPermission;
import neo.xredsys.auth.GroupPermission;
import neo.xredsys.auth.PoolPermission;
import neo.xredsys.auth.PublicationPermission;
import neo.xredsys.auth.SectionPermission;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.article.ArticleRelationPair;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.ldap.LDAPEntry;
import neo.xredsys.ldap.LDAPUpdaterImpl;
import neo.xredsys.ldap.Member;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentPool;
import neo.xredsys.persistent.PersistentSection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Holds no per-instance data beyond what the static fields give, so one instance can serve many
 * callers. Two pool methods are synchronized on the instance and so run one at a time:
 * addArticleToPool and removeArticleFromPool(IORelation).
 */
public class IORelationUpdater implements RelationUpdater {
	/**
	 * Shared log4j category. Most calls are wrapped in a level check so that string concatenation
	 * is skipped when that level is off.
	 */
	private static final Category cat = Category.getInstance(IORelationUpdater.class.getName());
	
	/**
	 * Map keys used by getDiff to label the three result arrays; replaceArticleRelations reads the
	 * arrays back with the same keys.
	 */
	private final static String ARTICLERELATIONS_REMOVED = "removed";
	private final static String ARTICLERELATIONS_MODIFIED = "modified";
	private final static String ARTICLERELATIONS_ADDED = "added";

public IORelationUpdater() {
}
	public boolean createRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException,
				IllegalOperationException {
		throw new UnsupportedOperationException("IORelationUpdater.createRelation(IORelation relation) is not implemented.");
	}
	public boolean updateRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException,
				IllegalOperationException {
		throw new UnsupportedOperationException("IORelationUpdater.updateRelation(IORelation relation) is not implemented.");
	}
	public boolean deleteRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException,
				IllegalOperationException {
		throw new UnsupportedOperationException("IORelationUpdater.deleteRelation(IORelation relation) is not implemented.");
	}
	/**
	 * Adds an article (left key) to a topic section (right key) in two places. First it adds the
	 * article to the section's article list, then to the topic's active pool through a relation
	 * built by getTopicRelationWithPool. The section write comes first, so if the pool lookup or
	 * pool add throws, the article is already in the section.
	 */
	public boolean addArticleToTopic(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {
		// disallow adding articles with priority -100 (main article)
		if (relation.getAttributes().get("priority") != null && relation.getAttributes().get("priority").equals(new Integer(-100))) {
			// Priority -100 marks a topic's main article. Such a relation must go through
			// setMainArticleInTopic, which also clears the previous main article and stores the
			// priority on the article itself.
			throw new IllegalOperationException("Do not use this method to add MainArticle to a Topic. Use setMainArticleInTopic() instead.");
		}

		// The generic loader result is cast, so the right key must name a section and the left key
		// an article, or a ClassCastException follows.
		Section section = (Section)IOAPI.getAPI().getObjectLoader().getObject(relation.getRight());
		Article article =	(Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());
				
		//Add article to 1st tree
		//check rights and add relation to first tree
		addArticleToSection(article,section);

		//Add article to 2nd tree
		//check rights and add relation to second tree (pool)		
		//From relation to topic compose relation to pool
		IORelation topicRel = null;
		try {
			// Turns the topic-to-article relation into a pool-to-article relation with the same
			// attributes. A DatabaseException from resolving the active pool keeps only its
			// message.
			topicRel = getTopicRelationWithPool(relation);
		} catch (DatabaseException de) {
			throw new PersistentStoreException(de.getMessage());
		}	

		// addArticleToPool validates the attributes, fills defaults, checks the pool permission
		// for the entry's state and expires the pool unless it is locked.
		addArticleToPool(topicRel);

		return true;
	}
	/**
	 * Reverse of addArticleToTopic: the article is first removed from the topic section, then from
	 * the topic's active pool.
	 */
	public boolean removeArticleFromTopic(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {
		// disallow removing articles with priority -100 (main article)
		if (relation.getAttributes().get("priority") != null && relation.getAttributes().get("priority").equals(new Integer(-100))) {
			// Main-article entries cannot be removed this way. The guard is the same priority test
			// as in addArticleToTopic.
			throw new IllegalOperationException("Do not use this method to add MainArticle to a Topic. Use setMainArticleInTopic() instead.");
		}
		
		// Same casts as in addArticleToTopic: right must load as a Section, left as an Article.
		Section section = (Section)IOAPI.getAPI().getObjectLoader().getObject(relation.getRight());
		Article article =	(Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());
				
		//Remove article from 1st tree		
		//check rights and delete relation to first tree
		removeArticleFromSection(article,section);

		IORelation topicRel = null;
		try {
		// Resolves the active pool again, after the section removal has already been written.
		topicRel = getTopicRelationWithPool(relation);			
		} catch (DatabaseException de) {
			throw new PersistentStoreException(de.getMessage());
		}

		// removeArticleFromPool returns false when the article is not in the pool. That result is
		// discarded here, so this method reports true in both cases.
		removeArticleFromPool(topicRel);
		return true;
	}
	/**
	 * Changes only the article's entry in the topic's active pool. Section membership is left as
	 * it is. The relation must carry an Integer priority and a Type state, because
	 * updateArticlePoolRelations checks and reads both.
	 */
	public boolean updateArticleTopicRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		// update target in pool
			//check pool rights and updata PoolEntry
		IORelation topicRel = null;
		try {
			topicRel = getTopicRelationWithPool(relation);		
		} catch (DatabaseException de) {
			throw new PersistentStoreException(de.getMessage());
		}
		// The pool update validates the relation, checks addRelation_<state> on the pool's section
		// and expires the pool.
		return updateArticlePoolRelation(topicRel);
	}
	/**
	 * This method sets an article to mainarticle in topic.
	 * It removes the previous mainarticle (if applicable) from its section
	 * and updates the pool that the topic belongs to.
	 * 
	 * @param relation an IORelation object with left = IOHashKey*(article) 
	 * 								right = IOHashKey*(topic)
	 *								attr = {priority=-100}
	 * @return boolean
	 */
	public boolean setMainArticleInTopic(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException,
				IllegalOperationException {
		
		// Flow: find the active pool, remove the current main article from the pool's section, add
		// the new article to the pool, set priority -100 on the article, then put it into the
		// section with priority -100.
		if (cat.isDebugEnabled()) cat.debug("Setting main article in topic. Relation: "+relation);
		// Only ArticleInTopic relations are accepted, because the relation's right key is later
		// resolved as the topic section.
		if (relation.getCategory() != IORelation.ArticleInTopic) {
			if (cat.isEnabledFor(Priority.ERROR)) cat.error("Error when setting main article in topic. Relation was not of category IORelation.ArticleInTopic. Relation was: "+relation);
			throw new IllegalOperationException("Error when setting main article in topic. Relation was not of category IORelation.ArticleInTopic. Relation was: "+relation);
		}
		
		IORelation topicRel = null;
		try {
			// get pool that the topic belongs to
			topicRel = getTopicRelationWithPool(relation);
			// The right key of the composed relation is the active pool, so it loads as a Pool.
			Pool pool = (Pool)IOAPI.getAPI().getObjectLoader().getObject(topicRel.getRight());
			//get old mainarticle & remove
			PersistentSection ioSection = (PersistentSection)IOUtil.getIOSection(pool.getSectionId());
			// Asks the section for its entries with priority -100. Only the first entry returned
			// is removed as the former main article.
			ArticleSection[] as = ioSection.getArticleRelations(-100);
			if (as != null && as.length > 0) {
				ArticleSection formerMain = as[0];
				Article article = IOAPI.getAPI().getObjectLoader().getArticle(formerMain.getArticleID(),pool.getOwnerPublicationId());
				Section section = IOAPI.getAPI().getObjectLoader().getSection(formerMain.getSectionID());
				// Removes the former main article through the RelationUpdater that the API hands
				// out, so the removeArticle permission on that section is checked as for any
				// caller.
				IOAPI.getAPI().getRelationUpdater().removeArticleFromSection(article, section);
			}
			
			//set new mainArticle 
			//addArticle To Pool
			//priority is set from relations attributes.
			addArticleToPool(topicRel);
			
			//add to 1st tree, -100 !!
			Article newMain = IOAPI.getAPI().getObjectLoader().getArticle(relation.getLeft().getObjectId(),pool.getOwnerPublicationId());
			// The article itself carries priority -100. The transaction is locked, updated and
			// released in that order before the section entry is rewritten.
			ArticleTransaction at = (ArticleTransaction)newMain.lock(null);
			at.setPriority(-100);
			at.update();
			at.release();
			// ioSection was fetched before the former main article was removed. An article already
			// in the section is removed first and then re-added with priority -100.
			if (ioSection.containsArticle(newMain.getId())) {
				removeArticleFromSection(newMain, pool.getSection());
			}
			// Calls the priority overload of addArticleToSection, which requires the section to be
			// a PersistentSection and checks addArticle on it.
			addArticleToSection(newMain, pool.getSection(), -100);
			
		} catch (DatabaseException de) {
			// Database errors from any step, including the pool lookup and the article
			// transaction, are reported only by message. Steps that ran earlier are not undone.
			throw new PersistentStoreException(de.getMessage());
		}
			
		return true;
	}
	/**
	 * This method composes a pool-right-side relation in order
	 * to be able to inject articles into an IORelation (pool).
	 * 
	 * @param relation an IORelation object with left = IOHashKey*(article) 
	 * 								right = IOHashKey*(topic)
	 * @return an IORelation object with left = IOHashKey*(article)
	 *									 right = IOHashKey*(active pool of the topic)
	 *									 attr = {all from param relation} 
	 *	@throws	PersistentStoreException
	 *			NoSuchObjectException
	 *			DatabaseException
	 */
	private IORelation getTopicRelationWithPool(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException,
				DatabaseException {

		// Loads the topic section by the right key's object id and takes its active pool. Example:
		// a topic section 12 in publication 3 whose active pool is 40 gives the right key
		// (OBJECTTYPE_POOL, 40, 3).
		Section section = IOAPI.getAPI().getObjectLoader().getSection(relation.getRight().getObjectId());
		// The publication id comes from the topic key, not from the pool, so the pool key stays in
		// the topic's publication.
		IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_POOL, section.getActivePool().getId(), relation.getRight().getPublicationId() );
		// Category, left key and attribute map pass through unchanged, so priority, layoutId and
		// state given for the topic reach the pool entry.
		return new IORelation(relation.getCategory(), relation.getLeft(),  right, relation.getAttributes());
	}
	/**
	 * Adds an article to a section with no explicit priority, after the addArticle permission
	 * check on that section.
	 */
	public boolean addArticleToSection(Article article, Section section) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		// Virtual sections are rejected before any permission check or lookup.
		if (section instanceof neo.xredsys.api.VirtualSection)
			throw new PersistentStoreException("Can not add artilces to a virtual section");
			
		// The permission target is the section id as a string, and the action is addArticle.
		// checkPermission throws a SecurityException when access is denied, so nothing is written.
		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "addArticle");
		AccessController.checkPermission(perm);

		neo.xredsys.Section ioSection = IOUtil.getIOSection(section.getId());

		try {
			if (cat.isDebugEnabled()) cat.debug("add article: "+article.getId() + " to section: "+section.getId());
			// Uses the section's addArticle without a priority. The priority overload below is the
			// one used for -100 main-article placement.
			ioSection.addArticle(article.getId());		
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());
		}
		return true;		
	}
	/**
	 * Same as the two-argument form, but it stores an explicit priority. setMainArticleInTopic
	 * calls it with -100.
	 */
	public boolean addArticleToSection(Article article, Section section, int priority) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		if (section instanceof neo.xredsys.api.VirtualSection)
			throw new PersistentStoreException("Can not add artilces to a virtual section");
			
		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "addArticle");
		AccessController.checkPermission(perm);

		// The cast is needed because only PersistentSection offers addArticle with a priority. Any
		// other section implementation fails here with ClassCastException.
		PersistentSection ioSection = (PersistentSection)IOUtil.getIOSection(section.getId());

		try {
			if (cat.isDebugEnabled()) cat.debug("add article: "+article.getId() + " to section: "+section.getId() + " priority: "+priority);
			ioSection.addArticle(article.getId(),priority);		
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());
		}
		return true;		
	}
	/**
	 * Removes an article from one section after checking the removeArticle permission. Unlike
	 * adding, it does not check whether the section is virtual.
	 */
	public boolean removeArticleFromSection(Article article, Section section) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "removeArticle");
		AccessController.checkPermission(perm);

		neo.xredsys.Section ioSection = IOUtil.getIOSection(section.getId());
		try {
			if (cat.isDebugEnabled()) cat.debug("remove article: "+article.getId() + " fromsection: "+section.getId());
			// Removal is by article id, so any priority the article held in this section goes with
			// it.
			ioSection.removeArticle(article.getId());		
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());
		}
		
		return true;
	}
	/**
	 * Deletes every section placement of the article in one ArticleManager call, keyed only by
	 * article id.
	 */
	public boolean removeArticleFromAllSections(Article article) 
		throws 	PersistentStoreException, 
				NoSuchObjectException,
				IllegalOperationException {
				
		try {
			ArticleManager am = ArticleManager.getArticleManager();
			if (cat.isDebugEnabled()) cat.debug("Removing article: "+article.getId()+ " from all sections");
			am.deleteArticleSection(article.getId());
		} catch (SQLException e) {
			// The SQLException is wrapped whole, so its cause and stack are kept, unlike the
			// DatabaseException paths that keep only the message.
			throw new PersistentStoreException(e);
		}				
		return true;
	}
	/**
	 * Same as the one-argument form, but ArticleManager also receives the priority, which limits
	 * the deletion to placements with that priority.
	 */
	public boolean removeArticleFromAllSections(Article article, int priority) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {
				
		try {
			ArticleManager am = ArticleManager.getArticleManager();
			if (cat.isDebugEnabled()) cat.debug("Removing article: "+article.getId()+ " from all sections with priority "+priority);
			am.deleteArticleSection(article.getId(), priority);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}				
		return true;
	}
	/**
	 * Adds several articles to one pool in a single call. Every entry is validated and
	 * permission-checked first, so a failure on any relation stops the batch before anything is
	 * written.
	 */
	public boolean addArticlesToPool(IORelation[] relations) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {
		
		PoolEntry[] pes = new PoolEntry[relations.length];
		
		try {			
			for (int i=0; i<relations.length; i++) {
				// Each call may write default priority, layoutId and state back into that
				// relation's attributes.
				pes[i] = checkAndGetPoolEntry(relations[i]);
			}	
			// The target pool is taken from the first relation only, so all relations are expected
			// to name the same pool. An empty array gets past the loop and then fails here with
			// ArrayIndexOutOfBoundsException.
			PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(relations[0].getRight().getObjectId(), relations[0].getRight().getPublicationId() );
			ioPool.addPoolentries(pes);				
			// A pool locked in the LockManager is not expired here. An unlocked pool is expired
			// right after the entries are added.
			if (!IOAPI.getAPI().getLockManager().isLocked(relations[0].getRight()))
				ioPool.expirePool();				
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}		
		return true;		
	}
	
	/**
	 * Adds an article to a pool, and if the relation's state is named "published", then
	 * an event will be posted on the pool to signal that the article has
	 * been added to a published pool.
	 * @param relation a relation which may carry an attribute "state", which must be a Type, indicating the 
	 * article's state in the pool, and an attribute "priority", which must be an Integer, specifying
	 * the priority of the article in the pool.
	 * @return boolean
	 * @exception PersistentStoreException
	 * @exception NoSuchObjectException
	 * @exception IllegalOperationException
	 */
	public boolean addArticleToPoolWithPresentationEvent(IORelation relation) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
	    // Adds the entry as addArticleToPool does, then may post a modification event on the pool.
	    boolean ret = addArticleToPool(relation);
	    
        // The state attribute is read after addArticleToPool, which stores a default "desked" Type
        // on this same relation when none was given, so the cast normally finds a value. Only a
        // state named "published" posts OBJECT_MODIFIED on the pool key.
        if ("published".equals(((Type)relation.getAttribute("state")).getName())) {
            IOAPI.getAPI().getEventManager().postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, relation.getRight()));
        }
        
	    return ret;
	}
	/**
	 * 
	 * @param relation an IORelation object with left = IOHashKey*(article) 
	 * 								right = IOHashKey*(pool)
	 *								attr = {param priority integer, layoutId integer}
	 * @throws PersistentStoreException
	 * @throws NoSuchObjectException
	 * @throws IllegalOperationException
	 */
	public synchronized boolean addArticleToPool(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		// Loads the pool here, and checkAndGetPoolEntry loads it again for its permission check.
		PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(relation.getRight().getObjectId(), relation.getRight().getPublicationId() );
		// Validation, default filling and the permission check all finish before the pool is
		// touched.
		PoolEntry pe = checkAndGetPoolEntry(relation);
		try {
			ioPool.addPoolEntry(pe);		
			// Same lock rule as in addArticlesToPool: a pool locked in the LockManager is left
			// unexpired here.
			if (!IOAPI.getAPI().getLockManager().isLocked(relation.getRight()))
				ioPool.expirePool();				
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);
		}
		
		return true;
	}
	/**
	 * Validates a pool relation, fills missing attributes on the relation itself, checks
	 * addRelation_<state name> on the pool's section and builds an unsaved PoolEntry. Defaults:
	 * priority 0, layoutId -1, and the ArticlePoolStateType named "desked". Because the defaults
	 * are written into the caller's relation, later reads of these attributes see them.
	 */
	private PoolEntry checkAndGetPoolEntry(IORelation relation) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		if (cat.isDebugEnabled()) cat.debug("left: "+relation.left);
		if (cat.isDebugEnabled()) cat.debug("right: "+relation.right);	    
		// A null relation or a null or invalid left or right key gives IllegalArgumentException
		// with the supplied message.
		checkNull(relation, "null relation to IORelationUpdater.addArticleToPool");
		checkLeftInvalid(relation, "relation's left is invalid in IORelationUpdater.addArticleToPool");
		checkRightInvalid(relation, "relation's right is invalid in IORelationUpdater.addArticleToPool");
		// A priority that is present must be an Integer. A missing one becomes Integer 0.
		if (relation.getAttribute("priority") != null)
			checkAttributeInt(relation, "priority", "priority is not Integer in IORelationUpdater.addArticleToPool");
		else
			relation.setAttribute("priority",new Integer(0));
		// A layoutId that is present must be an Integer. A missing one becomes -1.
		if (relation.getAttribute("layoutId") != null) 
			checkAttributeInt(relation, "layoutId", "layoutId is not set, or not Integer in IORelationUpdater.addArticleToPool");
		else
			relation.setAttribute("layoutId",new Integer(-1));
		// A state that is present must be a Type. A missing one is looked up by name, so the
		// default follows the type configuration.
		if (relation.getAttribute("state") != null)
			checkAttributeType(relation, "state", "state is not set, or not Type in IORelationUpdater.addArticleToPool");
		else {
			Type state = IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType, "desked");
			relation.setAttribute("state", state);
		}	

		PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(relation.getRight().getObjectId(), relation.getRight().getPublicationId() );
		// Example: state "published" on a pool whose section is 7 checks PoolPermission("7",
		// "addRelation_published"). Adding in different states can therefore require different
		// grants.
		PoolPermission perm = new PoolPermission(String.valueOf(ioPool.getSectionID()), "addRelation_"+((Type)relation.getAttribute("state")).getName());
		AccessController.checkPermission(perm);

		// Make the poolentry
		PoolEntry pe;
		pe = PersistentFactory.createPoolEntry();
		pe.setPoolID(relation.getRight().getObjectId());
		pe.setArticleID(relation.getLeft().getObjectId());
		pe.setLayoutID(((Integer)relation.getAttribute("layoutId")).intValue());
		// Activate and expire dates are optional Timestamps. An absent attribute leaves the date
		// null.
		pe.setActivateDate((Timestamp)relation.getAttribute("activateDate"));
		pe.setExpireDate((Timestamp)relation.getAttribute("expireDate"));
		// The priority is an Integer by now, either checked or defaulted above, so the unboxing
		// cannot meet null.
		int pri = ((Integer)relation.getAttribute("priority")).intValue();
		pe.setPriority(pri);		
		// The entry stores the state's id, while the permission used its name.
		pe.setArticlePoolState(((Type)relation.getAttribute("state")).getId());
		return pe;
	}
	
	/**
	 * Replaces, in one call, all pool entries in state codeId with the given relations, then
	 * always expires the pool. The lock check used in the add paths is not made here. Permission
	 * is checked once for the whole pool using the state named by codeId, not per relation state.
	 */
	public boolean replaceArticlesInPool(IORelation[] relations, int codeId) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {
		
		if (cat.isDebugEnabled()) cat.debug("Removing Articles with state: "+codeId+" from Pool");
				
		//Make one poolentry for each relation
		PoolEntry[] pEntries = new PoolEntry[relations.length];
		// The target pool comes from the first relation, so an empty array throws
		// ArrayIndexOutOfBoundsException here.
		PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(relations[0].getRight().getObjectId(), relations[0].getRight().getPublicationId() );
		if (ioPool != null) {		
			// codeId is resolved to a Type by id so its name can build the removeRelation_ and
			// addRelation_ actions. Both are needed because entries are removed and then added.
			Type state = IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType, codeId);
			PoolPermission perm = new PoolPermission(String.valueOf(ioPool.getSectionID()), "removeRelation_"+state.getName());
			AccessController.checkPermission(perm);
			perm = new PoolPermission(String.valueOf(ioPool.getSectionID()), "addRelation_"+state.getName());
			AccessController.checkPermission(perm);
		}
		// Repeats the checks and defaults of checkAndGetPoolEntry, but without a per-entry
		// permission check, which was done once above.
		for (int i=0;i<relations.length; i++) {

			if (cat.isDebugEnabled()) cat.debug("left: "+relations[i].left);
			if (cat.isDebugEnabled()) cat.debug("right: "+relations[i].right);	    
			checkNull(relations[i], "null relation to IORelationUpdater.addArticleToPool");
			checkLeftInvalid(relations[i], "relation's left is invalid in IORelationUpdater.addArticleToPool");
			checkRightInvalid(relations[i], "relation's right is invalid in IORelationUpdater.addArticleToPool");
			if (relations[i].getAttribute("priority") != null)
				checkAttributeInt(relations[i], "priority", "priority is not Integer in IORelationUpdater.addArticleToPool");
			else
				relations[i].setAttribute("priority",new Integer(0));
			if (relations[i].getAttribute("layoutId") != null) 
				checkAttributeInt(relations[i], "layoutId", "layoutId is not set, or not Integer in IORelationUpdater.addArticleToPool");
			else
				relations[i].setAttribute("layoutId",new Integer(-1));
			if (relations[i].getAttribute("state") != null)
				checkAttributeType(relations[i], "state", "state is not set, or not Type in IORelationUpdater.addArticleToPool");
			else {
				// The default state here is chosen by type id 1, while checkAndGetPoolEntry
				// chooses it by the name "desked".
				Type state = IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType, 1);
				relations[i].setAttribute("state", state);
			}	
			
			PoolEntry pe;
			pe = PersistentFactory.createPoolEntry();
			pe.setPoolID(relations[i].getRight().getObjectId());
			pe.setArticleID(relations[i].getLeft().getObjectId());
			pe.setLayoutID(((Integer)relations[i].getAttribute("layoutId")).intValue());
			pe.setPriority(((Integer)relations[i].getAttribute("priority")).intValue());		
			pe.setArticlePoolState(((Type)relations[i].getAttribute("state")).getId());
			pe.setActivateDate((Timestamp)relations[i].getAttribute("activateDate"));
			pe.setExpireDate((Timestamp)relations[i].getAttribute("expireDate"));
			pEntries[i] = pe;
		}		
		
		try {
			// Removal of the codeId entries and insertion of the new ones are handed to the pool
			// as one operation.
			ioPool.removeAndAddPoolentries(pEntries, codeId);
			ioPool.expirePool();	
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());
		}		
		
		return true;
	}
	/**
	 * Removes an article from a pool given as objects. It checks the permission that matches the
	 * article's current state in that pool.
	 */
	public boolean removeArticleFromPool(Article article, Pool pool) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		// Null arguments are a caller error and give IllegalArgumentException, not a store
		// exception.
		if (article == null || pool == null)
			throw new IllegalArgumentException("article or pool is null in IORelationUpdater.removeArticleFromPool");

		PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(	pool.getId(), 
																	pool.getOwnerPublicationId());
		// A pool id of -1 marks a pool that could not be loaded.
		if (ioPool == null || ioPool.getPoolID() == -1)
			throw new NoSuchObjectException("no such pool in IORelationUpdater.removeArticleFromPool");
		// The entry's current state picks the action. Example: an article in state "desked" needs
		// removeRelation_desked on the pool's section.
		IORelation entry = pool.getArticleRelation(article);
		if (entry != null) {
			PoolPermission perm = new PoolPermission(String.valueOf(ioPool.getSectionID()), "removeRelation_"+((Type)entry.getAttribute("state")).getName());
			AccessController.checkPermission(perm);
		}
		
		try {
			// Removal is by article id and is followed by an expire, with no lock check.
			ioPool.removePoolEntry(article.getId());
			ioPool.expirePool();
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());		
		}
		
		return true;
	}
	/**
	 * Removes the article named by the relation's left key from the pool named by its right key.
	 * Returns false, with nothing written, when the article is not in the pool.
	 */
	public synchronized boolean removeArticleFromPool(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		// The key checks run before any load. The pool's existence is then tested through IOUtil.
		checkNull(relation, "relation is null in IORelationUpdater.removeArticleFromPool");
		checkLeftInvalid(relation, "relation's left is invalid in IORelationUpdater.removeArticleFromPool");
		checkRightInvalid(relation, "relation's right is invalid in IORelationUpdater.removeArticleFromPool");
		PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(	relation.getRight().getObjectId(), 
																	relation.getRight().getPublicationId());
									
		if (ioPool == null || ioPool.getPoolID() == -1)
			throw new NoSuchObjectException("no such pool in IORelationUpdater.removeArticleFromPool");
		
		// Load the pool and the article with this class's privileges.
		Pool pool = (Pool)AccessController.doPrivileged(
			new PrivilegedAction() {
				// Runs inside doPrivileged, so loading the pool and the article uses this class's
				// own permissions rather than the caller's. The caller is still checked by the
				// PoolPermission below.
				public Object run() {
					return (Pool)IOAPI.getAPI().getObjectLoader().getObject(relation.getRight());
				}
			}
		);
		Article article = (Article)AccessController.doPrivileged(
			new PrivilegedAction() {
				public Object run() {
					return (Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());
				}
			}
		);
		
		// An article that is not in the pool returns false before the permission check and before
		// any write.
		IORelation entry = pool.getArticleRelation(article);		
		if (entry == null)
			// article is not (or no longer) in the pool
			return false;
					
		// The action name comes from the entry's stored state, as in the object overload above.
		PoolPermission perm = new PoolPermission(String.valueOf(ioPool.getSectionID()), "removeRelation_"+((Type)entry.getAttribute("state")).getName());
		AccessController.checkPermission(perm);
		
		try {
			// Removal is by the left key's object id, and the pool is expired afterwards whatever
			// its lock state.
			ioPool.removePoolEntry(relation.getLeft().getObjectId());
			ioPool.expirePool();
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());		
		}
		
		return true;
	}
	/**
	 * Removes every entry of a pool. Only removeRelation_published is checked, whatever the states
	 * of the entries.
	 */
	public boolean removeAllArticlesFromPool(Pool pool) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		try {
			// Thrown inside the try, but only SQLException is caught, so this
			// IllegalArgumentException reaches the caller as it is.
			if (pool == null)
				throw new IllegalArgumentException("pool is null in IORelationUpdater.removeAllArticlesFromPool");

			PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(	pool.getId(), 
																		pool.getOwnerPublicationId());
			if (ioPool == null || ioPool.getPoolID() == -1)
				throw new NoSuchObjectException("no such pool in IORelationUpdater.removeAllArticlesFromPool");

			PoolPermission perm = new PoolPermission(String.valueOf(ioPool.getSectionID()), "removeRelation_published");
			AccessController.checkPermission(perm);
		
			try {
				// DatabaseException from the removal or the expire keeps only its message.
				// SQLException is caught by the outer try.
				ioPool.removeAllPoolEntries();
				ioPool.expirePool();
			} catch (DatabaseException dbe) {
				throw new PersistentStoreException(dbe.getMessage());		
			}
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		return true;
	}
	/**
	 * Removes the article from every pool where its entry has state code codeId, in one
	 * PoolManager call keyed by ids, with no objects loaded.
	 */
	public boolean removeArticleFromAllPools(int articleId, int codeId) 
		throws 	PersistentStoreException {
		
		try {
			if (cat.isDebugEnabled()) cat.debug("Removing article: "+articleId+" of type: "+codeId+" from all pools");
			PoolManager pm = PoolManager.getPoolManager();
			pm.removeArticleFromAllPools(articleId, codeId);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;	
	}
	/**
	 * Same as the codeId overload, but PoolManager removes the article's entries from all pools
	 * without a state filter.
	 */
	public boolean removeArticleFromAllPools(int articleId) 
		throws 	PersistentStoreException {
		
		try {
			if (cat.isDebugEnabled()) cat.debug("Removing article: "+articleId+" from all pools");			
			PoolManager pm = PoolManager.getPoolManager();	
			pm.removeArticleFromAllPools(articleId);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;	
	}
	/**
	 * Removes published entries from one pool through PoolManager, after checking
	 * removeRelation_published on the pool's section. The section id comes from the Pool object.
	 */
	public void removeAllPublishedArticlesFromPool(Pool pool) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		PoolPermission perm = new PoolPermission(String.valueOf(pool.getSectionId()), "removeRelation_published");
		AccessController.checkPermission(perm);

		try {
			PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(pool.getId(), pool.getOwnerPublicationId());

			PoolManager pm = PoolManager.getPoolManager();
			// The deletion is keyed by pool id alone. The publication is only used to load ioPool
			// above.
			pm.removePublishedArticlesFromPool(pool.getId());
			
			if (cat.isInfoEnabled()) cat.info("removed all published articles in pool: " + pool.getId());
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
	}
	/**
	 * Wraps a single relation so it goes through the same checks as the array form.
	 */
	public boolean updateArticlePoolRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {
		
		checkNull(relation, "relation is null in IORelationUpdater.updateArticlePoolRelation");
		return updateArticlePoolRelations(new IORelation[]{relation});
	}
	
	/**
	 * Rewrites several entries of one pool. All relations are checked before any entry is built. A
	 * null array is an IllegalArgumentException, and an empty array returns true without writing.
	 */
	public boolean updateArticlePoolRelations(IORelation[] relations) 
		throws 	PersistentStoreException, 
				NoSuchObjectException, 
				IllegalOperationException {

		if (relations == null)
			throw new IllegalArgumentException("relations is null in IORelationUpdater.updateArticlePoolRelations");
		if (relations.length == 0)
			return true;
		
		if (cat.isDebugEnabled()) cat.debug("Update article pool relations for pool "+relations[0].getRight());	

		PersistentPool ioPool = (PersistentPool) IOUtil.getIOPool(	relations[0].getRight().getObjectId(), 
																	relations[0].getRight().getPublicationId());
		// A null pool is only logged. The permission check below then dereferences it.
		if (ioPool == null)
			cat.warn("Right side of relation was not a valid pool: "+relations[0].getRight());

		// The first relation's right key is the reference. Every relation must equal it, or the
		// batch is rejected before any write.
		IOHashKey right = relations[0].getRight();															
		for (int i=0; i<relations.length; i++) {
			checkNull(relations[i], "one or more relations are null in IORelationUpdater.updateArticlePoolRelations");
			checkLeftInvalid(relations[i], "one or more relations has invalid left references in IORelationUpdater.updateArticlePoolRelations");
			checkRightInvalid(relations[i], "one or more relations has invalid right references in IORelationUpdater.updateArticlePoolRelations");
			// Unlike the add path, no defaults are filled: priority must already be an Integer,
			// and state must be a Type, since its name is read right after.
			checkAttributeInt(relations[i], "priority", "one or more relations does not have, or have invalid \"property\" attribute");
			if (!relations[i].getRight().equals(right))
				throw new IllegalArgumentException("all relations must be to the same pool in IORelationUpdater.updateArticlePoolRelations");
			
			// Checked per relation, because each entry may move to a different state, for example
			// addRelation_published for one and addRelation_desked for another.
			PoolPermission perm = new PoolPermission(String.valueOf(ioPool.getSectionID()), "addRelation_"+((Type)relations[i].getAttribute("state")).getName());
			AccessController.checkPermission(perm);
		}
		
		// Entries are built only after every relation has passed validation and permission checks.
		PoolEntry[] pe = new PoolEntry[relations.length];
		for (int i = 0; i < pe.length; i++) {
			pe[i] = PersistentFactory.createPoolEntry();
			pe[i].setPoolID(relations[i].getRight().getObjectId());
			pe[i].setArticleID(relations[i].getLeft().getObjectId());
			pe[i].setPriority(((Integer)relations[i].getAttribute("priority")).intValue());
			pe[i].setArticlePoolState(((Type)relations[i].getAttribute("state")).getId());
			pe[i].setActivateDate((Timestamp)relations[i].getAttribute("activateDate"));
			pe[i].setExpireDate((Timestamp)relations[i].getAttribute("expireDate"));
			
			// layoutId is copied only when present as an Integer. Otherwise the freshly created
			// entry keeps its own default layout value.
			if (relations[i].getAttribute("layoutId") != null && relations[i].getAttribute("layoutId") instanceof Integer) pe[i].setLayoutID(((Integer)relations[i].getAttribute("layoutId")).intValue());
		}

		try {
			// Update and expire run on the same pool. There is no lock check, unlike the add
			// paths.
			ioPool.updatePoolentries(pe);
			ioPool.expirePool();
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());		
		}
		
		return true;
	}
	/**
	 * Links an article (left) to a reference entity (right) by inserting a Reference row. It
	 * checks addRelation_<article state name> on the article's home section.
	 */
	public boolean addEntityToArticle(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		// The permission depends on the article's state, so the article is loaded before anything
		// else.
		Article article = (Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);

		try {
			ArticleManager am = ArticleManager.getArticleManager();

			Reference ref = PersistentFactory.createReference();
			ref.setArticleID(relation.getLeft().getObjectId());
			ref.setReferenceID(relation.getRight().getObjectId());			
			// type must be a Type and priority an Integer. A missing one ends in
			// NullPointerException, and a wrong kind in ClassCastException.
			ref.setCodeID(((Type)relation.getAttribute("type")).getId());
			ref.setPriority(((Integer)relation.getAttribute("priority")).intValue());
			
			// Every other attribute is copied onto the Reference and must hold a String. For
			// example, a Timestamp value would throw ClassCastException.
			Map attrs = relation.getAttributes();
			Set set = attrs.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				if (!key.equals("type") && !key.equals("priority"))
					ref.setAttribute(key, (String)attrs.get(key));
			}

			// The insert assigns the relation id, which is copied back to the caller's relation so
			// removeEntityFromArticle and updateArticleEntityRelation can address this row later.
			am.insertReference(ref);
			relation.setId(ref.getRelationID());
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Deletes all references from the article to the given entity. In deleteReferences the
	 * argument order is relation id, article id, entity id and type ids, and -1 and null fill the
	 * criteria that are not used.
	 */
	public boolean removeEntitiesFromArticle(Article article, ReferenceEntity ref) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
				
		try {
			ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
			AccessController.checkPermission(perm);

			ArticleManager am = ArticleManager.getArticleManager();
			am.deleteReferences(-1, article.getId(), ref.getId(), null);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Same as the two-argument form, limited to the given reference types.
	 */
	public boolean removeEntitiesFromArticle(Article article, ReferenceEntity ref, Type[] types) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
				
		try {
			ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
			AccessController.checkPermission(perm);

			ArticleManager am = ArticleManager.getArticleManager();

			// No types means all types, so this falls back to the two-argument form, which checks
			// the permission a second time.
			if (types == null || types.length == 0)
				return removeEntitiesFromArticle( article, ref);
				
			// Types are reduced to their ids for deleteReferences. Example: types with ids 3 and 5
			// give {3, 5}.
			int[] typeIds = new int[types.length];
			for (int i = 0; i < types.length; i++)
				typeIds[i] = types[i].getId();
				
			am.deleteReferences(-1,  article.getId(), ref.getId(), typeIds);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Deletes a single reference by its relation id, the id addEntityToArticle wrote back onto the
	 * relation. The article is loaded only to build the permission.
	 */
	public boolean removeEntityFromArticle(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		Article article = (Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);

		try {

			ArticleManager am = ArticleManager.getArticleManager();
			// Only the relation id is used. Article, entity and types are passed as -1 and null.
			am.deleteReferences(relation.getId(),-1,-1, null);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Deletes every reference of the article, whatever entity or type it points to.
	 */
	public boolean removeEntitiesFromArticle(Article article) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);
				
		try {
			ArticleManager am = ArticleManager.getArticleManager();
			am.deleteReferences(-1, article.getId(), -1, null);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Replaces the references of the article named by the first relation's left key. It checks
	 * both removeRelation_ and addRelation_ for the article's state, since old rows go and new
	 * ones come. An empty array fails at rels[0].
	 */
	public boolean replaceEntitiesOnArticle(IORelation[] rels) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		Article article = (Article)IOAPI.getAPI().getObjectLoader().getObject(rels[0].getLeft());
		
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);
		ArticlePermission perm2 = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
		AccessController.checkPermission(perm2);
		
		ArticleManager am = ArticleManager.getArticleManager();
		
		Reference[] refs = new Reference[rels.length];
		for (int i = 0; i < rels.length; i++) {
			Reference ref = PersistentFactory.createReference();
			// Each Reference takes its article id from its own relation, but permission was
			// checked only for the first relation's article.
			ref.setArticleID(rels[i].getLeft().getObjectId());
			ref.setReferenceID(rels[i].getRight().getObjectId());
			ref.setCodeID(((Type) rels[i].getAttribute("type")).getId());
			ref.setPriority(((Integer) rels[i].getAttribute("priority")).intValue());

			Map attrs = rels[i].getAttributes();
			Set set = attrs.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// relationid is left out along with type and priority, so a stored relation id is
				// not copied as a string attribute. All other values must be Strings.
				if (!key.equals("type") && !key.equals("priority") && !key.equals("relationid"))
					ref.setAttribute(key, (String) attrs.get(key));
			}
			refs[i] = ref;
		}

		try {
			// The replace is one call. Building every Reference first means a bad attribute fails
			// before any row changes.
			am.replaceReferences(refs);
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		}

		return true;
	}
	/**
	 * Deletes the article's references of the given types. Null or empty types fall back to
	 * removing all of them.
	 */
	public boolean removeEntitiesFromArticle(Article article, Type[] types) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);

		try {			
			if (types == null || types.length == 0)
				return removeEntitiesFromArticle(article);
			int[] typeIds = new int[types.length];
			for (int i = 0; i < types.length; i++)
				typeIds[i] = types[i].getId();				

			ArticleManager am = ArticleManager.getArticleManager();
			am.deleteReferences(-1, article.getId(), -1, typeIds);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Detaches an entity from every article that refers to it. The removeRelation_ permission is
	 * checked on each referring article first. For an Image, every article that holds it inline is
	 * locked, the image is stripped from the named element, and the article is updated. All
	 * references to the entity are then deleted, and the locks are released in the finally block.
	 */
	public boolean removeArticlesFromEntity(ReferenceEntity ref) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
			
		RelationLoader rl = IOAPI.getAPI().getRelationLoader();
		Article[] articles = rl.getReferringArticles(ref);
		
		for (int i=0; i<articles.length; i++) {
			ArticlePermission perm = new ArticlePermission(String.valueOf(articles[i].getHomeSectionId()), "removeRelation_"+articles[i].getState().getName());
			// Every article must pass before anything is locked or deleted, so one denied article
			// stops the whole call.
			AccessController.checkPermission(perm);			
		}
		Map articlesWithInlineImages = null;	
		try {
			
			// Inline image handling
			if (ref instanceof Image) {
				// All lockable articles are locked up front, so none is edited while the inline
				// image is stripped from it.
				articlesWithInlineImages = lockArticlesWithInlineImages((Image)ref);
				Set keySet = articlesWithInlineImages.keySet();
				for (Iterator keyIt = keySet.iterator(); keyIt.hasNext(); ) {
					IORelation rel = (IORelation)keyIt.next();
					ArticleTransaction at = (ArticleTransaction)articlesWithInlineImages.get(rel);
					
					String element = (String)rel.getAttribute("element");
					// Only elements containing ".inline" after the first character are edited.
					// Example: "body.inline" gives index 4, so the element edited is "body". A
					// transaction missing from the map is skipped.
					if (at != null && !StringUtil.isEmpty(element) && element.indexOf(".inline") > 0) {
						element = element.substring(0, element.indexOf(".inline"));
						at.removeInlineImagesFromElement(element, ref.getId());
						at.update();
					}
				}
			}
					
			ArticleManager am = ArticleManager.getArticleManager();
			// Deletes every reference to the entity: the entity id is the only criterion.
			am.deleteReferences(-1, -1, ref.getId(), null);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		} catch (IllegalOperationException ioe) {
			if (cat.isEnabledFor(Priority.INFO)) cat.info("Error when locking articles: "+ioe);
			if (cat.isDebugEnabled()) cat.debug("Details: ", ioe);
			throw new PersistentStoreException("Could not remove articles from entity. One or more articles where locked.");
		} finally {
			// unlock all articles used in inline image handling
			if (articlesWithInlineImages != null) {
				// Releases on every exit path, success or failure, as long as the lock map was
				// built.
				unlockAllArticles(articlesWithInlineImages.values());
			}
		}
		
		return true;
	}
	/**
	 * Releases each transaction that is still locked. Release errors are logged, not thrown, so
	 * one failure does not keep the remaining articles locked.
	 */
	private void unlockAllArticles(Collection articles) {
		if (articles != null && articles.size() > 0) {
			for (Iterator articleIterator = articles.iterator(); articleIterator.hasNext(); ) {
				ArticleTransaction at = (ArticleTransaction)articleIterator.next();
				if (at != null && at.isLocked()) {
					try {
						at.release();						
					} catch (IllegalOperationException ioe) {
						if (cat.isEnabledFor(Priority.WARN)) cat.warn("Error when unlocking article "+at.getId()+". Exception: "+ioe);
						if (cat.isDebugEnabled()) cat.debug("Details: ", ioe);						
					}
				}
			}
		}
	}
	/**
	 * Locks the articles that refer to the given image through an element.
	 * @param ref
	 * @return A map from each such article relation to the locked
	 * ArticleTransaction of its article.
	 */
	private Map lockArticlesWithInlineImages(Image ref) throws IllegalOperationException {
		// Each relation links an article to this image. One with a non-empty "element" attribute
		// and a left key counts as an inline use.
		IORelation[] rels = ref.getArticleRelations();		
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();								
		Map articlesWithInlineImages = new HashMap();
				
		for (int j = 0; j < rels.length; j++) {
			String element = (String)rels[j].getAttribute("element");	
			if (!StringUtil.isEmpty(element) && rels[j].getLeft() != null) {
				// we have an inline image reference; lock the article
				Article article = null;
				try {
					article = ol.getArticle(rels[j].getLeft().getObjectId());
					// The lock is taken with no argument, unlike lock(null) elsewhere. A lock
					// failure throws IllegalOperationException out of this method.
					ArticleTransaction at = (ArticleTransaction)article.lock();
					articlesWithInlineImages.put(rels[j], at);
				} catch (NoSuchObjectException nsoe) {
					// Article was not found; log and skip it
					if (cat.isEnabledFor(Priority.WARN)) cat.warn("Could not remove inline image "+ref.getId()+" from article "+rels[j].getLeft()+". Article was not found.");
				}
			}				
		}		
		
		// Keys are the image's article relations, so the caller can read each relation's element
		// attribute next to the locked transaction.
		return articlesWithInlineImages;		
	}
	/**
	 * Removes the entity's references of the given types. Permission is checked per type, on each
	 * article that refers to the entity through that type.
	 */
	public boolean removeArticlesFromEntity(ReferenceEntity ref, Type[] types) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		RelationLoader rl = IOAPI.getAPI().getRelationLoader();
		
		for (int j=0; j<types.length; j++) {
			Article[] articles = rl.getReferringArticles(ref, types[j]);	
			for (int i=0; i<articles.length; i++) {
				ArticlePermission perm = new ArticlePermission(String.valueOf(articles[i].getHomeSectionId()), "removeRelation_"+articles[i].getState().getName());
				AccessController.checkPermission(perm);			
			}
		}

		try {
			// No types means all types, handled by the one-argument form, including its
			// inline-image handling.
			if (types == null || types.length == 0)
				return removeArticlesFromEntity(ref);
			int[] typeIds = new int[types.length];
			for (int i = 0; i < types.length; i++)
				typeIds[i] = types[i].getId();
				
			ArticleManager am = ArticleManager.getArticleManager();
			// Here the entity id and type ids are the criteria. No inline-image stripping is done
			// on this path.
			am.deleteReferences(-1, -1, ref.getId(), typeIds);			
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Rewrites an existing Reference row identified by the relation's id. The checks are the same
	 * as addEntityToArticle, including the addRelation_ permission on the article's home section.
	 */
	public boolean updateArticleEntityRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException,
				IllegalOperationException {				

		Article article = (Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);
		
		try {
			ArticleManager am = ArticleManager.getArticleManager();

			Reference ref = PersistentFactory.createReference();
			// The relation id selects the row to update, so the relation must come from a load or
			// an earlier insert that set it.
			ref.setRelationID(relation.getId());
			ref.setArticleID(relation.getLeft().getObjectId());
			ref.setReferenceID(relation.getRight().getObjectId());			
			ref.setCodeID(((Type)relation.getAttribute("type")).getId());
			ref.setPriority(((Integer)relation.getAttribute("priority")).intValue());
			
			Map attrs = relation.getAttributes();
			Set set = attrs.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				// As in replaceEntitiesOnArticle, relationid is left out of the copied attributes.
				// Every remaining value must be a String.
				if (!key.equals("type") && !key.equals("priority") && !key.equals("relationid")) {
					ref.setAttribute(key, (String)attrs.get(key));
					if (cat.isDebugEnabled()) cat.debug("key : "+key);
					if (cat.isDebugEnabled()) cat.debug("value: "+(String)attrs.get(key));
				}
			}

			am.updateReference(ref);
			
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	public boolean setArticleLayout(int articleId, Layout l) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		return false;
	}
	public boolean setArticleLayout(Article article, Layout l) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		return setArticleLayout(article.getId(), l);
	}
	//-------------------------------------
	//Add, remove, update person-article roles;
	public boolean addArticleRoleKeeper(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
				
		// The article (left) decides the permission: addRelation_<state> on its home section. The
		// right key's object id is stored as the person id.
		Article article = (Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());		
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);
		
		try {
			// insertPersonArticleRoles takes a Vector, so the single role is wrapped in one.
			Vector roles = new Vector();
			ArticleManager am = ArticleManager.getArticleManager();
		
			PersonArticleRole par = PersistentFactory.createPersonArticleRole();
			par.setArticleID(relation.getLeft().getObjectId());
			if (cat.isDebugEnabled()) cat.debug("addArticleRoleKeeper, article Id: "+par.getArticleID());
			
			par.setPersonID(relation.getRight().getObjectId());
			if (cat.isDebugEnabled()) cat.debug(", ref id: "+par.getPersonID());
			
			// The role type comes from the "type" attribute as a Type, and the message from
			// "message" as a String, which may be absent.
			par.setType(((Type)relation.getAttribute("type")).getId());
			if (cat.isDebugEnabled()) cat.debug(", type id: "+par.getType());
			
			par.setMessage((String)relation.getAttribute("message"));
			if (cat.isDebugEnabled()) cat.debug(", message: "+par.getMessage());
			
			roles.addElement(par);			
			
			am.insertPersonArticleRoles(roles);
			// OBJECT_ADDED_TO carries the person key first and the article key second. The
			// attributes are copied into a new HashMap, so later changes to the relation's map do
			// not show in the event.
			IOEvent event = new IOEvent(this, IOEvent.OBJECT_ADDED_TO, relation.getRight(), relation.getLeft());
			event.setParameter(new HashMap(relation.getAttributes()));
			postEvent(event);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Removes one role, or all roles, that a person holds on an article, after checking
	 * removeRelation_<state> on the article's home section.
	 */
	public boolean removeArticleRoleKeeper(Article article, Person person, Type roleType) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);
		
		try {
			ArticleManager am = ArticleManager.getArticleManager();

			// A null role type passes -1 in place of a type id. The two-argument overload and the
			// IORelation overload both take this branch.
			if(roleType == null) am.deleteRoleKeeper(	article.getId(), 
														person.getId(), 
														-1);
			else
				am.deleteRoleKeeper(	article.getId(), 
										person.getId(), 
										roleType.getId());
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	public boolean removeArticleRoleKeeper(Article article, Person person)
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		// Always passes a null role type.
		return removeArticleRoleKeeper(	article, 
										person, 
										null);
	}
	public boolean removeArticleRoleKeeper(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
				
		// Missing keys are reported as NoSuchObjectException before any load.
		if (relation.getLeft() == null || relation.getRight() == null)
			throw new NoSuchObjectException("ArticleRoleKeeper could not be removed. Either article or person was null. Article: "+relation.getLeft()+", person: "+relation.getRight());
		
		Article article = (Article)IOAPI.getAPI().getObjectLoader().getObject(relation.getLeft());
		Person person = (Person)IOAPI.getAPI().getObjectLoader().getObject(relation.getRight());
				  																
		 // Any "type" attribute on the relation is ignored: a null role type is passed.
		 return removeArticleRoleKeeper(article, 
										person,	
										null);
	}
	/**
	 * Deletes a single role row by its reference id through ArticleManager.
	 */
	public boolean removeRoleKeeper(int referenceId) 
		throws 	PersistentStoreException {
		
		try {
			ArticleManager am = ArticleManager.getArticleManager();
			am.deleteRoleKeeper(referenceId);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Loads all of the article's roles and then deletes that same list. A role added between the
	 * two calls is not included.
	 */
	public boolean removePersonArticleRoles(int articleId) 
		throws 	PersistentStoreException {
		try {
			if (cat.isDebugEnabled()) cat.debug("Removing article-roles from article: "+articleId);
			ArticleManager am = ArticleManager.getArticleManager();
			Vector par = am.getPersonArticleRoles(articleId);
			am.deletePersonArticleRoles(par);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	public boolean removePersonArticleRoles(int articleId, String type) 
		throws 	PersistentStoreException {
		try {
			if (cat.isDebugEnabled()) cat.debug("Removing article-roles from article: "+articleId);
			ArticleManager am = ArticleManager.getArticleManager();
			
			// The typed lookup returns an array, which is wrapped in a Vector because
			// deletePersonArticleRoles takes one.
			Vector par = new Vector(Arrays.asList(am.getPersonArticleRoles(articleId, type)));
			am.deletePersonArticleRoles(par);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;	
	}
	public boolean updateArticleRoleKeeper(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		// IOUtil turns the relation into the role row, and ArticleManager writes it.
		PersonArticleRole personArticleRole = IOUtil.convertToPersonArticleRole(relation);
		ArticleManager am = ArticleManager.getArticleManager();
		try {
			am.updateRoleKeeper(personArticleRole);
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;	
	}
	//---------------------------------------------------------
	
	public boolean setArticleKeywords(Article article, IOAttributes attr) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		// Keywords are stored as article attributes through IOAttributeManager, keyed by article
		// id and owner publication. The addRelation_<state> permission guards the write.
		ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
		AccessController.checkPermission(perm);
		IOAttributeManager am = IOAttributeManager.getManager();
		am.setArticleAttributes(article.getId(), article.getOwnerPublicationId(), attr);
		
		return true;
	}
	
	public boolean addArticleRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		if (cat.isDebugEnabled()) cat.debug("Adding article-article relation");
		// Wraps a single relation so the batch path's permission, cache and event handling apply.
		return addArticleRelations(new IORelation[] {relation});
	}
	/**
	 * Inserts article-to-article relations as pairs. For each relation it checks
	 * addRelation_<state> on the left article and drops that article's cached "referredarticles",
	 * and, if "reverse" is set, checks the right article too. All pairs are inserted in one call,
	 * then events are posted.
	 */
	public boolean addArticleRelations(IORelation[] relations) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

	    try {
			Vector v = new Vector();
			ArticleManager am = ArticleManager.getArticleManager();
			for (int i = 0; i < relations.length; i++) {
			    Article article = (Article) IOAPI.getAPI().getObjectLoader().getObject(relations[i].getLeft());
			    ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
			    AccessController.checkPermission(perm);
			    
			    IOHashKey cacheKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, article.getId(), article.getOwnerPublicationId());
				// Drops the cached relationship set of the left article, so later reads of its
				// referred articles do not use the cached set.
				IOAPI.getAPI().getCacheManager().dropRelationship(cacheKey, "referredarticles");
			    
			    ArticleRelation ar = getArticleRelation(relations[i]);
			
				// optional "reverse" attribute of the IORelation
			    Boolean reverse = (Boolean)relations[i].getAttribute("reverse");
			    // Absent means no reverse relation.
			    if (reverse == null) reverse = new Boolean(false);   

			    // Boolean is auto-unboxed here, which is why the null case was replaced just
			    // above.
			    if (reverse) {    
			        article = (Article) IOAPI.getAPI().getObjectLoader().getObject(relations[i].getRight());
        			perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
        			AccessController.checkPermission(perm);

        			// To avoid creating artificial cycles we check for existence
        			// of reverse relation
        			IORelation[] reverseRelations = article.getRelatedArticles();
    		        // Example: adding A→B with reverse while B already relates to A. The loop
    		        // finds A's id on the right of one of B's relations, so the pair is stored
    		        // with reverse false and no second B→A is created.
    		        for (int k = 0; k < reverseRelations.length; k++) {
    		            if (relations[i].getLeft().getObjectId() == reverseRelations[k].getRight().getObjectId()) {
    		                reverse = new Boolean(false);
    		                break;
    		            }
    		        }
		    		    
			    }
			    
			    ArticleRelationPair arp = new ArticleRelationPair(ar, reverse.booleanValue());
				v.addElement(arp);
			}
			
			// One insert for the whole batch, after every permission check has passed.
			am.insertArticleRelationPairs(v);

			if (relations.length > 0) {
				// post event on the left article
				IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, relations[0].getLeft());
				// One OBJECT_MODIFIED event on the first relation's left article, whichever
				// articles the later relations start from.
				postEvent(event);
			}

			// post a relation event for each relation
			for (int j = 0; j < relations.length; j++) {
				IORelation relation = relations[j];
				IOEvent relEvent =
					new IOEvent(this, IOEvent.OBJECT_ADDED_TO, relation.getRight(), relation.getLeft());
				// Each relation also posts OBJECT_ADDED_TO with the target key first and the
				// source key second.
				postEvent(relEvent);
			}

		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Builds the source-target row from the keys. type must be a Type and priority an Integer, or
	 * the casts and unboxing fail.
	 */
	private ArticleRelation getArticleRelation(IORelation relation) {
	    ArticleRelation ar = PersistentFactory.createArticleRelation();
		ar.setSourceID(relation.getLeft().getObjectId());
		ar.setTargetID(relation.getRight().getObjectId());			
		ar.setRelationType(((Type) relation.getAttribute("type")).getId());
		ar.setPriority(((Integer) relation.getAttribute("priority")).intValue());
		
		return ar;
	}
	/**
	 * Rewrites priority and type of existing article relations. A "reverse" attribute only adds a
	 * permission check on the right article: the update itself receives plain relations without a
	 * reverse flag.
	 */
	public boolean updateArticleRelations(IORelation[] relations) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

	    try {
		
	        ArticleRelation[] ars = new ArticleRelation[relations.length];
			ArticleManager am = ArticleManager.getArticleManager();
			for (int i = 0; i < relations.length; i++) {
			    Article article = (Article) IOAPI.getAPI().getObjectLoader().getObject(relations[i].getLeft());
			    ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
			    AccessController.checkPermission(perm);

			
			    ArticleRelation ar = getArticleRelation(relations[i]);

				// optional "reverse" attribute of the IORelation
			    Boolean reverse = (Boolean)relations[i].getAttribute("reverse");
			    if (reverse == null) reverse = new Boolean(false);
		        
			    if (reverse) {    
			        article = (Article) IOAPI.getAPI().getObjectLoader().getObject(relations[i].getRight());
        			perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "addRelation_"+article.getState().getName());
        			AccessController.checkPermission(perm);
		    		
			    }
			    ars[i] = ar;
			}
			
			// One update call for all relations, after every permission check has passed.
			am.updateArticleRelations(ars);

			if (relations.length > 0) {
				// post event on the left article
				IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, relations[0].getLeft());
				postEvent(event);
			}

			// post a relation event for each relation
			for (int j = 0; j < relations.length; j++) {
				IORelation relation = relations[j];
				IOEvent relEvent =
					new IOEvent(this, IOEvent.OBJECT_RELATION_CHANGED, relation.getRight(), relation.getLeft());
				// Per-relation events use OBJECT_RELATION_CHANGED, with the target key first,
				// where the add path uses OBJECT_ADDED_TO.
				postEvent(relEvent);
			}

			
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	public boolean removeArticleRelation(IORelation relation) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		// Wraps a single relation. It goes through the batch form with rev false.
		return removeArticleRelations(new IORelation[] {relation});
	}
	public boolean removeArticleRelations(IORelation[] relations) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
			// rev false: reverse rows are not deleted, even for relations marked "reverse".
			return removeArticleRelations(relations, false);
	}
	/**
	 * Deletes relation pairs, with reverses only when rev is true. It checks
	 * removeRelation_<state> on each left article. The target keys of pairs that had a reverse are
	 * gathered for one OBJECT_REMOVED_FROM event.
	 */
	public boolean removeArticleRelations(IORelation[] relations, boolean rev) 
		throws	PersistentStoreException, 
				NoSuchObjectException {
				
        try {
			Vector v = new Vector();
			ArticleManager am = ArticleManager.getArticleManager();
		 	Collection keyColl = new ArrayList();
			for (int i = 0; i < relations.length; i++) {
			    Article article = (Article) IOAPI.getAPI().getObjectLoader().getObject(relations[i].getLeft());
			    ArticlePermission perm = new ArticlePermission(String.valueOf(article.getHomeSectionId()), "removeRelation_"+article.getState().getName());
			    AccessController.checkPermission(perm);
			    
			    // The pair's reverse flag is set only when rev and the relation's own "reverse"
			    // attribute are both true.
			    ArticleRelationPair arp = getArticleRelationPair(relations[i], rev);
			    if (arp.hasReverse()) {
			        keyColl.add(relations[i].getRight());
			    }
				v.addElement(arp);
			}
			// One delete for the whole batch, after all permission checks have passed.
			am.deleteArticleRelationPairs(v);
			
			// post event on the left article
            if (relations.length > 0) {
				IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, relations[0].getLeft());
				postEvent(event);
            }

			if (keyColl.size() > 0) {
			    IOHashKey[] keys = new IOHashKey[keyColl.size()];
				keyColl.toArray(keys);
				
				IOEvent relEvent =
					new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, keys, relations[0].getLeft());
				// Lists every target whose reverse was removed in one event against the first
				// relation's left key.
				postEvent(relEvent);
			}

		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return true;
	}
	/**
	 * Every event built in this class goes through the API event manager.
	 */
	private void postEvent(IOEvent event) {
		IOAPI.getAPI().getEventManager().postEvent(event); // dispatch
	}
	/**
	 * Priority must be an Integer. type falls back to 1 when absent. Reverse cases: rev false
	 * gives false; rev true with "reverse" absent gives false; rev true with "reverse" true gives
	 * true.
	 */
	private ArticleRelationPair getArticleRelationPair(IORelation relation, boolean rev) {
	    ArticleRelation ar = PersistentFactory.createArticleRelation();
		ar.setSourceID(relation.getLeft().getObjectId());
		ar.setTargetID(relation.getRight().getObjectId());

		// Set priority from attribute
	    ar.setPriority(((Integer) relation.getAttribute("priority")).intValue());
		
		// Set relation type from attribute. If no such attribute,
		// set to default type 1

		if (relation.getAttribute("type") != null ) {
		    ar.setRelationType(((Type) relation.getAttribute("type")).getId());
		} else {
		    ar.setRelationType(1);
		}

		Boolean reverse = (Boolean)relation.getAttribute("reverse");
		if (reverse == null || !rev) reverse = new Boolean(false);	    
		ArticleRelationPair arp = new ArticleRelationPair(ar, reverse.booleanValue());
		
		return arp;
	}
	public boolean removeArticleRelations(Article article) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
		// Unlike removeArticleRelations(IORelation[]), this overload deletes reverse rows by
		// default.
		return removeArticleRelations(article, true);
	}

	public boolean removeArticleRelations(Article article, boolean reverse) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {
				
		// A null array from the loader returns false with nothing deleted. An empty array reaches
		// the batch method, which deletes nothing and posts no events.
		IORelation[] rels = IOAPI.getAPI().getRelationLoader().getRelatedArticles(article);
		if (rels == null)
			return false;
				for (int i = 0; i < rels.length; i++)
					if (cat.isDebugEnabled()) cat.debug("Related article: "+rels[i].getLeft()+" and "+rels[i].getRight());
		return removeArticleRelations(rels, reverse);
	}

	/**
	 * Compares old and new article relations, matching them by equal left and right keys, and
	 * sorts them into added, modified and removed arrays. Example: old A→B type 1 priority 5 and
	 * new A→B type 1 priority 7 give modified = [new]. If the type also changes to 2, the result
	 * is removed = [old] and added = [new], with nothing modified. An old relation with no match
	 * is removed, along with its reverse if it had one.
	 */
	private Map getDiff(IORelation[] oldRels, IORelation[] newRels) {
		List modified = new ArrayList();
		List removed = new ArrayList();
		List added = new ArrayList();

		// Check for removed and modified	
		for (int i = 0; i < oldRels.length; i++) {
			IORelation oldRel = oldRels[i];
			String state = IORelationUpdater.ARTICLERELATIONS_REMOVED;
			// A missing "reverse" attribute counts as false.
			boolean oldReverse = oldRel.getAttribute("reverse") != null ? ((Boolean) oldRel.getAttribute("reverse")).booleanValue() : false;

			for (int j = 0; j < newRels.length; j++) {
				IORelation newRel = newRels[j];
				if (oldRel.getLeft().equals(newRel.getLeft()) && oldRel.getRight().equals(newRel.getRight())) {
					state = IORelationUpdater.ARTICLERELATIONS_MODIFIED;
					boolean newReverse =
						newRel.getAttribute("reverse") != null
							? ((Boolean) newRel.getAttribute("reverse")).booleanValue()
							: false;
					// A missing priority counts as -1 on either side, so absent on both sides is
					// no change.
					int oldPri = oldRel.getAttribute("priority") != null ? ((Integer) oldRel.getAttribute("priority")).intValue() : -1;
					int newPri = newRel.getAttribute("priority") != null ? ((Integer) newRel.getAttribute("priority")).intValue() : -1;
					if (oldPri != newPri)
						modified.add(newRel);
					Type t1 = (Type) oldRel.getAttribute("type");
					Type t2 = (Type) newRel.getAttribute("type");
					// Both relations must carry a "type" Type, or this line throws
					// NullPointerException. A changed type is expressed as remove plus add, and
					// modified.remove takes the relation back out of modified.
					if (t1.getId() != t2.getId()) {
						removed.add(oldRel);
						added.add(newRel);
						modified.remove(newRel);
					}
					// A changed reverse flag affects the opposite direction, built from the old
					// relation's keys and attributes. It goes to removed when the old relation had
					// a reverse and to added when it did not.
					if (oldReverse != newReverse) {
						IORelation reverse =
							new IORelation(
								oldRel.getCategory(),
								oldRel.getRight(),
								oldRel.getLeft(),
								oldRel.getAttributes());
						if (oldRel.getAttribute("reverse") != null && oldReverse) {
							removed.add(reverse);
						} else {
							added.add(reverse);
						}
					}
				}
			}

			if (state.equals(IORelationUpdater.ARTICLERELATIONS_REMOVED)) {
				removed.add(oldRel);
				if (oldRel.getAttribute("reverse") != null && oldReverse) {
					IORelation reverse =
						new IORelation(
							oldRel.getCategory(),
							oldRel.getRight(),
							oldRel.getLeft(),
							oldRel.getAttributes());
					removed.add(reverse);
				}
			}
		}

		// Check for added
		for (int k = 0; k < newRels.length; k++) {
			IORelation newRel = newRels[k];
			String state = IORelationUpdater.ARTICLERELATIONS_ADDED;
			for (int l = 0; l < oldRels.length; l++) {
				IORelation oldRel = oldRels[l];
				if (oldRel.getLeft().equals(newRel.getLeft()) && oldRel.getRight().equals(newRel.getRight())) {
					// An empty string marks a new relation that matched an old one, so it is not
					// counted as added.
					state = "";
					break;
				}
			}
			if (state.equals(IORelationUpdater.ARTICLERELATIONS_ADDED)) {
				added.add(newRel);
			}
		}

		// All three keys are always present. An empty category maps to an empty array, so callers
		// can loop without null checks.
		Map diff = new HashMap();
		diff.put(
			IORelationUpdater.ARTICLERELATIONS_ADDED,
			(IORelation[]) added.toArray(new IORelation[added.size()]));
		diff.put(
			IORelationUpdater.ARTICLERELATIONS_MODIFIED,
			(IORelation[]) modified.toArray(new IORelation[modified.size()]));
		diff.put(
			IORelationUpdater.ARTICLERELATIONS_REMOVED,
			(IORelation[]) removed.toArray(new IORelation[removed.size()]));

		return diff;
	}
	/**
	 * Makes an article's stored relations match the given collection. It computes a diff against
	 * the current relations, then removes, updates and adds, in that order. Each removed or added
	 * relation posts OBJECT_MODIFIED on its right-side key. Updated relations get their events
	 * from updateArticleRelations.
	 */
	public boolean replaceArticleRelations(int articleId, Collection rels) 
		throws 	PersistentStoreException {

		Article article = IOAPI.getAPI().getObjectLoader().getArticle(articleId);
		IORelation[] oldRels = IOAPI.getAPI().getRelationLoader().getRelatedArticles(article);
		// Sized to the collection, so toArray fills this array. Every element must be an
		// IORelation, or an ArrayStoreException is thrown.
		IORelation[] newRels = new IORelation[rels.size()];

		// Get difference between old and new modified relations
		Map diff = getDiff(oldRels, (IORelation[]) rels.toArray(newRels));

		// Removed relations.
		IORelation[] removed = (IORelation[]) diff.get(IORelationUpdater.ARTICLERELATIONS_REMOVED);
		for (int i = 0; i < removed.length; i++) {
			IORelation removedRel = removed[i];
			// Each removal is a separate call with rev false. Reverse relations produced by
			// getDiff are deleted as their own entries.
			removeArticleRelation(removedRel);
			IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, removedRel.getRight());
			postEvent(event);
		}

		// Update modified relations
		IORelation[] modified = (IORelation[]) diff.get(IORelationUpdater.ARTICLERELATIONS_MODIFIED);
		for (int j = 0; j < modified.length; j++) {
			IORelation modifiedRel = modified[j];
			// Sent one at a time, so each modified relation posts its own OBJECT_MODIFIED and
			// OBJECT_RELATION_CHANGED events.
			updateArticleRelations(new IORelation[] {modifiedRel});
		}

		// Add new relations.
		IORelation[] added = (IORelation[]) diff.get(IORelationUpdater.ARTICLERELATIONS_ADDED);
		for (int k = 0; k < added.length; k++) {
			IORelation addedRel = added[k];
			// Each addition goes through addArticleRelation, so it drops the left article's cached
			// relationship set and applies the reverse-cycle check.
			addArticleRelation(addedRel);
			IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, addedRel.getRight());
			postEvent(event);
		}

		return true;
	}
	public boolean replaceArticleRelations(int articleId, Vector rels, boolean reverse) 
		throws 	PersistentStoreException {
		return replaceArticleRelations(articleId, (Collection)rels);
	}
	public boolean removeArticleRelation(Article a1, Article a2, Type type) 
		throws 	PersistentStoreException, 
				NoSuchObjectException {

		IORelation[] rels = new IORelation[1];
		HashMap attr = new HashMap(5);
		attr.put("type", type);
		rels[0] = new IORelation(IORelation.ArticleHasRelatedArticle, a1.getHashKey(), a2.getHashKey(), attr);
		
		return removeArticleRelations(rels);
	}

	public boolean addSectionLayout(Section section, Layout layout)
		throws PersistentStoreException, NoSuchObjectException {
		return false;
	}

	public boolean removeSectionLayout(Section section, Layout layout)
		throws PersistentStoreException, NoSuchObjectException {

		return false;
	}

	public boolean setSectionLayouts(Section section, Layout[] layouts)
		throws PersistentStoreException, NoSuchObjectException {
		return false;
	}

	/**
	 * Adds a pool to a section and creates a draft frontpage article
	 * for the section in the pool.
	 */

	public boolean addPoolToSection(Pool pool, Section section)
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

		// Attaches a pool to a section, then creates a draft front page article for the section
		// and adds it to the pool. A DatabaseException returns false instead of throwing. The
		// steps already done stay in place.
		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "addPool");
		AccessController.checkPermission(perm);
        try {
			neo.xredsys.Section ioSection = IOUtil.getIOSection(section.getId());
			ioSection.addPool(pool.getId());
			// The section supplies the default front page content. The transaction then sets
			// layout, home section, state and publication.
			neo.xredsys.content.article.Article newFrontpageArticle = ioSection.createDefaultSectionFrontpage();
			newFrontpageArticle.setArticleID(-1); // create
			Article frontpage = new ArticleImpl(newFrontpageArticle);
			ArticleTransaction at = (ArticleTransaction)frontpage.lock(null);
			at.setLayoutId(pool.getLayoutId());
			at.setHomeSection(section);
			TypeManager typeManager = IOAPI.getAPI().getTypeManager();
			// The new front page starts in the "draft" article state, looked up by name.
			at.setState(typeManager.getType(Type.ArticleStateType, "draft"));
			at.setHomeSection(section);
			at.setOwnerPublicationId(section.getOwnerPublicationId());
			// Created and released before being added to the pool, so it exists as its own article
			// when the pool entry refers to it.
			at.create();
			at.release();
			at.addToPool(pool);
		} catch (DatabaseException dbe) {
			return false;
		}
		return true;
	}
	
	public boolean setPoolLayout(Pool pool, Layout layout)
		throws PersistentStoreException, NoSuchObjectException {

		return false;
	}
	
	public boolean addToCatalog(Catalog cat, ReferenceEntity ref)
		throws PersistentStoreException, NoSuchObjectException {

		// Sends the OBJECT_ADDED_TO event by default.
		return addToCatalog(cat, ref, true);
	}
	
	/**
	 * Inside this method the parameter cat is the catalog and hides the logger field of the same
	 * name. It checks addRelation on the catalog, inserts the entry, and optionally posts
	 * OBJECT_ADDED_TO with the entity key and the catalog key.
	 */
	public boolean addToCatalog(Catalog cat, ReferenceEntity ref, boolean sendEvent)
		throws PersistentStoreException, NoSuchObjectException {
		
		try {
			CatalogPermission perm = new CatalogPermission(String.valueOf(cat.getId()), "addRelation");
			AccessController.checkPermission(perm);
			CatalogManager cm = CatalogManager.getCatalogManager();
			cm.insertCatalogEntry(cat.getId(), ref.getId());
			
			if (sendEvent) {
				EventManager em = IOAPI.getAPI().getEventManager();
				em.postEvent(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, ref.getHashKey(), cat.getHashKey()));
			}
			
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return false;
	}
	
	public boolean removeFromCatalog(Catalog cat, ReferenceEntity ref)
		throws PersistentStoreException, NoSuchObjectException {
		// Sends the OBJECT_REMOVED_FROM event by default.
		return removeFromCatalog(cat, ref, true);
	}

	/**
	 * Removes a saved object from a catalog
	 * @param cat
	 * @param ref
	 * @return boolean
	 */
	public boolean removeFromCatalog(Catalog cat, ReferenceEntity ref, boolean sendEvent)
		throws PersistentStoreException, NoSuchObjectException {

		try {
			// The catalog parameter cat hides the logger here as well. The removeRelation
			// permission is checked on the catalog id.
			CatalogPermission perm = new CatalogPermission(String.valueOf(cat.getId()), "removeRelation");
			AccessController.checkPermission(perm);
			CatalogManager cm = CatalogManager.getCatalogManager();
			cm.removeCatalogEntry(cat.getId(), ref.getId());
			
			if (sendEvent) {
				EventManager em = IOAPI.getAPI().getEventManager();
				em.postEvent(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, ref.getHashKey(), cat.getHashKey()));
			}
			
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		
		return false;
	}
	/**
	 * Here cat is the logger again. Each entity is removed from the source and added to the target
	 * with events suppressed, then two bulk events list all moved keys. Example: three entities
	 * give six catalog writes and two events. A null content array moves nothing and still returns
	 * true.
	 */
	public boolean moveReferenceEntities(Catalog from, Catalog to) throws PersistentStoreException, NoSuchObjectException  {
		if (cat.isDebugEnabled()) cat.debug("moveReferenceentities from "+from.getName()+" to "+to.getName());
		ReferenceEntity[] refs = from.getContents();
		
		if (refs != null) {
			IOHashKey[] keys = new IOHashKey[refs.length];
			for (int i=0; i<refs.length; i++) {
				ReferenceEntity ent = refs[i];
				if (cat.isDebugEnabled()) cat.debug("moves referenceentity "+ent);
				removeFromCatalog(from, ent,false);								
				addToCatalog(to, ent, false);
				keys[i] = ent.getHashKey();
				if (cat.isDebugEnabled()) cat.debug("referenceentity "+ent+" successfully moved");
			}
			EventManager em = IOAPI.getAPI().getEventManager();
			// No events are posted for an empty catalog.
			if(keys.length>0){
				em.postEvent(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM,keys, from.getHashKey()));
				em.postEvent(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, keys, to.getHashKey()));			
			}
			
		}
		return true; 
	}
	
	/**
	 * Needs write permission on both the moved catalog and its new parent before CatalogManager
	 * re-parents it by id. The parameter cat hides the logger.
	 */
	public boolean moveCatalog(Catalog cat, Catalog newParent) 
        throws 	PersistentStoreException, 
				NoSuchObjectException {

		try {
			CatalogPermission perm = new CatalogPermission(String.valueOf(cat.getId()), "write");
			AccessController.checkPermission(perm);
			perm = new CatalogPermission(String.valueOf(newParent.getId()), "write");
			AccessController.checkPermission(perm);
		
			CatalogManager cm = CatalogManager.getCatalogManager();
			cm.moveCatalog(cat.getId(), newParent.getId());
		} catch (SQLException e) {
		    throw new PersistentStoreException(e);	    
		}
		return false;
	}

	public boolean addPublicationLayout(Publication pub, Layout layout)
		throws PersistentStoreException, NoSuchObjectException {
		return addPublicationLayout(pub, layout.getId());
	}

	public boolean addPublicationLayout(Publication pub, int layoutId)
		throws PersistentStoreException, NoSuchObjectException {
		return false;
	}

	public boolean removePublicationLayout(Publication pub, Layout layout)
		throws PersistentStoreException, NoSuchObjectException {

		return removePublicationLayout(pub, layout.getId());
	}

	public boolean removePublicationLayout(Publication pub, int layoutId)
		throws PersistentStoreException, NoSuchObjectException {

		return false;
	}

	public boolean setPublicationLayouts(Publication pub, Layout[] layouts)
		throws PersistentStoreException, NoSuchObjectException {
		return false;
	}

	/**
	 * Add a person as member of a usergroup 
	 */
	public boolean addUserToGroup(Person person, UserGroup group) 
		throws 	PersistentStoreException {
			
		// The group permission is keyed by the group's owner publication id, not the group id.
		// LDAP failures surface as PersistentStoreException.
		GroupPermission perm = new GroupPermission(String.valueOf(group.getOwnerPublicationId()), "addUser");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().addUserToGroup(person, group);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	/**
	 * Remove a member from a usergroup 
	 */
	public boolean removeUserFromGroup(Person person, UserGroup group) 
		throws 	PersistentStoreException {
		
		// Same key as addUserToGroup, the owner publication id, with the removeUser action.
		GroupPermission perm = new GroupPermission(String.valueOf(group.getOwnerPublicationId()), "removeUser");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().removeUserFromGroup(person, group);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
	
		return true; 
	}
	/**
	 * Add a group as member of a section 
	 */
	public boolean addUserGroupToSection(UserGroup userGroup, Section section, String role)
		throws PersistentStoreException {

		// The section id is the permission target. The role string is passed to the LDAP updater
		// unchanged.
		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "addUserGroup");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().addUserGroupToSection(userGroup, section, role);			
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	/**
	 * Remove a group as member of a section 
	 */
	public boolean removeUserGroupFromSection(UserGroup userGroup, Section section, String role)
		throws PersistentStoreException {

		// Mirror of addUserGroupToSection, using the removeUserGroup action.
		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "removeUserGroup");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().removeUserGroupFromSection(userGroup, section, role);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	/**
	 * Add a group as member of a group 
	 */
	public boolean addUserGroupToUserGroup(UserGroup userGroup, UserGroup intoGroup)
		throws PersistentStoreException {
		
		// Permission is checked against the receiving group's owner publication, with the addGroup
		// action.
		GroupPermission perm = new GroupPermission(String.valueOf(intoGroup.getOwnerPublicationId()), "addGroup");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().addUserGroupToUserGroup(userGroup, intoGroup);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
		return true; 
	}
	/**
	 * Remove a group as member of a group 
	 */
	public boolean removeUserGroupFromUserGroup(UserGroup userGroup, UserGroup intoGroup)
		throws PersistentStoreException {

		// Also keyed by the receiving group's owner publication, with the removeGroup action.
		GroupPermission perm = new GroupPermission(String.valueOf(intoGroup.getOwnerPublicationId()), "removeGroup");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().removeUserGroupFromUserGroup(userGroup, intoGroup);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	/**
	 * Add a user as member of a section with a role
	 */
	public boolean addUserToSection(Person person, Section section, String role) 
		throws 	PersistentStoreException {

		// On an LDAP failure it logs an error with the person, section and role before rethrowing.
		// Details appear only at debug level.
		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "addUser");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().addUserToSection(person, section, role);
		} catch (NamingException ne) {
			if (cat.isEnabledFor(Priority.ERROR)) cat.error("Error when trying to add person with id "+person.getId()+" to section with id "+section.getId()+" with role "+role+". Turn on debug for further information.");
			if (cat.isDebugEnabled()) cat.debug("Details: ", ne);
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	/**
	 * Removes a member from an entry in the ldap tree.
	 */
	public boolean removeMemberFromEntry(Member member, LDAPEntry entry, String role) 
		throws 	PersistentStoreException {
			
		// The permission type follows the entry's runtime type: a Section gets SectionPermission
		// and a Catalog gets CatalogPermission, both with removeUser.
		if (entry instanceof Section) {
			SectionPermission perm = new SectionPermission(String.valueOf(entry.getId()), "removeUser");
			AccessController.checkPermission(perm);
		} else if (entry instanceof Catalog) {
			CatalogPermission perm = new CatalogPermission(String.valueOf(entry.getId()), "removeUser");
			AccessController.checkPermission(perm);			
		}
		try {
			LDAPUpdaterImpl.getInstance().removeMemberFromEntry(member, entry, role);
		} catch (NamingException ne) {
			if (cat.isEnabledFor(Priority.ERROR)) cat.error("Error when trying to remove member: "+member.getHashKey()+" from entry with id "+entry.getId()+" with role "+role+". Turn on debug for further information.");
			if (cat.isDebugEnabled()) cat.debug("Details: ", ne);
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	
	/**
	 * Adds a member to an entry in the ldap tree.
	 * @param member
	 * @param entry
	 * @param role
	 * @throws PersistentStoreException
	 * @throws IllegalOperationException
	 */
	public boolean addMemberToEntry(Member member, LDAPEntry entry, String role) 
		throws 	PersistentStoreException, IllegalOperationException {

		// Same dispatch as removeMemberFromEntry, using the addUser action.
		if (entry instanceof Section) {
			SectionPermission perm = new SectionPermission(String.valueOf(entry.getId()), "addUser");
			AccessController.checkPermission(perm);
		} else if (entry instanceof Catalog) {
			CatalogPermission perm = new CatalogPermission(String.valueOf(entry.getId()), "addUser");
			AccessController.checkPermission(perm);			
		}
		try {
			LDAPUpdaterImpl.getInstance().addMemberToEntry(member, entry, role);
		} catch (NamingException ne) {
			if (cat.isEnabledFor(Priority.ERROR)) cat.error("Error when trying to add member: "+member.getHashKey()+" from entry with id "+entry.getId()+" with role "+role+". Turn on debug for further information.");
			if (cat.isDebugEnabled()) cat.debug("Details: ", ne);
			throw new PersistentStoreException(ne);
		}
			
		return true; 		
	}
	
	/**
	 * Adds a user to an IOObject with a role. Sections and catalogs
	 * require the "addUser" permission.
	 */
	public boolean addUserToIOObject(Person person, IOObject ioObject, String role) 
		throws 	PersistentStoreException, IllegalOperationException {

		// Same section-or-catalog dispatch, with the entry given as an IOObject.
		if (ioObject instanceof Section) {
			SectionPermission perm = new SectionPermission(String.valueOf(ioObject.getId()), "addUser");
			AccessController.checkPermission(perm);
		} else if (ioObject instanceof Catalog) {
			CatalogPermission perm = new CatalogPermission(String.valueOf(ioObject.getId()), "addUser");
			AccessController.checkPermission(perm);			
		}
		try {
			LDAPUpdaterImpl.getInstance().addUserToIOObject(person, ioObject, role);
		} catch (NamingException ne) {
			if (cat.isEnabledFor(Priority.ERROR)) cat.error("Error when trying to add person with id "+person.getId()+" to IOObject with id "+ioObject.getId()+" with role "+role+". Turn on debug for further information.");
			if (cat.isDebugEnabled()) cat.debug("Details: ", ne);
			throw new PersistentStoreException(ne);
		}
			
		return true; 		
	}

	/**
	 * Removes a user from an IOObject with a role. Sections and catalogs
	 * require the "removeUser" permission.
	 */
	public boolean removeUserFromIOObject(Person person, IOObject ioObject, String role) 
		throws 	PersistentStoreException {

		// Mirror of addUserToIOObject, using the removeUser action.
		if (ioObject instanceof Section) {
			SectionPermission perm = new SectionPermission(String.valueOf(ioObject.getId()), "removeUser");
			AccessController.checkPermission(perm);
		} else if (ioObject instanceof Catalog) {
			CatalogPermission perm = new CatalogPermission(String.valueOf(ioObject.getId()), "removeUser");
			AccessController.checkPermission(perm);			
		}
		try {
			LDAPUpdaterImpl.getInstance().removeUserFromIOObject(person, ioObject, role);
		} catch (NamingException ne) {
			if (cat.isEnabledFor(Priority.ERROR)) cat.error("Error when trying to add person with id "+person.getId()+" to IOObject with id "+ioObject.getId()+" with role "+role+". Turn on debug for further information.");
			if (cat.isDebugEnabled()) cat.debug("Details: ", ne);
			throw new PersistentStoreException(ne);
		}
			
		return true; 		
	}
			
	/**
	 * Remove a user as member of a section 
	 */
	public boolean removeUserFromSection(Person person, Section section, String role) 
		throws 	PersistentStoreException {
		
		// Checks removeUser on the section id, then asks the LDAP updater to drop the person's
		// role there.
		SectionPermission perm = new SectionPermission(String.valueOf(section.getId()), "removeUser");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().removeUserFromSection(person, section, role);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}	
	/**
	 * Add a user to an imagecatalog 
	 */
	public boolean addUserToImageCatalog(Person person, Catalog catalog, String role) 
		throws 	PersistentStoreException {
		
		// Checks addUser on the catalog id, then calls the LDAP updater's addUserToCatalog.
		CatalogPermission perm = new CatalogPermission(String.valueOf(catalog.getId()), "addUser");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().addUserToCatalog(person, catalog, role);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	/**
	 * Add a user to a mediacatalog 
	 */
	public boolean addUserToMediaCatalog(Person person, Catalog catalog, String role) 
		throws 	PersistentStoreException {
		
		// Same steps as addUserToImageCatalog, including the same LDAP call.
		CatalogPermission perm = new CatalogPermission(String.valueOf(catalog.getId()), "addUser");
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().addUserToCatalog(person, catalog, role);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
			
		return true; 
	}
	public boolean addExternalPersonToPublication(Person person, Publication pub)
		throws PersistentStoreException {

		// Adds the person with the external flag set to true.
		return addPersonToPublication(person, pub, true);
	}

	public boolean addPersonToPublication(Person person, Publication pub)
		throws PersistentStoreException {

		// Adds the person with the external flag set to false.
		return addPersonToPublication(person, pub, false);
	}

	public boolean addPersonToPublication(Person person, Publication pub, boolean isExternal)
		throws PersistentStoreException {
		
		Permission perm = null;
		
		// A person with a non-empty user name counts as a user and needs addUser. Any other person
		// needs addPerson.
		if(!StringUtil.isEmpty(person.getUserName()))	       
			perm = new PublicationPermission(String.valueOf(pub.getId()), "addUser");
		else
			perm = new PublicationPermission(String.valueOf(pub.getId()), "addPerson");
			
		AccessController.checkPermission(perm);
		try {
			LDAPUpdaterImpl.getInstance().addPersonToPublication(person, pub, isExternal);
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
		
		return true; 
	}
	
	/**
	 * Removes the person from the publication.
	 * The person could be a user, which requires the "removeUser" permission, or
	 * just a normal person representation, which requires the "removePerson" permission.
	 */
	public boolean removePersonFromPublication(Person person, Publication pub) 
		throws	PersistentStoreException {

		// Removing a user needs removeUser, and removing any other person needs removePerson,
		// decided by the user name as in addPersonToPublication.
		Permission perm = null;
		if(!StringUtil.isEmpty(person.getUserName()))
			perm = new PublicationPermission(String.valueOf(pub.getId()), "removeUser");
		else
			perm = new PublicationPermission(String.valueOf(pub.getId()), "removePerson");
		AccessController.checkPermission(perm);
		
		try {
			LDAPUpdaterImpl.getInstance().removePersonFromPublication(person, pub);
			
		} catch (NamingException ne) {
			throw new PersistentStoreException(ne);
		}
				
		// The event is posted only after the LDAP removal succeeds. It marks the person key as
		// modified.
		IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, person.getHashKey());
		postEvent(event);
						
		return true; 			
	}	
	
	/**
	 * Package-private guard used by the pool methods. It throws IllegalArgumentException carrying
	 * the caller's message.
	 */
	void checkNull(IORelation relation, String message) throws IllegalArgumentException {
		if (relation == null)
			throw new IllegalArgumentException(message);
	}
	/**
	 * Fails on a null left key as well as on one whose isValid returns false.
	 */
	void checkLeftInvalid(IORelation relation, String message) throws IllegalArgumentException {
		if (relation.getLeft() == null || !relation.getLeft().isValid())
			throw new IllegalArgumentException(message);
	}
	/**
	 * Fails on a null right key as well as on one whose isValid returns false.
	 */
	void checkRightInvalid(IORelation relation, String message) throws IllegalArgumentException {
		if (cat.isDebugEnabled()) cat.debug("rel.right: "+relation.getRight());
		if (cat.isDebugEnabled()) cat.debug("rel.right isValid: "+relation.getRight().isValid());
		if (relation.getRight() == null || !relation.getRight().isValid())
			throw new IllegalArgumentException(message);
	}
	/**
	 * Missing and non-Integer values fail the same way.
	 */
	void checkAttributeInt(IORelation relation, String name, String message) throws IllegalArgumentException {

		if (relation.getAttribute(name) == null || !(relation.getAttribute(name) instanceof Integer))
			throw new IllegalArgumentException(message);
	}
	
	/**
	 * Missing and non-String values fail the same way.
	 */
	void checkAttributeString(IORelation relation, String name, String message) throws IllegalArgumentException {

		if (relation.getAttribute(name) == null || !(relation.getAttribute(name) instanceof String))
			throw new IllegalArgumentException(message);
	}
	
	/**
	 * Missing and non-Type values fail the same way.
	 */
	void checkAttributeType(IORelation relation, String name, String message) throws IllegalArgumentException {

		if (relation.getAttribute(name) == null || !(relation.getAttribute(name) instanceof Type))
			throw new IllegalArgumentException(message);
	}
	/**
	 * Moves all articles going home to oldHomeSection to targetSection.
	 *
	 * @param oldHomeSection the old home section
	 * @param targetSection the new home section
	 *
	 * @see RelationUpdater
	 *
	 * @exception IllegalOperationException
	 */
	public void moveArticles(Section oldHomeSection, Section targetSection) throws IllegalOperationException {
		// Needs removeArticle on the old section and addArticle on the target. The two boolean
		// flags passed to SectionManager.moveArticles are the reverse of those in moveShortCuts. A
		// SQLException becomes an IllegalOperationException that keeps only the message.
		try {
			// check permissions.
			SectionPermission perm = new SectionPermission(String.valueOf(oldHomeSection.getId()), "removeArticle");
			AccessController.checkPermission(perm);
			SectionPermission perm2 = new SectionPermission(String.valueOf(targetSection.getId()), "addArticle");
			AccessController.checkPermission(perm2);

			// fix article_section
			SectionManager sectionManager = SectionManager.getSectionManager();
			sectionManager.moveArticles(oldHomeSection.getId(), targetSection.getId(), false, true);
		} catch (SQLException e) {
			throw new IllegalOperationException(e.getMessage());
		}
	}
	/**
	 * Moves all shortcuts on oldSection to targetSection.
	 *
	 * @param oldSection the old section
	 * @param targetSection the new section
	 *
	 * @see #moveArticles(Section, Section)
	 *
	 * @exception IllegalOperationException
	 */
	public void moveShortCuts(Section oldSection, Section targetSection) throws IllegalOperationException {
		// Same permission checks as moveArticles. Only the flags given to
		// SectionManager.moveArticles differ.
		try {
			// check permissions.
			SectionPermission perm = new SectionPermission(String.valueOf(oldSection.getId()), "removeArticle");
			AccessController.checkPermission(perm);
			SectionPermission perm2 = new SectionPermission(String.valueOf(targetSection.getId()), "addArticle");
			AccessController.checkPermission(perm2);

			// move article_section
			SectionManager sectionManager = SectionManager.getSectionManager();
			sectionManager.moveArticles(oldSection.getId(), targetSection.getId(), true, false);
		} catch (SQLException e) {
			throw new IllegalOperationException(e.getMessage());
		}
	}
	/**
	 * Removes all shortcuts below the given section.
	 *
	 * @param sec the section to remove shortcuts under
	 * @param recursive if true recursively remove shortcut.
	 *
	 * @exception IllegalOperationException
	 */
	public void deleteShortCuts(Section sec, boolean recursive) throws IllegalOperationException {
		// Removes the section's entries first and then recurses depth-first into each subsection
		// when recursive is set. A SQLException at any level stops the walk, and the sections
		// already done stay changed.
		try {
			// delete shortcuts
			SectionManager sectionManager = SectionManager.getSectionManager();
			sectionManager.removeArticlesFromSection(sec.getId(), true, false);

			// delete recursively
			if (recursive) {
				Section[] subs = sec.getSubSections();
				for (int i = 0; i < subs.length; i++) {
					deleteShortCuts(subs[i], recursive);
				}
			}
		} catch (SQLException e) {
			throw new IllegalOperationException(e.getMessage());
		}
	}
	/**
	 * Remove all articles from a section.
	 *
	 * @param sec the section to remove articles from
	 * @param recursive if true removes all articles recursively.
	 *
	 * @exception IllegalOperationException
	 */
	public void deleteArticlesInSection(Section sec, boolean recursive) throws IllegalOperationException {
		// Same walk as deleteShortCuts, with the removal flags swapped. It goes parent first, then
		// each subsection in order.
		try {
			// delete articles
			SectionManager sectionManager = SectionManager.getSectionManager();
			sectionManager.removeArticlesFromSection(sec.getId(), false, true);

			// delete recursively
			if (recursive) {
				Section[] subs = sec.getSubSections();
				for (int i = 0; i < subs.length; i++) {
					deleteArticlesInSection(subs[i], recursive);
				}
			}
		} catch (SQLException e) {
			throw new IllegalOperationException(e.getMessage());
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
	 * message.
	 */
	static Class classForName(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}
}
