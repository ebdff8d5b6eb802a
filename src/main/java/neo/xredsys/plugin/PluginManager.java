package neo.xredsys.plugin;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.util.StringUtil;
import neo.xredsys.config.VersionManager;

import org.apache.log4j.Category;

/*****************************************************************************
 * a singleton designed to handle loading, saving and defensively accessing
 * the complete map of plugins for a server.
 *****************************************************************************/
public class PluginManager
{

	/**
	 * Static, so log output from every instance goes to the category named after this class.
	 */
	final static Category LOGGER = Category.getInstance (PluginManager.class);

	public static final String LDAP_ROOT = "ldapRoot";

	public static final String LDAP_GLOBAL_NAME = "globalName";

	private boolean mPluginEnabledByDefault = true;

	private final Map mPlugins = new HashMap();
	private final List mInvalidPlugins = new ArrayList();

	/**
	 * Set by doStartService(), not by the constructor. A later call to doStartService() on another
	 * instance replaces it.
	 */
	private static PluginManager mInstance;

	public boolean isPluginEnabledByDefault()
	{
		return mPluginEnabledByDefault;
	}

	public void setPluginEnabledByDefault(boolean pPluginEnabledByDefault)
	{
		mPluginEnabledByDefault = pPluginEnabledByDefault;
	}

	/*************************************************************************
	 * returns the singleton instance of the plug-in manager
	 */
	public static PluginManager getPluginManager()
	{
		// Fails fast rather than returning null. Callers must not reach this before
		// doStartService() has run.
		if (mInstance == null)
		{
			throw new IllegalStateException(
					"The Plugin Manager has not been started yet.");
		}
		//else ok

		return mInstance;
	}

	/*************************************************************************
	 * loads any conigured plugins, validates them, removes the invalid ones
	 * and registers the versions of the rest with the Version Manager.
	 */
	public void doStartService()
	{
		// Published before loading, so getPluginManager() already returns this manager while
		// plugins are loaded and validated.
		mInstance = this;

		loadPlugins();

		// With no plugins loaded, validation, removal and version registration are all skipped.
		if (mPlugins.size() > 0)
		{
			validatePlugins();
			removeInvalidPlugins();
			// Runs after removal, so only plugins that passed validation get a version registered.
			registerPluginVersions();
		}
	}

