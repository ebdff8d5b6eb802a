package neo.xredsys.services.htmlcache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.util.Log4j;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Keeps a queue of section IDs that a single FileCacheThread drains. Each section is rebuilt at
 * most once per burst, where a burst ends when the queue runs empty.
 */
public class HtmlCacheService 
{
  final ContentManager contentManager = ContentManager.getContentManager();
  final PublicationManager publicationManager = PublicationManager.getPublicationManager();
  final SectionManager sectionManager = SectionManager.getSectionManager();
  private FileCacheThread background_thread;
  private String[] dependencies;
  private HashMap frontpageDependencies;
  private static final Category CAT = Category.getInstance(HtmlCacheService.class.getName());
  private static final Category CAT2 = Category.getInstance(HtmlCacheService.class.getName() + 
							    ".FileCacheThread");
  private String mState = "Not initialized";
  private long mTimeout = 0;
  static HtmlCacheService htmlCacheService;

  private Vector fileCacheQueue = new Vector(); 
  /**
   * Cleared only in removeHead after waiting on an empty queue. A section queued again before the
   * queue drains is therefore skipped as already done.
   */
  Hashtable updatedSections = new Hashtable();   // sections already updated since the queue was last empty

  private long waitMilliSecsBeforeUpdating;

  public String getRevision()
  {
    return "$Revision: #1 $";
  }

  public HtmlCacheService()
  {
    // The most recently constructed instance becomes the one getHtmlCacheService returns.
    htmlCacheService = this;
  }

  /** 
   * Perform actions that need to be done at service start. 
   */
  public void doStartService()
  {
    if (CAT.isInfoEnabled()) CAT.info("Starting HTML Cache Service thread");
    background_thread = new FileCacheThread(this);
    background_thread.start();
  }

  /** 
   * Perform actions that need to be done at service stop. 
   */
  public void doStopService()
  {
    if (CAT.isInfoEnabled()) CAT.info("Stopping HTML Cache Service thread");
    // quit() only sets a flag that is checked between sections. The interrupt is needed to wake
    // the thread from wait() or sleep(); the resulting InterruptedException ends its loop.
    background_thread.quit();
    background_thread.interrupt();
    background_thread = null;
  }

  /**
   *  An object shared between threads the is manipulated
   *  to indicate the state of the HtmlCacheService.
   */
  private void setState(String pState) {
    // Prefixed with the calling thread's name, so the state shows which thread set it.
    mState = Thread.currentThread().getName() + ": " + pState;
  }

  /**
   *  Callable from multiple threads to determine the state of HtmlCacheService.
   */
  public String getState() {
    return mState;
  }

  /**
   *  Change the timout length used when putting content into the filecache.
   */
  public void setTimeout(long pTimeout) {
    mTimeout = pTimeout;
  }

  public long getTimeout() {
    return mTimeout;
  }

  /** 
   * Returns the lenght of the file cache queue. 
   */
  public int getQueueOfSectionsLength()
  {
    return fileCacheQueue.size();
  }

  /** 
   * Returns the queue of section ids waiting for processing. 
   */
  public List getQueueOfSections()
  {
    // Returns a snapshot. Changes to the returned list do not affect the queue.
    List l = new ArrayList();
    l.addAll(fileCacheQueue);
    return l;
  }

  /** 
   * Removes all the sections from the queue 
   */
  public void clearQueue()
  {
    // Vector methods lock the Vector itself, the same monitor removeHead waits on.
    fileCacheQueue.clear();
  }

  /** 
   * Returns true if HTML cache service is running 
   */
  public boolean isServiceRunning()
  {
    return (background_thread == null ? false : background_thread.isAlive());
  }

  /** 
   * Returns the service object. 
   */
  static public HtmlCacheService getHtmlCacheService()
  {
    return htmlCacheService;
  }

  /**
   * Returns the PublicationManager object
   */
  public PublicationManager getPublicationManager() {
    return publicationManager;
  }
  
