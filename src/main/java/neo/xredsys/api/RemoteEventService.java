/*
 * Declares a Java RMI remote interface for sending object events and relation events, each tagged
 * with the sender's session id and an options map. Every method throws RemoteException.
 */
package neo.xredsys.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

public interface RemoteEventService extends Remote{
public void sendObjectEvent (int objectTypeId, int objectId, int eventTypeId,
                                   int mySessionId, HashMap options)throws RemoteException;
/**
 * Batch form of sendObjectEvent, taking arrays of object ids and event type ids instead of single
 * values.
 */
public void sendObjectEvent(int objectTypeId, int mySessionId, int[] objectIds,
                            int[] eventTypeIds,HashMap options)throws RemoteException;
public void sendRelationEvent(int objectTypeId, int relationId, int objectId1,
                                  int objectId2, int eventTypeId,
                                  int mySessionId, HashMap options)throws RemoteException;
/**
 * Batch form of sendRelationEvent, taking two id arrays with a single event type.
 */
public void sendRelationEvent(int objectTypeId, int relationId, int[] objectIds1,
                                  int[] objectIds2, int eventTypeId,
                                  int mySessionId, HashMap options)throws RemoteException;
}
