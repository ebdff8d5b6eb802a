/*
 * Orders API articles by date for a LatestArticlesQuery. The query's orderBy picks last-modified
 * or publish date, and its descending flag picks the direction.
 */
package neo.xredsys.content.article;

import java.util.Comparator;
import java.util.Date;

import neo.xredsys.api.LatestArticlesQuery;

/**
 * Helper class to compare neo.xredsys.api.Article objects by publish date
 * or last changed date, as given by the query.
 */
class ArticleByDateComparator implements Comparator {

    final LatestArticlesQuery mQuery;

    public ArticleByDateComparator(final LatestArticlesQuery pQuery) {
        if (null == pQuery) {
            throw new IllegalArgumentException("latestArticlesQuery == null");
        }
        mQuery = pQuery;
    }

    public int compare(Object pLeft, Object pRight) {
        final neo.xredsys.api.Article a1 = (neo.xredsys.api.Article) pLeft;
        final neo.xredsys.api.Article a2 = (neo.xredsys.api.Article) pRight;

        /*
         * get date1 and date2 to compare
         */
        Date date1, date2;

        // Any other orderBy value, including null, falls back to the publish date.
        if ("lastChangedDate".equals(mQuery.getOrderBy())) {
            date1 = a1.getLastModified();
            date2 = a2.getLastModified();
        } else {
            date1 = a1.getPublishDate();
            date2 = a2.getPublishDate();
        }

        /*
         * compare them in the specified order
         */
        int compare;
        // Swapping the operands reverses the order: with A dated earlier than B, ascending gives a
        // negative result and puts A first, while descending puts B first.
        if (mQuery.getDescending()) {
            compare = date2.compareTo(date1);
        } else {
            compare = date1.compareTo(date2);
        }

        return compare;
    }

    /**
     * Two comparators are equal when their queries are equal, which matches hashCode below.
     */
    public boolean equals(Object pOther) {
        return (pOther == this) || (pOther instanceof ArticleByDateComparator) &&
                (mQuery.equals(((ArticleByDateComparator) pOther).mQuery));
    }

    public int hashCode() {
        return mQuery.hashCode();
    }


}
