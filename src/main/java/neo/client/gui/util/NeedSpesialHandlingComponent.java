/*
 * Declares a single no-argument callback, doSpesialHandling, for implementing components.
 */
package neo.client.gui.util;

public interface NeedSpesialHandlingComponent {
  
	void doSpesialHandling();

}
