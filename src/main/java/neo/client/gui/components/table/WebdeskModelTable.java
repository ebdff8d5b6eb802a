/*
 * Fixed-size table model holding one relation per row in an array sized by the row count, where
 * null marks an empty row. Inserting at a row pushes the occupant and each following row down to
 * the first empty slot; a row pushed past the end is held in leftOver when a relation with the
 * same id is already present, otherwise handed to the editor's bottom. Removing from the table
 * clears a slot and runs cleanUpTable, which shifts rows up into the gap and then drops leftOver
 * into the freed slot, or sends it to the editor if the table is still full.
 */
package neo.client.gui.components.table;

import java.util.ArrayList;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.taskContainer.SectionTopicEditor;
import neo.client.gui.taskContainer.WebdeskInterface;

import org.apache.log4j.Category;

public class WebdeskModelTable extends AbstractWebdeskTableModel {
    private static final Category logger = Category.getInstance(WebdeskModelTable.class);

    /**
     * Length is fixed at nrows by the constructor; the model never grows.
     */
    private WebdeskInterface[] dataTable;
    // Here is the one Additional element stored, that can not be where it should be
    private WebdeskInterface leftOver;
    // the editor in which this model is used
    private SectionTopicEditor editor;

    public WebdeskModelTable(int ncols, int nrows, boolean scrollDown, boolean highlightShow,
                             ArrayList tasks, SectionTopicEditor se) {
        super(ncols, nrows, scrollDown, highlightShow, tasks);
        dataTable = new WebdeskInterface[nrows];
        editor = se;
    }


    /**
     * @see AbstractWebdeskTableModel#addObject(WebdeskInterface)
     */
    protected void addObject(WebdeskInterface o) {
        // Fills the first empty slot. b records whether any occupied slot scanned before it shares
        // o's id, and matters only when the table is full, where it decides between leftOver and
        // the editor.
        boolean b = false;
        for (int i = 0; i < dataTable.length; i++) {
            if (dataTable[i] == null) {
                dataTable[i] = o;
                return;
            }
            if (((IOWebdeskRelation) o).getRelationObject().getId() == ((IOWebdeskRelation) dataTable[i]).getRelationObject().getId()) {
                b = true;
            }
        }
        if (b) {
            leftOver = (IOWebdeskRelation) o;
        } else {
            editor.addToBottom((IOWebdeskRelation) o);
        }
    }

    /**
     * @see AbstractWebdeskTableModel#addObjectAt(WebdeskInterface, int)
     */
    protected void addObjectAt(WebdeskInterface newItem, int pos) {
        // Negative rows are ignored with a debug message rather than thrown.
        if (pos < 0) {
            if (logger.isDebugEnabled())
                logger.debug("not added, negative position");
            return;
        }
        // Scans every occupied slot for the new item's id; the flag is carried through the chain
        // of shifts to decide where a row pushed off the end goes.
        boolean b = false;
        for (int i = 0; i < dataTable.length; i++) {
            if (dataTable[i] != null && ((IOWebdeskRelation) newItem).getRelationObject().getId() == ((IOWebdeskRelation) dataTable[i]).getRelationObject().getId()) {
                b = true;
            }
        }
        addObjectAt(newItem,pos,b);
    }

    /**
     * Recursive shift: the new item takes pos and the displaced row is inserted at pos + 1,
     * stopping at the first empty slot. Example: with rows [A, B, C], inserting X at 1 gives [A,
     * X, B], and C falls off the end.
     */
    private void addObjectAt(WebdeskInterface newItem, int pos, boolean sameTable) {
        if (pos < dataTable.length) {
            WebdeskInterface wd = dataTable[pos];
            dataTable[pos] = newItem;
            if (wd != null)
                addObjectAt(wd, pos + 1, sameTable);
        } else {
            // Lost one answer:
            if (sameTable)
                leftOver = (IOWebdeskRelation) newItem;
            else
                editor.addToBottom((IOWebdeskRelation) newItem);
        }
    }

    /**
     * @see AbstractWebdeskTableModel#getSize()
     */
    protected int getSize() {
        return dataTable.length;
    }

