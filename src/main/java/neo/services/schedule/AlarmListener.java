package neo.services.schedule;

/**
 * Interface implemented by classes that are interested in alarm entries
 * @see neo.services.schedule.AlarmManager
 * @see neo.services.schedule.AlarmEntry
 */
public interface AlarmListener
{
   /**
    * Called when the specified alarm entry has been reached.
    */
   public void handleAlarm(AlarmEntry entry);
}
