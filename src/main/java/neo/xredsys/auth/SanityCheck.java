package neo.xredsys.auth;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Checks that the JVM is set up for this security code. Only 1.3 and 1.4 are checked; any other
 * java.version passes with no checks.
 */
public class SanityCheck {

    /**
     * Check for conditions that make Xredsys Security unusable.
     * Throw SecurityException if one such is found:
     * <ul>
     * <li>The policy instance is not the neo.xredsys.auth.JNDIPolicy for the running jdk.
     * <li>SubjectDomainCombiner not properly configured.
     * </ul>
     */
	public static void sanityCheck() throws SecurityException, IOException {

		String version = System.getProperty("java.version");
		String vendor = System.getProperty("java.vendor");
		String javaHome = System.getProperty("java.home");
		java.security.Policy policy = java.security.Policy.getPolicy();
		String sep = File.separator;

		// Version matching is by prefix of java.version, e.g. "1.3.1_02" counts as 1.3.
		if (version.startsWith("1.3")) {
			// Version is 1.3.x
			// Check if correctly installed Security Policy Provider:
			String actualPolicy = policy.getClass().getName();
			String expectedPolicy = "neo.xredsys.auth.JNDIPolicy13";
			if (!expectedPolicy.equals(actualPolicy)) {
				throw new java.lang.SecurityException(
						"Security not configured for jdk1.3, please check /neo/auth/PolicyBootstrap: "
								+ policy.getClass().getName());
			}
			// Check if configured with SubjectDomainCombiner:
			String securityFilename = javaHome + sep + "lib" + sep + "security"
					+ sep + "java.security";
			File security = new File(securityFilename);
			if (!security.canRead())
				throw new java.lang.SecurityException("Cant read file "
						+ securityFilename);
			InputStream in = new FileInputStream(security);
			java.util.Properties prop = new java.util.Properties();
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			// The JRE's own lib/security/java.security must set combiner.provider to exactly this
			// class name.
			String combiner = prop.getProperty("combiner.provider");
			String expectedCombiner = "neo.xredsys.auth.SubjectDomainCombiner";
			if (!expectedCombiner.equals(combiner))
				throw new java.lang.SecurityException(
						"Missing configuration. Please add \""
								+ "combiner.provider="
								+ "neo.xredsys.auth.SubjectDomainCombiner"
								+ "\" to " + securityFilename + ".");
		} else if (version.startsWith("1.4")) {
			// Version is 1.4.x
			String actualPolicy = policy.getClass().getName();
			String expectedPolicy = "neo.xredsys.auth.JNDIPolicy14";
			if (!expectedPolicy.equals(actualPolicy)) {
				throw new java.lang.SecurityException(
						"Security not configured for jdk1.4, please check /neo/auth/PolicyBootstrap: "
								+ policy.getClass().getName());
			}
		}
	}
}
