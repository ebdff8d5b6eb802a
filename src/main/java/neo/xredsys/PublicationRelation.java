/*
 * Abstract persistent link between a source id and a destination id, each kept as an int and a
 * BigDecimal that the setters update together. Implementing classes supply the parent and child
 * Publication accessors.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public abstract class PublicationRelation extends Persistent
{
	private int sourceID;
    private BigDecimal sourceIDBD;

	private int destID;
    private BigDecimal destIDBD;


    public PublicationRelation()
	{
	}


	/**
	 * Get the source ID
	 */
	public int getSourceID()
	{
		return this.sourceID;
	}
	public BigDecimal getSourceIDBD()
	{
		return sourceIDBD;
	}

	/**
	 * Set the source ID
	 */
	public void setSourceID( int id )
	{
		this.sourceID = id;
		this.sourceIDBD = BigDecimal.valueOf( (long) id );
	}
	/**
	 * Null sets sourceID to 0 while sourceIDBD stays null, so getSourceIDBD can return null when
	 * getSourceID returns 0.
	 */
	public void setSourceIDBD( BigDecimal bd )
	{
		this.sourceIDBD = bd;
		if ( bd != null )
			this.sourceID = bd.intValue();
		else
			this.sourceID = 0;
	}

	/**
	 * Get the destination ID
	 */
	public int getDestID()
	{
		return this.destID;
	}
	public BigDecimal getDestIDBD()
	{
		return destIDBD;
	}


	/**
	 * Set the destination ID
	 */
	public void setDestID( int id ) {
		this.destID = id;
		this.destIDBD = BigDecimal.valueOf( (long) id );
	}

	public void setDestIDBD( BigDecimal bd ) {
		this.destIDBD = bd;
		if ( bd != null ) {
			this.destID = bd.intValue();
		} else {
			this.destID = 0;
		}
	}

	// Methods that should be implemented by implementing class
	abstract public void setParent( Publication p );

	/**
	 * Implementing classes decide how parent and child relate to the stored ids; this class keeps
	 * only the ids.
	 */
	abstract public void setChild( Publication c );

	//============ Access ============//

	abstract public Publication getParent();

	abstract public Publication getChild();

}