    /**
     * @see AbstractWebdeskTableModel#removeObjectAt(int)
     */
    protected Object removeObjectAt(int pos) {
        // Out-of-range rows return null without change; otherwise the slot is cleared and the
        // table compacted, which may pull leftOver in.
        if ((pos < 0) || (pos >= dataTable.length))
            return null;
        WebdeskInterface wd = dataTable[pos];
        dataTable[pos] = null;
        cleanUpTable();
        return wd;
    }

    /**
     * @see AbstractWebdeskTableModel#removeObject(WebdeskInterface)
     */
    protected Object removeObject(WebdeskInterface o) {
        WebdeskInterface wd = null;
        // Lookup in three steps: the held leftOver by identity, then a table slot by identity,
        // then the first slot whose relation has the same id; only table hits compact the table.
        if (leftOver == o) {
            wd = leftOver;
            leftOver = null;
            return wd;
        }
        for (int i = 0; i < dataTable.length; i++) {
            if (dataTable[i] == o) {
                wd = dataTable[i];
                dataTable[i] = null;
                cleanUpTable();
                return wd;
            }
        }
        for (int i = 0; i < dataTable.length; i++) {
            if (dataTable[i] != null && ((IOWebdeskRelation) dataTable[i]).getRelationObject().getId() == ((IOWebdeskRelation) o).getRelationObject().getId()) {
                wd = dataTable[i];
                dataTable[i] = null;
                cleanUpTable();
                return wd;
            }
        }
        return null;
    }

    /**
     * @see AbstractWebdeskTableModel#getObjectAt(int)
     */
    protected Object getObjectAt(int pos) {
        if ((pos >= 0) && (pos < dataTable.length))
            return dataTable[pos];
        else
            return null;
    }

    /**
     * @see AbstractWebdeskTableModel#getElements()
     */
    protected IOObject[] getElements() {
        IOObject[] table = new IOObject[dataTable.length];
        for (int i = 0; i < dataTable.length; i++)
            table[i] = dataTable[i] != null ? ((IOWebdeskRelation) dataTable[i]).getRelationObject() : null;
        return table;
    }

    /**
     * @see AbstractWebdeskTableModel#elementCount()
     */
    protected int elementCount() {
        int elementCount = 0;
        for (int i = 0; i < dataTable.length; i++)
            if (dataTable[i] != null)
                elementCount++;
        return elementCount;
    }

    /**
     * @see AbstractWebdeskTableModel#cleanUpTable()
     */
    protected void cleanUpTable() {
        // Each pass moves the first row found after the first gap into that gap, until no row
        // follows a gap; then leftOver fills the gap, or goes to the editor if there is no gap at
        // all. Example: [A, null, B] with leftOver L becomes [A, B, null], then [A, B, L].
        int pos = -1, i;
        // Position in dataTable, where dataTable[pos] == null
        // which has to be filled with
        // the LeftOver afterwards

        // find new (not leftover) position, set matching...
        selection:
        while (true) {
            for (i = 0; i < dataTable.length; i++)
                if (pos < 0 && dataTable[i] == null) {
                    pos = i;
                    break;
                }
            if (pos < 0) {
                // no empty space, set leftover on end (add to editor)...
                if (leftOver != null) {
                    editor.addToBottom((IOWebdeskRelation) leftOver);
                    leftOver = null;
                    break selection;
                }
                break selection;
            }
            // find a position (i), where we should better place it...
            for (; i < dataTable.length; i++)
                if (dataTable[i] != null) {
                    // make it happen
                    dataTable[pos] = dataTable[i];
                    dataTable[i] = null;
                    // make it happen....
                    pos = -1;
                    break;
                }
            if (pos < 0)
                continue selection;
            if (leftOver != null) {
                dataTable[pos] = leftOver;
                leftOver = null;
            }
            break selection;
        }
        fireTableDataChanged();
    }

    /**
     * @see AbstractWebdeskTableModel#cleanUp()
     */
    public void cleanUp() {
        // Releases the editor; overflow paths in addObject, addObjectAt and cleanUpTable call
        // editor.addToBottom, so they must not run afterwards.
        editor = null;
    }
}
