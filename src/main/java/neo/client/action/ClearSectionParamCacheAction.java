package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.guiConverter.GUIConverter;

import org.apache.log4j.Category;

	/**
	 * An action to clear a cache of section parameters in the RIOClientAPI layer of the client.
	 * 
	 * @see neo.xredsys.rio.RIOClientAPI#clearSectionParameterCache()
	 */
public class ClearSectionParamCacheAction extends AbstractECSAction {
	private static Category logger =
		Category.getInstance(ClearSectionParamCacheAction.class);
    
	/* (non-Javadoc)
	 * @see neo.client.action.AbstractECSAction#handleAction(java.awt.event.ActionEvent)
	 */
	protected void handleAction(ActionEvent e) {
		// A failure is only logged as a warning. The user gets no message and nothing is rethrown.
		try {
			GUIConverter.getInstance().getCurrentRIOClientAPI().clearSectionParameterCache();
		} catch (Exception ex) {
			logger.warn("Error when clearing section parameter cache.", ex);	
		}
	}
	
	/* (non-Javadoc)
	 * @see neo.client.action.AbstractECSAction#getDescription()
	 */
	protected String getDescription() {
		return getClass().getName();
	}
	
}
