/*
 * Tests that SimpleDBPool hands out at most maxconn connections per named pool, hands a freed
 * connection out again, and replaces one that was closed while out. A counting JDBC driver,
 * registered with DriverManager, returns proxy connections and counts how many it opens, so the
 * test can tell a reused connection from a new one.
 */
package neo.util.dbpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.Test;

public class SimpleDBPoolTest {

    /** Driver for jdbc:counting: URLs whose connections only know whether they are closed. */
    static class CountingDriver implements Driver {
        /**
         * Counts connections made for accepted URLs; the test reads it to tell reuse from a new
         * open.
         */
        int opened;

        public Connection connect(String url, Properties info) {
            // A driver returns null for a URL it does not handle, and DriverManager then tries its
            // other drivers.
            if (!acceptsURL(url)) {
                return null;
            }
            opened++;
            return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {Connection.class}, new InvocationHandler() {
                        // Each proxy connection keeps its own closed flag.
                        boolean closed;

                        public Object invoke(Object proxy, Method m, Object[] args) {
                            if (m.getName().equals("close")) {
                                closed = true;
                            }
                            // Only close and isClosed are modelled; every other method returns
                            // null, and one with a primitive return type would make the proxy
                            // throw NullPointerException.
                            return m.getName().equals("isClosed") ? Boolean.valueOf(closed) : null;
                        }
                    });
        }

        public boolean acceptsURL(String url) {
            return url.startsWith("jdbc:counting:");
        }

        public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
            return new DriverPropertyInfo[0];
        }

        public int getMajorVersion() {
            return 1;
        }

        public int getMinorVersion() {
            return 0;
        }

        public boolean jdbcCompliant() {
            return false;
        }

        public Logger getParentLogger() {
            return Logger.getGlobal();
        }
    }

    @Test
    public void poolHandsOutAtMostMaxconnAndReusesFreedConnections() throws SQLException {
        CountingDriver driver = new CountingDriver();
        // Registering lets DriverManager route jdbc:counting: URLs to this driver; it is
        // deregistered in finally.
        DriverManager.registerDriver(driver);
        try {
            SimpleDBPoolConfig config = new SimpleDBPoolConfig();
            config.setName("test");
            config.addProp("url", "jdbc:counting:test");
            // One connection at most, so a second request must wait and then fail.
            config.addProp("maxconn", "1");
            SimpleDBPool pool = SimpleDBPool.getInstance();
            pool.configure(config);

            // Waits up to 1000 ms; here a connection is free, so it returns at once.
            Connection first = pool.getConnection("test", 1000);
            assertNotNull(first);
            // the only connection is out, so the caller gets null after the timeout
            assertNull(pool.getConnection("test", 50));

            pool.freeConnection("test", first);
            // The freed connection comes back as the same object, and no new connection was
            // opened.
            assertSame(first, pool.getConnection("test", 50));
            assertEquals(1, driver.opened);

            // a connection that was closed while out is dropped and replaced
            first.close();
            pool.freeConnection("test", first);
            assertNotNull(pool.getConnection("test", 50));
            // The closed connection was replaced by a new one, so opened goes from 1 to 2.
            assertEquals(2, driver.opened);
        } finally {
            // Deregistering keeps this driver from answering in later tests.
            DriverManager.deregisterDriver(driver);
        }
    }
}
