package neo.client.gui.plugin;

import java.util.Map;

/**
 * The panel of all field editors. All field
 * editor panel have to implements this interface
 * for the configurations of the ECSClient.
 */
public interface FieldEditorPanelPlugin {

	/**
	 * Sets the parameters.
	 *
	 * @param params the new parameters
	 */
	public void setParameters(Map params);

}
