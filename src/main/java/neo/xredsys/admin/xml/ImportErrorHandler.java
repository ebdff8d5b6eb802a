package neo.xredsys.admin.xml;

import java.util.Vector;

import org.apache.log4j.Category;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *  This is the errorhandler for the imports. It will write error messages to the errorlog.
 */

public class ImportErrorHandler implements ErrorHandler {
	
	/**
	 * Counts and messages keep accumulating across imports until reset is called.
	 */
	private int mErrors = 0;
	private int mFatalErrors = 0;
	private Vector mErrorMessages = new Vector();
	private static final org.apache.log4j.Category cat =
		org.apache.log4j.Category.getInstance (ImportErrorHandler.class.getName ());	
	private boolean mAborted = false;
	private ImporterFeedback mFeedback;
	private String mCurrentType = "";
	
	/**
	 * Set the values of the instance to prepare a new import.
	 *
	 */
	public void reset() {
		// Call before each import. The current type becomes null, so failures reported before
		// setType are recorded with a null type.
		mErrors = 0;
		mFatalErrors = 0;
		mErrorMessages.removeAllElements();
		mAborted = false;
		mCurrentType = null;
	}
	
	/**
	 * Get a count of the number of errors reported.
	 *
	 * @return Number of errors reported.
	 */
	public int getErrors() {
		return(mErrors);
	}
	
	/**
	 * Get a count of the number of fatal errors reported.
	 *
	 * @return Number of fatal errors reported.
	 */
	public int getFatalErrors() {
		return(mFatalErrors);
	}
	
	/**
	 * Get a Vector of all error messages.
	 *
	 * @return A list of error messages.
	 */
	public Vector getErrorMessages() {
		// Returns the live Vector, which reset empties.
		return(mErrorMessages);
	}
	
	/**
	 * Get the aborted status of the import.
	 *
	 * @return Result
	 */
	public boolean isAborted() {
		return (mAborted);
	}
	
	/**
	 * Only logs and sets the flag. Nothing is thrown, so callers must check isAborted.
	 */
	public void abort(SAXParseException pAborted) {
		cat.warn(getError("aborted", pAborted));
		mAborted = true;
	}

	protected void setType(String pType) {
		mCurrentType = pType;
	}
	
	/**
	 * Receive notification of a recoverable error.
	 *
	 * @param pError the error information encapsulated in a SAX parse exception.
	 * @exception SAXException if a SAX error occurs.
	 */
	public void error(SAXParseException pError) throws SAXException {
		// setFeedback must have been called first, because mFeedback is used without a null check.
		++mErrors;
		cat.error(getError("error", pError));
		if (cat.isDebugEnabled())
			cat.debug("", pError.getException());
		mFeedback.addError(pError.toString());
		mFeedback.failure(mCurrentType);
	}
	
	/**
	 * Receive notification of a warning.
	 *
	 * @param pWarning the warning information encapsulated in a SAX parse exception.
	 * @exception SAXException if a SAX error occurs.
	 */
	public void warning(SAXParseException pWarning) throws SAXException {
		cat.warn(getError("warning", pWarning));
		if (cat.isDebugEnabled())
			cat.debug("", pWarning.getException());
		mFeedback.addWarning(pWarning.toString());
	}
	
	/**
	 * Receive notification of a fatal error.
	 *
	 * @param pError the error information encapsulated in a SAX parse exception.
	 * @exception SAXException if a SAX error occurs.
	 */
	public void fatalError(SAXParseException pError) throws SAXException {
		++mFatalErrors;
		cat.error(getError("fatal error", pError));
		if (cat.isDebugEnabled())
			cat.debug("", pError.getException());
		mFeedback.addFatal(pError.toString());
		mFeedback.failure(mCurrentType);
		// Rethrown so the parse stops after the fatal error has been counted and reported.
		throw new SAXException(pError.toString(), pError.getException());
	}
	
	/**
	 * Builds the error message and saves it.
	 *
	 * @param type Error type e.g. error, fatal error, warning
	 * @param exception The caught SAXParseExcpetion
	 */
	public String getError(String type, SAXParseException exception) {
		// For example, type "warning" at line 12, column 5 gives "warning(12, 5): message", with
		// the cause's message appended after a comma when there is a cause.
		String error = type
				+ "(" + exception.getLineNumber()
				+ ", " + exception.getColumnNumber()
				+ "): " + exception.getMessage();
		if (exception.getException() != null)
			error += ", " + exception.getException().getMessage();
		// Every call records the message, including calls made from abort.
		mErrorMessages.addElement(error);
		return error;
	}

	public void setFeedback(ImporterFeedback pFeedback) {
		mFeedback = pFeedback;
	}
}
