/*
 * Renders each table cell as a new opaque label showing the cell's string, coloured for selection
 * and focus. For a WebdeskTable, the text turns red when the row fails checkState or checkDate, or
 * when column 1 holds a template the table does not allow for that row.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import neo.client.gui.components.ioswing.IOJLabel;

public class WebdeskTabelCellRenderer implements TableCellRenderer{

	private Color selectedNotFocus;
	private Color selectedFocus = new Color(533611);	
	public WebdeskTabelCellRenderer(){		
		selectedNotFocus = new Color(4342082);
	}	
	
	public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
				
		// The value must be a String; the cast throws otherwise.
		IOJLabel label = new IOJLabel((String)value);
				
		label.setOpaque(true);
				
		label.setBackground(Color.white);
		//Is row selected?
		if(isSelected){
			label.setBackground(selectedFocus);
			//Has row focus?
			if(hasFocus){
				label.setBorder(BorderFactory.createLineBorder(Color.yellow,1));
			}
			//Table has no focus
			if(table.hasFocus() == false){
				// A selected row in an unfocused table gets the second selection colour instead.
				label.setBackground(selectedNotFocus);
			}
			label.setForeground(Color.white);
		}else{			
			label.setForeground(Color.black);
		}		
		if(table instanceof WebdeskTable == false){
			return label;
		}
						
		if(((WebdeskTable)table).checkState(row) == false || ((WebdeskTable)table).checkDate(row) == false){			
			label.setForeground(Color.red);						
		}
				
		//Check weather there was a template change
		WebdeskTable table1 = (WebdeskTable)table;
		if(column == 1 && ((WebdeskTable)table).allowdTemplate((String)value,row) == false){
			label.setForeground(Color.red);			
		}							
		
		return  label;
	}
}
