package neo.xredsys.content.article;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PostgresArticleXMLSearchTest {

    /**
     * main, run as the README shows it, prints the query for a search (an article must contain
     * every word of it) and ends.
     */
    @Test
    public void mainPrintsTheQueryForTheWordsAndEnds() throws Exception {
        File out = File.createTempFile("neo-search", ".out");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "neo.xredsys.content.article.PostgresArticleXMLSearch", "harbour o'brien")
            .redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue("still running after 60 s", ended);
        String sql = new String(Files.readAllBytes(out.toPath()));
        assertTrue(sql, sql.contains("(case when content ilike '%harbour%' then 1 else 0 end)"
                + "+(case when content ilike '%o''brien%' then 1 else 0 end)"));
        assertTrue(sql, sql.contains("WHERE score > 1 AND"));
    }
}
