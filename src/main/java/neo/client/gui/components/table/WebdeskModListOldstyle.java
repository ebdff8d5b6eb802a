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
public class WebdeskModListOldstyle extends AbstractWebdeskModelOldstyle {

    private ArrayList dataArrayList = new ArrayList();

    /**
     * Passes null as the last superclass argument, so this list is built without grid elements.
     */
    public WebdeskModListOldstyle(int ncols, int nrows, boolean large, boolean preview, ArrayList talist) {
        super(ncols, nrows, large, preview, talist, null);
    }

    /**
     * @see AbstractWebdeskModelOldstyle#elementCount()
     */
    protected int elementCount() {
        // Every stored entry counts as an element. Nothing pads the list, so the count always
        // equals the row count.
        return getSize();
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getSize()
     */
    protected int getSize() {
        return dataArrayList.size();
    }

    /**
     * @see AbstractWebdeskModelOldstyle#addObjectAt(WebdeskInterface, int)
     */
    protected void addObjectAt(WebdeskInterface o, int pos) {
        // pos must lie between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        dataArrayList.add(pos, o);
    }

    /**
     * @see AbstractWebdeskModelOldstyle#removeObjectAt(int)
     */
    protected Object removeObjectAt(int pos) {
        return dataArrayList.remove(pos);
    }

    /**
     * @see AbstractWebdeskModelOldstyle#removeObject(WebdeskInterface)
     */
    protected Object removeObject(WebdeskInterface o) {
        // An object that is not in the list gives index -1, and removing at -1 throws
        // IndexOutOfBoundsException.
        return removeObjectAt(dataArrayList.indexOf(o));
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getObjectAt(int)
     */
    protected Object getObjectAt(int pos) {
        return dataArrayList.get(pos);
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getElements()
     */
    protected IOObject[] getElements() {
        Iterator i = dataArrayList.iterator();
        IOObject[] table = new IOObject[dataArrayList.size()];
        int index = 0;
        while (i.hasNext()) {
            // Every entry must be a non-null IOWebdeskRelation. Order is kept one to one with the
            // rows.
            table[index++] = ((IOWebdeskRelation) i.next()).getRelationObject();
        }
        return table;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#addObject(WebdeskInterface)
     */
    protected void addObject(WebdeskInterface o) {
        dataArrayList.add(o);
    }

    /**
     * @see AbstractWebdeskModelOldstyle#cleanUpTable()
     */
    protected void cleanUpTable() { /* nothing to do here:*/
    }

    /**
     * @see AbstractWebdeskModelOldstyle#getWebRelativeIndex(int)
     */
    public int getWebRelativeIndex(int index) {
        // The same value is returned for every index, whatever is passed.
        return -1;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#checkState(int)
     */
    public boolean checkState(int index) {
        return false;
    }

    /**
     * @see AbstractWebdeskModelOldstyle#checkDate(int)
     */
    public boolean checkDate(int index) {
        return false;
    }

    public void sort(String methodName) {
        //nothing to do here
    }

    /**
     * @see AbstractWebdeskModelOldstyle#cleanUp()
     */
    public void cleanUp() {
        //nothing to do here
    }

}
