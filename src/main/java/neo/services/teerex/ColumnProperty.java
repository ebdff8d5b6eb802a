/*
 * Value type that Query hands out through its column property getters.
 */
package neo.services.teerex;

public class ColumnProperty {
   public ColumnProperty()
   {
   }
}
