package neo.xredsys.services.cluster;

import java.rmi.RemoteException;

import neo.xredsys.api.RemoteEventService;

public interface EventManagerEffectuator {

  /**
   * Effectuates an object and relation event specified in the event manager
   * by calling the EventManagers sendEvent methods with the appropiate method
   * calls.
   *
   * @param pReceiver The receiver of the event (i.e. a remote event source
   * connected with an RMI event hub).
   */
  void effectuate(RemoteEventService pReceiver)
    throws
      RemoteException;

}
