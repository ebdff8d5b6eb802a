package neo.services.schedule;

import org.apache.log4j.Category;

/**
 * Maps the schedule fields onto AlarmEntry objects registered with AlarmManager. Only one field
 * may hold several values, and each of those values gets its own entry.
 */
public class Schedule {

    /**
     * The Class is resolved once through classForName and cached in scheduleClass. The static
     * initializer has no checked exception to deal with.
     */
    private static Category LOGGER = Category.getInstance( ( Schedule.scheduleClass == null ) ? ( Schedule.scheduleClass = classForName( "neo.services.schedule.Schedule" ) ) : Schedule.scheduleClass );

    /**
     * Records which field holds more than one value. length is that field's array length, or 1
     * when every field is single-valued.
     */
    private int multiparam = NONE;
    private int length = 1;  //this must be the length of either minute or hour

    private static final int NONE = -1;
    private static final int MINUTE = 0;
    private static final int HOUR = 1;
    private static final int YEAR = 2;
    private static final int MONTH = 3;
    private static final int DAY_OF_WEEK = 4;
    private static final int DAY_OF_MONTH = 5;

    /**
     * Defaults are minute 0 and NONE (-1) for every other field. These values are passed to
     * AlarmEntry unchanged.
     */
    private int[] minute = new int[] {0};
    private int[] hour = new int[] {NONE};
    private int[] dayOfMonth = new int[] {NONE};
    private int[] month = new int[] {NONE};
    private int[] dayOfWeek = new int[] {NONE};
    private int[] year = new int[] {NONE};

    private boolean separateThread;

    private boolean mServiceEnabled = true;

    //the friendly display name of this Schedule object
    private String mName = "";
    private AlarmListener alarmComponent;
    private AlarmEntry[] alarmEntries = null;

    /**
     * Sets the friendly display name for this Schedule object
     * @param name
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Gets the friendly display name for this Schedule object
     * @return
     */
    public String getName() {
        return mName;
    }

    public void setAlarmComponent(AlarmListener alarmComponent) {
        this.alarmComponent = alarmComponent;
    }

    public AlarmListener getAlarmComponent() {
        return alarmComponent;
    }

    public void setSeparateThread(boolean separateThread) {
        this.separateThread = separateThread;
    }

    public boolean getSeparateThread() {
        return separateThread;
    }

    /**
     * An array with more than one value claims multiparam. A second multi-valued call throws, even
     * for the same field, until doStopService resets it. A single-value array gives the claim
     * back if this field held it.
     */
    public void setMinute(int[] minutes) {
        if (minutes.length > 1) {
            if (multiparam != NONE) {
                throw new IllegalArgumentException("No more than one parameter can be specified using multiple values!");
            }
            multiparam = MINUTE;
            length = minutes.length;
        } else if (multiparam == MINUTE) {
            multiparam = NONE;
            length = 1;
        }
        minute = minutes;
    }

    public int[] getMinute() {
        return minute;
    }

    /**
     * Follows the same multi-value rule as setMinute.
     */
    public void setHour(int[] hours) {
        if (hours.length > 1) {
            if (multiparam != NONE) {
                throw new IllegalArgumentException("No more than one parameter can be specified using multiple values!");
            }
            multiparam = HOUR;
            length = hours.length;
        } else if (multiparam == HOUR) {
            multiparam = NONE;
            length = 1;
        }
        hour = hours;
    }

    public int[] getHour() {
        return hour;
    }

    AlarmEntry[] getAlarmEntries() {
        return alarmEntries;
    }

