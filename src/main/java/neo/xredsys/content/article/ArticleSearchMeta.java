/*
 * Holds the criteria for one article search: match text, sort order, live flag, priority, date
 * range, section lists, article types, states, head types and search fields. Callers fill it
 * through setters, and the SQL builders read it back through getters. Include and exclude section
 * lists are mirrored into hash tables. buildSectionList can then widen both lists with every
 * descendant section and subtract the excluded set from the included one. That rewrites the
 * sections array that later SQL generation reads.
 */
package neo.xredsys.content.article;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.xredsys.DatabaseException;
import neo.xredsys.Section;
import neo.xredsys.content.SectionManager;

public class ArticleSearchMeta
{
    /**
     * Taken once per instance from the shared SectionManager; getSubSectionIDsAsBitSet uses it to
     * walk the section tree.
     */
    SectionManager sectionManager = SectionManager.getSectionManager();

    String searchOperator;
    String match;
    int matchId;
    String orderBy;
    boolean descendingSort;
    boolean truncated;
    boolean live;
    boolean searchSubSections;
    boolean excludeSubSections;
    boolean searchFromDate;
    boolean searchToDate;
    boolean sectionsIsBuilt;
    /**
     * Starts true for every search; generateSectionSql in ArticleSearchUtil clears it for a single
     * included section, for the publication's all section, or for more than 250 sections on
     * Sybase.
     */
    boolean needsDistinct = true;   // set to false when the search needs no distinct clause
    int priority;
    /**
     * After buildSectionList runs, this is the deduplicated, expanded list in Hashtable key order
     * rather than the order the caller gave.
     */
    int[] sections;
    int[] excludedSections;
    int[] excludeArticlesInSections;

    /**
     * Used as a set: each key and its value are the same Integer, so adding a section twice keeps
     * one entry.
     */
    Hashtable sectionsHash = new Hashtable();
    Hashtable excludedSectionsHash = new Hashtable();
    Timestamp fromDate;
    Timestamp toDate;

    String[] articleTypes;
    String[] articleStates;
    String[] headTypes;
    /**
     * Entries are expected in "key.value" form; convertToHash groups them by key.
     */
    String[] searchIn;
    int publicationID;
    int maxSearchRows;

    public void setMaxSearchRows(int i)
    {
        maxSearchRows = i;
    }

    public int getMaxSearchRows()
    {
        return maxSearchRows;
    }

    public void setPublicationID(int i)
    {
        publicationID = i;
    }

    public int getPublicationID()
    {
        return publicationID;
    }

    public void ArticleSearchMeta()
    {
    }

    public void setSearchOperator(String s)
    {
        searchOperator = s;
    }

    public String getSearchOperator()
    {
        return searchOperator;
    }

    public void setMatch(String s)
    {
        match = s;
    }

    public String getMatch()
    {
        return match;
    }

    public void setMatchId(int i)
    {
        matchId = i;
    }

    public int getMatchId()
    {
        return matchId;
    }

    public void setOrderBy(String s)
    {
        orderBy = s;
    }

    public String getOrderBy()
    {
        return orderBy;
    }

    public void setTruncated(boolean b)
    {
        truncated = b;
    }

    public boolean getTruncated()
    {
        return truncated;
    }

    /**
     * The array must not be null, since its length is read at once. The hash is rebuilt from
     * scratch, and sectionsIsBuilt is reset so that any earlier expansion is marked stale.
     */
    public void setSections(int[] sections)
    {
        this.sections = sections;
        sectionsHash.clear();

        for (int i = 0; i < sections.length; i++)
        {
            sectionsHash.put(new Integer(sections[i]), new Integer(sections[i]));
        }

        sectionsIsBuilt = false;
    }

    public int[] getSections() throws SQLException
    {
        return sections;
    }

    /**
     * Same rules as setSections: a null array fails on its length, and the exclusion hash is
     * rebuilt and marked not built.
     */
    public void setExcludedSections(int[] excludedSections)
    {
        this.excludedSections = excludedSections;
        excludedSectionsHash.clear();

        for (int i = 0; i < excludedSections.length; i++)
        {
            excludedSectionsHash.put(new Integer(excludedSections[i]), new Integer(excludedSections[i]));
        }

        sectionsIsBuilt = false;
    }

    public int[] getExcludedSections()
    {
        return excludedSections;
    }

