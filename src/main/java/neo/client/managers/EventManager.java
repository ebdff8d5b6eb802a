package neo.client.managers;

import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.IOEvent;
import neo.client.event.StaticFieldListener;
import neo.client.exceptions.ECSEventException;
import neo.client.gui.debug.DebugComponent;

/**
 * Routes client events to listeners subscribed by event type and an optional id filter.
 */
public interface EventManager extends DebugComponent{

    /**
     * Id filter value matching all events of a type
     */
    public static final int ALL_OF_SAME_TYPE = - 10;

    public void addStaticFieldListener(StaticFieldListener l);
    
    public void removeStaticFieldListener(StaticFieldListener l);    
    
    public void addConnectionListener(ConnectionListener l);
    
    public void removeConnectionListener(ConnectionListener l);


    /**
     * There are two posting paths, one for IOEvent and one for ECSEvent.
     */
    public void postEvent(IOEvent ev);

    public void postEvent(ECSEvent e);

    public void startEventQueue();

    /**
     * Subscribes the listener to specific type and id defined by args
     * @param l The listener subscribing to events of some type and possibly with some id
     * @param type The type of events to listen for
     * @param id A filter value for id on the event, set to EventManager.ALL_OF_SAME_TYPE for
     * getting all events of the given type.
     */
    public void subscribe(ECSEventListener l, int type, int id) throws ECSEventException;

    /**
     * The type and id mean the same as in subscribe, including ALL_OF_SAME_TYPE for the id.
     */
    public void unsubscribe(ECSEventListener l, int type, int id) throws ECSEventException;

}
