/*
 * Orders article types alphabetically by the label each returns for the language given at
 * construction, ignoring case, so "apple" sorts before "Banana".
 */
package neo.xredsys.content.type;

import java.util.Comparator;

public class ArticleTypeComparator implements Comparator {

    private String language;

    public ArticleTypeComparator(String language) {
        this.language = language;
    }

    public int compare(Object o1, Object o2) {
        String a = ((ArticleType) o1).getLabel(this.language);
        String b = ((ArticleType) o2).getLabel(this.language);
        return a.compareToIgnoreCase(b);
    }

}
