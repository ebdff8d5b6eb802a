package neo.xredsys;

/** Class to manage the data about layout types
*/
public class LayoutType extends TypeDescriptor
{

  /** Default constructor.
  * Instantiates a new <code>LayoutType</code>
  */
  public LayoutType()
  {
  } // LayoutType

} // LayoutType
