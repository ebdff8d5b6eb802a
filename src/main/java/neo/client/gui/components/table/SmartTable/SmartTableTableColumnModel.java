/*
 * A Swing column model that creates one column per entry in the configurator's width array. It
 * keeps every column, shown or hidden, in a map keyed by its default index, and puts into the
 * visible list only the columns the controller reports as showing. User changes go back to the
 * controller: width changes through the property listener, drag reordering through moveColumn, and
 * hiding or restoring through removeColumn(int) and addColumn(int). Visible columns are ordered by
 * userDefinedIndex after construction and after each addColumn(int).
 */
package neo.client.gui.components.table.SmartTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import neo.client.gui.util.Cleaner;

public class SmartTableTableColumnModel extends DefaultTableColumnModel
    implements PropertyChangeListener, Cleaner{

  private SmartTableConfigurator configurator;
  /**
   * Holds every column, including hidden ones, keyed by Integer default index, so
   * removeColumn(int) and addColumn(int) can find a column whether or not it is currently visible.
   */
  private HashMap columns = new HashMap();
  private SmartTableConfiguratorController controller;

  public SmartTableTableColumnModel(SmartTableConfigurator newConfig){
    controller = new SmartTableConfiguratorController(newConfig);
    configurator = newConfig;
    int[] widths = configurator.getColumnWidths();
    Object[] headers = configurator.getHeaderValues();
    String[] ident = configurator.getIdentificators();
    configurator.getDefaultIsShowing();
    // The loop runs over widths.length, so the identificator and header arrays must be at least
    // that long, and entry i of each describes the same column.
    for (int i=0; i< widths.length; i++){
      createColumn(i, widths[i], ident[i], headers[i]);
    }
    // Needed because createColumn appends visible columns in definition order, while their saved
    // user indexes may give a different order.
    sortColumns();
  }

  private void createColumn(int index, int width, String identificator,
      Object header){
    SmartTableColumn column = new SmartTableColumn(this, index, width,
        identificator);
    column.setHeaderValue(header);
    columns.put(new Integer(column.defaultIndex), column);
    int userindex = controller.getIndex(identificator);
    // A negative result means the controller has no stored value, so the column keeps the default
    // index set by its constructor.
    if (userindex>=0) column.userDefinedIndex=userindex;
    int userwidth = controller.getWidth(identificator);
    // The saved width is applied before this model listens to the column, so restoring it is not
    // written straight back to the controller.
    if (userwidth>=0) column.setPreferredWidth(userwidth);
    if (controller.getIsShowing(identificator)) {
      addColumn(column);
    }
    column.addPropertyChangeListener(this);
  }

  public boolean isInModel(int index){
    SmartTableColumn column = (SmartTableColumn)columns.get(
        new Integer(index));
    if (column!=null){
      boolean bool = controller.getIsShowing(column.identificator);
      return controller.getIsShowing(column.identificator);
    }
    else return false;
  }

  /**
   * Overridden to listen width change on columns and
   * to persist new width
   * @param evt PropertyChangeEvent
   */
  public void propertyChange (PropertyChangeEvent evt){
    // Only preferred-width changes are persisted; super.propertyChange still runs for every event
    // so the base model handles it as usual.
    if (evt.getPropertyName().equals("preferredWidth")){
      if (evt.getSource() instanceof SmartTableColumn){
        SmartTableColumn column = (SmartTableColumn)evt.getSource();
        controller.setWidth(column.identificator, column.getPreferredWidth());
      }
    }
    super.propertyChange(evt);
  }

  public void addColumn(int index){
    SmartTableColumn column = (SmartTableColumn)columns.get(
        new Integer(index));
    // Indexes with no column in the map are ignored silently.
    if (column==null) return;
    addColumn(column);
    column.isShowing=true;
    updateIsShowingOnController(column);
    // Re-sorting places the restored column at its remembered position rather than at the end.
    sortColumns();
  }

  /**
   * Sorts the shown columns by their user-defined index.
   */
  private void sortColumns(){
    Comparator c = new Comparator(){
      public int compare(Object o1, Object o2){
        SmartTableColumn one = (SmartTableColumn)o1;
        SmartTableColumn two = (SmartTableColumn)o2;
        if (one.userDefinedIndex < two.userDefinedIndex)
          return -1;
        else if (one.userDefinedIndex > two.userDefinedIndex)
          return 1;
        else return 0;
      }
    };
    // Collections.sort is stable, so columns with equal user indexes keep their relative order.
    Collections.sort(tableColumns, c);
  }

  /**
   * Overridden. Column model update
   * @param columnIndex int
   * @param newIndex int
   */
  public void moveColumn(int columnIndex, int newIndex){
    super.moveColumn(columnIndex, newIndex);
    // Renumbers visible columns 0..n-1 in their new order. For example, A,B,C moved from 0 to 2
    // becomes B,C,A with indexes 0,1,2. Hidden columns keep their old index.
    setNewIndexesOnColumns();
    updateIndexesAtController();
  }

  private void updateIndexesAtController(){
    Iterator i = tableColumns.iterator();
    while (i.hasNext()){
      SmartTableColumn column = (SmartTableColumn)i.next();
      controller.setIndex(column.identificator, column.userDefinedIndex);
    }
  }

  private void setNewIndexesOnColumns(){
    Iterator i = tableColumns.iterator();
    int index = 0;
    while (i.hasNext()){
      SmartTableColumn column = (SmartTableColumn)i.next();
      column.userDefinedIndex = index++;
    }
  }
  /**
   * Hides the column with the given model index
   * @param modelIndex int
   */
  public void removeColumn(int modelIndex){
    SmartTableColumn column = (SmartTableColumn)columns.get(
        new Integer(modelIndex));
    if (column==null) return;
    // The column stays in the map, so addColumn(int) can show it again later.
    super.removeColumn(column);
    column.isShowing=false;
    updateIsShowingOnController(column);
  }

  private void updateIsShowingOnController(SmartTableColumn column){
    controller.setIsShowing(column.identificator,
        column.isShowing);
  }

  protected String getIdentifier(int col){
    // Column positions at or past the column count give an empty string instead of an exception.
    if (col>=this.getColumnCount()) return "";
    SmartTableColumn column = (SmartTableColumn)this.getColumn(col);
    return column.identificator;
  }
  /**
   * Overriding TableColumn to add identificator.
   */

  protected static class SmartTableColumn extends TableColumn{
    /**
     * Fixed model index, used as the map key; userDefinedIndex is the display position that
     * sorting uses.
     */
    protected int defaultIndex;
    protected String identificator;
    protected int userDefinedIndex;
    protected boolean isShowing;
    private final SmartTableTableColumnModel model;
    public SmartTableColumn(SmartTableTableColumnModel model,
        int indexInModel, int width, String ident){
      super(indexInModel, width);
      this.model = model;
      userDefinedIndex=-1;
      this.isShowing=false;
      this.defaultIndex = indexInModel;
      userDefinedIndex = defaultIndex;
      this.identificator = ident;
    }
  }

  public void cleanUp(){
    // Only the controller is cleaned up here.
    controller.cleanUp();
  }

}
