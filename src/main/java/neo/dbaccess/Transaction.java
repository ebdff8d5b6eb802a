/*
 * Carries the connection and introspector that a connector sets before calling
 * TransactionOperation.execute; each doTransaction call creates one, and the retry loop reuses it
 * across attempts.
 */
package neo.dbaccess;

import java.sql.Connection;

import neo.xredsys.services.fossil.FossilIntrospector;

public class Transaction
{

    Connection conn;
    FossilIntrospector introspector;

    public Transaction()
    {
    }

    public Connection getConnection()
    {
        return conn;
    }

    public FossilIntrospector getIntrospector()
    {
        return introspector;
    }

    public void setConnection(Connection conn)
    {
        this.conn = conn;
    }

    public void setIntrospector(FossilIntrospector introspector)
    {
        this.introspector = introspector;
    }
}
