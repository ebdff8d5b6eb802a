/*
 * Debounces rebuild requests for presentation objects: update registers an object with the
 * presentation manager, adds it to a synchronized set and wakes the Sleep thread. That thread
 * waits while nothing is pending, sleeps postponeTime milliseconds, then calls moveObjects, which
 * hands to the shared queue only those ids not requested again during the last period. A pool of
 * UpdatingThreads takes requests from the queue, asks the presentation manager to create the
 * presentation object, and unregisters the id afterwards, even when the rebuild throws. Every
 * thread starts in its own constructor, so all of them run from construction onwards.
 */
package neo.xredsys.presentation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.fastcgi.SimpleQueue;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;

/**
 * Collects update requests for objects, postpones them for a while and then
 * lets the updating threads rebuild the presentation objects.
 */
public class UpdatePresentationObject {

  private static Category LOGGER =
    Category.getInstance(getClassUpdatePresentationObject());

  private PresentationManager presentationManager;
  /**
   * Delay in milliseconds between batching passes; the Sleep thread reads it on every pass, so
   * setPostponeTime takes effect from its next sleep.
   */
  private int postponeTime=1000;
  private int numberOfUpdatingThreads=1;
  /**
   * Requests received since the last batching pass; a synchronized set whose monitor also guards
   * moveObjects.
   */
  private Set newObjects;
  /**
   * Requests from the previous pass, held back to see whether they are requested again before
   * being queued.
   */
  private Set objectToUpdated;
  private UpdatingThread updatingThreads[];
  private SimpleQueue simpleQueue=new SimpleQueue();
  private Sleep sleep;
  private String presentationManagerName="";

  /**
   * Leaves the manager null, so setPresentationManager must be called before update, which
   * dereferences it.
   */
  public UpdatePresentationObject() {
    this(null);
  }

  public UpdatePresentationObject(PresentationManager presentationManager) {
    this(presentationManager,1000);
  }

  public UpdatePresentationObject(PresentationManager presentationManager, int postponeTime) {
    this(presentationManager,postponeTime,1);
  }

  /**
   * Starts numberOfThreads UpdatingThreads and the Sleep thread right here, since each thread
   * calls start() in its own constructor.
   */
  public UpdatePresentationObject(PresentationManager presentationManager, int postponeTime, int numberOfThreads) {
    this.presentationManager=presentationManager;
    this.postponeTime=postponeTime;
    this.numberOfUpdatingThreads=numberOfThreads;
    newObjects=Collections.synchronizedSet(new HashSet());
    objectToUpdated=new HashSet();
    updatingThreads=new UpdatingThread[this.numberOfUpdatingThreads];
    for (int i=0;i<this.numberOfUpdatingThreads;i++) {
      updatingThreads[i]=new UpdatingThread(this);
      updatingThreads[i].setName("ECE UpdatingThread["+i+"]");
    }
    sleep=new Sleep(this);
    sleep.setName("ECE Event cumulator");
  }

  public void setPresentationManager(PresentationManager presentationManager) {
    this.presentationManager=presentationManager;
    setPresentationManagerName();
  }

  public void setPostponeTime(int postponeTime) {
    this.postponeTime=postponeTime;
  }

  /**
   * Grows by keeping the existing threads and starting new ones for the extra slots; shrinks by
   * keeping the first numberOfThreads and clearing the running flag of the rest, which is read
   * only at the top of each loop pass. Going from 3 threads to 1, slots 1 and 2 are told to stop.
   * A negative count throws NegativeArraySizeException at the array creation.
   */
  public void setNumberOfThreads(int numberOfThreads) {
    this.numberOfUpdatingThreads=numberOfThreads;
    UpdatingThread tmp[]=new UpdatingThread[this.numberOfUpdatingThreads];
    int i=0;
    if (updatingThreads.length<=tmp.length) {
      for (;i<updatingThreads.length;i++) {
        tmp[i]=updatingThreads[i];
      }
      
      for (;i<tmp.length;i++) {
        tmp[i]=new UpdatingThread(this);
        tmp[i].setName("ECE_UpdatingThread["+i+"]");
      }
    } else {
      for (;i<tmp.length;i++) {
        tmp[i]=updatingThreads[i];
      }
      for (;i<updatingThreads.length;i++) {
        updatingThreads[i].setRunning(false);
      }
    }
    updatingThreads=tmp;
  }

  /**
   * Registers the id with the manager before batching, so it counts as updating for the whole
   * postpone delay; a repeated id is not added twice, because UpdatingObject equality depends only
   * on objectId.
   */
  public void update(int objectId, int publicationId) {
    presentationManager.addUpdatingObject(objectId);
    UpdatingObject uo=new UpdatingObject(objectId,publicationId);
    newObjects.add(uo);
    sleep.objectHasBeenAdded();
  }

  /**
   * Returns null when the dequeue is interrupted, which the worker loop treats as nothing to do.
   */
  private UpdatingObject popQueueObject() {
    try {
      return (UpdatingObject)simpleQueue.dequeue();
    } catch (InterruptedException e) {
      return null;
    }
  }

  /**
   * Two-stage debounce: ids requested again in this period are dropped from the previous batch and
   * carried forward instead of queued. With postponeTime 1000, update(7) at t=0 lands in
   * objectToUpdated on the first pass; if update(7) comes again before the second pass, 7 is
   * removed here and waits another period, otherwise it is queued. An id thus waits between one
   * and two periods after its last request.
   */
  private void moveObjects() {
    synchronized (newObjects) {
      objectToUpdated.removeAll(newObjects);
      Iterator i=objectToUpdated.iterator();
      while (i.hasNext()) {
        simpleQueue.enqueue(i.next());
      }
      objectToUpdated.clear();
      objectToUpdated.addAll(newObjects);
      newObjects.clear();
    }
  }

