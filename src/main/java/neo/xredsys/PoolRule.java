package neo.xredsys;

/**
 * This class represents a pool rule
 *
 * 
 */
public class PoolRule extends TypeDescriptor
{

	//************************************************************
	// PRIVATE INSTANCE VARIABLES
	//************************************************************
	

  	String ruleName;


	//************************************************************
 	// PUBLIC INSTANCE METHODS (PROPERTY ACCESSORS)
	//************************************************************

  	 public String getRuleName() 
	 {
  		// A plain String with no BigDecimal twin. Null and empty names are stored as given.
  		return ruleName;
  	}

  	 public void setRuleName(String s) 
	 {
  		ruleName = s;
  	}
	
}
