/*
 * Links a person to a publication with a role type, as a persistent record that Person.hasRole
 * matches on publication and type. Each of the type, person and publication IDs is stored as an
 * int and a BigDecimal. The int setters fill both, and the BigDecimal setters derive the int
 * through intValue, using 0 for null.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public abstract class PersonPublicationRole extends Persistent {
    private int type;
    private BigDecimal typeBD;
    private int personID;
    private int publicationID;
    private BigDecimal personIDBD, publicationIDBD;
    public void setType( int type ) {
        this.type = type;
        typeBD = BigDecimal.valueOf( type );
    }
    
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
    
    public int getPublicationID() {
        return publicationID;
    }
    
    public BigDecimal getPublicationIDBD() {
        return publicationIDBD;
    }
    
    public void setPublicationID( int publicationID ) {
        this.publicationID = publicationID;
        publicationIDBD = BigDecimal.valueOf( publicationID );
    }
    
    /**
     * For example, a BigDecimal of 42 stores publicationID 42, while null stores null and 0, so
     * getPublicationIDBD can return null even when getPublicationID returns 0.
     */
    public void setPublicationIDBD( BigDecimal publicationIDBD ) {
        this.publicationIDBD = publicationIDBD;
        if( publicationIDBD != null )
            this.publicationID = publicationIDBD.intValue();
        else
            this.publicationID = 0;
    }
    
}
