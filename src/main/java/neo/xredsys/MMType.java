package neo.xredsys;

/** Class to manage the types of multimedia objects known
* to the system.
*/
public class MMType extends TypeDescriptor
{


  /** Default constructor.
  * Instantiates a new <code>MMType</code>
  */  
  public MMType() 
  {
  } // MMType
  
} // MMType
