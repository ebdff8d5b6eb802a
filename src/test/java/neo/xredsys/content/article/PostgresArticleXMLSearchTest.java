package neo.xredsys.content.article;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PostgresArticleXMLSearchTest {

    /** main prints the query for a search: an article must contain every word of it. */
    @Test
    public void mainPrintsTheQueryForTheWords() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            PostgresArticleXMLSearch.main(new String[] {"harbour o'brien"});
        } finally {
            System.setOut(stdout);
        }
        String sql = out.toString();
        assertTrue(sql, sql.contains("(case when content ilike '%harbour%' then 1 else 0 end)"
                + "+(case when content ilike '%o''brien%' then 1 else 0 end)"));
        assertTrue(sql, sql.contains("WHERE score > 1 AND"));
    }
}
