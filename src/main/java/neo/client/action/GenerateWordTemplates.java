/*
 * Action that, when performed, asks WordUtility to generate the Word templates, passing true; its
 * description comes from the class's toString form.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.wordintegration.WordUtility;

/**
 * Generates the Word templates.
 */
public class GenerateWordTemplates extends AbstractECSAction {

	public GenerateWordTemplates(String name) {
		super(name);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see neo.client.action.AbstractECSAction#handleAction(java.awt.event.ActionEvent)
	 */
	protected void handleAction(ActionEvent evt) {
		WordUtility.generateTemplates(true);

	}

	protected String getDescription() {
		// toString on a Class puts the word "class " before the name.
		return getClass().toString();
	}

}
