/*
 * Records where a fatal SAX error occurred and its localized message, keyed by the key of
 * whichever field editor is current, so the error can be shown against that editor later.
 * setCurrentEditor must be called before parsing, or fatalError fails on a null editor. Each
 * getter looks up its map by the same editor key and fails with a NullPointerException if no fatal
 * error was recorded for that key.
 */
package neo.client.xml;

import java.util.ArrayList;
import java.util.HashMap;

import neo.client.gui.components.editor.FieldEditor;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler that records the position and message of fatal errors per field editor.
 */
public class XMLErrorHandler  extends DefaultErrorHandler{
	
  ArrayList fieldsWithErrors;
  HashMap colNumber;
  HashMap lineNumber;
  HashMap exceptions;

  FieldEditor currentEditor;

  public XMLErrorHandler(ArrayList fieldsWithErrors) 
  {
    this.fieldsWithErrors = fieldsWithErrors;
    colNumber = new HashMap();
    lineNumber = new HashMap();
    exceptions = new HashMap();
  }

  public void setCurrentEditor(FieldEditor current)
  {
    currentEditor = current;
  }

  public void warning(SAXParseException exception) throws SAXException
  {
    super.warning(exception);
  }

  public void error(SAXParseException exception) throws SAXException
  {
    super.error(exception);
  }

  public int getLineNumber(FieldEditor editor)
  {
    return ((Integer) lineNumber.get(editor.getKey())).intValue() - 1;
  }

  public int getColNumber(FieldEditor editor)
  {
    return ((Integer) colNumber.get(editor.getKey())).intValue();
  }

  public String getException(FieldEditor editor)
  {
    return (String)exceptions.get(editor.getKey());
  }

  public void fatalError(SAXParseException exception) throws SAXException
  {    
    // A later fatal error under the same key overwrites all three entries.
    colNumber.put(currentEditor.getKey(), new Integer(exception.getColumnNumber()));
    lineNumber.put(currentEditor.getKey(),new Integer(exception.getLineNumber()));
    exceptions.put(currentEditor.getKey(),exception.getLocalizedMessage() );
    super.fatalError(exception);    
  }
}
