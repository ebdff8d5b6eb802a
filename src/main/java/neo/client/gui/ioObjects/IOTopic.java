/*
 * Adds topic attributes to LightTopic, keeping them in the inherited map under the key constants
 * below. Its getters fill gaps with fallbacks: the directory name falls back to the title, the URL
 * and source values to "", and the int values to -1. The locked-field map and element list are
 * created empty in the constructor.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Category;

public class IOTopic extends LightTopic {
	private static Category logger = Category.getInstance(IOTopic.class);

	private HashMap lockedFields;
	private List elements;
	
	 /**
	  * Map keys shared by the typed setters and getters; getAttribute and updateAttribute reach
	  * the same entries.
	  */
	 private final String POOLLAYOUT_ID = "poolLayoutId";
	 private final String TOPIC_URL = "topicurl";
	 private final String PRIORITY = "priority";
	 private final String DIRECTORY_NAME = "directoryName";
	 private final String PRIMARY_ARTICLE = "primary_article";
	 private final String LAYOUT_ID = "layoutId";


	public IOTopic() {
		// initialize runs after the superclass constructor, so the element list and locked-field
		// map start non-null.
		super(13);
		initialize();
	}
    public Object getAttribute(String key){
        return this.map.get(key);
    }
    public void updateAttribute(String key, Object value){
        if(logger.isDebugEnabled())logger.debug("Updates section with key:"+key+" and value:"+value);
        this.map.put(key, value);
    }

	public void setDirectoryName(String newDirectoryName) {
		// Null is stored as given, which makes getDirectoryName fall back to getTitle.
		map.put(DIRECTORY_NAME, newDirectoryName);
	}
	
	public String getDirectoryName() {
		String s = (String) map.get(DIRECTORY_NAME);
		return s != null ? s : getTitle();
	}
	
	public void setTopicUrl(String newUrl) {
		map.put(TOPIC_URL, newUrl);
	}
	
	public String getTopicUrl() {
		String s =  (String) map.get(TOPIC_URL);
		return s != null ? s : "";
	}
	
	public void setPrimaryArticle(LightArticle newPrimaryArticle) {
		map.put(PRIMARY_ARTICLE, newPrimaryArticle);
	}
	
	public LightArticle getPrimaryArticle() {
        LightArticle pa = (LightArticle) map.get(PRIMARY_ARTICLE);		
		return pa;
	}
	
	public int getPriority() {
		Integer i = (Integer) map.get(PRIORITY);
	    // -1 means the priority was never set or a null was put under the key.
	    return i != null ? i.intValue() : -1;
	}
	
	public void setPriority(int newPriority) {
		map.put(PRIORITY, new Integer(newPriority));
	}

	public int getPoolLayoutId() {
		Integer i = (Integer)map.get(POOLLAYOUT_ID);
		return i != null ? i.intValue() : -1;
	}
		
	public void setPoolLayoutId(int newPoollayoutID) {
		map.put(POOLLAYOUT_ID, new Integer(newPoollayoutID));
	}
	
	public List getElementList() {
		return elements;
	}
	
	public void setElementList(List newList) {
		this.elements = newList;
	}

	public void setLockedFields(HashMap newLockedFields) {
		this.lockedFields = newLockedFields;
	}
	public HashMap getLockedFields() {
		return this.lockedFields;
	}

	private void initialize() {
		lockedFields = new HashMap();
		elements = new ArrayList();
	}

	public void setLayoutId(int id) {
		map.put(LAYOUT_ID, new Integer(id));
	}

	public int getLayoutId(){
		Integer i = (Integer) map.get(LAYOUT_ID);
		return i != null ? i.intValue() : -1;
	}
	
	public void setSource(String newSource){
	    // A null source is ignored and the earlier value stays.
	    if (newSource != null)
	        map.put("sourceName", newSource);
	  }
	public String getSource(){
		if ((map.containsKey("sourceName")) && (map.get("sourceName") != null))
	 	      return (String) map.get("sourceName");
	 	    else
	 	      return "";
	}
	public void setSourceId(String sourceId){
		if (sourceId != null)
		    map.put("sourceid", sourceId);
	}
	public String getSourceId(){
		// Both an absent key and a null value give "".
		if ((map.containsKey("sourceid")) && (map.get("sourceid") != null))
		    if (map.get("sourceid") == null)
		        return "";
		      else
		        return (String) map.get("sourceid");
		    else
		      return "";
	}


}
