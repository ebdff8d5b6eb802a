/*
 * Checked exception that Schedule.doStartService declares it may throw.
 */
package neo.services.schedule;

public class ScheduleException extends Exception {
    public ScheduleException() {
        super();
    }
}
