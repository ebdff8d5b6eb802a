/*
 * Declares calls to show both parts of a split view or just one.
 */
package neo.client.gui.util;

public interface GUISplitInterface {

	public void showBothParts();
	
	public void showFirstPart();
	
	public void showSecondPart();
}
