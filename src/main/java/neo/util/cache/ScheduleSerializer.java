package neo.util.cache;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;

/**
 * Any cache wishing to use a scheduler for periodic serializing to disk should use
 * this alarm listener. Use the setCache method to assign the listener a cache.
 */
  public class ScheduleSerializer implements AlarmListener {
    private Cache cache;

    public void handleAlarm(AlarmEntry entry) {
      if (cache != null)
        cache.serialize();
    }

    public void setCache(Cache c) {
      cache = c;
    }

    public Cache getCache() {
      return cache;
    }
}
