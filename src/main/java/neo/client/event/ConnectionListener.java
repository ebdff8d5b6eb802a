/*
 * Callback for receiving ConnectionEvent notifications about the server connection.
 */
package neo.client.event;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {

  public void connectionEventOccurred(ConnectionEvent me);

}
