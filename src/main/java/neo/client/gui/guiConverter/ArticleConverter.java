/*
 * Converts article data between server-side RIOObjectMap instances and client article objects. A
 * full map of type code 1 becomes an IOArticle: each attribute key passes through handleFullValue,
 * which sends it to helpers that build sections, topics, authors, related objects, locked fields
 * and text fields. A light map of type code 110 becomes a LightArticle through handleValue, which
 * reduces the fields to a title and the persons to an author string. In both directions, attribute
 * keys with no handler are kept unchanged in the client object's generic map. The reverse
 * conversion builds an ARTICLELIGHT map from a LightArticle.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightPerson;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.util.TagRemover;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

public class ArticleConverter implements IOObjectConverter {
    
    private static Category logger = Category.getInstance(ArticleConverter.class);

    /**
     * Each array element must hold the relation map under "relation" and may hold
     * "referenceAttributes". Both go to the default article relation converter. A null array
     * counts as empty, but the related-object and profile collections are still created on the
     * article. An element that fails to convert is logged and skipped, so the other elements are
     * still added.
     */
    private void addRelatedObjectsToIOArticle(IOArticle article,RIOObjectMap[] relations) throws InternalClientException {
        if (relations == null) {
            relations = new RIOObjectMap[0];
        }
        // The existing list is reused rather than replaced. Entries from this method and from
        // addArticleRelationsToIOArticle ("articleRelations") therefore collect in one list,
        // whichever key the attribute loop reaches first.
        ArrayList clientRelations = article.getRelatedObjects();
        if (clientRelations == null){
            clientRelations = new ArrayList();
            article.setRelatedObjects(clientRelations);
        }
        Collection profiles = article.getProfiles();
        if (profiles == null){
            profiles = new ArrayList();
            article.setProfiles(profiles);
        }
        for (int i=0; i < relations.length; i++) {
            try{
                RIOObjectMap rel = (RIOObjectMap)relations[i].getAttributes().get("relation");
                IOArticleRelation artRel = (IOArticleRelation)GUIRelationConverterFactory.getDefaultGUIRelationConverter().getDefaultArticleRelationConverter().convertRelation(rel, article, (HashMap)relations[i].getAttributes().get("referenceAttributes"));
                // A profile relation goes into the profiles collection and also into the general
                // related-object list below.
                if (artRel.getType() == IOObject.PROFILE_ARTICLE_RELATION){
                    profiles.add(artRel);
                }
                clientRelations.add(artRel);
            }catch (Exception e){
                logger.error("Error while converting articlerelations", e);
            }
        }
    }
    
    /**
     * Appends article-to-article relations to the same related-object list that "refenceEntities"
     * fills. Each element keeps the related article under "article", not "relation". A null
     * collection adds nothing. There is no catch per element, so a failed conversion stops the
     * loop and the exception propagates out of createFullObject.
     */
    private void addArticleRelationsToIOArticle(IOArticle article,Collection relations) throws InternalClientException {
        ArrayList clientRelations = article.getRelatedObjects();
        if (clientRelations == null){
            clientRelations = new ArrayList();
            article.setRelatedObjects(clientRelations);
        }
        if (relations != null) {
                Iterator i = relations.iterator();
                RIOObjectMap rel;
                IOArticleRelation artRel;
                while (i.hasNext()) {
                    RIOObjectMap map = (RIOObjectMap)i.next();
                    
                rel = (RIOObjectMap)map.getAttributes().get("article");
                artRel = (IOArticleRelation)GUIRelationConverterFactory.getDefaultGUIRelationConverter().getDefaultArticleRelationConverter().convertRelation(rel, article,(HashMap)map.getAttributes().get("referenceAttributes"));
                clientRelations.add(artRel);
            }
        }
        
        article.setRelatedObjects(clientRelations);
    }

    /**
     * Always replaces the author list with a new one, which is empty when persons is null. Each
     * person map becomes a relation through createRelation. A map whose conversion throws
     * InternalClientException is logged and left out, while the remaining persons are still added.
     */
    private void addAuthorsToIOArticle(IOArticle article,RIOObjectMap[] persons) {
        ArrayList articlePersons = new ArrayList();
        if (persons != null) {
            for (int i =0; i < persons.length; i++) {
                RIOObjectMap map = persons[i];
                try {
                    IOArticleRelation artRel = (IOArticleRelation)GUIRelationConverterFactory.getDefaultGUIRelationConverter().createRelation(map);
                    articlePersons.add(artRel);
                } catch (InternalClientException e) {
                    logger.error("error when converting persons", e);
                }
            }
        }
        article.setAuthors(articlePersons);
    }

    /**
     * Replaces the topic list with a new one. For each map, the topic is loaded as a light object
     * of type code 13, using the map id and the map's "ownerPublicationId". It is then wrapped in
     * a topic relation with the desk flags from "referenceAttributes" and the topic's own pool id.
     * Any exception for one topic is caught and logged, and only that topic is dropped.
     */
    private void addTopicsToIOArticle(IOArticle article,Collection topics) {
        ArrayList articleTopics = new ArrayList();
        if (topics != null) {
            Iterator i = topics.iterator();
            while (i.hasNext()) {
                RIOObjectMap map = (RIOObjectMap)i.next();
                if (logger.isDebugEnabled()) {
                    logger.debug(map.toString());
                }
                try{
                    // A missing "ownerPublicationId" makes this unboxing throw a
                    // NullPointerException. The catch below handles it, so that topic is skipped.
                    int pubid = ((Integer)map.getAttributes().get("ownerPublicationId")).intValue();
                    if (logger.isDebugEnabled()) {
                        logger.debug("pubid: "+pubid);
                    }
                    LightTopic t = (LightTopic)GUIConverter.getInstance().getLight(new Integer(map.getId()).intValue(),13,pubid,true);
                    IOTopicArticleRelation secRel = new IOTopicArticleRelation(article.getId(),t);
                    HashMap relAttr = (HashMap)map.getAttributes().get("referenceAttributes");
                    secRel.setAtWebdesk(ConverterUtil.getBooleanValue((Boolean)relAttr.get("webdesk")));
                    secRel.setAtWorkDesk(ConverterUtil.getBooleanValue((Boolean)relAttr.get("workdesk")));
                    secRel.setPoolId(t.getPoolId());
                    // "mainArticle" is copied unconverted into the relation's own map rather than
                    // set through a typed setter.
                    secRel.getMap().put("mainArticle",relAttr.get("mainArticle"));
                    articleTopics.add(secRel);
                }catch(Exception e){
                    logger.warn("Error when creating articletopicrelations"+e.toString());
                    logger.error("",e);
                }
            }
        }
        article.setTopics(articleTopics);
    }

    /**
     * Replaces the section list with a new one, which is empty when sections is null. Unlike
     * topics, nothing here is caught. A section map without "referenceAttributes", or with a
     * wrongly typed value, throws out of handleFullValue and aborts the whole full conversion.
     */
    private void addLightSectionsToIOArticle(IOArticle article,Collection sections) {
        ArrayList articleSections = new ArrayList();
        if (sections!=null){
            Iterator i = sections.iterator();
            while (i.hasNext()) {
                RIOObjectMap map = (RIOObjectMap)i.next();
                if (logger.isDebugEnabled()) {
                    logger.debug(map.toString());
                }
                IOSectionArticleRelation secRel = new IOSectionArticleRelation(AbstractManagerFactory.getDefaultPuclicationManager().getSection(map.getId()),article.getId());
                HashMap relAttr = (HashMap)map.getAttributes().get("referenceAttributes");
                secRel.setAtWebdesk(ConverterUtil.getBooleanValue((Boolean)relAttr.get("webdesk")));
                secRel.setAtWorkDesk(ConverterUtil.getBooleanValue((Boolean)relAttr.get("workdesk")));

                // Priority is set only when the reference attributes carry it; otherwise the
                // relation keeps whatever the constructor set.
                if (relAttr.containsKey("priority")) {
                    secRel.setPriority(((Integer)relAttr.get("priority")).intValue());
                }
                // A pool id in the reference attributes takes precedence. For example, {"poolId":
                // 7} gives pool 7. Without that key, the pool id comes from the section itself,
                // fetched again from the publication manager.
                if (relAttr.containsKey("poolId")) {
                    Integer poolId = (Integer)relAttr.get("poolId");
                    secRel.setPoolId(poolId.intValue());
                }else{
                    LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(map.getId());
                    secRel.setPoolId(sec.getPoolId());
                }
                articleSections.add(secRel);
            }
        }
        article.setSections(articleSections);
    }


    /**
     * Builds a new client-side lock map and always sets it, so a null server map leaves the
     * article with an empty map. RIOLockInfo values become LockInfo with their lock time turned
     * into a Calendar. LockInfo values are copied as they are, and values of any other type are
     * dropped.
     */
    private void addLockedFieldsToArticle(IOArticle article,HashMap serverLockedFields) {
        if (serverLockedFields == null){
            serverLockedFields = new HashMap();
        }
        Iterator lock = serverLockedFields.keySet().iterator();
        HashMap clientLocked = new HashMap();
        while (lock.hasNext()) {
            Object key = lock.next();
            Object value = serverLockedFields.get(key);
            
            if (value instanceof RIOLockInfo)
            {
                RIOLockInfo info =(RIOLockInfo)value;
                Calendar time = ConverterUtil.createCalendarFromLong(info.getTimeOfLock());
                LockInfo lockInfo = new LockInfo(info.getOwner(),time,info.getSessionId(),info.isWeb());
                clientLocked.put(key,lockInfo);
            }else
                if(value instanceof LockInfo){
                    clientLocked.put(key,value);
                }
        }
        article.setLockedFields(clientLocked);
    }


    /**
     * Only entries with both a String key and a String value reach setField; all others are
     * ignored. A null map changes nothing, so fields already on the article stay as they are.
     */
    private void addFieldsToArticle(IOArticle article,HashMap fields) {
        if (fields!=null){
            Iterator it = fields.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = fields.get(key);
                if ((key instanceof String) && (value instanceof String)){
                    article.setField((String)key, (String)value);
                }else if (key instanceof String) {
                    // non-string values are ignored for now
                }
            }
        }
    }

    private void setSpecialFieldsOnArticle(IOArticle article,HashMap values,String type) {
        
    }

    /**
     * Keys are cast to String, so the attribute map must have only String keys. Keys are visited
     * in HashMap order, which is unspecified; each one is handled on its own by handleFullValue.
     */
    private void addValuesToArticle(HashMap h,IOArticle article) throws InternalClientException{
        Iterator i = h.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            Object value = h.get(key);
            handleFullValue(key,value,article);
        }
    }

    /**
     * Compares the key against each known attribute name and casts the value to the type that name
     * expects: String, Integer, Long, Boolean, HashMap, Collection or RIOObjectMap array. A value
     * of another type throws ClassCastException. The names must match the server exactly,
     * including the upper-case "TOPICS" and the spelling "refenceEntities". Unmatched keys are
     * stored unchanged in the article's generic map.
     */
    private void handleFullValue(String key,Object value,IOArticle article) throws InternalClientException {
        if (key.equals("articleType")) {
            article.setArticleType((String)value);
            // set current title field
            String at = article.getArticleType();
            try {
                ArticleType t = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(at);
                article.setCurrentTitleField(t==null ? "title" : t.getTitle());
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }else
            if (key.equals("homeSectionId")) {
                // The value is unboxed directly, so a null home section id throws a
                // NullPointerException here.
                article.setHomeSection( ( (Integer)value).intValue());
            }else
                if (key.equals("creationDate")) {
                    article.setCreationDate(ConverterUtil.createCalendarFromLong(ConverterUtil.getLongValue((Long)value)));
                }else
                    if (key.equals("activateDate")){
                        Long activate = (Long)value;
                        // Only positive timestamps set a date. Zero, a negative value or null
                        // clears the activate date; for example, 0 gives a null date.
                        if (activate != null && activate>0){
                            article.setActivateDate(ConverterUtil.createCalendarFromLong(ConverterUtil.getLongValue(activate)));
                        }else article.setActivateDate(null);
                    }else
                        if (key.equals("expireDate")){
                            Long expire = (Long)value;
                            if (expire != null && expire >0){
                                article.setExpireDate(ConverterUtil.createCalendarFromLong(ConverterUtil.getLongValue(expire)));
                            }else article.setExpireDate(null);
                        }else
                            if (key.equals("stateChange")) {
                                article.setStateChange(ConverterUtil.createCalendarFromLong(ConverterUtil.getLongValue((Long)value)));
                            }else
                                if (key.equals("publishDate")) {
                                    Long publishDate = (Long)value;
                                    // A null publish date leaves the existing value unchanged,
                                    // whereas null activate and expire dates are cleared.
                                    if (publishDate != null) {
                                        article.setPublishDate(ConverterUtil.createCalendarFromLong(ConverterUtil.getLongValue(publishDate)));
                                    }
                                }else
                                    if (key.equals("id")) {
                                        article.setId(ConverterUtil.getIntValue((Integer)value));
                                    }else
                                        if (key.equals("sourceName")) {
                                            article.setSource((String)value);
                                        }else
                                            if (key.equals("sourceid")) {
                                                article.setSourceId((String)value);
                                            }else
                                                if (key.equals("articleState")) {
                                                    article.setState((String)value);
                                                }else
                                                    if (key.equals("mainArticle")) {
                                                        article.setMainArticle(ConverterUtil.getBooleanValue((Boolean)value));
                                                    }else
                                                        if (key.equals("hidden")) {
                                                            article.setHidden(ConverterUtil.getBooleanValue((Boolean)value));
                                                        }else
                                                            if (key.equals("fields")) {
                                                                addFieldsToArticle(article,(HashMap)value);
                                                            }else
                                                                if (key.equals("lockedFields")) {
                                                                    addLockedFieldsToArticle(article,(HashMap)value);
                                                                }else
                                                                    if (key.equals("sections")) {
                                                                        addLightSectionsToIOArticle(article,(Collection)value);
                                                                    }else                        if (key.equals("TOPICS")) {
                                                                        addTopicsToIOArticle(article,(Collection)value);
                                                                    }else
                                                                        if (key.equals("persons")) {
                                                                            addAuthorsToIOArticle(article,(RIOObjectMap[])value);
                                                                        }else
                                                                            if (key.equals("refenceEntities")) {
                                                                                addRelatedObjectsToIOArticle(article,(RIOObjectMap[])value);
                                                                            }else
                                                                                if (key.equals("articleRelations")) {
                                                                                    addArticleRelationsToIOArticle(article,(Collection)value);
                                                                                }else{
                                                                                    // Every key not matched above, such as attributes
                                                                                    // this converter has no handler for, is preserved
                                                                                    // unchanged.
                                                                                    article.getMap().put(key, value);
                                                                                }
    }

    /**
     * Rejects a null map and any type code other than 1. The id is set from the map before the
     * attributes are applied, so an "id" attribute, if present, overrides it.
     */
    public IOObject createFullObject(RIOObjectMap full) throws InternalClientException {
        ConverterUtil.checkIfParameterIsNotNull(full,"ArticleConverter","createFullObject");
        ConverterUtil.checkTypeMatch(full.getType(),1,"ArticleConverter","createFullObject");
        if (logger.isDebugEnabled()) {
            logger.debug(full.toString());
        }


        IOArticle article = new IOArticle(false);
        article.setId(full.getId());

        HashMap values = full.getAttributes();
        addValuesToArticle(values,article);
        return article;
    }

    /**
     * Accepts only type code 110 and builds a LightArticle.
     */
    public IOObject createLightObject(RIOObjectMap light) throws InternalClientException {
        ConverterUtil.checkIfParameterIsNotNull(light,"ArticleConverter","createLightObject");
        ConverterUtil.checkTypeMatch(light.getType(),110,"ArticleConverter","createLightObject");
        if (logger.isDebugEnabled()) {
            logger.debug(light.toString());
        }

        LightArticle l = new LightArticle();
        HashMap values = light.getAttributes();

        l.setId(light.getId());
        // The publication id is read before the attribute loop. If "ownerPublicationId" is missing
        // or not an Integer, the exception is swallowed and the id keeps its default. The key is
        // also unmatched in handleValue, so its raw value ends up in the generic map as well.
        try{
            l.setPublicationId(((Integer)values.get("ownerPublicationId")).intValue());
        }catch (Exception ex) {
            // may not exist, but no exception
        }


        Iterator i = values.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next().toString();
            Object value = values.get(key);
            handleValue(key,value,l);
        }
        return l;
    }
    
    /**
     * Light-object counterpart of handleFullValue, with simpler conversions. For "fields", each
     * entry sets the current title field to its key and the title to its tag-stripped value. With
     * several fields, the last one iterated wins, and HashMap order is unspecified. For example,
     * {"TITLE": "..."} makes "TITLE" the current title field.
     */
    private void handleValue(String key,Object value,LightArticle article) throws InternalClientException {
        if (key.equals("fields")) {
            HashMap fields = (HashMap)value;
            if (fields!=null) {
                Iterator it = fields.keySet().iterator();
                while (it.hasNext()) {
                    String st = (String)it.next();
                    article.setCurrentTitleField(st);
                    article.setTitle(TagRemover.getInstance().removeTags((String)fields.get(st),false));
                }
            }
        }else
            if (key.equals("articleType")) {
                article.setArticleType((String)value);
            }else
                if (key.equals("articleState")) {
                    article.setState((String)value);
                }else
                    if (key.equals("lockedFields")) {
                        // Unlike the full conversion, lock entries are stored as received, with no
                        // conversion to LockInfo. A null value becomes an empty map, so the lock
                        // map is never null.
                        HashMap lock = (HashMap)value;
                        if (lock == null){
                            lock = new HashMap();
                        }
                        article.setLock(lock);
                    }else
                        if (key.equals("activateDate")){
                            Long activate = (Long)value;
                            if (activate != null && activate>0){
                                article.setActivateDate(ConverterUtil.createCalendarFromLong(ConverterUtil.getLongValue(activate)));
                            }else article.setActivateDate(null);
                        }else
                            if (key.equals("expireDate")){
                                Long expire = (Long)value;
                                if (expire != null && expire >0){
                                    article.setExpireDate(ConverterUtil.createCalendarFromLong(ConverterUtil.getLongValue(expire)));
                                }else article.setExpireDate(null);
                            }else
                                if (key.equals("homeSectionId")) {
                                    // Only the id arrives, so the home section is resolved to a
                                    // section object through the publication manager.
                                    article.setSection(AbstractManagerFactory.getDefaultPuclicationManager().getSection(((Integer)value).intValue()));
                                }else
                                    if (key.equals("creationDate")) {
                                        long date = ConverterUtil.getLongValue((Long)value);
                                        article.setCreationDate(ConverterUtil.createCalendarFromLong(date));
                                    }else
                                        if (key.equals("publishDate")) {
                                            long date = ConverterUtil.getLongValue((Long)value);
                                            article.setPublishDate(ConverterUtil.createCalendarFromLong(date));
                                        }else
                                            if (key.equals("stateChange")) {
                                                long stateChange = ConverterUtil.getLongValue((Long)value);
                                                article.setStateChange(ConverterUtil.createCalendarFromLong(stateChange));
                                            }else
                                                if (key.equals("persons")) {
                                                    // Builds the author line from person relations only;
                                                    // other relation types are skipped. Each author is
                                                    // written as "surname, first name", joined by "; ".
                                                    // For example, two persons X/A and Y/B give "X, A;
                                                    // Y, B". A null array gives an empty string. A
                                                    // conversion failure here is not caught and ends the
                                                    // light conversion.
                                                    RIOObjectMap[] persons = (RIOObjectMap[])value;
                                                    StringBuffer personString = new StringBuffer();
                                                    if (persons !=null) {
                                                        for (int i=0; i < persons.length; i++) {
                                                            IORelation relation = GUIRelationConverterFactory.getDefaultGUIRelationConverter().createRelation(persons[i]);
                                                            if (relation.getType()==IOObject.ARTICLE_PERSON_RELATION) {
                                                                if (personString.length() >0) {
                                                                    personString.append("; ");
                                                                }
                                                                LightPerson person = (LightPerson)relation.getRelationObject();
                                                                personString.append(person.getSurName()+", "+person.getFirstName());
                                                            }
                                                        }
                                                    }
                                                    article.setAuthorString(personString.toString());
                                                }else
                                                    if (key.equals("mainArticle")) {
                                                        // A null value leaves the main-article flag
                                                        // unchanged.
                                                        Boolean b = (Boolean)value;
                                                        if (b!= null) {
                                                            article.setIsMainArticle(b.booleanValue());
                                                        }
                                                    }else
                                                        article.getMap().put(key,value);
        
    }
    
    /**
     * Builds an ARTICLELIGHT map from a LightArticle, in the shape createLightObject reads. The
     * title always goes under the field key "TITLE", whatever the article's current title field
     * is. Dates are stored as Long epoch milliseconds taken from Calendar.getTime().getTime().
     */
    public RIOObjectMap createLightObject(IOObject light) throws InternalClientException {
        ConverterUtil.checkIfParameterIsNotNull(light,"ArticleConverter","createLightObject");
        ConverterUtil.checkTypeMatch(light.getType(),1,"ArticleConverter","createLightObject");

        LightArticle article = (LightArticle)light;


        RIOObjectMap map = new RIOObjectMapImpl();

        map.setId(light.getId());
        map.setType(RIOTypeConstants.ARTICLELIGHT);

        HashMap values = new HashMap();
        HashMap fields = new HashMap();
        fields.put("TITLE",article.getTitle());

        values.put("fields",fields);
        values.put("articleType",article.getArticleType());
        values.put("articleState",article.getState());
        values.put("lockedFields",article.getLockedfields());
        // The home section id and creation date are written only when they are set, so the map has
        // no entry for a missing value.
        if (article.getSection() != null) {
            values.put("homeSectionId",new Integer(article.getSection().getId()));
        }
        if (article.getCreationDate() != null) {
            values.put("creationDate",new Long( article.getCreationDate().getTime().getTime()));
        }
        // The state-change date is read without a null check, so the article must have one before
        // this conversion.
        values.put("stateChange",new Long(article.getStateChange().getTime().getTime()));

        map.setAttributes(values);

        return map;
    }

    private String removeTags(String aString) {
        if (aString==null){
            return "";
        }
        while (aString.indexOf("<")>-1) {
            int startTag = aString.indexOf("<");
            int stopTag = aString.indexOf(">");
            if (startTag == 0) {
                aString = aString.substring(stopTag+1);
            }else
                if (stopTag == (aString.length()-1)) {
                    aString = aString.substring(0,aString.lastIndexOf("<"));
                }else {
                    aString = aString.substring(0,startTag) + aString.substring(stopTag+1);
                }
        }
        return aString.trim();
    }

    public RIOObjectMap createFullObject(IOObject full) throws InternalClientException {
        logger.error( "method not implemented yet");
        throw new UnsupportedOperationException( "method not implemented yet");
    }
    
}
