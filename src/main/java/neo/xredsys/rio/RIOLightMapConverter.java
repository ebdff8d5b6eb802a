package neo.xredsys.rio;

import neo.xredsys.api.IOObject;
import neo.xredsys.api.NoSuchObjectException;

/**
 * RIOLightMapConverter is an interface to convert an IOObject into an RIOObjectMap.
 */
public interface RIOLightMapConverter {

	/**
	 * It returns a light minimal map for the given object.
	 */
	public RIOObjectMap getLightMap(IOObject obj) throws NoSuchObjectException;

	/**
	 * It returns a minimal map(contextualized for rio session 's') for the given object.
	 */
	public RIOObjectMap getLightMap(IOObject obj, RIOSession s) throws NoSuchObjectException;
}
