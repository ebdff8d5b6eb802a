package neo.xredsys.auth;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * JAAS callback carrying a credential object, for logins that are vouched
 * for by something other than a password.
 */
public class CredentialCallback implements Callback, Serializable {
  private String mPrompt;
  private Object mCredential;

  /**
   * Constructs a CredentialCallback with a prompt.
   */
  public CredentialCallback(String pPrompt) {
    mPrompt = pPrompt;
  }

  /**
   * Returns the credential, null when none was set.
   */
  public Object getCredential() {
    return mCredential;
  }

  public void setCredential(Object pCredential) {
    mCredential = pCredential;
  }
}
