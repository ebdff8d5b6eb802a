/*
 * Keeps HTMLEditor's list of recently used Unicode characters across sessions. The constructor
 * registers with the setup manager, reads its stored properties and adds each value as an Integer
 * to the list, visiting keys in descending numeric order. getProperties writes the current list
 * back with keys "0" to "n-1" in list order.
 */
package neo.client.gui.config;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import neo.client.gui.components.html.HTMLEditor;
import neo.client.managers.AbstractManagerFactory;

public class UnicodeCharmapConfigurable implements UserConfigurable
{
    public UnicodeCharmapConfigurable()
    {
        // Registers before fetching properties through the setup manager.
        AbstractManagerFactory.getDefaultSetupManager().addUserConfigurable(this);
        Properties unicodeChars=AbstractManagerFactory.getDefaultSetupManager().getProperties(this);
        
        // keys are positions; sort them in descending numeric order
        Set set = new TreeSet(new Comparator() {
            
            // Keys are compared as integers, so "0", "1", "2", "10" sort as 10, 2, 1, 0 rather
            // than lexically. A non-numeric key throws NumberFormatException.
            public int compare(Object o1, Object o2) {
                Integer d1=Integer.valueOf((String)o1);
                Integer d2=Integer.valueOf((String)o2);
                return d2.compareTo(d1);
            }
        });
        set.addAll(unicodeChars.keySet());

        Iterator it = set.iterator();
        while (it.hasNext()) {
            String o = (String) it.next();
            HTMLEditor.lastUsedUnicodeChars.add(Integer.valueOf(unicodeChars.getProperty(o)));
        }
            
    }
    
    
    /* (non-Javadoc)
     * @see neo.client.gui.config.UserConfigurable#getIdentificator()
     */
    public String getIdentificator()
    {
        return "unicodeMap";
    }
    
    /* (non-Javadoc)
     * @see neo.client.gui.config.UserConfigurable#getProperties()
     */
    public Properties getProperties()
    {
        Properties props=new Properties();
        List list=HTMLEditor.lastUsedUnicodeChars.getList();
        Iterator it=list.iterator();
        int i=0;
        while(it.hasNext())
        {
            // Each element's string form becomes the value, and its list index becomes the key.
            String key=String.valueOf(it.next());
            props.setProperty(String.valueOf(i),key);
            i++;   
        }
        return props;
    }
    
    public boolean isServerSpecific()
    {
        return false;
    }
  

    /* (non-Javadoc)
     * @see neo.client.gui.config.UserConfigurable#needsToBeSaved()
     */
    public boolean needsToBeSaved()
    {
        return true;
    }
}
