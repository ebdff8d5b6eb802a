package neo.xredsys.content.search.db.entity;

import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Add MySQL Fulltext search capability to query object. This builder only works
 * for tables with Fulltext index on given table. If 'databaseProductName' is
 * not 'MySQL', no fulltext condition is added.
 * <p>
 * Requirements:
 * <ul>
 * <li>Database system is MySQL</li>
 * <li>Fulltext index on XMLEntity.content is created</li>
 * </ul>
 * </p>
 * 
 */
public class MySQLFullTextBuilder implements QueryBuilder
{
	private QueryTranslator mQueryTranslator = null;
	private String mHint = null;


	public MySQLFullTextBuilder()
	{
		super();
	}


	public MySQLFullTextBuilder(final QueryTranslator queryTranslator)
	{
		mQueryTranslator = queryTranslator;
	}


	public void setQueryTranslator(final QueryTranslator queryTranslator)
	{
		mQueryTranslator = queryTranslator;
	}


	public QueryTranslator getQueryTranslator()
	{
		return mQueryTranslator;
	}


	/**
	 * Sets optional index hint.
	 *
	 * @param pHint hint like USE INDEX fts_content
	 */
	public void setHint(final String pHint)
	{
		this.mHint = pHint;
	}


	/**
	 * Returns index hint.
	 *
	 * @return hint like USE INDEX fts_content
	 */
	public String getHint()
	{
		return this.mHint;
	}


	/**
	 * Transforms query using QueryTranslator object.
	 */
	private String rebuildMatchString(String match)
	{
		// Without a translator the search string is used unchanged.
		if (mQueryTranslator != null)
		{
			match = mQueryTranslator.translate(match); // rebuild query
		}
		return match;
	}


	public void buildQuery(final Expression searchParam, final List query, final List queryParam, final List tables, final QueryChain chain)
	{
		String match = searchParam.getSearchString();
		// Adds nothing unless the search string is non-empty, not just "*", and the
		// databaseProductName system property is exactly "MySQL". The chain is still called either
		// way.
		if (match != null && !"".equals(match) && !"*".equals(match.trim()) && "MySQL".equals(System.getProperty("databaseProductName")))
		{
			// Every matching row gets the constant score 100. mHint may be null.
			final TableInfo info = new TableInfo("XMLEntity", "referenceID", "100 as score", null, null, mHint);
			tables.add(info);

			final StringBuffer sql = new StringBuffer();
			match = rebuildMatchString(match);
			// Runs after translation, so it rewrites the translator's output. For example
			// "+author:smith" becomes "+author +smith".
			match = StringUtil.replaceString(match, "+author:", "+author +");
			sql.append("MATCH(content) AGAINST(");
			sql.append("?");
			sql.append(" in boolean mode)");
			// The match text is bound as a parameter, not pasted into the SQL, so quotes in it
			// need no escaping.
			queryParam.add(match);
			query.add(sql.toString());
		}
		chain.buildQuery(searchParam, query, queryParam, tables);
	}

}
