package neo.xredsys.content.article;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import neo.dbaccess.Transaction;
import neo.xredsys.rio.ServerStartTest;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The scored text search of ArticleManager against the database of scripts/setup-services.sh,
 * with the full-text proxy table p_Content standing in as a temporary table. Nothing is kept.
 */
public class ArticleManagerSearchTest {

    private Connection conn;

    @Before
    public void connect() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432));
        conn = ServerStartTest.db();
        conn.setAutoCommit(false);
    }

    @After
    public void rollBack() throws Exception {
        if (conn == null) return;
        conn.rollback();
        conn.close();
    }

    /** An article in the section whose content matches the query is found with its score. */
    @Test
    public void theSearchFindsTheMatchingArticleInTheSection() throws Exception {
        Statement s = conn.createStatement();
        s.execute("CREATE TEMPORARY TABLE p_Content (id integer, index_any text, score integer)");
        s.execute("INSERT INTO ArticleMetaContent (articleID) VALUES (990001)");
        s.execute("INSERT INTO ArticleSection (articleID, sectionID) VALUES (990001, 990002)");
        s.execute("INSERT INTO Content (articleID, contentID, codeID) VALUES (990001, 990003, 0)");
        s.execute("INSERT INTO p_Content (id, index_any, score) VALUES (990003, '<WORD>(harbour)', 42)");
        Transaction t = new Transaction();
        t.setConnection(conn);
        t.setIntrospector(new FossilIntrospectorImpl());
        ArticleManager.SearchArticleAction search = new ArticleManager().new SearchArticleAction(
                "<WORD>", "harbour", 990002, null, null, null, null, false);
        search.execute(t);
        assertEquals(1, search.asr.size());
        assertEquals(990001, ((ArticleMatch) search.asr.get(0)).getArticleID());
        assertEquals(42, ((ArticleMatch) search.asr.get(0)).getScore());
    }
}
