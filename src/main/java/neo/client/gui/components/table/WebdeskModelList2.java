/*
 * Table model for list views that keeps relations in an unbounded ArrayList with no empty slots:
 * rows are appended or inserted, removed by index or by equality, and read back by index or as the
 * relation objects they wrap. Size and element count are both the list size, the web index is -1
 * for every row, and the state and date checks answer false for every row. cleanUp ends the
 * inherited cache clearing.
 */
package neo.client.gui.components.table;

import java.util.ArrayList;
import java.util.Iterator;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.taskContainer.WebdeskInterface;

/**
 * <p/>
 * This is the Table Model to Use to hold relations for Lists.
 * It does not do cleanUps.
 */
public class WebdeskModelList2 extends AbstractWebdeskTableModel2 {

    private ArrayList dataArrayList = new ArrayList();

    public WebdeskModelList2(int ncols, int nrows, boolean large, boolean preview, ArrayList talist) {
        // preview is not forwarded: large fills both flag arguments, and null is the last
        // superclass argument.
        super(ncols, nrows, large, large, talist, null);
    }

    /**
     * @see AbstractWebdeskTableModel2#elementCount()
     */
    public int elementCount() {
        // No null rows are stored, so the occupied count equals getSize.
        return getSize();
    }

    /**
     * @see AbstractWebdeskTableModel2#getSize()
     */
    protected int getSize() {
        return dataArrayList.size();
    }

    /**
     * @see AbstractWebdeskTableModel2#addObjectAt(WebdeskInterface, int)
     */
    protected void addObjectAt(WebdeskInterface o, int pos) {
        dataArrayList.add(pos, o);
    }

    /**
     * @see AbstractWebdeskTableModel2#removeObjectAt(int)
     */
    protected Object removeObjectAt(int pos) {
        return dataArrayList.remove(pos);
    }

    /**
     * @see AbstractWebdeskTableModel2#removeObject(WebdeskInterface)
     */
    protected Object removeObject(WebdeskInterface o) {
        // If o is absent, indexOf gives -1 and remove(-1) throws IndexOutOfBoundsException.
        return removeObjectAt(dataArrayList.indexOf(o));
    }

    /**
     * @see AbstractWebdeskTableModel2#getObjectAt(int)
     */
    protected Object getObjectAt(int pos) {
        return dataArrayList.get(pos);
    }

    /**
     * @see AbstractWebdeskTableModel2#getElements()
     */
    protected IOObject[] getElements() {
        Iterator i = dataArrayList.iterator();
        IOObject[] table = new IOObject[dataArrayList.size()];
        int index = 0;
        while (i.hasNext()) {
            // Every stored row must be an IOWebdeskRelation, or this cast throws
            // ClassCastException.
            table[index++] = ((IOWebdeskRelation) i.next()).getRelationObject();
        }
        return table;
    }

    /**
     * @see AbstractWebdeskTableModel2#addObject(WebdeskInterface)
     */
    protected void addObject(WebdeskInterface o) {
        dataArrayList.add(o);
    }

    /**
     * @see AbstractWebdeskTableModel2#cleanUpTable()
     */
    protected void cleanUpTable() { /* nothing to do here:*/
    }

    /**
     * @see AbstractWebdeskTableModel2#getWebRelativeIndex(int)
     */
    public int getWebRelativeIndex(int index) {
        return -1;
    }

    /**
     * @see AbstractWebdeskTableModel2#checkState(int)
     */
    public boolean checkState(int index) {
        return false;
    }

    /**
     * @see AbstractWebdeskTableModel2#checkDate(int)
     */
    public boolean checkDate(int index) {
        return false;
    }

    /**
     * @see AbstractWebdeskTableModel2#cleanUp()
     */
    public void cleanUp() {
        // finally stop caching:
        stopCacheClearing();
    }

}
