package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.MoveInterface;
import neo.client.gui.util.ReceiveObjectInterface;

/**
 * An action which handles the move of an Object from
 * a ToClipboard-button to the ClipBoard
 * It fetches the ClipBoard, gets the table
 * and sends the Object to the  Table.
 */
public class MoveObjectToClipboardAction extends AbstractECSAction {
    private MoveInterface object;

    public MoveObjectToClipboardAction(MoveInterface obj) {
        object = obj;
    }

  protected String getDescription()
  {
        return this.getClass().getName();
  }


  protected void handleAction(ActionEvent e) {
        // The first component of the clip container is cast to ClipBoard, so the clipboard must
        // stay at index 0.
        ClipBoard cB = (ClipBoard) ClipContainer.getInstance().getComponent(0);
        ReceiveObjectInterface ro = cB.getTable();
        Object o = null;
        // Articles are replaced by their light form before going to the table; any other element
        // is passed on unchanged.
        if (object.elementToMove() instanceof IOArticle) {
            IOArticle article = (IOArticle) object.elementToMove();
            try {
                LightArticle la = (LightArticle) GUIConverter.getInstance().getLight(article.getId(), article.getType(), article.getPublicationId(), true);
                o = la;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        } else {
            o = object.elementToMove();
        }
        ro.receiveObject(o);
    }

}
