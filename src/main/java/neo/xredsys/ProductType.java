package neo.xredsys;

/**
 * This class represents the productType table
 *
 * 
 */
public abstract class ProductType extends TypeDescriptor
{

	//************************************************************
	// CONSTRUCTOR(S)
	//************************************************************
	public ProductType()
	{
		// Abstract and adds no members here, so only subclasses can be created.
		super();
	}
}
