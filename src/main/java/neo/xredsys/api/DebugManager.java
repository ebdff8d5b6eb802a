/*
 * Declares a single hook that prints debug output and returns nothing.
 */
package neo.xredsys.api;

public interface DebugManager {

	void printDebug();

}
