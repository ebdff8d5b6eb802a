/*
 * Table model for an article's section relations, one row per section with its name and two flags.
 * Only the work desk flag can be changed, and only while the table is locked. addData refuses a
 * second relation to a section already listed.
 */
package neo.client.gui.components.table;

import java.util.Collection;
import java.util.Iterator;

import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.LightSection;

import org.apache.log4j.Category;

public class SectionSplitTableModel extends AbstractSplitTableModel {

    private static Category logger =
            Category.getInstance(SectionSplitTableModel.sectionSplitTableModelClass == null ?
                    (sectionSplitTableModelClass = loadClass("neo.client.gui.components.table.SectionSplitTableModel")) :
                    SectionSplitTableModel.sectionSplitTableModelClass);

    public SectionSplitTableModel(Collection headers, SplitTable table) {
        super(headers, table);
    }


    /**
     * Column 0 is the section name, 1 whether the relation is at the work desk, and 2 whether it
     * is at the webdesk. Other columns, or rows that are not IOSectionArticleRelation, give null.
     */
    public Object getValueAt(int row, int col) {
        Object o = data.get(row);
        if (o instanceof IOSectionArticleRelation) {
            IOSectionArticleRelation ls = ((IOSectionArticleRelation) o);
            switch (col) {
                case 0:
                    return ((LightSection) ls.getContainerObject()).getName();
                case 1:
                    return new Boolean(ls.isAtWorkDesk());
                case 2:
                    return new Boolean(ls.isAtWebdesk());
            }
        }
        return null;
    }

    /**
     * Only column 1 is written, directly to the relation, and the value is expected to be a
     * Boolean.
     */
    public void setValueAt(Object value, int r, int c) {
        if (c == 1) {
            if (logger.isDebugEnabled())
                logger.debug("value:" + value);
            ((IOSectionArticleRelation) this.getRowValue(r)).setAtWorkDesk((Boolean) value);
        }
    }

    public boolean isCellEditable(int r, int c) {
        if (table.isLocked()) {
            if (c == 1)
                return true;
        }
        return false;
    }

    /**
     * Compares container ids against every row. Adding a relation for a section already listed
     * returns false and leaves data unchanged; otherwise the superclass decides.
     */
    public boolean addData(Object o) {
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            IOSectionArticleRelation sar = (IOSectionArticleRelation) iterator.next();
            if (sar.getContainerObject().getId() == ((IOSectionArticleRelation) o).getContainerObject().getId()) {
                return false;
            }
        }
        return super.addData(o);
    }

    static Class sectionSplitTableModelClass;

    /**
     * Turns a missing class into NoClassDefFoundError. It runs once, to name the logger.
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
