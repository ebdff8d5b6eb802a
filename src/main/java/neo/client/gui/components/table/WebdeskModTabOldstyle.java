/*
 * Table model backing a section editor's grid of relations, kept in a growable list whose slots
 * may hold null to mark empty rows. Rows are appended or inserted at an index, removed by index or
 * by equality, and read back either as raw rows or as the relation objects they wrap. cleanUpTable
 * compacts the list by shifting rows up into empty slots and drops the single pending leftOver
 * into the last gap, or hands it to the editor when there is no gap, then fires a full data
 * change. Per-row checks report whether a row's article is published and inside its activation
 * window.
 */
package neo.client.gui.components.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.SectionTopicEditor;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.taskContainer.WebdeskPriorityComparator;
import neo.xredsys.content.layout.GridElement;

import org.apache.log4j.Category;

/**
 * <p/>
 * There are allways at least the specified number of lines in the table. If
 * less relations exist some of them are null.
 * <p/>
 * TODO : never more elments than allowed count
 */
public class WebdeskModTabOldstyle extends AbstractWebdeskModelOldstyle {
    private static final Category logger = Category
            .getInstance(WebdeskModTabOldstyle.class);

    /**
     * Rows in display order; null entries are empty rows that cleanUpTable closes up.
     */
    private ArrayList dataTable = new ArrayList();
    // Here is the one Additional element stored, that can not be where it
    // should be
    private WebdeskInterface leftOver;
    // the editor in which this model is used
    private SectionTopicEditor editor;

    private HashMap renderingMap;

    /**
     * Floor on the row count getSize reports, so the table shows at least this many rows even when
     * the list is shorter.
     */
    private int allowedOnWebCount = 11;

    public WebdeskModTabOldstyle(int ncols, int nrows, boolean large,
            boolean preview, ArrayList talist, SectionTopicEditor se,
            GridElement[] givenWebElements) {
        // The grid elements go only to the superclass; this class keeps the editor, which receives
        // leftOver when cleanUpTable finds no gap.
        super(ncols, nrows, large, preview, talist, givenWebElements);
        editor = se;
        renderingMap = new HashMap();
    }

    /**
     * @see AbstractWebdeskModelOldstyle#addObject(WebdeskInterface)
     */
    protected void addObject(WebdeskInterface o) {
        dataTable.add(o);
    }

    /**
     * @see AbstractWebdeskModelOldstyle#addObjectAt(WebdeskInterface, int)
     */
    protected void addObjectAt(WebdeskInterface o, int pos) {
        // ArrayList.add(index, o) throws IndexOutOfBoundsException when pos is negative or past
        // the end; the catch turns that into an append, so with 3 rows an insert at 5 lands at
        // index 3.
        try {
            dataTable.add(pos, o);
        } catch (Exception e) {
            // position out of range: just append
            dataTable.add(o);
        }
    }

