/*
 * Shows one IOObject attribute as button text wrapped in fixed prefix and suffix strings, acting
 * as a read-only field editor. It registers itself with the FieldEditorRegister, which calls
 * updateFromIOObject when the value changes. canBeChanged is false, and the value and lock methods
 * do nothing.
 */
package neo.client.gui.util;

import java.util.HashMap;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorComponent;
import neo.client.gui.taskContainer.FieldEditorRegister;

import org.apache.log4j.Category;

public class UpdatingButton extends IOJButton implements  FieldEditorComponent {
	
	  private static Category logger = Category
		.getInstance(UpdatingLabel.class.getName());
	
	private FieldEditorRegister register;
	private String key;
	private HashMap values;
	private IOObject object;
	private String pre;
	private String post;


	public UpdatingButton(FieldEditorRegister newRegister, String newKey, IOObject newObject) {
		this(newRegister, newKey, newObject, "", "");
	}

	public UpdatingButton(FieldEditorRegister newRegister, String newKey, IOObject newObject, String preText, String postText) {
		super();

		register = newRegister;
		key = newKey;
		object = newObject;
		pre = preText;
		post = postText;

		initialize();
	}

	/**
	 * A null attribute keeps the last cached string. With pre "(" and post ")", a value 5 shows
	 * "(5)", and with nothing cached the button shows "()".
	 */
	public void updateFromIOObject(String key) {
		Object o = object.getAttribute(key);

		if(o != null) {
			values.put(key, outputValue(o));
		}

		StringBuffer s = new StringBuffer();

		s.append(pre);

		String tmp = (String) values.get(key);

		if(tmp != null) s.append(tmp);

		s.append(post);

		setText(s.toString());
	}

	public boolean canBeChanged(String key) {
		return false;
	}
	
	public void addValueToHash(HashMap hash, String key) throws IllegalInputException {
	}

	public void setLockStatus(String key, int lock, String owner) {
	}

	protected String outputValue(Object value) {
		return value.toString();
	}

	private void initialize(){
		// Created before registering, because updateFromIOObject writes into it.
		values = new HashMap();

		register.registerComponent(key, this);

		updateFromIOObject(key);
	}


}
