package neo.client.gui.taskContainer;

/**
 * Combo box item holding an article state name. Two plain items are equal when their states are,
 * so a new StateObject selects the matching item of a combo box.
 */
public class StateObject {

	private String state;

	public StateObject(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public boolean equals(Object o) {
		// Subclasses (the publish-at-time entries) equal only themselves, so that a combo box
		// selects the chosen entry and a new StateObject selects the plain state.
		if (getClass() != StateObject.class || o == null || o.getClass() != StateObject.class) {
			return this == o;
		}
		String other = ((StateObject) o).getState();
		return state == null ? other == null : state.equals(other);
	}

	public int hashCode() {
		return state == null ? 0 : state.hashCode();
	}

	public String toString() {
		return state;
	}
}
