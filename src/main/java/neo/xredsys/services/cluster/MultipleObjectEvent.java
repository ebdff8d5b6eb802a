package neo.xredsys.services.cluster;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.RemoteEventService;

/**
 * Klasse für den Hub-Event-Dispatcher. Hält die Daten für
 * Objekt-Events mit mehreren IDs des Zieles sowie Daten des
 * Objektes.
 */
public class MultipleObjectEvent implements Serializable, 
    EventManagerEffectuator
{
    private int event;

    private int pubId;

    private int type[];

    private int id[];

    private HashMap map;

    public MultipleObjectEvent(int pEvent, int pPubId, int pType[], 
        int pId[], HashMap pMap)
    {
        event = pEvent;
        pubId = pPubId;
        type  = pType;
        id    = pId;
        map   = pMap;
    }

    public void effectuate(RemoteEventService pRecipient)
        throws RemoteException
    {
        pRecipient.sendObjectEvent(event, pubId, type, id, map);
    }    

}
