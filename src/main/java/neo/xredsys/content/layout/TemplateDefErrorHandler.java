/*
 * Reports SAX parse problems found while reading template definitions to a log4j category, and
 * stops the parse on every one of them. Warnings, errors and fatal errors are each logged with
 * line number, system id and message, then a new SAXException is thrown.
 */
package neo.xredsys.content.layout;

import neo.util.Log4j;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class TemplateDefErrorHandler implements ErrorHandler {

   static {
      // Static initializers run in textual order, so log4j is configured before the logger field
      // below is created.
      Log4j.initialize();
   }

   /**
    * Category used for logging errors and warnings
    */
   private static final Category XMLLOGGER = Category.getInstance(TemplateDefContentHandler.class.getName());

   public void warning(SAXParseException pExcp) throws SAXException {
      if (XMLLOGGER.isEnabledFor(Priority.WARN)) {
    	 XMLLOGGER.warn("Parsing Warning\n" +
                 " Line: " + pExcp.getLineNumber()  + "\n" +
                 " URI: "  + pExcp.getSystemId() + "\n" +
                 " Message: " + pExcp.getMessage());
     }
     // Throwing here makes a mere warning abort the parse; the new exception keeps no location,
     // which appears only in the log.
     throw new SAXException("Warning encountered");
   }


   public void error(SAXParseException pExcp) throws SAXException {
      XMLLOGGER.error("Parsing Error\n" +
                 " Line: " + pExcp.getLineNumber()  + "\n" +
                 " URI: "  + pExcp.getSystemId() + "\n" +
                 " Message: " + pExcp.getMessage());
      throw new SAXException("Error encountered");
   }


   public void fatalError(SAXParseException pExcp) throws SAXException {
      XMLLOGGER.error("Parsing Fatal Error\n" +
                 " Line: " + pExcp.getLineNumber()  + "\n" +
                 " URI: "  + pExcp.getSystemId() + "\n" +
                 " Message: " + pExcp.getMessage());
      XMLLOGGER.debug(pExcp);
      throw new SAXException("Fatal Error encountered");
   }


}
