/*
 * Checks a database from inside a transaction according to its mode and records the outcome, which
 * the caller reads afterwards through isSuccessful and getMessage. setMode must be called before
 * execute, because mode is dereferenced without a null check.
 */
package neo.dbaccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SanityCheckTransactionOperation
    implements TransactionOperation
{

    private String mode;
    private String message;
    /**
     * Only ever set to true; a failing check throws before any assignment, leaving it as it was.
     */
    private boolean success;

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public void execute(Transaction t)
        throws SQLException
    {
        // Created before the try so the finally closes it on every path, including the early
        // return for connection mode.
        Statement st = t.getConnection().createStatement();
        ResultSet rs = null;
        try
        {
            if(mode.equals("connection"))
            {
                success = true;
                return;
            }
            if(mode.equals("tables"))
            {
                // message is set before each query so that, if that query throws, getMessage names
                // the failed check; it is cleared once all four succeed.
                message = "Publication was not defined";
                rs = st.executeQuery("SELECT * FROM Publication");
                rs.close();
                message = "Database not upgraded from version 4.0";
                rs = st.executeQuery("SELECT COUNT(*) FROM EventInstance");
                rs.close();
                message = "Database not upgraded from version 4.1 (The 'UserInfo' table is missing)";
                rs = st.executeQuery("SELECT COUNT(*) FROM UserInfo");
                rs.close();
                message = "Database not upgraded from version 4.1 (The 'UserStatus' table is missing)";
                rs = st.executeQuery("SELECT COUNT(*) FROM UserStatus");
                rs.close();
                message = null;
            }
            if(mode.equals("symbols"))
            {
                rs = st.executeQuery("SELECT * FROM PublicationType");
                // An empty table throws, which ends execute before success is set.
                if(!rs.next())
                    throw new SQLException("PublicationType contained no values!");
            }
            if(mode.equals("publications"))
            {
                rs = st.executeQuery("SELECT * FROM Publication");
                if(!rs.next())
                    throw new SQLException("No publications defined!");
            }
            // A mode matching none of the four strings also reaches here and counts as success.
            success = true;
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(SQLException sqle) { }
            try
            {
                if(st != null)
                    st.close();
            }
            catch(SQLException sqle) { }
        }
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isSuccessful()
    {
        return success;
    }
}
