/*
 * Concrete e-mail type descriptor adding nothing beyond TypeDescriptor.
 */
package neo.xredsys;

/**
 * e-mail types
 *
 */
public class EmailType
    extends TypeDescriptor
{

  public EmailType()
  {
  }


}
