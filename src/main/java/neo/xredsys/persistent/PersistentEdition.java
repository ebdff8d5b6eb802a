package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.xredsys.Edition;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * An Edition is a particular edition of a particular Publication, identified by
 * a publicationID and an edition number.  Additional information about the
 * edition is given in the volume number and volume name. Editions can be
 * associated with Articles to denote the edition of a Publication in which
 * these Articles appeared. Thereby the association of a publicationID and an
 * edition number are needed to specify the Edition completely. -- The data
 * represented by this class are defined by the Edition table in the database
 */
public class PersistentEdition extends Edition implements FossilFactory
{
	/**
	* Identifies the Publication to which this Edition refers; kept in sync
    * with publicationIDBD.
	**/
    private int publicationID;

	/**
	* This field stores the BigDecimal read from database, which is also a
    * key together with the edition number. 
	**/
    private BigDecimal publicationIDBD;


	/**
	* In combination with the publicationIDBD, this field uniquely identifies the
    * Edition of the Publication denoted.
	**/
    int edition;
      
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		// The key column is bound to the BigDecimal field, not the int. setPublicationIDBD is what
		// keeps publicationID in step when the fossil fills it.
		c.addColumnProperty(new ColumnProperty(getClass(), "publicationIDBD", "Edition", "referenceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "edition", "Edition", "edition"));
		c.addColumnProperty(new ColumnProperty(getClass(), "volumeNumber", "Edition", "volumeNumber"));
        c.addColumnProperty(new ColumnProperty(getClass(), "volumeName", "Edition", "volumeName"));
		// Two-part key: publication and edition number together select one row, so both must be
		// set before an update or lookup.
		c.addKey("publicationIDBD");
		c.addKey("edition");
		return c;
	}
    
	public void setPublicationID(int publicationID)
	{
		this.publicationID = publicationID;
       	// For example, setPublicationID(42) also stores BigDecimal 42, so both getters agree.
       	this.publicationIDBD = BigDecimal.valueOf(publicationID);
	}

	public void setPublicationIDBD(BigDecimal publicationIDBD)
	{
		this.publicationIDBD = publicationIDBD;
        // A null BigDecimal sets the int to 0. intValue drops any fraction and wraps values
        // outside int range.
        if (publicationIDBD != null)
        	this.publicationID = publicationIDBD.intValue();
        else
        	this.publicationID = 0;
	}
	
	public int getPublicationID()
	{
		return this.publicationID;
	}

	public BigDecimal getPublicationIDBD()
	{
		return this.publicationIDBD;
	}

    public void setEdition(int edition)
    {
        this.edition = edition;
    }

    public int getEdition()
    {
        return this.edition;
    }

}