	public void loadPlugins()
	{
		try
		{
			final String path = "com/drasatia/plugin/plugin.xml";

			/*
			 * plugin descriptors are looked up through the class loader
			 * that loaded this class.
			 */
			final ClassLoader parent = this.getClass().getClassLoader();

			// Each classpath location holding the descriptor yields one URL. The order is whatever
			// the class loader returns.
			final Enumeration pluginUrls = parent.getResources(path);

			if (pluginUrls.hasMoreElements())
			{
				while (pluginUrls.hasMoreElements())
				{
					final URL u = (URL) pluginUrls.nextElement();

					LOGGER.info("Found plugin from " + u + ".");

					final Plugin p;
					try
					{
						p = new Plugin(u, this);
						p.initialize();
					}
					catch (Exception e)
					{
						LOGGER.warn("Could not load plugin from " + u + ": " + e);

						if (LOGGER.isDebugEnabled())
						{
							LOGGER.debug("StackTrace:", e);
						}
						//else ignore
						continue;
					}

					// Plugins are keyed by name, so one without a name is skipped rather than
					// stored under a null or empty key.
					if (StringUtil.isEmpty(p.getName()))
					{
						LOGGER.warn("Plug-in descriptor " + u + " did not " +
								"define a name.  Skipping plug-in.");
						continue;
					}
					//else ok

					addPlugin(p);
				}
			}
			//else no plugins
		}
		catch (Exception e)
		{
			// A failure to list the descriptors ends the whole loop. Plugins added before the
			// failure stay in the map, and the rest are not loaded.
			LOGGER
					.warn("Could not read plugin.xml from resources:"
							+ e);

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("StackTrace:", e);
			}
			//else ignore
		}
	}

	/*************************************************************************
	 * adds a new plugin to the mapping for the current server.  Plugins are
	 * mapped by name, so if you add a new plugin with the same name as an
	 * existing plugin, you'll actually be replacing the existing plugin.
	 *
	 * @param pPlugin the plug-in of interest.
	 */
	public void addPlugin(Plugin pPlugin)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("Adding plugin " + pPlugin.getName());
		}
		//else ok

		mPlugins.put(pPlugin.getName(), pPlugin);
	}

	public void removePlugin(Plugin plugin)
	{
		mPlugins.remove(plugin.getName());
	}

	/*************************************************************************
	 * returns a plug-in based on the plug-in name.  This method will always
	 * return the last added plugin that matches the name parameter.
	 *
	 * @return the found plugin, or null if no plugin matching the name
	 * 			was found.
	 */
	public Plugin getPlugin(String pluginName)
	{
		return (Plugin) mPlugins.get(pluginName);
	}

	public List getResourcesLike(Resource pTemplate)
	{
		final List resources = new ArrayList();

		// The result follows the map's iteration order, not load order. With no plugins it is a
		// new, empty list.
		final Iterator iterator = getPluginNames().iterator();

		while (iterator.hasNext())
		{
			final String pluginName = (String) iterator.next();

			final Plugin plugin = getPlugin(pluginName);

			final List resourcesFromPlugin = plugin
					.getResourcesLike(pTemplate);

			resources.addAll(resourcesFromPlugin);
		}

		return resources;
	}

	/*************************************************************************
	 * validates all of the installed plugins.
	 */
	public void validatePlugins()
	{
		// Every plugin is validated even after one fails, so all failures are logged in a single
		// pass.
		final Iterator i = mPlugins.values().iterator();

		Plugin p;

		while (i.hasNext())
		{
			p = (Plugin) i.next();
			p.validate();

			if (!p.isValid())
			{
				LOGGER
						.warn("Plugin failed validation: "
								+ p.getName());
			}
		}
	}

	/*************************************************************************
	 * removes any plug-ins that are deemed to not be valid and keeps them
	 * in the list of invalid plugins.
	 */
	public void removeInvalidPlugins()
	{
		// Relies on validatePlugins() having run first, since only the stored isValid() result is
		// read here.
		final Iterator i = mPlugins.values().iterator();

		Plugin p;

		while (i.hasNext())
		{
			p = (Plugin) i.next();

			if (!p.isValid())
			{
				LOGGER
						.warn("Removing plugin due to failed vailidation: "
								+ p.getName());
				mInvalidPlugins.add(p);
				// Removal goes through the iterator; removing from the map directly inside this
				// loop would throw ConcurrentModificationException.
				i.remove();
			}
		}
	}

	/*************************************************************************
	 * registers all plugins with the Version Manager.
	 */
	public void registerPluginVersions()
	{
		final Iterator i = mPlugins.values().iterator();

		Plugin p;

		while (i.hasNext())
		{
			p = (Plugin) i.next();

			// The same descriptor name is passed for every plugin; only the plugin's name and
			// version differ.
			VersionManager.getInstance().registerComponent(p.getName(),
					p.getVersion(), "plugin.xml");
		}
	}

	/*************************************************************************
	 * returns the set of plugin names for this server.  This list includes
	 * only active plugins.  Plugins that have failed configuration and
	 * validation will not be included in the set.
	 */
	public Set getPluginNames()
	{
		// A read-only view backed by the map. Later adds and removes show through it, but callers
		// cannot change it.
		return Collections.unmodifiableSet(mPlugins.keySet());
	}

	/*************************************************************************
	 * returns an List of invalid plugins.  This list will be empty
	 * until the doStartService() method has been called.  An empty list
	 * means that all loaded plugins have been verified and installed.  If
	 * some plugins failed vailidation, then those plugins will be listed in
	 * the returned List.
	 *
	 * @return A List of Plugin objects, representing those plugins
	 * 		that were removed from the server configuration after it was
	 * 		validated.
	 */
	public List getInvalidPlugins()
	{
		// Also a live read-only view, so it grows if removeInvalidPlugins() runs again.
		return Collections.unmodifiableList(mInvalidPlugins);
	}

	/*************************************************************************
	 * executes a service named by <code>pServiceName</code>, given in the
	 * form <code>pluginName.serviceName</code>.  The services are designed
	 * to always provide a response (in the form of a ServiceResponse object)
	 * regardless of any errors that may occur.
	 */
	public ServiceResponse handleRequest(String pServiceName, Map parameters)
	{
		// The map is used by the request as it is, so later changes by the caller are visible to
		// the service.
		return handleRequest(pServiceName, new ServiceRequest(parameters));
	}

	public ServiceResponse handleRequest(String pServiceName,
			ServiceRequest pRequest)
	{
		int period = 0;

		// pServiceName must not be null. Only the first '.' splits: "news.list.all" gives plugin
		// "news" and service "list.all".
		if ((period = pServiceName.indexOf(".")) == -1)
		{
			LOGGER.warn("Attempting to invoke service using service name '"
					+ pServiceName + "': no service name");
			// Every rejected request returns a fresh response whose isSuccess() is false, so
			// callers never get null.
			return new ServiceResponse();
		}
		//else ok

		final String pluginName = pServiceName.substring(0, period);
		//+1: skip the '.'
		final String serviceName = pServiceName.substring(period + 1);

		// ".list" reaches here with an empty plugin name.
		if (StringUtil.isEmpty(pluginName))
		{
			LOGGER
					.warn("Attempting to invoke service using service name '"
							+ pServiceName + "': empty plugin name");
			return new ServiceResponse();
		}
		//else ok

		if (StringUtil.isEmpty(serviceName))
		{
			LOGGER
					.warn("Attempting to invoke service using service name '"
							+ pServiceName + "': empty service name");
			return new ServiceResponse();
		}
		//else ok

		final Plugin plugin = getPlugin(pluginName);

		// Plugins removed as invalid are no longer in the map, so they are also reported here.
		if (plugin == null)
		{
			LOGGER
					.warn("Attempting to invoke service using service name '"
							+ pServiceName + "': invalid plugin");
			return new ServiceResponse();
		}
		//else ok

		return plugin.handleRequest(serviceName, pRequest);
	}

	public String toString()
	{
		// Counts only plugins currently mapped, after any invalid ones have been removed.
		return "Plugin Manager with " + mPlugins.size()
				+ " configured plugins ";
	}

}
