/*
 * Adds a catalog filter to a query under construction when the search expression carries catalog
 * node ids. It registers an EntityCatalog table joined on referenceID, appends an "in" condition
 * with one placeholder per id, and adds the ids as BigDecimal parameters in the same order. It
 * then hands control on to the rest of the chain.
 */
package neo.xredsys.content.search.db.entity;

import java.math.BigDecimal;
import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Apply catalog search expression to query chain.
 *
 *
 */
public class CatalogBuilder implements QueryBuilder
{

  public void buildQuery(Expression searchParam, List query, List queryParam, List tables, QueryChain chain)
  {
    // build query like:
    // select ... from XMLEntity,EntityCatalog where ... EntityCatalog.catID in (?,?,?)
    // AND EntityCatalog.referenceID=XMLEntity.referenceID AND ...

    if (searchParam.getNodes() != null && searchParam.getNodes().length > 0)
    {
      TableInfo info = new TableInfo("EntityCatalog", "referenceID");
      tables.add(info);

      StringBuffer sql = new StringBuffer();
      sql.append("EntityCatalog.catID in (");
      for (int i = 0; i < searchParam.getNodes().length; i++)
      {
        sql.append("?,");
        queryParam.add(BigDecimal.valueOf(searchParam.getNodes()[i]));
      }
      // Drops the trailing comma, so nodes {3, 7} give "EntityCatalog.catID in (?,?)". The length
      // check above guarantees there is a comma to remove.
      sql.deleteCharAt(sql.length() - 1);
      sql.append(")");
      query.add(sql.toString());
    }
    // Runs whether or not a condition was added, so later builders always see the same lists.
    chain.buildQuery(searchParam, query, queryParam, tables);
  }

}
