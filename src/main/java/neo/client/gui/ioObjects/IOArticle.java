/*
 * Holds one article being edited on the client as string-keyed entries in the inherited map: a
 * nested "fields" map for content, dates, keywords, section relations, topics, locks, related
 * objects and profiles. Most collection getters create an empty entry on first read and return the
 * live stored list, so callers edit the article through it. The default constructor fills in a
 * draft state, a home section and an article type by asking the manager factory and properties.
 * Dates may arrive as Long milliseconds or as Calendar, and the getters turn a Long into a
 * Calendar. A batch of changes is checked with updateAttributes, and single changes are applied
 * with updateAttribute, which fires change events for the type and the home section.
 */
package neo.client.gui.ioObjects;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

import neo.client.exceptions.IllegalArticleTypeExceptions;
import neo.client.exceptions.IllegalInputException;
import neo.client.exceptions.SessionException;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;

public class IOArticle extends LightArticle {
	
	private Collection categories = null;
	private Collection categoryNames = null;
	
	/**
	 * Pending values for one updateAttributes call, read through getTmpValue so that checks see
	 * other changes in the same batch before they are applied.
	 */
	private HashMap tmpMap = null;
	
	/**
	 * Kept outside the map with -1 as the unset value, so getMap and setValue never see these two
	 * ids.
	 */
	private int orgHomeSecId = -1;
	private int orgHomePubId = -1;
	
    public IOArticle() {
        super(2);
        setDefault();
        
        categoryNames = new ArrayList();
    }
    
    /**
     * With useDefault false no defaults are loaded, so the state, home section and article type
     * stay unset until a caller supplies them.
     */
    public IOArticle(boolean useDefault) {
        super(2);
        
        if (useDefault)
        	setDefault();
        
        categoryNames = new ArrayList();
        setId(-1);
    }
    
    /**
     * The order matters: the state is set first, then the home section, then the type. A later
     * failing lookup is swallowed and leaves the earlier values in place.
     */
    private void setDefault(){
     
        map = new HashMap();
        
        HashMap fields = new HashMap();
        
        map.put("fields", fields);
        
        setId(-1);
        
        AbstractManagerFactory.getDefaultStateManager();
        this.setState("draft");
		try {
			// Takes the first child of the publication's root section that is not virtual. If
			// nothing is found or a lookup throws, the home section stays unset and getHomeSection
			// returns -1.
			LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSection();
			for (int i = 0; i < sec.getChildCount(); i++) {
				if (!((LightSection)sec.getChildAt(i)).isVirtual()) {
					this.setHomeSection(((LightSection)sec.getChildAt(i)).getId());
					break;
				}
			}
		} catch (Exception e) {}
		
		try {
	        // A configured default home section overrides the one picked above, but only if the
	        // property parses as an int and the section is not a dummy. A missing or non-numeric
	        // property throws and is ignored.
	        int id = Integer.parseInt(AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("defaultArticleHomeSection").toString());
	        LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(id); 
	        if (!sec.isDummy())
	        	this.setHomeSection(id);
	    } catch (Exception e) { }
	    
	    
        
        // If the configured type is unknown, the first createable type takes its place. If none is
        // createable, or the lookup throws, the configured name is kept even when it is null.
        String articleType = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("defaultArticleType");
        try {
			ArticleType type = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(articleType);
			if (type == null) {
				ArticleType[] types = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleTypesAsArray();
				if (types != null && types.length > 0) {
					for (int i = 0; i < types.length; i++) {
						if (types[i].isCreateable()) {
							articleType = types[i].getName();
							break;
						}
					}
				}
			}
		} catch (Exception e) {}
        this.setArticleType(articleType);
        
    }
    
    /**
     * Returns null when the field has no value. An absent "fields" map is created, so every later
     * field call finds one.
     */
    public String getField(String fieldName){
        HashMap fields = (HashMap) map.get("fields");
        
        if(fields == null){
            fields = new HashMap();
            
            map.put("fields", fields);
        }
        
        String s = (String) fields.get(fieldName);
        
        return s;
    }
    