  /**
   * Returns the SectionManager object
   */
  public SectionManager getSectionManager() {
    return sectionManager;
  }
  
  /**
   * Time to wait before updating, so that bulk updates can accumulate
   * @param milliSecs Wait time in miliseconds
   */
  public void setWaitMilliSecsBeforeUpdating(long milliSecs){
  	waitMilliSecsBeforeUpdating = milliSecs;
  }

  /**
   * Time to wait before updating
   * @return Wait time in miliseconds
   */
  public long getWaitMilliSecsBeforeUpdating(){
  	return waitMilliSecsBeforeUpdating;
  }

  /**
   * Queues all sections of a publication that have HTML caching enabled
   * @param publicationID Publication identifier
   */
  public void performUpdate(int publicationID){
	    if (CAT.isInfoEnabled())
            CAT.info("Updating all sections in publication " + publicationID);

        try{
            Vector secs = sectionManager.getSections(publicationID);
            if (secs == null) return;

            for (int j = 0; j < secs.size(); j++){
                Section s = ((Section) secs.elementAt(j));

                // Only sections with HTML caching enabled are queued. The thread would skip the
                // others anyway.
                if (s.getHtmlCache()){
                    insertAtTail(new Integer(s.getSectionID()));
                }
            }
        } catch (Exception e){
            CAT.error("Could not queue sections of publication " + publicationID + " for HTML cache update", e);
        }
  }

  /**
   *  Add section id to end of file cache queue.  Calling notifyAll()
   *  effectively wakes up the FileCacheThread in order for it to service the request.
   */
  private void insertAtTail(Integer sectionID)
  {
    if (CAT.isDebugEnabled()) 
      CAT.debug("Queuing section " + sectionID + " for HTML cache update");
  
    try {
      // notifyAll must be called while holding the queue's monitor; otherwise it throws
      // IllegalMonitorStateException. It wakes removeHead when the queue was empty.
      synchronized (fileCacheQueue) {
        fileCacheQueue.insertElementAt(sectionID, fileCacheQueue.size());
        fileCacheQueue.notifyAll();
      }
    } 
    catch (ArrayIndexOutOfBoundsException be) {
      CAT.error("Error in HtmlCacheService: Index value does not exist[insertElement]", be);
    }
  }
    
  /** 
   *  Remove head of the file cache queue.  This is the next queued section
   *  that needs to be (re)processed.  While the queue is empty the method
   *  waits, and clears updatedSections each time it is woken up. 
   */
  public Integer removeHead() throws InterruptedException
  {
    Integer sectionID = null;
    synchronized (fileCacheQueue) {
      // The loop re-checks the size after every wake-up, so a spurious wake-up goes back to
      // waiting.
      while (fileCacheQueue.size() == 0){
        fileCacheQueue.wait();
        if ( CAT.isDebugEnabled() )
          CAT.debug("HtmlCacheService is clearing the Hashtable updatedSections");
        // Waiting only happens after the queue drained, so each wake-up starts a new burst with no
        // sections marked done.
        updatedSections.clear();      
      }

      try {
        sectionID = (Integer) fileCacheQueue.firstElement();
	
        fileCacheQueue.removeElementAt(0);
      }
      catch (NoSuchElementException e) {
        CAT.error("Error in HtmlCacheService: Element does not exist [fileCacheQueue.firstElement]", e);
      }
      catch (ArrayIndexOutOfBoundsException be) {
        CAT.error("Error in HtmlCacheService: Element does not exist [fileCacheQueue.removeElement(0)]", be);
      }
    }
    return sectionID;
  }


