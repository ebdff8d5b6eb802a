package neo.client.gui.taskContainer;

/**
 * Monitor for auto generation calls.
 *
 */
public interface AutoGenerateMonitor {
  /**
   * Should be called after the generation is finished
   */
  public void generatingFinished();
}
