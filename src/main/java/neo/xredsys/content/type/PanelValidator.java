package neo.xredsys.content.type;

import java.util.HashMap;

/**
 * It is a plugin interface applied for an additional validation of
 * custom panels and there panel-specific fields.
 */
public interface PanelValidator {
    
    /**
     * Validates the values of a panel.
     * @param values A map containing all keys and values of the Panel. These
     * parameters may be specified on a panel validator.
     * @throws Exception If the input was confirmed to be not valid. The
     * message of the Exception will be presented to the user.
     */
    public void validate(HashMap values) throws Exception;
}
