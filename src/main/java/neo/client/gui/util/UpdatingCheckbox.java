/*
 * Binds a check box to one Boolean attribute of an IOObject. UpdatingHelper registers it and
 * pushes the current value in, getValue reports the selection as a Boolean, and user clicks ask
 * the Lockable to lock the key.
 */
package neo.client.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;

public class UpdatingCheckbox extends IOJCheckBox implements UpdatingComponent, EnablingComponent {


	private boolean updating = false;

	private FieldEditorRegister register;

	private String key;
	private IOObject object;
	private Lockable lockable;

	public UpdatingCheckbox(FieldEditorRegister newRegister, String newKey, IOObject newObject, Lockable newLockable) {
		super();
		register = newRegister;
		key = newKey;
		object = newObject;
		lockable = newLockable;

		initialize();
	}


	public void updateComponent(Object newValue) {
		if(newValue != null){
			updating = true;

			// Any non-null value must be a Boolean, or the cast throws.
			setSelected(((Boolean) newValue).booleanValue());

			updating = false;
		}
	}

	public Object getValue(String key) throws IllegalInputException {
		return new Boolean(isSelected());
	}

	private void initialize() {

		// Made transparent so the parent's background shows through.
		setOpaque(false);

		new UpdatingHelper(register, key, object, this);

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lockField();
			}
		});
	}

	protected void lockField() {
		// Skipped while updateComponent runs or when the key is already locked. A failed lock
		// shows the error dialog.
		if(! updating && ! lockable.hasLock(key)){
			try{
				lockable.lockField(key);
			}
			catch(Exception e) {
				ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
			}
		}
	}


}
