/*
 * Declares a cache of light IOObjects with lookup by type and two ids, lookup from a full object,
 * insertion and refresh.
 */
package neo.client.gui.guiConverter;

import java.rmi.NoSuchObjectException;

import neo.client.gui.ioObjects.IOObject;

public interface ObjectCache {
		
		public void refreshCache();		
		public IOObject getLightObject(int type, int id, int xredId)
						 throws NoSuchObjectException;
		public IOObject putLightObject(IOObject light);
		public IOObject getLightObject(IOObject full);
}
