package neo.xredsys.api;

/**
 * <p>
 * Title:       LockEventFilter
 * </p>
 * <p>
 * Description: Implementation of a simple filter that accepts only lock events, that is
 * IOEvents of the types 201, 202 and 203.
 * </p>
 *
 */

public class LockEventFilter implements IOEventFilter {


    /**
     * Accepts the event if it is a lock event (type 201, 202 or 203), refuses
     * otherwise.
     */
    public boolean acceptEvent( IOEvent event ) {
        // Exactly these three type codes are accepted; every other event type is refused.
        if ( event.getType() == IOEvent.OBJECT_LOCKED ||
            event.getType() == IOEvent.OBJECT_UNLOCKED ||
            event.getType() == IOEvent.OBJECT_LOCK_BROKEN )
                return true;
            else
                return false;
    }
}
