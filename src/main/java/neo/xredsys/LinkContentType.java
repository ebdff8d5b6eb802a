package neo.xredsys;

/** Class to manage the various content types which can be
* referenced in a link
*/
public class LinkContentType extends TypeDescriptor 
{

  /** Default constructor.
  * Instantiates a new <code>LinkContentType</code>
  */  
  public LinkContentType() 
  {
  } // LinkContentType

} // LinkContentType
