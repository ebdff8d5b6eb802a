/*
 * Builds LDAP directory contexts from a table of JNDI environment properties. Two shared instances
 * come from the GlobalBus registry, a plain one and a secure one. The secure one falls back to the
 * plain registry entry when the secure entry is missing or has no provider URL. Properties are
 * filled in through setProp, and createInitialContext creates each context inside a privileged
 * block.
 */
package neo.xredsys.ldap;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;

import org.apache.log4j.Category;

public final class InitialContextFactoryImpl {

	/** Instance variables */

	private Hashtable env = new Hashtable();

	/** Class variables */

	private static InitialContextFactoryImpl context = null;
	private static InitialContextFactoryImpl secureContext = null;

	public static final Category cat =
		Category.getInstance((InitialContextFactoryImpl.class$neo$xredsys$ldap$InitialContextFactoryImpl == null ? (class$neo$xredsys$ldap$InitialContextFactoryImpl = class$("neo.xredsys.ldap.InitialContextFactoryImpl")) : InitialContextFactoryImpl.class$neo$xredsys$ldap$InitialContextFactoryImpl).getName());

	public static InitialContextFactoryImpl getInstance() {
		// Lazy lookup with a second null check inside the class lock, so concurrent first callers
		// do a single registry lookup; on BusException the trace is printed and null is returned.
		if (context == null) {
			synchronized (class$neo$xredsys$ldap$InitialContextFactoryImpl == null ? (class$neo$xredsys$ldap$InitialContextFactoryImpl = class$("neo.xredsys.ldap.InitialContextFactoryImpl")) : class$neo$xredsys$ldap$InitialContextFactoryImpl) {
				if (context == null) {
					try {
						context = (InitialContextFactoryImpl)GlobalBus.lookup("/neo/ldap/InitialContextFactoryImpl");
					} catch (BusException be) {
						be.printStackTrace();
					}
				}
			}
		}
		return context;
	}

	public static InitialContextFactoryImpl getSecureInstance() {
		if (secureContext == null) {
				synchronized (class$neo$xredsys$ldap$InitialContextFactoryImpl == null ? (class$neo$xredsys$ldap$InitialContextFactoryImpl = class$("neo.xredsys.ldap.InitialContextFactoryImpl")) : class$neo$xredsys$ldap$InitialContextFactoryImpl) {
				if (secureContext == null) {
					try {
					    secureContext = (InitialContextFactoryImpl)GlobalBus.lookup("/neo/ldap/SecureInitialContextFactoryImpl");
						if (secureContext != null && cat.isDebugEnabled()) {
						    cat.debug("secure provider url="+secureContext.getProp(Context.PROVIDER_URL));
						}
					    // Falls back when the secure entry is absent or its provider URL is null
					    // or empty. For example, a secure entry whose PROVIDER_URL is "" gives way
					    // to /neo/ldap/InitialContextFactoryImpl.
					    if (secureContext==null ||
							secureContext.getProp(Context.PROVIDER_URL)==null ||
							secureContext.getProp(Context.PROVIDER_URL).length()==0){
						    secureContext = (InitialContextFactoryImpl)GlobalBus.lookup("/neo/ldap/InitialContextFactoryImpl");
					    }

					} catch (BusException be) {
						be.printStackTrace();
					}
				}
			}
		}
		return secureContext;
	}

	public void setProp(String key, String value) {
		// Values are stored trimmed, so a provider URL that was read with trailing spaces is kept
		// without them.
		env.put(key, value.trim());
	}

	protected String getProp(String key) {
		return (String) env.get(key);
	}

	/**
	 * Create an LDAP initial context.
	 *
	 * @exception javax.naming.NamingException
	 */
	public DirContext createInitialContext()
	throws NamingException {
		if(cat.isDebugEnabled()) {
			// never log the password
			Hashtable loggedEnv = (Hashtable) env.clone();
			// Removing from the clone, not from env, keeps the credentials for the real
			// connection.
			loggedEnv.remove(Context.SECURITY_CREDENTIALS);
			cat.debug("Creating initial context with properties: " + loggedEnv);
		}
		// The privileged action cannot throw a checked exception, so a NamingException is handed
		// back as the result and rethrown below; the type tests then sort out the possible
		// outcomes.
		Object result = AccessController.doPrivileged(new PrivilegedAction() {
		    public Object run() {
				try {
					return new InitialDirContext(env);
				} catch(NamingException ne) {
					return ne;
				}
		    }
		});

		if (result == null) {
			return null;
		} else if (result instanceof DirContext) {
			return (DirContext)result;
		} else if (result instanceof NamingException) {
			throw (NamingException)result;
		} else {
			throw new IllegalStateException("Privileged operation failed to "
				+ "return an understandeable result: " + result);
		}
	}

	/** Class names **/

	static Class class$neo$xredsys$ldap$InitialContextFactoryImpl;

	/**
	 * Resolves a class by name for the lock and the log category, turning ClassNotFoundException
	 * into NoClassDefFoundError.
	 */
	static Class class$(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}

}
