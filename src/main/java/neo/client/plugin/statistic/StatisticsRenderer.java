/*
 * Table cell renderer that shows a Statistics value's text in one reused label, adds an HTML
 * tooltip with its period when a start time exists, and colors the label by the table's enabled,
 * selection and focus state. A null value renders as blank text.
 */
package neo.client.plugin.statistic;

import java.awt.Color;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.GUIManager;

public class StatisticsRenderer implements TableCellRenderer {

	private JLabel label;
	private String tooltip="";
	private static Border border= BorderFactory.createLineBorder(Color.yellow, 1);
	private static Color selectedNotFocus= new Color(0x424142);
	private static Color selectedFocus= new Color(0x08246B);
	private static Color disabled = AbstractManagerFactory.getDefaultGUIManager().getColor(GUIManager.DISABLED_GRAY);
	private String to;
	private String from;

	public StatisticsRenderer() {
		label=new IOJLabel("");
		label.setOpaque(true);
		ResourceBundle bundle =ECSResourceBundle.getECSBundle("SectionEditorBundle");
		from=bundle.getString("section.statistics.from");
		to=bundle.getString("section.statistics.to");

	}
	public Component getTableCellRendererComponent(
			 JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		if(value == null ||!(value instanceof Statistics)) label.setText("");
		else label.setText(value.toString());
		// One label serves every cell, so border and tooltip are cleared each time; without this a
		// previous cell's tooltip or focus border would carry over.
		label.setBorder(null);
		label.setToolTipText(null);
		colorize(table,isSelected,hasFocus);
		Statistics s=(Statistics)value;
		if(s != null){
			tooltip="<html><body>"+from+s.getFromTime()+"<br>"+to+s.getToTime();
			// An empty from time means the timestamps did not parse, so no tooltip is shown.
			if(! s.getFromTime().equalsIgnoreCase(""))label.setToolTipText(tooltip);
			
		}
		
		return label;
		
	}
	
	private void colorize(JTable tab, boolean isSelected, boolean hasFocus){
		// A disabled table only changes the background; the foreground keeps whatever the previous
		// cell set.
		if(!tab.isEnabled()) {label.setBackground(disabled);
		return;
		}
		if(isSelected) {
			label.setForeground(Color.white);				
			label.setBackground(selectedFocus);
			
			if(hasFocus)label.setBorder(border);
			else label.setBorder(null);
			// A selected row in a table without focus gets the gray selectedNotFocus background
			// instead.
			if(! tab.hasFocus()) label.setBackground(selectedNotFocus);
		} else {
			label.setForeground(Color.black);				
			label.setBackground(Color.white);
	
		}
	}

	

}
