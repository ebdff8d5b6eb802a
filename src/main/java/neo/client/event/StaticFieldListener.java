/*
 * Callback for StaticFieldEvent notifications about reference data downloads and section changes.
 */
package neo.client.event;

import java.util.EventListener;

public interface StaticFieldListener extends EventListener {

  public void staticFieldEventOccurred(StaticFieldEvent me);

}
