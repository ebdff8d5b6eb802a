/*
 * Describes one object placed on a webdesk for a section and pool. State, priority, pool id and
 * template id live in a map, while the template label and the activate and expire dates are plain
 * fields. isActivated compares those dates with the current time. setValue applies a table edit in
 * column 1 to the template fields, and each instance takes a sequence number from a static
 * counter.
 */
package neo.client.gui.ioObjects;

import java.util.Calendar;
import java.util.HashMap;

import javax.swing.Icon;

import neo.client.gui.taskContainer.WebdeskInterface;
import neo.xredsys.content.layout.AbstractLayoutComponent;

import org.apache.log4j.Category;

public class IOWebdeskRelation extends IORelation implements WebdeskInterface {
	private static Category logger = Category.getInstance(IOWebdeskRelation.class);

	private String template;
	private boolean bIsTemplateSet;
	private Calendar expireDate;
	private Calendar activateDate;
	private HashMap map;
		//running counter giving each instance its own id
	private static int UNIQUE = 0;
	private int uniqueId;
    private boolean isTopic = false;

	private final String STATE = "state";
	private final String PRIORITY = "priority";
	private final String POOL_ID = "poolId";
    private final String TEMPLATE_ID = "layoutId";

	public IOWebdeskRelation(int sectionId, int poolId, int pubId, IOObject object) {
		super(17, sectionId, pubId, object);
		setDefault();
		setPoolId(poolId);
		// Increment before assigning, so the first instance gets 1, the second 2.
		UNIQUE ++;
		uniqueId = UNIQUE;
	}

	private void setDefault() {
		map = new HashMap();
		bIsTemplateSet = false;
	}

	public void setTemplateId(int newTemplate) {
		// Stored under "layoutId"; getTemplateId gives -1 while it is unset.
		map.put(TEMPLATE_ID,new Integer(newTemplate));
	}

    public boolean isFromTopic() {
        return isTopic;
    }

    public void setFromTopic(boolean b) {
        isTopic = b;
        
    }	
	
	public int getTemplateId() {
	    Integer  i = (Integer) map.get(TEMPLATE_ID);
		 if (i != null)
	            return i.intValue();
		 else
			 return -1;
	}
	
	public void setState(int newState) {
		map.put(STATE,new Integer(newState));
	}
	
	public int getState() {
		// Throws NullPointerException if setState was never called.
		return ((Integer) map.get(STATE)).intValue();
	}
	
	public void setPriority(int newPriority) {
		map.put(PRIORITY,new Integer(newPriority));
	}
	
	public int getPriority() {
	    Integer  i = (Integer) map.get(PRIORITY);
		 if (i != null) 
	            return i.intValue();
		 else
			 return -1;
	}
			
	public void setActivateDate(Calendar cal) {
		activateDate = cal;
	}

	public Calendar getActivateDate() {
		return activateDate;
	}

	public void setExpireDate(Calendar cal) {
		expireDate = cal;
	}

	public Calendar getExpireDate() {
		return expireDate;
	}

	public Object getTaskTitle() {
		String title = "";
		if (getRelationObject() instanceof LightArticle)
			title = ((LightArticle) getRelationObject()).getTitle();
		return title;
	}

	public Object getHits(int type) {
		// Always -1, whatever type is passed.
		return new Integer(-1);
	}

	public Object getElementTemplate() {
		return template;
	}

	public void setElementTemplate(String newTemplate) {
		template = newTemplate;
	}

	public Object getWebTime() {
		// A fresh current-time Calendar on each call; nothing is stored.
		return java.util.Calendar.getInstance();
	}

	/**
	 * Only column 1 is handled, and other columns are ignored. Any String clears the template to
	 * label "" and id -1. Any other value must be an AbstractLayoutComponent, or the cast throws
	 * ClassCastException. bIsTemplateSet is not changed here.
	 */
	public void setValue(int columnIndex, Object aValue) {
		switch (columnIndex) {
			case 1 :
				if (aValue instanceof String){
					setElementTemplate("");
					setTemplateId(-1);
				}
				else{
					AbstractLayoutComponent newComp = (AbstractLayoutComponent) aValue;
					setElementTemplate(newComp.getLabel());
					setTemplateId(newComp.getLayoutID());

				}
				break;
			default :
		}

	}
	public void setPoolId(int newPoolId) {
		map.put(POOL_ID, new Integer(newPoolId));
	}
	
	public int getPoolId() {
		// The constructor always sets the pool id, so this unboxing is non-null unless the entry
		// is replaced through setAttribute or getMap.
		return ((Integer) map.get(POOL_ID)).intValue();
	}

	public boolean isTemplateSet() {
		return bIsTemplateSet;
	}

	public void setIsTemplateSet(boolean newState) {
		bIsTemplateSet = newState;
		
	}

	public HashMap getMap() {
		return map;
	}

	public Icon getIcon() {
		return null;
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
  	public String getDescription() {
    	if (getRelationObject() instanceof LightArticle)
        	return ((LightArticle) getRelationObject()).getTitle();
		else
			return "";
    }
    
	/**
	 * Raw map write with any key type, bypassing the typed setters.
	 */
	public void setAttribute(Object key, Object o){
		map.put(key, o);
	}
	
	/**
	 * Returns false only if the expiry lies before today; a null expiry counts as never expiring.
	 */
	private boolean checkIfActivated(Calendar expire, Calendar today){
		if(expire != null){
			if(expire.before(today))
				return false;
			else return true;
		}
		return true;
	}
	
	/**
	 * A future activate date returns false whatever the expiry; for example, activate yesterday
	 * and expire tomorrow gives true, while activate yesterday and expire yesterday gives false.
	 */
	public boolean isActivated(){
		Calendar today = Calendar.getInstance();
		Calendar activate = getActivateDate();
		Calendar expire = getExpireDate();
		if(activate != null){
			if(activate.after(today))
				return false;
			else{
				return checkIfActivated(expire, today);
			}
		}
		else return checkIfActivated(expire, today);
	}
	
	public int getUniqueId(){
		return this.uniqueId;
	}
}
