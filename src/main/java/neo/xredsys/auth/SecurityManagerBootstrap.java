package neo.xredsys.auth;

import neo.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * This service specifies which implementation of a java.lang.SecurityManager
 * Xredsys should install on bootstrap.
 */
public class SecurityManagerBootstrap {

	private final static Logger LOGGER = Logger
			.getLogger(SecurityManagerBootstrap.class.getName());

	private String mSecurityManager;

	public void setSecurityManager(String pSecurityManager) {
		mSecurityManager = pSecurityManager;
	}

	public String getSecurityManager() {
		return mSecurityManager;
	}

	/**
	 * Returns null when no security manager is installed.
	 */
	public String getInstalledSecurityManager() {
		if (System.getSecurityManager() != null) {
			return System.getSecurityManager().getClass().getName();
		} else {
			return null;
		}
	}

	/**
	 * Installs the java.lang.SecurityManager named by the <i>securityManager</i>
	 * config parameter. Nothing is installed if the parameter is empty. The
	 * class is looked up in this class's loader first, then in the context
	 * class loader.
	 */
	public void doStartService() {
		LOGGER.info("Security Manager Bootstrap starting");
		// An empty setting leaves whatever security manager is present.
		if (StringUtil.isEmpty(mSecurityManager)) {
			return;
		}
		LOGGER.debug("Setting security manager to  " + mSecurityManager);
		Class smc;
		try {
			SecurityManager sm = System.getSecurityManager();
			LOGGER.debug("Old security manager: " + sm);
			try {
				// Class.forName uses this class's loader; the context loader is tried only if that
				// fails.
				smc = Class.forName(getSecurityManager());
			} catch (ClassNotFoundException e1) {
				LOGGER.info("Class " + mSecurityManager
						+ " not found in my class path.  "
						+ "Attempting context loader. " + e1);
				LOGGER.debug("Details: ", e1);
				smc = Thread.currentThread().getContextClassLoader()
						.loadClass(getSecurityManager());
			}
			// The class needs a public no-argument constructor. A SecurityException from the
			// current manager is not caught and propagates.
			System.setSecurityManager((SecurityManager) smc.newInstance());
			LOGGER.info("Security Manager Initialized successfully");
		} catch (ClassNotFoundException e) {
			LOGGER.error("Class " + mSecurityManager
					+ " not found in class path or context class loader. " + e);
			LOGGER.debug("Details: ", e);
		} catch (InstantiationException e) {
			LOGGER.error("Error while instantiating class " + mSecurityManager
					+ ".", e);
			LOGGER.debug("Details: ", e);
		} catch (IllegalAccessException e) {
			LOGGER.error("Non-public security manager " + mSecurityManager
					+ ": ", e);
			LOGGER.debug("Details: ", e);
		}

	}
}
