/*
 * A SAX handler that rewrites markup saved by Word into a reduced tag set, collected in a
 * StringBuffer. Elements are dropped when their name starts with a Word prefix, when it is span,
 * or when it is one of the wrapper roots, but their text still passes through characters. Other
 * elements are echoed with their attributes filtered through a whitelist, and br, newline and
 * preform are written self-closing. Image elements get refid and version values from markers in
 * their alttext, or from the application's map, or from a new image created from the src file. The
 * inParagraph flag decides whether whitespace-only text is kept. Callers read getParsedBuffer and
 * call clearBuffer between parses.
 */
package neo.client.wordintegration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import neo.client.gui.components.html.Utils;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.api.MultiMediaVersionType;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * This class parses the content made by word from xml into
 * enVisiontaggedxml/html
 *
 */
public class MSWordHandler  extends DefaultHandler {


  private static Category logger = Category.getInstance(MSWordHandler.class);

  /**
   * Holds only the current characters chunk and is replaced on every call.
   */
  private StringBuffer temp;
  /**
   * Accumulated output. It is not reset by startDocument, so it grows across parses until
   * clearBuffer is called.
   */
  private StringBuffer buffer;
  private Collection simpleTags;
  private Collection styleTags;
  private Collection validAttributes;
  /**
   * Entries are matched against the first two characters of a qName. For example, o:p and w:Sdt
   * are both skipped by the o: and w: entries.
   */
  private Collection wordtagsToRemove;
  private Collection otherTagsToRemove;
  private Collection noIndentTags;
  private Stack tagStack;
  /**
   * This is null when the handler is built from a folder, and then created images are not recorded
   * for reuse.
   */
  private MSWordApplication application;

  /**
   *
   * folder that image paths are resolved against; the temp folder is used when it is null
   *
   */
  private File importFolder;

  /** This text is used to support SAX XML, and serves as a workaround
      for multiple root elements */
  protected static final String ROOT_ELEMENT = "tmproot";
  private boolean inText;
  private boolean inPreform;
  private boolean inList;
  private boolean inListItem;
  private boolean inTable;
  /**
   * Set by p and by any style tag, cleared by the end of p or li, and by the start of table, ul or
   * ol. Whitespace-only text is kept only while this flag is set.
   */
  private boolean inParagraph;
  private boolean inImage;
  private boolean inHeader;


  /**
   * For a live Word session. Relative image sources resolve against the temp folder, and created
   * images are recorded in the application's map.
   */
  public MSWordHandler(MSWordApplication app) {
    this(app, null);
  }

  /**
   * For importing a saved file. Relative image sources resolve against this folder, and with no
   * application nothing is recorded.
   */
  public MSWordHandler(File directoryOfXMLFile) {
    this(null, directoryOfXMLFile);
  }

  /**
   * The getters fill the attribute and removal lists here, so later calls return the same
   * instances. The simple and style tag lists are filled on first use.
   */
  private MSWordHandler(MSWordApplication app, File directoryOfXMLFile) {
    application = app;
    importFolder = directoryOfXMLFile;
    tagStack = new Stack();
    getValidAttributes();
    getWordTagsToRemove();
    getOtherTagsToRemove();
    getNoIndentTags();
    buffer = new StringBuffer();
  }

  /**
   * Only the flags are reset. Output from an earlier parse stays in the buffer.
   */
  public void startDocument() {
    inText = false;
		inPreform = false;
		inList = false;
		inListItem = false;
		inTable = false;
    inParagraph = false;
    inImage = false;
		inHeader = false;
  }

  public void endDocument() {

  }

