/*
 * Backs a Swing table of webdesk relations and leaves the storage to subclasses through the
 * abstract getSize, getObjectAt, addObject and related hooks. getValueAt turns each relation into
 * cell values: date-status and state icons, the layout position label, title, element and default
 * templates, and two Statistics columns. Computed cells are memoised per relation id and column in
 * cache. Every table model event empties that cache, and clearCache empties it too. The instance
 * registers itself with CacheClearerThread on construction, and stopCacheClearing deregisters it.
 * The row mutators first change the backing store through the subclass hooks and then fire the
 * matching table event, so listeners and the cache see the new contents.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.cache.CacheClearer;
import neo.client.gui.util.cache.CacheClearerThread;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.StateManager;
import neo.client.plugin.statistic.Statistics;
import neo.client.plugin.statistic.StatisticsListener;
import neo.client.plugin.statistic.StatisticsManager;
import neo.xredsys.content.layout.GridElement;

import org.apache.log4j.Category;

public abstract class AbstractWebdeskTableModel2 extends IOAbstractTableModel implements
        AbstractWebdeskInterface, Cleaner, CacheClearer, StatisticsListener {

    /**
     * The Class used to name the logger is loaded once through loadClass and kept in
     * webdeskTableModelClass, so later reads reuse it.
     */
    private static Category logger = Category.getInstance(AbstractWebdeskTableModel2.webdeskTableModelClass == null ?
            (webdeskTableModelClass = loadClass("neo.client.gui.components.table.WebdeskTableModel")) :
            AbstractWebdeskTableModel2.webdeskTableModelClass);
    private ArrayList headers;
    private ArrayList dataArrayList;
    private DefaultTableColumnModel columnModel;
    private HashMap columns;
    /**
     * Page size. A negative value means the list is unbounded: endIndex becomes Integer.MAX_VALUE
     * and fullList is always false.
     */
    private int rows;
    private boolean showDefault;
    private boolean isEditable;
    private ArrayList defaultTemplates;
    protected int startIndex = 0;
    protected int endIndex = 0;
    protected static final int TITLE = 3;
    protected static final int TEMPLATE = 4;
    protected static final int DEFAULT = 5;
    protected static final int STATE_ICON = 1;
    protected static final int GRIDELEMENT_NAME = 2;
    protected static final int TIME_ICON = 0;
    protected static final int STATISTICS_HITS = 6;
    protected static final int STATISTICS_PERSENT = 7;
    /**
     * Relative layout index of the row last computed in getValueAt, and the one computed before
     * it. Only cache misses update them, so prevRel depends on the order in which cells are
     * requested.
     */
    private int rel = 0;
    private int prevRel = 0;

    /**
     * Maps a relation's unique id to a map from column index to the value already returned for
     * that cell.
     */
    private HashMap cache;
    private HashMap cachedRow;

    private GridElement[] gridElements;

    /**
     * Read once when the class loads. When true, column 4 is editable for every row, not only for
     * rows with a layout position.
     */
    static boolean elementsOnNonpubArt = StringUtil.getBoolean(
            AbstractManagerFactory.getDefaultPuclicationManager().getFeature("elementsOnUnpublishedArticles"), false);

    public AbstractWebdeskTableModel2(int startIndex, int numberOfRows, boolean isEditable, boolean showDefault,
                                      ArrayList defaultTemplates, GridElement[] grids) {
        this.rows = numberOfRows;
        headers = new ArrayList();
        dataArrayList = new ArrayList();
        columns = new HashMap();
        gridElements = grids;
        this.isEditable = isEditable;
        this.showDefault = showDefault;
        this.defaultTemplates = defaultTemplates;
        this.startIndex = startIndex;

        // Example: startIndex 10 and 20 rows give endIndex 30, and validIntervall then accepts 10
        // to 30 inclusive.
        if (rows < 0) {
            this.endIndex = Integer.MAX_VALUE;
        } else {
            this.endIndex = this.startIndex + rows;
        }

        cache = new HashMap();

        // Any change notification drops all memoised cells, so stale icons or titles are not
        // served. This includes the events fired by this class's own row methods and by
        // statisticsUpdated.
        addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                cache.clear();
            }
        });

        // add this instance to the cacheClearer
        CacheClearerThread.getInstance().addCacheClearer(this);
    }

    public int getColumnCount() {
        if (showDefault) return 8;
        else return 7;
    }

    public int getRowCount() {
        if (rows < 0) {
            return getSize();
        } else {
            return getSize();
        }
    }

    public Object getValueAt(int row, int col) {
        if (cache == null) {
            cache = new HashMap();
        }
        // Rows past the end yield an empty string and a missing relation yields null, both without
        // touching the cache.
        if (row >= getSize()) {
            return "";
        }
        IOWebdeskRelation relObj = ((IOWebdeskRelation) getObjectAt(row));
        WebdeskInterface webdesk = relObj;

        if (webdesk == null) return null;

        // Cells are keyed by the relation's unique id rather than the row index, so a cached row
        // stays valid after rows shift. A hit returns early. On a miss, the row map stays in
        // cachedRow for the switch below to fill.
        Integer id = new Integer(relObj.getUniqueId());
        Integer column = new Integer(col);

        //checks if object is in cache else it creates a new empty one in the cache
        if (cache.containsKey(id)) {
            cachedRow = (HashMap) cache.get(id);
            if (cachedRow.containsKey(column)) {
                return cachedRow.get(column);
            }
        } else {
            cachedRow = new HashMap();
            cache.put(id, cachedRow);
        }

        //relative position for a section in the layout
        prevRel = rel;
        // Computed before the switch on each cache miss. rel feeds columns 1, 2, 4 and 5, and
        // prevRel feeds column 1.
        rel = getWebRelativeIndex(row);

        StatisticsManager statMan = StatisticsManager.getInstance();
        int secId = relObj.getContainerId();
        int artId = relObj.getRelationObject().getId();

        // Columns 0, 2, 6 and 7 are never stored in cachedRow and are rebuilt on every call.
        // Columns 1, 3, 4 and 5 are memoised.
        switch (col) {
        // time icon
            case 0:
                IOJLabel label = new IOJLabel();
                label.setBackground(Color.white);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ONWEB_S);

                Calendar today = Calendar.getInstance();

                LightArticle article = (LightArticle) ((IOWebdeskRelation) getRowValue(row)).getRelationObject();

                //the year 1778 marks an unset activation date
                Calendar relActive = relObj.getActivateDate();
                if (relActive != null) {
                    if (relActive.get(Calendar.YEAR) == 1778) {
                        relActive = null;
                    }
                }

                //the year 2999 marks an unset expiry date
                Calendar relExpire = relObj.getExpireDate();
                if (relExpire != null) {
                    if (relExpire.get(Calendar.YEAR) == 2999) {
                        relExpire = null;
                    }
                }

                Calendar activate = article.getActivateDate();
                Calendar expire = article.getExpireDate();

                // The effective activation is the later of the article's and the relation's dates,
                // and the effective expiry is the earlier. A date missing on one side takes the
                // other side's value. Example: if the relation activates after the article, the
                // relation's date is used.
                if (activate != null) {
                    if (relActive != null) {
                        if (relActive.after(activate)) {
                            activate = relActive;
                        }
                    }
                } else {
                    activate = relActive;
                }

                if (expire != null) {
                    if (relExpire != null) {
                        if (relExpire.before(expire)) {
                            expire = relExpire;
                        }
                    }
                } else {
                    expire = relExpire;
                }

                if (activate == null && expire == null) {
                    label.setIcon(null);
                    return label;
                }

                // An expiry in year 2999 or later counts as none. With a real expiry, the icon
                // shows already expired, active and expiring later, or still to activate and later
                // expire. Without one, only a future activation shows an icon; a past activation
                // leaves the label without an icon.
                if (expire != null && expire.get(Calendar.YEAR) < 2999) {
                    if (expire.before(today)) {
                        label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_EXPIRED));
                    } else if (activate == null || activate.before(today)) {
                        label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_ACTIVE_WILL_EXP));
                    } else {
                        label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_WILL_ACTIVATE_EXPIRE));
                    }
                } else {
                    if (activate != null && activate.after(today)) {
                        label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_WILL_ACTIVATE));
                    }
                }
                return label;

            case 1:
                label = new IOJLabel();
                label.setBackground(Color.white);
                label.setHorizontalAlignment(SwingConstants.CENTER);

                //it has a position at the layout
                if (rel >= 0) {
                    label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ONWEB_S));

                    //checks if it was relocated, but also checks if it moved again
                } else if (checkState(row) && prevRel >= 0 && prevRel < (gridElements.length - 1)) {
                    label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TIMEINFO_S));
                } else {
                    article = (LightArticle) ((IOWebdeskRelation) getRowValue(row)).getRelationObject();
                    StateManager statman = AbstractManagerFactory.getDefaultStateManager();

                    //published articles that are active neither themselves nor through the relation
                    //get the published_not_active icon
                    if ("published".equalsIgnoreCase(article.getState()) && !article.isActiveated()) {
                        if (!relObj.isActivated()) {
                            label.setIcon(statman.getSmallStateIcon("published_not_active"));
                            //putting object in cache
                            cachedRow.put(new Integer(col), label);
                            return label;
                        }
                    }
                    label.setIcon(statman.getSmallStateIcon(article.getState()));
                }
                cachedRow.put(new Integer(col), label);
                return label;

            case 2:
                //it has a position at the layout
                if (rel > -1) {
                    // rel indexes gridElements directly, so getWebRelativeIndex must return an
                    // index inside that array for positioned rows.
                    return gridElements[rel].getLabel();
                }
                return null;
            case 3:
                cachedRow.put(new Integer(col), (webdesk != null) ? webdesk.getTaskTitle() : null);
                return (webdesk != null) ? webdesk.getTaskTitle() : null;
            case 4:
                if (rel < defaultTemplates.size() && rel > -1) {
                    cachedRow.put(new Integer(col), (webdesk != null) ? webdesk.getElementTemplate() : null);
                    return (webdesk != null) ? webdesk.getElementTemplate() : null;
                } else {
                    cachedRow.put(new Integer(col), (webdesk != null) ? webdesk.getElementTemplate() : null);
                    return (webdesk != null) ? webdesk.getElementTemplate() : null;
                }
            case 5: //default template of the layout position
                // Example: rel 2 with three default templates returns defaultTemplates.get(2),
                // while rel -1 or rel 3 returns an empty string.
                if (rel < defaultTemplates.size() && rel > -1) {
                    cachedRow.put(new Integer(col), defaultTemplates.get(rel));
                    return defaultTemplates.get(rel);
                } else {
                    cachedRow.put(new Integer(col), "");
                    return "";
                }
            case 6:
                //hits
                return new Statistics(
                        statMan.getStatisticsAttribute(secId, artId, 2),
                        statMan.getStatisticsAttribute(secId, artId, 3),
                        statMan.getStatisticsAttribute(secId, artId, 7),
                        statMan.getStatisticsAttribute(secId, artId, 8),
                        false
                );
            case 7:
                //percent
                return new Statistics(
                        statMan.getStatisticsAttribute(secId, artId, 4),
                        statMan.getStatisticsAttribute(secId, artId, 5),
                        statMan.getStatisticsAttribute(secId, artId, 7),
                        statMan.getStatisticsAttribute(secId, artId, 8),
                        true
                );
        }
        // Any other column index caches and returns null.
        cachedRow.put(new Integer(col), null);
        return null;
    }

    /**
     * Removal is delegated to the subclass. The deletion event covers rows 0 to the new size, so
     * the view redraws all of them.
     */
    public void deleteRow(WebdeskInterface object) {
        removeObject(object);
        fireTableRowsDeleted(0, getSize());
    }



    /**
     * A null relation is passed to addObject without firing an event, and preview articles are
     * never added. The cast expects an IOWebdeskRelation whose relation object is a LightArticle.
     */
    public void addRow(WebdeskInterface c) {
        if (c == null) {
            addObject(null);
            return;
        }

        // check if it is a preview
        if (((LightArticle) ((IOWebdeskRelation) c).getRelationObject()).isPreview()) return;
        addObject(c);
        fireTableRowsInserted(getSize() - 1, getSize());
    }

    /**
     * An index at or beyond the size appends, a negative index becomes 0, and a null relation is
     * ignored. When the relation comes from another table (sameTable false), cleanUpTable runs:
     * after the event on append, before it on insert.
     */
    public void addRow(WebdeskInterface c, int index, boolean sameTable) {

        // check if it is a preview
        if (c != null && ((LightArticle) ((IOWebdeskRelation) c).getRelationObject()).isPreview()) return;

        // check if to be moved object exists
        if (c != null) {
            if (index >= getSize()) {
                addObject(c);
                fireTableRowsInserted(0, getSize());
                if (!sameTable) {
                    cleanUpTable();
                }
                return;
            } else {
                if (index < 0) {
                    index = 0;
                }
                addObjectAt(c, index);
                if (!sameTable) {
                    cleanUpTable();
                }
                fireTableRowsInserted(index, getSize());
            }
        }
    }

    /**
     * Out-of-range rows, including negative ones, give null instead of reaching getObjectAt.
     */
    public Object getRowValue(int row) {
        if (row >= 0 && row < getSize()) {
            return (getObjectAt(row));
        } else {
            return null;
        }
    }

    public void deleteRow(int row) {
        if (row >= 0 && row < getSize()) {
            removeObjectAt(row);
            fireTableRowsDeleted(0, getSize());
        }
    }

    /**
     * Column 4 also flags the relation's template as explicitly set. The column is translated by
     * getWebdeskColumnIdentifier before storing, so column 4 is written as identifier 1. Rows past
     * the end and null relations are ignored.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (logger.isDebugEnabled()) {
            logger.debug("sets value at row: " + rowIndex + "  and col: " + columnIndex);
        }

        if (rowIndex < getSize()) {
            IOWebdeskRelation object = (IOWebdeskRelation) getObjectAt(rowIndex);
            if (object == null) return;
            if (columnIndex == 4)
                object.setIsTemplateSet(true);
            object.setValue(getWebdeskColumnIdentifier(columnIndex), aValue);
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    /**
     * Only column 4 of an editable model can be edited. Even then, either the feature flag must be
     * on or the row must have a layout position.
     */
    public boolean isCellEditable(int row, int col) {
        if (col == 4 && isEditable) {
            if (this.elementsOnNonpubArt) {
                return true;
            }
            int relPos = getWebRelativeIndex(row);
            if (relPos >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan by id that skips null slots. articleOnDeskCount below counts every match instead
     * of stopping at the first.
     */
    public boolean checkIfAlreadyAdded(int idToBeChecked) {
        IOObject[] elements = getElements();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] != null && elements[i].getId() == idToBeChecked) {
                return true;
            }
        }
        return false;
    }

    public int articleOnDeskCount(int articleId) {
        IOObject[] elements = getElements();
        int count = 0;
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] != null && elements[i].getId() == articleId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Both bounds are inclusive.
     */
    public boolean validIntervall(int index) {
        if (index >= this.startIndex && index <= this.endIndex) return true;
        else return false;
    }

    /**
     * True only when a bounded list holds more than rows elements, for example 21 elements with
     * rows 20. An unbounded list is never full.
     */
    public boolean fullList() {
        if (rows < 0) {
            return false;
        } else {
            if (elementCount() > rows) {
                return true;
            }
            return false;
        }
    }

    /**
     * Removes the element at getSize()-1 without firing an event. On an empty model the index
     * passed to the subclass is -1.
     */
    public WebdeskInterface removeLastElement() {
        WebdeskInterface object = (WebdeskInterface) removeObjectAt(getSize() - 1);
        return object;
    }

    //___________________________________________________________________________
    //_______________________abstract Methods____________________________________
    //___________________________________________________________________________

    protected abstract int getSize();

    public abstract int elementCount();

    protected abstract Object getObjectAt(int index);

    protected abstract Object removeObjectAt(int index);

    protected abstract Object removeObject(WebdeskInterface object);

    protected abstract void addObjectAt(WebdeskInterface object, int index);

    protected abstract void addObject(WebdeskInterface object);

    protected abstract IOObject[] getElements();

    protected abstract void cleanUpTable();

    public void clearCache() {
        cache.clear();
    }

    public abstract int getWebRelativeIndex(int row);

    public abstract boolean checkState(int row);

    public abstract boolean checkDate(int row);

    public void stopCacheClearing() {
        CacheClearerThread.getInstance().removeCacheClearer(this);
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Maps a table column index to the identifier that IOWebdeskRelation.setValue expects: 0 to 5,
     * 1 to 3, 2 to 4, 3 to 0, 4 to 1, 5 to 2, and anything else to -1.
     */
    public int getWebdeskColumnIdentifier(int tableColumnIdentifier) {
        switch (tableColumnIdentifier) {
            case 1:
                return 3;
            case 2:
                return 4;
            case 0:
                return 5;
            case 3:
                return 0;
            case 4:
                return 1;
            case 5:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * A full data change also empties the cell cache through the constructor's listener, so fresh
     * statistics are fetched.
     */
    public void statisticsUpdated() {
        fireTableDataChanged();
    }

    static Class webdeskTableModelClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so the static initializer fails instead of
     * getting null.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
