/*
 * Keeps an in-memory index from section names to section ids for all publications, filled from the
 * object loader on start and updated from section create, modify and delete events. Each section
 * gets a path key (publication name, ancestor names and its own name joined by dots) and, if it
 * has one, a unique-name key (publication name and unique name). Both kinds share one map, while
 * an inverse map from id to the section's keys lets renames and deletes drop stale keys. Lookups
 * return -1 when nothing matches.
 */
package neo.xredsys.content;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dynamo.IOGenericService;
import neo.util.StringUtil;
import neo.xredsys.api.EventManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

public class SectionUniqueMap extends IOGenericService implements IOEventListener, IOEventFilter {
 
    /**
     * Set by every constructor call, so the most recently constructed instance is the one
     * getInstance returns.
     */
    private static SectionUniqueMap mInstance = null;
    private static final String SEPARATOR = ".";
    private HashMap mUniqueMap = new HashMap();
    /**
     * Section id to a two-slot array {unique key or null, path key}; addToMap compares old and new
     * keys slot by slot in this order.
     */
    private HashMap mInverseMap = new HashMap();
    private ObjectLoader ol = null;

    public SectionUniqueMap()
    {
	mInstance = this;
    }

    public String getRevision() { return "$Revision: #1 $"; }

    public void doStartService()
    {
	if (isLoggingDebug()) logDebug("Starting SectionUniqueMap as a service.");    	
	initialize();
    }
	
    public void doStopService()
    {
	if (isLoggingDebug()) logDebug("Stopping SectionUniqueMap.");
	mUniqueMap.clear();
	mInverseMap.clear();
	EventManager eventManager = IOAPI.getAPI().getEventManager();
	eventManager.unregisterListener(this);
    }
      
  public static synchronized SectionUniqueMap getInstance()
  {
     if (mInstance == null) {
         mInstance = new SectionUniqueMap();
         mInstance.initialize();   
     }
     return mInstance;
  }  
  
 private void initialize() {
    // Must be set before events arrive, because handleEvent uses it to load publications.
    ol = IOAPI.getAPI().getObjectLoader();
    if (isLoggingDebug()) logDebug("Initializing SectionUniqueMap.");
    // Populate the map for existing publications and sections.
    Publication[] publications = null;
    try {
      publications = ol.getPublications();
    } catch (Exception e) {
        // If publications cannot be loaded the maps stay empty, but the listener is still
        // registered, so sections created or modified later are still indexed.
        System.out.println("Exception in getPublications.");
    }
    if (publications != null) {
      for (int i = 0; i < publications.length; i++) {
	Publication publication = publications[i];
	if (publication == null) continue;
	Vector sections = ol.getSections(publication.getId(), -1);
	for (int j = 0; j < sections.size(); j++) {
	    Section section = (Section) sections.elementAt(j);
	    if (section != null)
		addToMap(section, publication);
	}	
      }
    }
    // Listen for new sections and delete of sections.
    EventManager eventManager = IOAPI.getAPI().getEventManager();
    eventManager.registerListener(this, this);
}

public void flush()
{
  // Same lock as the static getInstance, so no lazy creation runs while the maps are cleared and
  // reloaded.
  synchronized (SectionUniqueMap.class) {
    doStopService();
    doStartService();
  }
}

  public synchronized int getSectionID(String pPublicationName, String pUniqueName) {
    StringBuffer key = new StringBuffer();
    key.append(pPublicationName);
    key.append(SEPARATOR);
    key.append(pUniqueName);
    // Either kind of key can match: (daily, news.local) finds the path key of section local under
    // news, or a section whose unique name is news.local.
    Integer sectionID = (Integer) mUniqueMap.get(key.toString());
    if (sectionID == null) {
      return -1;
    }
    return sectionID.intValue();
  }

  public int getSectionID(int pPublicationID, String pUniqueName) {
    return getSectionID(null, pPublicationID, pUniqueName);
  }

  public int getSectionID(Transaction t, int pPublicationID, String pUniqueName)
  {
    // Any failure resolving the publication, like an unknown id, gives -1, the same as a name that
    // is not indexed.
    try {
      PublicationManager pm = PublicationManager.getPublicationManager();
      neo.xredsys.Publication publication = null;
      if (t != null) {
        publication = pm.getPublication(t, pPublicationID);
      } else {
        publication = pm.getPublication(pPublicationID);
      }
      if (publication == null) {
	return -1;
      }
      return getSectionID(publication.getPublicationName(), pUniqueName);
    } catch (Exception e) {
      return -1;
    }
  }

