package neo.client.gui.components.ioswing.maskfield;

import java.util.HashMap;

/**
 * The mask letters of a JMaskField. Each letter gets a pattern of the characters it accepts, in
 * the form of a regular-expression character class: "[0-9]" accepts one digit, "[a-zA-Z_]"
 * accepts a letter or an underscore. A mask character without a macro is a fixed part of the
 * mask.
 */
public class MaskMacros {

	private HashMap macros = new HashMap();

	/**
	 * A second macro for the same letter replaces the first.
	 *
	 * @throws MaskException when the pattern is empty or a range runs backwards
	 */
	public void addMacro(char letter, String pattern) {
		macros.put(Character.valueOf(letter), parse(pattern));
	}

	/**
	 * @return the rule for the letter, or null when the letter is not a macro
	 */
	public MaskElement getMacro(char letter) {
		return (MaskElement) macros.get(Character.valueOf(letter));
	}

	/**
	 * Surrounding brackets are optional. Each single character or "a-z" range inside becomes one
	 * element, and the elements are joined with OR.
	 */
	private static MaskElement parse(String pattern) {
		String set = pattern;
		if (set.startsWith("[") && set.endsWith("]") && set.length() > 1) {
			set = set.substring(1, set.length() - 1);
		}
		if (set.length() == 0) {
			throw new MaskException("Empty mask pattern: " + pattern);
		}
		MaskElement result = null;
		int i = 0;
		while (i < set.length()) {
			char from = set.charAt(i);
			char to = from;
			if (i + 2 < set.length() && set.charAt(i + 1) == '-') {
				to = set.charAt(i + 2);
				i += 3;
			} else {
				i++;
			}
			if (to < from) {
				throw new MaskException("Bad range " + from + "-" + to + " in mask pattern " + pattern);
			}
			MaskElement range = new CharRange(from, to);
			result = result == null ? range : new MaskCondition(MaskCondition.OR, result, range);
		}
		return result;
	}

	/**
	 * Accepts the characters from..to, both included.
	 */
	static class CharRange implements MaskElement {
		private char from;
		private char to;

		CharRange(char from, char to) {
			this.from = from;
			this.to = to;
		}

		public boolean match(char chr) {
			return chr >= from && chr <= to;
		}

		public String toString() {
			return from == to ? "[" + from + "]" : "[" + from + "-" + to + "]";
		}
	}
}
