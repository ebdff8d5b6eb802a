package neo.client.gui.util;

import javax.swing.text.Document;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;

/**
 * Implementing a special textfield that can only receive integer input.
 *
 *
 */
public class Integer_TextField extends Text_TextField {
	
//------------------------------------------------------------------------------------------	
	/**
	 * Constructor, setting a lockable object that tells whether we currently have a lock, a fieldkey 
	 * to display and a register that we will place this field on.
	 *
	 * @param toRegister neo.client.gui.taskContainer.FieldEditorRegister
	 * @param toFieldKey String
	 * @param ioObj neo.client.gui.ioObjects.IOObject
	 * @param lockable neo.client.gui.util.Lockable
	 * @param enablingKey String
	 */
	public Integer_TextField(	FieldEditorRegister toRegister, 
								String toFieldKey, 
								IOObject ioObj, 
								Lockable lockable,
								String enablingKey 
								) {
		super(		toRegister, 
					toFieldKey, 
					ioObj,
					lockable,
					enablingKey); 
	}

	/**
	 * The filter document is set up to enable only integer input.
	 */
	protected Document createDefaultModel() {
		// Only digits and '-' pass the filter. Where the minus goes and how many there are is not
		// checked here.
		return new FilterDocument("0123456789-");
	}
	/**
	 * This method converts the value to an Integer. If that fails, -1 is returned.
	 */
	protected Object checkValue(Object value) throws IllegalInputException {
		// Empty or unparsable text yields -1 instead of an exception, so callers receive -1 for
		// it.
		try {
			Integer i = new Integer(value.toString());
			return i;
		} catch (Exception e) {
			e.printStackTrace();
			return new Integer(-1);
		}
	}
	
	/**
	 * Returns the integer stored in this field.
	 *
	 * @return java.lang.Integer
	 */
	public Integer getInteger() {
		try {
			// Null comes back only if checkValue throws or returns something other than an
			// Integer.
			return (Integer) checkValue(getText());
		} catch (Exception e) {
		  return null;
		}
	}
}
