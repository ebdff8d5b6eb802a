/*
 * Keeps one process-wide pool of LDAP directory contexts built by the shared context factory, and
 * uses pooled contexts to check a user's credentials. The constructor seeds the queue with one
 * context. The base pool makes, tests and closes contexts through createResource, checkResource
 * and destroyResource, while callers borrow through get or authenticate and hand contexts back
 * through put. The liveness check asks the server for no attributes of the root entry, and it can
 * be turned off by a system property or by the setter.
 */
package neo.xredsys.ldap;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import neo.util.Log4j;
import neo.util.ResourcePool;
import neo.util.StringUtil;
import neo.xredsys.api.PersistentStoreException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public final class ContextPool extends ResourcePool {

	public static final Category cat =
		Category.getInstance((ContextPool.class$neo$xredsys$ldap$ContextPool == null ? (class$neo$xredsys$ldap$ContextPool = class$("neo.xredsys.ldap.ContextPool")) : ContextPool.class$neo$xredsys$ldap$ContextPool).getName());

	static {
		Log4j.initialize();
	}

	/**
	 * An empty attribute-name list, so the liveness read returns no attribute data and serves only
	 * as a round trip to the server.
	 */
	private static final String[] mAttributes = new String[0];

	private static final ContextPool mInstance = new ContextPool();

	/**
	 * When false, checkResource accepts any non-null context without contacting the server.
	 */
	boolean mIsCheckingResources;

	/**
	 * Private constructor
	 *
	 * @see neo.util.ResourcePool
	 */
	private ContextPool() {
		// The property neo.xredsys.ldap.checkresource overrides the default; when it is absent,
		// checking is on.
		if (System.getProperty("neo.xredsys.ldap.checkresource") != null) {
			mIsCheckingResources = StringUtil.getBoolean(System.getProperty("neo.xredsys.ldap.checkresource"));
		} else {
			mIsCheckingResources = true;
		}

		try {
			DirContext initCtx = InitialContextFactoryImpl.getInstance().createInitialContext();
			if(!checkResource(initCtx)) {
				if(cat.isEnabledFor(Priority.ERROR)) {
					cat.error("ContextPool could not create an InitialContext. Check that providerUrl in Ldap.properties is correct and that the LDAP server is up and running.");
				}
			}
			// The first context is queued even when its check failed; that failure is only logged.
			mQueue.enqueue(initCtx);
		} catch (AuthenticationException ae) {
			if(cat.isEnabledFor(Priority.ERROR)) {
				cat.error("ContextPool could not create an InitialContext. Username or password in Ldap.properties is not correct. Turn on debug for further information.");
			}
			if(cat.isDebugEnabled()) {
				cat.debug("Exception details: ", ae);
			}
		} catch (NamingException ne) {
			if(cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Exception caught: " + ne);
			}
			if(cat.isDebugEnabled()) {
				cat.debug("Exception details: ", ne);
			}
		}
	}

	public static ContextPool getInstance() {
		return mInstance;
	}

	/**
	 * @see neo.util.ResourcePool
	 */
	public void destroyResource(Object resource) {
		try {
			if (resource != null) {
				((DirContext)resource).close();
			}
		} catch(NamingException ne) {
			if(cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Exception caught: " + ne);
			}
			if(cat.isDebugEnabled()) {
				cat.debug("Exception details: ", ne);
			}
		}
	}

	/**
	 * @see neo.util.ResourcePool
	 */
	public Object createResource() {
		// Logs a NamingException and returns null rather than throwing.
		try {
			return InitialContextFactoryImpl.getInstance().createInitialContext();
		} catch (NamingException ne) {
			if(cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Exception caught: " + ne);
			}
			if(cat.isDebugEnabled()) {
				cat.debug("Exception details: ", ne);
			}
			return null;
		}
	}

	/**
	 * @see neo.util.ResourcePool#checkResource
	 */
	public boolean checkResource(Object resource) {
		DirContext ctx = (DirContext)resource;

		if (ctx == null) {
			if (cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Resource was null.");
			}
			return false;
		}

		try {
			// Any NamingException from the read, not only a timeout, makes the check return false.
			if (getIsCheckingResources()) {
				ctx.getAttributes("", mAttributes);
			}
		} catch(NamingException ce) {
			if(cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Context has timed out: " + ce);
				cat.debug("Details: ", ce);
			}
			return false;
		}
		return true;
	}

	public boolean getIsCheckingResources() {
		return mIsCheckingResources;
	}

	public void setIsCheckingResources(boolean pIsCheckingResources) {
		mIsCheckingResources = pIsCheckingResources;
	}

	/**
	 * Checks credentials by binding principal and credential into a pooled context's environment
	 * and looking up dn with them; a NamingException from the lookup reaches the caller as the
	 * failure. Whatever happens, the finally block puts back the previous principal and
	 * credentials and returns the context to the pool, so later borrowers do not run as this user.
	 */
	public void authenticate(String dn, String principal, String credential)
	throws NamingException {
		DirContext ctx=null;
		Object oldPrincipal = null;
		Object oldCredentials = null;

		try {
			ctx=(DirContext)getResource();

			// For the one server type tested here, the root is looked up once before the identity
			// is changed.
			if (PropertyManager.getInstance().getServer().equals("Oracle")) {
				ctx.lookup("");
				if (cat.isDebugEnabled()) {
					cat.debug("Oracle Server!!");
				}
			}

			if (cat.isDebugEnabled()) {
				cat.debug("Authenicating user " + principal);
			}
			// addToEnvironment returns the value it replaced, which is kept for the restore in the
			// finally block.
			oldPrincipal = ctx.addToEnvironment(
				Context.SECURITY_PRINCIPAL, principal);
			oldCredentials = ctx.addToEnvironment(
				Context.SECURITY_CREDENTIALS, credential);

			if (cat.isDebugEnabled()) {
				cat.debug("Looking up dn='"+dn+"'.");
			}

			ctx.lookup(dn);
		} finally {
			if (ctx != null) {
				try {
					//Roll back to old pivilegies
					ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, oldPrincipal);
					ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, oldCredentials);
				} catch (NamingException ne) {
					if(cat.isEnabledFor(Priority.WARN)) {
						cat.warn("Exception caught: " + ne);
					}
					if(cat.isDebugEnabled()) {
						cat.debug("Exception details: ", ne);
					}
				} finally {
					//Release the context.
					putResource(ctx);
				}
			}
		}
	}

	/**
	 * Retrieves a DirContext from the pool of available contexts.
	 *
	 * @exception PersistentStoreException if the LDAP server is down
	 */
	public DirContext get() {
		// Unlike getResource, this never returns null: an empty result becomes a
		// PersistentStoreException.
		DirContext ctx = (DirContext)getResource();
		if(ctx == null) {
			if(cat.isEnabledFor(Priority.WARN)) {
				cat.warn("LDAP server is currently down.");
			}
			throw new PersistentStoreException("LDAP server is currently down.");
		}
		return ctx;
	}

	/**
	 * Return a DirContext to the pool of available contexts.
	 *
	 * @param ctx the DirContext to be returned to the pool
	 */
	public void put(DirContext ctx) {
		putResource(ctx);
	}

	/** Class names **/

	static Class class$neo$xredsys$ldap$ContextPool;

	/**
	 * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError; it
	 * fills the lazily cached class object that names the log category.
	 */
	static Class class$(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}
}
