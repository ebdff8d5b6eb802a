/*
 * Returns fabricated search results without consulting any index. The first search builds
 * resultsPrPage times numberOfPages hits, each with a numbered title, a fixed Latin description
 * and a docId equal to its number. It reverses them when descending sort is requested and caches
 * the result on the engine, so every later search returns that same object whatever its query.
 * articleSearch always returns null.
 */
package neo.xredsys.content.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DummySearchEngine implements SearchEngine {
	
	private String text = " Soloecismus est vitium in contextu partium orationis contra regulam artis grammaticae factum. Inter soloecismum et barbarismum hoc interest, quod soloecismus discrepantes aut inconsequentes in se dictiones habet, barbarismus autem in singulis verbis fit scriptis vel pronuntiatis, quamquam multi errant, qui putant etiam in una parte orationis fieri soloecismum, si aut demonstrantes virum hanc dicamus, aut feminam hunc; aut interrogati quo pergamus respondeamus Romae; aut unum [re]salutantes salvete dicamus, cum utique praecedens demonstratio vel interrogatio vel salutatio vim contextae orationis obtineat.";
	/**
	 * Fractional so the last page comes out partly filled; see the count computed in search.
	 */
	private double numberOfPages = 5.75;
	private SearchResult searchResult;
	
	/** should be set, otherwise standard value 5.75 pages */
	public void setNumberOfPages(double pNumberOfPages) {
		numberOfPages = pNumberOfPages;
	}
	
	public DummySearchEngine() {
	}
	
	public String getName() {
		return "DummySearchEngine";
	}
	
	public SearchResult articleSearch(HashMap queryFields) {
		return null;
	}
	
	public SearchResult search(Expression query) {
		// Builds the result once per engine instance. Later queries, including their resultsPrPage
		// and descending-sort settings, have no effect.
		if (searchResult == null) {
			String resultsPrPageStr = (String) query.getParameter("resultsPrPage");
			if (resultsPrPageStr == null) {
				resultsPrPageStr = "10";
			}
			// A non-numeric "resultsPrPage" parameter throws NumberFormatException out of search.
			int resultsPrPage = Integer.parseInt(resultsPrPageStr);			
			// Hit count is truncated toward zero. Example: the default 10 results per page times
			// 5.75 gives 57.5, so 57 hits are generated.
			searchResult = new DummySearchResult(this, generateSearchHits((int) (resultsPrPage * numberOfPages)));
			if (query.getDescendingSort()) {
				// Reverses through the SearchResult list view. Since the result is cached, only
				// the first query's sort direction counts.
				Collections.reverse(searchResult); 
			}
		}
			
		return searchResult;
	}
	
	private List generateSearchHits(int pNumberOfHits) {
		List searchHits = new ArrayList();
		// Numbering is 1-based, so titles and docIds run from 1 to pNumberOfHits. A count of zero
		// or less yields an empty list.
		for (int i = 1;i <= pNumberOfHits;i++) {
			SearchHit searchHit = new SearchHit();
			searchHit.registerField("title","Title " + i);
			searchHit.registerField("description",text);
			searchHit.registerField("docId","" + i);
			searchHits.add(searchHit);
		}
		return searchHits;
	}
	
	public static class DummySearchResult extends SearchResult {
		List mHitList;
		private final DummySearchEngine searchEngine;
		
		public DummySearchResult(DummySearchEngine searchEngine, List pHitList) {
			this.searchEngine = searchEngine;
			mHitList = pHitList;
			// Keeps the list both locally, for get and size, and in the base class via
			// setSearchHits.
			setSearchHits(pHitList);
		}
		
		public Object get(int pIndex) {
			return mHitList.get(pIndex);
		}
		
		public int size() {
			return mHitList.size();
		}
	}
	
}
