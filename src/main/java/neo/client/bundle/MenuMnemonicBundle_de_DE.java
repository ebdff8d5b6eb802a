/*
 * German menu mnemonics, letter for letter the same as the Danish table. The base bundle name goes
 * up to the superclass before the key-to-code pairs are loaded.
 */
package neo.client.bundle;

public class MenuMnemonicBundle_de_DE extends ECSResourceBundle {

	public MenuMnemonicBundle_de_DE() {
		super("MenuMnemonicBundle");
		put(contents);
	}

	/**
	 * Nothing here requires the letters to be distinct: config and section both map to 'S', and
	 * person and edit both map to 'E'.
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
