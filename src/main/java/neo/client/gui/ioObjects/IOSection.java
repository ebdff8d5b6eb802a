/*
 * Holds a section's data for the client GUI in one string-keyed HashMap, reached through typed
 * getters and setters plus generic getAttribute and updateAttribute calls. The typed getters cast
 * whatever is stored under their key, so the map must hold the matching type. The int and boolean
 * getters throw NullPointerException if their key was never set. The isEditor, isJournalist,
 * isAdmin and isReader checks ask the default publication manager for the LightSection with this
 * object's id instead of reading the local flags.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

/**
 * IO-Object for sections. This class implements the interface
 * <code>UserAccessible</code> but not the <code>IOAttribute</code>
 * interface
 *
 *
 */
public class IOSection extends IOObjectImpl implements UserAccessible {
	private static Category logger = Category.getInstance(IOSection.class);

	/**
	 * Stored and returned by reference through setLockedFields and getLockedFields; it is null
	 * until set.
	 */
	private HashMap lockedFields;
	/**
	 * Backing store for every attribute; getMap hands out this same instance, so outside changes
	 * are seen by all accessors.
	 */
	private HashMap map;
	private Collection roles;
	/**
	 * Only parseRoles writes these flags; the public role checks below do not read them.
	 */
	private boolean isEditor = false;
	private boolean isAdmin = false;
	private boolean isJournalist = false;
	private boolean isReader = false;


	public IOSection() {
		super(11);
		setDefault();
	}

    /**
     * Returns null for any key never stored; the typed accessors use the same keys, so
     * "sectionName" here gives the same value as getSectionName.
     */
    public Object getAttribute(String key){
        return this.map.get(key);
    }
    /**
     * Skips the null checks of the typed setters, so a null or a value of another type can land
     * under a typed key and make that typed getter fail.
     */
    public void updateAttribute(String key, Object value){
        if(logger.isDebugEnabled())logger.debug("Updates section with key:"+key+" and value:"+value);
        this.map.put(key, value);
    }
	private void setDefault() {
		map = new HashMap();
	}
	/**
	 * A null argument is ignored, so the earlier value stays; the other string setters with a null
	 * test work the same way.
	 */
	public void setDirectoryName(String newDirectoryName) {
		if (newDirectoryName != null)
			map.put("directoryName", newDirectoryName);
	}
	public String getDirectoryName() {
		return (String) map.get("directoryName");
	}
	public void setSectionName(String newSectionName) {
		if (newSectionName != null)
			map.put("sectionName", newSectionName);
	}
	public String getSectionName() {
		return (String) map.get("sectionName");
	}
	public void setPath(String newPath) {
		if (newPath != null)
			map.put("path", newPath);
	}
	public String getPath() {
		return (String) map.get("path");
	}
	public void setUrl(String newUrl) {
		if (newUrl != null)
			map.put("url", newUrl);
	}
	public String getUrl() {
		return (String) map.get("url");
	}
	public void setSectionUrl(String newSectionUrl) {
		if (newSectionUrl != null)
			map.put("sectionUrl", newSectionUrl);
	}
	public String getSectionUrl() {
		return (String) map.get("sectionUrl");
	}
	public void setSectionType(String newSectionType) {
		if (newSectionType != null)
			map.put("sectionType", newSectionType);
	}
	public String getSectionType() {
		return (String) map.get("sectionType");
	}
	public void setPublishDate(Calendar newPublishDate) {
		if (newPublishDate != null)
			map.put("publishDate", newPublishDate);
	}
	public Calendar getPublishDate() {
		return (Calendar) map.get("publishDate");
	}
	public void setPriority(int newPriority) {
		map.put("priority", new Integer(newPriority));
	}
	/**
	 * Unboxes directly, so calling this before setPriority throws NullPointerException;
	 * getPublicationID, getState, getPoolId and the other int getters behave alike.
	 */
	public int getPriority() {
		return ((Integer) map.get("priority")).intValue();
	}
	public void setPublicationID(int newPublicationID) {
		map.put("publicationId", new Integer(newPublicationID));
	}
	public int getPublicationID() {
        return ((Integer) map.get("publicationId")).intValue();
    }
	/**
	 * Unlike the other string setters this stores null too; getSource turns a stored null into "".
	 */
	public void setSource(String newSource) {
		map.put("sourceName", newSource);
	}
  	public String getSource() {
        // Returns "" when the key is absent or maps to null, so callers never see null.
        if((this.map.containsKey("sourceName")) && (this.map.get("sourceName") != null))
            return (String) map.get("sourceName");
         else
            return "";
    }
	public void setSourceId(String newSourceid) {
		if (newSourceid != null)
			map.put("sourceid", newSourceid);
	}
	public String getSourceId() {
        // Gives "" for both an absent key and a null value; setSourceId never stores null itself.
        if((this.map.containsKey("sourceid"))) {
            if(this.map.get("sourceid") == null)
                return "";
            else{
                 return (String) map.get("sourceid");
            }
        }
        else
            return "";
    }
	public void setKeyword(String newKeyword) {
		if (newKeyword != null)
			map.put("keyword", newKeyword);
	}
	public String getKeyword() {
		return (String) map.get("keyword");
	}
	public void setState(int newState) {
		map.put("state", new Integer(newState));
	}
	public int getState() {
		return ((Integer) map.get("state")).intValue();
	}
	public void setIsPublished(Type type) {
		map.put("isPublished", type);
	}
  	public Type getIsPublished() {
	  	// The same as a plain map lookup: null when never set.
	  	if (map.containsKey("isPublished"))
	  		return (Type) map.get("isPublished");
	  	else
		  	return null;
  	}
	public void setSubscriptionRequired(int newSubscriptionRequired){
		map.put("subscriptionRequired", new Integer(newSubscriptionRequired));
	}
	public int getSubscriptionRequired(){
		return ((Integer) map.get("subscriptionRequired")).intValue();
	}
	public void setWorkDesk(List newWorkDesk) {
		// Keeps the caller's list reference, so getWorkDesk returns that same list; the webdesk
		// list works the same way.
		map.put("workdesk", newWorkDesk);
	}
	public List getWorkDesk() {
		return (List) map.get("workdesk");
	}
	public void setWebDesk(List newWebDesk) {
		map.put("webdesk", newWebDesk);
	}
	public List getWebDesk() {
		return (List) map.get("webdesk");
	}
	public void setPoolId(int newPoolId) {
		map.put("poolId", new Integer(newPoolId));
	}
	public int getPoolId() {
		return ((Integer) map.get("poolId")).intValue();
	}
	public void setPoolLayoutId(int newPoolLayoutId) {
		map.put("poolLayoutId", new Integer(newPoolLayoutId));
	}
	public int getPoolLayoutId() {
		return ((Integer)map.get("poolLayoutId")).intValue();
	}

