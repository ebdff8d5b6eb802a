/*
 * Sends the element offered by the selected task editor to the clip board table, converting
 * articles to their light form first.
 */
package neo.client.action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.MoveInterface;
import neo.client.gui.util.ReceiveObjectInterface;

/**
 * Diese Klasse ist eine Aktion die das Element eines TaskEditors in den ClipBoard schreibt.
 */
public class UniversalObjectToClipboardAction extends AbstractECSAction {

	/**
	 * Returns a brief description of this Action
	 */
	protected String getDescription() {
		return this.getClass().getName();
	}

	/**
	 * Invoked when an action occurs.
	 */
	protected void handleAction(ActionEvent e) {
		Component comp = TaskContainer.getInstance().getSelectedComponent();
		// A selected editor that does not implement MoveInterface, or no editor at all, leaves the
		// clip board unchanged.
		if (comp instanceof MoveInterface) {
			MoveInterface mI = (MoveInterface) comp;
			// The clip container's first child is taken to be the ClipBoard.
			ClipBoard cB = (ClipBoard) ClipContainer.getInstance().getComponent(0);
			ReceiveObjectInterface ro = cB.getTable();
			Object o = null;
			// An IOArticle is not handed over itself; it is replaced by a LightArticle fetched
			// through the GUIConverter by id, type and publication id.
			if (mI.elementToMove() instanceof IOArticle) {
				IOArticle article = (IOArticle) mI.elementToMove();
				try {
					LightArticle la = (LightArticle) GUIConverter.getInstance().getLight(article.getId(),
							article.getType(), article.getPublicationId(), true);
					o = la;
				} catch (Exception ex) {
					// If the conversion fails, the return skips receiveObject, so nothing reaches
					// the clip board.
					ex.printStackTrace();
					return;
				}
			} else {
				o = mI.elementToMove();
			}
			ro.receiveObject(o);
		}
	}
}
