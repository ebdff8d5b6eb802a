/*
 * Represents a person-section-role link as three values: a type, a person id and a section id.
 * Each value is held both as an int and as a BigDecimal. Every setter writes both forms, so the
 * two getters for a value agree after any setter. The one exception is a null BigDecimal, which
 * reads back as 0 from the int getter. The class is abstract and extends Persistent.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * This class represents the personsectionrole relation
 *
 *
 */
public abstract class PersonSectionRole extends Persistent 
{

	//************************************************************
	// PRIVATE INSTANCE VARIABLES
	//************************************************************

	private int type;
	/**
	 * Paired with type; either setter keeps the two in step.
	 */
	private BigDecimal typeBD;
	
	private int personID;
	private int sectionID;
	private BigDecimal personIDBD;
	private BigDecimal sectionIDBD;


	//************************************************************
	// PUBLIC INSTANCE METHODS (PROPERTY ACCESSORS)
	//************************************************************


	public void setType(int type)
	{
		this.type = type;
		this.typeBD = BigDecimal.valueOf(type);
	}

	public void setTypeBD(BigDecimal typeBD)
	{
		this.typeBD = typeBD;
		if (typeBD != null)
		{
			// intValue drops any fraction, so 2.7 becomes 2.
			this.type = typeBD.intValue();	
		} else {
			this.type = 0;
		}
	}

	//
	// GETTER METHODS
	//

	public int getType()
	{
		return this.type;
	}

	public BigDecimal getTypeBD()
	{
		return this.typeBD;
	}


	//************************************************************
	// PUBLIC INSTANCE METHODS (PROPERTY ACCESSORS)
	//************************************************************

	public void setPersonID(int personID) 
	{
		this.personID = personID;
		this.personIDBD = BigDecimal.valueOf(personID);
	}

	public void setPersonIDBD(BigDecimal personIDBD)
	{
		this.personIDBD = personIDBD;
		if (personIDBD != null) 
		{
			personID = personIDBD.intValue();
		} else {
			// A null id reads as 0 through getPersonID but stays null through getPersonIDBD.
			personID = 0;
		}
	}

	public int getPersonID() 
	{
		return this.personID;
	}

	public BigDecimal getPersonIDBD() 
	{
		return this.personIDBD;
	}

	public int getSectionID() 
	{
		return this.sectionID;
	}

	public BigDecimal getSectionIDBD() 
	{
		return this.sectionIDBD;
	}

	public void setSectionID(int sectionID) 
	{
		this.sectionID = sectionID;
		this.sectionIDBD = BigDecimal.valueOf(sectionID);
	}

	public void setSectionIDBD(BigDecimal sectionIDBD)
	{
		this.sectionIDBD = sectionIDBD;
		if (sectionIDBD != null) 
		{
			// Truncates a fractional value the same way the type setter does.
			sectionID = sectionIDBD.intValue();
		} else {
			sectionID = 0;
		}
	}
}