	public void setPoolRuleType(String poolRule) {
		this.map.put("ruleType", poolRule);
	}

	public String getPoolRuleType() {
		return (String) map.get("ruleType");
	}

  public void setIsVirtualSection(boolean virtual) {
    this.map.put("isvirtualsection", new Boolean(virtual));
  }

  public boolean isVirtualSection() {
    // Throws NullPointerException if setIsVirtualSection was never called.
    return ((Boolean)this.map.get("isvirtualsection")).booleanValue();
  }

  public void setVirtualSourceId(int virtualSourceId) {
    map.put("virtualsourceid", new Integer(virtualSourceId));
  }

  public int getVirtualSourceId() {
    return ((Integer)map.get("virtualsourceid")).intValue();
  }

  public void setVirtualSourcePubId(int virtualSourceId) {
    map.put("virtualsourcepubid", new Integer(virtualSourceId));
  }

  public int getVirtualSourcePubId() {
    return ((Integer)map.get("virtualsourcepubid")).intValue();
  }

	public HashMap getMap() {
		return this.map;
	}
	/**
	 * Shows the section name, which is null until setSectionName is called.
	 */
	public String getDescription() {
		return getSectionName();
	}
	public void setLockedFields(HashMap newLockedFields) {
		this.lockedFields = newLockedFields;
	}
	public HashMap getLockedFields() {
		return this.lockedFields;
	}
	public Icon getSIcon() {
		// All four icon getters fetch a fixed section icon, by size, from the default icon
		// manager.
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_S);
	}
	public Icon getMIcon() {
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_M);
	}
	public Icon getLIcon() {
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_L);
	}
	public Icon getXLIcon() {
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_XL);
	}
	/**
	 *  @see UserAccessible#setRoles(Collection)
	 */
	public void setRoles(Collection roles) {
		this.roles = roles;
	}
	/**
	 * @see UserAccessible#getRoles()
	 */
	public Collection getRoles() {
		return roles;
	}

  	/**
	 * @see UserAccessible#isEditor()
	 */
  	public boolean isEditor() {
		// Looks the section up again by id on every call.
		LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(getId());
		return sec.isEditor();
  	}
  	/**
	 * @see UserAccessible#isJournalist()
	 */
  public boolean isJournalist() {
	  LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(getId());
	  return sec.isJournalist();
  }

  	/**
	 * @see UserAccessible#isAdmin()
	 */
  public boolean isAdmin() {
	  LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(getId());
	  return sec.isAdmin();
  }
  /**
   * @see UserAccessible#isReader()
   */
  public boolean isReader() {
	  LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(getId());
	  return sec.isReader();
  }

  /**
   * Turns role names into the boolean flags; a null roles collection becomes an empty list and
   * sets no flags.
   */
  private void parseRoles() {

		if (roles == null)
			roles = new ArrayList();
		else{
		Iterator it = roles.iterator();
		String role = null;
		while (it.hasNext()) {
			role = (String) it.next();
			// Matched with exact case, unlike the other names; the break stops the scan, so roles
			// listed after it are not read.
			if (role.equals("administrator")) {
				isAdmin = true;
				break;
			} else{
			// Editor also grants journalist and reader; journalist also grants reader. Subscriber
			// and useradmin set no flag.
			if (role.equalsIgnoreCase("editor")) {
				isEditor = true;
				isJournalist = true;
				isReader = true;
			} else
				if (role.equalsIgnoreCase("journalist")) {
					isJournalist = true;
					isReader = true;
				} else
					if (role.equalsIgnoreCase("reader")) {
						isReader = true;
					} else
						if (role.equalsIgnoreCase("subscriber")) {

						}
                        else if (role.equalsIgnoreCase("useradmin")) {

                        }
			}
		}
	}
  }
}
