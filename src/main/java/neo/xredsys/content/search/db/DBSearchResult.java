package neo.xredsys.content.search.db;

import java.io.Serializable;
import java.util.List;

import neo.xredsys.content.search.SearchResult;

/**
 * The DBSearchResult i the implementation of the SearchResult interface
 * for DBSearchEngine.
 *
 */
public class DBSearchResult extends SearchResult implements Serializable {

    List mHitList;

    /**
     * get and size read the list passed in, not whatever the superclass keeps.
     */
    public DBSearchResult(List pHitList) {
        mHitList = pHitList;
	setSearchHits(pHitList);
    }

    public Object get(int pIndex) {
       return mHitList.get(pIndex);
    }

    public int size() {
       return mHitList.size();
    }

}
