/*
 * Adds an Oracle Text CONTAINS condition on XMLEntity.content when there is a real search string.
 * The string may first be rewritten by the optional translator, and it is then bound as a single
 * parameter. The rest of the chain always runs afterwards. Each call appends one table, one
 * condition and one parameter, so the lists stay aligned.
 */
package neo.xredsys.content.search.db.entity;

import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class OracleFullTextBuilder implements QueryBuilder
{
	private QueryTranslator mQueryTranslator = null;


	public OracleFullTextBuilder(final QueryTranslator queryTranslator)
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


	public void buildQuery(final Expression searchParam, final List query, final List queryParam, final List tables, final QueryChain chain)
	{
		String match = searchParam.getSearchString();
		// Only the "*" comparison trims, so "  * " is skipped while other padded strings pass.
		if (match != null && !"".equals(match) && !"*".equals(match.trim()))
		{
			// score(1) reads the relevance of the CONTAINS call labelled 1 below, so the two
			// labels must change together.
			final TableInfo info = new TableInfo("XMLEntity", "referenceID", "score(1) score");
			tables.add(info);

			final StringBuffer sql = new StringBuffer();
			if (mQueryTranslator != null)
			{
				// translate query
				match = mQueryTranslator.translate(match);
			}
			// The trailing 1 is that label.
			sql.append("CONTAINS (content,?,1)>0");
			queryParam.add(match);
			query.add(sql.toString());
		}
		chain.buildQuery(searchParam, query, queryParam, tables);
	}

}
