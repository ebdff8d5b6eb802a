/*
 * Text field for whole numbers: its document filters input against the digit characters, and
 * checkValue turns the text into an Integer.
 */
package neo.client.gui.components.ioswing;

import javax.swing.JTextField;
import javax.swing.text.Document;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.util.FilterDocument;

public class JIntTextField extends JTextField {
    
    public JIntTextField() {
        super();
    }

    public JIntTextField(int col) {
        super(col);
    }


    /**
     * JTextField calls this while constructing, so both constructors get the filtering document.
     */
    protected Document createDefaultModel() {
        return new FilterDocument("0123456789");
        
    }
    
    /**
     * Returns an Integer when the text parses. Empty text or a value beyond Integer.MAX_VALUE
     * throws an IllegalInputException.
     */
    protected Object checkValue(Object value) throws IllegalInputException {
        try {
            Integer i = new Integer(value.toString());
            return i;
        } catch (Exception e) {
            throw new IllegalInputException(IllegalInputException.ILLEGAL_INPUT_IN_FIELD, "JIntTextField", "no integer: " + value, e);
        }
    }

}
