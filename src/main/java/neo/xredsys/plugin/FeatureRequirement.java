/*
 * Always passes in general, but holds for a publication only when that publication has a feature
 * with the requirement's name.
 */
package neo.xredsys.plugin;

import neo.xredsys.api.Publication;

public class FeatureRequirement
        extends Requirement {

    @Override
	public boolean validate(PluginManager pManager) {
        return true;
    }

    @Override
	public boolean isValidForPublication(PluginManager pManager, Publication pPublication) {
        return pPublication.getFeature(getName()) != null;
    }
}
