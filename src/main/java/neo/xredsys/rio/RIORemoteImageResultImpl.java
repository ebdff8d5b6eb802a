package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Image;
import neo.xredsys.api.Media;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;

/**
 * The application specific stub for the result of a search for images.<br>
 */

public class RIORemoteImageResultImpl implements RIORemoteResult{

  /**
   * Entries are Media objects for get(start, count).
   */
  private Object[] result = null;
  private int pubId = -1 ;


  public RIORemoteImageResultImpl(Object[] result, int pubId)
  {
    this.pubId = pubId;
    this.result = result;
  }


  public HashMap get(int start, int count) throws RemoteException,NoSuchObjectException, ArrayIndexOutOfBoundsException
  {
     HashMap subResult = new HashMap();

     // A missing result gives an empty map instead of an exception.
     if(result == null)
     {
       return subResult;
     }

    //ArrayIndexOutOfBoundsException wird geworfen.
    if(start >= result.length)
      throw new ArrayIndexOutOfBoundsException();

    if(result[start] == null)
      throw new NoSuchObjectException("There is no Image with id: " + start +" in the search-result");

    RIOConverterImpl converter = new RIOConverterImpl();
    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
    // Runs from start to start + count exclusive. For example, start 0 and count 10 visits indexes
    // 0 to 9, skipping positions past the end and null entries.
    for(int i = start; i < start + count; i++)
    {
      //Testen ob ueberhaupt noch ein Eintrag da ist.
      if(i < result.length && result[i] != null)
      {
        Media media  = (Media)result[i];
        // Each image is reloaded by its id and the publication that owns it.
        Image image = ol.getImage(media.getId(),media.getOwnerPublicationId());
        RIOObjectMap objectMap = converter.getLightMap(image);
        // The keys are positions in the result array.
        subResult.put(new Integer(i),objectMap);
      }
    }

    return subResult;
  }

  public int size()
    {
      int size = result == null ? 0 : result.length;
      return size;
    }

  public RIOObjectMap get(int index)
    {
      if(result[index] == null)
        return null;
      Media media = (Media)result[index];
      return new RIOConverterImpl().getLightMap(IOAPI.getAPI().getObjectLoader().getImage(media.getId(),media.getOwnerPublicationId()));
    }



}
