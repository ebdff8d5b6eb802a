/*
 * Dutch menu mnemonics. Unlike the other locale tables, the constructor passes no base bundle
 * name, so the superclass is built by its no-argument constructor before the table is loaded.
 */
package neo.client.bundle;

public class MenuMnemonicBundle_nl_NL extends ECSResourceBundle {

	public MenuMnemonicBundle_nl_NL() {
		put(contents);
	}

	/**
	 * File maps to 'B' (code 66) and config to 'I' (code 73). The other keys keep the letters the
	 * German table uses.
	 */
	final Object[][] contents = {
		{"mnemonic.file", new Integer('B')},
		{"mnemonic.config", new Integer('I')},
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
