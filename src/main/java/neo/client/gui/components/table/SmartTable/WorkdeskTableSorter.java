package neo.client.gui.components.table.SmartTable;

import java.util.Calendar;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;

/**
 * This class implements a special table sorter for articles. The class extends
 * the abstract table sorter by predefined comparators which are useful for different
 * table columns. This class uses the AbstractComparator to handle the actual
 * data sorting for a certain column.
 */
public class WorkdeskTableSorter extends AbstractTableSorter {
    
    //-- Constructors ----------------------------------------------------------------------------
    
    /**
     * Constructs a table sorter for the specified table model.
     *
     * @param model IOAbstractTableModel, the specified table model.
     */
    public WorkdeskTableSorter(IOAbstractTableModel model) {
        super(model);
    }
    
    //-- Instance variables ----------------------------------------------------------------------

    private AbstractComparator idComp = new IntegerComparator(0);
    /**
     * These fields are initialised only after super(model) returns. getComparator therefore yields
     * null if the superclass constructor calls it.
     */
    private AbstractComparator typeComp = new StringComparator(2);
    private AbstractComparator titleComp = new StringComparator(4);
    private AbstractComparator sectionComp = new StringComparator(5);
    private AbstractComparator pubComp = new StringComparator(8);
    private AbstractComparator changeComp = new DateComparator(7);
    private AbstractComparator createComp = new DateComparator(6);
    private AbstractComparator stateComp = new StateComparator(6);
    private AbstractComparator lockComp = new LockComparator(3);
    
    //-- Public methods --------------------------------------------------------------------------
    
    /**
     * Returns the special comparator which matches the specified column number.
     *
     * @param col int, the specified column number.
     * @return AbstractComparator, the comparator for the specified column.
     */
    public AbstractComparator getComparator(int col) {
        
        // Stays null for any column outside 0 to 8, so callers must cope with a null comparator.
        AbstractComparator comp = null;
                   
        // switch the column
        switch (col) {
            // The case numbers mirror the column constants of WorkdeskSmartTableConfigurator, e.g.
            // CREATED = 6 and LASTCHANGE = 7.
            case 0: 
                comp = idComp;
                break;
            case 1: 
                comp = stateComp;
                break;
            case 2:
                comp = typeComp;
                break;
            case 3:
                comp = lockComp;
                break;
            case 4:
                comp = titleComp;
                break;
            case 5:
                comp = sectionComp;
                break;
            case 6:
                comp = createComp;
                break;
            case 7:
                comp = changeComp;
                break;
            case 8:
                comp = pubComp;
                break;
            default:
        }
        
        return comp;
    }
    
    //-- Inner classes ---------------------------------------------------------------------------
    
    class IntegerComparator extends AbstractComparator {
        
        /**
         * Constructs a new integer comparator object which sorts a column with a
         * specified column number.
         *
         * @param col int, the specified column number.
         */
        public IntegerComparator(int col) {
            super(col);
        }
        
        //-- Public functions
        
        /**
         * Compares the article ids of two workdesk relations for order.
         *
         * @param o1 IOWorkDeskRelation, the first relation to be compared.
         * @param o2 IOWorkDeskRelation, the second relation to be compared.
         * @return int, the evaluated comparison.
         */
        public int compare(Object o1, Object o2) {
            
            // get the articles from the relation objects
            LightArticle n1 = (LightArticle)((IOWorkDeskRelation)o1).getRelationObject();
            LightArticle n2 = (LightArticle)((IOWorkDeskRelation)o2).getRelationObject();
            
            // Boxing lets Integer.compareTo order the ids without the overflow that subtracting
            // two ints could cause.
            Integer one = new Integer (n1.getId ());
            Integer two = new Integer (n2.getId ());
            
            // Descending order swaps the operands instead of negating the result.
            if (ascending) {
                return one.compareTo (two);
            }
        
            return two.compareTo (one);
        }
    }
    

    class StringComparator extends AbstractComparator {
        
        /**
         * Constructs a new string comparator object which sorts a column with a
         * specified column number.
         *
         * @param col int, the specified column number.
         */
        public StringComparator(int col) {
            super(col);
    }
    
        //-- Public functions
    
