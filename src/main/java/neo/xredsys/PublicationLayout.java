/*
 * Records the pairing of a publication with a layout by their two ids. Each id is held both as an
 * int and as a BigDecimal, and every setter updates both forms so they stay in step.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public class PublicationLayout extends Persistent 
{
	private int publicationID;
	private BigDecimal publicationIDBD;

	private int layoutID;
	private BigDecimal layoutIDBD;

	public PublicationLayout() {
	}

    public void setLayoutID( int id ) {
		this.layoutID = id;
		this.layoutIDBD = BigDecimal.valueOf( (long) id );
	}

	/**
	 * A null argument leaves layoutIDBD null but sets layoutID to 0; a value such as 7.9 gives 7
	 * through intValue.
	 */
	public void setLayoutIDBD( BigDecimal bd ) {
		this.layoutIDBD = bd;
		if ( bd != null )
			this.layoutID = bd.intValue();
		else
			this.layoutID = 0;
	}


	public int getLayoutID () {
		return this.layoutID;
	}

	public BigDecimal getLayoutIDBD()
	{
		return layoutIDBD;
	}



    public int getPublicationID() {
		return this.publicationID;
	}
	public BigDecimal getPublicationIDBD()
	{
		return publicationIDBD;
	}


	public void setPublicationIDBD( BigDecimal bd ) {
		this.publicationIDBD = bd;
		if ( bd != null )
			this.publicationID = bd.intValue();
		else
			this.publicationID = 0;
	}


	public void setPublicationID( int id ) {
		this.publicationID = id;
		this.publicationIDBD = BigDecimal.valueOf( (long) id );
	}
}
