/*
 * Checks a field value against a pattern of allowed characters and throws a RuntimeException that
 * names the pattern when any character falls outside it; null and empty values pass.
 */
package neo.xredsys.content.type.validator;

import neo.xredsys.content.type.FieldValidator;

import org.apache.oro.text.perl.Perl5Util;

public class URLValidator implements FieldValidator
{
	/**
	 * The Perl-style anchors and the plus sign require one or more characters, each one taken from
	 * the set.
	 */
	private static final String LEGAL_ASCII_PATTERN = "/^[-a-zA-Z0-9æøåÆØÅ_.!~*'()%;/?:@&=+$,]+$/";

	public void validate(String value) throws Exception
	{
		if (value == null || "".equals(value))
			return; // we'll never validate null or zero length "" string
						// values.

		Perl5Util matchAsciiPat = new Perl5Util();

		if (!matchAsciiPat.match(LEGAL_ASCII_PATTERN, value))
		{
			throw new RuntimeException("URL contains an illegal character. Legal values are: " + LEGAL_ASCII_PATTERN);
		}

	}
}
