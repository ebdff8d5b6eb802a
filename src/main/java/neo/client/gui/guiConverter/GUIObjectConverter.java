package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.xredsys.rio.RIOObjectMap;

/**
 * Interface for Objects return from ClientAPI or RIOLayer to an IOObject or vice versa
 */
public interface GUIObjectConverter {

  /**
   * Converts a server object map into its client IOObject. Failures are reported as
   * InternalClientException.
   */
  public IOObject convertRIOObjectMap(RIOObjectMap obj) throws InternalClientException;

  /**
   * Converts a client IOObject back into a server object map.
   */
  public RIOObjectMap convertIOObject(IOObject ioObj) throws InternalClientException;
}
