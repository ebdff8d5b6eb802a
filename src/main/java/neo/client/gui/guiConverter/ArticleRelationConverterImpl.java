/*
 * Translates relations between an article and other objects in both directions: RIO object maps
 * from the server become IORelation GUI objects, and IORelation objects become RIO object maps to
 * send back. Outgoing conversion dispatches on the IORelation type, building an ARTICLERELATION
 * map for most kinds and separate maps for section and topic placements. Incoming conversion
 * dispatches on the map type and, for article relations, on the type of the referenced object.
 * Both directions share the map keys referenceObject, articleId, ownerPublicationId,
 * referenceAttributes, workdesk, webdesk, poolId, priority and istopic, so a key renamed on one
 * side must be renamed on the other.
 */
package neo.client.gui.guiConverter;

import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

/**
 * Converts article relations between GUI objects and RIO object maps.
 */
public class ArticleRelationConverterImpl
	extends AbstractRelationConverter
	implements ArticleRelationConverter {
	private static Category logger = Category.getInstance(ArticleRelationConverterImpl.class);

	public ArticleRelationConverterImpl() {
	}

	/**
	 * Wraps a relation map as an IOArticleRelation owned by the given article, choosing the
	 * relation kind from the type of the converted light object; the attributes map, which may be
	 * null, is then copied onto it as reference attributes. Types other than article, image,
	 * media, person and link are rejected with UnsupportedOperationException.
	 */
	public IORelation convertRelation(RIOObjectMap relation, IOArticle article, HashMap attributes)
		throws InternalClientException {
		IOObject o = convertLightObjectAndAddToCache(relation);
		IOObject clipObject = o;
		IOArticleRelation artRel = null;
		switch (o.getType()) {
			case IOObject.LIGHT_ARTICLE :
				artRel = new IOArticleRelation(IOObject.ARTICLE_ARTICLE_RELATION, article.getId(), article.getPublicationId(), clipObject);
				break;
			case IOObject.LIGHT_IMAGE :
				artRel = new IOArticleRelation(IOObject.ARTICLE_IMAGE_RELATION, article.getId(), article.getPublicationId(), clipObject);
				break;
			case IOObject.LIGHT_MEDIA :
				artRel = new IOArticleRelation(IOObject.ARTICLE_MEDIA_RELATION, article.getId(), article.getPublicationId(), clipObject);
				break;
			// The type change below is made on the caller's map itself, so the passed relation no
			// longer carries its original light type after this call.
			case IOObject.LIGHT_PERSON :
				// person objects are re-converted as basic author objects
				relation.setType(RIOTypeConstants.PERSON);
				clipObject = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(relation);
				artRel =
					new IOArticleRelation(
						IOObject.PROFILE_ARTICLE_RELATION,
						article.getId(),
						article.getPublicationId(),
						clipObject);
				break;
			case IOObject.LIGHT_LINK :
				artRel = new IOArticleRelation(IOObject.ARTICLE_LINK_RELATION, article.getId(), article.getPublicationId(), clipObject);
				break;
			default :
				throw new UnsupportedOperationException("createIOArticleRelations, objecttype: " + o.getType());
		}
		setAttributesOnIOArticleRelation(artRel, attributes);
		return artRel;
	}

	/**
	 * Converts a GUI relation to a RIO map by its type: the seven plain article relation kinds
	 * share one builder, while section and topic placements are cast to their subclasses, so an
	 * object of those types must be of the matching class.
	 */
	public RIOObjectMap createRelation(IORelation object) throws InternalClientException {
		ConverterUtil.checkIfParameterIsNotNull(object, "ArticleRelationConverter", "createRelation");
		switch (object.getType()) {
			case IOObject.ARTICLE_IMAGE_RELATION :
				return createArticleRelation(object);
			case IOObject.ARTICLE_ARTICLE_RELATION :
				return createArticleRelation(object);
			case IOObject.ARTICLE_LINK_RELATION :
				return createArticleRelation(object);
			case IOObject.ARTICLE_PERSON_RELATION :
				return createArticleRelation(object);
			case IOObject.ARTICLE_MEDIA_RELATION :
				return createArticleRelation(object);
			case IOObject.PROFILE_ARTICLE_RELATION :
				return createArticleRelation(object);
			case IOObject.ARTICLE_CATEGORY_RELATION :
				return createArticleRelation(object);
			case IOObject.SECTION_ARTICLE_RELATION :
				return convertSectionArticleRelation((IOSectionArticleRelation) object);
			case IOObject.TOPIC_ARTICLE_RELATION :
				return convertTopicArticleRelation((IOTopicArticleRelation) object);
			default :
				throw new UnsupportedOperationException("Method createRelation() not yet implemented.");
		}
	}

	/**
	 * Builds an ARTICLERELATION map whose referenceObject is the related object converted by the
	 * default GUI converter, plus the owning article id, its publication id and a
	 * referenceAttributes map. The relation must be an IOArticleRelation, because the attribute
	 * step casts it.
	 */
	private RIOObjectMap createArticleRelation(IORelation relation) throws InternalClientException {
		ConverterUtil.checkIfParameterIsNotNull(relation, "ArticleRelationConverter", "createRelation");
		RIOObjectMap map = new RIOObjectMapImpl();
		map.setType(RIOTypeConstants.ARTICLERELATION);
		HashMap relInfo = new HashMap();
		RIOObjectMap entityMap = null;

		entityMap = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertIOObject(relation.getRelationObject());

		relInfo.put("referenceObject", entityMap);
		relInfo.put("articleId", new Integer(relation.getContainerId()));
		relInfo.put("ownerPublicationId", new Integer(relation.getContainerPubId()));
		HashMap referenceAttribute = new HashMap();
		addReferenceAttributes(referenceAttribute, (IOArticleRelation) relation);
		relInfo.put("referenceAttributes", referenceAttribute);
		map.setAttributes(relInfo);
		return map;
	}

	/**
	 * Maps a relation kind to the type string stored in the reference attributes, e.g.
	 * ARTICLE_IMAGE_RELATION gives image; every other kind, including person and category
	 * relations, keeps the value dummy.
	 */
	private String getType(IOObject relation) {
		String type = "dummy";
		switch (relation.getType()) {
			case IOObject.ARTICLE_IMAGE_RELATION :
				type = "image";
				break;

			case IOObject.ARTICLE_ARTICLE_RELATION :
				type = "related";
				break;

			case IOObject.ARTICLE_LINK_RELATION :
				type = "link.original";
				break;

			case IOObject.ARTICLE_MEDIA_RELATION :
				type = "media";
				break;

			case IOObject.PROFILE_ARTICLE_RELATION :
				type = "profile";
				break;
		}
		return type;
	}

	/**
	 * Fills the outgoing reference attributes in a fixed order: type first, then every attribute
	 * the relation holds, then personArticleRole, so a stored type attribute overrides the
	 * computed one while the role written last wins over a stored role.
	 */
	private void addReferenceAttributes(HashMap attributes, IOArticleRelation relation) {

		attributes.put("type", getType(relation));

		HashMap refAttr = relation.getReferenceAttributes();
		Iterator i = refAttr.keySet().iterator();
		while (i.hasNext()) {
			Object key = i.next();
			Object value = relation.getReferenceAttributes().get(key);
			attributes.put(key, value);
		}
		// For a person relation the role comes from the relation's map: a value equal to creator
		// ignoring case, such as Creator, yields creator, and anything else, including a missing
		// value, yields author.
		if (relation.getType() == IOObject.ARTICLE_PERSON_RELATION) {
			if (relation.getMap().get("personArticleRole") != null
				&& relation.getMap().get("personArticleRole").toString().equalsIgnoreCase("creator"))
				attributes.put("personArticleRole", "creator");
			else
				attributes.put("personArticleRole", "author");
		}
		else {
			if (relation.getType() == IOObject.PROFILE_ARTICLE_RELATION) {
				attributes.put("personArticleRole", "profile");
			}
		}
	}

	/**
	 * Builds an ARTICLERELATION map for a section placement, with a SECTIONLIGHT reference
	 * carrying the section id and the container's publication id. Priority is written only when
	 * set, and istopic only for a topic relation, so a missing istopic key marks a plain section.
	 */
	private RIOObjectMap convertSectionArticleRelation(IOSectionArticleRelation relation)
		throws InternalClientException {
		RIOObjectMap map = new RIOObjectMapImpl();
		map.setType(RIOTypeConstants.ARTICLERELATION);
		HashMap relInfo = new HashMap();
		RIOObjectMap entityMap = new RIOObjectMapImpl();
		entityMap.setId(relation.getSectionId());
		entityMap.setType(RIOTypeConstants.SECTIONLIGHT);
		entityMap.addAttribute(
			"ownerPublicationId",
			new Integer(relation.getContainerObject().getPublicationId()));
		relInfo.put("referenceObject", entityMap);
		relInfo.put("ownerPublicationId", new Integer(relation.getContainerPubId()));
		relInfo.put("articleId", new Integer(relation.getArticleId()));
		relInfo.put("workdesk", new Boolean(relation.isAtWorkDesk()));
		relInfo.put("poolId", new Integer(relation.getPoolId()));
		relInfo.put("webdesk", new Boolean(relation.isAtWebdesk()));
		if(relation.getPriority()!=null){
			relInfo.put("priority", relation.getPriority());
		}
		if(logger.isDebugEnabled()) logger.debug("Checks for topicrelation");
		if (relation instanceof IOTopicArticleRelation) {
			relInfo.put("istopic", new Boolean(true));
			if(logger.isDebugEnabled()) logger.debug("is a topicrelation");
		}

		map.setAttributes(relInfo);
		if(logger.isDebugEnabled()) logger.debug("converts section article:\n"+map);
		return map;
	}

	/**
	 * Same layout as the section map but typed ARTICLETOPICRELATION with a TOPICLIGHT reference
	 * built from the relation's section id; istopic is always true and no priority is written.
	 */
	private RIOObjectMap convertTopicArticleRelation(IOTopicArticleRelation relation) throws InternalClientException {
		RIOObjectMap map = new RIOObjectMapImpl();
		map.setType(RIOTypeConstants.ARTICLETOPICRELATION);
		HashMap relInfo = new HashMap();
		RIOObjectMap entityMap = new RIOObjectMapImpl();
		entityMap.setId(relation.getSectionId());
		entityMap.setType(RIOTypeConstants.TOPICLIGHT);
		entityMap.addAttribute(
			"ownerPublicationId",
			new Integer(relation.getContainerObject().getPublicationId()));
		relInfo.put("referenceObject", entityMap);
		relInfo.put("ownerPublicationId", new Integer(relation.getContainerPubId()));
		relInfo.put("articleId", new Integer(relation.getArticleId()));
		relInfo.put("workdesk", new Boolean(relation.isAtWorkDesk()));
		relInfo.put("webdesk", new Boolean(relation.isAtWebdesk()));
		relInfo.put("istopic", new Boolean(true));
		relInfo.put("poolId", new Integer(relation.getPoolId()));
		map.setAttributes(relInfo);
		return map;
	}

	/**
	 * Incoming direction: a null map throws NullPointerException, and only ARTICLERELATION and
	 * ARTICLETOPICRELATION maps are handled; any other type is logged and rejected with
	 * UnsupportedOperationException.
	 */
	public IORelation createRelation(RIOObjectMap map) throws InternalClientException {
		ConverterUtil.checkIfParameterIsNotNull(map, "ArticleRelationConverterImpl", "createRelation");
		if (logger.isDebugEnabled())
			logger.debug(map.toString());
		switch (map.getType()) {
			case RIOTypeConstants.ARTICLERELATION :
				return convertArticleRelation(map);
			case RIOTypeConstants.ARTICLETOPICRELATION :
				return convertTopicArticleRelation(map);
		}
		logger.error("method not implemented yet");
		throw new UnsupportedOperationException("Method not implemented yet");
	}

	/**
	 * Rebuilds a section or topic placement from an ARTICLERELATION map, choosing the branch by
	 * the istopic flag. Missing numbers become -1 and missing flags false through ConverterUtil,
	 * and a missing or non-Integer publication id on the reference is logged and left at -1. Any
	 * failure while loading the topic is logged and null is returned, so callers must allow a null
	 * result.
	 */
	private IORelation createSectionArticleRelation(RIOObjectMap map) {
		if(logger.isDebugEnabled()){
			logger.debug("creates SectionArticleRelation from objectMap");
			logger.debug(map.toString());
		}
		HashMap values = map.getAttributes();
		RIOObjectMap entity = (RIOObjectMap) values.get("referenceObject");
		int entityPubId = -1;
		try {
			entityPubId = ((Integer)(entity.getAttributes().get("ownerPublicationId"))).intValue();
		} catch (Exception ex) {
			logger.error(new StringBuffer().append("error: ").append(map).toString(), ex);
		}


		int articleId = ConverterUtil.getIntValue((Integer) values.get("articleId"));
		int articlePubId = ConverterUtil.getIntValue((Integer) values.get("ownerPublicationId"));
		if (articlePubId <= 0)
			logger.info("For your information: pubid not defined ");

		boolean workDesk = ConverterUtil.getBooleanValue((Boolean) values.get("workdesk"));
		boolean webDesk = ConverterUtil.getBooleanValue((Boolean) values.get("webdesk"));
		Integer pri = ((Integer)values.get("priority"));
		Integer poolId = ((Integer)values.get("poolId"));
		IOSectionArticleRelation relation = null;
		Boolean topic = ((Boolean )values.get("istopic"));
		Boolean removed = new Boolean(ConverterUtil.getBooleanValue(((Boolean)values.get("removed"))));
		if(topic!=null && topic.booleanValue()){
			try {
				// The topic is loaded as a light object and then swapped for the cached instance
				// when the cache lookup succeeds; a failing lookup keeps the freshly loaded topic.
				IOObject topicObject = GUIConverter.getInstance().getLight(entity.getId(),IOObject.LIGHT_TOPIC,entityPubId,true);

				try{
					topicObject = ObjectCacheFactory.getDefaultObjectCache().getLightObject(topicObject);
				}catch(Exception ex){}
				// If loading the article fails, the relation is built around this bare
				// LightArticle that carries only the article id.
				LightArticle tmp = new LightArticle();
				tmp.setId(articleId);
				try {
					tmp =
					(LightArticle)GUIConverter.getInstance().getLight(articleId,
							IOObject.LIGHT_ARTICLE,
							articlePubId,
							true);
				} catch (Exception exe) {
					logger.error(exe);
				}
				relation = new IOTopicArticleRelation(tmp, topicObject);
				relation.getMap().put("istopic",new Boolean(true));
				relation.setArticleId(articleId);
				relation.setPoolId(((LightTopic)topicObject).getPoolId());
			} catch (Exception exe) {
				logger.error("Error when fetching object",exe);
			}
		}else{
			// Section branch: the section comes from the publication manager and supplies the
			// default pool id; the removed flag is kept in the relation's map, false when absent.
			LightSection section = AbstractManagerFactory.getDefaultPuclicationManager().getSection(entity.getId());
			relation = new IOSectionArticleRelation(section,articleId);
			relation.setPoolId(section.getPoolId());
			relation.getMap().put("removed",removed);
		}
		// Values stored in the map take precedence: a priority or poolId present here overwrites
		// what the branch set, e.g. a section in pool 3 with poolId 7 in the map ends up in pool
		// 7.
		if (relation!=null){
			relation.setAtWorkDesk(workDesk);
			relation.setAtWebdesk(webDesk);
			if(pri!=null) relation.setPriority(pri);
			if(poolId!=null) relation.setPoolId(poolId);
			if(logger.isDebugEnabled()){
				logger.debug(new StringBuffer().append("webdesk:").append(webDesk).toString());
				logger.debug(new StringBuffer().append("workdesk:").append(workDesk).toString());
			}
		}
		return relation;
	}

	/**
	 * Section (120) and topic (330) references take the section path. Everything else becomes an
	 * IOArticleRelation. If conversion fails, the error is logged and rethrown unchecked.
	 */
	private IORelation convertArticleRelation(RIOObjectMap map) {
		HashMap values = map.getAttributes();
		// The referenceObject entry must be present, since its type is read below without a null
		// check.
		RIOObjectMap referenceObject = (RIOObjectMap) values.get("referenceObject");
		if (referenceObject.getType() == RIOTypeConstants.SECTIONLIGHT)
			return createSectionArticleRelation(map);
		if (referenceObject.getType() == RIOTypeConstants.TOPICLIGHT)
			return createSectionArticleRelation(map);
		IORelation relation = null;
		IOObject entity = null;
		try {
			entity = convertLightObjectAndAddToCache(referenceObject);
		} catch (InternalClientException ex) {
			logger.error("Error during objectconverting", ex);
			throw new RuntimeException("Error during objectconverting", ex);
		}
		// Missing article or publication ids become -1, and the stored referenceAttributes, if
		// any, are copied onto the new relation.
		int articleId = ConverterUtil.getIntValue((Integer) values.get("articleId"));
		int pubid = ConverterUtil.getIntValue((Integer) values.get("ownerPublicationId"));

		int relationType = getRelationType(entity);

		relation = new IOArticleRelation(relationType, articleId, pubid, entity);
		setAttributesOnIOArticleRelation((IOArticleRelation) relation, (HashMap) values.get("referenceAttributes"));
		return relation;
	}

	/**
	 * Relation kind for an incoming referenced object: LINK and LIGHT_LINK both map to a link
	 * relation, and a light person maps to ARTICLE_PERSON_RELATION, whereas convertRelation builds
	 * PROFILE_ARTICLE_RELATION for persons. Unknown types throw UnsupportedOperationException.
	 */
	private int getRelationType(IOObject entity) {
		switch (entity.getType()) {
			case IOObject.LIGHT_ARTICLE :
				return IOObject.ARTICLE_ARTICLE_RELATION;
			case IOObject.LIGHT_IMAGE :
				return IOObject.ARTICLE_IMAGE_RELATION;
			case IOObject.LIGHT_MEDIA :
				return IOObject.ARTICLE_MEDIA_RELATION;
			case IOObject.LINK :
			case IOObject.LIGHT_LINK :
				return IOObject.ARTICLE_LINK_RELATION;
			case IOObject.LIGHT_TOPIC :
				return IOObject.TOPIC_ARTICLE_RELATION;
			case IOObject.LIGHT_PERSON :
				return IOObject.ARTICLE_PERSON_RELATION;
			default :
				throw new UnsupportedOperationException("Not supported operation");
		}
	}

	/**
	 * Copies each map entry onto the relation as a reference attribute keyed by the key's string
	 * form; a null map leaves the relation unchanged.
	 */
	private void setAttributesOnIOArticleRelation(IOArticleRelation relation, HashMap attributes) {
		if (attributes == null) {
			if (logger.isDebugEnabled())
				logger.debug("attributes is null GUIConverter.setAttributesOnIOArticleRelation");
			return;
		}
		Iterator i = attributes.keySet().iterator();
		while (i.hasNext()) {
			Object key = i.next();
			Object value = attributes.get(key);
			relation.setReferenceAttribute(key.toString(), value);
		}
	}

	/**
	 * The topic only has its id set, so without a stored poolId the pool id is whatever a new
	 * IOTopic returns.
	 */
	private IOTopicArticleRelation convertTopicArticleRelation(RIOObjectMap relation)
		throws InternalClientException {
		IOTopic topic = new IOTopic();

		RIOObjectMap entityMap = (RIOObjectMap) relation.getAttributes().get("referenceObject");

		topic.setId(entityMap.getId());
		int articleId = ConverterUtil.getIntValue((Integer) relation.getAttributes().get("articleId"));

		int articlePubId = ConverterUtil.getIntValue((Integer) relation.getAttributes().get("ownerPublicationId"));

		// When the article cannot be loaded, a LightArticle holding only the id is passed through
		// the object cache lookup instead of failing the conversion.
		LightArticle article = null;
		try {
			article =
				(LightArticle) GUIConverter.getInstance().getLight(articleId, IOObject.LIGHT_ARTICLE, articlePubId, true);
		} catch (Exception e) {
			logger.warn("could not get article with id " + articleId);
			article = new LightArticle();
			article.setId(articleId);
			article = (LightArticle) ObjectCacheFactory.getDefaultObjectCache().getLightObject(article);
		}

		IOTopicArticleRelation rel = new IOTopicArticleRelation(article, topic);
		rel.setPoolId(topic.getPoolId());
		// A stored poolId overrides the topic default, and the desk flags default to false when
		// absent.
		Integer poolId = (Integer) relation.getAttributes().get("poolId");
		if (poolId != null) rel.setPoolId(poolId);
		rel.setAtWebdesk(ConverterUtil.getBooleanValue((Boolean) relation.getAttributes().get("webdesk")));
		rel.setAtWorkDesk(ConverterUtil.getBooleanValue((Boolean) relation.getAttributes().get("workdesk")));
		rel.getMap().put("istopic",new Boolean(true));
		return rel;
	}
}
