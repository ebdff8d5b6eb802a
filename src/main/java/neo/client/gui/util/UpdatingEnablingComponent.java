/*
 * Declares a component that takes new data values and can be enabled or disabled.
 */
package neo.client.gui.util;

public interface UpdatingEnablingComponent {

    public void updateComponent(Object newValue);

    public void setEnabled(boolean newState);
}
