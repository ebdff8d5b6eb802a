/*
 * Log entry for an article that keeps description and state strings itself and leaves creation
 * date, person, person ID and code ID to subclasses.
 */
package neo.xredsys;

import java.sql.Timestamp;

import neo.dbaccess.Persistent;

public abstract class ArticleLog extends Persistent
{

    public abstract void setFormatCreationDate( String s );
    
    public abstract void setPerson( neo.xredsys.api.Person p );
    
    public abstract Timestamp getCreationDate();
    
    /**
     * Package-private, so classes in the package can set them directly; the setters store null as
     * given.
     */
    String description;
    String state;
    
    public String getDescription()
    {
        return description;
    }
    
    public String getState()
    {
        return state;
    }
    
    public abstract neo.xredsys.api.Person getPerson();
    
    public abstract int getPersonID();
    public abstract int getCodeID();

    public void setDescription( String s )
    {
        description = s;
    }
    
    public void setState( String s )
    {
        state = s;
    }
}
