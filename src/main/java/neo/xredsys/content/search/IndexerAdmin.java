/*
 * Administrative operations on an indexer: initialization, reindexing selected ids or everything,
 * optimization, enabling events per publication or overall, and two status maps. The five int
 * constants, 0 to 4, name indexer states. Operations that may collide with running work declare
 * IndexerBusyException.
 */
package neo.xredsys.content.search;

import java.util.HashMap;

public interface IndexerAdmin {

    static final int READY_STATE = 0;

    static final int REINDEX_ALL_STATE = 1;

    static final int REINDEX_STATE = 2;

    static final int OPTIMIZE_STATE = 3;

    static final int SYNC_INDEX_STATE = 4;

    public void init() throws IndexerBusyException;

    public void indexing(int state);

    public void reindex(int[] ids) throws IndexerBusyException;

    public void reindexAll() throws IndexerBusyException;

    public void optimize() throws IndexerBusyException;

    public void setEnableEvents(int pubId, boolean enable);

    public void setEnableAllEvents(boolean enable);

    public HashMap getStatusInfo();
    public HashMap getGeneralInfo();
}
