package neo.xredsys;

/**
 * heading types, head_types
 *
 *
 */
public class HeadType
    extends TypeDescriptor
{

  /**
   * Adds no fields or behaviour of its own to TypeDescriptor.
   */
  public HeadType()
  {
  }


}
