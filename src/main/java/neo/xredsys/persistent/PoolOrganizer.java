package neo.xredsys.persistent;

import gnu.trove.TObjectIntHashMap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.PoolEntry;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.pool.PoolManager;

import org.apache.log4j.Logger;

/**
 * <p>Organizes a set of pool entries per their own absolute priorities
 * and a grid layout.</p>
 *
 */
public class PoolOrganizer {

    protected final Logger logger = Logger.getLogger(getClass());
    Map groups;
    List outbox;
    GridLayout gL;
    GroupPriComparator groupPriComparator;
    TObjectIntHashMap modifiedEntries;
    Collection newPoolEntries;
    PoolManager manager;
    int poolId;

    /**
     * Creates a new <code>PoolOrganizer</code> instance.
     *
     * @param poolId an <code>int</code> value
     * @param entries a <code>PoolEntry[]</code> value
     * @param entriesToAdd a <code>PoolEntry[]</code> value
     * @param gridLayout a <code>GridLayout</code> value
     * @param manager a <code>PoolManager</code> value
     */
    public PoolOrganizer(int poolId, PoolEntry[] entries, PoolEntry[] entriesToAdd,
                         GridLayout gridLayout, PoolManager manager) {
        gL = gridLayout;
        this.poolId = poolId;
        this.newPoolEntries = new ArrayList();
        this.modifiedEntries = new TObjectIntHashMap();
        this.groups = new HashMap();
        this.outbox = new ArrayList();
        this.groupPriComparator = new GroupPriComparator();

        this.manager = manager;

        if(logger.isInfoEnabled()) logger.info("Organizing pool with id " +
                                               poolId + " using layout '" + gridLayout.getName());

        // Existing entries are placed first; new ones are then inserted into groups that are
        // already filled and ordered.
        organizePool(entries);

        /* Add new entries to appropriate groups according to priority */
        for(int i = 0; i < entriesToAdd.length; i++) {
            add(entriesToAdd[i]);
        }

        if(logger.isInfoEnabled()) logger.info("Finished organizing pool with id " +
                                               poolId + " using layout '" + gridLayout.getName());
        if(logger.isInfoEnabled()) {
            logger.info("Pool " + poolId + " has " + modifiedEntries.size() + " modified entries");
            logger.info("Pool " + poolId + " has " + newPoolEntries.size() + " new entries");
            logger.info("Pool " + poolId + " has " + outbox.size() + " entries in outbox");
        }

        // Captures the caller's stack only when debug logging is on and the outbox holds more than
        // 20 entries.
        if(logger.isDebugEnabled()) {
            if(outbox.size() > 20) {
                StringWriter writer = new StringWriter();
                new Exception().printStackTrace(new PrintWriter(writer));
                logger.debug("Pool " + poolId + " contained more than 20 items in outbox. " +
                             "Method invoked from" + writer.toString());
            }
        }
    }

    /**
     * Add entries to their respective layout.
     */
    private void organizePool(PoolEntry[] entries) {

        /* Sort poolentries on priority order. */
        Arrays.sort(entries, new PriComparator());

        /* Add sorted entries to their respective layout groups. */
        for(int i = 0; i < entries.length; i++) {
            // Entries arrive sorted by ascending priority, so each group fills in index order.
            // Arrays.sort reorders the caller's array in place and keeps equal priorities in input
            // order.
            addInit(entries[i]);
        }
    }

    /**
     * Gets the group with the given name, creating it on first use.
     *
     * @param name a <code>String</code> value
     * @return a <code>Group</code> value
     */
    private Group getGroup(String name) {
        Group g = (Group)groups.get(name);
        if(g == null) {
            // Groups are created lazily, so only layout groups that receive an entry or a flowed
            // entry appear in groups.
            g = new Group(gL.getElementGroup(name));
            groups.put(name, g);
        }
        return g;
    }

    private Group getGroup(GridElementGroup egrp) {
        return getGroup(egrp.getName());
    }

    /**
     * Gets the groups of this organizer sorted on priority order.
     *
     * @return a <code>Group[]</code> value
     */
    protected Group[] getGroups() {
        Group[] tmp = new Group[groups.size()];
        tmp = (Group[])groups.values().toArray(tmp);
        // Ascending by each group's minimum priority.
        Arrays.sort(tmp, groupPriComparator);
        return tmp;
    }

