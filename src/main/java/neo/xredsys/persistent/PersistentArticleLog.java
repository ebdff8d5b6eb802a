/*
 * Adds persistence to an article log entry: createFossil maps the person, log entry, article and
 * code IDs, the creation timestamp and the description to table ArticleLog, keyed jointly by
 * person ID and log entry ID. Each of the four IDs is kept as an int paired with a BigDecimal, and
 * setting either form updates the other, so the BigDecimal properties named in the fossil match
 * what int callers see. The person object and the formatted date string are only held for callers
 * and are not mapped.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;
import java.sql.Timestamp;

import neo.xredsys.ArticleLog;
import neo.xredsys.api.Person;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleLog extends ArticleLog implements FossilFactory
{
    private int personID;
    private BigDecimal personIDBD;
    private int articleLogID;
    private BigDecimal articleLogIDBD;
    private int articleID;
    private BigDecimal articleIDBD;
    private int  codeID;
    private BigDecimal codeIDBD;

    /**
     * Mapped to column logDate; formatCreationDate is a separate string and is not derived from
     * this value here.
     */
    Timestamp creationDate;
    String formatCreationDate;

    Person person;

    public PersistentArticleLog()
    {
    }


    public Person getPerson()
    {
	return person;
    }

    public void setPerson(Person p)
    {
	person = p;
    }

    public String getFormatCreationDate()
    {
	return formatCreationDate;
    }

    public void setFormatCreationDate(String date)
    {
	formatCreationDate = date;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Timestamp ts)
    {
	    this.creationDate = ts;
    }

    public Fossil createFossil()
    {
        Fossil c = new Fossil();
        // The person ID is stored in column referenceID rather than in a column named after it.
        c.addColumnProperty(new ColumnProperty(this.getClass(), "personIDBD", "ArticleLog", "referenceID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "articleLogIDBD", "ArticleLog", "articleLogID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "articleIDBD", "ArticleLog", "articleID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "creationDate", "ArticleLog", "logDate"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "description", "ArticleLog", "description"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "codeIDBD", "ArticleLog", "codeID"));

        c.addKey("personIDBD");
        c.addKey("articleLogIDBD");
        return c;
    }

    /**
     * Each setter of an ID pair writes both fields. For example, setPersonID(7) stores 7 and
     * BigDecimal 7, while setPersonIDBD(null) stores null and 0.
     */
    public void setPersonID(int personID)
    {
        this.personID = personID;
        personIDBD = BigDecimal.valueOf(personID);
    }
    
    public void setPersonIDBD(BigDecimal personID)
    {
        personIDBD = personID;
        
        // intValue drops any fraction, so a BigDecimal of 7.9 yields 7.
        if(personIDBD != null)
            this.personID = personIDBD.intValue();
        else
            this.personID = 0;
    } 
    
    public int getPersonID()
    {
        return personID;
    }
    
    public BigDecimal getPersonIDBD()
    {
        return personIDBD;
    }
    
    public void setArticleLogID(int articleLogID)
    {
        this.articleLogID = articleLogID;
        articleLogIDBD = BigDecimal.valueOf(articleLogID);
    }
    
    /**
     * A null argument leaves articleLogIDBD null and articleLogID 0, so a key property can be null
     * at this point.
     */
    public void setArticleLogIDBD(BigDecimal articleLogID)
    {
        articleLogIDBD = articleLogID;
        
        if(articleLogIDBD != null)
            this.articleLogID = articleLogIDBD.intValue();
        else
            this.articleLogID = 0;
    } 
    
    public int getArticleLogID()
    {
        return articleLogID;
    }
    
    public BigDecimal getArticleLogIDBD()
    {
        return articleLogIDBD;
    }
    
    public void setArticleID(int articleID)
    {
        this.articleID = articleID;
        articleIDBD = BigDecimal.valueOf(articleID);
    }
    
    public void setArticleIDBD(BigDecimal articleID)
    {
        articleIDBD = articleID;
        
        if(articleIDBD != null)
            this.articleID = articleIDBD.intValue();
        else
            this.articleID = 0;
    }  
    
    public int getArticleID()
    {
        return articleID;
    }
    
    public BigDecimal getArticleIDBD()
    {
        return articleIDBD;
    }
    
    public void setCodeID(int codeID)
    {
        this.codeID = codeID;
        codeIDBD = BigDecimal.valueOf(codeID);
    }
    
    /**
     * As with the other BigDecimal setters, null sets codeID to 0 while codeIDBD stays null.
     */
    public void setCodeIDBD(BigDecimal codeID)
    {
        codeIDBD = codeID;
        
        if(codeIDBD != null)
            this.codeID = codeIDBD.intValue();
        else
            this.codeID = 0;
    }  
    
    public int getCodeID()
    {
        return codeID;
    }
    
    public BigDecimal getCodeIDBD()
    {
        return codeIDBD;
    }
}
