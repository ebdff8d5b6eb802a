package neo.xredsys.plugin;

import neo.xredsys.api.Publication;

/*****************************************************************************
 * represents a plug-in that must be installed in order for the overall
 * plug-in to function correctly.
 *****************************************************************************/
public class PluginRequirement extends Requirement
{

	public PluginRequirement()
	{
		//empty
	}

	/*************************************************************************
	 * validate this plugin against the passed plugin manager
	 */
	public boolean validate(PluginManager pManager)
	{
		// The requirement's name is taken as the name of the required plugin.
		final Plugin targetPlugin = pManager.getPlugin(getName());

		if (targetPlugin == null)
		{
			setReasonForFailure("Plugin " + getName() + " is not installed.");
			return false;
		}
		//else ok

		targetPlugin.validate();

		if (!targetPlugin.isValid())
		{
			setReasonForFailure("Plugin " + getName()
					+ " is installed but failed validation.");
			return false;
		}

		return true;
	}

	/*************************************************************************
	 * checks that the required plug-in is installed and enabled for the
	 * given publication.
	 */
	public boolean isValidForPublication(PluginManager pManager,
			Publication pPublication)
	{
		// Only presence and per-publication enablement are checked here, not the target's
		// validity.
		final Plugin targetPlugin = pManager.getPlugin(getName());

		if (targetPlugin == null)
		{
			return false;
		}
		//else ok

		if (!targetPlugin.isEnabledForPublication(pPublication))
		{
			return false;
		}

		return true;
	}

}
