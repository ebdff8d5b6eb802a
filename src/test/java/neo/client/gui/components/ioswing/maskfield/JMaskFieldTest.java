/*
 * Tests JMaskField with the mask dd.MM.yyyy, in which each letter accepts one digit and '_' marks
 * an empty place. Inserts and removes go straight through the document to check the filtering and
 * the fixed dots. The last test checks how MaskMacros parses character classes.
 */
package neo.client.gui.components.ioswing.maskfield;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Document;

import org.junit.Test;

public class JMaskFieldTest {

	private JMaskField dateField() {
		MaskMacros macros = new MaskMacros();
		macros.addMacro('d', "[0-9]");
		macros.addMacro('M', "[0-9]");
		macros.addMacro('y', "[0-9]");
		return new JMaskField("dd.MM.yyyy", macros, '_');
	}

	@Test
	public void acceptsMatchingInputAndKeepsFixedCharacters() {
		JMaskField field = dateField();
		assertEquals("__.__.____", field.getText());
		field.setText("24.12.2007");
		assertEquals("24.12.2007", field.getText());
	}

	@Test
	public void rejectsCharactersTheMacroDoesNotAccept() throws Exception {
		JMaskField field = dateField();
		Document doc = field.getDocument();
		// "1" fills the first day place and "x" is refused. An insert at offset 2, the fixed dot,
		// leaves the text unchanged.
		doc.insertString(0, "1x", null);
		doc.insertString(2, "9", null);
		assertEquals("1_.__.____", field.getText());
		// From offset 8 only two year places remain, so "12" is placed and "3" is dropped.
		doc.insertString(8, "123", null);
		assertEquals("1_.__.__12", field.getText());
	}

	@Test
	public void removeTurnsInputBackIntoPlaceholders() throws Exception {
		JMaskField field = dateField();
		field.setText("24.12.2007");
		// Removing 4 characters from offset 1 turns "4.12" back into "_.__" and keeps the dots in
		// place.
		field.getDocument().remove(1, 4);
		assertEquals("2_.__.2007", field.getText());
		field.clear();
		assertEquals("__.__.____", field.getText());
	}

	@Test
	public void macroRangesAndBadPatterns() {
		MaskMacros macros = new MaskMacros();
		macros.addMacro('a', "[a-cX]");
		assertEquals(true, macros.getMacro('a').match('b'));
		assertEquals(true, macros.getMacro('a').match('X'));
		assertEquals(false, macros.getMacro('a').match('d'));
		try {
			// A reversed range must raise MaskException; fail() is reached only if it is accepted.
			macros.addMacro('b', "[9-0]");
			org.junit.Assert.fail();
		} catch (MaskException e) {
		}
	}
}
