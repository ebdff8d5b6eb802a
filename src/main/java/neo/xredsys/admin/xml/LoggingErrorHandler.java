/*
 * Writes SAX errors, warnings and fatal errors to log4j at WARN, with the public id, message, line
 * and column. The wrapped exception is logged at DEBUG. Only fatalError stops the parse, by
 * throwing a SAXException; error and warning return normally, so parsing continues.
 */
package neo.xredsys.admin.xml;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LoggingErrorHandler implements ErrorHandler
{
    /*---------------------------------------------------------------------
     + Constants
     ---------------------------------------------------------------------*/
    /** Category for this class. */
    private static final Category CAT =
        Category.getInstance(LoggingErrorHandler.class.getName());

    public LoggingErrorHandler()
    {
    }


    public void error(SAXParseException pError) throws SAXException
    {
        if (CAT.isEnabledFor(Priority.WARN))
        {
            CAT.warn("SAX Error in "+pError.getPublicId()+": "+pError.getMessage()+" ("+
                pError.getLineNumber()+", "+pError.getColumnNumber()+")");
        }
        if (CAT.isDebugEnabled())
        {
            // The empty message plus the wrapped cause puts the stack trace in the log only when
            // debug is enabled.
            CAT.debug("", pError.getException());
        }
    }

    public void warning(SAXParseException pWarning) throws SAXException
    {
        if (CAT.isEnabledFor(Priority.WARN))
        {
            CAT.warn("SAX Warning in "+pWarning.getPublicId()+": "+pWarning.getMessage()+" ("+
                pWarning.getLineNumber()+", "+pWarning.getColumnNumber()+")");
        }
        if (CAT.isDebugEnabled())
        {
            CAT.debug("", pWarning.getException());
        }
    }

    public void fatalError(SAXParseException pError) throws SAXException
    {
        if (CAT.isEnabledFor(Priority.WARN))
        {
            CAT.warn("SAX Fatal Error in "+pError.getPublicId()+": "+pError.getMessage()+" ("+
                pError.getLineNumber()+", "+pError.getColumnNumber()+")");
        }
        if (CAT.isDebugEnabled())
        {
            CAT.debug("", pError.getException());
        }
        // The thrown exception carries only the message, not the location or the wrapped cause.
        throw new SAXException(pError.getMessage());
    }

}