  /**
   * Maps the manager's class to a label used in thread names and in UpdatingObject.toString; any
   * other or a null manager gives "unknown".
   */
  private void setPresentationManagerName() {
    if (presentationManager instanceof ArticlePresentationManager) {
      presentationManagerName="Article";
    } else if (presentationManager instanceof PresentationPoolManager) {
      presentationManagerName="Pool";
    } else {
      presentationManagerName="unknown";
    }

    sleep.setName("ECE "+presentationManagerName+"Event cumulator");
    for (int i=0;i<updatingThreads.length;i++) {
      updatingThreads[i].setName("ECE "+presentationManagerName+" UpdatingThread["+i+"]");
    }
  }

  private static class UpdatingThread extends Thread {
    private volatile boolean running;
    private final UpdatePresentationObject owner;

    public UpdatingThread(UpdatePresentationObject owner) {
      this.owner=owner;
      running=true;
      start();
    }

    /**
     * Pushes an NDC entry per object so log lines written during createPresentationObject carry
     * the object id; the finally block pops it and unregisters the id even when the rebuild
     * throws.
     */
    public void run() {
      UpdatingObject updatingObject=null;
      while (running) {
        try {
          updatingObject=owner.popQueueObject();
          if (updatingObject!=null) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(new StringBuffer().append("Will create a new PresentationObject based on ").append(updatingObject).toString());
            }
            NDC.push(new StringBuffer().append("objectId:").append(updatingObject.getObjectId()).toString());
            owner.presentationManager.createPresentationObject(updatingObject.getObjectId());
          }
        } catch (Throwable t) {
          if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer().append("unexpected exception:").append(t).append(" in a UpdatingThread. Turn on debug for more information.").toString());
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Stacktrace:",t);
            }
          }
        } finally {
          if (updatingObject!=null) {
            owner.presentationManager.removeUpdaingObject(updatingObject.getObjectId());
            NDC.pop();
          }
        }
      }
    }

    public void setRunning(boolean newState) {
      this.running=newState;
    }
  }

  private static class Sleep extends Thread {

    private final UpdatePresentationObject owner;

    public Sleep(UpdatePresentationObject owner) {
      this.owner=owner;
      start();
    }

    /**
     * Loops forever; an interrupt only cuts the current wait or sleep short, after which pending
     * requests are still moved.
     */
    public void run() {
      while (true) {
        try {
          try {
            // Waits on its own monitor, the one objectHasBeenAdded notifies; the size check and
            // the wait both run under that lock, and update adds to the set before notifying, so a
            // request arriving after the check still wakes this thread.
            synchronized (this) {
              if (owner.newObjects.size()<=0&&owner.objectToUpdated.size()<=0) {
                if (LOGGER.isDebugEnabled()) {
                  LOGGER.debug(new StringBuffer().append("Thread \"").append(Thread.currentThread().getName()).append("\" will now wait.").toString());
                }
                wait();
              }
            }
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(new StringBuffer().append("Thread \"").append(Thread.currentThread().getName()).append("\" will sleep ").append(owner.postponeTime).append(" millis.").toString());
            }
            sleep(owner.postponeTime);
          } catch (InterruptedException ie) {
            if (LOGGER.isInfoEnabled()) {
              LOGGER.info(new StringBuffer().append("the sleepthread was interrupted:").append(ie).toString());
            }
          }

          // Rechecks so an empty pass, for example after an interrupt, skips moveObjects.
          if (owner.newObjects.size()>0||owner.objectToUpdated.size()>0) {
            owner.moveObjects();
          }
        } catch (Throwable t) {
          LOGGER.debug(new StringBuffer().append("unexpected exception:").append(t).append(" in SleepThread").toString());
        }
      }
    }

    public synchronized void objectHasBeenAdded() {
      notifyAll();
    }
  }

  
  /**
   * Non-static inner class so toString can read the owner's presentationManagerName.
   */
  private class UpdatingObject {
    private int objectId=-1;
    private int pubId=-1;

    public UpdatingObject(int newObjectId, int newPubId) {
      this.objectId=newObjectId;
      this.pubId=newPubId;
    }

    public int getObjectId() {
      return objectId;
    }

    public int getPubId() {
      return pubId;
    }

    /**
     * Hash and equality use objectId only: requests for id 7 in publications 1 and 2 are equal, so
     * the sets keep the first one added.
     */
    public int hashCode() {
      return objectId;
    }

    public boolean equals(Object o) {
      if (this.hashCode()==o.hashCode()) {
        return true;
      } else {
        return false;
      }
    }

    public String toString() {
      StringBuffer s=new StringBuffer();
      s.append("UpdatingObject ");
      s.append(presentationManagerName);
      s.append(" [objectId:");
      s.append(objectId);
      s.append(" publicationId:");
      s.append(pubId);
      s.append("]");

      return s.toString();
    }
  }

 // Lazily resolved Class object of this class, used for the logging category.

  static         Class classUpdatePresentationObject;
         static Class getClassUpdatePresentationObject() {
                 return (classUpdatePresentationObject == null) ?
                 classUpdatePresentationObject =
                 classForName("neo.xredsys.presentation.UpdatePresentationObject") :
                 classUpdatePresentationObject;
        }
        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError so the static LOGGER
         * initializer needs no try block.
         */
        static private Class classForName(String pClassName) {
                 try{
                 return Class.forName(pClassName);
               }catch (ClassNotFoundException pException) {
                 throw new NoClassDefFoundError(pException.getMessage());
                 }
}
}