  /**
   *  Sets the sections that need to be updated when any contents in
   *  section X is updated.  This typically refers to sections that uses 
   *  section X for its frontpage display and need to get an update. 
   */
  public void setFrontpageDependencies(String[] dep){
    // Each entry has the form "key:id/id/...". For example, "12:5/7" queues sections 5 and 7
    // whenever section 12 is updated. Entries without ':' are ignored, and non-numeric ids are
    // skipped with a warning. A non-numeric key drops the whole entry. A repeated key replaces the
    // earlier list. Each call replaces the whole map.
    frontpageDependencies=new HashMap();
	  
    dependencies = dep;  // storing the original array
    for (int i=0;i<dep.length;i++)
    {
      int keyPos=dep[i].indexOf(":");
      if (keyPos >=0)
      {
        String key=dep[i].substring(0, keyPos); // key section to watch for changes
        Vector tmp=new Vector();  // list of sections to update when key is updated
        for (StringTokenizer st=new StringTokenizer(dep[i].substring(keyPos+1), "/"); st.hasMoreTokens(); )
        {
          String token = st.nextToken();
          try {
            tmp.addElement(new Integer(token));
          }
          catch (NumberFormatException nfe) {
            if (CAT.isEnabledFor(Priority.WARN))
              CAT.warn("Error in HtmlCacheService.frontpageDependencies configuration. "+token+" is not a number.");
          }
        }
        try {
          frontpageDependencies.put(new Integer(key), tmp);
        }
        catch (NumberFormatException nfe) {
          if (CAT.isEnabledFor(Priority.WARN))
            CAT.warn("Error in HtmlCacheService.frontpageDependencies configuration. "+key+" is not a number.");
        }
      }
    }
  }

  /**
   *  Returns the sections that should be re-processed because the
   *  key section that they are dependent on has been updated.
   */
  public String[] getFrontpageDependencies(){
    return dependencies;
  }


  /**
   *  Queues the given section for an HTML cache update, together with
   *  the sections configured as its frontpage dependencies.
   */
  public void updateHtmlCache(int sectionID){
    if (CAT.isInfoEnabled())
      CAT.info("Requesting update for section ID " + sectionID + ".");

    Integer secID = new Integer(sectionID);
    // The section itself is always queued first. Dependents go straight onto the queue, so their
    // own dependencies are not expanded here; the expansion is only one level deep.
    insertAtTail(secID); // direct event

    if (frontpageDependencies == null) {
      return;  // none specified
    }

    Vector dep = (Vector)frontpageDependencies.get(secID);
    if (dep == null)
      return; // no dependent sections
    for (int i=0;i<dep.size();i++)
      insertAtTail((Integer)dep.elementAt(i));
  }

  /**
   *  FileCacheThread - a separate thread to update html caches of the
   *  section ID's in the file cache queue. This is a protected class and is instantiated
   *  by the HtmlCacheService class when it is started.
   */
  protected static class FileCacheThread extends Thread
  {
    private boolean running;
    private final HtmlCacheService service;
    
    public FileCacheThread(HtmlCacheService service)
    {
      this.service = service;
      running = true;
    }
    
    public void quit()
    {
      running = false;
    }
    
