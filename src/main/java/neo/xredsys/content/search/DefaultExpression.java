package neo.xredsys.content.search;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
* Default implementation of {@link Expression}. A SearchEngine may want to extend this class.
*/
public class DefaultExpression implements Expression {
	/**
	 * Numbers default to 0 and objects to null, except mId (-1) and mSearchSubNodes (true).
	 */
	private String mExpression;
	private String mOrderBy;
	private boolean mDescendingSort;
	private boolean mLive;
	private boolean mSearchSubNodes = true;
	private int[] mNodes;
	private int[] mExcludedNodes;
	private Date mFromDate;
	private Date mToDate;
	private String[] mTypes;
	private String[] mStates;
	private int mPublicationID;
	private int mMaxSearchRows;
	/**
	 * Named values outside the fixed fields; a key set twice keeps only the last value.
	 */
	private Map mParameters = new HashMap();
	private int mId = -1;
	
	public DefaultExpression() {
	}
	
	public void setId(int pId) {
		mId = pId;
	}
	
	public int getId() {
		return mId;
	}
	
	public void setMaxSearchRows(int maxSearchRows) {
		mMaxSearchRows = maxSearchRows;
	};
	
	/** get max number of search rows */
	public int getMaxSearchRows() {
		return mMaxSearchRows;
	}
	
	public void setPublicationID(int publicationID) {
		mPublicationID = publicationID;
	};
	
	/** get publication Id */
	public int getPublicationID() {
		return mPublicationID;
	}
	
	/** set search string */
	public void setSearchString(String expression) {
		mExpression = expression;
	};
	
	public String getSearchString() {
		return mExpression;
	}
	
	/**
	* Same as {@link #getSearchString()}.
	*/
	public String getMatch() {
		// Reads the same field as getSearchString, so setSearchString changes both.
		return mExpression;
	}
	
	/** set sort order for search result */
	public void setSort(String orderBy) {
		mOrderBy = orderBy;
	};
	
	public String getSort() {
		return mOrderBy;
	}
	
	/** set nodes to search in */
	public void setNodes(int[] nodes) {
		// The array is stored as given, not copied, so later changes by the caller show up in this
		// expression.
		mNodes = nodes;
	}
 
     public int[] getNodes() {
       return mNodes;
   }
	
	/** set nodes which shall be excluded */
	public void setExcludedNodes(int[] excludedNodes) {
		// Stored by reference like setNodes.
		mExcludedNodes = excludedNodes;
	}
	
   public int[] getExcludedNodes() {
     return mExcludedNodes;
   }
	
	/** set search sub nodes or not */
	public void setSearchSubNodes(boolean subs) {
		mSearchSubNodes = subs;
	}
	
	public boolean getSearchSubNodes() {
		return mSearchSubNodes;
	}
	
	/** set search from date */
	public void setFromDate(Date fromDate) {
		mFromDate = fromDate;
	};
	
	public Date getFromDate() {
		return mFromDate;
	}
	
	/** set search to date */
	public void setToDate(Date toDate) {
		mToDate = toDate;
	};
	
	public Date getToDate() {
		return mToDate;
	}
	
	/** set types to search for (String[]) */
	public void setTypes(String[] types) {
		mTypes = types;
	};
	
	public String[] getTypes() {
		return mTypes;
	}
	
	/** set states to search for (String[]) */
	public void setStates(String[] states) {
		mStates = states;
	}
	
	public String[] getStates() {
		return mStates;
	}
	
	/** live to search for or not */
	public void setLive(boolean live) {
		mLive = live;
	}
	
	/**
	* Gets if search from live or work
	*/
	public boolean getLive(){
		return mLive;
	}
	
	public void setDescendingSort(boolean descendingSort) {
		mDescendingSort = descendingSort;
	}
	
	public boolean getDescendingSort() {
		return mDescendingSort;
	}
	
	/** get parameter by name or null if not set */
	public Object getParameter(String name) {
		// Null means either never set or set to null; the two can't be told apart here.
		return mParameters.get(name);
	}
	
	/** set named parameter */
	public void setParameter(String name, Object value) {
		mParameters.put(name,value);
	}

	
}
