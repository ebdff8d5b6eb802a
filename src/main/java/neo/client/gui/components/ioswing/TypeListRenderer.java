/*
 * List cell renderer that labels each entry with the language-specific name that ECSTypeManager
 * gives for its Type, using its own selection colours.
 */
package neo.client.gui.components.ioswing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import neo.client.managers.ECSTypeManager;
import neo.xredsys.api.Type;

public class TypeListRenderer extends JLabel implements ListCellRenderer {
       
    /**
     * Both colours are built from packed RGB integers. Selected rows use the first with white
     * text; other rows are white with black text.
     */
    private static Color col_selected = new Color(533611);
    private static Color col_notselected = new Color(4342082);
    
    public TypeListRenderer(){
        super();
        setOpaque(true);
    }
    public Component getListCellRendererComponent(
        JList list,          // the list
        Object value,        // value to display
        int index,           // cell index
        boolean isSelected,  // is the cell selected
        boolean cellHasFocus // the list and the cell have the focus
    )
    {
        // The value must be a Type or the cast throws; focus and the list's own colours are
        // ignored.
        setText(ECSTypeManager.getInstance().getLanguageSpesificName((Type)value));      
        setBackground(isSelected ? col_selected : Color.white);
        setForeground(isSelected ? Color.white : Color.black);
        setBorder(BorderFactory.createLineBorder(Color.white,2));
        setOpaque(true);
        return this;
    }
}
