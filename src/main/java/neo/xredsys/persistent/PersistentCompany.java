/*
 * Persists a company and loads its employee roles. getEmployeeRoles runs GetEmployeeRolesAction in
 * a ContentManager transaction, which selects the roles whose company ID matches this company, and
 * caches the result in employeeRoles. createFossil maps the company's properties onto the Company
 * table as a SearchFossil, registers companyName for search and makes verityIDBD the key property.
 * The product and person methods do nothing, and their getters return null.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.SearchFossil;
import neo.xredsys.Company;
import neo.xredsys.DatabaseException;
import neo.xredsys.EmployeeRole;
import neo.xredsys.Person;
import neo.xredsys.Product;
import neo.xredsys.content.ContentManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * Implementation of Company object. Persistent object
 */
public class PersistentCompany extends neo.xredsys.Company implements FossilFactory {

	/**
	 * Per instance; used both to run the role transaction and to write debug log lines.
	 */
	ContentManager contentManager = ContentManager.getContentManager();

	/**
	 * Cached roles; null until a lookup finds at least one role, so a company with no roles is
	 * queried again on every call.
	 */
	protected EmployeeRole[] employeeRoles = null;

	/**
	 * Non-static inner class, so getCompanyID reads the enclosing company; the result comes back
	 * through the roles field once doTransaction returns.
	 */
	public class GetEmployeeRolesAction implements TransactionOperation {

		EmployeeRole[] roles = null;

		public void execute(Transaction t) throws SQLException {
			// The new employee role serves only for its class, which selects the matching fossil
			// from the transaction's introspector.
			PersistentEmployeeRole ppr = PersistentFactory.createEmployeeRole();
			Fossil c = t.getIntrospector().getFossil(ppr.getClass());
			// The filter is keyed by property name, and the company ID is wrapped as a BigDecimal
			// for the companyIDBD property.
			Hashtable where = new Hashtable();
			where.put("companyIDBD", BigDecimal.valueOf(getCompanyID()));
			Object[] o1 = c.select(where, true, t.getConnection());
			// No matching row leaves roles null rather than an empty array; otherwise the Object
			// array is copied into a typed EmployeeRole array, where System.arraycopy throws
			// ArrayStoreException for an element of any other type.
			if (o1.length > 0) {
				roles = new EmployeeRole[o1.length];
				System.arraycopy(o1, 0, roles, 0, o1.length);
			}
		}
	}

	public EmployeeRole[] getEmployeeRoles() throws DatabaseException {
		if (employeeRoles != null) {
			return employeeRoles;
		}
		contentManager.logDebug("getting employee-roles");
		// A company ID of 0 returns null without opening a transaction or caching anything.
		if (this.getCompanyID() == 0) {
			return null;
		}
		GetEmployeeRolesAction gpra = new GetEmployeeRolesAction();
		try {
			contentManager.doTransaction(gpra);
			// Cached before logging; a SQLException skips this assignment and surfaces as a
			// DatabaseException carrying only the message.
			employeeRoles = gpra.roles;
			contentManager.logDebug("getting employee-roles " + gpra.roles);
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
		return gpra.roles;
	}

	/**
	 * Not implemented
	 */
	public void addProduct(Product Product) {
	}

	/**
	 * Not implemented
	 */
	public Product[] getProducts() {
		// Returns null, not an empty array, so callers must check for null.
		return null;
	}

	/**
	 * Not implemented
	 */
	public void removeProduct(Product product) {
	}

	/**
	 * Not implemented
	 */
	public void addPerson(Person person) {
	}

	/**
	 * Not implemented
	 */
	public Person[] getPersons() {
		// Also null rather than an empty array.
		return null;
	}

	/**
	 * Not implemented
	 */
	public void removePerson(Person person) {
	}

	/**
	 * Introspection support for persist content
	 */
	public Fossil createFossil() {
		// A SearchFossil holds the column mapping plus search settings: the key property and the
		// searchable property set at the end.
		SearchFossil c = new SearchFossil(); // create an empty object
		c.addColumnProperty(new ColumnProperty(getClass(), "companyIDBD", "Company", "referenceID"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "country", "Company", "countryID"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "companyName", "Company", "name"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "regNumber", "Company", "regNumber"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "addressPost", "Company", "addressPost"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "cityPost", "Company", "ciyPost"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "postnrPost", "Company", "postnrPost"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "addressVisit", "Company", "adressVisit"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "cityVisit", "Company", "cityVisit"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "postnrVisit", "Company", "postnrVisit"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "phone", "Company", "phone"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "fax", "Company", "fax"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "mobilePhone", "Company", "mobilePhone"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "bankAccount1", "Company", "bankAccount1"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "bankAccount2", "Company", "bankAccount2"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "startupDate", "Company", "startupDate"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "owner", "Company", "owner"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "startedBy", "Company", "startedBy"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "description", "Company", "description"));

		// verityIDBD is the one mapping given the extra true flag; it becomes the key property
		// below, while companyIDBD stays the key.
		c.addColumnProperty(new ColumnProperty(getClass(), "verityIDBD", "Company", "verityID", true));

		c.addKey("companyIDBD");

		c.setKeyProperty("verityIDBD"); // key for content to be used by verity
										// engine

		c.addSearchProperty("companyName");
		return c;
	}
}
