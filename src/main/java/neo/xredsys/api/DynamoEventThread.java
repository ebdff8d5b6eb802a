package neo.xredsys.api;

/**
* Dies ist ein Thread, der die Event-Queue des Event-Managers abarbeitet
*
*/
class DynamoEventThread extends Thread
{
  /** Der Event-Manager zu dieser Queue */
  DynamoEventManager eventManager;
  /** Die abzuarbeitende Queue */
  DoubleLinkedList eventQueue;
  /** Flag, ob es sich um eine interne Queue handelt */
  boolean local;

  protected DynamoEventThread( String name, DynamoEventManager em, DoubleLinkedList eq, boolean local )
  {
    super( name );

    eventManager = em;
    eventQueue = eq;
    this.local = local;
  }

  /**
  * Diese Methode startet die Verarbeitungsschleife des Event-Managers
  * für diese Queue.
  */
  public void run()
  {
    eventManager.eventQueueLoop( eventQueue, local );
  }
}
