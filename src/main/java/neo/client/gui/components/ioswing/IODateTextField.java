/*
 * Text field for dates whose default document is a DateDocument, and its calendar getter, setter
 * and reset all go through that document. Every constructor sets a monospaced font at the client
 * font size, installs an OwerWriteCaret and then validates.
 */
package neo.client.gui.components.ioswing;

import java.awt.Font;
import java.util.Calendar;

import javax.swing.text.Document;

import neo.client.IOClient;
import neo.client.gui.util.DateDocument;
import neo.client.gui.util.OwerWriteCaret;

import org.apache.log4j.Category;

public class IODateTextField
extends IOJTextField
{

   private static Category logger = Category.getInstance(IODateTextField.class);

   /**
    * IODateTextField default constructor.
    **/
   public IODateTextField()
   {
      super();
      initialize();
      validate();
   }
	
   /**
    * JTextField constructors call this when they are given no document, which is how the plain
    * constructors end up holding a DateDocument.
    */
   public Document createDefaultModel(){
      return new DateDocument(this);
   }
	
   /**
    * A null doc falls back to createDefaultModel; a non-null doc must be a DateDocument, or getDoc
    * fails with a ClassCastException.
    */
   public IODateTextField(Document doc, String text, int columns){
      super(doc, text, columns);
      setFont(new Font("Monospaced",Font.PLAIN,IOClient.getFontsize()));
      initialize();
      validate();	
   }
	
   public IODateTextField(int columns) {
      super();
      setFont(new Font("Monospaced",Font.PLAIN,IOClient.getFontsize()));
      setColumns(columns + 1);
      initialize();
      validate();
   }

   public IODateTextField(String text) {
      super(text);
      setFont(new Font("Monospaced",Font.PLAIN,IOClient.getFontsize()));
      initialize();
      validate();
   }

   public IODateTextField(String text, int columns) {
      super(text, columns);
      setFont(new Font("Monospaced",Font.PLAIN,IOClient.getFontsize()));
      initialize();
      validate();
   }

   public void initialize() {
      setFont(new Font("Monospaced",Font.PLAIN,IOClient.getFontsize()));
      setCaret(new OwerWriteCaret());        
   }
   
   public Calendar getCalendar(){
      return getDoc().getCalendar();
   }
   
   public DateDocument getDoc(){
      Document doc = getDocument();
      DateDocument dateDoc = (DateDocument) doc;
      return dateDoc;
   }
   
   public void reset(){
      getDoc().clear();
   }
   
   public void setCalendar(Calendar cal){
      getDoc().setCalendar(cal);
   }


}
