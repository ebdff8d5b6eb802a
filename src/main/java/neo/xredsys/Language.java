/*
 * Language type descriptor that exposes the inherited codeText field.
 */
package neo.xredsys;

/**
 * Languages
 *
 */
public class Language
    extends TypeDescriptor
{
  public Language()
  {
  }

	public String getCodeText() {
		return codeText;
	}

}
