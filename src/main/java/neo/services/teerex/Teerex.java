/*
 * Teerex extends Query with delete, insert, select and update operations, each taking one object
 * or an array together with a JDBC Connection and returning an int.
 */
package neo.services.teerex;

import java.sql.Connection;

public class Teerex extends Query {

   public Teerex()
   {
   }

   /**
    * The Connection is supplied per call; Teerex holds no connection of its own.
    */
   public int delete(Object dbObj, Connection connection)
   {
      return 0;
   }

   public int delete(Object[] dbObjs, Connection connection)
   {
      return 0;
   }

   public int insert(Object dbObj, Connection connection)
   {
     return 0;
   }

   public int insert(Object[] dbObjs, Connection connection)
   {
     return 0;
   }

   public int select(Object dbObj, Connection connection)
   {
     return 0;
   }

   public int select(Object[] dbObjs, Connection connection)
   {
     return 0;
   }

   public int update(Object dbObj, Connection connection)
   {
     return 0;
   }

   public int update(Object[] dbObjs, Connection connection)
   {
     return 0;
   }
}
