/*
 * Wraps a person search result as a remote result. The range get turns each non-null person in the
 * requested window into a light RIOObjectMap keyed by its position, and the single-index get
 * returns a full map for one position.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersonSearchResultImpl;

/**
 * The application specific stub for the result of a search for persons.<br>
 */

public class RIORemotePersonResultImpl implements RIORemoteResult{

  private PersonSearchResultImpl result = null;

  public RIORemotePersonResultImpl(PersonSearchResultImpl result)  throws RemoteException
  {
    this.result = result;
  }

   public HashMap get(int start, int count) throws RemoteException,NoSuchObjectException, ArrayIndexOutOfBoundsException
   {
    HashMap subResult = new HashMap();

    // A null result yields an empty map instead of an exception.
    if(result == null)
      return subResult;

    //ArrayIndexOutOfBoundsException wird geworfen.
    if(start >= result.size())
      throw new ArrayIndexOutOfBoundsException();

    // The first requested position must hold a person, or NoSuchObjectException is thrown.
    if(result.get(start) == null)
      throw new NoSuchObjectException("There is no Person with id: " + start +" in the search-result");


    RIOConverterImpl converter = new RIOConverterImpl();

    // Exclusive upper bound: start 10 and count 5 visits 10 to 14, stopping at the result size.
    for(int i = start; i < start + count; i++)
    {
      // Positions past the end or holding null are skipped, so the map can have fewer than count
      // entries.
      if(i < result.size() && result.get(i) != null)
      {
        RIOObjectMap objectMap = converter.getLightMap(result.get(i));
        subResult.put(new Integer(i),objectMap);
      }
    }

    return subResult;
  }



  public int size()
  {
    int size = result.size();
    return size;
  }

  public RIOObjectMap get(int index)
  {
    RIOConverterImpl converter = new RIOConverterImpl();
    // Builds the full map with getMap, whereas the range get uses getLightMap.
    return converter.getMap(result.get(index));
  }


}