    private void addObjectAt(WebdeskInterface newItem, int pos, boolean sameTable) {
        if (pos < dataTable.size()) {
            WebdeskInterface wd = (WebdeskInterface) dataTable.get(pos);
            dataTable.add(pos, newItem);
            if (wd != null)
                addObjectAt(wd, pos + 1, sameTable);
        } else {
            // Lost one answer:
            if (sameTable) {
                leftOver = (IOWebdeskRelation) newItem;
            } else {
                editor.addToBottom((IOWebdeskRelation) newItem);
            }
        }
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getSize()
     */
    protected int getSize() {
        // Example: with 4 rows stored this reports 11, with 15 stored it reports 15; rows past the
        // list's end read as null through getObjectAt.
        if (dataTable.size() < allowedOnWebCount)
            return allowedOnWebCount;
        else
            return dataTable.size();
    }

    /**
     * @see AbstractWebdeskModelOldstyle#removeObjectAt(int)
     */
    protected Object removeObjectAt(int pos) {
        // Unlike getObjectAt there is no range check, so pos must be a valid index into the stored
        // list, not just a row below getSize.
        return dataTable.remove(pos);
    }

    /**
     * @see AbstractWebdeskModelOldstyle#removeObject(WebdeskInterface)
     */
    protected Object removeObject(WebdeskInterface o) {
        // indexOf uses equals and finds the first match; if o is absent it yields -1, and
        // remove(-1) throws IndexOutOfBoundsException.
        return removeObjectAt(dataTable.indexOf(o));
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getObjectAt(int)
     */
    protected Object getObjectAt(int pos) {
        // Padded rows between the list size and getSize, and any negative index, read as null
        // instead of throwing.
        if ((pos >= 0) && (pos < dataTable.size()))
            return dataTable.get(pos);
        else
            return null;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getElements()
     */
    protected IOObject[] getElements() {
        // Sized by the stored list, not by getSize, and kept positional: a null row gives a null
        // entry at the same index.
        IOObject[] table = new IOObject[dataTable.size()];
        for (int i = 0; i < dataTable.size(); i++)
            table[i] = dataTable.get(i) != null ? ((IOWebdeskRelation) dataTable
                    .get(i)).getRelationObject() : null;
        return table;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#elementCount()
     */
    protected int elementCount() {
        // Counts only occupied rows, so [A, null, B] gives 2 while the list size is 3 and getSize
        // is 11.
        int elementCount = 0;
        for (int i = 0; i < dataTable.size(); i++)
            if (dataTable.get(i) != null)
                elementCount++;
        return elementCount;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#cleanUpTable()
     */
    protected void cleanUpTable() {
        // Each pass finds the first null slot and moves the next non-null row after it into that
        // slot; when no row follows the gap, the gap takes leftOver. Example: [A, null, B, null]
        // with leftOver L becomes [A, B, null, null] in the first pass and [A, B, L, null] in the
        // second.
        int pos = -1;
        // Position in dataTable, where dataTable.get(pos) == null
        // which has to be filled with
        // the LeftOver afterwards
        // find new (not leftover) position, set matching...
        selection: while (true) {
            int i = 0;
            for (; i < dataTable.size(); i++) {
                // pos is -1 at the start of every pass, so this stops at the first null and leaves
                // i on that slot for the search below.
                if (pos < 0 && dataTable.get(i) == null) {
                    pos = i;
                    break;
                }
            }
            // No gap at all means the table is full, so leftOver cannot be placed and goes to the
            // bottom of the editor instead.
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
            for (; i < dataTable.size(); i++)
                if (dataTable.get(i) != null) {
                    // make it happen
                    dataTable.set(pos, dataTable.get(i));
                    // The moved row's old slot becomes the new gap; pos is reset so the next pass
                    // rescans from the start.
                    dataTable.set(i, null);
                    // make it happen....
                    pos = -1;
                    break;
                }
            if (pos < 0)
                continue selection;
            // Reached only when every slot after pos is null, so leftOver goes right after the
            // last occupied row.
            if (leftOver != null) {
                dataTable.set(pos, leftOver);
                leftOver = null;
            }
            break selection;
        }
        fireTableDataChanged();
    }

    /**
     * @see AbstractWebdeskModelOldstyle#cleanUp()
     */
    public void cleanUp() {
        // Releases the editor; cleanUpTable hands leftOver to the editor when the table is full,
        // so that path must not run afterwards.
        editor = null;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getWebRelativeIndex(int)
     */
    public int getWebRelativeIndex(int indexInTable) {
        // Table rows map one-to-one to web positions, so row n is web index n.
        return indexInTable;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#checkState(int)
     */
    public boolean checkState(int row) {
        // An empty row passes; the cast below requires every non-null row to wrap a LightArticle.
        if (getRowValue(row) == null)
            return true;
        LightArticle o = (LightArticle) ((IOWebdeskRelation) getRowValue(row))
                .getRelationObject();
        // Only the exact state string "published" passes; a missing article or state fails.
        if (o == null || o.getState() == null || !o.getState().equals("published"))
            return false;
        else
            return true;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#checkDate(int)
     */
    public boolean checkDate(int row) {
        // Empty rows pass, while a row without an article fails.
        if (getRowValue(row) == null)
            return true;
        LightArticle o = (LightArticle) ((IOWebdeskRelation) getRowValue(row))
                .getRelationObject();
        if (o != null) {
            Calendar activate = o.getActivateDate();
            Calendar expire = o.getExpireDate();
            // Valid when now is not before the activation date and not after the expiry date; a
            // null bound is open, so an article with neither date passes.
            Calendar today = Calendar.getInstance();
            boolean ok = true;
            if (activate != null)
                if (today.before(activate))
                    ok = false;
            if (expire != null)
                if (today.after(expire))
                    ok = false;
            return ok;
        } else {
            return false;
        }
    }

    /**
     * Sorts a copy of the rows with a WebdeskPriorityComparator built from methodName and refills
     * the list in that order; Arrays.sort on objects is stable, so rows that compare equal keep
     * their relative order.
     */
    public void sort(String methodName) {
        Object[] array = dataTable.toArray();
        Arrays.sort(array, new WebdeskPriorityComparator(methodName));
        dataTable.clear();
        for (int i = 0; i < array.length; i++) {
            dataTable.add(array[i]);
        }
        fireTableRowsUpdated(0, dataTable.size());
    }
}
