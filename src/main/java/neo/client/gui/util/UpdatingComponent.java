package neo.client.gui.util;

import neo.client.exceptions.IllegalInputException;

/**
 * This interface is to be implemented by components which display data of an {@link neo.client.gui.ioObjects.IOObject}. <br>
 */

public interface UpdatingComponent {

    /**
     * Sets the new data to the component.
     * @param newValue The new data.
     */
    public void updateComponent(Object newValue);

    /**
     * Returns the current data from the component
     * @param key The unique identifier for the data item.
     * @throws IllegalInputException If the data is to be provided as user input and the input is not correct.
     */
    public Object getValue(String key) throws IllegalInputException;

}
