package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.Media;
import neo.xredsys.api.NoSuchObjectException;

/**
 * The application specific stub for the result of a search for media.<br>
 */

public class RIORemoteMediaResultImpl implements RIORemoteResult{

  /**
   * Entries are Media objects for get(start, count).
   */
  private Object[] result = null;


  public RIORemoteMediaResultImpl(Object[] result)
  {
    this.result = result;
  }


  public HashMap get(int start, int count) throws RemoteException,NoSuchObjectException, ArrayIndexOutOfBoundsException
  {
     HashMap subResult = new HashMap();

    // A missing result gives an empty map.
    if(result == null)
      return subResult;

    //ArrayIndexOutOfBoundsException wird geworfen.
    if(start >= result.length)
      throw new ArrayIndexOutOfBoundsException();

    if(result[start] == null)
      throw new NoSuchObjectException("There is no Media with id: " + start +" in the search-result");

    RIOConverterImpl converter = new RIOConverterImpl();

    // Exclusive upper bound: start 0 and count 2 visits 0 and 1. Positions past the end and
    // null entries are skipped.
    for(int i = start; i < start + count; i++)
    {
      if(i < result.length && result[i] != null)
      {
        RIOObjectMap objectMap = converter.getLightMap((Media)result[i]);
        // The keys are positions in the result array.
        subResult.put(new Integer(i),objectMap);
      }
    }

    return subResult;
  }

  public int size()
    {
      int size = result.length;
      return size;
    }

  public RIOObjectMap get(int index)
    {
      if(result[index] instanceof Media)
        return new RIOConverterImpl().getLightMap((Media)result[index]);
      RIOObjectMap objectMap = (RIOObjectMap)result[index];
      return objectMap;
    }

}
