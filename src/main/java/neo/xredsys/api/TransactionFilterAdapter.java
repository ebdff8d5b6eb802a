/*
 * No-op TransactionFilter to subclass: the three hooks do nothing, the filter starts enabled, and
 * errors are not fatal unless setErrorsAreFatal(true) is called, since that boolean field defaults
 * to false.
 */
package neo.xredsys.api;

public class TransactionFilterAdapter implements TransactionFilter {

	private boolean mErrorsAreFatal, mEnabled;

	public TransactionFilterAdapter() {
		mEnabled = true;
	}

	public void doCreate(IOTransaction object) throws FilterException {}

	public void doDelete(IOTransaction object) throws FilterException {}

	public void doUpdate(IOTransaction object) throws FilterException {}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setErrorsAreFatal(boolean pErrorsAreFatal) {
		mErrorsAreFatal = pErrorsAreFatal;
	}

	public boolean getErrorsAreFatal() {
		return mErrorsAreFatal;
	}

}
