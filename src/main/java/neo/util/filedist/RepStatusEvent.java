package neo.util.filedist;

/**
 * This event is send when a status from the repository manager is
 * requested or reported back.
 */
public class RepStatusEvent {
}
