package neo.xredsys.content.article;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ArticleTest {

    /** Two loads of one article are one article in a set, as their hash codes already say. */
    @Test
    public void twoLoadsOfOneArticleAreOneInASet() {
        Article first = new Article();
        first.setArticleID(7);
        Article second = new Article();
        second.setArticleID(7);
        Article other = new Article();
        other.setArticleID(8);
        assertEquals(2, new HashSet(Arrays.asList(new Object[] {first, second, other})).size());
    }
}
