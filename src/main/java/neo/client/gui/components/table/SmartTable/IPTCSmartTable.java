package neo.client.gui.components.table.SmartTable;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.FocusManager;

import neo.client.gui.layout.VisualConstants;

/**
 * This is a smartTable for showing all the information of the IPTCManager. The
 *  user can enter the description of the information.
 */
public class IPTCSmartTable extends SmartTable implements VisualConstants {

    /**
     * constructor for the IPTCSmartTable
     * @param model
     * 			the models table-datas
     * @param newConfigurator
     * 			the configurator to use for the table
     * @param isDragable
     * 			is the table dragable
     * @param isDropable
     * 			is the table able to aacept drop's
     * @param manager
     * 			the manfager, need for global keyboard settings 
     */
    public IPTCSmartTable(
        SmartTableModel model,
        SmartTableConfigurator newConfigurator,
        boolean isDragable,
        boolean isDropable,
        FocusManager manager) {
        // All arguments are passed on unchanged to SmartTable.
        super(model, newConfigurator, isDragable, isDropable, manager);
    }

    /**
     * Returns the preferred size of the table
     * @return Dimension the preferred Size
     */
    public Dimension getPreferredSize() {
        // The size is fixed at 100 x 96 whatever the number of rows.
        return new Dimension(100, 96);
    }

    /* (non-Javadoc)
	 * @see neo.client.gui.components.table.SmartTable.SmartTable#getPopupActions()
	 */
	public ArrayList getPopupActions() {
		// This table has no popup actions and returns null, not an empty list.
		return null;
	}

}
