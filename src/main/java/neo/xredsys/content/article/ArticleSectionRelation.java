/*
 * Links an article to one section, recording the section ID, a pool flag and whether this section
 * is the article's home section; both flags start false.
 */
package neo.xredsys.content.article;

public class ArticleSectionRelation extends Relation
{
    int sectionID;
    boolean pool = false;
    boolean homeSection = false;

    public void setSectionID(int sectionID)
    {
        this.sectionID = sectionID;
    }

    public int getSectionID()
    {
        return sectionID;
    }

    public void setPool(boolean pool)
    {
        this.pool = pool;
    }

    public boolean getPool()
    {
        return pool;
    }

    /**
     * Flag that indicates which section relation is the home section.
     */
    public void setHomeSection(boolean homeSection)
    {
        this.homeSection = homeSection;
    }

    /**
     * Returns true if this ArticleSectionRelation is the home section.
     */
    public boolean getHomeSection()
    {
        return homeSection;
    }

    /**
     * Builds a new instance through the constructor instead of super.clone, setting only
     * sectionID, pool and homeSection on it.
     */
    protected Object clone()
    {
        ArticleSectionRelation asr = new ArticleSectionRelation();

        asr.setSectionID(getSectionID());
        asr.setPool(getPool());
        asr.setHomeSection(getHomeSection());

        return asr;
    }
}
