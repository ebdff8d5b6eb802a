package neo.xredsys;

/**
 * This class represents the pooltype table
 *
 * 
 */
public class PoolType extends TypeDescriptor
{

	//************************************************************
	// CONSTRUCTOR(S)
	//************************************************************
	public PoolType()
	{
		// Adds no members of its own; it only gives TypeDescriptor a separate concrete type.
		super();
	}
}
