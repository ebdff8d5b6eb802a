/*
 * Funnels IO and ECS events into one FIFO queue, which a background thread started by the
 * constructor drains one event at a time, routing each event by its class. ECS events go to each
 * subscribed listener whose filter accepts them, and the handler call is deferred to the Swing
 * event thread. Static field and connection events are delivered directly on the queue thread to
 * the listeners held in the EventListenerList. Those two kinds are also kept in history lists that
 * are replayed to listeners added later. The listener map and both history lists are changed only
 * while the manager's own monitor is held.
 */
package neo.client.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventFilter;
import neo.client.event.ECSEventFilterImpl;
import neo.client.event.ECSEventListener;
import neo.client.event.IOEvent;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.exceptions.ECSEventException;
import neo.client.gui.debug.DebugComponent;
import neo.client.gui.guiConverter.SubscribeManager;

import org.apache.log4j.Category;

/**
 * Dispatches events to the registered listeners from its own queue thread.
 */
public class EventManagerImpl implements EventManager, DebugComponent {
  /**
   * The Class lookup is cached in eventManagerImplClass; since that field has no initializer, the
   * value stored here during static initialization is kept.
   */
  private static Category logger = Category.getInstance(EventManagerImpl.eventManagerImplClass == null ? (eventManagerImplClass = loadClass("neo.client.managers.EventManagerImpl")) : EventManagerImpl.eventManagerImplClass);

  static EventManager eventManager;

  private ArrayList staticFieldListener;

  private ArrayList connectionListener;

  private EventQueueThread eventQThread;

  private IOEventQueue eventQueue;

  // stores all static fieldevents since start of eventQueue
  private ArrayList staticFieldEvents;

  // stores all connectionEvents since start of eventQueue
  private ArrayList connectionEvents;

  /**
   * Holds class/listener pairs for ECS, static field and connection listeners alike; each dispatch
   * loop picks its kind by comparing the class entry.
   */
  private EventListenerList eventListnerList = new EventListenerList();

  private ECSEvent ecsEvent = null;

  /**
   * One filter per listener collects all its (type, id) subscriptions; a listener leaves the map
   * when its filter reports no subscriptions left.
   */
  private HashMap listeners; // <ECSEventlistener, EventFilter>

  /**
   * The queue must exist before startEventQueue runs, because the new thread calls pop on it at
   * once.
   */
  protected EventManagerImpl() {
    staticFieldListener = new ArrayList();
    connectionListener = new ArrayList();
    staticFieldEvents = new ArrayList();
    connectionEvents = new ArrayList();
    eventQueue = new IOEventQueue();
    listeners = new HashMap();
    this.startEventQueue();
  }

  private void addECSEventListener(ECSEventListener l) {
    eventListnerList.add(ecsEventListenerClass == null ? (ecsEventListenerClass = loadClass("neo.client.event.ECSEventListener")) : ecsEventListenerClass, l);
  }

  private void removeECSEventListener(ECSEventListener l) {
    eventListnerList.remove(ecsEventListenerClass == null ? (ecsEventListenerClass = loadClass("neo.client.event.ECSEventListener")) : ecsEventListenerClass, l);
  }

  /**
   * A listener added after static field events were dispatched gets that history replayed
   * synchronously on the caller's thread before this method returns.
   */
  public void addStaticFieldListener(StaticFieldListener sl) {
    if (sl != null) {
      // Holding the manager lock from registration through replay keeps the queue thread from
      // appending to the history or taking its listener snapshot in between.
      synchronized (this) {
        staticFieldListener.add(sl);
        eventListnerList.add(staticFieldListenerClass == null ? (staticFieldListenerClass = loadClass("neo.client.event.StaticFieldListener")) : staticFieldListenerClass, sl);
        if (staticFieldEvents.size() > 0) {
          this.postStaticFieldEvents(sl);
        }
      }
    }
  }

  /**
   * Synchronized on the manager, the same lock the queue thread takes to append to the history
   * list, so it is not appended to during the replay.
   */
  private synchronized void postStaticFieldEvents(StaticFieldListener sl) {
    Iterator i = staticFieldEvents.iterator();
    while (i.hasNext()) {
      StaticFieldEvent e = (StaticFieldEvent) i.next();
      sl.staticFieldEventOccurred(e);
    }
  }

