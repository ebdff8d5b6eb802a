/*
 * Maps Person onto table Person through a SearchFossil, and loads related rows (publication roles,
 * employee roles, country) through inner TransactionOperation classes. Each operation runs either
 * in a new transaction from the shared ContentManager or in a Transaction the caller passes in.
 * Loaded role arrays are cached in the two protected fields; setPublicationRoles deletes and
 * reinserts one publication's role rows and then clears the publication-role cache, while the
 * employee-role cache is never cleared in this class. The country is not cached, so every
 * getCountry call queries again.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.SearchFossil;
import neo.xredsys.Country;
import neo.xredsys.DatabaseException;
import neo.xredsys.EmployeeRole;
import neo.xredsys.Person;
import neo.xredsys.PersonPublicationRole;
import neo.xredsys.content.ContentManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPerson extends Person implements FossilFactory {

	/**
	 * Shared by all instances for running transactions and for logging.
	 */
	static ContentManager contentManager = ContentManager.getContentManager();
	/**
	 * Null means not loaded, but a load that finds no rows also leaves null, so a person with no
	 * roles is queried again on every call: o.length 0 leaves roles null, which is stored here as
	 * null.
	 */
	protected PersonPublicationRole personPublicationRoles[] = null;
	protected EmployeeRole employeeRoles[] = null;

	class GetPublicationRolesAction implements TransactionOperation {

		PersonPublicationRole roles[] = null;

		public void execute(Transaction t) throws SQLException {

			// get publication roles
			PersistentPersonPublicationRole ppr =
				PersistentFactory.createPersonPublicationRole();
			// The factory-created instance only supplies the class under which the fossil is
			// looked up; its own property values are not used.
			Fossil c = t.getIntrospector().getFossil(ppr.getClass());
			Hashtable where = new Hashtable();
			where.put("personIDBD", getPersonIDBD());
			// select returns Object[], which cannot be cast to PersonPublicationRole[], so the
			// rows are copied into a typed array; an element of another type would make arraycopy
			// throw ArrayStoreException.
			Object o[] = c.select(where, true, t.getConnection());
			if (o.length > 0) {
				roles = new PersonPublicationRole[o.length];
				System.arraycopy(o, 0, roles, 0, o.length);
			}
		}
	}

	/**
	 * Callers cannot tell apart a database error, a person with no roles and an unsaved person,
	 * since all three give null.
	 */
	public PersonPublicationRole[] getPublicationRoles() {
		PersonPublicationRole[] r = null;
		try {
			r = getPublicationRoles(null);
		} catch (SQLException e) {
			contentManager.logError("Error getting roles.", e);
			return null;
		}
		return r;
	}

	public PersonPublicationRole[] getPublicationRoles(Transaction t)
		throws SQLException {

		// A cached result is returned without touching the database. setPublicationRoles in this
		// class clears this cache.
		if (personPublicationRoles != null)
			return personPublicationRoles;

		contentManager.logDebug("getting roles");
		// A personID of 0 is treated as not yet stored: null is returned without a query and
		// nothing is cached.
		if (getPersonID() == 0)
			return null;

		GetPublicationRolesAction gpra = new GetPublicationRolesAction();

		// With no transaction, ContentManager runs the action in its own; otherwise the select
		// uses the caller's transaction and connection.
		if (t == null) {
			contentManager.doTransaction(gpra);
		} else {
			gpra.execute(t);
		}

		// Cached even when null, which for this field means nothing is cached.
		personPublicationRoles = gpra.roles;
		contentManager.logDebug("getting roles " + gpra.roles);
		return gpra.roles;
	}

	/**
	 *
	 * To set the roles you must supply an array of roles which are about to be
	 * set. These roles will be persisted. All the roles that are in the database
	 * but not in the supplied array will be deleted.
	 *
	 *
	 * @param publicationID
	 * @param roles
	 */
	public void setPublicationRoles(
		int publicationID,
		PersonPublicationRole roles[])
		throws DatabaseException {
		// Only the SQLException message is passed on in the DatabaseException.
		try {
			SetPublicationRolesAction spra =
				new SetPublicationRolesAction(publicationID, roles);
			contentManager.doTransaction(spra);
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 *
	 * To set the roles you must supply an array of roles which are about to be
	 * set. These roles will be persisted. All the roles that are in the database
	 * but not in the supplied array will be deleted.
	 *
	 *
	 * @param t
	 * @param publicationID
	 * @param roles
	 */
	public void setPublicationRoles(
		Transaction t,
		int publicationID,
		PersonPublicationRole roles[])
		throws SQLException {
		// Runs on the caller's transaction and connection, so the delete and insert share them
		// with whatever else the caller does there.
		SetPublicationRolesAction spra =
			new SetPublicationRolesAction(publicationID, roles);
		spra.execute(t);
	}

	/**
	 * Replaces one person's roles for one publication: delete by person and publication, then
	 * insert the given array.
	 */
	class SetPublicationRolesAction implements TransactionOperation {

		int publicationID = 0;
		PersonPublicationRole[] publicationRoles;

		public SetPublicationRolesAction(
			int publicationID,
			PersonPublicationRole[] publicationRoles) {
			this.publicationID = publicationID;
			this.publicationRoles = publicationRoles;
		}

		public void execute(Transaction t) throws SQLException {

			PersistentPersonPublicationRole ppr =
				PersistentFactory.createPersonPublicationRole();
			Fossil c = t.getIntrospector().getFossil(ppr.getClass());
			// The where clause limits the delete to this person and this publication; for a person
			// with roles in publications 3 and 7, setPublicationRoles(3, roles) removes only the
			// rows for 3.
			Hashtable where = new Hashtable();
			where.put("personIDBD", getPersonIDBD());
			where.put("publicationIDBD", BigDecimal.valueOf(publicationID));

			// First remove all existing roles of this person for the publication.
			c.delete(where, true, t.getConnection());
			// A null or empty array only deletes; the given roles are inserted as they are, and
			// their person and publication ids are neither set nor checked here.
			if (publicationRoles != null && publicationRoles.length > 0) {

				// Add the new roles as for now we've deleted the old ones.
				c.insert(publicationRoles, t.getConnection());
			}
			// Clearing comes after the insert, so if the delete or insert throws, the old cache
			// stays; otherwise the next getPublicationRoles reloads.
			personPublicationRoles = null;
		}
	}

	/**
	 * Same select-and-copy pattern as GetPublicationRolesAction, over the employee-role fossil.
	 */
	class GetEmployeeRolesAction implements TransactionOperation {

		EmployeeRole roles[] = null;

		public void execute(Transaction t) throws SQLException {

			// get employee roles
			PersistentEmployeeRole ppr =
				PersistentFactory.createEmployeeRole();
			Fossil c = t.getIntrospector().getFossil(ppr.getClass());
			Hashtable where = new Hashtable();
			where.put("personIDBD", getPersonIDBD());
			Object o[] = c.select(where, true, t.getConnection());
			if (o.length > 0) {
				roles = new EmployeeRole[o.length];
				System.arraycopy(o, 0, roles, 0, o.length);
			}
		}
	}

	/**
	 * Unlike getPublicationRoles(), an SQLException here is rethrown as DatabaseException instead
	 * of being logged and turned into null.
	 */
	public EmployeeRole[] getEmployeeRoles() throws DatabaseException {

		if (employeeRoles != null) {
			return employeeRoles;
		}
		contentManager.logDebug("getting employee-roles");
		if (getPersonID() == 0)
			return null;

		GetEmployeeRolesAction gpra = new GetEmployeeRolesAction();

		try {
			contentManager.doTransaction(gpra);
			employeeRoles = gpra.roles;
			contentManager
				.logDebug("getting employee-roles " + gpra.roles);
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
		return gpra.roles;
	}

	/**
	 * Requires a non-null t: execute calls t.getIntrospector(), which throws NullPointerException
	 * on null.
	 */
	public EmployeeRole[] getEmployeeRoles(Transaction t)
		throws SQLException {

		if (employeeRoles != null) {
			return employeeRoles;
		}

		contentManager.logDebug("getting employee-roles");
		if (getPersonID() == 0) {
			contentManager.logDebug(
				"Person.getEmployeeRoles: personID =0, returning");
		    return null;
		}

		GetEmployeeRolesAction gpra = new GetEmployeeRolesAction();
		gpra.execute(t);

		employeeRoles = gpra.roles;

		contentManager.logDebug(
			"getting employee-roles "
				+ gpra.roles);
		return gpra.roles;
	}

	/**
	 * Fetches one country row by number.
	 */
	class GetCountryAction implements TransactionOperation {

		int countryNumber = 0;
		Country cntry;

		public GetCountryAction(int countryNumber) {
			this.countryNumber = countryNumber;
		}

		/**
		 * The PersistentCountry serves as a query example: only its number is set before
		 * select(pc, ...) looks up the matching row.
		 */
		public void execute(Transaction t) throws SQLException {

			// get the country by its number
			PersistentCountry pc = PersistentFactory.createCountry();
			pc.setNumber(countryNumber);

			Fossil c = t.getIntrospector().getFossil(pc.getClass());
			cntry = (Country) c.select(pc, t.getConnection());
		}
	}

	/**
	 * Gets the country of this person
	 *
	 *
	 * @return the country
	 */
	public Country getCountry() throws DatabaseException {
		// Each call opens a new transaction; the result is not stored on the person.
		try {
			GetCountryAction gpa =
				new GetCountryAction(getCountryNumber());
			contentManager.doTransaction(gpa);

			return gpa.cntry;
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	* Creates the fossil that stores the persistent mapping for this content object.
	*
	*
	* @return  The fossil for this class
	*
	*/
	public Fossil createFossil() {
		// A SearchFossil instead of a plain Fossil, because the mapping also needs setKeyProperty
		// and addSearchProperty.
		SearchFossil c = new SearchFossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"personIDBD",
			"Person",
			"referenceID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"userName",
			"Person",
			"userName"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"firstName",
			"Person",
			"firstName"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"middleName",
			"Person",
			"middleName"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"surName",
			"Person",
			"surName"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"nickName",
			"Person",
			"nickName"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"occupation",
			"Person",
			"occupation"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"address",
			"Person",
			"address"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"postNumber",
			"Person",
			"postNumber"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"postPlace",
			"Person",
			"postPlace"));
		// Property and column names differ for phoneWork (phoneWorkDirect), phoneHome
		// (phonePrivat), countryNumber (countryID) and personIDBD (referenceID).
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"phoneWork",
			"Person",
			"phoneWorkDirect"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"phoneHome",
			"Person",
			"phonePrivat"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"phoneMobile",
			"Person",
			"phoneMobile"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"born",
			"Person",
			"born"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"description",
			"Person",
			"description"));

		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"countryNumber",
			"Person",
			"countryID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"mailIDBD",
			"Person",
			"mailID"));

		// verityIDBD is the only column passing the extra true argument, and it is set with
		// setKeyProperty, while personIDBD is the one given to addKey.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"verityIDBD",
			"Person",
			"verityID",
			true));
		c.addKey("personIDBD");
		c.setKeyProperty("verityIDBD");
		// Only the three name fields are registered as search properties.
		c.addSearchProperty("surName");
		c.addSearchProperty("firstName");
		c.addSearchProperty("middleName");
		return c;
	}
}
