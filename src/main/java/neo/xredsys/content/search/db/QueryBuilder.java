package neo.xredsys.content.search.db;

import java.util.List;

import neo.xredsys.content.search.Expression;

/**
 * QueryBuilder is used to create a query based on a search expression.
 * A QueryBuilder appends a condition to the provided queries based on
 * the expression and passes the query chain to the next link in the chain.
 */
public interface QueryBuilder {
  
  /**
   * Append conditions based on searchParam to buffers created based on different parts
   * of the query and proceed with the next link of the query building chain.
   * @param searchParam - the search expression
   * @param pQueryBuffers - query parts
   * @param pParameters - SQL parameters
   * @param pTables - the tables to join to
   * @param pChain - the chain which will be processed
   */
  public void buildQuery(Expression searchParam, List pQueryBuffers,
    List pParameters, List pTables, QueryChain pChain);
}
