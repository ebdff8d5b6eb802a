/*
 * Subclass of TypeDescriptor that adds no state and only calls the parent constructor.
 */
package neo.xredsys;

public class PersonPublicationType extends TypeDescriptor 
{		
	//************************************************************
	// CONSTRUCTOR(S)
	//************************************************************
	
	public PersonPublicationType()
	{
		super();
	}

}
