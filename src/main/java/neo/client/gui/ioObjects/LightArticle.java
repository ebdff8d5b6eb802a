/*
 * Client-side summary of an article, with most data held under string keys in one HashMap
 * ("articleType", "section", "articleState", the date keys, "fields", "lockedFields",
 * "mainArticle"). The title is stored in the nested "fields" map under the field name that the
 * article type names as its title, which specialEventHandling sets when the type changes. Server
 * change maps come in through updateChangesFromHash, and ECS events through handleEvent, which
 * refreshes the publication and section on a publication change and queues a clip and task
 * container repaint. The getters format dates, work out activation from the activate and expire
 * dates, and pick icons from the default icon manager.
 */
package neo.client.gui.ioObjects;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

import neo.client.event.ECSEvent;
import neo.client.event.ECSObjectEvent;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.guiConverter.ConverterUtil;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.util.StringUtil;
import neo.xredsys.content.type.ArticleType;

import org.apache.log4j.Category;

public class LightArticle extends IOObjectImpl 
{
  private static Category logger = Category.getInstance(LightArticle.class);
  private String ingress;
  /**
   * Exposed through getMap, so subclasses and callers read and write the same entries.
   */
  protected HashMap map;
  private boolean isCreatedToday = false;
  private Calendar stateChange;
  private String authorString;
  /**
   * Key inside the "fields" map under which the title is stored and read; until it is set, both
   * setTitle and getTitle use the null key, which HashMap accepts.
   */
  private String currentTitleField; 
  

  public LightArticle()
  {
     super(1);
     setDefault();
  }

  protected LightArticle(int type) 
  {
    super(type);
    setDefault();
  }

  public boolean isCreatedToday()
  {
     return isCreatedToday;
  }

  private void setDefault() 
  {
    map = new HashMap();
  }

  public void setArticleType(String articleType) 
  {
    map.put("articleType", articleType);
  }

  /**
   * Sets the section and takes over its publication id.
   * @param section
   */
  public void setSection(LightSection section) 
  {
    // The publication id is copied before the section is stored; a null section throws
    // NullPointerException here.
    setPublicationId(section.getPublicationId());
    map.put("section", section);
  }

  public void setState(String state) 
  {
    map.put("articleState", state);
  }

  public void setCreationDate(Calendar creationDate) 
  {
    if(creationDate != null)
    {
        map.put("creationDate", creationDate);

        Calendar today = Calendar.getInstance();
        // Matches day, month and year against the current local date; an article created 23:59
        // yesterday gives false. A null date leaves both the map and the flag unchanged.
        if(today.get(Calendar.DATE) == creationDate.get(Calendar.DATE) &&
                today.get(Calendar.MONTH) == creationDate.get(Calendar.MONTH) && 
                today.get(Calendar.YEAR) == creationDate.get(Calendar.YEAR))
        {
            isCreatedToday = true;
        }
        else{
            isCreatedToday = false;
        }
    }
  }


  public void setPublishDate(Calendar publishDate) 
  {
    if(publishDate != null)
    {
    map.put("publishDate", publishDate);
  }
  }

  /**
   * Unlike setPublishDate, null is stored, and isActiveated reads a null activate or expire date
   * as having no limit.
   */
  public void setActivateDate(Calendar date) 
  {
    map.put("activateDate", date);
  }

  public void setExpireDate(Calendar date) 
  {
    map.put("expireDate", date);
  }

  /**
  * @param newTitle
  */
  public void setTitle(String newTitle) 
  {
    if (newTitle != null)
    {
      // The nested fields map is created on first use and kept in map, so later titles go into the
      // same map.
      HashMap fields = (HashMap)map.get("fields");
      if (fields == null)
      {
        fields = new HashMap();
        map.put("fields", fields);
      }
      fields.put(this.currentTitleField, newTitle);
    }
  }


  public void setLock(HashMap lockedfields)
  {
	// Merges the given entries into the existing lock map and never removes any, so once a field
	// is locked isLocked stays true even after merging an empty map.
	HashMap lock = (HashMap)map.get("lockedFields");
	if (lock == null)
	{
	  lock = new HashMap();
      map.put("lockedFields", lock);
	}

	Iterator i = lockedfields.keySet().iterator();
	while(i.hasNext())
	{
	  Object key = i.next();
	  Object value = lockedfields.get(key);
	  lock.put(key, value);
	}
  }


  public void setIngress(String ingress) 
  {
    if (ingress != null)
       this.ingress = ingress;
  }

  public String getArticleType() 
  {
    return (String)map.get("articleType");
  }

  public boolean isMainArticle()
  {
    // An unset flag counts as not a main article.
    Boolean b = (Boolean)map.get ("mainArticle");
    if (b != null)
      return b.booleanValue();
	else
	  return false;
  }


  public void setIsMainArticle(boolean isMainArticle)
  {
    map.put("mainArticle", new Boolean(isMainArticle));
  }
 

