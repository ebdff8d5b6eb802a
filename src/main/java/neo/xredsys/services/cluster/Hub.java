package neo.xredsys.services.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

public interface Hub extends Remote {
  /**
   * Return the connection properties of the Hub.
   * @param pHostname The hostname of the Server registering.
   * @param pPort The port number of the Server
   * @param pPopularName The popularName of the Server
   * @return A Properties object containing the connection properties of the
   *          Hub.
   * @throws RemoteException
   */
  Properties register(String pHostname, int pPort, String pPopularName)
    throws RemoteException;

  /**
   * Deregister a popularName
   * @param pPopularName The popularName to deregister.
   * @throws RemoteException
   */
  void deregister(String pPopularName)
    throws RemoteException;
}
