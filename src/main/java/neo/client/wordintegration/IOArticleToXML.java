package neo.client.wordintegration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.TextEditorImpl;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.content.type.Field;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 *
 * This class generates the word html for the textfields of an article
 *
 */
public class IOArticleToXML {

  /**
   * Shared by all static methods in this class.
   */
  private static Category logger = Category.getInstance(IOArticleToXML.class);

  /**
   *
   * reads the style sheet from the disk
   *
   */
  private static String getStyleSheet() {
    // A missing stylesheet is not thrown to the caller. The method returns the literal text
    // "Error" instead, and that text is then used as the stylesheet.
    FileInputStream fis = null;
    try {
      File styleFile = new File(AbstractManagerFactory.getDefaultFolderManager().getWordFolder(), "ECSWordStyleSheet.ecs");
      fis = new FileInputStream(styleFile);
    } catch (FileNotFoundException e) {
      return "Error";
    }
    String text = "";
    try {
      // available() is taken as the whole file size, and a single read() fills the buffer. The
      // bytes are decoded with the platform default charset.
      int size = fis.available();
      byte[] bytes = new byte[size];
      fis.read(bytes);
      text = new String(bytes);
      fis.close();
    } catch (FileNotFoundException e) {
      return "File not found";
    } catch (IOException e) {
      return "Error";
    }
    File template = new File(AbstractManagerFactory.getDefaultFolderManager().getWordFolder(), "DrasatiaWordTemplate.dot");
    // Every PATHTOTEMPLATE placeholder in the stylesheet becomes the template's path in the Word
    // folder.
    text = StringUtil.searchAndReplace(text, "PATHTOTEMPLATE", template.getPath());
    return text;
  }

  /**
   *
   * builds the word html document for the given article fields
   * @throws InternalClientException if none of the fields could be added
   *
   */
  public static String xmlForArticle(HashMap listeners, Field[] fields, Lockable lockable, TextEditorImpl.EditorMap edMap) throws Exception {
    //generate the word templates
    WordUtility.generateTemplates();
    // Counts fields skipped because they could not be locked or had no editor. Null entries in
    // fields are not counted.
    int exceptions = 0;

    String style = IOArticleToXML.getStyleSheet();
    String xmlString = "";
    for (int i=0;i<fields.length;i++) {
      if (fields[i] != null) {
        Field field = fields[i];
        if (field != null) {
          try {
            // Field fragments are concatenated in array order.
            xmlString += xmlForField(listeners, field, lockable, edMap);
          } catch (InternalClientException e) {
            //the field could not be locked or has no editor
            exceptions++;
          }
        }
      }
    }
    //perform the drasatia stuff
    xmlString = prepareArticleForWord(xmlString);
    //perform the word stuff
    xmlString = StringUtil.searchAndReplace(xmlString, "<p></p>", "<p class=MsoNormal><![if !supportEmptyParas]>&nbsp;<![endif]><o:p></o:p></p>");
    // This replacement must run after the "<p></p>" replacement. In the reverse order, empty
    // paragraphs would become "<p class=MsoNormal></p>" and never get the empty-paragraph
    // placeholder.
    xmlString = StringUtil.searchAndReplace(xmlString, "<p>", "<p class=MsoNormal>");
    if (logger.isDebugEnabled()) logger.debug("After word preparation: "+xmlString);
    // 20 is the length of "<div class=Section1>", so the fragment goes right after its '>'. With
    // the marker at index 100, pos is 120. A missing marker gives pos 19.
    int pos = style.indexOf("<div class=Section1>") + 20;
    String retString = style.substring(0, pos);
    retString = retString + xmlString;
    // Copying resumes at pos+1, so the one character right after the marker is not copied.
    retString = retString + style.substring(pos+1);
    if (logger.isDebugEnabled()) logger.debug("fully parsed to word"+retString);

    // Thrown only after the document is fully built, and only when every entry failed. An empty
    // fields array throws too, because 0 == 0. An array holding a null never throws.
    if (exceptions == fields.length) {
      throw new InternalClientException(4, "sd", null);
    }

    return retString;
  }

  /**
   *
   * gets the current html content from an editor
   * @throws InternalClientException if the field could not be locked or has no editor
   *
   */
  private static String xmlForField(HashMap listeners, Field field, Lockable lockable, TextEditorImpl.EditorMap edMap) throws InternalClientException {
    // A lock failure is only printed. The field then falls through to the exception below.
    boolean getLock = false;
    try {
      lockable.lockField(field.getName());
      getLock = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Both the lock and a registered editor in listeners are required.
    if (getLock && listeners.get(field.getName()) != null) {
      String panelString = "";
      if (edMap != null) {
        panelString = edMap.getEditorInfo(field.getName()).getOwnerPanelLabel();

        // For example, label "Body" with panel "Main" gives "Body (Main)".
        panelString = " ("+panelString+")";
      }
      // The field name is carried in the id of this heading paragraph.
      String xmlString = "<p class=\"Drasatia\" id=\""+field.getName()+"\">"+field.getLabel()+panelString+"</p>";

      String text = ((FieldEditor)listeners.get(field.getName())).getText();
      if (text == null || text.trim().equalsIgnoreCase("")) {
        xmlString += "<p></p>";
      } else {
        // "<p>" is added unless the text starts with exactly "<p>" at index 0. Leading whitespace
        // or "<P>" still gets one added.
        if (text.indexOf("<p>") != 0) xmlString += "<p>";
        xmlString = xmlString + text;
      }
      return xmlString;
    } else {
      throw new InternalClientException(4, "here", null);
    }
  }

  /**
   *
   * prepares the article for use in word
   *
   */
  private static String prepareArticleForWord(String article) {
    // The handler output is XML, so empty elements come back as "<p/>" or "<br/>". They are turned
    // back into HTML pairs. This lets the "<p></p>" replacement in xmlForArticle match them.
    String retString = saxParse(article);
    retString = StringUtil.searchAndReplace(retString, "<br/>", "<br>");
    retString = StringUtil.searchAndReplace(retString, "<p/>", "<p></p>");
    retString = StringUtil.searchAndReplace(retString, "<P/>", "<p></p>");
    return retString;
  }

  /**
   *
   * parses the article using sax, returning the unparsed text on parse errors
   *
   */
  private static String saxParse(String text) {
    ArticleToMSWHandler handler = new ArticleToMSWHandler();
    try {
      // Set up the document handler
      XMLReader xmlReader = XMLReaderFactory.createXMLReader();
      xmlReader.setContentHandler(handler);

      // Set up the error handler
      xmlReader.setErrorHandler(handler);
      // The fragments have several top-level elements, so they are wrapped in a single tmproot
      // root. XML predefines only five entities. nbsp is declared here (as a space) so that
      // "&nbsp;" in editor text does not stop the parse.
      String pString = "<?xml version=\"1.0\"?><!DOCTYPE "+"tmproot"+" [<!ENTITY nbsp \" \">]><"+"tmproot"+">" +
              text + "</"+"tmproot"+">";
      Reader reader = new StringReader(pString);
      InputSource source = new InputSource(reader);
      xmlReader.parse(source);

    } catch (Exception ex) {
      // On any parse failure, the whole unparsed text is returned so no content is dropped.
      if (logger.isDebugEnabled()) logger.debug("Parsed text: "+handler.getParsedText());
      return text;
    } catch (Throwable e) {
      if (logger.isDebugEnabled()) logger.debug("Parsed text: "+handler.getParsedText());
      return handler.getParsedText();
    }
    if (logger.isDebugEnabled()) logger.debug("Parsed text: "+handler.getParsedText());
    return handler.getParsedText();
  }
}
