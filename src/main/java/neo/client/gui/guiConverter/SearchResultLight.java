package neo.client.gui.guiConverter;

import javax.swing.JComponent;

import neo.client.gui.util.SearchResult;

/**
 * Lightweight search result to be shown.
 *
 */
public class SearchResultLight implements SearchResult
{
    private Object[] data = new Object[0];

    /**
     * Returns the number of Objects in the SearchResult. 
     * @return Number of objects in the result
     */
    public int size()
    {
        // Always 1, whatever the data array holds.
        return 1;
    }
    
    /**
     * Returns an array of all the Objects.
     * @return  always null
     */
    public Object[] getAll()
    {
        return null;
    }
    
    /**
     * Get one specific Object from Result
     * @param n index of the object
     * @return The Object if it exists, otherwise null
     */
    public Object get(int n)
    {
        // Only an index at or past the end maps to null; other indexes go straight to the array.
        if (n >= data.length)
        {
            return null;
        }
        return data[n];
    }
    
    /**
     * Setter method to add a reference to the component which may need to be updated while working with the SearchResult.
     * This implementation ignores the component.
     * @param comp  The visual JComponent
     */
    public void setJComponent(JComponent comp)
    {
    }
    
    /**
     * Checks if the Object at a specific Index of the Result is a local Object
     * @param n index of the object
     * @return always true
     */
    public boolean isLocally(int n)
    {
        // Every index is reported as local, whatever n is.
        return true;
    }
}