    public void run()
    {
      service.setState("Initialized");
      if ( CAT2.isInfoEnabled() )
        CAT2.info("FileCacheThread is started");

      // If the lookup fails, this stays -1 and the publish check below compares section states
      // against -1.
      int STATE_NOT_PUBLISHED = -1;

      try{
        STATE_NOT_PUBLISHED = service.sectionManager.getSectionStateType("notPublished");
      } catch (SQLException e){
        CAT2.error("Could not get the state id for section state 'notPublished' - " +
          "html cache  service might not work correctly");
      }

      try
      {
        while (running) 
        {
          try 
          {
            service.setState("Waiting");
            
            // Ask the file cache list for the next section that needs to be updated
            Integer sectionID = service.removeHead();
            service.setState("Working on section " + sectionID);
            
            // Get section object via SectionManager
            Section sec = service.sectionManager.getSection(sectionID.intValue());
            
            if (sec == null) 
            {
              CAT2.warn("Could not cache section with sectionID = " + sectionID +
                                ". Section does not exist.");              
              // A section that no longer exists is skipped. The loop then takes the next queued
              // ID.
              continue;
            }

            if ( CAT2.isDebugEnabled() ) CAT2.debug("Dequeued section " + sectionID + " for HTML cache update");

            // are there any shadows to a section that has been updated?
            if (sec.isVirtualSource()) {         
              Section[] virtuals = SectionManager.getSectionManager().getVirtualSections(sectionID.intValue());
              for (int i=0; i < virtuals.length; i++) {
                if (service.updatedSections.contains(new Integer(virtuals[i].getSectionID())) == false) {
                  if (CAT2.isDebugEnabled()) 
                    CAT2.debug("Queuing shadow of section " + sectionID + " (" + virtuals[i].getSectionID() + 
				      ") for HTML cache update");
                  service.updateHtmlCache(virtuals[i].getSectionID());
                }
              }
            }
           
            // Don't process the same section multiple times
            if (service.updatedSections.contains(sectionID) == false)
            {
               // if empty wait for a while to get bulks updates to accumulate
              if(service.updatedSections.isEmpty()){
                service.setState("Waiting for things to stabilize: " + sectionID);
                if (CAT2.isDebugEnabled()) 
                  CAT2.debug("Waiting for " + service.getWaitMilliSecsBeforeUpdating() + "ms..." );
                Thread.sleep(service.getWaitMilliSecsBeforeUpdating()); 
              }
              // Marked as done before the rebuild, so a failed or skipped rebuild is not retried
              // within the same burst.
              service.updatedSections.put(sectionID, sectionID);
              
              if (sec.getHtmlCache() && sec.getState() != STATE_NOT_PUBLISHED) 
              {
                if ( CAT2.isDebugEnabled() ) 
                {
                  CAT2.debug("Calling updateHtmlCache() for sectionID = " + sectionID);
                }            
             
                service.setState("Updating cache for section " + sectionID);
                
                // Update cache
                if(!sec.updateHtmlCache(service.mTimeout))
                {
                  if (CAT2.isEnabledFor(Priority.WARN))
                  {
                    CAT2.warn("Could not update section with sectionID = " + sectionID +
                                      ". Caching may be disabled for the section, or the publication may " +
				      "lack access to the filesystem.");
				            
                  }
                }
                service.setState("Finished retrieving section " + sectionID); 

                // Update the frontpage, too - only if the publication has the autoUpdateFrontPage feature

                Publication publication=PublicationManager.getPublicationManager().getPublication(sec.getPublicationID());
                if (publication != null && publication.hasFeature("section.autoUpdateFrontPage")) {
                  Section top_sec=publication.getTopSection();
                  // Because the current section is already marked done, updating the top section
                  // does not queue itself again. The done check stops the two sections from
                  // queueing each other in a loop.
                  if ((top_sec != null) && 
                      (service.updatedSections.contains(new Integer(top_sec.getSectionID())) == false)) {
                    service.updateHtmlCache(top_sec.getSectionID());
                  }
                }
              }
              else
              {
                if (CAT2.isDebugEnabled()) 
                  CAT2.debug("Skipping updateHtmlCache() for sectionID = " + sectionID +
                        " - html caching not enabled or section not published");
              }
            }
            else
            {
              if (CAT2.isDebugEnabled()) 
		      CAT2.debug("Skipping updateHtmlCache() for sectionID = " + sectionID + " - already done");
            }
	  }
          catch ( ThreadDeath t ) 
          {
            throw t;
          }
          catch ( InterruptedException e )
          {
            CAT2.error("HTML Cache Thread has been interrupted!");
            break;
          }
          catch ( Throwable t ) 
          {
            CAT2.error("Exception in FileCacheThread + " + t.toString(), t);
          }
        }
      }
      finally 
      {
        // Runs on every exit, including an orderly stop, so the fatal message is logged then too.
        service.setState("Dead");
        CAT2.fatal("HTML Cache Thread stopped for some reason.  HTML Caches will not be updated.");
      }
    }
  } 

  static
  {
    Log4j.initialize();
  }
}
