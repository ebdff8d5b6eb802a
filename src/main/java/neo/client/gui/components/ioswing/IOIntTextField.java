package neo.client.gui.components.ioswing;

import javax.swing.text.Document;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.util.FilterDocument;

/**
 * this class extends from JTextField and has the following features:
 * - the user can only enter integers
 * - the methode getValue() returns what the user has entered as an
 *     integer-object.
 *
 **/
public class IOIntTextField extends IOJTextField
{
  /**
   * IOIntTextField Constructor
   **/
  public IOIntTextField() { }

  /**
   * IOIntTextField Constructor
   * @param col number of columns
   */
  public IOIntTextField(int col) { super(col); }

  /**
   * Only the ten digits are accepted characters, so no sign can be typed.
   */
  protected Document createDefaultModel() { return new FilterDocument("0123456789"); }

  /**
   * If the text does not parse as an Integer, e.g. empty or above 2147483647, an
   * IllegalInputException is thrown.
   */
  protected Object checkValue(Object value) throws IllegalInputException{
    Integer i;
    try{
      i = new Integer(value.toString());
      return i;
    }catch(Exception e){
      throw new IllegalInputException(IllegalInputException.ILLEGAL_INPUT_IN_FIELD, "IOIntTextField", "no integer: " + value, e);
    }
  }

}
