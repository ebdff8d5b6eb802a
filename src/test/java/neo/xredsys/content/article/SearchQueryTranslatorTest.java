/*
 * Checks the strings SearchQueryTranslator builds in Oracle Text syntax and
 * SybaseSearchQueryTranslator builds with Verity operators. The inputs cover required (+),
 * wildcard (*), excluded (-) and field-limited words, a quoted phrase, and an empty input.
 */
package neo.xredsys.content.article;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchQueryTranslatorTest {

    @Test public void requiredOptionalAndUnwantedWordsBecomeOracleText() {
        // A minus followed by a space still excludes the next word, and title:car becomes car
        // WITHIN title.
        assertEquals("(((boat)) OR (((boat)) AND ((boat) OR (sail%))) ) NOT (car WITHIN title)",
                SearchQueryTranslator.translate("+boat sail* - title:car"));
    }

    @Test public void quotedPhraseStaysOneWordAndExtraSpacesAreDropped() {
        assertEquals("((big cat) OR (dog))", SearchQueryTranslator.translate(" \"big cat\"   dog"));
    }

    @Test public void sybaseUsesVerityOperators() {
        assertEquals("((boat <AND> sail))  <NOT> car WITHIN title",
                SybaseSearchQueryTranslator.translate("+boat +sail -title:car"));
    }

    @Test public void emptyMatchGivesEmptyQuery() {
        assertEquals("()", SybaseSearchQueryTranslator.translate(""));
    }
}
