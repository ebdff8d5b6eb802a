/*
 * Keyboard mnemonics for the menus, keyed by mnemonic.<menu>. The values are Integer objects
 * wrapping java.awt.event.KeyEvent virtual-key codes rather than strings.
 */
package neo.client.bundle;

import java.awt.event.KeyEvent;

public class MenuMnemonicBundle extends ECSResourceBundle {
	/**
	 * Most codes are the first letter of the English title, such as VK_F for File and VK_H for
	 * Help; VK_S for config matches "Set up".
	 */
	final Object[][] contents = {
		{"mnemonic.file", new Integer(KeyEvent.VK_F)},
		{"mnemonic.config", new Integer(KeyEvent.VK_S)},
		{"mnemonic.help", new Integer(KeyEvent.VK_H)},
		{"mnemonic.article", new Integer(KeyEvent.VK_A)},
		{"mnemonic.picture", new Integer(KeyEvent.VK_P)},
		{"mnemonic.media", new Integer(KeyEvent.VK_M)},
		{"mnemonic.topic", new Integer(KeyEvent.VK_T)},
		{"mnemonic.section", new Integer(KeyEvent.VK_S)},
		{"mnemonic.person", new Integer(KeyEvent.VK_E)},
		{"mnemonic.favorites", new Integer(KeyEvent.VK_V)},
		{"mnemonic.edit", new Integer(KeyEvent.VK_E)}
	};

	/**
	 * No base name is passed, so ECSResourceBundle's no-argument constructor runs.
	 */
	public MenuMnemonicBundle() {
		put(contents);
	}
}
