package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.Link;
import neo.xredsys.api.NoSuchObjectException;

/**
 * The application specific stub for the result of a search for links.<br>
 */

public class RIORemoteLinkResultImpl implements RIORemoteResult{

  /**
   * Entries are Link objects for get(start, count).
   */
  private Object[] result = null;


  public RIORemoteLinkResultImpl(Object[] result)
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
      throw new NoSuchObjectException("There is no Link with id: " + start +" in the search-result");

    RIOConverterImpl converter = new RIOConverterImpl();
    // Exclusive upper bound: start 5 and count 3 visits 5 to 7. Positions past the end and null
    // entries are skipped.
    for(int i = start; i < start + count; i++)
    {
      if(i < result.length && result[i] != null)
      {
        RIOObjectMap objectMap = converter.getLightMap((Link)result[i]);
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
      if(result[index] == null)
        return null;
      RIOObjectMap objectMap = new RIOConverterImpl().getLightMap((Link)result[index]);
      return objectMap;
    }



}
