package neo.services.schedule;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import neo.nursery.GlobalBus;

import org.apache.log4j.Category;

/**
 * The alarm manager manages a list of alarm entries.  The user of this class
 * can add/remove alarm entries at any time he or she desires.  When an alarm
 * is reached, the manager will invoke the method that implements the
 * AlarmListener interface.
 * @see neo.services.schedule.AlarmEntry
 * @see neo.services.schedule.AlarmListener
 */
public class AlarmManager
{
   /** The alarm queue.*/
   protected SortedSet queue = new TreeSet();
   /** The waiter thread that waits until the next notification is due */
   protected AlarmWaiter waiter;
   /** Daemon flag passed to each waiter thread */
   private boolean mIsDaemon;
   /** Name passed to each waiter thread */
   private String mThreadName;
   static Class alarmManagerClass;
   /** Log4j logger to use */
   final static transient Category LOGGER = Category.getInstance((alarmManagerClass == null ? (alarmManagerClass = classForName("neo.services.schedule.AlarmManager")) : alarmManagerClass));
   /** the alarm manager */
   private static transient AlarmManager instance;
   /**
    *  True means that alarm entries are delivered to their listeners.
    * 
    *  While the manager is inactive, alarm entries that are reached are ignored.
    */
   private boolean mIsActive; 

   /**
    * Creates a new AlarmManager.
    * @param isDaemon True if the notification thread must be set as daemon
    * @param threadName The name passed to the waiter thread
    */
   public AlarmManager(boolean isDaemon, String threadName)
   {
      mIsDaemon = isDaemon;
      mThreadName = threadName;
      waiter = new AlarmWaiter(this, isDaemon, threadName);
   }

   /**
    * Creates a new AlarmManager
    */
   public AlarmManager()
   {
      // NullAlarmManager's implicit super() call also comes through here, so it gets a non-daemon
      // waiter named AlarmManager as well.
      this(false, "AlarmManager");
   }
   
   /** Returns the shared AlarmManager */
   public static AlarmManager getAlarmManager()
   {
      // This first check takes no lock; createAlarmManager checks again under the class lock, so
      // only one instance is stored.
      if ( AlarmManager.instance == null )
         createAlarmManager();
         
      return instance;
   }
   
   /** Looks up the AlarmManager from the GlobalBus and falls back to a NullAlarmManager if unable to locate one */
   private static synchronized void createAlarmManager()
   {
      if ( AlarmManager.instance != null )
         return;
       
      // If lookup fails, the fallback means callers never get null here, but the add methods of
      // the NullAlarmManager return null.
      instance = (AlarmManager) GlobalBus.lookupSafe( "/neo/io/managers/AlarmManager" );
      if ( instance == null )
      {
         instance = new NullAlarmManager();
      }
   }

   /**
    * Adds an alarm entry to the queue that will notify the specified listener
    */
   synchronized public AlarmEntry addAlarm(
      Date date,
      AlarmListener listener)
      throws ScheduleException
   {
      AlarmEntry entry = new AlarmEntry(date, listener);
      addAlarm(entry);
      return entry;
   }

   /**
    * Adds an alarm entry to the queue that will notify the specified listener
    */
   synchronized public AlarmEntry addAlarm(
      int delay,
      boolean isRepetitive,
      AlarmListener listener)
      throws ScheduleException
   {
      AlarmEntry entry =
         new AlarmEntry(delay, isRepetitive, listener);
      addAlarm(entry);
      return entry;
   }

   /**
    * Adds an alarm entry to the queue that will notify the specified listener
    * according to the specified calendar field.
    */
   synchronized public AlarmEntry addAlarm(
      int minute,
      int hour,
      int dayOfMonth,
      int month,
      int dayOfWeek,
      int year,
      AlarmListener listener)
      throws ScheduleException
   {
      AlarmEntry entry = new AlarmEntry(
            minute,
            hour,
            dayOfMonth,
            month,
            dayOfWeek,
            year,
            listener);
      addAlarm(entry);
      return entry;
   }

   /**
    * Adds an alarm to the list of alarm entry
    */
   synchronized public void addAlarm(AlarmEntry entry)
      throws ScheduleException
   {
      LOGGER.debug("Add a new alarm entry : " + entry);
      // Make sure that each alarm entry has a unique time otherwise
      // a failure to add the entry into the set will occur
      while (queue.add(entry) == false)
      {
         Thread.currentThread().yield();
         entry.alarmTime++;
         if ( LOGGER.isInfoEnabled() )
         {
            LOGGER.info(
               "Failed to add " + entry + " to queue. Adding 1 ms to alarm time.");
         }
      }

      LOGGER.debug("This new alarm is the top one, update the waiter thread");
      // The waiter is always set to the earliest queued time, which may belong to an older entry
      // rather than the new one.
      waiter.update(((AlarmEntry) queue.first()).alarmTime);
   }

   /**
    * Removes the specified entry
    */
   synchronized public boolean removeAlarm(AlarmEntry entry)
   {
      if (queue.contains(entry) == false)
      {
         return false;
      }

      // The waiter is rescheduled only while entries remain.
      if ( queue.remove(entry) && queue.size() > 0)
      {
         waiter.update(((AlarmEntry) queue.first()).alarmTime);
      }

      return true;
   }