    /**
     * <p>Returns the outbox.</p>
     *
     * @return a <code>List</code> value
     */
    public List getOutbox() {
        // Returns the live list, not a copy.
        return this.outbox;
    }

    /**
     * Adds a poolentry to pool
     *
     * @param entry a <code>PoolEntry</code> value
     */
    private void addInit(PoolEntry entry) {
        try {
            // Desked entries are neither grouped nor sent to the outbox, and their priority is
            // left untouched. If the state lookup throws SQLException, the error is logged and the
            // entry is ignored in the same way.
            if (entry.getArticlePoolState() == manager.getArticlePoolStateType("desked")) {
                if(logger.isDebugEnabled()) logger.debug("Article " + entry.getArticleID() + " is not published" +
                                                         " in pool " + this.poolId + ". Article will be ignored");
                return;
            }
        } catch (SQLException e) {
            logger.error("Could not look up pool state of article " + entry.getArticleID() +
                         " in pool " + this.poolId + ". Article will be ignored", e);
            return;
        }

        // A priority outside every layout group sends the entry to the outbox with its priority
        // reset to 0.
        GridElementGroup eGrp = gL.getElementGroup(entry.getPriority());
        if(eGrp != null) {
            Group grp = getGroup(eGrp);
            grp.add(entry);
            if(logger.isDebugEnabled()) logger.debug("Adding article " + entry.getArticleID() +
                                                     " with prioriy " + entry.getPriority() +
                                                     " to group " + eGrp.getName() +
                                                     " in pool " + this.poolId);
        } else {
            if(logger.isDebugEnabled()) logger.debug("Adding article " + entry.getArticleID() +
                                                     " with prioriy " + entry.getPriority() +
                                                     " to outbox in pool " + this.poolId);
            addToOutbox(entry);
        }
    }

    /**
     * Adds a poolentry to pool
     */
    void add(PoolEntry entry) {
        // Recorded as new before placement so that setPriority never logs an old priority for it.
        newPoolEntries.add(entry);
        addInit(entry);
    }

    /**
     * Resets the priority of the entry to 0 and puts it in the outbox.
     *
     * @param entry a <code>PoolEntry</code> value
     */
    void addToOutbox(PoolEntry entry) {
        setPriority(entry, 0);
        outbox.add(entry);
    }

    public PoolEntry[] getModifiedEntries() {
        // Each key is an entry whose priority changed; getOldPris returns the priority it had
        // before its first change.
        Object[] tmp = this.modifiedEntries.keys();
        PoolEntry[] ret = new PoolEntry[tmp.length];
        for(int i = 0; i < tmp.length; i++) {
            ret[i] = (PoolEntry)tmp[i];
        }
        return ret;
    }

    public int[] getOldPris() {
        return this.modifiedEntries.getValues();
    }

    /**
     * <p>Sets the priority of <code>entry</code> to <code>pri</code> and
     * registers the change internally.</p>
     *
     * @param entry a <code>PoolEntry</code> value
     * @param pri an <code>int</code> value
     */
    private void setPriority(PoolEntry entry, int pri) {
        if(entry.getPriority() != pri) {
            // Only the first old priority is kept. Entries added through add are never recorded.
            if(!newPoolEntries.contains(entry) && !modifiedEntries.containsKey(entry)) {
                modifiedEntries.put(entry, entry.getPriority());
            }
            entry.setPriority(pri);
        }
    }

    /**
     * Used by Arrays.sort for sorting poolentries on priority order.
     */
    class PriComparator implements Comparator {

        /**
         * Compares pool entries on priority order.
         *
         * @param o1 an <code>Object</code> value
         * @param o2 an <code>Object</code> value
         * @return an <code>int</code> value
         */
        @Override
		public int compare(Object o1, Object o2) {
            PoolEntry e1 = (PoolEntry)o1;
            PoolEntry e2 = (PoolEntry)o2;

            // Ascending priority: lower numbers sort first.
            if (e1.getPriority() > e2.getPriority()) {
			return 1;
            } else if (e1.getPriority() < e2.getPriority()) {
			return -1;
            } else {
			return 0;
            }
        }
    }

    /**
     * <p>Used by Arrays.sort to sort groups on priority order.</p>
     */
    class GroupPriComparator implements Comparator {