  public void startElement(String uri, String name,String qName,
                           Attributes atts) throws SAXException {
    // The length guard keeps substring(0, 2) from throwing on one-letter names such as p or b.
    if (qName.length() >= 2) {
      if (getWordTagsToRemove().contains(qName.substring(0, 2)) || getOtherTagsToRemove().contains(qName)) return;

    }
    if (qName.equalsIgnoreCase(ROOT_ELEMENT)) return;
    // This is the buffer length before anything for this tag is written, so a failure can cut the
    // output back to it.
    int mark = buffer.length();
    try {
      if (logger.isDebugEnabled()) logger.debug("start element name: "+qName);
      if (qName.equalsIgnoreCase(Utils.TEMP_ROOT)) {
        return;
      }
      // Inline formatting such as b or a counts as paragraph content. Whitespace inside it is kept
      // even when no p is open.
      if ( getstyleTags().contains(qName) && !inParagraph) {
        inParagraph = true;
      }
      if (qName.equalsIgnoreCase("p")) {
        if (inParagraph ) {
          if (logger.isDebugEnabled()) logger.debug("should not come her, but adds an endpar");
          inParagraph = false;
        }
        inParagraph = true;

      } else if(qName.equalsIgnoreCase("table")) {

        // A table resets any open paragraph state.
        if (inParagraph) {
          inParagraph = false;
        }
        inTable = true;

      } else if(qName.equalsIgnoreCase("ul") || qName.equalsIgnoreCase("ol")) {
        if (inParagraph) {
          inParagraph = false;
        }
        inList = true;

      } else if(qName.equalsIgnoreCase("li")) {
        inListItem = true;

      } else if (Utils.isHeaderElement(qName)) {
        inHeader = true;

      }
      if (logger.isDebugEnabled()) logger.debug("start elem: "+qName);
      if (qName.equalsIgnoreCase("br")) {

      } else if (qName.equalsIgnoreCase("newline")) {

      }
      // The closing > of an image tag is written by handleImageAttributes after the attributes.
      // The element is not a simple tag, so endElement later appends </image>.
      if (qName.equalsIgnoreCase("image")) {
        // handle <image> tag
        inImage = true;
        buffer.append("<image");
        handleImageAttributes(atts);
      } else {
        buffer.append("<" + qName);
       if (atts != null) {
         handleAttributes(atts, qName);
       }

       // For example, <br> is written as <br/>. Because endElement returns early for these names,
       // no closing tag follows.
       if (getSimpleTags().contains(qName)) {
         buffer.append("/");
       }
         buffer.append(">");
      }
    } catch (Exception e) {
      System.out.println("feil i startel");
      e.printStackTrace();
      // The half-written tag is replaced by a bare one, which endElement closes.
      buffer.setLength(mark);
      buffer.append("<" + qName + ">");
    }
  }

  /**
   * This applies the same removal checks as startElement, so a skipped start tag gets no closing
   * tag.
   */
  public void endElement(String uri, String name,String qName)
  throws SAXException
  {
    if (qName.length() >= 2) {
      if (getWordTagsToRemove().contains(qName.substring(0, 2)) || getOtherTagsToRemove().contains(qName)) return;

    }
    if (qName.equalsIgnoreCase(ROOT_ELEMENT)) return;
    if (qName.equalsIgnoreCase(Utils.TEMP_ROOT)) {
      if (inParagraph ) {
      }
      return;
    }
    try {

      // The name is lower-cased here, so BR is also treated as a simple tag when it closes.
      if (getSimpleTags().contains(qName.toLowerCase())) return;
      if (qName.equalsIgnoreCase("p")) {
        inParagraph = false;
      } else if (qName.equalsIgnoreCase("table")) {
        inTable = false;

      } else if (qName.equalsIgnoreCase("ul") || qName.equalsIgnoreCase("ol")) {
        inList = false;

      } else if (qName.equalsIgnoreCase("li")) {
        if (inParagraph) {
          inParagraph = false;
        }
          inListItem = false;

      } else if(Utils.isHeaderElement(qName)) {
        inHeader = false;
      }
      if (!getSimpleTags().contains(qName)) buffer.append("</"+qName+">");
    } catch (Exception e) {
      System.out.println("feil i startel");
      e.printStackTrace();
    }
  }

  /**
   * SAX may split one text run over several calls, and each chunk is judged on its own.
   */
  public void characters (char[] ch, int start, int length)
       throws SAXException
  {
    temp = new StringBuffer();
    for (int i = start; i < start + length; i++) {
      temp.append(ch[i]);
    }
    // A chunk holding only whitespace outside a paragraph, such as indentation between tags, is
    // dropped whole. Other text is appended with markup characters escaped again.
    if (temp.toString().trim().equalsIgnoreCase("") && !inParagraph) return;
    try {
      buffer.append(neo.util.StringUtil.escapeHtmlLight(temp.toString()));
    } catch (Exception e) {
      System.out.println("Error in character parsing");
      e.printStackTrace();
    }
  }
  /**
   * Appends the valid attributes of the tag to the buffer
   */
  private void handleAttributes( Attributes atts, String tagName){
    // Only whitelisted names are copied, and their values are trimmed and escaped. For example,
    // <td width=" 50 " class="x"> becomes <td width="50". On p the id attribute is dropped as
    // well.
    for(int i = 0; i < atts.getLength(); i++) {

      if (getValidAttributes().contains(atts.getQName(i))) {

        if (tagName.equalsIgnoreCase("p")) {
          if (!atts.getQName(i).equalsIgnoreCase("id")) {
            buffer.append(" " + atts.getQName(i) + "=\"" + neo.util.StringUtil.escapeHtmlLight(atts.getValue(i).trim()) + "\"");
          }
        } else {
          buffer.append(" " + atts.getQName(i) + "=\"" + neo.util.StringUtil.escapeHtmlLight(atts.getValue(i).trim()) + "\"");
        }
      }
    }
  }

