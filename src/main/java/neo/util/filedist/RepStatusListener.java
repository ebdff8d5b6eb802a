package neo.util.filedist;

/**
 * Interface used to indicate that a status event is being sent back
 * by the repository manager
 */
public interface RepStatusListener {

  /**
   * Receives status events from the repository manager.
   */
  public void statusReceived(RepStatusEvent event);

}
