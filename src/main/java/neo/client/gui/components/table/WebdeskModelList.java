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
public class WebdeskModelList extends AbstractWebdeskTableModel {

    private ArrayList dataArrayList = new ArrayList();

    /**
     * The null grid-element argument is not used here, because this superclass constructor takes
     * five arguments.
     */
    public WebdeskModelList(int ncols, int nrows, boolean large, boolean preview, ArrayList talist) {
        super(ncols, nrows, large, large, talist);
    }

    /**
     * @see AbstractWebdeskTableModel#elementCount()
     */
    protected int elementCount() {
        // Every stored entry counts, so the element count always equals the row count.
        return getSize();
    }

    /**
     * @see AbstractWebdeskTableModel#getSize()
     */
    protected int getSize() {
        return dataArrayList.size();
    }

    /**
     * @see AbstractWebdeskTableModel#addObjectAt(WebdeskInterface, int)
     */
    protected void addObjectAt(WebdeskInterface o, int pos) {
        // pos must lie between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        dataArrayList.add(pos, o);
    }

    /**
     * @see AbstractWebdeskTableModel#removeObjectAt(int)
     */
    protected Object removeObjectAt(int pos) {
        return dataArrayList.remove(pos);
    }

    /**
     * @see AbstractWebdeskTableModel#removeObject(WebdeskInterface)
     */
    protected Object removeObject(WebdeskInterface o) {
        // An absent object gives index -1, and removing at -1 throws IndexOutOfBoundsException.
        return removeObjectAt(dataArrayList.indexOf(o));
    }

    /**
     * @see AbstractWebdeskTableModel#getObjectAt(int)
     */
    protected Object getObjectAt(int pos) {
        return dataArrayList.get(pos);
    }

    /**
     * @see AbstractWebdeskTableModel#getElements()
     */
    protected IOObject[] getElements() {
        Iterator i = dataArrayList.iterator();
        IOObject[] table = new IOObject[dataArrayList.size()];
        int index = 0;
        while (i.hasNext()) {
            // Each entry must be a non-null IOWebdeskRelation, and order follows the rows.
            table[index++] = ((IOWebdeskRelation) i.next()).getRelationObject();
        }
        return table;
    }

    /**
     * @see AbstractWebdeskTableModel#addObject(WebdeskInterface)
     */
    protected void addObject(WebdeskInterface o) {
        dataArrayList.add(o);
    }

    /**
     * @see AbstractWebdeskTableModel#cleanUpTable()
     */
    protected void cleanUpTable() { /* nothing to do here:*/
    }

    /**
     * @see AbstractWebdeskTableModel#cleanUp()
     */
    public void cleanUp() {
        //nothing to do here
    }

}
