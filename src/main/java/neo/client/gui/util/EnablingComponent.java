package neo.client.gui.util;

/**Every component which should be able to get en- or disabled should implement
 * this interface.
 */
public interface EnablingComponent {

	/**this method will enabled or disabled the component, depending on the 
	 * boolean value of enabled.
	 * @param enabled if true, the object will be enabled, else it will be
	 * disabled
	 */
	public void setEnabled(boolean enabled);

}