  /**
   * The src is expected to be present whenever no refid was found, because it is cast and read
   * without a check. The markers are cut out of alttext. For example, alttext
   * "PhotoREFID123ENDREFID" gives start 5+5=10 and end 13, so refid is "123" and alttext becomes
   * "Photo".
   */
  private void handleImageAttributes(Attributes atts) {
    HashMap attribs = new HashMap();
    for (int i = 0; i < atts.getLength(); i++) {
      attribs.put(atts.getQName(i), atts.getValue(i));
    }
    String refId = "";
    String alttext = "";
    if (attribs.containsKey("alttext")) {
      String val = (String)attribs.get("alttext");
      if (val != null) {
        alttext = val;
        int start = val.indexOf("REFID") + 5;
        if (start >= 0) {
          int end = val.indexOf("ENDREFID");
          if (end >= 0) {
            refId = val.substring(start, end);
            alttext = val.substring(0, start - 5) + val.substring(end + 8, val.length());
            attribs.put("refid", refId);
          }
        }
        // This works the same way with offsets 10 and 13. For example,
        // "xIMGVERSIONthumbENDIMGVERSION" gives version "thumb" and alttext "x".
        start = alttext.indexOf("IMGVERSION") + 10;
        if (start >= 0) {
          int end = alttext.indexOf("ENDIMGVERSION");
          if (end >= 0) {
            String version = alttext.substring(start, end);
            alttext = alttext.substring(0, start - 10) + alttext.substring(end + 13, alttext.length());
            attribs.put("version", version);
          }
        }
        // alttext is set to the description with the marker pair removed.
        attribs.put("alttext", alttext);
      }
    }
    // An incoming id is dropped, so only refid identifies the image in the output.
    if (attribs.containsKey("id")) {
      attribs.remove("id");
    }
    // When the element has alt, its value replaces any alttext, including the marker-stripped one.
    if (attribs.containsKey("alt")) {
      attribs.put("alttext", (String)attribs.get("alt"));
    }
    // A refid is taken from the alttext markers first, then from the application's map for the
    // same src, and otherwise a new image is created.
    if (!attribs.containsKey("refid")) {
      if (application != null && application.getInsertedImages().containsKey((String)attribs.get("src"))) {
        attribs.put("refid", application.getInsertedImages().get(attribs.get("src")));
      } else {
        //create a new image from the file the src points to
        File path = null;
        if (importFolder == null) {
          path = new File(AbstractManagerFactory.getDefaultFolderManager().getTempFolder());
        } else {
          path = importFolder;
        }
        String src = "";
        boolean insideFolder = true;
        // A src starting with a dot is read as relative. The first two characters are stripped,
        // slashes become backslashes, and %20 becomes a space. For example, "./img%20a/p.png"
        // resolves to "img a\p.png" under the folder.
        if (((String)attribs.get("src")).startsWith(".")) {
          src = ((String)attribs.get("src")).substring(2);
          src = StringUtil.searchAndReplace(src, "/", "\\");
          src = StringUtil.searchAndReplace(src, "%20", " ");
          File imageFile = new File(path, src);
          // A resolved file outside the folder is not imported, and the image is then written
          // without a refid.
          insideFolder = isInsideFolder(path, imageFile);
          path = imageFile;
        }
        if (insideFolder) {
        IOObject newImage = AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.IMAGE, path.getPath());
        HashMap map = createNewPicture((IOImage)newImage);
        int id = -1;

            // If creation fails, the stack trace is printed and the tag is written without a
            // refid.
            try {
              int pId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
              id = GUIConverter.getInstance().create(IOObject.IMAGE, map, pId);
              attribs.put("refid", ""+id);
              if (application != null) {
                application.getInsertedImages().put(attribs.get("src"), ""+id);
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
        }

      }
    }
    // Only whitelisted keys are written. The attribute order follows HashMap iteration.
    Iterator it = attribs.keySet().iterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      if (getValidAttributes().contains(key)) {
        buffer.append(" " + key + "=\"" + neo.util.StringUtil.escapeHtmlLight(((String)attribs.get(key)).trim()) + "\"");
      }
    }
    buffer.append(">");
  }

