package neo.util.dbpool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * JDBC connection pools, one for each configured {@link SimpleDBPoolConfig} name. The config's
 * properties (set with prop.&lt;key&gt;=value) are:
 * <ul>
 * <li>driver: JDBC driver class, loaded when the pool is configured (optional for JDBC 4
 * drivers);</li>
 * <li>url, user, password: passed to DriverManager;</li>
 * <li>maxconn: the most connections open at once, 0 for no limit (falls back to max).</li>
 * </ul>
 * Connections are opened when needed and kept for reuse when they are freed.
 */
public class SimpleDBPool {

    private static final Category LOGGER = Category.getInstance(SimpleDBPool.class);

    private static final SimpleDBPool sInstance = new SimpleDBPool();

    private final Map mPools = new HashMap();

    public static SimpleDBPool getInstance() {
        return sInstance;
    }

    /**
     * Sets up (or replaces) the pool named by the config.
     */
    public void configure(SimpleDBPoolConfig pConfig) {
        String driver = pConfig.getProp("driver");
        if (driver != null && driver.length() > 0) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                LOGGER.error("JDBC driver " + driver + " of pool " + pConfig.getName() + " not found", e);
            }
        }
        Pool old;
        synchronized (mPools) {
            old = (Pool) mPools.put(pConfig.getName(), new Pool(pConfig));
        }
        if (old != null) {
            old.closeIdle();
        }
        LOGGER.info("Configured database pool " + pConfig.getName() + " for " + pConfig.getProp("url"));
    }

    /**
     * A connection of the pool pName: an idle one, or a new one while fewer than maxconn are
     * open. When all are busy it waits up to pTimeout ms for one to be freed and then gives null.
     */
    public Connection getConnection(String pName, long pTimeout) throws SQLException {
        return getPool(pName).get(pTimeout);
    }

    /**
     * Gives a connection back to the pool pName; a closed one is dropped.
     */
    public void freeConnection(String pName, Connection pConnection) {
        try {
            getPool(pName).put(pConnection);
        } catch (SQLException e) {
            LOGGER.warn("Connection freed to unknown pool " + pName);
        }
    }

    private Pool getPool(String pName) throws SQLException {
        Pool pool;
        synchronized (mPools) {
            pool = (Pool) mPools.get(pName);
        }
        if (pool == null) {
            throw new SQLException("No database pool named " + pName + " is configured");
        }
        return pool;
    }

    private static class Pool {
        private final SimpleDBPoolConfig mConfig;
        private final String mUrl;
        private final Properties mInfo = new Properties();
        private final int mMax;
        private final LinkedList mIdle = new LinkedList();
        private int mOpen;

        Pool(SimpleDBPoolConfig pConfig) {
            mConfig = pConfig;
            mUrl = pConfig.getProp("url");
            if (pConfig.getProp("user") != null) {
                mInfo.setProperty("user", pConfig.getProp("user"));
            }
            if (pConfig.getProp("password") != null) {
                mInfo.setProperty("password", pConfig.getProp("password"));
            }
            String max = pConfig.getProp("maxconn") != null ? pConfig.getProp("maxconn") : pConfig.getProp("max");
            mMax = max != null ? Integer.parseInt(max.trim()) : 0;
        }

        synchronized Connection get(long pTimeout) throws SQLException {
            long end = System.currentTimeMillis() + pTimeout;
            while (true) {
                if (!mIdle.isEmpty()) {
                    Connection c = (Connection) mIdle.removeFirst();
                    if (!c.isClosed()) {
                        return c;
                    }
                    mOpen--;
                    continue;
                }
                if (mMax <= 0 || mOpen < mMax) {
                    Connection c = DriverManager.getConnection(mUrl, mInfo);
                    c.setAutoCommit(mConfig.getAutoCommit());
                    mOpen++;
                    return c;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }

        synchronized void put(Connection pConnection) {
            boolean closed;
            try {
                closed = pConnection.isClosed();
            } catch (SQLException e) {
                closed = true;
            }
            if (closed) {
                mOpen--;
            } else {
                mIdle.addLast(pConnection);
            }
            notify();
        }

        synchronized void closeIdle() {
            while (!mIdle.isEmpty()) {
                try {
                    ((Connection) mIdle.removeFirst()).close();
                } catch (SQLException e) {
                    // closing a connection that is going away anyway
                }
                mOpen--;
            }
        }
    }
}
