/*
 * Lets a caller decide whether something should be enabled.
 */
package neo.client.gui.util;

public interface SpecialEnabler {
	public boolean shouldEnable();
}
