package neo.xredsys.persistent;

import java.sql.SQLException;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.DatabaseException;
import neo.xredsys.EmployeeRole;
import neo.xredsys.content.ContentManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * An EmployeeRole describes the current role of a Person in a Company.
 * --The data represented by this class are defined by the EmployeeRole table
 * in the database.
 */
public class PersistentEmployeeRole extends EmployeeRole implements FossilFactory
{
    /**
     * Writes this role's title, department and employmentDate to the EmployeeRole row keyed by
     * person and company, in one transaction.
     */
    public void updateEmployeeRole() throws DatabaseException
	{
    	final EmployeeRole e = this;
    	ContentManager contentManager = ContentManager.getContentManager();

		// The update is refused when the person or company ID is 0 or
		// negative.
		if (e.getPersonID() <=0)
            throw new DatabaseException("personID is null in updateEmployeeRole");
		if (e.getCompanyID() <=0)
            throw new DatabaseException("companyID is null in updateEmployeeRole");

		try
		{
			contentManager.doTransaction(
				new TransactionOperation()
				{
					public void execute(Transaction t) throws SQLException
					{

						// This fresh instance only supplies the class used to look up the fossil.
						PersistentEmployeeRole pp = PersistentFactory.createEmployeeRole();
						Fossil c = t.getIntrospector().getFossil(pp.getClass());
	       				Vector cols = getUpdateableEmployeeProperties(e);

						String [] colsArr = new String[cols.size()];
						cols.copyInto(colsArr);

	       				// If title, department and employmentDate are all null, colsArr is empty.
	       				c.update(e, colsArr, t.getConnection());
					}
				}
			);
		}
		catch (SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}
    
    /**
     * Null fields are left out so the update keeps their stored values. A column therefore cannot
     * be cleared to null through this path.
     */
    protected Vector getUpdateableEmployeeProperties(EmployeeRole p)
    {
    	Vector cols = new Vector();
        if (p.getTitle() != null) // if title is null, title in db is unchanged
        	cols.addElement("title");
        if (p.getDepartment() != null) // if field is null, value in db is unchanged
           	cols.addElement("department");

        if (p.getEmploymentDate()!=null)
    		cols.addElement("employmentDate");
        return cols;
    }
    
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		c.addColumnProperty(new ColumnProperty(getClass(), "personIDBD", "EmployeeRole", "referenceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "companyIDBD", "EmployeeRole", "Com_referenceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "title", "EmployeeRole","title"));
		c.addColumnProperty(new ColumnProperty(getClass(), "department", "EmployeeRole","department"));
		c.addColumnProperty(new ColumnProperty(getClass(), "employmentDate", "EmployeeRole", "employmentDate"));
		c.addKey("personIDBD");
        c.addKey("companyIDBD");
		return c;
	}

}
