/*
 * Event object that carries, besides its source, a string key naming a field.
 */
package neo.client.gui.components.editor;

import java.util.EventObject;

public class InputEvent extends EventObject {
    private String field;

    public InputEvent( Object source, String key ) {
        super( source );
        field = key;
    }

    public String getFieldKey() {
        return field;
    }
}
