package neo.xredsys.api;

/**
 * An interface for classes that want to listen to IO events.
 * This interface can be implemented directly to handle all possible
 * io events. Alternatively, use IOEventAdapter as superclass to catch
 * only the events needed.
 */
public interface IOEventListener {

  /*
   * Handles the incoming event.
   */
  public void handleEvent(IOEvent event) throws Exception;

}
