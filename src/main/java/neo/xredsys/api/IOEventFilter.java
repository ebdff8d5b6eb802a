package neo.xredsys.api;

/**
 * An interface for classes that filters IO events.
 */
public interface IOEventFilter {
  /*
   * Returns true if this filter accepts the given event object, false
   * otherwise.
   */
  public boolean acceptEvent(IOEvent event) throws Exception;
}
