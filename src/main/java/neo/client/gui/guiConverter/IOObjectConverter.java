package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.xredsys.rio.RIOObjectMap;

/**
 * Diese Schnittstelle IOObjectConverter beschreibt die Vertragen zwischen
 * {@link IOObject} und {@link RIOObjectMap}. 
 *
 */
public interface IOObjectConverter
{
	/**
	 * Diese Vetragsmethode transformiert die Daten eines RIOOBjectMapFull 
	 * in ein IOObjectFull.
	 * 
	 * @param full vom KommunaktionsManager gelieferte RIOObjectMap
	 * @return transformierte Objekt IOObject
	 * @throws InternalClientException
	 */
	public IOObject createFullObject(RIOObjectMap full)
		throws InternalClientException;
	/**
	 * Diese Vetragsmethode transformiert die Daten eines RIOOBjectMapLight 
	 * in ein IOObjectLight.
	 * 
	 * @param light vom KommunaktionsManager gelieferte RIOObjectMap
	 * @return transformierte Objekt IOObject
	 * @throws InternalClientException
	 */
	public IOObject createLightObject(RIOObjectMap light)
		throws InternalClientException;
	/**
	 * Diese Vetragsmethode transformiert die Daten eines gegebenen IOObjectFull
	 * in ein RIOObjectMapFull.
	 *
	 * @param full vom GUI gelieferte IOObject
	 * @return transformierte Objekt RIOObjectMap
	 * @throws InternalClientException
	 */
	public RIOObjectMap createFullObject(IOObject full)
		throws InternalClientException;
	/**
	 * Diese Vetragsmethode transformiert die Daten eines gegebenen IOObjectLight
	 * in ein RIOObjectMapLight.
	 *
	 * @param light vom GUI gelieferte IOObject
	 * @return transformierte Objekt RIOObjectMap
	 * @throws InternalClientException
	 */
	public RIOObjectMap createLightObject(IOObject light)
		throws InternalClientException;
}
