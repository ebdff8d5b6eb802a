/*
 * Looks up countries through transaction operations. Each public method builds a lookup action and
 * runs it, either through the content manager's doTransaction or directly on a caller's
 * Transaction. It then reads the country the action stored. Code lookups choose the selector
 * column by the length of the code. Number lookups select by a template country.
 */
package neo.xredsys.content.country;

import java.sql.SQLException;
import java.util.Hashtable;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.Country;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentCountry;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

/**
 * <p>
 * Description: This manager is a lookup manager for countries.
 * </p>
 */

public class CountryManager extends AbstractManager {

  /**
   * getCountry lookup a country from either an Alpha-2 or Alpha-3 code
   * @param countryStr - can be Alpha-2 or Alpha-3
   * @return the country, or null if none was found
   */
  public Country getCountry(String countryStr) throws SQLException {
    // The result is read from the action after the transaction has run, and it is null when
    // nothing matched.
    GetCountryFromCodeAction gca = new GetCountryFromCodeAction(countryStr);
    getContentManager().doTransaction(gca);
    return gca.country;
  }

  public Country getCountry(int number) throws SQLException {
    GetCountryAction gca = new GetCountryAction(number);
    getContentManager().doTransaction(gca);
    return gca.country;
  }

  /**
   * Runs inside the caller's transaction instead of starting a new one.
   */
  public Country getCountry(Transaction t, int number) throws SQLException {
    GetCountryAction gca = new GetCountryAction(number);
    gca.execute(t);
    return gca.country;
  }

  class GetCountryFromCodeAction implements TransactionOperation {
    String countryStr = null;
    Country country;

    public GetCountryFromCodeAction(String countryStr) {
      this.countryStr = countryStr;
    }

    public void execute(Transaction t) throws SQLException {
      PersistentCountry pc = PersistentFactory.createCountry();
      Hashtable selector = new Hashtable();
      // "SE" selects on a2 and "SWE" on a3. A null code or any other length leaves the selector
      // empty, so no query runs and country stays null.
      if (countryStr != null && countryStr.length() == 2) {
        selector.put("a2", countryStr);
      }
      else if (countryStr != null && countryStr.length() == 3) {
        selector.put("a3", countryStr);
      }
      Object[] result = null;
      if (!selector.isEmpty()) {
        Fossil c = t.getIntrospector().getFossil(pc.getClass());
        result = c.select(selector, true, t.getConnection());
      }
      // Only the first hit is kept; extra hits are just logged.
      if (result != null && result.length > 0) {
        country = (Country) result[0];
      }
      if (result!=null && result.length > 1) {
        logWarning("More than one hit on country");
      }
    }
  }

  class GetCountryAction implements TransactionOperation {
    int number;
    Country country;

    public GetCountryAction(int number) {
      this.number = number;
    }

    public void execute(Transaction t) throws SQLException {
      PersistentCountry pc = PersistentFactory.createCountry();
      // The fresh persistent country carries only the number and serves as the template for the
      // select.
      pc.setNumber(number);
      Fossil c = t.getIntrospector().getFossil(pc.getClass());
      country = (Country) c.select(pc, t.getConnection());
    }
  }

}
