package neo.xredsys.api;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
* A default implementation of the {@link DebugManager} interface.
*/
public class DefaultDebugManager
	implements DebugManager
{
	/**
    * The singleton reference
    */
	private static DebugManager manager = null;

	/**
    * Initialized log4j logging utility.
    */
	private static Category cat = Category.getInstance(DefaultDebugManager.class);

	/**
	* Returns the singleton reference of the {@link DebugManager} implementation.
	* <p>
	* @return	DebugManager
	*/
	public static DebugManager getInstance()
	{

		// Created on the first call. The second check under the class lock stops two racing
		// callers from both creating an instance.
		if (manager == null) {
			synchronized (DefaultDebugManager.class) {
				if (manager == null) {
					manager = new DefaultDebugManager();
				}
			}
		}
		return manager;
	}

	/**
	 * Print the exceptions to the log.
	 */
	public void printDebug()
	{
		// Get the list containing the logged exceptions.
		List olList = ((IOObjectLoader) IOAPI.getAPI().getObjectLoader()).getExceptions();

		// Print the list to the log.
		Iterator iter = olList.iterator();
		while (iter.hasNext()) {
			Exception exception = (Exception)iter.next();

			// The message is logged only at debug level, but the stack trace is printed for every
			// exception.
			if ( cat.isDebugEnabled() )
				cat.debug("Exception: " + exception.getMessage());
			exception.printStackTrace();
		}
	}
}
