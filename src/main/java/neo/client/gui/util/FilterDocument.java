/*
 * Plain text document that drops every character outside its allowed set, whether typed, pasted or
 * set in code. The constants are ready-made sets for common numeric and phone fields.
 */
package neo.client.gui.util;

import java.util.HashSet;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**This class is used to filter out chars which the user is not allowed to enter
 * into the text component.
 */
public class FilterDocument extends PlainDocument {

	public final static String INTEGERS = "0123456789-";
	public final static String POSITIVE_NUMBERS = "0123456789";
	public final static String TIME_FIELDS = "0123456789-:.,/\\_";
	public final static String DEC_POSITIVE_NUMBERS = "0123456789.,";
  public final static String DEC_NEGATIVE_NUMBERS = "-0123456789.,";
  public final static String PHONE_NUMBERS = "+-() 1234567890";
	
	
	private HashSet alowdChars;
	
	public FilterDocument(String alowdChars) {
		super();
		initialize(alowdChars);
	}
	
	 public void insertString(int offset,
							 String string,
							 AttributeSet attributeSet)
	throws BadLocationException {

		// A null insert is ignored.
		if (string == null) {
		  return;
		}
		// Allowed characters keep their order and the rest are removed. For example, with
		// POSITIVE_NUMBERS, inserting "12a3" stores "123". Only characters are checked, not their
		// position, so INTEGERS accepts "1-2".
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<string.length();i++) {
		  if (alowdChars.contains(new Character(string.charAt(i)))) {
			buffer.append(string.charAt(i));
		  }
		}
		super.insertString(offset, buffer.toString(), attributeSet);
	 }
	 
	 protected boolean isAllowed(Character c) {
		return alowdChars.contains(c);
	 }
	 
	 /**
	  * Replaces the whole content and skips the filter by calling super.insertString. The end
	  * position is one past the length because of the document's implicit trailing newline.
	  * Failures are only printed.
	  */
	 protected void initText(String initText) {
		try {
			super.remove(0, getEndPosition().getOffset() - 1);
			super.insertString(0, initText, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 private void initialize(String s) {
		alowdChars = new HashSet();
		for (int i = 0; i < s.length(); i++) {
			alowdChars.add(new Character(s.charAt(i)));
		}
	 }
	 
	 /**
	  * Widens the allowed set after construction; this affects later inserts only.
	  */
	 protected void addAlowdChar(Character c) {
	 	alowdChars.add(c);
	 }
}
