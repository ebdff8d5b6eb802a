/*
 * Danish menu mnemonic letters. The constructor passes the base bundle name up to the superclass,
 * then loads the table that maps each key to a character code.
 */
package neo.client.bundle;

public class MenuMnemonicBundle_da_DK extends ECSResourceBundle {

	public MenuMnemonicBundle_da_DK() {
		super("MenuMnemonicBundle");
		// Field initializers run after the superclass constructor and before this body, so
		// contents is already filled when put reads it.
		put(contents);
	}

	/**
	 * Each char is boxed by its code, so 'F' is stored as Integer 70.
	 */
	final Object[][] contents = {
		{"mnemonic.file", new Integer('F')},
		{"mnemonic.config", new Integer('S')},
		{"mnemonic.help", new Integer('H')},
		{"mnemonic.article", new Integer('A')},
		{"mnemonic.picture", new Integer('P')},
		{"mnemonic.media", new Integer('M')},
		{"mnemonic.topic", new Integer('T')},
		{"mnemonic.section", new Integer('S')},
		{"mnemonic.person", new Integer('E')},
		{"mnemonic.favorites", new Integer('V')},
		{"mnemonic.edit", new Integer('E')},
		};
}
