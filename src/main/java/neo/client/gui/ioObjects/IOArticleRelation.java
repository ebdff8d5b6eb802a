/*
 * Holds the display attributes of a relation from an article to a related object (caption, border,
 * placement, alignment, priority, alt text, target, version) in its own map, with a priority of -1
 * when unset. It also serves as one table row through RelatedObjectTableInterface: column 0 shows
 * the related object's icon, column 1 its description, column 2 the placement and column 3 the
 * priority. For article-to-article relations the placement is mirrored under the "type" key and
 * the priority column is read-only.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;

import neo.client.gui.components.table.RelatedObjectTableInterface;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

public class IOArticleRelation extends IORelation implements RelatedObjectTableInterface {

	private static Category logger = Category.getInstance(IOArticleRelation.class);
	
	private IOObject relatedObject;
	private HashMap map;
	
	/**
	 * Key names under which the attributes are stored in map. Reference attributes can also reach
	 * them directly.
	 */
	private final String PRIORITY = "priority";
	private final String PLACEMENT = "element";
	private final String ALIGNMENT ="align";
	private final String CAPTION = "caption";
	private final String BORDER = "border";
	private final String ALTTEXT = "alttext";
	private final String TARGET = "target";
    private final String VERSION = "versionName";
    private final String TYPE = "type";
    
	public IOArticleRelation(int type, int ownerId, int ownerPubId, IOObject newRelationObject) {
		super(type,ownerId,ownerPubId,newRelationObject);
		this.relatedObject = newRelationObject;
		setDefault();
	}
	
	private void setDefault(){
		map = new HashMap();
		
		setPriority(-1);
        getType();
	}
	
	public void setCaption(String newCaption){
		if(newCaption != null)
			map.put(CAPTION,newCaption);
	}
	
	public String getCaption(){
		String s = (String) map.get(CAPTION);
		if(s != null)
			return s;
		return "";
	}
	
	public void setBorder(String pBorder){
		if(pBorder != null)
			map.put(BORDER,pBorder);
	}
	
	public String getBorder(){
		String s = (String) map.get(BORDER);
		if(s != null)
			return s;
		return "";
	}
	
	/**
	 * Null is ignored. For article-to-article relations the value is also written under "type", so
	 * both keys stay in step.
	 */
	public void setPlacement(String newPlacement){
		if(newPlacement != null){
			map.put(PLACEMENT,newPlacement);
			if(this.getType() == IOObject.ARTICLE_ARTICLE_RELATION)
				map.put(TYPE,newPlacement);
		}
	}
	
	/**
	 * Falls back to the "type" entry for article-to-article relations, so a placement stored only
	 * under "type" still shows. Otherwise an absent placement gives "".
	 */
	public String getPlacement(){
		String s = (String) map.get(PLACEMENT);
		if(s != null)
			return s;
		if(this.getType() == IOObject.ARTICLE_ARTICLE_RELATION){
			s = (String) map.get(TYPE);
			if(s != null){
				return s;
			}
		}
		return "";
	}

    public void setVersion(String newVersion){
        if(newVersion != null)
            map.put(VERSION,newVersion);
    }
    
    public String getVersion(){
        return map.get(VERSION) == null ? "":(String) map.get(VERSION);
    }

	
	/**
	 * Unlike the other setters, null is stored. getAlignment still returns "" for it.
	 */
	public void setAlignment(String newAlignment){		
		map.put(ALIGNMENT,newAlignment);
	}
	
	public String getAlignment(){
		String s = (String) map.get(ALIGNMENT);
		if(s != null) return s;
		return "";
	}
	
	public void setPriority(int newPriority){
		map.put(PRIORITY, new Integer(newPriority));
	}
	
	public int getPriority(){
		Integer i = (Integer) map.get(PRIORITY);
		if(i != null)
			return i.intValue();
		return -1;
	}
	
	public void setAlttext(String newAlttext){
		if(newAlttext != null)
			map.put(this.ALTTEXT, newAlttext);
	}
	
	public String getAlttext(){
		String s = (String) map.get(this.ALTTEXT);
		if(s != null)
			return s;
		return "";
	}
	
    /**
     * The icon and description columns are never editable. Priority is editable only when the
     * relation is not article-to-article, and every other column is.
     */
    public boolean isCellEditable(int column){
        if(column <= 1 )
            return false;
        if(column == 3 && this.getType() == IOObject.ARTICLE_ARTICLE_RELATION)
        	return false;
        return true;
    }
	
	public void setValue(int column, Object value) {
		switch(column){
			case 2:
				setPlacement((String)value); break;
			case 3:
				// The Integer is unboxed into setPriority. A value of another type is caught and
				// printed, leaving the priority unchanged. Columns other than 2 and 3 are ignored.
				try{
					setPriority((Integer)value); break;
				}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Icon and description come from the related object given to the constructor, not from this
	 * relation's own getSIcon and getDescription.
	 */
	public Object getValueAt(int column){
		switch(column){
			case 0: return relatedObject.getSIcon();
			case 1: return relatedObject.getDescription();
			case 2: return getPlacement();
			case 3: return new Integer(getPriority());
			default : return null;
		}
	}
	
	public ArrayList getValidStates(int col){
		ArrayList validStates = new ArrayList();
		
		return validStates;
	}

	public HashMap getMap(){
		return map;
	}
    
    public Icon getIcon()
	{
		return null;
	}
	
	public String getDescription(){
		if(getRelationObject() instanceof LightArticle)
			return ((LightArticle)getRelationObject()).getTitle();
		return "";
	} 

    public Icon getSIcon(){
        return AbstractManagerFactory.getDefaultIconManager().getIcon( IconManager.ARTICLE_S );
    }

    public Icon getMIcon(){
        return null;
    }

    public Icon getLIcon(){
        return null;
    }

    public Icon getXLIcon(){
        return null;
    }
	/**
	 * Unlike the other getters, an unset target gives null instead of "".
	 */
	public String getTarget(){
		return (String) map.get(TARGET);	
	}
	
	public void setTarget(String target){
		map.put(TARGET,target);
	}
        
    /**
     * Writes into the same map as the named setters, so a key such as "priority" overwrites them.
     * getPriority requires an Integer under that key.
     */
    public void setReferenceAttribute(String key, java.lang.Object value){
        map.put(key,value);
    }
    
    public Object getReferenceAttribute(String key){
        return map.get(key);
    }
    
    public HashMap getReferenceAttributes(){
        return map;
    }
}
