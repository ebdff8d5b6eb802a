/*
 * Listens for content events from the API event manager and expires or drops cached presentation
 * articles and pools so they are rebuilt. acceptEvent filters events before handleEvent dispatches
 * them by object type to the article, section, pool or entity handler. Each handler inspects the
 * event type and the related object and calls ArticlePresentationManager or
 * PresentationPoolManager, both fetched once in the constructor. doStartService registers this
 * object as both listener and filter and doStopService unregisters it; SQLExceptions raised while
 * reading an event's object are logged, not rethrown.
 */
package neo.xredsys.presentation;

import java.sql.SQLException;

import neo.util.Log4j;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Pool;
import neo.xredsys.api.ReferenceEntity;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.api.VirtualSection;

import org.apache.log4j.Category;

public class PresentationService implements IOEventListener,
		IOEventFilter {

	private static final IOAPI API = IOAPI.getAPI();

	/**
	 * Static fields and blocks run in textual order, so this logger exists before the static block
	 * calls Log4j.initialize.
	 */
	private static final Category LOGGER = Category
			.getInstance(PresentationService.presentationServiceClass == null ? (PresentationService.presentationServiceClass = loadClass("neo.xredsys.presentation.PresentationService"))
					: PresentationService.presentationServiceClass);

	private ArticlePresentationManager apm;

	private PresentationPoolManager ppm;

	public PresentationService() {
		apm = ArticlePresentationManager.getInstance();
		ppm = PresentationPoolManager.getInstance();
	}

	private void subscribe() {
		// The same object is passed as listener and filter, so acceptEvent decides which events
		// reach handleEvent.
		API.getEventManager().registerListener(this, this);
		LOGGER.info("PresentationService enabled");
	}

	private void unsubscribe() {
		API.getEventManager().unregisterListener(this);
		LOGGER.info("PresentationService disabled");
	}

	public void doStartService() {
		subscribe();
	}

	public void doStopService() {
		unsubscribe();
	}

	public void handleEvent(IOEvent pEvent) {
		// Events for object types other than these four reach no handler.
		if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
			handleArticleEvent(pEvent);
		} else if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION) {
			handleSectionEvent(pEvent);
		} else if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_POOL) {
			handlePoolEvent(pEvent);
		} else if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ENTITY) {
			handleEntityEvent(pEvent);
		}

	}

	void handlePoolEvent(IOEvent pEvent) {
		try {
			// Pool events of any other type are ignored.
			switch (pEvent.getType()) {
			case IOEvent.OBJECT_MODIFIED:
				expirePool(pEvent);
				break;
			case IOEvent.OBJECT_ADDED_TO:
				// Only additions of articles to the pool expire it; other kinds of related objects
				// are ignored.
				if (pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug(new StringBuffer().append(
								"Article added to pool: ").append(pEvent)
								.toString());
					expirePool(pEvent);
				}
				break;
			case IOEvent.OBJECT_REMOVED_FROM:
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Will now test objecte removed from pool");
				if (pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
					// On removal the pool is expired only if its cached copy still lists the
					// article; an uncached pool or one without the article is left as is.
					PresentationPool pp = ppm.getPoolFromCache(pEvent
							.getObjectKey().getObjectId());
					if (pp != null
							&& pp.inPool(pEvent.getRelationObjectKey()
									.getObjectId())) {
						expirePool(pEvent);
					}
				}
				break;
			}
		} catch (SQLException sqle) {
			LOGGER
					.error(new StringBuffer().append(
							"Exception when getting object from event:").append(
							sqle).append(" For more information turn on debug.")
							.toString());
			LOGGER.debug("Stacktrace: ", sqle);
		}
	}

	void handleSectionEvent(IOEvent pEvent) {
		try {
			switch (pEvent.getType()) {
			case IOEvent.OBJECT_CREATED:
				Section s = (Section) pEvent.getObject();
				if (s instanceof VirtualSection) {
					virtualSectionCreated((VirtualSection) s);
				} else {
					sectionCreated(s);
				}
				break;
			case IOEvent.OBJECT_MODIFIED:
				Section sec = (Section) pEvent.getObject();
				expireSection(sec);
				break;
			case IOEvent.OBJECT_STATE_CHANGED:
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(new StringBuffer().append(
							"Section state changed: ").append(pEvent)
							.toString());
				expireSection(pEvent.getObjectKey().getObjectId());
				break;
			case IOEvent.OBJECT_ADDED_TO:
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(new StringBuffer().append(
							"Section added to article: ").append(pEvent)
							.toString());
				objectAddedTo(pEvent);
				break;
			case IOEvent.OBJECT_REMOVED_FROM:
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(new StringBuffer().append(
							"Section removed from article: ").append(pEvent)
							.toString());
				objectRemovedFrom(pEvent);
				break;
			}
		} catch (SQLException sqle) {
			LOGGER
					.error(new StringBuffer().append(
							"Exception when getting object from event:").append(
							sqle).append(" For more information turn on debug.")
							.toString());
			LOGGER.debug("Stacktrace: ", sqle);
		}
	}

	void handleEntityEvent(IOEvent pEvent) {
		try {
			ReferenceEntity entity = (ReferenceEntity) pEvent.getObject();
			if (LOGGER.isDebugEnabled()) {
				StringBuffer message = new StringBuffer();
				message.append("Entity with id=").append(entity.getId());
				if (IOEvent.OBJECT_STATE_CHANGED == pEvent.getType()) {
					message.append(" changed state");
				} else if (IOEvent.OBJECT_MODIFIED == pEvent.getType()) {
					message.append(" was modified");
				} else {
					message.append(" unknown[").append(pEvent.getType())
							.append("]");
				}
				message.append(", publicationId=").append(
						entity.getOwnerPublicationId());
				LOGGER.debug(message);
			}
			// Only relations of the article reference type named "image" are returned, so an
			// entity referred to through another type expires no articles.
			IORelation[] relations = getReferringArticleRelations(entity);
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug(new StringBuffer().append(
								"There are '").append(relations.length).append(
								"' articles related to image.").toString());
			}
			for (int i = 0; i < relations.length; i++) {
				// The left side of each relation is the referring article, and that article is the
				// one expired.
				int articleId = relations[i].getLeft().getObjectId();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuffer().append(
							"Expire article with id=").append(articleId)
							.toString());
				}
				expireArticle(articleId);
			}
		} catch (SQLException pCaught) {
			LOGGER.error(new StringBuffer().append(
					"Exception when getting object from event: '").append(
					pCaught).append("'. For more information turn on debug.")
					.toString());
			LOGGER.debug("Stacktrace: ", pCaught);
		}
	}

	IORelation[] getReferringArticleRelations(ReferenceEntity entity) {
	    return API.getRelationLoader().getReferringArticleRelations(entity, getImageType());
	}

	Type getImageType() {
		return API.getTypeManager().getType(
				Type.ArticleReferenceType, "image");
	}

	void expireArticle(int articleId) {
		apm.expireArticle(articleId);
	}

	void handleArticleEvent(IOEvent pEvent) {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(new StringBuffer().append(
					"Handling article event: ").append(pEvent).toString());

		// Deletion drops the presentation article outright, while state changes and modifications
		// get their own handling below.
		if (pEvent.getType() == IOEvent.OBJECT_STATE_CHANGED) {
			articleStateChanged(pEvent);
		} else if (pEvent.getType() == IOEvent.OBJECT_DELETED) {
			apm.drop(pEvent.getObjectKey().getObjectId());
		} else if (pEvent.getType() == IOEvent.OBJECT_MODIFIED) {
			articleObjectModified(pEvent);
		} else {
			// Any other accepted article event expires every key it carries; a null key array
			// expires nothing.
			IOHashKey[] hashKeys = pEvent.getObjectKeys();
			for (int i = 0; (hashKeys != null) && (i < hashKeys.length); i++) {
				apm.expireArticle(hashKeys[i].getObjectId());
			}
		}
	}

	private void virtualSectionCreated(VirtualSection pSection) {
		expireSection(pSection.getVirtualSource());
	}

	private void sectionCreated(Section pSection) {
		expireSection(pSection.getId());
	}

	private void articleStateChanged(IOEvent pEvent) {
		try {
			Article article = (Article) pEvent.getObject();
			Type typePublished = IOAPI
					.getAPI()
					.getTypeManager()
					.getType(Type.ArticleStateType,
							"published");
			// Published is detected by comparing the article's state id with the id of the
			// "published" article state type.
			if (article.getState().getId() == typePublished.getId()) {
				if (LOGGER.isDebugEnabled())
					LOGGER
							.debug(new StringBuffer()
									.append("Article(")
									.append(article.getId())
									.append(")")
									.append(
											" state is change to published.")
									.append(
											" Will expire article and all Pools article is added to.")
									.toString());
				apm.expireArticle(article.getId());
				// When published, every pool the article belongs to is expired, whether or not it
				// is cached.
				Pool[] pools = article.getPools();
				for (int i = 0; i < pools.length; i++) {
					ppm.expirePool(pools[i].getSectionId());
				}
			} else {
				if (LOGGER.isDebugEnabled())
					LOGGER
							.debug(new StringBuffer()
									.append("Article(")
									.append(article.getId())
									.append(")")
									.append(
											" state is change to not published. Will drop article ")
									.append(
											"and expire all PresentationPools article is added to.")
									.toString());
				// When not published, the article is dropped and only sections whose cached pool
				// still lists it are expired; for an article in sections 3 and 5 where only pool 3
				// is cached and lists it, pool 3 alone is expired.
				apm.drop(article.getId());
				Section sections[] = article.getSections();
				for (int i = 0; i < sections.length; i++) {
					PresentationPool pp = ppm.getPoolFromCache(sections[i]
							.getId());
					if (pp != null && pp.inPool(article.getId())) {
						ppm.expirePool(sections[i].getId());
					}
				}
			}
		} catch (SQLException sqle) {
			LOGGER
					.warn(new StringBuffer().append(
							"Exception when getting object from event:").append(
							sqle).append(" For more information turn on debug.")
							.toString());
			LOGGER.debug("Stacktrace: ", sqle);
		} catch (ClassCastException cce) {
			LOGGER
					.warn("Error when casting object in event to article. For more information turn on debug.");
			LOGGER.debug("Stacktrace: ", cce);
		}
	}

	private void articleObjectModified(IOEvent pEvent) {
		try {
			Article article = (Article) pEvent.getObject();
			// The article itself is always expired; pools are checked only when an activate or
			// expire date is set.
			apm.expireArticle(article.getId());
			if (article.getActivateDate() != null) {
				Section sections[] = article.getSections();
				for (int i = 0; i < sections.length; i++) {
					PresentationPool pp = ppm.getPoolFromCache(sections[i]
							.getId());
					if (pp != null) {
						// A pool is expired when its membership disagrees with the activate date:
						// listed while activation is still ahead, or not listed though activation
						// has passed. Listed with an activation one hour ahead expires the pool;
						// an activate time exactly equal to now matches neither branch.
						if (pp.inPool(article.getId())
								&& article.getActivateDate().getTime() > System
										.currentTimeMillis()) {
							ppm.expirePool(sections[i].getId());
						} else if (!pp.inPool(article.getId())
								&& article.getActivateDate().getTime() < System
										.currentTimeMillis()) {
							ppm.expirePool(sections[i].getId());
						}
					}
				}
			}
			if (article.getExpireDate() != null) {
				Section sections[] = article.getSections();
				for (int i = 0; i < sections.length; i++) {
					PresentationPool pp = ppm.getPoolFromCache(sections[i]
							.getId());
					if (pp != null) {
						// Mirror of the activate check: listed although the expire date has
						// passed, or not listed although it is still ahead.
						if (pp.inPool(article.getId())
								&& article.getExpireDate().getTime() < System
										.currentTimeMillis()) {
							ppm.expirePool(sections[i].getId());
						} else if (!pp.inPool(article.getId())
								&& article.getExpireDate().getTime() > System
										.currentTimeMillis()) {
							ppm.expirePool(sections[i].getId());
						}
					}
				}
			}

		} catch (SQLException sqle) {
			LOGGER
					.warn(new StringBuffer().append(
							"Exception when getting object from event:").append(
							sqle).append(" For more information turn on debug.")
							.toString());
			LOGGER.debug("Stacktrace: ", sqle);
		} catch (ClassCastException cce) {
			LOGGER
					.warn("Error when casting object in event to article. For more information turn on debug.");
			LOGGER.debug("Stacktrace: ", cce);
		}
	}

	private void objectAddedTo(IOEvent pEvent) throws SQLException {
		if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION
				&& pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
			// The article is expired only when it is currently in the article cache.
			PresentationArticle article = apm.getFromCache(pEvent
					.getRelationObjectKey().getObjectId());
			if (article != null) {
				apm.expireArticle(article.getId());
			}
		} else if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION
				&& pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION) {
			expireSection(pEvent.getRelationObjectKey().getObjectId());
			expireSection(pEvent.getObjectKey().getObjectId());
		}
	}

	private void expirePool(IOEvent pEvent) throws SQLException {
		Object o = pEvent.getObject();
		// The id stays -1 when the event's object is neither a Pool nor a Section, and -1 is then
		// passed to expirePool.
		int id = -1;

		if (o instanceof Pool) {
			id = ((Pool) o).getSectionId();
		}
		if (o instanceof Section) {
			id = ((Section) o).getId();
		}

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(new StringBuffer().append("Expire pool: ").append(
					pEvent).toString());
		ppm.expirePool(id);
	}

	private void objectRemovedFrom(IOEvent pEvent) {
		if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION
				&& pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
			// Expired without checking the article cache, unlike objectAddedTo.
			apm.expireArticle(pEvent.getRelationObjectKey().getObjectId());
		} else if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION
				&& pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION) {
			expireSection(pEvent.getRelationObjectKey().getObjectId());
			expireSection(pEvent.getObjectKey().getObjectId());
		}
	}

	private void expireSection(Section pSection) {
		expireSection(pSection.getId());
	}

	private void expireSection(int pSection) {
	}

	public boolean acceptEvent(IOEvent pEvent) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuffer().append("Event: ").append(pEvent)
					.toString());
		}
		// Accepts article, section and pool events except creation and the four lock events; a
		// null event or object key is rejected before its type is read.
		if ((pEvent != null)
				&&
				(pEvent.getType() != IOEvent.OBJECT_CREATED
						&&
						pEvent.getType() != IOEvent.OBJECT_LOCKED &&
						pEvent.getType() != IOEvent.OBJECT_UNLOCKED &&
						pEvent.getType() != IOEvent.OBJECT_LOCK_BROKEN &&
						pEvent.getType() != IOEvent.OBJECT_LOCK_TAKEN &&
						pEvent.getObjectKey() != null &&
						(pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE ||
								pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION ||
								pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_POOL
						)
				)
		) {
			return true;
		}
		// Entity events pass only for state changes and modifications, the two cases
		// handleEntityEvent logs by name.
		if ((pEvent != null)
				&& (pEvent.getObjectKey() != null)
				&& (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ENTITY)
				&& (pEvent.getType() == IOEvent.OBJECT_STATE_CHANGED || pEvent
						.getType() == IOEvent.OBJECT_MODIFIED)) {
			return true;
		}
		// Everything else, including null events, is rejected.
		return false;
	}

	/**
	 * Has no initializer, so the class stored while LOGGER is initialised is kept.
	 */
	static Class presentationServiceClass;

	static {
		Log4j.initialize();
	}

	/**
	 * Turns the checked ClassNotFoundException into an error so it can be thrown during static
	 * initialisation.
	 */
	static Class loadClass(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}
}
