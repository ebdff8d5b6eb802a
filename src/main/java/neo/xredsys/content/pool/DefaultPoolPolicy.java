package neo.xredsys.content.pool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.IORelation;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Type;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.GridLayout;

import org.apache.log4j.Category;

/**
 * Default PoolPolicy implementation used by the PoolRemoveService.
 * <p>
 * This policy selects articles for removal as follows:
 * <ol>
 * <li>All webdesk articles whose priority does not fall into any element group
 *     of the layout are removed.</li>
 * <li>Starting with the last element group, articles beyond the number of
 *     elements in the group plus the column buffer are removed from the end of
 *     each column, until the pool is down to the given limit.</li>
 * <li>If articles still have to be removed, the workdesk is trimmed down to
 *     the number of articles left on workdesk
 *     (see {@link #getArticlesLeftOnWorkdesk()}), unless that number is negative.</li>
 * </ol>
 */
public class DefaultPoolPolicy implements PoolPolicy {

    /**
     * Default keeps 5 workdesk articles; a negative value turns off the workdesk trimming step in
     * cropPool.
     */
    private int mArticlesLeftOnWorkDesk = 5;

    /** Number of articles kept in each column in addition to its element count. */
    private int mColumnBuffer = 0;

    /** The sort order to use for articles left on the workdesk. */
    private String mSortOrder = "none";

    private final static Category LOGGER = Category.getInstance(DefaultPoolPolicy.class);

	public void setArticlesLeftOnWorkdesk(int articlesLeft) {
		mArticlesLeftOnWorkDesk = articlesLeft;
	}

	public int getArticlesLeftOnWorkdesk() {
		return (mArticlesLeftOnWorkDesk);
	}

    /** Sets the column buffer size. */
    public void setColumnBuffer(int pBuffer) {
        mColumnBuffer = pBuffer;
    }

    /** Retrieves the column buffer size. */
    public int getColumnBuffer() {
        return (mColumnBuffer);
    }

    /** Sets the sort order. */
    public void setWorkdeskSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
    }

    public String getWorkdeskSortOrder() {
        return (mSortOrder);
    }

    /**
     * Returns the first group whose range holds the priority, minPrio inclusive and maxPrio
     * exclusive, or null if no group matches.
     */
    private GridElementGroup groupContaining(GridElementGroup[] groups,
            IORelation entry) {
        
        // Every pool entry must carry a non-null Integer "priority" attribute.
        Integer pri = (Integer) entry.getAttribute("priority");
        
        for (int i = 0; i < groups.length; i++) {
        
            if (pri.intValue() >= groups[i].getMinPrio()
                    && pri.intValue() < groups[i].getMaxPrio()) {
                return (groups[i]);
            }
        }
        return (null);
    }

	@Override
	public Collection cropPool(int pLimit, Pool pPool, GridLayout pLayout) {

        List remove = new ArrayList();
        IORelation[] entries = pPool.getArticles();
        List workDesk = new ArrayList();
        Map webDesk = new HashMap();
        GridElementGroup[] elementGroups = new GridElementGroup[0];
    
        if (pLayout != null) {
            elementGroups = pLayout.getElementGroups();
        }

        // Populate datastructures.
        for (int i = 0; i < entries.length; i++) {

            // Class each pool entry out as either workdesk or webdesk.
            if (((Type) entries[i].getAttribute("state")).equals("desked")) {
                // With "articleId" ordering, each entry goes before the first one with a smaller
                // id, so the workdesk ends up in descending id order. Ids arriving as 3, 7, 5 give
                // 7, 5, 3. Any other sort order keeps pool order.
                boolean added = false;
                // Add to WorkDesk, in the right position according to the sort 
                // order.
                if ("articleId".equals(mSortOrder)) {
                    for (int j = 0; j < workDesk.size(); j++) {
                        if (entries[i].getLeft().getObjectId() > 
                            ((IORelation) workDesk.get(j)).getLeft().getObjectId()) {
                            workDesk.add(j, entries[i]);
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    workDesk.add(entries[i]);
                } 
            } else {
                // Add to webdesk, in the right column.
                GridElementGroup group = groupContaining(elementGroups, 
                    entries[i]);
                // Entries that match no group share the null key, which HashMap allows. That
                // bucket is the unplaced list read below.
                List column = (List) webDesk.get(group);
                if (column == null) {
                    column = new ArrayList();
                    webDesk.put(group, column);
                }
                column.add(entries[i]);
            }
        }
        
        // Remove all unplaced WebDesk articles.
        List unplaced = (List) webDesk.get(null);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Will remove "+
                            ((unplaced != null)?unplaced.size():0) +
                            " unplaced articles.");
        }
        // Unplaced articles are removed regardless of the limit, even if the pool is already under
        // it.
        if (unplaced != null) {
            remove.addAll(unplaced);
        }
        
        // Iterate through the webdesk, removing articles if it is necessary.
        int toRemove = entries.length - remove.size() - pLimit;
    
        // toRemove counts what is still over the limit after the unplaced removals. For example,
        // 250 entries, 10 unplaced and a limit of 200 give 40. Zero or less skips both trimming
        // steps. Columns are trimmed starting from the last group.
        for (int i = elementGroups.length - 1; i >= 0 && toRemove > 0; i--) {
            int columnSize = elementGroups[i].getElements().length;
            List column = (List) webDesk.get(elementGroups[i]);

            // Each column keeps its element count plus the buffer. A group of 4 elements with
            // buffer 2 and 10 articles keeps 6 and drops the last 4.
            if (column != null && column.size() > (columnSize + mColumnBuffer)) {
                int start = columnSize + mColumnBuffer;
                // Remove no more than the number of articles still to be
                // removed.
                if (toRemove - column.size() + start < 0) {
                    start = column.size() - toRemove;
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Will remove "+(column.size() - start) +
                                    " articles from column "+
                                    elementGroups[i].getName());
                }
                remove.addAll(column.subList(start, column.size()));
                toRemove -= (column.size() - start);
            }
        }
    
        // Remove excess workdesk articles if there still are some left.
        if (mArticlesLeftOnWorkDesk >= 0 && workDesk.size() > mArticlesLeftOnWorkDesk 
            && toRemove > 0) {
            // Drops everything past the kept count, even if that is more than toRemove.
            remove.addAll(workDesk.subList(mArticlesLeftOnWorkDesk, workDesk.size()));
        }
        // Return the list of articles to remove.
        return (remove);
	}

}
