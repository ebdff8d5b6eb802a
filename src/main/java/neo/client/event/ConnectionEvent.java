/*
 * Reports changes in the client's server connection as one of three type codes, always with an
 * empty owner name. toString maps each code to a text and returns null for any other code.
 */
package neo.client.event;

public class ConnectionEvent extends IOEvent {

  public static final int CONNECTED_TO_SERVER = 1;
  public static final int DISCONNECTED_FROM_SERVER = 2;
  public static final int RECONNECTED_TO_SERVER = 3;

  public ConnectionEvent(Object source, int eventtype) {
       super(source,"",eventtype);
  }

  public String toString() {
    switch(type) {
      case CONNECTED_TO_SERVER:
        return "Connected with server";
      case DISCONNECTED_FROM_SERVER:
        return "disconnection from server";
      case RECONNECTED_TO_SERVER:
        return "Reconnected with server";
      default:
        return null;
    }
  }
}