    /**
     * Not mirrored into a hash and not touched by buildSectionList; generateSectionSql turns it
     * into a subquery that drops articles filed in those sections.
     */
    public void setExcludeArticlesInSections(int[] excludeArticlesInSections)
    {
        this.excludeArticlesInSections = excludeArticlesInSections;
    }

    public int[] getExcludeArticlesInSections()
    {
        return excludeArticlesInSections;
    }

    public void setSearchSubSections(boolean subs)
    {
        searchSubSections = subs;
    }

    public boolean getSearchSubSections()
    {
        return searchSubSections;
    }

    public void setExcludeSubSections(boolean subs)
    {
        excludeSubSections = subs;
    }

    public boolean getExcludeSubSections()
    {
        return excludeSubSections;
    }

    public void setSearchFromDate(boolean pSearch)
    {
        searchFromDate = pSearch;
    }

    public boolean getSearchFromDate()
    {
        return searchFromDate;
    }

    public void setSearchToDate(boolean pSearch)
    {
        searchToDate = pSearch;
    }

    public boolean getSearchToDate()
    {
        return searchToDate;
    }

    /**
     * An empty string leaves the current fromDate unchanged, and a null string fails on length().
     */
    public void setFromDateString(String fromDate)
    {
        if (fromDate.length() == 0)
        {
            return;
        }

        // A ten-character value is taken as a bare yyyy-mm-dd date and padded to midnight, so
        // Timestamp.valueOf gets the full yyyy-mm-dd hh:mm:ss form.
        if (fromDate.length() == 10)
        {
            fromDate = new StringBuffer().append(fromDate).append(" 00:00:00").toString();
        }
        else if ((fromDate.length() < 10) || (fromDate.length() > 29))
        {
            // Lengths under 10 or over 29 (19 characters of date and time, a dot, and up to nine
            // fraction digits) are reported here and leave fromDate unchanged.
            System.out.println("ArticleSearchMeta.setFromDate(): the fromDate string has wrong size");

            return;
        }

        // Lengths 11 to 29 reach here unpadded; Timestamp.valueOf throws IllegalArgumentException
        // if the text is not in JDBC timestamp format.
        this.fromDate = Timestamp.valueOf(fromDate);
    }

    public void setFromDate(Timestamp fromDate)
    {
        this.fromDate = fromDate;
    }

    public Timestamp getFromDate()
    {
        return fromDate;
    }

