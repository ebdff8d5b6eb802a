package neo.xredsys.auth;

/**
 * Interface which must be implemented by policies which must have
 * knowledge of the previous policy.
 */
public interface Policy
{
   /**
    * Receives the policy being replaced before installation, so the new one can delegate to it.
    */
   public void setDefaultPolicy(java.security.Policy pPolicy);
}