  public LightSection getSection() 
  {
    return (LightSection)map.get("section");
  }

  public String getState() 
  {
    return (String)map.get("articleState");
  }

  public Calendar getCreationDate() 
  {
    return (Calendar)map.get("creationDate");
  }

  public Calendar getExpireDate() 
  {
    return (Calendar)map.get("expireDate");
  }

  public Calendar getActivateDate() 
  {
    return (Calendar)map.get("activateDate");
  }

  public Calendar getPublishDate() 
  {
    return (Calendar)map.get("publishDate");
  }

 protected void   specialEventHandling(String fieldId, Object value)
  {
     if(fieldId.equalsIgnoreCase("articleType"))
	 {
        // Looks up the new type's title field name; if the lookup fails the stack trace is printed
        // and the previous title field stays in use.
        String at = getArticleType();
        try
        {
            ArticleType t =  
                AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(at);
            
            this.setCurrentTitleField(t.getTitle());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // fetch the correct title from the server
        try
        {
            // Only classes whose name ends in "LightArticle" reload the title from the server, and
            // only for saved articles (id above 0); any failure is dropped silently and the old
            // title stays.
            if (getId() > 0 && getClass().getName().endsWith("LightArticle")) //only do this for "real" instances of Light Articles...
            {
                LightArticle l = (LightArticle)GUIConverter.getInstance().getLight(getId(), getType(), getPublicationId(), false);
                // setTitle now files the reloaded title under the title field chosen above.
                setTitle(l.getTitle());
             }
       }
       catch(Exception ex)
       {
       }
    }
  }


  /**
   * @return article title
   */
  public String getTitle() 
  {
    HashMap fields = (HashMap)getMap().get("fields");
    String title = "";
    if (fields != null)
    {
      // A missing title becomes "", and newlines turn into spaces, so "Big\nNews" reads "Big
      // News".
      title = (String)fields.get(this.currentTitleField);
      if (title == null) 
        title = "";
      title = StringUtil.replaceString(title, "\n", " ");
    }
    return title;
  }
  
  public boolean isLocked()
  {
	HashMap lock = (HashMap)map.get("lockedFields");
	if (lock == null)
	  return false;
    if (lock.size() == 0)
       return false;
    else
      return true;
  }

  public HashMap getLockedfields() 
  {
	// When no locks are stored, a new empty map is returned but not saved, so entries added to it
	// are lost.
	HashMap lock = (HashMap)map.get("lockedFields");
	if (lock == null)
	{
	  lock = new HashMap();
	}
    return lock;
  }

  public String getIngress() 
  {
    return this.ingress;
  }
  
  public javax.swing.Icon  getIcon()
  {
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ARTICLE_S);
  }

  public Object getTypeName() 
  {
    return  (String)map.get("articleType");
  }

  public Object getSectionObject() 
  {
    // Throws NullPointerException when no section has been set.
    return map.get("section").toString();
  }

  public Object getDelivered() 
  {
    return Util.parseCalendar((Calendar)map.get("creationDate"));
  }

  public Object getPublishTime() 
  {
    return Util.parseCalendar((Calendar)map.get("publishDate"));
  }

  public Object getLastChanged() 
  {
    return Util.parseCalendar((Calendar)map.get("creationDate"));
  }

  public Object getHits(int i) 
  {
    return new Integer(10);
  }

  public javax.swing.Icon getLockIcon()
  {
    return null;
  }

  public Object getElementTemplate() {
    return null;
  }

   /**
    * Counts as preview when the state is null or equals "preview" ignoring case; any other state
    * gives false.
    */
   public boolean isPreview() 
   {    
     if (getState() != null)
     {
       if (getState().equalsIgnoreCase("preview"))
         return true;
       return false;
     }
     return true;
   }
 

   /**
    * Folds each listed metadata field name into "articleMetaContent" and returns other names as
    * given.
    */
   private String validateMetaData(String field)
   {
	  if (field.equals("sections")||
		  field.equals("TOPICS")||
		  field.equals("activateDate")||
		  field.equals("expireDate")||
		  field.equals("persons")||
		  field.equals("keywords")||
		  field.equals("articleType")||
		  field.equals("hidden")||
		  field.equals("COMMENTS")||
		  field.equals("publishDate"))
      {
		field = "articleMetaContent";
      }
	  return field;
   }

   private void updateLockFromHash(HashMap locks, boolean locked)
   {
	 Iterator lock = locks.keySet().iterator();
     while(lock.hasNext())
	 {
	   Object o = lock.next();

	   validateMetaData((String)o);
	 }
   }