        /**
         * Compares a string value of the articles of two workdesk relations
         * for order. The compared value depends on the column.
         *
         * @param o1 IOWorkDeskRelation, the first relation to be compared.
         * @param o2 IOWorkDeskRelation, the second relation to be compared.
         * @return int, the evaluated comparison.
         */
        public int compare(Object o1, Object o2) {
            
            // get the articles from the relation objects
            LightArticle n1 = (LightArticle)((IOWorkDeskRelation)o1).getRelationObject();
            LightArticle n2 = (LightArticle)((IOWorkDeskRelation)o2).getRelationObject();
            
            String s1 = "";
            String s2 = "";
        
            // switch the column
            switch (col) {
                case 2: 
                    s1 = n1.getArticleType();
                    s2 = n2.getArticleType();
                    break;
                case 4:
                    // Titles are lower-cased so the sort ignores case. A null title throws
                    // NullPointerException.
                    s1 = n1.getTitle().toLowerCase();
                    s2 = n2.getTitle().toLowerCase();
                    break;
                case 5:
                    // Both articles must have a section here, or getName() throws
                    // NullPointerException.
                    s1 = n1.getSection().getName();
                    s2 = n2.getSection().getName();
                    break;
                case 8:
                    // The publication names the column shows; an unknown publication gives "".
                    s1 = AbstractSmartTableConfigurator.getPublicationName(n1.getPublicationId());
                    s2 = AbstractSmartTableConfigurator.getPublicationName(n2.getPublicationId());
                    break;
                default:
            }

            if (ascending) {
                // String.compareTo orders by UTF-16 code units, not by locale collation.
                return s1.compareTo(s2);
            }
        
            return s2.compareTo(s1);
        }
    }
    
    
    class DateComparator extends AbstractComparator {
        
        /**
         * Constructs a new date comparator object which sorts a column with a
         * specified column number.
         *
         * @param col int, the specified column number.
         */
        public DateComparator(int col) {
            super(col);
        }
        
        //-- Public functions
        
        /**
         * Compares a date of the articles of two workdesk relations for order.
         * The compared date depends on the column.
         *
         * @param o1 IOWorkDeskRelation, the first relation to be compared.
         * @param o2 IOWorkDeskRelation, the second relation to be compared.
         * @return int, the evaluated comparison.
         */
        public int compare(Object o1, Object o2) {
            
            // get the articles from the relation objects
            LightArticle n1 = (LightArticle)((IOWorkDeskRelation)o1).getRelationObject();
            LightArticle n2 = (LightArticle)((IOWorkDeskRelation)o2).getRelationObject();
            
            // These defaults are replaced by the article dates for columns 6 and 7.
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            
            
            // switch the column
            switch (col) {
                case 6:
                    c1 = n1.getCreationDate();
                    c2 = n2.getCreationDate();
                    break;
                case 7:
                    c1 = n1.getStateChange();
                    c2 = n2.getStateChange();
                    break;
                default:
            }

            if (ascending) {
                // Dates are compared as java.util.Date values. A null creation or state-change
                // date throws NullPointerException.
                return c1.getTime().compareTo(c2.getTime());
            }
            else {
                return c2.getTime().compareTo(c1.getTime());
            }
        }
    }
    class StateComparator extends AbstractComparator {
        
        /**
         * Constructs a new state comparator object which sorts a column with a
         * specified column number.
         *
         * @param col int, the specified column number.
         */
        public StateComparator(int col) {
            super(col);
        }
        
        //-- Public functions
        
        /**
         * Compares the article states of two workdesk relations for order.
         *
         * @param o1 IOWorkDeskRelation, the first relation to be compared.
         * @param o2 IOWorkDeskRelation, the second relation to be compared.
         * @return int, the evaluated comparison.
         */
        public int compare(Object o1, Object o2) {
            
            // get the articles from the relation objects
            LightArticle n1 = (LightArticle)((IOWorkDeskRelation)o1).getRelationObject();
            LightArticle n2 = (LightArticle)((IOWorkDeskRelation)o2).getRelationObject();

            if (ascending) {
                // States are ordered as plain strings, alphabetically and case-sensitively. A null
                // state throws NullPointerException.
                return (n1.getState().compareTo(n2.getState())); 
            }
            else {
                return (n2.getState().compareTo(n1.getState()));  
            }
        }
    }
    class LockComparator extends AbstractComparator {
        
        /**
         * Constructs a new lock comparator object which sorts a column with a
         * specified column number.
         *
         * @param col int, the specified column number.
         */
        public LockComparator(int col) {
            super(col);
        }
        
        //-- Public functions
        
        /**
         * Compares the lock flags of the articles of two workdesk relations
         * for order. Zero is returned if both are locked or both are unlocked.
         *
         * @param o1 IOWorkDeskRelation, the first relation to be compared.
         * @param o2 IOWorkDeskRelation, the second relation to be compared.
         * @return int, the evaluated comparison.
         */
        public int compare(Object o1, Object o2) {
            
            // get the articles from the relation objects
            LightArticle n1 = (LightArticle)((IOWorkDeskRelation)o1).getRelationObject();
            LightArticle n2 = (LightArticle)((IOWorkDeskRelation)o2).getRelationObject();
            
            // Two articles with the same lock flag compare equal, so their relative order is left
            // to the sort.
            if ((n1.isLocked() && n2.isLocked()) || (!n1.isLocked() && !n2.isLocked())) {
                return 0;
            }
            else if (ascending) {
                // Ascending: a locked n1 returns 1 and sorts after an unlocked one, so unlocked
                // rows come first. Descending reverses this.
                if (n1.isLocked()) {
                    return 1;
                }
                return -1;
            }
            else if (!n1.isLocked()) {
                return 1;
            }
            return -1;
        }        
    }
}
