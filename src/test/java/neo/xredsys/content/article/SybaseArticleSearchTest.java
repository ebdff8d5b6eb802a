package neo.xredsys.content.article;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import neo.dbaccess.Transaction;
import neo.nursery.GlobalBus;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query the Sybase search sends, caught by a connection that only records it. The publication
 * it reads comes from the PostgreSQL and LDAP of scripts/setup-services.sh.
 */
public class SybaseArticleSearchTest {

    @BeforeClass
    public static void services() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("java.security.policy", SybaseArticleSearchTest.class.getResource("/auth/server.policy").toString());
        GlobalBus.lookup("/ServerConfig");
        GlobalBus.lookup("/io/api/API");
        GlobalBus.lookup("/neo/publications/GenericPublication");
    }

    /** The query sent for the match, with the search run on a connection that records it. */
    static String query(ArticleSearchMeta asm) throws Exception {
        final String[] sql = new String[1];
        final Statement statement = (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(),
                new Class[] {Statement.class}, (proxy, method, args) -> {
                    if (method.getName().equals("executeQuery")) {
                        sql[0] = (String) args[0];
                        throw new SQLException("recorded");
                    }
                    return null;
                });
        Connection conn = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] {Connection.class}, (proxy, method, args) -> statement);
        Transaction t = new Transaction();
        t.setConnection(conn);
        try {
            SybaseArticleSearch.getInstance().execute(t, asm, 0);
        } catch (SQLException e) {
        }
        return sql[0];
    }

    /** A search in the title only limits the match to the title field. */
    @Test
    public void aSearchInTheTitleLimitsTheMatchToIt() throws Exception {
        ArticleSearchMeta asm = new ArticleSearchMeta();
        asm.setPublicationID(1);
        asm.setMatch("harbour");
        asm.setSearchIn(new String[] {"title"});
        String sql = query(asm);
        assertTrue(sql, sql.contains("index_any=convert(varchar(255),'((harbour))<in>(a)')"));
    }

    /** A quote in the match stays inside the SQL string. */
    @Test
    public void aQuoteInTheMatchStaysInTheString() throws Exception {
        ArticleSearchMeta asm = new ArticleSearchMeta();
        asm.setPublicationID(1);
        asm.setMatch("o'brien");
        String sql = query(asm);
        assertTrue(sql, sql.contains("index_any=convert(varchar(255),'(o''brien)')"));
    }

    /** A text search sorted by relevance sorts by the score column. */
    @Test
    public void aTextSearchByRelevanceSortsByTheScore() throws Exception {
        ArticleSearchMeta asm = new ArticleSearchMeta();
        asm.setPublicationID(1);
        asm.setMatch("harbour");
        asm.setOrderBy("score(1)");
        String sql = query(asm);
        assertTrue(sql, sql.endsWith(" ORDER BY score"));
    }
}
