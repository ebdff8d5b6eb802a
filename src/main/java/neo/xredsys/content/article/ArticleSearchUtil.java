package neo.xredsys.content.article;

import java.sql.SQLException;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Publication;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.section.SectionHierarchy;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Utility class for the Article searching. This class holds common search code
 * shared by Article search methods.
 */

public class ArticleSearchUtil
{
    private static PublicationManager publicationManager = PublicationManager.getPublicationManager();
    private static Perl5Util perl5Util = new Perl5Util();

    /**
     * Performs String manipulations upon its incoming match. The mutated match parameter is then returned.
     *
     * @param match User's keyword search string.
     * @return User's passed-in match, slightly mutated to have whitespace cleaned up.
     */
    protected static String preProcessMatch(String match)
    {
        match = perl5Util.substitute("s/\\s{2,}/ /g", match);
        // Runs after the collapse, so "+ word" and "-   word" both end up with the sign attached
        // to the word.
        match = perl5Util.substitute("s/\\+\\s+/+/g", match);
        match = perl5Util.substitute("s/\\-\\s+/-/g", match);

        // A lone newline is not matched by the two-or-more rule, so it is turned into a space
        // here.
        String matchNew = StringUtil.replaceString(match, "\n", " ");

        return matchNew;
    }

    /**
     * Generates the SQL needed for searching within specific sections of a Publication.
     *
     * @param asm The ArticleSearchMeta for the search.
     * @return An SQL chunk to be inserted into the Article search SQL.
     * @throws SQLException
     */

    protected static String generateSectionSql(ArticleSearchMeta asm) throws SQLException
    {
        StringBuffer whereClause = new StringBuffer();
        boolean includesAllSection = false;
        Publication publication = publicationManager.getPublication(asm.getPublicationID());
        StringBuffer tempSql = new StringBuffer();

        //get sql for included sections
        try
        {
            //add included section to sql statement
            if ((asm.getSections() != null) && (asm.getSections().length > 0))
            {
                StringBuffer sectionList = new StringBuffer("(");
                int[] sections = asm.getSections();

                /* Compare the length of sections with the constant MAX_SECTIONS_IN_SEARCH.
                 * If sections is longer than MAX_SECTIONS_IN_SEARCH on a Sybase database,
                 * the search is done in all sections.
                 */
                final int MAX_SECTIONS_IN_SEARCH = 250;

                // Only when the databaseProductName system property is exactly "Sybase". With more
                // than 250 ids, the list is replaced by the publication's all section.
                if ((sections.length > MAX_SECTIONS_IN_SEARCH) && "Sybase".equals(System.getProperty("databaseProductName")))
                {
                    includesAllSection = true;
                    asm.needsDistinct = false;
                }

                //Only applies if "all sections" isn't already specified...
                if (!includesAllSection)
                {
                    //Detect if list of sections includes ALL sections
                    for (int i = 0; i < sections.length; i++)
                    {
                        //If all the sections
                        if (publication.getAllSection().getSectionID() == sections[i])
                        {
                            includesAllSection = true;
                            asm.needsDistinct = false;
                            break;
                        }
                        else
                        {
                            sectionList.append(sections[i]);
                            sectionList.append(", ");
                        }
                    }
                }

                if (!includesAllSection)
                {
                    // remove last comma and close bracket
                    sectionList.delete(sectionList.length() - 2, sectionList.length());
                    sectionList.append(")");
                    tempSql.append(SectionHierarchy.getNodeSql(sectionList.toString(), asm.getSearchSubSections()));

                    // No need to apply the distinct clause if searching on only one section
                    if (asm.getSections().length == 1)
                    {
                        asm.needsDistinct = false;
                    }

                    whereClause.append("AND ArticleSection.sectionID in (");
                    whereClause.append(tempSql);
                    whereClause.append(") ");
                }
                else
                {
                    // searching in all sections: match on the publication's "all" section only
                    whereClause.append("AND ArticleSection.sectionID=");
                    whereClause.append(publication.getAllSection().getSectionID());
                    whereClause.append(" ");
                }
            }

            //Check nodes to exclude articles from...
            if ((asm.getExcludedSections() != null) && (asm.getExcludedSections().length > 0))
            {
                StringBuffer sectionList = new StringBuffer("(");

                for (int i = 0; i < asm.getExcludedSections().length; i++)
                {
                    sectionList.append(asm.getExcludedSections()[i]);

                    if (i + 1 < asm.getExcludedSections().length)
                    {
                        sectionList.append(",");
                    }
                }

                sectionList.append(")");
                // This filters out only the relation rows for these sections, so an article also
                // related to an included section still matches.
                whereClause.append("AND ArticleSection.sectionID not in (");
                // Subsections are not added here. Excluded subtrees come only from
                // buildSectionList() having expanded the excluded ids beforehand.
                whereClause.append(SectionHierarchy.getNodeSql(sectionList.toString(), false));
                whereClause.append(") ");
            }

            //check exclude articles in sections...
            if ((asm.getExcludeArticlesInSections() != null) && (asm.getExcludeArticlesInSections().length > 0))
            {
                StringBuffer sList = new StringBuffer("(");

                for (int i = 0; i < asm.getExcludeArticlesInSections().length; i++)
                {
                    sList.append(asm.getExcludeArticlesInSections()[i]);

                    if (i + 1 < asm.getExcludeArticlesInSections().length)
                    {
                        sList.append(",");
                    }
                }

                sList.append(")");
                // Unlike the check above, this drops an article entirely if any of its section
                // relations lies in these sections.
                whereClause.append("AND XMLArticle.articleID not in (select articleid from ArticleSection where ArticleSection.sectionID in (");
                whereClause.append(SectionHierarchy.getNodeSql(sList.toString(), false));
                whereClause.append(")) ");
            }
        }
        catch (DatabaseException dbe)
        {
            SQLException sqle = new SQLException(dbe.getMessage());
            sqle.initCause(dbe);
            throw sqle;
        }

        return whereClause.toString();
    }

}
