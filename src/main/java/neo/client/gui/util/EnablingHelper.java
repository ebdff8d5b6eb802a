package neo.client.gui.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorComponent;
import neo.client.gui.taskContainer.FieldEditorRegister;

/**The enabling helper class enables components depending on the
 * objects id and locking mode.
 */
public class EnablingHelper implements FieldEditorComponent {

	/**Used when enable depending on an object id.*/
	
	public static final int ID_LESS_THEN_0 = 1;
	/**
	 * The flag values are distinct powers of two.
	 */
	public static final int ID_GREATER_THEN_0 = 2;
	
	public static final int MY_LOCK = 4;
	public static final int NOT_MY_LOCK = 8;
	public static final int OTHER_LOCK = 16;
	public static final int NO_OTHER_LOCK = 32;
  
	
	
	private FieldEditorRegister register;
	private String key;
	private IOObject ioObject;
	/**
	 * Holds one int[] of conditions per entry of enableComponentWhen.
	 */
	private ArrayList enableComponent;
	/**The component has to be stored, in order to call the setEnabled method
	 * on it.
	 */
	private EnablingComponent component;
  private SpecialEnabler specEnabler;
	

	public EnablingHelper(
		FieldEditorRegister newRegister,
		String newKey,
		IOObject newObject,
		int enableComponentWhen,
		EnablingComponent newComponent) {
		this(
			newRegister,
			newKey,
			newObject,
			new int[] { enableComponentWhen },
			newComponent, null);
	}

	/**Creates a new EnablingHelper and enables its component depending on the
	 * enableComponentWhen parameter.
	 * @param newRegister the field editor register of the parent object
	 * @param newKey the key of this component.
	 * @param newObject the IOObject which displays in the parent the same values
	 * like this component.
   * @param enableComponentWhen the enablment settings
   * @param newComponent the component thats enablment it is
	 */
	public EnablingHelper(
		FieldEditorRegister newRegister,
		String newKey,
		IOObject newObject,
		int[] enableComponentWhen,
		EnablingComponent newComponent) {
		this(newRegister, newKey, newObject, enableComponentWhen, newComponent, null);
	}

	
  /**Creates a new EnablingHelper and enables its component depending on the
   * enableComponentWhen parameter.
   * @param newRegister the field editor register of the parent object
   * @param newKey the key of this component.
   * @param newObject the IOObject which displays in the parent the same values
   * like this component.
   * @param enableComponentWhen the enablment settings
   * @param newComponent the component thats enablment it is
   * @param specEn a special enabler used if some more things have to be verified
   * before enabling the component. The special enabler should always return true
   * if it should not interfere with the enablers evaluation.
   */
  public EnablingHelper(
      FieldEditorRegister newRegister,
      String newKey,
      IOObject newObject,
      int[] enableComponentWhen,
      EnablingComponent newComponent, SpecialEnabler specEn) {
      register = newRegister;
      key = newKey;
      ioObject = newObject;
      
      component = newComponent;
      specEnabler = specEn;
      initialize(enableComponentWhen);
  }
  
	/* (non-Javadoc)
	 * @see
	 * neo.client.gui.taskContainer.FieldEditorComponent#updateFromIOObject(java.lang.String)
	 */
	public void updateFromIOObject(String key) {
	}

	/**
	 * The helper only controls enabling. It never reports changes and adds no values.
	 */
	public boolean canBeChanged(String key) {

		return false;
	}

	public void addValueToHash(HashMap hash, String key)
		throws IllegalInputException {

	}

	/**
	 * The component is enabled if any condition set passes in full, and evaluation stops at the
	 * first one that does. An empty enableComponentWhen always disables it.
	 */
	public void setLockStatus(String key, int lock, String owner) {
		boolean newState = false;
		for (Iterator i = enableComponent.iterator(); i.hasNext();) {
			int[] tmp = (int[]) i.next();
			newState = changeStatus(tmp, lock);
			if (newState) break;
		}
		// Lock value 3 satisfies both MY_LOCK and OTHER_LOCK, but this always disables the
		// component for it.
		if (lock == Lockable.READ_ONLY) {
			newState = false;
		}
		setNewState(newState);
	}
	
	/**
	 * Hook overridden by EditableHelper to change editability instead.
	 */
	protected void setNewState(boolean newState) {
		component.setEnabled(newState);
	}

	/**Changes the status of the component depending on all parameter.
	 * @param states the parameter on which the disabling or enabling is depending
	 * @param lock the current locking mode
	 * @return true if the component should be enabled, else false
	 */
	private boolean changeStatus(int[] states, int lock) {


		// Every condition in the set must hold. Unknown values are ignored. Id 0 fails both id
		// conditions, and ioObject must be non-null when either is used.
		for (int i = 0; i < states.length; i++) {
			switch (states[i]) {
				case ID_LESS_THEN_0 :
					if (ioObject.getId() >= 0) {
						return false;
					}
					break;
				case ID_GREATER_THEN_0 :
					if (ioObject.getId() <= 0) {
						return false;
					}
					break;
				case MY_LOCK :
					if (lock != Lockable.MY_LOCK
						&& lock != Lockable.READ_ONLY) {
						return false;
					}
					break;
				case NOT_MY_LOCK :
					if (lock == Lockable.MY_LOCK
						|| lock == Lockable.READ_ONLY) {
						return false;
					}
					break;
				case OTHER_LOCK :
					if (lock != Lockable.LOCKED_BY_OTHER
						&& lock != Lockable.READ_ONLY) {
						return false;
					}
					break;
				case NO_OTHER_LOCK :
					if (lock == Lockable.LOCKED_BY_OTHER
						|| lock == Lockable.READ_ONLY) {
						return false;
					}
					break;
			}
		}
    // The special enabler can only veto. It is consulted after all flag conditions have passed.
    if (specEnabler != null && !specEnabler.shouldEnable()) {
      return false;
    }
		return true;
	}
	
	private void initialize(int[] enableComponentWhen) {
		enableComponent = new ArrayList();
		for (int i = 0; i < enableComponentWhen.length; i++) {
			enableComponent.add(Util.divideInt(enableComponentWhen[i]));
		}
		// Without a register the helper is never registered, so nothing here changes the
		// component.
		if (register != null) {
			register.registerComponent(key, this);
			updateFromIOObject(key);
		}
	}

}