  /**
   * Replays every connection event posted so far, in posting order, on the caller's thread while
   * holding the manager lock.
   */
  private synchronized void postConnectionEvents(ConnectionListener sl) {
    Iterator i = connectionEvents.iterator();
    while (i.hasNext()) {
      ConnectionEvent e = (ConnectionEvent) i.next();
      sl.connectionEventOccurred(e);
    }
  }

  /**
   * Null is ignored; the history list is kept, so adding the listener again replays all of it
   * again.
   */
  public void removeStaticFieldListener(StaticFieldListener sl) {
    if (sl != null) {
      staticFieldListener.remove(sl);
      eventListnerList.remove(staticFieldListenerClass == null ? (staticFieldListenerClass = loadClass("neo.client.event.StaticFieldListener")) : staticFieldListenerClass, sl);
    }
  }

  /**
   * A null listener is ignored; otherwise the listener is registered and then receives every
   * earlier connection event on the caller's thread.
   */
  public void addConnectionListener(ConnectionListener cl) {
    if (cl != null) {
      connectionListener.add(cl);
      eventListnerList.add(connectionListenerClass == null ? (connectionListenerClass = loadClass("neo.client.event.ConnectionListener")) : connectionListenerClass, cl);
      if (connectionEvents.size() > 0) {
        this.postConnectionEvents(cl);
      }
    }
  }

  public void removeConnectionListener(ConnectionListener cl) {
    if (cl != null) {
      connectionListener.remove(cl);
      eventListnerList.remove(connectionListenerClass == null ? (connectionListenerClass = loadClass("neo.client.event.ConnectionListener")) : connectionListenerClass, cl);
    }
  }

  /**
   * Connection events are queued and also kept in their history list here; static field events
   * are added to theirs by the queue thread when dispatched. This class only ever appends to these
   * lists, so each new listener replays every such event since start.
   */
  public synchronized void postEvent(IOEvent e) {
    eventQueue.push(e);
    if (e instanceof ConnectionEvent) {
      connectionEvents.add(e);
    }
  }

  /**
   * ECS events keep no history, so a listener that subscribes later sees only events posted after
   * it.
   */
  public synchronized void postEvent(ECSEvent e) {
    eventQueue.push(e);
  }

  public void startEventQueue() {
    if (eventQThread == null) {
      eventQThread = new EventQueueThread();
    }
  }

  /**
   * Constructing this object starts a new thread that runs the endless dispatch loop below; the
   * loop has no stop condition.
   */
  class EventQueueThread implements Runnable {
    public EventQueueThread() {
      Thread t = new Thread(this);
      t.start();
    }

