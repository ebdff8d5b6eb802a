package neo.client.gui.util;

import java.util.Comparator;

import neo.client.gui.components.table.SmartTable.IPTCPair;

/**This class is used for sorting the IPTCPairs.
 */
public class IPTCPairComparator implements Comparator {

  /**
   * Orders IPTCPairs by key, ignoring case. Both arguments must be IPTCPairs with non-null keys.
   */
  public int compare(Object o1, Object o2) {
    String a = ((IPTCPair) o1).getKey();
    String b = ((IPTCPair) o2).getKey();
    return a.compareToIgnoreCase(b);
  }

}