    /**
     * Checks the field names defined by the article's type, not the values stored in the article.
     * A missing type or any lookup failure is printed and gives false.
     */
    public boolean hasField(String field) {
    	try {
    		ArticleType at = ArticleTypeManagerImpl.getInstance().getArticleType(this.getArticleType());
    		Field fields[] = at.getFields();
    		if (fields != null) {
    			for (int i = 0; i < fields.length; i++) {
    				if (fields[i].getName().equals(field)) {
    					return true;
    				}	
    			}
    			return false;
    		} else {
    			return false;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * A null key or content is ignored, so a field cannot be cleared by passing null.
     */
    public void setField(String key, String content){
        if(key != null && content != null){
            HashMap fields = (HashMap) map.get("fields");
        
            if(fields == null){
                fields = new HashMap();
            
                map.put("fields", fields);
            }
        
            fields.put(key, content);
        }
    }
    
    public void setActivateDate(java.util.Calendar newActivateDate){
        map.put("activateDate", newActivateDate);
    }
    
    /**
     * A Long is taken as stored milliseconds and converted on each read. An absent value gives
     * null, because null fails instanceof and casts to null.
     */
    public java.util.Calendar getActivateDate(){
        Object cal = map.get("activateDate");
        
        if(cal instanceof Long)
            return Util.parseCalendar( (Long) cal );
        else
            return (Calendar)cal;
    }
    
    public void setExpireDate(java.util.Calendar newExpireDate){
        map.put("expireDate", newExpireDate);
    }
    
    public java.util.Calendar getExpireDate(){
        Object cal = map.get("expireDate");
        
        if(cal instanceof Long)
            return Util.parseCalendar( (Long) cal );
        else
            return (Calendar)cal;
    }
    
    /**
     * Unlike the activate and expire setters, null is ignored here, so a creation date once set
     * cannot be removed.
     */
    public void setCreationDate(java.util.Calendar newCreationDate){
        if(newCreationDate != null)
            map.put("creationDate", newCreationDate);
    }
    
    public java.util.Calendar getCreationDate(){
        Object cal = map.get("creationDate");
        
        if(cal instanceof Long)
            return Util.parseCalendar( (Long) cal );
        else
            return (Calendar) cal;
    }
    
    public void setSource(String newSource){
        if(newSource != null)
            map.put("sourceName", newSource);
    }
    
    /**
     * Absent and null both give "", so callers never receive null.
     */
    public String getSource(){
        if ((map.containsKey("sourceName")) && (map.get("sourceName") != null)){
            return (String)map.get("sourceName");
        }
        else {
            return "";
        }
    }
    
    public void setSourceId(String sourceId){
        if(sourceId != null)
            map.put("sourceid", sourceId);
    }
    
    public String getSourceId(){
        if ((map.containsKey("sourceid")) && (map.get("sourceid") != null)){
            return (String)map.get("sourceid");
        }
        else {
            return "";
        }
    }
    
    /**
     * The type is stored first. The title field name then comes from the type definition, with
     * "title" used when the type is unknown. If the lookup throws, the trace is printed and the
     * title field is not changed.
     */
    public void setArticleType(String newArticleType){
    	
        map.put("articleType", newArticleType);
        
        try {
			ArticleType t = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(newArticleType);
			setCurrentTitleField( (t == null) ? "title" : t.getTitle());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	   
    }
    
	public String getArticleType() {
		return (String) map.get("articleType");
    }
    
    /**
     * Duplicates are found with IOKeyword.equals. The word is added to the live list from
     * getKeywords, so it lands in the article at once.
     */
    public boolean addKeyword(IOKeyword newKeyword){
        if(newKeyword != null){
            ArrayList words = (ArrayList) this.getKeywords();
            
            if(!words.contains(newKeyword)){
            	words.add(newKeyword);
                return true;
            }
        }
        return false;
    }
    
    public boolean removeKeyword(IOKeyword keywordToBeRemoved){
        if(keywordToBeRemoved != null){
            ArrayList words = (ArrayList) this.getKeywords();
            
            if(words.contains(keywordToBeRemoved)){
                return words.remove(keywordToBeRemoved);
            }
        }
        return false;
    }
    
    public Collection getKeywords(){
        ArrayList keywords = (ArrayList) map.get("keywords");
        
        if(keywords == null){
            keywords = new ArrayList();
            map.put("keywords", keywords);
        }
        return keywords;
    }
    
    /**
     * Copying into a new ArrayList keeps the ArrayList cast in getKeywords and addKeyword valid
     * for any Collection passed in. A null argument is ignored.
     */
    public void setKeywords(Collection newKeyword){
        if(newKeyword != null){
            map.put("keywords", new ArrayList(newKeyword));
        }
    }
    
    /**
     * Ids of zero or less are ignored, so setHomeSection(0) leaves the old value. A valid id also
     * moves the article to that section's publication.
     */
    public void setHomeSection(int id){
        if(id > 0){
            map.put("homeSectionId", new Integer(id));
            setPublicationId(AbstractManagerFactory.getDefaultPuclicationManager().getSection(id).getPublicationId());
        }
    }
    
    public int getHomeSection(){
        Integer id = (Integer) map.get("homeSectionId");
        if(id == null) 
            id = new Integer(-1);
        return id.intValue();
    }

	public int getOrgHomeSecId() {
		return orgHomeSecId;
	}

	public void setOrgHomeSecId(int orgHomeSecId) {
		this.orgHomeSecId = orgHomeSecId;
	}

	public int getOrgHomePubId() {
		return orgHomePubId;
	}

	public void setOrgHomePubId(int orgHomePubId) {
		this.orgHomePubId = orgHomePubId;
	}
    
 	public HashMap getLockedFields(){
 		HashMap locks = (HashMap)map.get("lockedFields");
 		if (locks == null){
 			locks = new HashMap();
 			map.put("lockedFields", locks);
 		}
 		return locks;
 	}
 	
 	public void setLockedFields(HashMap lockedFields){
 		map.put("lockedFields", lockedFields);
 	}
    
    /**
     * Null is stored as an empty list, so getSections never has to handle a null entry.
     */
    public void setSections(ArrayList newSections){
        if(newSections != null){          
            map.put("articlesectionrelations", newSections);
        }else{
            map.put("articlesectionrelations", new ArrayList());
        }
    }
    
    public ArrayList getSections(){
        ArrayList sections = (ArrayList)map.get("articlesectionrelations");
		if (sections == null) {
		    sections = new ArrayList();
		    setSections(sections);
		}
		return sections;
    }
    
    public void setTopics(ArrayList newTopics){
        if(newTopics != null){
            map.put("TOPICS", newTopics);
        }
    }
    
    public ArrayList getTopics(){
        ArrayList topics = (ArrayList) map.get("TOPICS");
        if(topics == null){
            topics = new ArrayList();
            setTopics(topics);
        }
        return topics;
    }
    
    public void setStateChange(java.util.Calendar c){
        map.put("stateChange", c);
    }
    
    public java.util.Calendar getStateChange(){
        Object cal = map.get("stateChange");
        
        if(cal instanceof Long)
            return Util.parseCalendar( (Long) cal );
        else
            return (Calendar) cal;
    }
    
    public void setPublishDate(java.util.Calendar c){
        map.put("publishDate", c);
    }
    
    public java.util.Calendar getPublishDate(){
        Object cal = map.get("publishDate");
        
        if(cal instanceof Long)
            return Util.parseCalendar( (Long) cal );
        else
            return (Calendar) cal;
    }
    
    /**
     * Sets the state of this article.
     *
     * @param newState, state of this article
     */
    public void setState(String newState){
        map.put("articleState", newState);
    }
    
    public String getState(){
        return (String) map.get("articleState");
    }
    
    public void setRelatedObjects(ArrayList newRelatedObjects){
        map.put("relatedobjects",newRelatedObjects);
    }
    
    public ArrayList getRelatedObjects(){
        ArrayList list = (ArrayList) map.get("relatedobjects");
        if(list == null){
            list = new ArrayList();
            map.put("relatedobjects",list);
        }
        return list;
    }
    
    public void setAuthors(ArrayList newAuthors){
        map.put("persons", newAuthors);
    }
    
    /**
     * Unlike getSections, the empty list made for a missing entry is not stored, so anything added
     * to it is lost. Use setAuthors to keep authors.
     */
    public ArrayList getAuthors(){
        ArrayList persons = (ArrayList) map.get("persons");
        if(persons == null){
            persons = new ArrayList();
        }
        return persons;
    }
    
    public void setCategories(ArrayList newCategories){
        map.put("categories", newCategories);
    }
    
    /**
     * As with getAuthors, a missing entry gives a new list that is not stored in the map.
     */
    public ArrayList getCategories(){
        ArrayList categories = (ArrayList) map.get("categories");
        if(categories == null){
            categories = new ArrayList();
        }
        return categories;
    }
    
    /**
     * Category field names live in a separate collection, not in the map, and each name is kept
     * only once.
     */
    public void addCategoryField(String categoryField){
        if (!categoryNames.contains(categoryField))
        	categoryNames.add(categoryField);
    }
    
    /**
     * Stores the caller's collection itself, so later changes on either side are shared and
     * addCategoryField adds to it.
     */
    public void setCategoryFields(Collection catecoryNames){
        categoryNames = catecoryNames;
    }
    
    public Collection getCategoryFields(){
        return categoryNames;
    }
    
    /**
     * Returns the live backing map, so changes made through it bypass the conversions in setValue.
     */
    public HashMap getMap()
    {
        return map;
    }
    
    public Icon getIcon(){
        return null;
    }
    
 	public String getDescription(){
 	    return getField("TITLE"); //Default description.
 	}

	/**
	 * Unlike setAttribute, Long values under the four date keys handled by checkForSpecialHandling
	 * are stored as Calendar.
	 */
	public void setValue(String key, Object value) {
		
		map.put(key, checkForSpecialHandling(key,value));
	    
	}
	
	/**
	 * convert long values to calenders
	 */
	private Object checkForSpecialHandling(String key, Object value){
	    // Non-Calendar values for publishDate, activateDate, expireDate and stateChange must be
	    // Long or null, or the cast throws. For example, a Long 0 becomes a Calendar at epoch.
	    // Other keys, creationDate among them, are stored unchanged, and the articleState branch
	    // changes nothing.
	    if(!(value instanceof java.util.Calendar)){
	    	if(key.equals("articleState")){
				value = (String)value;
			}else if (key.equals("publishDate")){
				value = convertCalendarFromLong((Long)value);
			}else if (key.equals("activateDate")){
				value = convertCalendarFromLong((Long)value);
			}else if (key.equals("expireDate")){
				value = convertCalendarFromLong((Long)value);
			}else if (key.equals("stateChange")){
				value = convertCalendarFromLong((Long)value);
			}
	    }
		return value;
	}
	
	private Calendar convertCalendarFromLong(Long l) {
		if (l == null)
			return null;
		// The Calendar is built in the JVM's default time zone and locale, with only its time
		// replaced.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(l.longValue()));
		return c;
	}
	
    public void setMainArticle(boolean main){
        map.put("mainArticle", new Boolean(main)) ;	
    }
    
    /**
	 * Sets whether this article should be hidden for the user or not.
	 * 
	 * @param b,
	 *            true - will hide
	 */
    public void setHidden(boolean b){
        map.put("hidden", new Boolean(b));
    }
    
	/**
	 * Tells if this article should be hidden for the user or not.
	 * 
	 * @return boolean
	 */
    public boolean isHidden(){
        Boolean b = (Boolean)map.get("hidden");
        if(b == null){
            b = new Boolean(false); //default
        }
        return b.booleanValue();
    }
    
    
    /**
     * Stores the value raw under any key, with no conversion or validation.
     */
    public void setAttribute(String key, Object value) {
        map.put(key, value);
    }
    
    /**
     * A key present in tmpMap wins even if its value is null. Outside a batch, tmpMap is null or
     * empty, so the stored map answers.
     */
    private Object getTmpValue(String key) {
    	if (tmpMap == null)
    		return map.get(key);
    	if (!tmpMap.containsKey(key))
    		return map.get(key);
    	return tmpMap.get(key);
    }
    
    /**
     * Only validates: each entry is passed to allowUpdate, and nothing is written to the map. The
     * finally block empties tmpMap even when a check throws, so later getTmpValue calls fall back
     * to the map.
     */
    public void updateAttributes(Map attributes) throws IllegalInputException {
        tmpMap = new HashMap(attributes);
        boolean allowUpdate = true;
        Iterator it = attributes.keySet().iterator();
        try {
	        while(it.hasNext()) {
	            String key = (String)it.next();
	            Object value = attributes.get(key);
	            allowUpdate(key, value);
	        }
        } finally {
        	tmpMap.clear();
        }
    }
    
    /**
     * Key matching ignores case. Only articleType is checked. A homeSectionId,
     * articlesectionrelations or publicationId entry passes, and any other key, articleState
     * included, throws UnsupportedOperationException.
     */
    private void allowUpdate(String key, Object value) throws IllegalInputException {
    	Object oldValue = null;
        if(key.equalsIgnoreCase("articleType")){
            // Uses the batch's pending section relations when present, so a type change sent
            // together with new sections is checked against the new sections.
            ArrayList tmpSecs = (ArrayList)getTmpValue("articlesectionrelations");
            if (tmpSecs == null) {
            	tmpSecs = new ArrayList();
            }
            Iterator it = tmpSecs.iterator();
            boolean allowUpdate = true;
            Collection coll = null;
            while(it.hasNext()){
                IOSectionArticleRelation rel = (IOSectionArticleRelation)it.next();
                LightSection sec = (LightSection)rel.getContainerObject();
                try {
                    // Each section whose publication does not define the new type is collected.
                    // Remote or session failures skip that section instead of rejecting it.
                    if(!AbstractManagerFactory.getDefaultArticleTypeManager().isArticleTypeDefined((String)value, sec.getPublicationId())){
                        if(coll == null) {
                        	coll = new ArrayList();
                        }
                        coll.add(sec);
                    }
                } catch(java.rmi.RemoteException ex){
                    //Do nothing.
                } catch(SessionException ex){
                    //Do nothing.
                }
            }
            if (coll != null) {
            	// All rejected sections are reported together in one exception instead of stopping
            	// at the first.
            	throw new IllegalArticleTypeExceptions("Illegal type", coll);
            }
        } else if (key.equalsIgnoreCase("homeSectionId")) {
            // accepted without checks
		} else if (key.equalsIgnoreCase("articlesectionrelations")) {
		    // accepted without checks
		} else if (key.equalsIgnoreCase("publicationId")) {
		    // accepted without checks
        }else{
			throw new UnsupportedOperationException("You must implement this method for the key:" + key); 
		}
    }

    
    /**
     * Requires the "fields" entry to exist. The default constructor, getField and setField create
     * it.
     */
    public void clearFields() {
    	HashMap fields = (HashMap) map.get("fields");
    	fields.clear();
    }
    
    /**
     * Applies one change, with keys matched ignoring case. Only articleType and homeSectionId fire
     * change events. Sections, publicationId and articleState are stored silently, and any other
     * key throws UnsupportedOperationException.
     */
    public void updateAttribute(String key, Object value) throws IllegalInputException{
    	Object oldValue = null;
        if(key.equalsIgnoreCase("articleType")){
	        	oldValue = this.getArticleType(); 
	        	updateArticleType(value);
	            fireAttributeChangeEvent(key,value,oldValue);
        } else if (key.equalsIgnoreCase("homeSectionId")) {
        	updateHomeSection(key, value);
		} else if (key.equalsIgnoreCase("articlesectionrelations")) {
		    setSections((ArrayList)value);
		} else if (key.equalsIgnoreCase("publicationId")) {
		    Integer pid = (Integer)value;
		    setPublicationId(pid.intValue());
        } else if (key.equalsIgnoreCase("articleState")) {
            setState((String)value);
        } else {
			throw new UnsupportedOperationException("You must implement this method for the key:" + key); 
		}    
    }
    
    /**
     * Runs the same check as allowUpdate, but against the current sections, and sets the type only
     * when every section's publication defines it. Otherwise nothing changes and the rejected
     * sections are thrown.
     */
    private void updateArticleType(Object value) throws IllegalInputException {
    	Iterator it = this.getSections().iterator();
        boolean allowUpdate = true;
        Collection coll = null;
        while(it.hasNext()){
            IOSectionArticleRelation rel = (IOSectionArticleRelation)it.next();
            LightSection sec = (LightSection)rel.getContainerObject();
            try {
                if(!AbstractManagerFactory.getDefaultArticleTypeManager().isArticleTypeDefined((String)value, sec.getPublicationId())){
                    if(coll == null) {
                    	coll = new ArrayList();
                    }
                    coll.add(sec);
                }
            } catch(RemoteException ex){
                //Do nothing.
            } catch(SessionException ex){
                //Do nothing.
            }
        }
        if (coll == null) {
            this.setArticleType((String)value);
        } else {
        	throw new IllegalArticleTypeExceptions("Illegal type", coll);
        }
    }
    
    private void updateHomeSection(String key, Object value) throws IllegalInputException {
    	// The old id is captured before the change for the event. When unset it is -1.
    	Object oldValue = new Integer(this.getHomeSection());
    	Integer homesectionid = (Integer)value;
    	LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(homesectionid.intValue());
    	// Moving to a section that is not an editor section is refused while the state is approved
    	// or published. The state must be non-null here, or equalsIgnoreCase cannot be called on
    	// it.
    	if (!sec.isEditor()) {
    		String tmpState = (String)getTmpValue("articleState");
    		if (tmpState.equalsIgnoreCase("approved") || tmpState.equalsIgnoreCase("published")) {	
    			throw new IllegalInputException(IllegalInputException.ILLEGAL_INPUT_IN_FIELD, "article", "illegal something...", null);	
    		}
    	}
    	// Also updates the publication id through setHomeSection, then fires the event with the
    	// old id boxed as Integer.
    	this.setHomeSection(homesectionid.intValue());
    	fireAttributeChangeEvent(key,value,oldValue);
    }
    
   
    public void setProfiles(Collection profiles){
        map.put("profileRelations", profiles);
    }
    
    public Collection getProfiles(){
        Collection list = (Collection) map.get("profileRelations");
        if(list == null){
            list = new ArrayList();
            map.put("profileRelations",list);
        }
        return list;
    }
}