   /**
    * Stops the waiter thread and removes all entries
    */
   synchronized public void removeAllAlarms()
   {
      // A new waiter replaces the stopped one so alarms can still be added afterwards.
      waiter.stop();
      waiter = new AlarmWaiter(this, mIsDaemon, mThreadName);
      queue.clear();
   }

   /**
    * Returns true if the specified entry is in the queue
    */
   synchronized public boolean containsAlarm(AlarmEntry alarmEntry)
   {
      return queue.contains(alarmEntry);
   }

   /**
    * Returns a list that contains all alarms in the queue
    */
   synchronized public List getAllAlarms()
   {
      // The copy is in queue order, and changing it does not change the queue.
      LinkedList list = new LinkedList();
      Iterator iterator = queue.iterator();
      while (iterator.hasNext())
      {
         list.add(iterator.next());
      }
      return list;
   }

   /**
    * Sends a notification to the entry's associated listener.
    * The notification can be done inline or in a separate thread
    * according to the configuration for the alarm entry
    */
   synchronized protected void postAlarmEvent(final AlarmEntry entry)
      throws Exception
      {
      // mIsActive starts false, so a new manager drops every alarm it reaches until
      // setActive(true) is called. Dropped repetitive entries are still re-queued by
      // notifyListeners.
      if (isActive() == false) {
         if (LOGGER.isDebugEnabled())
         {
            LOGGER.debug("Ignoring an alarm entry, because the alarm manager is not active: " + entry);
         }
         return;
      }
      
      // Notify inline unless the entry asks for a separate thread
      if (entry.separateThread == false)
      {      
         // An inline listener runs while holding this manager's lock, so add and remove calls wait
         // until it returns. Its exceptions reach the catch in notifyListeners.
         entry.listener.handleAlarm(entry);
         return;
      }
      
      // Exceptions thrown on this thread cannot reach notifyListeners, so they are logged here.
      Thread t = new Thread() {
         public void run()
         {
            try
            {
               entry.listener.handleAlarm(entry);
            }
            catch (Exception e)
            {
               LOGGER.warn("Exception during alarm notification " + e);
               LOGGER.debug("Stack trace: ", e);
            }
         }
      };
      t.setName("AlarmThread-" + entry.getName());
      t.start();
   }

   /**
    * Notifies the listener of the earliest alarm entry, re-queues the entry if it
    * is repetitive, and then either handles the next entry right away or restarts
    * the waiter for it.
    */
    synchronized protected void notifyListeners()
    {
       try {
        if (LOGGER.isDebugEnabled())
       {
          LOGGER.debug("Received an alarm notification");
       }
 
       if (queue.isEmpty())
       {
          return;
       }
 
       AlarmEntry entry = (AlarmEntry) queue.first();
       // The entry leaves the queue before notification, so containsAlarm reports it absent during
       // handleAlarm, and a non-repetitive entry is gone for good.
       queue.remove(entry);
 
       try
       {
          postAlarmEvent(entry);
       }
       catch (Throwable e)
       {
          LOGGER.warn("Exception during alarm notification: " + e);
          LOGGER.debug("Stack trace: ", e);
       }
 
       // Re-queued even when the listener threw or the manager was inactive.
       if (entry.isRepetitive)
       {
          entry.updateAlarmTime();
          while (queue.add(entry) == false)
          {
             Thread.currentThread().yield();
             entry.alarmTime++;
             if ( LOGGER.isInfoEnabled() )
             {
                LOGGER.info(
                   "Failed to add " + entry + " to queue. Adding 1 ms to alarm time.");
             }
          }
       }
 
       if (queue.isEmpty())
       {
          if (LOGGER.isDebugEnabled())
             LOGGER.debug("There are no more alarms to manage");
       }
       else
       {
          // Next alarm entry is due within 1 second, handle it now
          long alarmTime = ((AlarmEntry)queue.first()).alarmTime;
          // Entries due within 1000 ms, including overdue ones, are handled by recursion instead
          // of the waiter. An entry at now + 400 ms fires at once, up to 400 ms early.
          if ((alarmTime - System.currentTimeMillis()) < 1000)
          {
             if (LOGGER.isDebugEnabled())
                LOGGER.debug("The next alarm is very close, notify the listeners now");
             notifyListeners();
          }
          else
          {
             if (LOGGER.isDebugEnabled())
                LOGGER.debug("Update the waiter for " + queue.first());
             waiter.restart(alarmTime);
          }
       }
       }
       catch( Throwable t )
       {
          // Anything that escapes, including failures from waiter.restart, is printed and
          // swallowed so it never propagates to the caller.
          t.printStackTrace();
       }
    }

   /** Stops the waiter thread before destroying the object */
   public void finalize()
   {
     // Only an existing waiter is stopped.
     if (waiter != null)
         waiter.stop();
   }   

    /** Returns true if alarm entries are delivered to their listeners. */
    public boolean isActive() 
    {
      return mIsActive;
    } // end of isActive()
    
    /** Sets whether alarm entries are delivered to their listeners. */
    public void setActive(boolean pActive)
    {
      mIsActive = pActive;
    } // end of setActive()

   /**
    * Gets the class for the specified name, throwing a NoClassDefFoundError if the named class can not be found
    */
   static Class classForName(String fullJavaClassPath) {
      try {
         return Class.forName(fullJavaClassPath);
      }
      catch (ClassNotFoundException cnfExcp) {
         throw new NoClassDefFoundError(cnfExcp.getMessage());
      }
   }
} // end of class AlarmManager
