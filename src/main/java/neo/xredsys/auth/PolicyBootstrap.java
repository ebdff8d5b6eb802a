/*
 * Installs a policy class, named by its fully qualified name, as the JVM-wide policy when
 * doStartService runs. The class is created through its no-argument constructor. If it implements
 * neo.xredsys.auth.Policy, it first receives the policy in force, so it can delegate to it.
 */
package neo.xredsys.auth;

import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 * Installs the configured policy provider as the JVM-wide policy.
 */
public class PolicyBootstrap
{
   private String mProvider = null;
   private final static Category LOGGER = Category.getInstance(PolicyBootstrap.class.getName());

   public PolicyBootstrap() {
   }

   public void setProvider(String pProvider) {
      mProvider = pProvider;
   }

   public String getProvider() {
      return mProvider;
   }

   public void doStartService() {
      if (LOGGER.isDebugEnabled()) {
           LOGGER.debug(new StringBuffer().append("PolicyBootstrap starting. Setting provider to ").append(mProvider).toString());
     }

      // With no provider configured, the JVM policy is left as it is.
      if (StringUtil.isEmpty(mProvider)) {
         return;
      }

      try {
         // Captured before replacement, so the new policy can pass code-source questions back to
         // it.
         java.security.Policy p = java.security.Policy.getPolicy();

         Class policyClass = Class.forName(mProvider);
         java.security.Policy ecePolicy = (java.security.Policy)policyClass.newInstance();

         if (ecePolicy instanceof Policy) {
            ((Policy)ecePolicy).setDefaultPolicy(p);
         }

         java.security.Policy.setPolicy(ecePolicy);
     } catch(ClassNotFoundException ce) {
        LOGGER.error(new StringBuffer("Class ").append(mProvider).append(" not found.").toString(),ce);
      }
      catch(InstantiationException ie) {
         LOGGER.error(new StringBuffer("Error while instantiating class ").append(mProvider).append(".")
                                      .toString(),ie);
      }
      catch(IllegalAccessException iae) {
         LOGGER.error("",iae);
      }
   }
}
