package neo.xredsys.rio;

/**
 * Decides which RIOEvents are sent on to the client of one session, from the objects the
 * session subscribes to.
 */
public interface RIOSessionEventFilter {

  /**
   * @return true if the event goes to the client of the session
   */
  boolean acceptEvent(RIOEvent event);

  void addSubscription(int type, int id, int pubId);

  void removeSubscription(int type, int id, int pubId);
}