    public void run() {
      while (true) {
        try {
          // Events are handled strictly one after another in push order, so a slow listener on
          // this thread delays all later events.
          Object e = eventQueue.pop(); // this should hang until queue is
                                       // filled
          if (e instanceof ECSEvent) {
            final ECSEvent event = (ECSEvent) e; // current value for the
                                                 // handeleEventMethod
            synchronized (EventManagerImpl.this) {
              Iterator i = listeners.keySet().iterator();
              while (i.hasNext()) {
                final ECSEventListener eel = (ECSEventListener) i.next();
                final ECSEventFilter filter = (ECSEventFilter) listeners.get(eel);
                if (filter != null) {
                  try {
                    if (filter.acceptEvent(event)) {
                      SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                          eel.handleEvent(event);
                        }
                      });
                    }
                  } catch (Exception f) {
                    // An exception from one filter is logged, and the loop moves on to the next
                    // listener.
                    logger.error("Error when posting events:", f);
                  }

                } else {
                  logger.warn("Filter is null. Listener: " + eel.getClass().getName() + " " + eel);
                }
              }
            }
          } else if (e instanceof StaticFieldEvent) {
            Object[] eventListeners;
            // The history append and the listener snapshot happen under the same lock that
            // addStaticFieldListener holds, so a listener added concurrently gets each event
            // exactly once, either replayed from the history or delivered live.
            synchronized (EventManagerImpl.this) {
              staticFieldEvents.add(e);
              eventListeners = eventListnerList.getListenerList();
            }
            // getListenerList returns [class0, listener0, class1, listener1, ...]; stepping from
            // length-2 by -2 visits the pairs newest first, e.g. length 6 gives i = 4, 2, 0. These
            // calls run on this thread, not the Swing thread.
            for (int i = eventListeners.length - 2; i >= 0; i -= 2) {
              if (eventListeners[i] == (staticFieldListenerClass == null ? (staticFieldListenerClass = loadClass("neo.client.event.StaticFieldListener")) : staticFieldListenerClass)) {
                StaticFieldListener sfl = (StaticFieldListener) eventListeners[i + 1];
                sfl.staticFieldEventOccurred((StaticFieldEvent) e);
              }
            }
          } else if (e instanceof ConnectionEvent) {
            // No manager lock is needed for this snapshot, because EventListenerList replaces its
            // array on add or remove instead of changing it in place.
            Object[] eventListeners = eventListnerList.getListenerList();
            for (int i = eventListeners.length - 2; i >= 0; i -= 2) {
              if (eventListeners[i] == (connectionListenerClass == null ? (connectionListenerClass = loadClass("neo.client.event.ConnectionListener")) : connectionListenerClass)) {
                ConnectionListener cl = (ConnectionListener) eventListeners[i + 1];
                cl.connectionEventOccurred((ConnectionEvent) e);
              }
            }
          }
        } catch (Exception e) {
          // Any exception, including one thrown by a static field or connection listener, ends
          // delivery of that event to the remaining listeners; it is logged only when info is
          // enabled, and the loop goes on.
          if (logger.isInfoEnabled()) {
            logger.info("Exception when handling event: " + e, e);
          }
        }
      }
    }
  }

  /**
   * Unbounded FIFO guarded by its own monitor; notify wakes a single waiter, which matches the
   * single dispatch thread.
   */
  class IOEventQueue {
    ArrayList events = new ArrayList();

    public IOEventQueue() {
    }

    public synchronized Object pop() {
      // The loop re-checks the size after each wakeup; an interrupt is printed and waiting
      // resumes, so pop returns only with an event.
      while (events.size() == 0) {
        try {
          wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      Object event = events.remove(0);
      return event;
    }

    public synchronized void push(Object event) {
      events.add(event);
      notify();
    }
  }

  protected void fireECSEvent() {
    Object[] listeners = eventListnerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (ecsEventListenerClass == null ? (ecsEventListenerClass = loadClass("neo.client.event.ECSEventListener")) : ecsEventListenerClass)) {
        if (ecsEvent == null) {
          ((ECSEventListener) listeners[i + 1]).handleEvent(ecsEvent);
        }
      }
    }
  }

  /**
   * Runs under the lock taken by subscribe. A listener's first subscription creates its filter and
   * registers it in eventListnerList; every call then adds the (type, id) pair to that filter.
   */
  private void addListener(ECSEventListener el, int id, int type) {
    if (logger.isDebugEnabled()) {
      logger.debug("adds listener");
    }
    if (!listeners.containsKey(el)) {
      if (logger.isDebugEnabled()) {
        logger.debug("has no filter. adds new filter");
      }
      ECSEventFilter ef = new ECSEventFilterImpl(el);
      listeners.put(el, ef);
      this.addECSEventListener(el);
    }
    ECSEventFilter ef = (ECSEventFilter) listeners.get(el);
    ef.addSubscription(type, id);
  }

  /**
   * Unknown listeners are ignored; once the filter holds no subscriptions, the listener is dropped
   * from the map, so the queue thread no longer offers it events.
   */
  private void removeListener(ECSEventListener el, int id, int type) {
    if (logger.isDebugEnabled()) {
      logger.debug("removes listener");
    }
    if (listeners.containsKey(el)) {
      if (logger.isDebugEnabled()) {
        logger.debug("found listener");
      }
      ECSEventFilter ef = (ECSEventFilter) listeners.get(el);
      ef.removeSubscription(type, id);
      if (!ef.isSubscribing()) {
        if (logger.isDebugEnabled()) {
          logger.debug("does not subscribe any more. Removes from list");
        }
        listeners.remove(el);

      }
    }
  }

  /**
   * Subscriptions are recorded locally and, except in the two cases below, forwarded to
   * SubscribeManager first; if that call throws, no local filter entry is made and the error is
   * rethrown as SUBSCRIPTION_FAILED.
   */
  public synchronized void subscribe(ECSEventListener el, int id, int type) throws ECSEventException {
    if (logger.isDebugEnabled()) {
      logger.debug("tries to subscribe on type " + type + " and id " + id + " " + el);
    }
    // For this type the id is recorded as 0, SubscribeManager is not called, and any exception
    // propagates unwrapped.
    if (type == Integer.MAX_VALUE) {
      this.addListener(el, 0, type);
    } else {
      try {
        // With id -10 only the local filter entry is made.
        if (id != -10) {
          SubscribeManager.getInstance().subscribe(id, type);
        }
        addListener(el, id, type);
        if (logger.isDebugEnabled()) {
          logger.debug("finished subscribing");
        }
      } catch (Exception e) {
        logger.error("Error when subscribing on type " + type + " and id " + id + " " + el, e);
        throw new ECSEventException(ECSEventException.SUBSCRIPTION_FAILED, e);
      }
    }
  }

  /**
   * Mirrors subscribe; ECS dispatch reads the listeners map, so removing the listener from
   * eventListnerList here does not stop delivery while its filter still has other subscriptions.
   */
  public synchronized void unsubscribe(ECSEventListener el, int id, int type) throws ECSEventException {
    if (logger.isDebugEnabled()) {
      logger.debug("tries to unsubscribe on type " + type + " and id " + id + " " + el);
    }
    if (type == Integer.MAX_VALUE) {
      this.removeListener(el, 0, type);
      this.removeECSEventListener(el);
    } else {
      try {
        if (id != -10) {
          SubscribeManager.getInstance().unsubscribe(id, type);
        }
        removeListener(el, id, type);
        this.removeECSEventListener(el);
        if (logger.isDebugEnabled()) {
          logger.debug("finished unsubscribing");
        }
      } catch (Exception e) {
        logger.error("Error when unsubscribing on type " + type + " and id " + id + " " + el, e);
        throw new ECSEventException(ECSEventException.UNSUBSCRIPTION_FAILED, e);
      }
    }
  }

  public String getOutput() {
    // The local StringBuffer named logger shadows the static logger field for this whole method.
    StringBuffer logger = new StringBuffer();
    logger.append("Listeners registred in eventmanagerimpl\n");
    synchronized (this) {
      Iterator j = listeners.keySet().iterator();
      logger.append("ECSEventListeners:\n");
      while (j.hasNext()) {
        ECSEventListener eel = (ECSEventListener) j.next();
        logger.append(eel.getClass() + "\n");
      }
    }

    logger.append("StaticFieldListeners:\n");
    Object[] eventListeners = eventListnerList.getListenerList();
    for (int i = eventListeners.length - 2; i >= 0; i -= 2) {
      if (eventListeners[i] == (staticFieldListenerClass == null ? (staticFieldListenerClass = loadClass("neo.client.event.StaticFieldListener")) : staticFieldListenerClass)) {
        StaticFieldListener sfl = (StaticFieldListener) eventListeners[i + 1];
        logger.append(sfl.getClass() + "\n");
      }
    }
    logger.append("ConnectionListeners:\n");
    eventListeners = eventListnerList.getListenerList();
    for (int i = eventListeners.length - 2; i >= 0; i -= 2) {
      if (eventListeners[i] == (connectionListenerClass == null ? (connectionListenerClass = loadClass("neo.client.event.ConnectionListener")) : connectionListenerClass)) {
        ConnectionListener cl = (ConnectionListener) eventListeners[i + 1];
        logger.append(cl.getClass() + "\n");
      }
    }
    logger.append("No more listeners registred");
    return logger.toString();
  }

  public void writeToLog() {
    logger.info(this.getOutput());
  }
  
  static Class eventManagerImplClass;

  static Class ecsEventListenerClass;
  static Class staticFieldListenerClass;
  static Class connectionListenerClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an Error that callers do not need to declare.
   */
  static Class loadClass(String className) {
	    try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	  }  
  
}
