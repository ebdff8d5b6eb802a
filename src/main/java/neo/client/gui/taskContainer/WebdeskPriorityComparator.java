/*
 * Orders IOWebdeskRelation elements by ascending positive priority, with every element lacking a
 * positive priority placed after all prioritized ones. Two unprioritized elements are then ordered
 * either by description, ignoring case, or by the publish date of their related LightArticle,
 * newest first, as the sort method string given to the constructor selects.
 */
package neo.client.gui.taskContainer;

import java.util.Comparator;
import java.util.Date;

import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;

import org.apache.log4j.Category;

/**
 * Extension to sort Webdesk elements after priority.
 */
public class WebdeskPriorityComparator implements Comparator {

    /**
     * Compared case-insensitively with "alphabetic"; any other value selects publish-date order
     * for unprioritized elements.
     */
    private String sortMethod;

    private static Category logger = Category.getInstance(WebdeskPriorityComparator.class);

    public WebdeskPriorityComparator(String sortMethod) {
        this.sortMethod = sortMethod;
    }

    public int compare(Object o1, Object o2) {
        int p1 = ((IOWebdeskRelation) o1).getPriority();
        int p2 = ((IOWebdeskRelation) o2).getPriority();
        // Zero or negative means no priority, and mapping it to Integer.MAX_VALUE sorts it after
        // every real priority, so priorities 3, 0, 1 come out as 1, 3, 0.
        if (p1 <= 0) {
            p1 = Integer.MAX_VALUE;
        }
        if (p2 <= 0) {
            p2 = Integer.MAX_VALUE;
        }
        if (p1 < p2) {
            return -1;
        } else if (p1 > p2) {
            return 1;
        } else if (p1 == Integer.MAX_VALUE && p2 == Integer.MAX_VALUE) {
            // The elements do not have prioritied numbers set
            if (sortMethod.equalsIgnoreCase("alphabetic")) {
                // The elements shall be sorted alphabetic
                String description1 = ((IOWebdeskRelation) o1).getDescription();
                String description2 = ((IOWebdeskRelation) o2).getDescription();
                return description1.compareToIgnoreCase(description2);
            } else {
                // The elements shall be sorted chronological, newest first
                try {
                    // A relation object that is not a LightArticle, or a null object or publish
                    // date, ends up in the catch block.
                    LightArticle article1 = (LightArticle) ((IOWebdeskRelation) o1).getRelationObject();
                    LightArticle article2 = (LightArticle) ((IOWebdeskRelation) o2).getRelationObject();
                    Date time1 = article1.getPublishDate().getTime();
                    Date time2 = article2.getPublishDate().getTime();
                    // The arguments are reversed so that later dates sort first.
                    return time2.compareTo(time1);
                } catch (Exception e) {
                	logger.warn("Exception when sorting webdesk: ", e);
                    // Treating a failed comparison as equal lets the sort finish instead of
                    // throwing.
                    return 0;
                }
            }
        } else {
            // Equal positive priorities compare as equal, so their relative order is left to the
            // sort in use.
            return 0;
        }
    }
}
