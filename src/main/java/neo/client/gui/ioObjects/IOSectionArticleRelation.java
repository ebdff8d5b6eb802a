/*
 * Represents an article placed in a section or another container, with pool id, desk placement and
 * priority. The public constructor takes its ids from a LightSection; the protected one lets
 * subclasses pass their own type code and container. Both start with a new empty LightArticle as
 * the relation object and an empty map.
 */
package neo.client.gui.ioObjects;

import java.util.HashMap;

import javax.swing.Icon;

import org.apache.log4j.Category;

/**
 * this is the relation class representing the article - section connection
 *
 *
 */
public class IOSectionArticleRelation extends IORelation {
	private static Category logger = Category.getInstance(IOSectionArticleRelation.class);

	private boolean atWorkDesk;
	private boolean atWebdesk;
	private int sectionId;
	private int articleId;
	private int poolId;
	private IOObject containerObject;
	protected HashMap map;
	/**
	 * Stays -1000 until setPriority is called.
	 */
	private Integer priority = new Integer(-1000);

	/**
	 * creates a new instance
	 * @param section
	 * @param articleId
	 */
	public IOSectionArticleRelation(LightSection section, int articleId) {
		// The section supplies both the relation's container id and its publication id.
		super(25,
		section.getId(), section.getPublicationId(),
		new LightArticle());
		setSectionId(section.getId());
		setArticleId(articleId);
		setPoolId(section.getPoolId());
		setContainerObject(section);
		// A separate, empty map, not the section's attribute map.
		map = new HashMap();
	}

	protected IOSectionArticleRelation(int type, int articleId, IOObject container) {
		super(type, container.getId(),container.getPublicationId(),
		new LightArticle());
		setSectionId(container.getId());
		// Only a LightSection has a pool id; for other containers the cast fails, the exception is
		// swallowed and poolId stays 0.
		try {
		    LightSection sec = (LightSection) container;
		    setPoolId(sec.getPoolId());
		}catch(Exception ex) {}
		setContainerObject(container);
		setArticleId(articleId);
		map = new HashMap();
	}
	public boolean isAtWorkDesk() {
		return atWorkDesk;
	}
	/**
	 * Setting true clears the webdesk flag, so both are never true via the setters; setting false
	 * leaves the webdesk flag unchanged.
	 */
	public void setAtWorkDesk(boolean newAtWorkDesk) {
		atWorkDesk = newAtWorkDesk;
		if (atWorkDesk)
			atWebdesk = false;
	}
	public void setAtWebdesk(boolean newAtWebdesk) {
		atWebdesk = newAtWebdesk;
		// When newAtWebdesk is true this sets atWorkDesk to false.
		if (atWebdesk)
			atWorkDesk = !newAtWebdesk;
	}
	public boolean isAtWebdesk() {
		return atWebdesk;
	}
	public void setSectionId(int newSectionId) {
		sectionId= newSectionId;
	}
	public int getSectionId() {
		return sectionId;
	}
	public void setPoolId(int newPoolId) {
		poolId = newPoolId;
	}
	public int getPoolId() {
		return poolId;
	}
	public void setArticleId(int newArticleId) {
		articleId = newArticleId;
	}
	public int getArticleId() {
		return articleId;
	}
	public void setContainerObject(IOObject newContainerObject) {
		containerObject = newContainerObject;
	}
	public IOObject getContainerObject() {
		return containerObject;
	}
	public HashMap getMap() {
		return map;
	}
	public Icon getIcon() {
		return null;
	}
    public String getDescription() {
    	if (getRelationObject() instanceof LightArticle)
        	return ((LightArticle) getRelationObject()).getTitle();
		else
			return "";
    }
	public Icon getSIcon() {
    		return null;
    	}
  	public Icon getMIcon() {
  		return null;
  	}
  	public Icon getLIcon() {
  		return null;
  	}
  	public Icon getXLIcon() {
  		return null;
  	}
	public void setPriority(Integer pri) {
		priority = pri;
	}
	public Integer getPriority() {
		return this.priority;
	}
	 /**
	  * Starts with a newline and reads containerObject and the relation object directly, so either
	  * being null throws NullPointerException.
	  */
	 public String toString()
        {
            return "\n"+this.getClass().getName()+"; pri: "+priority+"; containerid: "+containerObject.getId()+"; articleid: "+getRelationObject().getId()+"; "+"; pool id: "+poolId+"; work: "+isAtWorkDesk()+"; web: "+isAtWebdesk();

        }
}
