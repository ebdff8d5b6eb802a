/*
 * Button whose enabled state is driven by an EnablingHelper. The shorter constructors pass a null
 * icon and a null special enabler down to the last one. That constructor builds the button and
 * hands itself to a new helper together with the register, key, object and enable conditions.
 */
package neo.client.gui.util;

import javax.swing.Icon;

import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;

public class EnablingButton extends IOJButton implements EnablingComponent {

	public EnablingButton(
		String text,
		FieldEditorRegister newRegister,
		String newKey,
		IOObject newObject,
		int[] enableButtonWhen) {
		this(text, null, newRegister, newKey, newObject, enableButtonWhen);
	}
	
	public EnablingButton(
		String text,
		Icon icon,
		FieldEditorRegister newRegister,
		String newKey,
		IOObject newObject,
		int[] enableButtonWhen) {
		this(text, icon, newRegister, newKey, newObject, enableButtonWhen, null);
	}

	public EnablingButton(
		String text,
		Icon icon,
		FieldEditorRegister newRegister,
		String newKey,
		IOObject newObject,
		int[] enableButtonWhen, 
    SpecialEnabler specEn) {
		super(text, icon);
		// The helper is not stored here. When the register is non-null, the helper registers
		// itself there under the key.
		new EnablingHelper(newRegister, newKey, newObject, enableButtonWhen, this, specEn);
	}

}
