/*
 * Supplies fixed login data to JAAS login modules. The username, password and optional credential
 * given at construction answer name, password and CredentialCallback requests. Text output
 * callbacks are printed to standard output. Callbacks are handled in array order, and any
 * unrecognized callback type stops the whole call with UnsupportedCallbackException.
 */
package neo.xredsys.auth;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class CallbackHandler implements javax.security.auth.callback.CallbackHandler {
  String mUsername = null;
  String mPassword = null;
  /**
   * Optional extra credential; the two-argument constructor leaves it null.
   */
  Object mCredential = null;
  
  /**
   * Constructs a CallbackHandler
   */
  public CallbackHandler(String pUsername, String pPassword) {
    this(pUsername, pPassword, null);
  }
  
  /**
   * Constructs a CallbackHandler
   */
  public CallbackHandler(String pUsername, String pPassword, Object pCredential) {
    mUsername = pUsername;
    mPassword = pPassword;
    mCredential = pCredential;
  }

  public void handle(Callback[] pCallbacks) throws IOException, UnsupportedCallbackException {
    for (int i = 0; i < pCallbacks.length; i++) {
      if (pCallbacks[i] instanceof TextOutputCallback) {
	// display the message according to the specified type
	TextOutputCallback toc = (TextOutputCallback)pCallbacks[i];
	// Only the three standard message types are printed; any other type raises IOException before
	// the later callbacks are handled.
	switch (toc.getMessageType()) {
	case TextOutputCallback.INFORMATION:
	  System.out.println(toc.getMessage());
	  break;

	case TextOutputCallback.ERROR:
	  System.out.println("ERROR: " + toc.getMessage());
	  break;

	case TextOutputCallback.WARNING:
	  System.out.println("WARNING: " + toc.getMessage());
	  break;

	default:
	  throw new IOException("Unsupported message type: " +
	    toc.getMessageType());
	}

      } else if (pCallbacks[i] instanceof NameCallback) {
	// supply the stored username
	NameCallback nc = (NameCallback)pCallbacks[i];

	// ignore the provided defaultName
	nc.setName(mUsername);

      } else if (pCallbacks[i] instanceof PasswordCallback) {
	// supply the stored password
	PasswordCallback pc = (PasswordCallback)pCallbacks[i];
	
	// With no stored password the callback is left untouched, so its password stays unset.
	if (mPassword != null) {
	  pc.setPassword(mPassword.toCharArray());
	}
	
      } else if (pCallbacks[i] instanceof CredentialCallback) { 
	CredentialCallback cc = (CredentialCallback) pCallbacks[i];
	
	// A null credential likewise means setCredential is never called.
	if (mCredential != null) {
	  cc.setCredential(mCredential);
	}
	
      } else {
	// Callbacks earlier in the array have already been filled when this is thrown.
	throw new UnsupportedCallbackException
	  (pCallbacks[i], "Unrecognized Callback");
      }
    }
  }  
}
