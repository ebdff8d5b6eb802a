package neo.client.gui.components.table.SmartTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.Lockable;

/**
 * The model for the table excerpt that shows the related objects
 */
public class RelatedObjectSmartTableModel extends AbstractTableModel implements SmartTableModel{
    
    /**
     * These are the rows of the table. Person relations (type 32) never go here; they go into
     * profiles, which the table does not show.
     */
    private ArrayList data;
    private ArrayList profiles;
    private Lockable lockable;
    
    private RelatedObjectTableConfigurator configurator;
    
    
    /** 
     * a special table configurator ist needed for confing the columns
     */
    public RelatedObjectSmartTableModel(RelatedObjectTableConfigurator config){
        data = new ArrayList();
        profiles = new ArrayList();
        this.configurator = config;
    }
    
    public void setLockable(Lockable lock) {
        this.lockable = lock;
    }
    
    
    /**
     * @returns a row-element at the given index
     */
    public Object getRowValue(int row) {
        // Indexes past the end return null; negative ones throw.
        if (row >= data.size())
            return null;
        return data.get(row);
    }
    
    
    /**
     * this method is needed for mulitable table models. 
     * Here the given content is added as a row.
     */
    public void setContent(Object content){
        addRow(content);
    }
    
    /**
     * deletes all entries in the table
     */
    public void deleteAll(){
        // Only the rows are cleared; profiles are kept.
        int length = getRowCount();
        
        data = new ArrayList();
        
        if (length > 0) fireTableRowsDeleted(0, length - 1);
    }
    
    public int getRowCount() {
        return data.size();
    }
    
    /**
     * moves an object in the model from one index to another one
     */
    public void move(int oldIndex, int newIndex){
        // The element is removed first, so newIndex refers to the list without it, and a newIndex
        // past its end appends. Priorities are then renumbered from the new order before sorting.
        Object removed = data.remove(oldIndex);
        if (newIndex > data.size()){
            data.add(removed);
        }
        else {
            data.add(newIndex, removed);
        }
        updatePriorities();
        sortTable();
        this.fireTableDataChanged();
    }
    
    /**
     * is used to set all data when an article is opened.
     * Sets the Collection of articlerelations to a list which is maintained by the tablemodel
     */
    public void setData(Collection data){
        this.data = new ArrayList();
        this.profiles = new ArrayList();
        
        Iterator it = data.iterator();
        
        while (it.hasNext()) {
            Object obj = it.next();
            // Priorities are taken as given here and are not renumbered before the sort.
            if (isPerson(obj)) {
                profiles.add(obj);
            } else {
                this.data.add(obj);
            }
        }
        this.fireTableDataChanged();
        sortTable();
    }
    
    /**
     * adds an object to the table at the very end 
     */
    public void addRow(Object o){
        addRow(o, data.size());
    }
    
    /**
     * adds an object to the table at a given index  
     */
    public void addRow(Object c, int index){
        
            // Person relations are added without the lock or duplicate checks and fire no table
            // event.
            if (isPerson(c)) {
               profiles.add(c);
            } else {
                if (this.isArticleAndAlreadyAdded(c)) {
                    ResourceBundle bundle = ECSResourceBundle.getECSBundle("ErrorBundle");
                    new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.relarticle.added.title"), bundle.getString("error.relarticle.added.message"), bundle.getString("error.window.ok_button_text"), false, false, null);
                    return;
                }
            
                // Without the lock on "articleRelations", the row is silently dropped.
                if (!this.isLockedByCurrentUser()) return;
                if (index >= data.size()){
                    // Appending sets the new row's priority to the row count, for example 3 for a
                    // third row, without renumbering the others.
                    data.add(c);
                    ((IOArticleRelation)data.get(data.size()-1)).setPriority(data.size());
                    fireTableRowsInserted(data.size()-1, data.size()-1);
                    sortTable();
                    return;
                }
                
                // A negative index is clamped to the front, and the inserted row then gets its
                // priority from updatePriorities.
                if (index < 0) index = 0;
        
                data.add(index , c);
            
                updatePriorities();
                sortTable();
                fireTableRowsInserted(index, index);
        }
    }
    
    /**
     * deletes an object from the data structure if that object exists
     */
    public void deleteRow(Object object) {
         // If the object is absent nothing is removed and no delete event is fired, but priorities
         // are still renumbered.
         int index = data.indexOf(object);
         data.remove(object);
         updatePriorities();
         if (index >= 0) fireTableRowsDeleted(index, index);
    }
    
    
    /**
     * deletes the object at the given index from the data structure
     */
    public void deleteRow(int index){
        data.remove(index);
        updatePriorities();
        fireTableRowsDeleted(index, index);
    }
    
    
    /**
     * sorts the Table after a change at the Table. (entries are sorted by priority 1,2,3..)
     */
    public void sortTable(){
        Collections.sort(data, new PriorityComparator());
        fireTableRowsUpdated(0,data.size());
    }
    
    
    public int getColumnCount(){
        return configurator.getColumnCount();
    }
    
