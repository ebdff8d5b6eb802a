/*
 * Opens a connection with autocommit off before each test and rolls it back after, so rows written
 * through Fossil never persist. One test inserts language 99 and reads it back by key, then
 * updates its code text and reads it again. It also checks that seeded language 2 is untouched.
 * The other test selects every article state and checks that three seeded names are among them.
 */
package neo.xredsys.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import neo.xredsys.rio.ServerStartTest;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Persistent beans read and written through their Fossil mappings against the schema and seed
 * rows of src/main/resources/sql, in the database of scripts/setup-services.sh. Nothing is kept:
 * each test is rolled back.
 */
public class PersistentLanguageTest {

    /**
     * One introspector is used by both tests and by the language helper.
     */
    private final FossilIntrospectorImpl introspector = new FossilIntrospectorImpl();
    private Connection conn;

    @Before
    public void connect() throws Exception {
        conn = ServerStartTest.db();
        // With autocommit off, every insert and update joins one transaction that rollBack undoes.
        conn.setAutoCommit(false);
    }

    @After
    public void rollBack() throws Exception {
        conn.rollback();
        conn.close();
    }

    /**
     * A bean with only codeID set serves as the key; select returns the matching row as a
     * PersistentLanguage.
     */
    private PersistentLanguage language(int id) throws Exception {
        PersistentLanguage key = new PersistentLanguage();
        key.setCodeID(id);
        return (PersistentLanguage) introspector.getFossil(PersistentLanguage.class).select(key, conn);
    }

    @Test
    public void languageIsWrittenReadAndUpdated() throws Exception {
        Fossil fossil = introspector.getFossil(PersistentLanguage.class);
        PersistentLanguage sv = new PersistentLanguage();
        // Id 99 is used for the new row and sits apart from the seeded id 2 checked below; insert
        // and update each report one affected row.
        sv.setCodeID(99);
        sv.setCodeText("sv");
        assertEquals(1, fossil.insert(sv, conn));
        assertEquals("sv", language(99).getCodeText());

        sv.setCodeText("da");
        assertEquals(1, fossil.update(sv, conn));
        assertEquals("da", language(99).getCodeText());
        // Language 2 still reads "en", showing that the update touched only row 99.
        assertEquals("en", language(2).getCodeText());
    }

    @Test
    public void seededArticleStatesAreReadByTheirNames() throws Exception {
        Object[] rows = introspector.getFossil(PersistentArticleState.class).select(conn);
        List names = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            names.add(((PersistentArticleState) rows[i]).getCodeText());
        }
        // The collected names are the failure message, so a missing state shows what was found
        // instead.
        assertTrue(names.toString(), names.contains("draft") && names.contains("published") && names.contains("preview"));
    }
}
