/*
 * Maps the six properties of Row onto a temporary PostgreSQL table, with id as the key and rank
 * read-only. The tests round-trip typed values, store and read back nulls, and select rows by a
 * Hashtable of typed column values. Every test is skipped unless the system property
 * fossil.test.db holds a JDBC URL.
 */
package neo.xredsys.services.fossil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Typed set/get through a Fossil mapping against PostgreSQL. Runs only when the system property
 * fossil.test.db holds a JDBC URL, e.g. jdbc:postgresql://localhost:5432/test?user=test.
 */
public class FossilPostgresTest {

    public static class Row {
        private int id;
        private BigDecimal amount;
        private String name;
        private Timestamp created;
        private boolean flag;
        /**
         * The value starts at -1 so a test can tell whether a select wrote to rank.
         */
        private int rank = -1;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public BigDecimal getAmount() { return amount; }
        public void setAmount(BigDecimal amount) { this.amount = amount; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Timestamp getCreated() { return created; }
        public void setCreated(Timestamp created) { this.created = created; }
        public boolean getFlag() { return flag; }
        public void setFlag(boolean flag) { this.flag = flag; }
        public int getRank() { return rank; }
        public void setRank(int rank) { this.rank = rank; }
    }

    /**
     * A new connection and mapping are built before each test.
     */
    private Connection conn;
    private Fossil fossil;

    @Before public void setUp() throws Exception {
        String url = System.getProperty("fossil.test.db");
        assumeTrue(url != null);
        conn = DriverManager.getConnection(url);
        // A temporary table lasts only as long as its connection, and tearDown closes that
        // connection, so each test starts with an empty table.
        conn.createStatement().execute("CREATE TEMPORARY TABLE FossilRow (id integer PRIMARY KEY, amount numeric(10,2),"
                + " name varchar(40), created timestamp, flag boolean, rank integer)");
        fossil = new Fossil();
        // These five properties are read and written, each under a column of the same name.
        String[] properties = {"id", "amount", "name", "created", "flag"};
        for (int i = 0; i < properties.length; i++)
            fossil.addColumnProperty(new ColumnProperty(Row.class, properties[i], "FossilRow", properties[i]));
        // read-only: left out of inserts, so the column stays NULL
        fossil.addColumnProperty(new ColumnProperty(Row.class, "rank", "FossilRow", "rank", true));
        // Fossil uses id as the key, which is what lets select find a row from a bean that has
        // only its id set.
        fossil.addKey("id");
    }

    @After public void tearDown() throws Exception {
        if (conn != null) conn.close();
    }

    /**
     * Builds a key bean with only id set and lets the mapping fill in a new Row from the matching
     * row.
     */
    private Row select(int id) throws Exception {
        Row key = new Row();
        key.setId(id);
        return (Row) fossil.select(key, conn);
    }

    @Test public void valuesComeBackWithTheirTypes() throws Exception {
        Row row = new Row();
        row.setId(1);
        row.setAmount(new BigDecimal("12.50"));
        row.setName("Ann");
        row.setCreated(Timestamp.valueOf("2006-10-23 16:44:07"));
        row.setFlag(true);
        fossil.insert(row, conn);

        Row back = select(1);
        // BigDecimal.equals compares scale as well as value, so this holds only because
        // numeric(10,2) returns 12.50 with two decimal places.
        assertEquals(new BigDecimal("12.50"), back.getAmount());
        assertEquals("Ann", back.getName());
        // The timestamp has whole seconds, so it compares equal after a round trip through the
        // timestamp column.
        assertEquals(Timestamp.valueOf("2006-10-23 16:44:07"), back.getCreated());
        assertTrue(back.getFlag());
        // SQL NULL in a primitive column leaves the bean's own value
        assertEquals(-1, back.getRank());
    }

    /**
     * Only id is set, so amount, name and created go in as nulls from their object-typed getters.
     */
    @Test public void nullsAreStoredAndReadAsNull() throws Exception {
        Row row = new Row();
        row.setId(2);
        fossil.insert(row, conn);

        Row back = select(2);
        assertNull(back.getAmount());
        assertNull(back.getName());
        assertNull(back.getCreated());
        // A primitive boolean reads as false whether the column holds false or NULL.
        assertFalse(back.getFlag());
    }

    @Test public void selectorValuesAreBoundByType() throws Exception {
        Row row = new Row();
        row.setId(3);
        row.setAmount(new BigDecimal("7.00"));
        fossil.insert(row, conn);
        Hashtable selector = new Hashtable();
        selector.put("amount", new BigDecimal("7.00"));
        // PostgreSQL will not compare a boolean column with an integer, so this condition works
        // only if Boolean.FALSE is bound as a boolean.
        selector.put("flag", Boolean.FALSE);
        // Row 3 is the only row in this test's table; its flag was never set and its amount is
        // 7.00, so both conditions select exactly it.
        assertEquals(1, fossil.select(selector, true, conn).length);
    }
}