    public String getColumnName(int columnIndex){
        return "";
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex){
        //if a user has no lock he can't edit anything
        IOArticleRelation rel =(IOArticleRelation)getRowValue(rowIndex);
        
        //only enabled values in the table is editable (e.g. published is not)
        if (configurator.isCellEditable(getRowValue(rowIndex), columnIndex) && isLockedByCurrentUser()){
            return true;
        }
        //if anything else fails don't enable editing
        return false;
    }
    
    /**
     * Acquires the "articleRelations" lock if it is not yet held, so even isCellEditable can take
     * the lock. A failed lock attempt is printed and counts as not locked.
     */
    private boolean isLockedByCurrentUser(){
        //if a user wants to edit thh fields of an articlerelation than he has to lock this field
        boolean lock = lockable.hasLock("articleRelations");
        if (!lock) try {
            lockable.lockField("articleRelations");
            lock=true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return lock;
    }
    
    
    public Object getValueAt(int rowIndex, int columnIndex){
        //simply get the value of the cell by calling the configurator
        return configurator.getValue(getRowValue(rowIndex), columnIndex);
    }
    
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){
        //again set Value by calling the configurator
        configurator.setValueAt(getRowValue(rowIndex), columnIndex, aValue);
        // The table is re-sorted after every edit because the edited column may change the
        // priority.
        sortTable();
    }
    
    /**
     * is needed in case some elements in the table are not comparable (like images and articles):
     *  so the priority of all images has to start with 1 and the priority of all articles has to start with 1 too
     */
    private void updatePriorities(){
        // For example, rows [image, article, image, article] get priorities 1, 1, 2, 2 in list
        // order.
        int imPri=1;
        int otherPri=1;
        for (int i=0; i< data.size(); i++){
            IOArticleRelation relation = (IOArticleRelation)data.get(i);
            if (relation.getType() == IOObject.ARTICLE_IMAGE_RELATION){
                relation.setPriority(imPri);
                imPri++;
            } else {
                relation.setPriority(otherPri);
                otherPri++;
            }
        }
    }
    
    
    /**
     * checks if an article was already added as related object
     */
    private boolean isArticleAndAlreadyAdded(Object obj) {
        IOArticleRelation rel = (IOArticleRelation)obj;
        // Two article relations (type 22) count as the same when their related objects have the
        // same id.
        if (rel.getType() == IOObject.ARTICLE_ARTICLE_RELATION) {
            //target obj of relation is article - do check
            int id = rel.getRelationObject().getId();
            for (int i=0; i<data.size(); i++) {
                IOArticleRelation relation = (IOArticleRelation)data.get(i);
                if (relation.getType() == IOObject.ARTICLE_ARTICLE_RELATION) {
                    //also target obj of relation is article
                    if (id == relation.getRelationObject().getId())
                        return true;
                }
            } //end of for
            return false;
        } else { //not article
            return false;
        }
    }
    
    private boolean isPerson(Object o) {
        IOArticleRelation rel = (IOArticleRelation)o;
        if (rel.getType() == IOObject.PROFILE_ARTICLE_RELATION) {
            return true;
        } else return false;
    }
    
    
    /**
     * a common comparator which has the following rules:
     * first compare by type. If those are equal lower priorities will get lower positions in the table.
     */
    class PriorityComparator implements Comparator{
        
        public PriorityComparator(){
        }
        
        public int compare(Object o1, Object o2){
            IOArticleRelation rel1 = (IOArticleRelation)o1;
            IOArticleRelation rel2 = (IOArticleRelation)o2;
            // When the types differ and one is an image, rows are ordered by type value, so images
            // (16) come before articles (22). A type or priority of 0 or below is treated as
            // Integer.MAX_VALUE and sorts last. All other pairs compare by priority, and
            // Collections.sort keeps equal ones in their current order.
            if ((rel1.getType() != rel2.getType()) && (rel1.getType() == IOObject.ARTICLE_IMAGE_RELATION || rel2.getType() == IOObject.ARTICLE_IMAGE_RELATION)){
                int value1 = ((IOArticleRelation)o1).getType();
                int value2 = ((IOArticleRelation)o2).getType();
                if (value1 >0){
                } else value1 = Integer.MAX_VALUE;
                if (value2>0){
                } else value2 =  Integer.MAX_VALUE;
                
                if (value1 < value2) return -1;
                if (value1 > value2) return 1;
                return 0;
            }
            int value1 = ((IOArticleRelation)o1).getPriority();
            int value2 = ((IOArticleRelation)o2).getPriority();
            if (value1 >0){
            }else value1 = Integer.MAX_VALUE;
            if (value2>0){
            } else value2 =  Integer.MAX_VALUE;
            if (value1 < value2) return -1;
            if (value1 > value2) return 1;
            return 0;
        }
        
    }
    
    
    /**
     * gets the collection of related persons (profiles).
     * @return Returns the collection of profiles.
     */
    public java.util.Collection getProfiles() {
        // This is the live list, not a copy, and setData replaces it.
        return profiles;
    }
    
}
