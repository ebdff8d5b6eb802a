/*
 * Runs an array of QueryBuilder objects one after another as a chain of responsibility. Each
 * buildQuery call invokes the builder at the current position and advances it. A builder continues
 * the chain by calling buildQuery on the chain it was given, and once the position passes the end,
 * further calls do nothing.
 */
package neo.xredsys.content.search.db;

import java.util.List;

import neo.xredsys.content.search.Expression;

/**
 * A QueryChain contains several QueryBuilder which allows a query to be built
 * through many instances (chain of responsibility).
 */
public class QueryChain {
	
	/**
	 * Shared cursor, advanced on each step and never reset, so one instance is traversed once;
	 * copy starts a fresh traversal over the same builder array.
	 */
	private int mPosition = 0;
	private QueryBuilder[] mChain = null;
	private String mName = "";
	
	public QueryChain() {
	}
	
	public QueryChain(String pName, QueryBuilder[] pChain) {
		mName = pName;
		mChain = pChain;
	}

	public void setChain(QueryBuilder[] pChain) {
		mChain = pChain;
	}
	public QueryBuilder[] getChain() {
		return mChain;
	}

	public void setName(String pName) {
		mName = pName;
	}
	public String getName() {
		return mName;
	}
	
	public QueryChain copy() {
		return new QueryChain(mName,mChain);
	}
	
	public void buildQuery(Expression pSearchParam, List pQueryBuffers, 
		List pParameters, List pTables) {
		if (DBSearchEngine.LOGGER.isDebugEnabled() && mChain != null &&
			mPosition < mChain.length) 
		{
			DBSearchEngine.LOGGER.debug("Traversing chain: " + mName + "(" + 
				mChain[mPosition].getClass().getName() + ")");
		}
		
		if (mChain != null && mPosition < mChain.length) {
			mChain[mPosition++].buildQuery(pSearchParam, pQueryBuffers, 
				pParameters, pTables, this);
		}
	}
}
