package neo.client.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Tokenizer like java.util.StringTokenizer, but the delimiter is a whole string: with delimiter
 * "//" the text "a//b/c" gives "a" and "b/c". Empty tokens between two delimiters are skipped.
 * With returnDelims set, each delimiter is returned as a token of its own.
 */
public class EStringTokenizer implements Enumeration {

	private String str;
	private String delim;
	private boolean returnDelims;
	private int pos = 0;

	public EStringTokenizer(String str, String delim, boolean returnDelims) {
		this.str = str;
		this.delim = delim;
		this.returnDelims = returnDelims;
	}

	/**
	 * Moves pos past delimiters that are not returned.
	 */
	private void skipDelims() {
		if (!returnDelims) {
			while (str.startsWith(delim, pos)) {
				pos += delim.length();
			}
		}
	}

	public boolean hasMoreElements() {
		skipDelims();
		return pos < str.length();
	}

	public Object nextElement() {
		skipDelims();
		if (pos >= str.length()) {
			throw new NoSuchElementException();
		}
		if (str.startsWith(delim, pos)) {
			pos += delim.length();
			return delim;
		}
		int end = str.indexOf(delim, pos);
		if (end < 0) {
			end = str.length();
		}
		String token = str.substring(pos, end);
		pos = end;
		return token;
	}
}
