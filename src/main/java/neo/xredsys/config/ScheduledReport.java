package neo.xredsys.config;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.util.StatusCollector;

import org.apache.log4j.Category;

/**
 *
 * This class behaves like a normal {@link neo.util.StatusCollector} but also
 * logs its report whenever an alarm is received.
 *
 */
public class ScheduledReport extends StatusCollector implements AlarmListener  {


    /**
     * Named after the runtime class, so a subclass logs under its own category.
     */
    Category LOGGER = Category.getInstance ( getClass() );

    /**
     * Logs the report.
     */
    public void handleAlarm (AlarmEntry entry) {
        LOGGER.info ( getReport ( true ) );
    }
}
