/*
 * Declares a single callback that converts one RIOEvent.
 */
package neo.client.gui.guiConverter;

import neo.xredsys.rio.RIOEvent;

public interface EventConverter {

  public void convertEvent(RIOEvent e);
}
