/*
 * Requires keys used in subscription sets to define value-based equality and hashing.
 */
package neo.client.event;

public interface ECSHashKey {

  public int hashCode();
  public boolean equals(Object o);

}
