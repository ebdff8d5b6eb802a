/*
 * Adds a constant score column to the table list when the search string is null, blank or a lone
 * asterisk, and then always passes control on to the rest of the chain.
 */
package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Adds a constant score column when the search string is empty or a wildcard.
 */
public class SimpleSearchBuilder implements QueryBuilder {
        	 		 	
	private QueryTranslator mQueryTranslator = null;

	public SimpleSearchBuilder() {		
	}


	public void buildQuery(
			Expression criteria, 
			List where, 
			List params, 
			List tables,
			QueryChain chain) {

			  String search = criteria.getSearchString();
			  // The string is trimmed before both checks, so " * " also counts as a wildcard.
			  if ((search == null) || "".equals(search.trim()) || "*".equals(search.trim()) ) {                
				  
				  // The TableInfo has no table or join column, only a select expression, so every
				  // result row gets the constant score 100.
				  TableInfo info = new TableInfo(null, null, "100 as score");
				  tables.add(info);
			  }

			  
			  chain.buildQuery(criteria,where,params,tables);
			}
}
