/*
 * Runs two checks of the PostgreSQL article search. The first runs the class's main in a child JVM
 * on the current classpath and reads the SQL it prints. The second creates a published article
 * through the API with a unique word in its title, then searches for that word. The second check
 * is skipped unless PostgreSQL on 5432 and LDAP on 389 are listening locally.
 */
package neo.xredsys.content.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Type;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.Test;

public class PostgresArticleXMLSearchTest {

    /**
     * main, run as the README shows it, prints the query for a search (an article must contain
     * every word of it) and ends.
     */
    @Test
    public void mainPrintsTheQueryForTheWordsAndEnds() throws Exception {
        File out = File.createTempFile("neo-search", ".out");
        // Merges stderr into stdout and sends both to a temp file, so all the output can be read
        // once the child ends.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "neo.xredsys.content.article.PostgresArticleXMLSearch", "harbour o'brien")
            .redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        // waitFor returns false on timeout. The child is killed in both cases before the assert,
        // so a hung main is not left running.
        p.destroyForcibly();
        assertTrue("still running after 60 s", ended);
        String sql = new String(Files.readAllBytes(out.toPath()));
        // Each word becomes a term that scores 1 when the content contains it, ignoring case. The
        // apostrophe in o'brien is doubled inside the SQL literal.
        assertTrue(sql, sql.contains("(case when content ilike '%harbour%' then 1 else 0 end)"
                + "+(case when content ilike '%o''brien%' then 1 else 0 end)"));
        // With two words the summed score is 0, 1 or 2, so score > 1 keeps only content that holds
        // both.
        assertTrue(sql, sql.contains("WHERE score > 1 AND"));
    }

    /** A word search of the object loader sorted by score finds the article holding the word. */
    @Test
    public void aWordSearchSortedByScoreFindsTheArticle() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("java.security.policy", "=src/main/resources/auth/server.policy");
        System.setProperty("drasatia.server", "PostgresArticleXMLSearchTest");
        IOAPI api = IOAPI.getAPI();
        // The millisecond suffix makes the word new to this run, so articles left by earlier runs
        // cannot add hits.
        String word = "gannet" + System.currentTimeMillis();
        ArticleTransaction t = (ArticleTransaction) api.getObjectFactory().createArticle().lock(null);
        try {
            t.setOwnerPublicationId(1);
            t.setHomeSectionId(5);
            t.setState(api.getTypeManager().getType(Type.ArticleStateType, "published"));
            t.setType(api.getTypeManager().getType(Type.ArticleType, "normal"));
            t.setTitle("A " + word + " colony");
            t.create();
        } finally {
            // The transaction from lock(null) is released even when create throws.
            t.release();
        }
        // Searches publication 1, limited to section 5, ordered by score.
        ArticleMatch[] hits = api.getObjectLoader().getArticles(word, null, "score", api.getObjectLoader().getPublication(1),
                null, null, new int[] {5}, null, null, false, null, null, 0, false);
        assertEquals(1, hits.length);
        assertEquals(t.getId(), hits[0].getArticleID());
    }
}