  private String generateSectionKey(Section section, Publication publication) {
    StringBuffer sectionKey = new StringBuffer();
    sectionKey.append(section.getName());
    Section parent = null;
    Section currentSection = section;

    // Walks up to the root, prepending each ancestor; section local under news in publication
    // daily gives daily.news.local.
    while ((parent = currentSection.getParent()) != null) {
      sectionKey.insert(0, SEPARATOR);
      sectionKey.insert(0, parent.getName());
      currentSection = parent;
    }
    sectionKey.insert(0, SEPARATOR);
    sectionKey.insert(0, publication.getName());
    return sectionKey.toString();
  }

  private String generateUniqueKey(Section section, Publication publication) {
    String uniqueName = section.getUniqueName();
    StringBuffer uniqueKey = null;
    if (!StringUtil.isEmpty(uniqueName)) {
      uniqueKey = new StringBuffer();
      uniqueKey.append(publication.getName());
      uniqueKey.append(SEPARATOR);
      uniqueKey.append(uniqueName);
    }
    if (uniqueKey == null) {
      return null;
    }
    return uniqueKey.toString();
  }

  private synchronized void addToMap(Section section, Publication publication) {
    Integer sectionID = new Integer(section.getId());
    // Read before the puts below so the section's previous keys can be compared with the new ones.
    String[] oldNames = (String[]) mInverseMap.get(sectionID);
    String sectionKey = generateSectionKey(section, publication);
    String uniqueKey = generateUniqueKey(section, publication);
    if (isLoggingDebug()) logDebug("Adding " + sectionKey + " to map.");
    if (isLoggingDebug() && uniqueKey != null) logDebug("Adding " + uniqueKey + " to map.");
    mUniqueMap.put(sectionKey, sectionID);
    if (uniqueKey != null) {
      // Since both key kinds share the map, a top-level section named x and a section with unique
      // name x both claim daily.x, and the later put wins.
      mUniqueMap.put(uniqueKey, sectionID);
    }
    String[] keys = new String[]{uniqueKey, sectionKey};
    mInverseMap.put(sectionID, keys);
    if (oldNames != null) {
       for(int i = 0; i < oldNames.length; i++) {
	  String oldName = oldNames[i];
	  // Only changed keys are removed; if section 7 was renamed from news to sport, daily.news is
	  // removed while the just-put daily.sport stays.
	  if (oldName != null && (keys[i] == null || !oldName.equals(keys[i]))) {
	    if (isLoggingDebug())
	      logDebug("Removing old key=" + oldName);
	    mUniqueMap.remove(oldName);
	  }
       }
    }
  }

  public synchronized void removeFromMap(int sectionId, int publicationId) {
    Integer sectionID = new Integer(sectionId);
    Object[] keys = (Object[])mInverseMap.get(sectionID);
    if (keys == null)
      return;
    for (int i = 0; i < keys.length; i++) {
      if (keys[i] != null) {
        if (isLoggingDebug())
	  logDebug("Removing key=" + keys[i] + " from map.");
	mUniqueMap.remove(keys[i]);
      }
    }
    if (isLoggingDebug())
      logDebug("Removing key=" + sectionID + " from inverse map.");
    mInverseMap.remove(sectionID);
  }

public void handleEvent(IOEvent pEvent) 
{
    // Event types 3 and 1 add or update a section, 2 removes it.
    if (pEvent.getType() == IOEvent.OBJECT_MODIFIED
        || pEvent.getType() == IOEvent.OBJECT_CREATED) {
      // get publication
     int publicationID = pEvent.getObjectKey().getPublicationId();
     if (publicationID == -1) {
	return;
     }     
     // Events with publication id -1, or for a publication the loader cannot find, are ignored,
     // since every key starts with the publication name.
     Publication publication = ol.getPublication(publicationID);
     if (publication == null) {
	return;
     }
     try {
      Section section = (Section)pEvent.getObject();
      if (section != null) {
	if (isLoggingDebug()) logDebug("Updating map.");
        addToMap(section, publication);
      }
     } catch (SQLException sqle) {
      // If the section cannot be loaded the event is dropped and the section keeps its previous
      // keys.
      return;
     }
    } else if (pEvent.getType() == IOEvent.OBJECT_DELETED) {
      // Deletes need only the section id, because the inverse map already holds every key to drop.
      removeFromMap(pEvent.getObjectKey().getObjectId(), pEvent.getObjectKey().getPublicationId());
    }
}

public boolean acceptEvent(IOEvent pEvent)
{
  try
  {
    // Only section objects (type 2) are of interest.
    if (pEvent.getObjectKey().getObjectType() != IOAtom.OBJECTTYPE_SECTION) 
    {
      return(false);
    } 
    else
    {
      return(true);
    }
  }
  catch(Exception e)
  {
    // Events whose key cannot be read are rejected rather than passed to handleEvent.
    return(false);
  }
}

}
