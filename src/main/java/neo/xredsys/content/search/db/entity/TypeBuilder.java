package neo.xredsys.content.search.db.entity;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * The TypeBuilder is used for generating the search clause on entity types
 * (e.g. "Image").
 *
 */
public class TypeBuilder implements QueryBuilder {
    private static EntityManager entityManager = EntityManager.getEntityManager();

    public void buildQuery(Expression criteria, List where, List params, List tables, QueryChain chain) {
       String[] types = criteria.getTypes();

       if (types != null && types.length > 0) {
           tables.add(new TableInfo("ReferenceEntity", "referenceID"));

           // One placeholder per type, with codes added to params in the same order; two types
           // give "ReferenceEntity.codeID in (?, ?) ".
           StringBuffer buf = new StringBuffer("ReferenceEntity.codeID in (");
           for (int i = 0; i < types.length; i++) {
               buf.append(i > 0 ? ", ?" : "?");
               try {
                   params.add(BigDecimal.valueOf(entityManager.getEntityType(types[i])));
               } catch (SQLException sqle) {
                   // Unknown type name => use 0
                   params.add(BigDecimal.valueOf(0L));
               }
           }
           buf.append(") ");
           where.add(buf.toString());
       }

       chain.buildQuery(criteria,where,params,tables);
    }
}
