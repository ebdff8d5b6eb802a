/*
 * Serializable holder for a relation event whose first endpoint spans several types and ids;
 * effectuate replays it as one sendRelationEvent call on whatever RemoteEventService it is given.
 */
package neo.xredsys.services.cluster;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.RemoteEventService;

/**
 * Klasse für den Hub-Event-Dispatcher. Hält die Daten für
 * Relations-Events mit mehreren IDs des Starts sowie Daten der
 * Relation.
 */
public class MultipleRelationEvent implements Serializable, 
    EventManagerEffectuator
{
    private int mEvent;

    private int mPubId;

    /**
     * The arrays are stored as given, not copied, so later changes made by the caller show up in
     * the event.
     */
    private int mType1[];

    private int mId1[];

    private int mType2;

    private int mId2;

    private HashMap mMap;

    public MultipleRelationEvent(int pEvent, int pPubId, int pType1[], 
        int pId1[], int pType2, int pId2, HashMap pMap)
    {
        mEvent = pEvent;
        mPubId = pPubId;
        mType1 = pType1;
        mId1   = pId1;
        mType2 = pType2;
        mId2   = pId2;
        mMap   = pMap;
    }

    /**
     * Passing the array fields selects the int[] overload of sendRelationEvent, which
     * HubRemoteEventService_Stub sends as operation 3.
     */
    public void effectuate(RemoteEventService pRecipient)
        throws RemoteException
    {
        pRecipient.sendRelationEvent(mEvent, mPubId, mType1, mId1, mType2, mId2,
            mMap);
    }    

}
