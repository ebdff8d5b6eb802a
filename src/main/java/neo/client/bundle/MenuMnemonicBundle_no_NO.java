/*
 * Norwegian menu mnemonics, loaded into the superclass after the base bundle name is passed up.
 */
package neo.client.bundle;

public class MenuMnemonicBundle_no_NO extends ECSResourceBundle {

	public MenuMnemonicBundle_no_NO() {
		super("MenuMnemonicBundle");
		put(contents);
	}

	/**
	 * The letters are the same as the Danish table except for edit, which maps to 'R' (code 82)
	 * rather than 'E'.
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
		{"mnemonic.edit", new Integer('R')},
		};
}