    public String getFromDateString()
    {
        if (fromDate != null)
        {
            return fromDate.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Follows the same length rules as setFromDateString: empty keeps the old value, ten
     * characters get midnight appended, and lengths outside 10 to 29 are printed and ignored.
     */
    public void setToDateString(String toDate)
    {
        if (toDate.length() == 0)
        {
            return;
        }

        if (toDate.length() == 10)
        {
            toDate = new StringBuffer().append(toDate).append(" 00:00:00").toString();
        }
        else if ((toDate.length() < 10) || (toDate.length() > 29))
        {
            System.out.println("ArticleSearchMeta.setToDate(): the toDate string has wrong size");

            return;
        }

        this.toDate = Timestamp.valueOf(toDate);
    }

    public void setToDate(Timestamp toDate)
    {
        this.toDate = toDate;
    }

    public Timestamp getToDate()
    {
        return toDate;
    }

    public String getToDateString()
    {
        if (toDate != null)
        {
            return toDate.toString();
        }
        else
        {
            return null;
        }
    }

    public void setArticleTypes(String[] articleTypes)
    {
        this.articleTypes = articleTypes;
    }

    public String[] getArticleTypes()
    {
        return articleTypes;
    }

    public void setArticleStates(String[] articleStates)
    {
        this.articleStates = articleStates;
    }

    public String[] getArticleStates()
    {
        return articleStates;
    }

    public void setHeadTypes(String[] headTypes)
    {
        this.headTypes = headTypes;
    }

    public String[] getHeadTypes()
    {
        return headTypes;
    }

    public void setSearchIn(String[] searchIn)
    {
        this.searchIn = searchIn;
    }

    public String[] getSearchIn()
    {
        return searchIn;
    }

    public void setLive(boolean live)
    {
        this.live = live;
    }

    public boolean getLive()
    {
        return live;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setDescendingSort(boolean descendingSort)
    {
        this.descendingSort = descendingSort;
    }

    public boolean getDescendingSort()
    {
        return descendingSort;
    }

    /**
     * Should run after the section setters and the sub-section flags are set, and before SQL is
     * generated from getSections. For example, take sections {1}, where 1 has children 2 and 3 and
     * 3 has child 4, with excluded {3} and both flags on. The exclusion set becomes {3,4}, and
     * sections ends as {1,2}. With no sections ever set, the result is an empty array, not null.
     */
    public void buildSectionList() throws SQLException
    {
        // compute hash containing union of sections and all sub nodes
        // if searching in subnodes
        if ((getSearchSubSections() == true) && (sections != null))
        {
            int j = 0;
            int i = 0;

            // Each listed section is expanded through a database-backed tree walk, so a deep or
            // wide hierarchy costs one lookup per visited section.
            for (i = 0; i < sections.length; i++)
            {
                int sectionId = sections[i];
                int[] subSections = getSubSectionIDs(sectionId);

                sectionsHash.put(new Integer(sectionId), new Integer(sectionId));

                for (j = 0; j < subSections.length; j++)
                {
                    sectionsHash.put(new Integer(subSections[j]), new Integer(subSections[j]));
                }
            }
        }

        // compute hash containing union of sections and all sub nodes to exclude
        // if excluding subnodes

        if ((getExcludeSubSections() == true) && (excludedSections != null))
        {
            int j = 0;
            int i = 0;

            for (i = 0; i < excludedSections.length; i++)
            {
                int sectionId = excludedSections[i];
                int[] subSections = getSubSectionIDs(sectionId);

                excludedSectionsHash.put(new Integer(sectionId), new Integer(sectionId));

                for (j = 0; j < subSections.length; j++)
                {
                    excludedSectionsHash.put(new Integer(subSections[j]), new Integer(subSections[j]));
                }
            }
        }

        // remove the excluded section ids from included sections
        Enumeration e = excludedSectionsHash.keys();

        // Exclusion is applied only after both unions are complete, so an excluded section wins
        // even when it is also a descendant of an included one.
        while (e.hasMoreElements())
        {
            sectionsHash.remove(e.nextElement());
        }

        // transfer hashtable to sections array
        Vector v = new Vector();
        Enumeration e1 = sectionsHash.keys();

        while (e1.hasMoreElements())
        {
            v.addElement(e1.nextElement());
        }

        // The sections array is replaced, not merged, so later getSections calls see only the
        // filtered result.
        sections = new int[v.size()];

        for (int i = 0; i < v.size(); i++)
        {
            sections[i] = ((Integer) v.elementAt(i)).intValue();
        }

        sectionsIsBuilt = true;
    }

    /**
     * Returns the descendants of sectionId, not including the section itself, in ascending ID
     * order because the bit set is scanned from bit 0.
     */
    private int[] getSubSectionIDs(int sectionId) throws SQLException
    {
        Vector IDs = new Vector();

        BitSet idBitset = getSubSectionIDsAsBitSet(sectionId);

        // size() is the bit set's capacity, which is at least the highest set bit plus one, so
        // every set ID is reached.
        for (int i = 0; i < idBitset.size(); i++)
        {
            if (idBitset.get(i))
            {
                IDs.addElement(new Integer(i));
            }
        }

        int[] IDarray = new int[IDs.size()];

        int j = 0;
        Enumeration e = IDs.elements();

        while (e.hasMoreElements())
        {
            IDarray[j] = ((Integer) e.nextElement()).intValue();
            j++;
        }

        return IDarray;
    }

    /**
     * Recursively ORs each child's ID and its whole subtree into one BitSet. A section the manager
     * does not return yields an empty set. Section IDs must be non-negative, since BitSet.set
     * rejects negative indexes.
     */
    private BitSet getSubSectionIDsAsBitSet(int sectionId) throws SQLException
    {
        BitSet IDs = new BitSet();
        Section tmpSection = sectionManager.getSection(sectionId);

        if (tmpSection == null)
        {
            return IDs;
        }
        Section[] subSections = null;
        try
        {
            // A DatabaseException is passed on to the caller as an SQLException.
            subSections = tmpSection.getSections();
        }
        catch (DatabaseException dbe)
        {
            // The DatabaseException text is carried only as the message; no cause is attached.
            throw new SQLException(dbe.toString());
        }

        tmpSection = null;

        if (subSections != null)
        {
            for (int i = 0; i < subSections.length; i++)
            {
                int id = subSections[i].getSectionID();
                IDs.set(id);
                // Depth-first recursion: a child and all of its descendants are merged before
                // moving on to the next sibling.
                IDs.or(getSubSectionIDsAsBitSet(id));
            }
        }

        return IDs;
    }

    /**
     * Builds a line-per-field dump for logging. Arrays print space-separated, and null fields
     * print as "null" or as an empty list. Priority, maxSearchRows and excludeArticlesInSections
     * are not included.
     */
    public String getAttributesAsString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(new StringBuffer().append("SearchOperator: ").append(searchOperator).append("\n").toString());
        sb.append(new StringBuffer().append("match: ").append(match).append("\n").toString());
        sb.append(new StringBuffer().append("matchId: ").append(matchId).append("\n").toString());
        sb.append(new StringBuffer().append("orderBy: ").append(orderBy).append("\n").toString());
        sb.append("descendingSort: ");
        sb.append(descendingSort);
        sb.append("\n");
        sb.append("truncated: ");
        sb.append(truncated);
        sb.append("\n");
        sb.append("live: ");
        sb.append(live);
        sb.append("\n");
        sb.append("searchSubSections: ");
        sb.append(searchSubSections);
        sb.append("\n");
        sb.append("excludeSubSections: ");
        sb.append(excludeSubSections);
        sb.append("\n");
        sb.append("searchFromDate: ");
        sb.append(searchFromDate);
        sb.append("\n");
        sb.append("searchToDate: ");
        sb.append(searchToDate);
        sb.append("\n");
        sb.append("sectionsIsBuilt: ");
        sb.append(sectionsIsBuilt);
        sb.append("\n");
        sb.append("needsDistinct: ");
        sb.append(needsDistinct);
        sb.append("\n");
        sb.append("publicationID: ");
        sb.append(publicationID);
        sb.append("\n");
        sb.append("fromDate: ");
        sb.append(fromDate);
        sb.append("\n");
        sb.append("toDate: ");
        sb.append(toDate);
        sb.append("\n");

        int[] secs = null;

        sb.append("sections: ");

        try
        {
            // getSections declares SQLException, so any failure is swallowed and the sections line
            // is left empty.
            secs = getSections();
        }
        catch (Exception e)
        {
        }

        if (secs != null)
        {
            for (int i = 0; i < secs.length; i++)
            {
                sb.append(secs[i]);
                sb.append(" ");
            }
        }

        sb.append("\n");
        sb.append("excludedSections: ");
        secs = getExcludedSections();

        if (secs != null)
        {
            for (int i = 0; i < secs.length; i++)
            {
                sb.append(secs[i]);
                sb.append(" ");
            }
        }

        sb.append("\n");
        sb.append("articleTypes: ");

        if (articleTypes != null)
        {
            for (int i = 0; i < articleTypes.length; i++)
            {
                sb.append(articleTypes[i]);
                sb.append(" ");
            }
        }

        sb.append("\n");
        sb.append("articleStates: ");

        if (articleStates != null)
        {
            for (int i = 0; i < articleStates.length; i++)
            {
                sb.append(articleStates[i]);
                sb.append(" ");
            }
        }

        sb.append("\n");
        sb.append("headTypes: ");

        if (headTypes != null)
        {
            for (int i = 0; i < headTypes.length; i++)
            {
                sb.append(headTypes[i]);
                sb.append(" ");
            }
        }

        sb.append("\n");
        sb.append("searchIn: ");

        if (searchIn != null)
        {
            for (int i = 0; i < searchIn.length; i++)
            {
                sb.append(searchIn[i]);
                sb.append(" ");
            }
        }

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Groups the searchIn entries into a Hashtable from the part before the dot to a Vector of the
     * parts after it, in input order. For example, {"a.x","a.y","b.z","c"} gives a->[x,y] and
     * b->[z]. Returns null when searchIn is null or empty.
     */
    protected Hashtable convertToHash()
    {
        String[] searchIn = getSearchIn();

        if ((searchIn == null) || (searchIn.length < 1))
        {
            return null;
        }

        Hashtable hash = new Hashtable();

        for (int i = 0; i < searchIn.length; i++)
        {
            StringTokenizer st = new StringTokenizer(searchIn[i], ".");

            // Only entries that split into exactly two tokens are kept. StringTokenizer merges
            // adjacent dots, so "a..b" still gives a and b, while "c" or "a.b.c" are skipped.
            if (st.countTokens() == 2)
            {
                String key = (String) st.nextElement();
                String value = (String) st.nextElement();
                if (hash.containsKey(key))
                {
                    Vector existingValues = (Vector) hash.get(key);
                    existingValues.addElement(value);
                }
                else
                {
                    Vector values = new Vector();
                    values.addElement(value);
                    hash.put(key, values);
                }
            }
        }
        return hash;
    }
}
