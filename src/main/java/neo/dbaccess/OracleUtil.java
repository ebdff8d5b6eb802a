package neo.dbaccess;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Oracle Util for some CLOB features. This is for the most part a very thin wrapper, using reflection, so that we don't have to
 * bind against the Oracle JDBC driver classes at compile time.
 */
public class OracleUtil
{

    /**
     * Inserts an empty lob object at <code>position</code> in the insert <code>stmt</code> - which is a prepared statement. This is typically called
     * before a call that updates the row with actual content. If the Oracle driver classes are not available, nothing is inserted.
     *
     * @param stmt the prepared insert statement that takes an empty lob.
     * @param position the position in the <code>stmt</code> to place the empty lob object.
     * @throws SQLException if there is a problem executing the statement.
     */
    public static void insertEmptyClob( final PreparedStatement stmt, final int position ) throws SQLException
    {
        try
        {
            // Resolved by name so this class compiles and loads without the Oracle driver.
            Class clobClass = Class.forName( "oracle.sql.CLOB" );
            // A null parameter list selects the no-argument method, which is then invoked
            // statically with a null target.
            Method m = clobClass.getMethod( "empty_lob", null );
            stmt.setObject( position, m.invoke( null, null ), Types.CLOB );
            // Reached only if the reflection succeeds. If the driver class or method is absent,
            // the exception is swallowed and the statement is never executed.
            stmt.executeUpdate();

        }
        catch ( ClassNotFoundException cnf )
        {}
        catch ( NoSuchMethodException nsme )
        {}
        catch ( IllegalAccessException iae )
        {}
        catch ( InvocationTargetException ite )
        {}
    }


    /**
     * Updates the Oracle CLOB column in the table <code>XMLArticle</code> or <Code>Article</Code>. The clob object is accessible Via:
     * <code>((oracle.sql.CLOB)rset.getClob(1)).getCharacterOutputStream()</code>.  This wrapper reaches it by reflection.
     *
     * @param stmt the sql prepared statement or prepared call that outputs at least one <code>lob_locator</code>.
     * @param reader the reader from which to get the content to write into the clob column.
     * @param position the position in <code>stmt</code> to place <code>id</code>.
     * @param id the id of the article in <code>XMLArticle</code> <code>Article</code> tables.
     * @throws SQLException if there is a problem executing the statement.  Will contain the nested exception as a <code>String</code>.
     */
    public static void updateClob( final PreparedStatement stmt, final Reader reader, final int position, final int id ) throws SQLException
    {

        try
        {
            // The int goes through a double, which holds every int exactly, so id 42 binds as 42.
            stmt.setBigDecimal( position, new BigDecimal( (double) id ) );
            ResultSet rset = stmt.executeQuery();
            // Only the first row is read, and its column 1 must hold the CLOB.
            if ( !rset.next() )
            {
                throw new SQLException( "Missing row in table XMLArticle or Content article with id=" + id );
            }

            Clob clob = rset.getClob( 1 );
            Class clobClass = clob.getClass();

            // These methods are not on java.sql.Clob, so they are looked up on the driver's
            // runtime class.
            Method bufferSizeMethod = clobClass.getMethod( "getBufferSize", null );
            Method characterOutputStreamMethod =  clobClass.getMethod( "getCharacterOutputStream", null );

            Integer size = ( Integer ) bufferSizeMethod.invoke( clob, null );

            // Copies in chunks of the size the driver reports until read returns -1; an empty
            // reader writes nothing.
            char[] buffer = new char[size.intValue()];
            int length = -1;
            Writer outstream = ( Writer ) characterOutputStreamMethod.invoke( clob, null );
            try
            {
                while ( ( length = reader.read( buffer ) ) != -1 )
                {
                    outstream.write( buffer, 0, length );
                }
                outstream.flush();
            }
            finally
            {
                // The writer is closed here; the reader is left open for the caller.
                outstream.close();
            }
        }

        catch ( IOException ioe )
        {
            // Only the text of the cause is carried into the SQLException.
            throw new SQLException( ioe.getMessage() );
        }
        catch ( NoSuchMethodException nsme )
        {
            throw new SQLException( nsme.toString() );
        }
        catch ( IllegalAccessException iae )
        {
            throw new SQLException( iae.toString() );
        }
        catch ( InvocationTargetException ite )
        {
            // Reports the exception thrown inside the driver method, not the reflection wrapper.
            throw new SQLException( ite.getTargetException().toString() );
        }

    }

}
