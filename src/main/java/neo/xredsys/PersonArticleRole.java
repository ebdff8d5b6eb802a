/*
 * Links a person to an article with a role type and a message, as a persistent record. The type,
 * person and article IDs are each held as an int and a BigDecimal that every setter keeps in step,
 * and a null BigDecimal sets the int to 0. The message is never null: it starts empty, and a null
 * argument to its setter stores an empty string.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public abstract class PersonArticleRole extends Persistent {
    String message = "";
    private int type;
    private BigDecimal typeBD;
    private int personID;
    private int articleID;
    private BigDecimal personIDBD, articleIDBD;
    /**
     * Maps null to an empty string, so callers of getMessage need no null check.
     */
    public void setMessage( String message ) {
        if( message != null )
            this.message = message;
        else
            this.message = "";
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setType( int type ) {
        this.type = type;
        typeBD = BigDecimal.valueOf( type );
    }
    
    /**
     * Until setType or setTypeBD runs, typeBD stays null while the int type reads 0.
     */
    public void setTypeBD( BigDecimal typeBD ) {
        this.typeBD = typeBD;
        if( typeBD != null )
            this.type = typeBD.intValue();
        else
            this.type = 0;
    }
    
    public int getType() {
        return type;
    }
    
    public BigDecimal getTypeBD() {
        return typeBD;
    }
    
    public void setPersonID( int personID ) {
        this.personID = personID;
        personIDBD = BigDecimal.valueOf( personID );
    }
    
    public void setPersonIDBD( BigDecimal personIDBD ) {
        this.personIDBD = personIDBD;
        if( personIDBD != null )
            this.personID = personIDBD.intValue();
        else
            this.personID = 0;
    }
    
    public int getPersonID() {
        return personID;
    }
    
    public BigDecimal getPersonIDBD() {
        return personIDBD;
    }
    
    public int getArticleID() {
        return articleID;
    }
    
    public BigDecimal getArticleIDBD() {
        return articleIDBD;
    }
    
    public void setArticleID( int articleID ) {
        this.articleID = articleID;
        articleIDBD = BigDecimal.valueOf( articleID );
    }
    
    public void setArticleIDBD( BigDecimal articleIDBD ) {
        this.articleIDBD = articleIDBD;
        if( articleIDBD != null )
            this.articleID = articleIDBD.intValue();
        else
            this.articleID = 0;
    }
}
