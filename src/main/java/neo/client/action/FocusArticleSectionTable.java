package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.TaskContainer;

/**
 * Action for setting the focus in the section tab
 */
public class FocusArticleSectionTable extends AbstractECSAction {

	/**
	 * Set the focus on the section table
	 * 
	 * @see neo.client.action.AbstractECSAction#handleAction(java.awt.event.ActionEvent)
	 */
	protected void handleAction(ActionEvent evt) {
		// Does nothing unless the selected task is an ArticleEditor.
		if (TaskContainer.getInstance().getSelectedComponent() != null
				&& TaskContainer.getInstance().getSelectedComponent() instanceof ArticleEditor) {
			ArticleEditor ae = (ArticleEditor) TaskContainer.getInstance().getSelectedComponent();
			ae.getArticleMetaTab().getSectionTab(true).setFocusToTable();
		}
	}

	/**
	 * @see neo.client.action.AbstractECSAction#getDescription()
	 */
	protected String getDescription() {
		return getClass().getName();
	}

}
