/*
 * Removes a whole table or one of its rows from the edited HTML, starting from a given cell
 * element. The part code fixed at construction picks which one, and handleAction selects that
 * element's offset range in the pane and replaces it with an empty string.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;
import javax.swing.text.Element;

/**
 * This class is the helper for deleting an element from the document. It is quite trivial. Just deletes te piece from document.
 */
public class DeleteTable extends AbstractHTMLAction {

    /**
     * Only TABLE and ROW remove anything; any other part value does nothing.
     */
    public static final int TABLE = 0;
    public static final int ROW = 1;
    private CustomHTMLEditorKit eKit;
    private JTextPane ePane;
    private int part;
    private Element cell;

    public DeleteTable(String actionName, int partOfTable, JTextPane pane, Element td) {
        super(actionName);
        setTextPane(pane);
        cell = td;
        part = partOfTable;
    }

    public void handleAction(ActionEvent e) {
        MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();

        switch (part) {
            case TABLE: {
                // The cell's parent is taken as the row and the row's parent as the table, so td
                // must sit directly inside a row of that table.
                Element table = cell.getParentElement().getParentElement();
                ePane.select(table.getStartOffset(), table.getEndOffset());
                ePane.replaceSelection("");
                break;
            }
            case ROW: {
                Element row = cell.getParentElement();
                ePane.select(row.getStartOffset(), row.getEndOffset());
                ePane.replaceSelection("");
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setTextPane(JTextPane pane) {
        ePane = pane;
        if (pane != null) {
            // The cast requires the pane's editor kit to be a CustomHTMLEditorKit.
            eKit = (CustomHTMLEditorKit) ePane.getEditorKit();
        }
    }

    public String getDescription() {
        return getClass().toString();
    }
}
