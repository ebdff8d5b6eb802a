/*
 * Checks two translations: a phrase in single quotes followed by an excluded word, and a wildcard
 * after a single letter, which must be refused with MinLengthWithWildcardException.
 */
package neo.xredsys.content.search.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OracleAltaVistaQueryTranslatorTest {

    @Test public void singleQuotesMarkAPhrase() {
        assertEquals("((big cat)) NOT (dog)",
                new OracleAltaVistaQueryTranslator().translate("'big cat' -dog"));
    }

    @Test(expected = MinLengthWithWildcardException.class)
    public void refusesTooShortWildcardWord() {
        new OracleAltaVistaQueryTranslator().translate("boat a*");
    }
}
