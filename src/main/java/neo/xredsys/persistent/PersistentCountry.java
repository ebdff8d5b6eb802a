/*
 * Maps rows of the Country table to country objects through a Fossil metadata description and
 * reads them all back in one database transaction. createFossil ties four properties to table
 * columns, with "number" as the key. getCountries asks the transaction's introspector for the
 * fossil of this class, appends an ordering clause to the fossil's select statement, and turns
 * each result row into an object in a Vector. SQL errors reach the caller as DatabaseException.
 */
package neo.xredsys.persistent;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.Country;
import neo.xredsys.DatabaseException;
import neo.xredsys.content.ContentManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * A Country represents a code used to denote a country. Examples for a country
 * are "A", "AUT" or "Austria". -- The data represented by this class are
 * defined by the country table in the database.
 */
public class PersistentCountry extends Country implements FossilFactory
{
	/**
	 * createFossil maps no column to codeID, so it changes only through setCodeID and is never
	 * loaded by getCountries.
	 */
	int codeID;
	
	/**
	 * Looked up once when each instance is built, and used by getCountries to run its query.
	 */
	ContentManager contentManager = ContentManager.getContentManager();

	
	/**
	 * Returns every country row ordered by the country column, or an empty Vector when the table
	 * has none.
	 */
	public Vector getCountries() throws DatabaseException 
	{
		final Vector countries = new Vector();
		// This instance is built only for its runtime class, which selects the fossil and so the
		// columns read.
		final Country country = PersistentFactory.createCountry();
		
		try
		{
			contentManager.doTransaction(
				new TransactionOperation()
				{
					public void execute(Transaction t) throws SQLException
					{
						Fossil c = t.getIntrospector().getFossil(country.getClass());
						String sql = c.getSelectStatement();
						// The leading space keeps the clause apart from the end of the generated
						// select text.
						sql = sql + " ORDER BY country ";
						Statement stmt = null;
				        try
					    {
							stmt = t.getConnection().createStatement();
							// processResultSet turns the rows into objects, and each is copied
							// into countries in query order.
							Object o[] = c.processResultSet(stmt.executeQuery(sql));
					        for (int i = 0; i < o.length; i++)
					            countries.addElement(o[i]);
					    }
					    finally
					    {
					        // Closing in finally releases the statement even when the query or row
					        // mapping throws.
					        if (stmt != null)
					            stmt.close();
					    }
					}
				}
			);
		}
		catch (SQLException sqle)
		{
			// Only the message text is carried over into the DatabaseException.
			throw new DatabaseException(sqle.getMessage());
		}
		return countries;
	}
	
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		c.addColumnProperty(new ColumnProperty(getClass(), "number", "Country", "countryID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "a2", "Country","a2"));
		c.addColumnProperty(new ColumnProperty(getClass(), "a3", "Country","a3"));
		c.addColumnProperty(new ColumnProperty(getClass(), "country", "Country", "country"));
		
		c.addKey("number");
		return c;
	}
    
    
	public void setCodeID(int codeID)
	{
		this.codeID = codeID;	
	}

	public int getCodeID()
	{
		return this.codeID;
	}

}