        /**
         * <p>Compare <code>Group</code>s on priority order.</p>
         *
         * @param o1 an <code>Object</code> value
         * @param o2 an <code>Object</code> value
         * @return an <code>int</code> value
         */
        @Override
		public int compare(Object o1, Object o2) {
            Group g1 = (Group)o1;
            Group g2 = (Group)o2;
            // Ascending by minimum priority, so groups come out in layout order.
            if(g1.getMinPri() > g2.getMinPri())
                return 1;
            else if(g1.getMinPri() < g2.getMinPri())
                return -1;
            else
                return 0;
        }
    }

    /**
     * <p>A group represents a segment of a pool beloning to a specific grid layout group that
     * systematically stores its entries in a imaginary array data structure.</p>
     */
    class Group {

        /**
         * The list index of an entry equals its priority minus the group's minimum priority.
         */
        private GridElementGroup gridElementGroup;

        private List group;

        /**
         * <p>Creates a new <code>Group</code> instance.</p>
         *
         * @param gridElementGroup a <code>GridElementGroup</code> value
         */
        public Group(GridElementGroup gridElementGroup) {
            this.group = new ArrayList();
            this.gridElementGroup = gridElementGroup;
        }

        /**
         * <p>Get the <code>PoolEntry</code> with the absolute priority supplied by pri.</p>
         */
        public PoolEntry getEntry(int pri) {
            // Converts an absolute priority to a list index, e.g. minPri 10 and pri 12 give index
            // 2; a priority outside the filled range throws IndexOutOfBoundsException.
            return (PoolEntry)group.get(pri - getMinPri());
        }

        /**
         * <p>Inserts an entry among entries with identical priority and displaces entry
         * with highest prio to lower fixed priority or directly into outbox</p>
         */
        public void add(PoolEntry entry) {

            int newPri = entry.getPriority() - getMinPri();

            // A slot below the group or past its end appends, e.g. minPri 10 with size 3 turns pri
            // 20 or pri 8 into index 3.
            if(newPri < 0 || newPri > group.size()) {
                newPri = group.size(); // place at last position of priority if missmatch
            }

            group.add(newPri, entry);

            // A single insert can exceed capacity by at most one, so only the last entry is pushed
            // out.
            if(group.size() > getMaxSize()) {
                if(gridElementGroup.isFlowing() && !"outbox".equals(gridElementGroup.getFlow())) {
                    // The displaced entry moves into the flow target group, which can cascade
                    // further down; a flow named "outbox" goes to the outbox instead.
                    PoolOrganizer.this.getGroup(gridElementGroup.getFlow()).flow((PoolEntry)group.remove(group.size() - 1));
                } else {
                    PoolOrganizer.this.addToOutbox((PoolEntry)group.remove(group.size() - 1));
                }
            }

            // Renumbers everything after the requested slot to minPri + index; the inserted entry
            // keeps its own priority.
            updatePriorities(entry.getPriority() - getMinPri() + 1);
        }

        private void flow(PoolEntry entry) {
            // Setting the target's minimum priority first makes add insert the entry at index 0.
            PoolOrganizer.this.setPriority(entry, gridElementGroup.getMinPrio());
            add(entry);
        }

        private void updatePriorities(int fromIndex) {
            for(int i = fromIndex; i < group.size(); i++) {
                PoolOrganizer.this.setPriority((PoolEntry)group.get(i), getMinPri() + i);
            }
        }

        /**
         * <p>Returns the size of this group, i.e. the number of entries.</p>
         *
         * @return an <code>int</code> value
         */
        public int getSize() {
            return group.size();
        }

        /**
         * <p>Returns the maximum size allowed to this group according to <code>GridElementGroup</code>.</p>
         *
         * @return an <code>int</code> value
         */
        public int getMaxSize() {
            // Inclusive range, e.g. min 1 and max 5 give 5 slots.
            return gridElementGroup.getMaxPrio() - gridElementGroup.getMinPrio() + 1;
        }

        /**
         * <p>Gets the minimum allowed priority according to <code>GridElementGroup</code> of this
         * group.</p>
         *
         * @return an <code>int</code> value
         */
        public int getMinPri() {
            return gridElementGroup.getMinPrio();
        }

        @Override
		public String toString() {
            return "name: " + gridElementGroup.getName() + " size: " + getSize() + group;
        }
    }
}