  /**
   * Canonical paths resolve .. parts. Adding the separator to the prefix keeps a folder C:\tmp
   * from matching C:\tmp2\x. A path that cannot be resolved counts as outside.
   */
  private static boolean isInsideFolder(File folder, File file) {
    try {
      String folderPath = folder.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
      return filePath.equals(folderPath) || filePath.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  private Collection getValidAttributes() {
    if (validAttributes != null) return validAttributes;
    validAttributes = new ArrayList();
    validAttributes.add("width");
    validAttributes.add("height");
    validAttributes.add("rowspan");
    validAttributes.add("colspan");
    validAttributes.add("cellpadding");
    validAttributes.add("cellspacing");
    validAttributes.add("href");
    validAttributes.add("valign");
    validAttributes.add("align");
    validAttributes.add("border");
    validAttributes.add("alttext");
    validAttributes.add("id");
    validAttributes.add("refid");
    validAttributes.add("type");
    validAttributes.add("name");
    validAttributes.add("version");
    return validAttributes;
  }

  private Collection getWordTagsToRemove() {
    if (wordtagsToRemove != null) return wordtagsToRemove;
    wordtagsToRemove = new ArrayList();
    wordtagsToRemove.add("o:");
    wordtagsToRemove.add("v:");
    wordtagsToRemove.add("w:");
    wordtagsToRemove.add("![");
    wordtagsToRemove.add("--");
    wordtagsToRemove.add("!-");
    return wordtagsToRemove;
  }

  private Collection getOtherTagsToRemove() {
    if (otherTagsToRemove != null) return otherTagsToRemove;
    otherTagsToRemove = new ArrayList();
    otherTagsToRemove.add("span");
    return otherTagsToRemove;
  }

  private Collection getNoIndentTags() {
    if (noIndentTags != null) return noIndentTags;
    noIndentTags = new ArrayList();
    noIndentTags.add("b");
    noIndentTags.add("i");
    noIndentTags.add("u");
    noIndentTags.add("s");

    return noIndentTags;
  }

  /**
   * Returns two copies of m for each entry on the tag stack. For example, three entries with ' '
   * give six spaces.
   */
  private String getIndent(char m) {
    String indent = "";
    for (int i=0;i<tagStack.size();i++) {
      indent = indent + m + m;
    }
    return indent;
  }

  public StringBuffer getParsedBuffer() {
    return buffer;
  }

  /**
   * Builds the map passed to GUIConverter.create. It holds the catalog id, the title, and a
   * versions map with the single default version. That version carries the file bytes and the
   * version type reduced to its name.
   */
  private HashMap createNewPicture(IOImage picture) {

    HashMap image = new HashMap();
    image.put("newCatalogId", picture.getMap().get("newCatalogId"));
    image.put("name", picture.getTitle());
    HashMap versions = new HashMap();
    image.put("versions", versions);
    IOMultiMediaVersion vers = picture.getVersion("EDeFaultVersion");
    HashMap defaultVersion = vers.getMap();
    versions.put("EDeFaultVersion", defaultVersion);
    defaultVersion.put("data", readPictureFile(picture));
    defaultVersion.put("browserViewable", new Boolean(true));
    MultiMediaVersionType type = (MultiMediaVersionType)defaultVersion.get("versionType");
    defaultVersion.put("versionType", type.getVersionName());
    return image;
  }

  private byte[] readPictureFile(IOImage picture) {
    IOMultiMediaVersion tmp = picture.getVersion("EDeFaultVersion");
    return readPictureFile((String)tmp.getAttribute("uploadedFileName"));
  }

  /**
   * The array is sized from the file length. Any exception while opening or reading gives null,
   * and the stream is closed in every case.
   */
  private byte[] readPictureFile(String fileName) {
    File picFile = new File(fileName);
    long fileSize = picFile.length();
    byte[] data = new byte[(int)fileSize];
    FileInputStream fs = null;
    try {
      fs = new FileInputStream(picFile);
      fs.read(data);
    } catch (Exception e) {
      data = null;
    } finally {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException e) {
        }
      }
    }
    return data;
  }

  /**
   * A new buffer replaces the old one, so a buffer already returned by getParsedBuffer keeps its
   * content.
   */
  public void clearBuffer() {
    buffer = new StringBuffer();
  }

  private Collection getSimpleTags() {
    if (simpleTags == null) {
      simpleTags = new ArrayList();
      simpleTags.add("br");
      simpleTags.add("newline");
      simpleTags.add("preform");
    }
    return simpleTags;
  }

  /**
   * Membership sets inParagraph when the element starts.
   */
  private Collection getstyleTags() {
    if (styleTags == null) {
      styleTags = new ArrayList();
      styleTags.add("b");
      styleTags.add("u");
      styleTags.add("a");
      styleTags.add("s");
      styleTags.add("u");
      styleTags.add("strike");
      styleTags.add("sub");
      styleTags.add("sup");
      styleTags.add("super");
      styleTags.add("test");
      styleTags.add("i");
      styleTags.add("preform");
    }
    return styleTags;
  }
}
