package neo.client.gui.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A document that only accepts numbers with a limited count of integer and decimal digits.
 */
public class NumberDocument extends FilterDocument {
	private int lastPos;
	private int ints;
	private int decims;
	private boolean neg;
	private int totLength;
	private char separator;
	private boolean isSeparatorSet = false;
	private long max;
	private long min;
	/**
	 * Snapshot of the document content, refreshed at the start of each insertOne.
	 */
	private String text;
	private JTextComponent textComponent;
			
	//------------------------------------------------------------------------------------------						
	public NumberDocument(JTextComponent component, String allowedChars, int integers, int decimals, boolean negative, Character separator) {
		super(allowedChars);
		if(separator != null){
			this.separator = separator.charValue();
			isSeparatorSet = true;
		}
	
		neg = negative;
		ints = integers;
		decims = decimals;
		textComponent = component;		
		initialize();
	}  

	private void initialize(){
		totLength = ints + decims;
		String tmp = "-";
		for(int i = 0; i < ints; i++) {
			tmp += "9";
		}
		// ints must be at least 1, otherwise tmp is just "-" and Long parsing throws. With ints 3,
		// tmp is "-999", so min = -1000 and max = 1000. The exclusive checks then allow -999 to
		// 999.
		Long m = new Long(tmp);
		min = m.longValue() - 1;
		max = Math.abs(m.longValue()) + 1;
	}

	/**
	 * This method detect if the String Insertion will take the digits/dot above the
	 * maximum number of digits and the minimum/maximum range
	 *
	 * @param offset       the offset into the document to insert the content >= 0.
	 *                     All positions that track change at or after the given location
	 *                     will move.
	 * @param string       the string to insert; does nothing with null strings
	 * @param attributeSet the attributes to associate with the inserted content.  This
	 *                     may be null if there are no attributes.
	 */
	public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
		if(string == null) {
			return;
		}
				
		// Each character is checked and inserted on its own. An exception for one character is
		// printed and the remaining characters are still tried.
		int pos = offset;
		for(int i = 0; i < string.length(); i++){
		  try{
		    int lengthBefore = super.getLength();
		    insertOne(pos, new Character(string.charAt(i)));
		    pos += super.getLength() - lengthBefore;
		  }catch(Exception e){
		    e.printStackTrace();
		  }
		}
  }
//-----------------------------------------------------------------------
	public void remove(int offs, int length) throws BadLocationException {
		// The deletion is refused if the remaining text would leave the range. Empty text, "-" or
		// a lone separator is still allowed.
		String before = super.getText(0, super.getLength());
		before = before.substring(0,offs) + before.substring(offs + length);
		if(!checkValue(before)){
			return;
		}
		super.remove(offs, length);
	}
//-----------------------------------------------------------------------
	
	private void insertOne(int offset, Character c) throws BadLocationException {
    	//First get the current text value
  
    	text = super.getText(0, super.getLength());
    	
    	int comma = Integer.MAX_VALUE;
    	if(isSeparatorSet){
    	  comma = text.indexOf(separator);
    	}
    	
    	// The length cap is ints + decims, plus one for an existing separator and one for an
    	// existing minus. For example, ints 3 and decims 2 with "-12,5" give a cap of 7.
    	int tmpLength = totLength;
    	if(comma >= 0) {
    		//If we have a comma increase maxLength since it should not count.
    		tmpLength++;
    	}
    	int minus = text.indexOf("-");
    	if(minus >= 0) {
    		//If we have a negative number increase maxLength since it should not count.
    		tmpLength++;
    	}
    	
    	boolean negValue = false;
    	boolean commaValue = false;
  
    	if(c.charValue() == '-') {
    		//If we try to insert a minus.
    		if(text.startsWith("-")) {
    		  //If string starts with - and we try to add a minus we should disregard it.
    			return;
    		}else {
    			negValue = true;
    		}
    		if(offset > 0) {
    		  //If we only have negative numbers - should always come first.
    			return;
    		}
    	}else if(isSeparatorSet && c.charValue() == separator){
    		//Make sure a comma is not inserted to the extreme left.
    		commaValue = true;
    		if(offset == 0 && text.startsWith("-")) {
    			return;
    		}
    		
    		if(comma >= 0) {
    //		If we already have a comma then we should not add again
    			return;
    		}
    		
    		// The separator may only go where at most decims characters follow it. With decims 2
    		// and "1234", the offset must be 2 or more.
    		if((text.length() - offset) > decims){
    			return;
    		}
    		
    		
    	}else {
    		if(offset==0 && text.startsWith("-")) {
    			//If string starts with - and we try to add a digit
    			return;
    		}
    	  // Rejects digits more than decims places after the separator.
    	  if(comma > -1 && offset - comma > decims) {
    			return;
    		}
    	  //Else do a general check
    		String tmp = text.substring(0,offset) + c.charValue() + text.substring(offset, super. getLength());
    	
    		if(!checkValue(tmp)) {
    			return;
    		}
    	}

    	// At the cap, digits are refused, but a minus or a separator may still go in, since
    	// neither counts toward the cap.
    	if(text.length() == tmpLength && !negValue && !commaValue) {
    		return;
    	}
    	if(neg && text.length() >= tmpLength && Character.isDigit(c.charValue())) {
    		return;
    	}
    	super.insertString(offset, c.toString(), null);    	
    }
    
	/**
	 * This method verify the value inputted in the textfield
	 */
	private boolean checkValue(String number) {
		// Partial input counts as valid so it can be typed or remain after a deletion.
		if(number == null || number.equalsIgnoreCase("") || number.equalsIgnoreCase("-") 
		|| number.equalsIgnoreCase("" + separator)) {
			//If the number does not exist or if it only consist of - or , we return true so we will keep the previous val
			return true;
		}
		// The separator is mapped to '.' for Float parsing, and a trailing one gets "0", so "12,"
		// becomes "12.0".
		number = number.replace(separator,'.');
		if (number.endsWith(".")) {
		  //If last symbol is . it will be cut (i.e. ...2.)
			number = number + "0";
		}
		
		try {
			Float f = new Float(number);//throws NumberFormatException	
			// Both bounds are exclusive.
			if (f < max && f > min) {
				return true;
			}
		}catch (Exception e) {
			return false;			
		}
		return false;
	}
}
