/*
 * Contract for a control that edits one part of a time range, named by getType as one of the four
 * constants. It exposes its Calendar value, notifies action listeners, can revert, and can take a
 * new combo box model.
 */
package neo.client.gui.components.ioswing;

import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.ComboBoxModel;

public interface DateControlable {
	
	public final static int START_DATE = 1;
	public final static int END_DATE = 2;
	public final static int START_TIME = 3;
	public final static int END_TIME = 4;
	
	public Calendar getTime();
	public void setTime(Calendar time);
	public void revert();
	public void addActionListener(ActionListener listener);
	public void removeActionListener(ActionListener listener);
	public int getType();
	public void setModel(ComboBoxModel model);
}
