/*
 * Passes when the global bus reports the named component as available; otherwise it records a hint
 * to list the component as an initial service.
 */
package neo.xredsys.plugin;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;

public class ComponentRequirement
        extends Requirement {

    @Override
	public boolean validate(PluginManager pManager) {

        try {
            boolean valid = GlobalBus.getGlobalBus().isAvailable(getName());

            if (!valid) {
                setReasonForFailure("Component " + getName() +
                                    " was not (yet) loaded from the configuration.  " +
                                    "Consider placing it as an initial service in Initial.properties " +
                                    "in your local configuration layer.");
            }

            return valid;
        } catch (BusException e) {
            setReasonForFailure(e.toString());
            // A bus failure is not a plain false: the reason is recorded, then rethrown unchecked.
            throw new RuntimeException(e.toString());
        }
    }
}
