package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Topic;

/**
 * The application specific stub for the result of a search for topics.<br>
 */

public class RIORemoteTopicResultImpl implements RIORemoteResult{

  /**
   * Entries are Topic objects.
   */
  private Object[] result = null;
  private int pubId = -1 ;


  public RIORemoteTopicResultImpl(Object[] result, int pubId)
  {
    this.pubId = pubId;
    this.result = result;
  }


  public HashMap get(int start, int count) throws RemoteException,NoSuchObjectException, ArrayIndexOutOfBoundsException
  {
    HashMap subResult = new HashMap();

    // A missing result gives an empty map.
    if(result == null)
      return subResult;

    if(start >= result.length)
      throw new ArrayIndexOutOfBoundsException();

    RIOConverterImpl converter = new RIOConverterImpl();
    // Exclusive upper bound, as for the other results. The keys are positions in the result array.
    for(int i = start; i < start + count; i++)
    {
      if(i < result.length && result[i] != null)
      {
        RIOObjectMap objectMap = converter.getLightMap((Topic)result[i]);
        subResult.put(new Integer(i),objectMap);
      }
    }

    if(subResult.isEmpty())
      throw new NoSuchObjectException("There is no Topic with id: " + start +" in the search-result");

    return subResult;
  }

  public int size()
    {
      int size = result.length;
      return size;
    }

  public RIOObjectMap get(int index)
    {
      RIOConverterImpl converter = new RIOConverterImpl();
      return converter.getMap((Topic)result[index]);
    }

}