    /**
     * Does nothing when the service is disabled. Requires an alarm component. Throws if the
     * entries from an earlier start are still held.
     */
    public void doStartService() throws ScheduleException {

        if (!isServiceEnabled()) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("This service has been disabeled, and will not " +
                    "be started. To enable the service, set the attribute 'serviceEnabled' " +
                    "to 'true'.");
            }
            return;
        }

        if (alarmComponent == null) {
            throw new IllegalArgumentException("No alarm component set!");
        }

        if (alarmEntries != null) {
            throw new IllegalStateException("doStartService has already been called. " +
                "doStopService must be called first.");
        }

        alarmEntries = new AlarmEntry[length];

        //if only one value, directly construct and add alarm entry, else construct each
        if (length == 1) {
            // With multiparam NONE, the switch below matches no case. The loop therefore relies on
            // this entry, then names and registers it.
            alarmEntries[0] = new AlarmEntry(
                minute[0], hour[0], dayOfMonth[0], month[0], dayOfWeek[0], year[0],
                alarmComponent, separateThread);
            //name the alarm to the object name of the Schedule that created the alarm
            //This allows logging etc of the task to be done using the name
            alarmEntries[0].setName(mName);

        }

        AlarmManager manager = AlarmManager.getAlarmManager();
        // Each entry takes value i from the multi-valued field and index 0 from every other field.
        for (int i = 0; i < length; i++) {

            switch (multiparam) {

                case MINUTE:
                    alarmEntries[i] = new AlarmEntry(
                            minute[i], hour[0], dayOfMonth[0], month[0],
                            dayOfWeek[0], year[0], alarmComponent, separateThread);
                    break;
                case HOUR:
                    alarmEntries[i] = new AlarmEntry(
                            minute[0], hour[i], dayOfMonth[0], month[0],
                            dayOfWeek[0], year[0], alarmComponent, separateThread);
                    break;
                case YEAR:
                    alarmEntries[i] = new AlarmEntry(
                            minute[0], hour[0], dayOfMonth[0], month[0],
                            dayOfWeek[0], year[i], alarmComponent, separateThread);
                    break;
                case MONTH:
                    alarmEntries[i] = new AlarmEntry(
                            minute[0], hour[0], dayOfMonth[0], month[i],
                            dayOfWeek[0], year[0], alarmComponent, separateThread);
                    break;
                case DAY_OF_WEEK:
                    alarmEntries[i] = new AlarmEntry(
                            minute[0], hour[0], dayOfMonth[0], month[0],
                            dayOfWeek[i], year[0], alarmComponent, separateThread);
                    break;
                case DAY_OF_MONTH:
                    alarmEntries[i] = new AlarmEntry(
                            minute[0], hour[0], dayOfMonth[i], month[0],
                            dayOfWeek[0], year[0], alarmComponent, separateThread);
                    break;

            }

            //name the alarm to the instance name of the Schedule that created the alarm
            //This allows logging etc of the task to be done using the name
            alarmEntries[i].setName(mName);

            // The entries stay in alarmEntries so doStopService can remove them from the manager.
            manager.addAlarm(alarmEntries[i]);
        }
    }

    /**
     * Removes the registered alarms. It then resets minute, hour, multiparam and length so the
     * setters can be used again. Other fields keep their values.
     */
    public void doStopService() {

        if (alarmComponent == null) {
            throw new IllegalArgumentException("No alarm component set!");
        }

        if (alarmEntries == null || alarmEntries.length < 1) {
            //no service was running ...
            LOGGER.info("doStartService called when " +
                "service isn't running");
            //reset
            multiparam = NONE;
            minute = new int[] { 0 };
            hour = new int[] { NONE };
            length = 1;
            return;
        }

        boolean removalSuccess = false;
        AlarmManager alarmManager = AlarmManager.getAlarmManager();

        int alarmEntriesCount = alarmEntries.length;
        for (int i = 0; i < alarmEntriesCount; i++) {
            // Cleared on each pass so a null slot is logged as a failed removal.
            removalSuccess = false;
            if (alarmEntries[i] != null) {
                removalSuccess = alarmManager.removeAlarm(alarmEntries[i]);
            }
            if (! removalSuccess) {
                //this shouldn't occur
                LOGGER.warn(new StringBuffer().append("Unable to remove an alarm component ").
                    append("during doStopService method: ").append(alarmEntries[i]).toString());
            }
            alarmEntries[i] = null; //this will free up unused resources in a hurry!
        }

        // A null array lets doStartService run again.
        alarmEntries = null;

        //reset
        multiparam = NONE;
        minute = new int[] { 0 };
        hour = new int[] { NONE };
        length = 1;
    }

    /**
     * Enables or disables this service.  This is determined at configuration
     * time and will prevent the service from being started if disabled.
     */
    public void setServiceEnabled(boolean pServiceEnabled) {
        mServiceEnabled = pServiceEnabled;
    }

    /**
     * Returns if this service is enabled or not.
     * @return
     */
    public boolean isServiceEnabled() {
        return mServiceEnabled;
    }


    // ---------- Class/Static Variables ----------
    static Class scheduleClass;

    // ---------- Static Methods ----------
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
