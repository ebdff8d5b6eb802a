/*
 * Checked exception signalling that the indexer is busy, optionally carrying a status map.
 * getStatusInfo looks up one key and returns null when no map was supplied. IndexService catches
 * it to skip a single sync round.
 */
package neo.xredsys.content.search;

import java.util.HashMap;

public class IndexerBusyException extends Exception {
  private HashMap status;
  public IndexerBusyException(){
    super();
  }
	public IndexerBusyException(String message, HashMap status) {
		super(message);
    this.status = status;
	}
  public Object getStatusInfo(String key){
    if(status == null){
      return null;
    }
    return status.get(key);
  }
}
