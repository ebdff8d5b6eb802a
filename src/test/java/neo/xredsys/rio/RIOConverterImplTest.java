/*
 * Checks that the converter turns a relation map from the client, linking article 1 to article 2,
 * into a relation of the related-article category that passes its own validation. The test is
 * skipped unless PostgreSQL on 5432 and LDAP on 389 accept connections on the loopback address.
 */
package neo.xredsys.rio;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import neo.xredsys.api.IORelation;

import org.junit.Assume;
import org.junit.Test;

/**
 * Relations the converter builds from the client's maps, with the types of the database of
 * scripts/setup-services.sh.
 */
public class RIOConverterImplTest {

    /** A relation map between two articles gives an article-article relation. */
    @Test
    public void anArticleArticleRelationMapGivesARelatedArticleRelation() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        // RMI objects made in this JVM take any free port.
        System.setProperty("com.drasatia.rmi.port", "0");
        // The leading "=" makes the named file the whole policy rather than an addition to the
        // default policy files.
        System.setProperty("java.security.policy", "=src/main/resources/auth/server.policy");
        System.setProperty("drasatia.server", "RIOConverterImplTest");
        HashMap attr = new HashMap();
        attr.put("type", "related");
        attr.put("priority", Integer.valueOf(1));
        RIOObjectMap relMap = new RIOObjectMapImpl();
        // The map carries the relation's own attributes, the id of the article the relation starts
        // from, and the target article as a light object map with no fields.
        relMap.addAttribute("referenceAttributes", attr);
        relMap.addAttribute("articleId", Integer.valueOf(1));
        relMap.addAttribute("referenceObject", new RIOObjectMapImpl(2, RIOTypeConstants.ARTICLELIGHT, new HashMap()));
        IORelation rel = new RIOConverterImpl().getArticleArticleRelation(relMap, 1);
        // assertSame works because the category is compared with the shared constant by identity,
        // not by equality.
        assertSame(IORelation.ArticleHasRelatedArticle, rel.getCategory());
        assertTrue(rel.validate());
    }
}
