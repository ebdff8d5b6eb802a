/*
 * Builds a table whose data comes from a SmartTableModel and whose columns come from a
 * SmartTableConfigurator, with a corner button that opens a checkbox menu for showing and hiding
 * columns. Each constructor stores the model and configurator and then calls initialize.
 * initialize creates the column model, the button and the menu, and installs the renderer along
 * with focus, delete-key, scroll and drag-and-drop behaviour. The column model is the shared
 * state: the menu reads which columns it holds, and toggling a box adds a column to it or removes
 * one. Selected rows are handed out as row values for dragging, for copying to the system
 * clipboard and to the delete and open actions.
 */
package neo.client.gui.components.table.SmartTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import neo.client.action.DeleteAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODataFlavor;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

public class SmartTable extends IOJTable implements DnDable,
                                                    CutAndPastable,
                                                    ClipboardOwner,
                                                    FetchInterface,
                                                    Cleaner,
                                                    RightClickAble {
  private static Category    logger                = Category.getInstance(SmartTable.class);
  private SmartTableConfigurator      configurator;
  SmartTableModel               tableModel;
  private SmartTableTableColumnModel  tableColumnModel;
  private IOJButton                   configButton;
  private JPopupMenu         popupMenu;
  /**
   * Defaults are dragging on and dropping off; addDnDToTable reads both flags during initialize.
   */
  private boolean                     dropable              = false;
  private boolean                     dragable              = true;
  /**
   * Set by copyObject on every copy; this table registers itself as the clipboard owner.
   */
  protected Clipboard        systemClip;
  private IOTransferable             trans;
  private ResourceBundle      bundle;
  /**
   * Row last resolved by selectAndGetPoint, or -1 when the model was empty then; int default 0
   * until that method runs.
   */
  protected int                index;

	public SmartTable(
		SmartTableModel     model,
		SmartTableConfigurator   newConfigurator,
		FocusManager focusManager) {
			super(focusManager);
      this.configurator  = newConfigurator;
      this.tableModel    = model;
      initialize();
  }

	public SmartTable(
			SmartTableModel     model,
			SmartTableConfigurator   newConfigurator,
      boolean           isDragable,
			boolean           isDropable,
			FocusManager focusManager) {
				super(focusManager);
      this.configurator  = newConfigurator;
      this.tableModel    = model;
      // The flags must be stored before initialize, because addDnDToTable reads them while
      // behaviour is set up.
      this.dropable    = isDropable;
      this.dragable    = isDragable;
      initialize();
  }

	public SmartTable(
		  SmartTableModel     model,
		  SmartTableConfigurator   newConfigurator,
      int rowHeight,
			FocusManager focusManager) {
				super(focusManager);
      this.configurator  = newConfigurator;
      this.tableModel    = model;
      initialize();
      // Row height is applied after initialize has set up the table, and selectAndGetPoint divides
      // by this height.
      table.setRowHeight(rowHeight);
  }

	private void initialize() {
    // The short-key bundle is kept for getPopupActions, which labels the open action from it.
    bundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
    // createComponents must come before setBehavior, which adds a listener to the config button
    // and places it in a corner.
    createComponents();
    buildHierarki();
    setBehavior();
	}

  private void createComponents() {
    // The column model is built before the popup menu because createPopupMenu asks it which
    // columns are currently shown.
    tableColumnModel = new SmartTableTableColumnModel(this.configurator);

    Icon configButtonIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TABLECONFIG);
    configButton = new IOJButton(configButtonIcon);
    this.createPopupMenu();

    table.setModel(this.tableModel);
    table.setColumnModel(this.tableColumnModel);
    table.setDefaultRenderer(Object.class,new SmartTableObjectCellRenderer(3,
      AbstractManagerFactory.getDefaultGUIManager().getColor(17),
      AbstractManagerFactory.getDefaultGUIManager().getColor(18)));
  }

  private void buildHierarki() {
  }

  protected Point selectAndGetPoint(MouseEvent e){
    Point p = e.getPoint();
    // The row under the mouse is y divided by row height: with height 16, y 45 gives row 2 by
    // integer division. Past the last row it is clamped to the last one; with zero rows it becomes
    // -1 and nothing is selected.
    int col = p.y/table.getRowHeight();
    if (col>=tableModel.getRowCount()) col = tableModel.getRowCount()-1;
    if (tableModel.getRowCount()>0) table.getSelectionModel().setSelectionInterval(col,col);

    // The row was picked from the full table coordinate, while the returned point is shifted by
    // the scrolled-off height so it is relative to the visible area.
    p.y -= table.getVisibleRect().y;
    index = col;
    return p;
  }

	private void setBehavior() {
    this.configButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showPopup();
      }
    });
		table.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Gaining focus with rows but no selection selects the first row; an empty table
				// instead gets a 2-pixel line border, which focusLost removes.
				if (tableModel.getRowCount() >= 1 && table.getSelectedRow() < 0)
					table.setRowSelectionInterval(0, 0);
				else if (tableModel.getRowCount() < 1)
					table.setBorder(BorderFactory.createLineBorder(new Color(533611), 2));

				// The selection is saved because fireTableDataChanged makes JTable clear it. The
				// cast requires the model to extend AbstractTableModel. The loop adds each saved
				// row back, and a failure on one row is ignored so the rest are still restored.
				int row[] = table.getSelectedRows();

        ((AbstractTableModel) tableModel).fireTableDataChanged();

				for (int i = 0; i < row.length; i++) {
					try {
						table.addRowSelectionInterval(row[i], row[i]);
					} catch (Exception ex) {
					}
				}
			}

			public void focusLost(FocusEvent e) {
				table.setBorder(BorderFactory.createLineBorder(null, 0));
				try {
          // updateUI is queued with invokeLater, so it runs after the focus-lost event has been
          // handled.
          Runnable t = new Runnable() {
            public void run() {
              updateUI();
            }
          };
          SwingUtilities.invokeLater(t);
				} catch (Exception ex) {
				}
			}
		});

    this.setCorner(JScrollPane.UPPER_RIGHT_CORNER, this.configButton);
    this.setCorner(JScrollPane.UPPER_LEFT_CORNER, new IOJButton("a"));
    // The vertical bar is always shown, so the upper-right corner that holds the config button is
    // always present.
    this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    addDnDToTable();

    table.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
      }
    });

    table.setShowHorizontalLines(false);
    table.setIntercellSpacing(new Dimension(1,0));
    ResourceBundle tooltipBundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
    this.configButton.setToolTipText(tooltipBundle.getString("tooltip.smarttable.configbutton"));

        // Delete, pressed while the table has focus, runs a DeleteAction bound to this table.
        ActionMap am = getTable().getActionMap();
        InputMap im = getTable().getInputMap();

        am.put("delete", new DeleteAction(this));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),"delete");

        // repaint the rows that scroll into view
        getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener(){
          public void adjustmentValueChanged(AdjustmentEvent e){
            // The repaint is queued so it runs after the scroll bar's value change has been
            // processed.
            Runnable t = new Runnable() {
              public void run() {
                table.repaint();
              }
            };
            SwingUtilities.invokeLater(t);
          }
        });
  }

  /**
   * If the drag-and-drop helper cannot be set up, the error is logged and the table keeps working
   * without drag and drop.
   */
  protected void addDnDToTable() {
    try {
      DataFlavor dataflavor = getSupportedFlavor();
      new IODnD(this,table, dragable, dropable, dataflavor,true);
    } catch (Exception e) {
      logger.error("SmartTable DnD not supported");
    }
  }

  /**
   * Only the data model is replaced; the column model built from the configurator is kept.
   */
  public void setTableModel(SmartTableModel model){
      this.tableModel = model;
      table.setModel(this.tableModel);
  }

  /**
   * Subclasses can override this to change the flavor handed to IODnD.
   */
  protected DataFlavor getSupportedFlavor(){
    DataFlavor d = new IODataFlavor();
    return d;
  }

  /**
   * Builds a fresh menu with one checkbox per header value, in header order, so each box's
   * position equals its column index; findIndex and checkEnabledItemsOnPopup rely on this. If
   * either configurator array is null, the menu stays empty.
   */
  private void createPopupMenu() {
    this.popupMenu = new JPopupMenu();
    Object[] columns            = this.configurator.getHeaderValues();
    boolean[]  isShowing           = this.configurator.getDefaultIsShowing();
    if (columns != null && isShowing != null) {
      for (int i = 0; i < columns.length; i++) {
        JCheckBoxMenuItem box = new JCheckBoxMenuItem(columns[i].toString());
        // The initial state is set before the listener is added, so building the menu adds and
        // removes no columns.
        box.setSelected(tableColumnModel.isInModel(i));
        this.popupMenu.add(box);

        box.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            checkPopupEvent(e);
          }
        });
      }
    }
    this.popupMenu.pack();
  }

  private void showPopup() {
    // The menu is rebuilt on every opening, so its boxes reflect the current column model.
    createPopupMenu();
    // The widest item's preferred width is the menu width used by findPopupPos to test the screen
    // edge.
    int maxWidth = 0;
    Component[] comp = this.popupMenu.getComponents();
    for(int i = 0; i<comp.length; i++) {
      if(maxWidth < comp[i].getPreferredSize().width) {
        maxWidth = comp[i].getPreferredSize().width;
      }
    }
    checkEnabledItemsOnPopup();
    Point pos = findPopupPos(maxWidth);
    this.popupMenu.show(this,pos.x, pos.y);
  }

  /**
   * Starts at the button's x in its parent. If the menu would pass the screen's right edge it is
   * shifted so its right edge lines up with the button's: button at screen x 1850, width 20, menu
   * 150, screen 1920 gives 2000 > 1920, so x becomes x − 150 + 20. The y is always 0.
   */
  protected Point findPopupPos(int maxWidth) {
    int x = this.configButton.getLocation().x;
    int location = this.configButton.getLocationOnScreen().x;
    if(location + maxWidth > Toolkit.getDefaultToolkit().getScreenSize().width) {
      x -= maxWidth;
      x += this.configButton.getWidth();
    }
    return new Point(x, 0);
  }

  private void checkEnabledItemsOnPopup() {
    Component[] comp = this.popupMenu.getComponents();
    // With at most one column shown, the box of that remaining column is disabled so the last
    // column cannot be hidden; otherwise every box is enabled again. The casts assume each menu
    // component is a checkbox, as createPopupMenu builds it.
    if(tableColumnModel.getColumnCount() <= 1) {
      for(int i = 0; i<comp.length; i++) {
        if(((JCheckBoxMenuItem)comp[i]).isSelected() && tableColumnModel.isInModel(i)) {
          ((JCheckBoxMenuItem)comp[i]).setEnabled(false);
        }
      }
    }
    else {
      for(int i = 0; i<comp.length; i++) {
        JCheckBoxMenuItem box = (JCheckBoxMenuItem)comp[i];
        box.setEnabled(true);
      }
    }
  }

  private void checkPopupEvent(ItemEvent e) {
    if(e.getSource() instanceof JCheckBoxMenuItem) {
      JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
      // The box's position in the menu is the column index added to or removed from the column
      // model.
      int index = findIndex(item);
      if(item.isSelected()) {
        tableColumnModel.addColumn(index);
      } else {
        tableColumnModel.removeColumn(index);
      }
    }
  }
  /**
   * Returns the item's position in the menu, or -1 when it is not found.
   */
  private int findIndex(JCheckBoxMenuItem item) {
    int index = -1;
    Component[] columns = this.popupMenu.getComponents();
    if(columns != null) {
      for(int i =columns.length-1; i>=0; i--) {
        if(columns[i].equals(item)) {
          return i;
        }
      }
    }
    return index;
  }

  public Object getDragObject() {
    // Several selected rows are returned as a Collection of their row values, in selection order;
    // otherwise the value of the single selected row is returned.
    if (isMoreThanOneSelected()) {
      int selected[] = getTable().getSelectedRows();
      Collection col = new ArrayList();
      for (int i = 0; i < selected.length; i++) col.add(this.tableModel.getRowValue(selected[i]));
      return col;
    }
    return this.tableModel.getRowValue(getTable().getSelectedRow());
  }

  public void removeDragObject() { }

  public boolean insertDropObject(Object object, DropTargetDropEvent event) { return false; }

  public boolean isObjectDragable() {return true;}

  public SmartTableModel getTableModel(){
    return this.tableModel;
  }

  public SmartTableTableColumnModel getTableColumnModel(){
    return this.tableColumnModel;
  }

  public void deleteAll(){
    this.tableModel.deleteAll();
  }

  protected SmartTableTableColumnModel getColumnModel(){
    return this.tableColumnModel;
  }

  public void cutObject() {
  }

  public void pasteObject() {
  }

  public void copyObject() {
    // Several rows are copied as a Collection under a collection flavor; one row is copied as its
    // value alone. Any failure while building the transferable or setting the clipboard is
    // swallowed, so the caller sees no error.
    if(isMoreThanOneSelected()) {
      Collection coll = new ArrayList();
      int[] selected = getTable().getSelectedRows();
      for(int i = 0; i < selected.length; i++) {
        coll.add(getTableModel().getRowValue(selected[i]));
      }
      try {
          trans = new IOTransferable(coll, new DataFlavor(Collection.class, "collection"));
        this.systemClip  = getToolkit().getSystemClipboard();
        this.systemClip.setContents(trans,this);
      } catch (Exception e) {

      }
    } else {
      try {
        trans = new IOTransferable(getTableModel().getRowValue(getTable().getSelectedRow()));
        this.systemClip  = getToolkit().getSystemClipboard();
        this.systemClip.setContents(trans,this);
      } catch (Exception e) {
      }
    }
  }

  public void deleteRow() {
  }

  private void addCopyShortKeys() {
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents){
  }

  /**
   * Reads the selected row's value through the model, the same way a single-row drag does.
   */
  public Object getElement() {
    return this.tableModel.getRowValue(this.table.getSelectedRow());
  }



  /**
   * Cleanup only reaches the column model.
   */
  public void cleanUp(){
     getTableColumnModel().cleanUp();
  }

  /**
   * Returns a new list on each call, holding a single open-editor action.
   */
  public ArrayList getPopupActions() {
    ArrayList reopenActions = new ArrayList();

    reopenActions.add(new OpenEditorAction(bundle.getString("rightclickmenu.open"), this));

    return reopenActions;
  }

  /**
   * Row stored by the last selectAndGetPoint call.
   */
  public int getIndex(){
      return this.index;
  }
}
