/*
 * Wraps a RIOSerialCollection as a SearchResult that turns each RIOObjectMap entry into an
 * IOObject on demand and caches it in the data array. get starts one background thread per missing
 * index, guarded by the isDownLoading flags, and repaints the attached component when an element
 * arrives, so a visible list fills in piece by piece. getAll instead converts every entry in the
 * calling thread. data and isDownLoading are parallel arrays sized once in the constructor.
 */
package neo.client.gui.guiConverter;

import javax.swing.JComponent;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.SearchResult;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOSerialCollection;

import org.apache.log4j.Category;

public class SearchResultRIO implements SearchResult{
    private static Category logger = Category.getInstance(SearchResultRIO.class.getName());
    
    JComponent component;
    
    RIOSerialCollection collection;
    /**
     * List of IOObjects
     */
    IOObject[] data;
    
    boolean[] isDownLoading;
    
    
    public SearchResultRIO (RIOSerialCollection collection){
        this.collection = collection;
        // A null collection gives zero-length arrays, so size() is 0 and get returns null for any
        // non-negative index.
        data = new IOObject[collection == null ? 0 : collection.size()];
        isDownLoading = new boolean[collection == null ? 0 : collection.size()];
    }
    
    /** 
     * @see SearchResult#isLocally(int) 
     */
    public boolean isLocally(int index){
        // Only true once a converted object is stored; an index whose download is still running
        // reports false.
        return data[index] != null;
    }
    
    /**
     * @param c
     * @see SearchResult#setJComponent(JComponent).
     */
    public void setJComponent(JComponent c) {
    
        // Optional; when null, downloads finish without any repaint.
        component = c;
    }
    
    /**
     * @see SearchResult#get(int).
     */
    public Object get(int index){
        // Indexes past the end return null instead of throwing.
        if(index >= data.length)
            return null;
        // Starts a download only when the slot is empty and no download is running, so repeated
        // get calls during painting start at most one thread per index; until that thread
        // finishes, this call returns null.
        if(data[index] == null && !isDownLoading[index]){
            downloadIndex(index);
        }
        return data[index];
    }

    /**
     * @see SearchResult#getAll().
     */
    public Object[] getAll() {
        
        // Download all elements from Collection
        if (logger.isDebugEnabled()) logger.debug("Gets all from search");
        // Converts synchronously and ignores the isDownLoading flags, so a slot may be written by
        // both this loop and a background thread.
        for (int i = 0; i < data.length; i++) {
            try {
                Object o = collection.get(i);
                data[i] = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap((RIOObjectMap)o);
                        data[i].setUpdatedVersion(false);
                isDownLoading[i] = true;
                // if the component is set, then the 
                // results are visualised piecewise
                if (component != null) {
                    component.repaint();
                }

            } catch (Exception e) {
                System.err.println("SearchResult.downloadIndex ");
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * @see SearchResult#size()
     */
    public int size() {
        return data.length;
    }
    
   /**
    * downloads an IOObject asynchron
    * after it repaints the list, which shows this IOObject
    * 
    * @param objectIndex
    */
    private void downloadIndex(int objectIndex) {
        final int index = objectIndex;
        // Set before the thread starts, so a second get for the same index, made before the
        // download ends, does not start another thread.
        isDownLoading[index] = true;
        Thread t = new Thread() {
            public void run() {
                Object o = collection.get(index);
                // Elements that are not RIOObjectMaps leave their slot null.
                if(o instanceof RIOObjectMap){
                    try{
                        data[index] = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap((RIOObjectMap)o);
                        data[index].setUpdatedVersion(false);
                        // if the component is set, then the 
                        // results are visualised piecewise
                        if (component != null) {
                            component.repaint();
                        }
                    }catch (Exception e) {
                        System.err.println("SearchResult.downloadIndex ");
                        e.printStackTrace();
                        // Clearing the flag lets a later get call retry this index.
                        isDownLoading[index] = false;
                    }
                }
            }
        };
        t.start();
    }
}
