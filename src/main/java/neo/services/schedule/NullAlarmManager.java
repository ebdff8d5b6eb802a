package neo.services.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Alarm manager used when no alarm manager was configured. It ignores all
 * alarm entries and never notifies any listener.
 * @see neo.services.schedule.AlarmEntry
 * @see neo.services.schedule.AlarmListener
 */
public class NullAlarmManager extends AlarmManager
{
   /** Logger for this class */
   static Class nullAlarmManagerClass;
   /**
    * This LOGGER hides AlarmManager.LOGGER, so messages here go to the NullAlarmManager category.
    */
   private static final Category LOGGER = Category.getInstance((nullAlarmManagerClass == null ? (nullAlarmManagerClass = classForName("neo.services.schedule.NullAlarmManager")) : nullAlarmManagerClass));
   
   /**
    * Creates a new NullAlarmManager.
    */
   public NullAlarmManager()
   {
   }

   /**
    * Ignores the alarm entry and returns null
    */
   synchronized public AlarmEntry addAlarm(Date date, AlarmListener listener)
      throws ScheduleException
   {
      LOGGER.debug( "Alarm entry will be ignored: No alarm manager was configured!" );
      // Callers get null instead of an entry, so code that keeps the result must handle null.
      return null;
   }

   /**
    * Ignores the alarm entry and returns null
    */
   synchronized public AlarmEntry addAlarm(int delay,boolean isRepetitive, AlarmListener listener)
      throws ScheduleException
   {
      LOGGER.debug( "Alarm entry will be ignored: No alarm manager was configured!" );
      return null;
   }

   /**
    * Ignores the alarm entry and returns null
    */
   synchronized public AlarmEntry addAlarm(  int minute, int hour, int dayOfMonth, int month, int dayOfWeek, int year, AlarmListener listener)
   {
      LOGGER.debug( "Alarm entry will be ignored: No alarm manager was configured!" );
      return null;
   }

   /**
    * Ignores the alarm entry
    */
   synchronized public void addAlarm(AlarmEntry entry)
      throws ScheduleException
   {
      LOGGER.debug( "Alarm entry will be ignored: No alarm manager was configured!" );
      // Nothing is queued, so the inherited queue stays empty and the waiter built by the
      // AlarmManager constructor is never updated.
      return;
   }

   /**
    * Does nothing and always returns true
    */
   synchronized public boolean removeAlarm(AlarmEntry entry)
   {
      // Returns true although nothing was removed, unlike AlarmManager, which returns false for
      // unknown entries.
      return true;
   }

   /**
    * Does nothing
    */
   synchronized public void removeAllAlarms()
   {
      return;
   }

   /**
    * Always returns false
    */
   synchronized public boolean containsAlarm(AlarmEntry alarmEntry)
   {
      return false;
   }

   /**
    * Returns an empty list
    */
   synchronized public List getAllAlarms()
   {
      // A new empty list is returned on each call.
      return new ArrayList();
   }

   /**
    * Does nothing
    */
   synchronized protected void notifyListeners()
   {
      // With every add method ignoring entries there is nothing to notify.
      return;
   }

   /**
    * Does nothing
    */
   public void finalize()
   {
      // Unlike AlarmManager.finalize, this leaves the inherited waiter untouched.
      return;
   }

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
}
