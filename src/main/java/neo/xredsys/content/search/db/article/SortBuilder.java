package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * The SortBuilder is used for adding the sort order of a search.
 *
 */
public class SortBuilder implements QueryBuilder {
	/**
	 * Adds the sort column, and its table when qualified, then continues with the chain.
	 * @param criteria a <code>Expression</code> object.
	 * @param where a <code>List</code> object that consists of parts to append to
     * create the right query.
     * @param params a <code>List</code> object that consists of parameters in the
     * query.
     * @param tables a <code>List</code> object that consists of tables that needs
     * to be used in the query.
	 */

	public void buildQuery(
		Expression criteria,
		List where,
		List params,
		List tables,
		QueryChain chain) {
		
		// The sort value goes into the SQL text unbound, so only names passing isColumnName are
		// used. Anything else is dropped without error.
		if ((criteria.getSort() != null) && isColumnName(criteria.getSort()))  { 	
			String sort = criteria.getSort();
			String select = null;
			String tableName = null;
			String joinCondition = null;
			int pos = sort.indexOf(".");
			// A qualified name such as "Table.col" adds that table joined on articleID and selects
			// the column. An unqualified name only sorts.
			if(pos >0) {
				// Select table
				tableName = sort.substring(0, pos);
				select = sort;
				joinCondition = "articleID"; 
			}
			
			if(criteria.getDescendingSort())
				sort += " DESC";  
			TableInfo info =
				new TableInfo(tableName, joinCondition, select, null, sort);
			tables.add(info);
			
		}
		chain.buildQuery(criteria,where,params,tables);
	}

	/**
	 * Accepts name or table.name, where each part starts with a letter or '_' and later characters
	 * may also be digits, '$' or '#'. "a.b" passes; "a.b.c", ".a", "a.", "1a" and "" fail.
	 */
	private static boolean isColumnName(String name) {
		boolean start = true;
		int dots = 0;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '.') {
				if (start || ++dots > 1)
					return false;
				start = true;
			} else if (Character.isLetter(c) || c == '_'
					|| (!start && (Character.isDigit(c) || c == '$' || c == '#'))) {
				start = false;
			} else {
				return false;
			}
		}
		return !start;
	}
	
	
}
