package neo.xredsys.content.search;

/**
* Maintains the search index.
*/
public interface Indexer {

  /** synchronize whole index */
  public void synchronizeIndex() throws IndexerBusyException;

  /** 
    Object event action
    <p>
     Index the specified object according to the event.
  */
  public void objectEventAction(IndexEvent event);
}
