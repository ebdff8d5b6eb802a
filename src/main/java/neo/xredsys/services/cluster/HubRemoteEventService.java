/*
 * Receives remote events on behalf of one named server and turns each call into an
 * IncomingHubObject tagged with that server's popular name, placed on the queue given at
 * construction. Each of the four send methods wraps its arguments in the matching single or
 * multiple object or relation event; nothing is delivered to other servers here, as a consumer of
 * the queue does that. HubImpl.distribute compares this tag with its registration keys to avoid
 * sending an event back to where it came from.
 */
package neo.xredsys.services.cluster;

import java.rmi.RemoteException;
import java.util.HashMap;

import com.fastcgi.SimpleQueue;
import neo.xredsys.api.RemoteEventService;

import org.apache.log4j.Logger;

public class HubRemoteEventService
  implements RemoteEventService {

  public final static Logger LOGGER = 
      Logger.getLogger(HubRemoteEventService.class);

  /**
   * Must equal the name the sender is registered under for the sender exclusion in
   * HubImpl.distribute to work; for example, events tagged "a" reach every registration except the
   * one keyed "a".
   */
  private final String mPopularName;

  private final SimpleQueue mQueue;

  public HubRemoteEventService(String pPopularName,
      SimpleQueue pQueue) {
    mPopularName = pPopularName;
    mQueue = pQueue;
  }

  /**
   * A map whose ping key holds the exact String "true" is treated as a liveness probe and dropped
   * after an optional debug log; a Boolean true, any other value, or a null map falls through and
   * is queued. Only this overload checks for pings.
   */
  public void sendObjectEvent(int pEventType,
      int pPublicationId,
      int pObjectType,
      int pObjectId,
      HashMap pMap)
    throws RemoteException {

    // Check to see whether or not this was a test ping message, and ignore
    // if it was.
    if (pMap != null && "true".equals(
        pMap.get("neo.xredsys.services.cluster.ping"))) {
      //It's a ping - don't send the message through.  Just ignore it.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(mPopularName + ": incoming ping");
      }
    }
    //not a ping.
    else {

      mQueue.enqueue(
          new IncomingHubObject(mPopularName,
            new SingleObjectEvent(pEventType,
            pPublicationId,
            pObjectType,
            pObjectId,
            pMap)));

      if (LOGGER.isDebugEnabled()) {
        // serialNo is read from the map only for this log line, and "none" is printed when no map
        // was given.
        LOGGER.debug("From " + mPopularName
            + ": ObjectEvent: "
            + "serialNo=" + (pMap != null ? pMap.get("serialNo") : "none")
            + " eventType=" + pEventType
            + " object=(type=" + pObjectType
            + " ,id=" + pObjectId
            + " ,pubId=" + pPublicationId + ")");
      }
    }
  } // ends sendObjectEvent()

  /**
   * Array overload: the type and id arrays go into one MultipleObjectEvent unchanged, their
   * lengths are not compared here, and no ping check is made.
   */
  public void sendObjectEvent(int pEventType,
                              int pPublicationId,
                              int[] pObjectType,
                              int[] pObjectId,
                              HashMap pMap)
    throws
    RemoteException {

    mQueue.enqueue(
        new IncomingHubObject(mPopularName,
          new MultipleObjectEvent(pEventType,
              pPublicationId,
              pObjectType,
              pObjectId,
              pMap)));

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(mPopularName + ": sendObjectEvent("
          + pEventType + ", "
          + pPublicationId + ", "
          + pObjectType + ", "
          + pObjectId + ", "
          + pMap + ")");
    }
  }

  public void sendRelationEvent(int pEventType,
                                int pPublicationId,
                                int pObject1Type,
                                int pObject1Id,
                                int pObject2Type,
                                int pObject2Id,
                                HashMap pMap)
    throws
    RemoteException {

    mQueue.enqueue(
        new IncomingHubObject(mPopularName,
          new SingleRelationEvent(pEventType,
          pPublicationId,
          pObject1Type,
          pObject1Id,
          pObject2Type,
          pObject2Id,
          pMap)));

    if (LOGGER.isDebugEnabled()) {
      // Both objects are logged with the same publication id because the call carries only one.
      LOGGER.debug("From " + mPopularName
          + ": RelationEvent: "
          + "serialNo=" + (pMap != null ? pMap.get("serialNo") : "none")
          + " eventType=" + pEventType
          + " object1=" + "(type=" + pObject1Type
          + " ,id=" + pObject1Id
          + " ,pubId=" + pPublicationId + ")"
          + " object2=" + "(type=" + pObject2Type
          + " ,id=" + pObject2Id
          + " ,pubId=" + pPublicationId + ")");
    }
  }

  /**
   * Only the first object's type and id are arrays; the second object is a single type and id
   * shared by the whole batch.
   */
  public void sendRelationEvent(int pEventType,
                                int pPublicationId,
                                int[] pObject1Type,
                                int[] pObject1Id,
                                int pObject2Type,
                                int pObject2Id,
                                HashMap pMap)
    throws RemoteException {

    mQueue.enqueue(new IncomingHubObject(mPopularName,
          new MultipleRelationEvent(pEventType,
          pPublicationId,
          pObject1Type,
          pObject1Id,
          pObject2Type,
          pObject2Id,
          pMap)));

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(mPopularName
          + ": sendRelationEvent("
          + pEventType + ", "
          + pPublicationId + ", "
          + pObject1Type + ", "
          + pObject1Id + ", "
          + pObject2Type + ", "
          + pObject2Id + ", "
          + pMap + ")");
    }
  }

}
