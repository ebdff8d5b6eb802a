/*
 * Editor popup that adds an ArticleInWordAction for the article in the selected task component,
 * but only when WordUtility.canOpenWord returns true.
 */
package neo.client.gui.components.html;

import java.util.ArrayList;

import javax.swing.JFrame;

import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.client.managers.IconManager;
import neo.client.wordintegration.ArticleInWordAction;
import neo.client.wordintegration.WordUtility;

public class BasicEditorPopup extends EditorPopup {

	public BasicEditorPopup(HTMLEditor pane, JFrame frame, IconManager im) {
		super(pane, frame, im);
	}

	protected void addWordActions(ArrayList actions) {
		// The casts run outside the try, so a selected component of another type makes the call
		// fail.
		IOArticle ar =
			(IOArticle) ((TaskInterface) TaskContainer.getInstance().getSelectedComponent()).
			getEditorObject();
		// Any exception from the check or from building the action is printed, and the action is
		// left out of the list.
		try {
			if (WordUtility.canOpenWord()) {
				actions.add(new ArticleInWordAction(ePane.getFieldEditor(), ePane.getLockable(),
					ArticleTypeManagerImpl.getInstance().getArticleType(ar.getArticleType()), bundle.getString(
						"popup.open.word")));
			}
		} catch (Exception ex) {
			System.out.println("feil");
			ex.printStackTrace();
		}
	}
}