  // nested maps are processed recursively
  private void updateChangesFromHash(HashMap updatingMap)
  {
	// Keys must be Strings; keys not matched below are ignored.
	Iterator i = updatingMap.keySet().iterator();
	while(i.hasNext())
	{
	  String key = (String)i.next();
	  Object value = updatingMap.get(key);

      if (value instanceof HashMap)
      {
        updateChangesFromHash((HashMap)value); 
      }		  
      else if (key.equals("TITLE"))
      {
	    setTitle((String)value);
      }
      else if (key.equals("articleState"))
	  {
        setState((String)value);
      }
      else if (key.equals("articleType"))
	  {
        setArticleType((String)value);
      }
      else if (key.equals("homeSectionId"))
	  {
        // Resolves the section id through the owner publication, and setSection then also takes
        // over that section's publication id.
        setSection(AbstractManagerFactory.getDefaultPuclicationManager()
            .getOwnerPublication().getSection(((Integer)value).intValue()));
      }
      else if (key.equals("activateDate"))
      {
        // Dates arrive as Long values; a null value clears the stored date instead of being
        // skipped.
        Calendar tmp = null;
        if (value != null)
          tmp= ConverterUtil.createCalendarFromLong((Long)value);
        setActivateDate(tmp);
      }
      else if (key.equals("expireDate"))
      {
        Calendar tmp = null;
        if (value != null)
          tmp = ConverterUtil.createCalendarFromLong((Long)value);
        setExpireDate(tmp);
      }
      else if (key.equals("stateChange"))
      {
        Calendar tmp = null;
        if (value != null)
          tmp = ConverterUtil.createCalendarFromLong((Long)value);
      	setStateChange(tmp);  
      }
	}
  }


  public HashMap getMap()
  {
    return this.map;
  }
  
  public void setStateChange(Calendar newStateChange)
  {
  	this.stateChange = newStateChange;
  }
  
  /**
   * When unset, the current time is returned as a new Calendar each call and is not stored.
   */
  public Calendar getStateChange()
  {
    if (this.stateChange == null)
      return Calendar.getInstance();
    else
      return this.stateChange;	
  }
  
  public void setAuthorString(String newAuthorString)
  {
  	this.authorString = newAuthorString;  
  }
  
  public String getAuthorString()
  {
  	return this.authorString; 
  }
 
  public String getDescription()
  {
     return this.getTitle();
  }

  /**
   * Active unless the activate date is after now or the expire date is before now; for example,
   * activate yesterday and expire tomorrow gives true, and expire one minute ago gives false.
   */
  public boolean isActiveated() {
      Calendar today = Calendar.getInstance();
      Calendar activate = this.getActivateDate();
      Calendar expire = this.getExpireDate();
      if(activate != null)
      {
        if(activate.after(today))
        {
          return false;
        }
        else{
        	return this.checkIfActivated(expire, today);
        }
      }
      else
      {
      	return this.checkIfActivated(expire, today);	
      }
  }
  
  private boolean checkIfActivated(Calendar expire, Calendar today)
  {
  	if(expire != null){
          if(expire.before(today)){
              return false;
          }
          else{
              return true;
          }
      }
      else{
          return true;
      }
	  
  }
  
  public javax.swing.Icon  getSIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ARTICLE_S);
  }
  
  public javax.swing.Icon  getMIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ARTICLE_M);
  }
  
  public javax.swing.Icon  getLIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ARTICLE_L);
  }
  
  public javax.swing.Icon  getXLIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ARTICLE_XL);
  }
 
  public void  setCurrentTitleField(String f)
  {
    this.currentTitleField = f;	
  }
 
  public String getCurrentTitleField()
  {
    return this.currentTitleField;
  }

  public void handleEvent(ECSEvent e)
  {
     // The PUBLICATION_CHANGED branch only acts when the event is an ECSObjectEvent; any other
     // event type goes to the parent after the modification check.
     if (e.getEventType() == ECSObjectEvent.PUBLICATION_CHANGED)
     {
         if (e instanceof ECSObjectEvent)
         {
            ECSObjectEvent event = (ECSObjectEvent) e;
            // Both "ownerPublicationId" and "homeSectionId" must be Integers in the event object's
            // map, or a NullPointerException or ClassCastException ends the handling.
            Map m = event.getIOObject().getMap();
            
            // update publication and section
            setPublicationId(((Integer)m.get("ownerPublicationId")).intValue());            
            // setSection overwrites the publication id just set with the section's own publication
            // id.
            setSection(AbstractManagerFactory.getDefaultPuclicationManager().
            getSection(((Integer)m.get("homeSectionId")).intValue()));
            
            Runnable updateThread = new Runnable(){
                public void run(){
                   ClipContainer.getInstance().updateUI();
                   TaskContainer.getInstance().updateUI();
                }
            };
            
            // update gui thread
            SwingUtilities.invokeLater(updateThread);
            // Listeners are notified on the calling thread right away, before the queued container
            // repaint runs on the Swing event thread.
            fireObjectChangeEvent();
         }
     }
     else
     {    
       // Modification events stamp the state-change time with the current time before the parent
       // handles them.
       if (e.getEventType() == ECSObjectEvent.OBJECT_MODIFIED)
         this.setStateChange(Calendar.getInstance());
       
       super.handleEvent(e);
     }
  }
}
