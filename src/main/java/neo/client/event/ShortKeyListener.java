/*
 * Callback invoked with a ShortKeyEvent when a shortcut key changes.
 */
package neo.client.event;

import java.util.EventListener;

public interface ShortKeyListener extends EventListener {
  public void shortKeyChanged(ShortKeyEvent ke);
}
