package neo.xredsys.plugin;

import neo.xredsys.api.Publication;

/*****************************************************************************
 * A plug-in requirement that a section has a particular parameter set and
 * initialised (not a null value).
 *****************************************************************************/
public class SectionParameterRequirement extends Requirement
{

	/**
	 * Sets up this requirement.
	 */
	public SectionParameterRequirement()
	{
		//empty
	}

	/* (non-Javadoc)
	 * @see neo.xredsys.plugin.Requirement#validate(neo.xredsys.plugin.PluginManager)
	 */
	public boolean validate(PluginManager pManager)
	{
		// Always true: this check cannot be made server-wide and is made per publication instead.
		return true;
	}

	public boolean isValidForPublication(PluginManager pManager,
			Publication pPublication)
	{
		// pPublication must have a root section. A parameter present with a null value counts as
		// missing.
		return pPublication.getRootSection().getParameter(getName()) != null;
	}

}
