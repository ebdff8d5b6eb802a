/*
 * Swedish menu mnemonics. The base bundle name goes to the superclass first, then the key-to-code
 * table is loaded.
 */
package neo.client.bundle;

public class MenuMnemonicBundle_sv_SE extends ECSResourceBundle {

	public MenuMnemonicBundle_sv_SE() {
		super("MenuMnemonicBundle");
		put(contents);
	}

	/**
	 * Here all eleven letters are distinct; for example file is 'A', boxed as 65, and favorites is
	 * 'F'.
	 */
	final Object[][] contents = {
		{"mnemonic.file", new Integer('A')},
		{"mnemonic.config", new Integer('N')},
		{"mnemonic.help", new Integer('H')},
		{"mnemonic.article", new Integer('K')},
		{"mnemonic.picture", new Integer('B')},
		{"mnemonic.media", new Integer('M')},
		{"mnemonic.topic", new Integer('T')},
		{"mnemonic.section", new Integer('S')},
		{"mnemonic.person", new Integer('P')},
		{"mnemonic.favorites", new Integer('F')},
		{"mnemonic.edit", new Integer('R')},
		};
}
