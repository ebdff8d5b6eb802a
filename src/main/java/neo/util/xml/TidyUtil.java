/*
 * Cleans the HTML of an article field. tidy() can first turn blank lines into <p/> markers, then
 * hides &nbsp; and preform contents from JTidy, parses the text as XML into a DOM, and rebuilds
 * markup with PrettyPrinter, keeping only the tags the field's editor parameters allow.
 * stripTags() runs the same parse path with TagStripper and keeps only the text. Both walkers
 * extend StringParser, which wraps the input in one root element, parses it and walks the DOM from
 * that root. It then removes the wrapper and turns the &nbsp; placeholder back into an entity. The
 * static tag sets are built once at class load and never changed afterwards.
 */
package neo.util.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

import neo.util.StringUtil;
import neo.xredsys.content.CharacterConversionManager;
import neo.xredsys.content.type.Field;

import org.apache.log4j.Category;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.tidy.Tidy;

/**
 * Title: TidyUtil
 * Description: A tidy/cleanup and simplify HTML of an article field
 */

public class TidyUtil extends ArticleUtil {
  /**
   * Caches the Class object resolved through classForName, so the lookup in the logger initializer
   * runs only when this field is still null.
   */
  static Class tidyUtilClass;
  private static Category LOGGER = Category.getInstance(tidyUtilClass == null ? (tidyUtilClass = classForName("neo.util.xml.TidyUtil")) : tidyUtilClass);
  private static String EMPTY = "";
  private static String PREFORM_START = "<preform>";
  private static String PREFORM_END = "</preform>";
  
  /**
   * Tag groups that editor parameters such as ecs_common_style switch on; names are lowercase
   * because lookups lowercase element names first.
   */
  private static HashSet ECS_COMMON_STYLE;
  private static HashSet ECS_EXTENDED_STYLE;
  private static HashSet ECS_ALL_HTML;
  private static HashSet ECS_TABLE;
  private static HashSet ECS_LIST;
  private static HashSet ECS_HEADER;
  private static HashSet ECS_TABLE_LIST;
  /**
   * Block-level tags: PrettyPrinter puts newlines around them, and TagStripper puts single spaces
   * around them so words from adjacent blocks do not run together.
   */
  private static HashSet breakMap;
  private static String sECS_ALL_HTML = "ecs_all_html";
  private static String sECS_COMMON_STYLE = "ecs_common_style";
  private static String sECS_EXTENDED_STYLE = "ecs_extended_style";
  private static String sECS_TABLE_LIST = "ecs_table_list";
  private static String sECS_TABLE = "ecs_table";
  private static String sECS_LIST = "ecs_list";
  private static String sECS_HEADER = "ecs_header";
  private static String ENABLE_TIDY_PARAM = "com.drasatia.articletypes.enable-tidy";
  /**
   * Element name used as a placeholder for &nbsp; while JTidy parses, so the entity passes through
   * as an empty element; StringParser.parse turns it back into &nbsp;.
   */
  private static String NONBREAKINGSPACE = "drasatia_non_breaking_space";
  
  static {
    // Fill the different set of html tags
    ECS_COMMON_STYLE = new HashSet();
    ECS_COMMON_STYLE.add("b");
    ECS_COMMON_STYLE.add("i");
    ECS_COMMON_STYLE.add("u");
    ECS_COMMON_STYLE.add("br");
    ECS_COMMON_STYLE.add("p");
    
    // Copies the common set, so extended style is a superset, for example b and sub both present.
    ECS_EXTENDED_STYLE = new HashSet(ECS_COMMON_STYLE);
    ECS_EXTENDED_STYLE.add("s");
    ECS_EXTENDED_STYLE.add("sub");
    ECS_EXTENDED_STYLE.add("sup");
    
    ECS_TABLE = new HashSet();
    ECS_TABLE.add("table");
    ECS_TABLE.add("th");
    ECS_TABLE.add("tr");
    ECS_TABLE.add("td");
    
    ECS_LIST = new HashSet();
    ECS_LIST.add("li");
    ECS_LIST.add("ul");
    ECS_LIST.add("ol");
    
    ECS_TABLE_LIST = new HashSet(ECS_TABLE);
    ECS_TABLE_LIST.addAll(ECS_LIST);
    
    ECS_HEADER = new HashSet();
    ECS_HEADER.add("h1");
    ECS_HEADER.add("h2");
    ECS_HEADER.add("h3");
    ECS_HEADER.add("h4");
    ECS_HEADER.add("h5");
    ECS_HEADER.add("h6");
    
    // Union of every group plus the custom elements; it is used whenever the editor is not the
    // XHTML editor or when ecs_all_html is given.
    ECS_ALL_HTML = new HashSet();
    ECS_ALL_HTML.addAll(ECS_EXTENDED_STYLE);
    ECS_ALL_HTML.addAll(ECS_TABLE_LIST);
    ECS_ALL_HTML.addAll(ECS_HEADER);
    ECS_ALL_HTML.add("preform");
    ECS_ALL_HTML.add("image");
    ECS_ALL_HTML.add("img");
    ECS_ALL_HTML.add("newline");
    ECS_ALL_HTML.add("a");
    ECS_ALL_HTML.add("article");
    ECS_ALL_HTML.add("elink");
    ECS_ALL_HTML.add("media");
    
    breakMap = new HashSet();
    breakMap.add("p");
    breakMap.add("table");
    breakMap.add("preform");
    breakMap.add("h1");
    breakMap.add("h2");
    breakMap.add("h3");
    breakMap.add("h4");
    breakMap.add("h5");
    breakMap.add("h6");
    
    breakMap.add("ul");
    breakMap.add("ol");
    breakMap.add("li");
    
    breakMap.add("tr");
    breakMap.add("td");
  }
  
  /**
   * run a tidy in order to fix dangling tags etc
   */
  public static String tidy(String value, Field field) {
    return tidy(value, field, true);
  }
  
  /**
   * run a tidy in order to fix dangling tags etc
   *
   * @param value the fields value to cleanup
   * @param field the field definition
   * @runFallback whether the fall back clean-up (with regexps) should be run
   */
  public static String tidy(String value, Field field, boolean runFallback) {
    return tidy(value, field, runFallback, true);
  }
  
  /**
   * run a tidy in order to fix dangling tags etc
   *
   * @param value the fields value to cleanup
   * @param field the field definition
   * @runFallback whether the fall back clean-up (with regexps) should be run
   * @prettyPrint should we tries to format the value (more nice in layout form)
   */
  public static String tidy(String value, Field field, boolean runFallback, boolean prettyPrint) {
    // Returns before field is used, so an empty value never needs a field definition.
    if (StringUtil.isEmpty(value)) {
      return EMPTY;
    }
    
    // see if tidy is enabled...
    if (!StringUtil.isEmpty(field.getParameter(ENABLE_TIDY_PARAM)) && !StringUtil.getBoolean(field.getParameter(ENABLE_TIDY_PARAM))) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Tidy is not enabled for field=" + field.getName() + ".Returns inputvalue");
      }
      return value;
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Tries to tidy field " + field.getName());
    }
    
    // Check if the PluginEditor (of the field)
    // is the XHTMLEditor.
    boolean isXhtml = false;
    // Only this exact editor class name turns on the restricted, parameter-driven tag list; other
    // fields keep every tag because allowAll becomes true.
    if (field != null && field.getPluginEditor() != null && field.getPluginEditor().getClassName().equals("neo.client.gui.components.editor.XHTMLEditor"))  {
      isXhtml = true;
    }
    
    // Kept unchanged so that any exception in the tidy step can return the caller's original text.
    String inputValue = value;
    value = StringUtil.replaceString(value, "&nbsp;", "<" + NONBREAKINGSPACE + "/>");
    
    // Example: "a\n  \nb\nc" has \r removed, the blank line becomes <p/>, and the last newline
    // becomes a space, giving "a<p/>b c".
    if (runFallback) {
      try {
	value = StringUtil.replaceString(value, "\r", "");
	Perl5Compiler compiler = new Perl5Compiler();
	Perl5Matcher matcher = new Perl5Matcher();
	// re1 catches lines that hold only whitespace; re2 then catches any bare double newline that
	// is left.
	Pattern re1 = compiler.compile("\n\\s{0,}\n");
	Pattern re2 = compiler.compile("\n\n");
	String ptags = "<p/>";
	Perl5Substitution sub = new Perl5Substitution(ptags);
	value = Util.substitute(matcher, re1, sub, value, Util.SUBSTITUTE_ALL);
	sub.setSubstitution(ptags);
	value = Util.substitute(matcher, re2, sub, value, Util.SUBSTITUTE_ALL);
	
	value = StringUtil.replaceString(value, "\n", " "); // replace all remaining newlines with spaces
      } catch (Exception e) {
	LOGGER.error("Incorrect syntax of regular expression?", e);
      }
    }
    
    try {
      // Run tidy
      Tidy tidy = new Tidy();
      Properties prop = new Properties();
      prop.setProperty("upper-case-tags","false");
      prop.setProperty("fix-backslash","true");
      prop.setProperty("make-clean","false");
      
      HashSet allowedTags = new HashSet();
      if (isXhtml) {
	// When this editor parameter is true, enclose-text is not set, so JTidy does not wrap loose
	// text in a paragraph.
	String stripKey = "stripSingleParagraph";
	
	if (field.getPluginEditor().getParams().containsKey(stripKey) && StringUtil.getBoolean((String)field.getPluginEditor().getParams().get(stripKey))) {
	} else {
	  // Set new properties
	  prop.setProperty("enclose-block-text","true");
	  prop.setProperty("enclose-text","true");
	}
	String inlineTags = null;
	
	// Each key is either a group name, which adds a whole tag set, or any other name, which is
	// allowed as a lowercase tag and declared to JTidy as a new inline tag in its original case.
	Map map = field.getPluginEditor().getParams();
	if (map != null) {
	  Iterator i = map.keySet().iterator();
	  while (i.hasNext()) {
	    String key = i.next().toString();
	    if (LOGGER.isDebugEnabled()) {
	      LOGGER.debug("Param to plugineditor:" + key);
	    }
	    if (key.equalsIgnoreCase(sECS_ALL_HTML)) {
	      allowedTags.addAll(ECS_ALL_HTML);
	      // Example: keys ecs_all_html and foo give inline tags "preform,image,foo" or
	      // "foo,preform,image", depending on map iteration order.
	      if (inlineTags == null) {
		inlineTags = "preform,image";
	      } else {
		inlineTags += (",preform,image");
	      }
	    } else if (key.equalsIgnoreCase(sECS_COMMON_STYLE)) {
	      allowedTags.addAll(ECS_COMMON_STYLE);
	    } else if (key.equalsIgnoreCase(sECS_EXTENDED_STYLE)) {
	      allowedTags.addAll(ECS_EXTENDED_STYLE);
	    } else if (key.equalsIgnoreCase(sECS_HEADER)) {
	      allowedTags.addAll(ECS_HEADER);
	    } else if (key.equalsIgnoreCase(sECS_LIST)) {
	      allowedTags.addAll(ECS_LIST);
	    } else if (key.equalsIgnoreCase(sECS_TABLE)) {
	      allowedTags.addAll(ECS_TABLE);
	    } else if (key.equalsIgnoreCase(sECS_TABLE_LIST)) {
	      allowedTags.addAll(ECS_TABLE_LIST);
	    } else {
	      allowedTags.add(key.toLowerCase());
	      if (inlineTags == null) {
		inlineTags = key;
	      } else {
		inlineTags += ("," + key);
	      }
	    }
	  }
	}
	// Without this the placeholder element would be dropped as a disallowed tag and the &nbsp;
	// would be lost.
	allowedTags.add(NONBREAKINGSPACE);
	// new-empty-tags is set only when some inline tags were collected; with group keys alone no
	// custom tag is declared.
	if (inlineTags != null) {
	  prop.setProperty("new-inline-tags",inlineTags);
	  prop.setProperty("new-empty-tags","image");
	}
      } else {
	allowedTags.addAll(ECS_ALL_HTML);
	prop.setProperty("new-inline-tags","preform,image");
	prop.setProperty("new-empty-tags","image");
      }
      prop.setProperty("show-warnings","true");
      // The input is parsed as XML, so the wrapper element and custom tags such as preform need no
      // HTML definition.
      prop.setProperty("input-xml","true");
      prop.setProperty("output-xhtml","true");
      
      tidy.setConfigurationFromProps(prop);
      
      StringWriter errors = new StringWriter();
      // JTidy's messages go into this buffer and are only logged at debug level.
      tidy.setErrout(new PrintWriter(errors));
      
      // Take out the preform contents so tidy leaves them alone
      int startIndex=0,endIndex=0;
      ArrayList preforms = new ArrayList();
      while ((startIndex = value.indexOf(PREFORM_START,startIndex)) >= 0) {
	endIndex = value.indexOf(PREFORM_END,startIndex);
	// A start tag with no closing tag stops the scan; that preform and any after it go to JTidy
	// unchanged.
	if (endIndex > 0) {
	  String pre = value.substring(startIndex + PREFORM_START.length(),endIndex);
	  value = value.substring(0,startIndex) + PREFORM_START + "test" + value.substring(endIndex);

	  if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug("Found preform:" + pre);
	  }
	  preforms.add(pre);
	  // Continues searching just past this start tag, which skips the short marker body.
	  startIndex = startIndex + PREFORM_START.length();
	} else {
	  break;
	}
      }

      if (!StringUtil.isEmpty(value)) {
	String oldValue = value;
	if (LOGGER.isDebugEnabled()) {
	  LOGGER.debug("Value before cleaning text:"+oldValue);
	  LOGGER.debug("AllowedTags:"+allowedTags);
	  }

	  PrettyPrinter pp = new PrettyPrinter();
	  // allowAll is the reverse of isXhtml: fields without the XHTML editor keep every element,
	  // and their allowedTags goes unused by the printer.
	  pp.initialize(allowedTags, !isXhtml, prettyPrint);
	  value = pp.parse(tidy, value);
	if (LOGGER.isDebugEnabled()) {
	  LOGGER.debug("Value after tidy:"+value);
	}
	if (LOGGER.isDebugEnabled()) {
	  LOGGER.debug("Errorcount from tidy:"+tidy.getParseErrors());
	  if (tidy.getParseErrors() > 0) {
	    LOGGER.debug("errors:" + errors.getBuffer());
	  }
	}
	// An empty result together with parse errors means JTidy rejected the input, so the pre-tidy
	// text, with fallback changes and markers still in it, is kept instead.
	if (StringUtil.isEmpty(value) && tidy.getParseErrors() > 0) {
	  value = oldValue;
	}
      }
      
      // Put the preform contents back
      if (preforms != null && preforms.size() >0) {
	int count = 0;
	startIndex = 0;
	while ((startIndex = value.indexOf(PREFORM_START,startIndex)) >= 0) {
	  endIndex = value.indexOf(PREFORM_END,startIndex);
	  if (endIndex > 0) {
	    // If the output holds more preform pairs than were saved, this lookup throws, and the
	    // catch below returns the original input.
	    value = value.substring(0,startIndex) + PREFORM_START + (String)preforms.get(count++) + value.substring(endIndex);
	    startIndex = endIndex;
	  } else {
	    break;
	  }
	}
      }
    } catch (Exception e) {
      // Any failure while configuring, parsing or restoring returns the caller's text exactly as
      // it was passed in.
      value = inputValue;
      if (LOGGER.isInfoEnabled()) {
	LOGGER.info("An error occured while using tidy " + e);
	if (LOGGER.isDebugEnabled()) {
	  LOGGER.debug("StackTrace:",e);
	}
      }
    }
    
    
    return value;
  }
  
  
  /**
   * removes all tags from a text
   *
   * @param text the text to scan
   */
  public static String stripTags(String text) {
    // Exceptions from JTidy are swallowed below, so the text can come back with its tags still in
    // place.
    if (StringUtil.isEmpty(text)) {return EMPTY;}
    try {
      // Run tidy
      Tidy tidy = new Tidy();
      Properties props = new Properties();
      // Empty properties leave JTidy on its default, HTML-style parsing, unlike the XML input mode
      // used by tidy().
      tidy.setConfigurationFromProps(props);
      
      StringWriter errors = new StringWriter();
      tidy.setErrout(new PrintWriter(errors));
      
      
      if (!StringUtil.isEmpty(text)) {
	String oldValue = text;
	TagStripper pp = new TagStripper();
	text = pp.parse(tidy, text);

	// As in tidy(), an empty result with parse errors falls back to the input text.
	if (StringUtil.isEmpty(text) && tidy.getParseErrors() > 0) {
	  text = oldValue;
	}
      }
    } catch (Exception e) {
    }
    return text;
  }
  
  
  public final static String preformatStart = "<preform>";
  public static String preformatEnd = "</preform>";
  public final static String cDataStart = "<![CDATA[";
  public final static String cDataEnd = "]]>";
  
  
  /**
   * Example: "<PREFORM>x</PREFORM>" becomes "<preform><![CDATA[x]]></preform>"; only fully
   * lowercase or fully uppercase tags match, and uppercase ones come out lowercase.
   */
  public static String convertPreformToCDATA(String text) {
    String tmp = StringUtil.replaceString(text,preformatStart,preformatStart + cDataStart);
    tmp = StringUtil.replaceString(tmp,preformatEnd,cDataEnd + preformatEnd);
    tmp = StringUtil.replaceString(tmp,preformatStart.toUpperCase(),preformatStart + cDataStart);
    tmp = StringUtil.replaceString(tmp,preformatEnd.toUpperCase(),cDataEnd + preformatEnd);
    return tmp;
  }
  
  
  /**
   * Builds one ENTITY declaration per pair in the server's character map, parsed with "," between
   * entries and "=" between name and value; any failure gives an empty string and a warning.
   */
  static String getDTD() {
    try {
      StringBuffer dtd = new StringBuffer();
      String tmp = CharacterConversionManager.getInstance().getReversedConvertCharacters();
      Map map = StringUtil.parseStringMap(tmp,",","=",true,false);
      Iterator it = map.keySet().iterator();
      while (it.hasNext()) {
	String key = (String)it.next();
	String value = (String)map.get(key);
	dtd.append("<!ENTITY " + key + " \"" + value + "\" >\n");
      }
      return dtd.toString();
    } catch (Exception ex) {
      if (LOGGER.isDebugEnabled()) {
	LOGGER.debug("exception", ex);
      }
      LOGGER.warn("Could not read character-map from server");
      return "";
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so it can be called from a static field
   * initializer.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Walks the DOM and writes only escaped text, putting spaces around block elements; for example
   * "<h1>T</h1><p>a</p>" becomes "T a".
   */
  static class TagStripper extends StringParser {
    void addTagSeparator(StringBuffer buffer, Element element) {
      // The check on the last character prevents double spaces when block elements meet, and the
      // empty-buffer check keeps a leading separator out.
      if (buffer.length() > 0 && breakMap.contains(element.getNodeName().toLowerCase()) && buffer.charAt(buffer.length() - 1) != ' ') {
	buffer.append(" ");
      }
    }

    /**
     * It only removes the tags and adds spaces for really nasty tags (like headers)
     */
    void parseNodes(Element elem, StringBuffer buffer) {
      if (LOGGER.isDebugEnabled()) {
	LOGGER.debug("StartElem:" + elem.getNodeName() + " children:" + elem.getChildNodes().getLength() + " attribs:" + elem.getAttributes().getLength());
      }
      
      addTagSeparator(buffer, elem);
      
      NodeList children = elem.getChildNodes();
      for (int i=0;i<children.getLength();i++) {
	Node n = children.item(i);
	if (n instanceof Element) {
	  Element tmp = (Element)n;
	  parseNodes(tmp, buffer);
	} else if (n instanceof Text) {
	  Text t = (Text)n;
	  if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug("Text:"+t.getData());
	  }
	  String value = escapeText(t.getData());
	  buffer.append(value);
	} else {
	  if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug("Unknown:"+n.getClass().getName());
	  }
	}
      }
      
      addTagSeparator(buffer, elem);
      
      if (LOGGER.isDebugEnabled()) {
	LOGGER.debug("EndElem:"+elem.getNodeName());
      }
    }

    protected String parse(Tidy tidy, String value) {
      // Trimming removes the separator that the outer block elements add at the end.
      return super.parse(tidy, value).trim();
    }
  }

  /**
   * Rebuilds markup from the DOM, writing allowed elements with escaped attributes and text, and
   * flattening nested or list-item paragraphs. A disallowed element loses its tags but keeps its
   * children's text.
   */
  static class PrettyPrinter extends StringParser {
    /**
     * Depth of p elements entered but not yet left, including the current one; it goes up on entry
     * and down on exit.
     */
    int pCount = 0;
    boolean allowAll;
    boolean prettyPrint;
    Set allowedTags = new HashSet();

    protected void initialize(Set allowedTags, boolean allowAll, boolean prettyPrint) {
      this.allowedTags.addAll(allowedTags);
      this.allowAll = allowAll;
      this.prettyPrint = prettyPrint;
    }

    /**
     * Lowercase names of the non-empty elements currently open, root first; PrettyPrinter.parse
     * clears it before each document.
     */
    Stack tagStack = new Stack();

    protected String parse(Tidy tidy, String value) {
      tagStack.clear();
      return super.parse(tidy, value);
    }

    /**
     * There is probably a better way to do it but we need to keep track of this :(
     */
    void parseNodes(Element elem, StringBuffer buffer) {
      if (LOGGER.isDebugEnabled()) {
	LOGGER.debug("StartElem:" + elem.getNodeName() + " children:" + elem.getChildNodes().getLength() + " attribs:" + elem.getAttributes().getLength());
      }
      
      // pCount is raised before the empty-element check, so an empty p nested in another p sees a
      // count of 2 or more.
      if (elem.getNodeName().equalsIgnoreCase("p"))  {
	pCount++;
      }

      // empty tag...
      if (elem.getChildNodes().getLength() == 0) {
	if (allowAll || allowedTags.contains(elem.getNodeName().toLowerCase())) {
	  // This newline is written even when the nested-p rule below then drops the tag; the blank
	  // lines that result are collapsed later in StringParser.parse.
	  if (prettyPrint && breakMap.contains(elem.getNodeName().toLowerCase())) {
	    buffer.append("\n");
	  }
	  // Nasty p p
	  if ((!elem.getNodeName().equalsIgnoreCase("p")) || pCount <= 1) {
	    buffer.append("<" + elem.getNodeName());
	    if (elem.hasAttributes()) {
	      parseAttributes(elem, buffer);
	    }
	    buffer.append("/>");
	    if (prettyPrint && breakMap.contains(elem.getNodeName().toLowerCase())) {
	      buffer.append("\n");
	    }
	  }
	}
      } else {
	// Read before the push, so it is true only when an ancestor, not this element, is a p.
	boolean stackAlreadyContainsP = tagStack.contains("p");
	tagStack.push(elem.getNodeName().toLowerCase());
	
	// A p inside any list item produces no tags at all, only its children.
	if (!(elem.getNodeName().equalsIgnoreCase("p") && tagStack.contains("li"))) {
	  // Fix nasty p p's
	  if (elem.getNodeName().equalsIgnoreCase("p") && tagStack.size() > 2 && stackAlreadyContainsP) {
	    if (pCount > 1) {
	      buffer.append("<br/><br/>");
	    }
	  } else {
	    if (allowAll || allowedTags.contains(elem.getNodeName().toLowerCase())) {
	      // The leading newline is skipped when the parent, one below the top of the stack, is
	      // itself a break tag, so nested blocks do not get two newlines.
	      if (prettyPrint && breakMap.contains(elem.getNodeName().toLowerCase()) && (tagStack.size() <= 1 || (!breakMap.contains(tagStack.get(tagStack.size() - 2))))) {
		buffer.append("\n");
	      }
	      buffer.append("<" + elem.getNodeName());
	      if (elem.hasAttributes()) {
		parseAttributes(elem, buffer);
	      }
	      buffer.append(">");
	    }
	    // Written after an opening break tag even when the tag itself was filtered out.
	    if (prettyPrint && breakMap.contains(elem.getNodeName().toLowerCase())) {
	      buffer.append("\n");
	    }
	  }
	}
	
	NodeList children = elem.getChildNodes();
	for (int i=0;i<children.getLength();i++) {
	  Node n = children.item(i);
	  if (n instanceof Element) {
	    Element tmp = (Element)n;
	    parseNodes(tmp, buffer);
	  } else if (n instanceof Text) {
	    Text t = (Text)n;
	    if (LOGGER.isDebugEnabled()) {
	      LOGGER.debug("Text:"+t.getData());
	    }
	    String value = escapeText(t.getData());
	    buffer.append(value);
	  } else {
	    if (LOGGER.isDebugEnabled()) {
	      LOGGER.debug("Unknown:"+n.getClass().getName());
	    }
	  }
	}

	// Don't print paragraphs inside list items...
	if ((!(elem.getNodeName().equalsIgnoreCase("p") && tagStack.contains("li"))) && 
	    !(elem.getNodeName().equalsIgnoreCase("p") && 
	      tagStack.size() > 2 && 
	      tagStack.peek().toString().equalsIgnoreCase("p") && 
	      stackAlreadyContainsP)) { // Don't print p p...
	  if (allowAll || allowedTags.contains(elem.getNodeName().toLowerCase())) {
	    if (prettyPrint && breakMap.contains(elem.getNodeName().toLowerCase())) {
	      buffer.append("\n");
	    }
	    buffer.append("</" + elem.getNodeName() + ">");
	  }
	}

	// Popped only in the non-empty branch, matching the push above; empty elements never touch the
	// stack.
	tagStack.pop();
      } 
      
      if (elem.getNodeName().equalsIgnoreCase("p"))  {
	pCount--;
      }
      
      if (LOGGER.isDebugEnabled()) {
	LOGGER.debug("EndElem:"+elem.getNodeName());
      }
    }
  }
  
  
  /**
   * Shared parse pipeline: subclasses supply parseNodes, which writes into the buffer while the
   * DOM is walked from the root element.
   */
  static abstract class StringParser {
    /**
     * parse a string with tidy
     */
    protected String parse(Tidy tidy, String value) {
      // The wrapper gives multiple top-level nodes or bare text a single root, as XML parsing
      // requires; it is removed again below.
      value = "<ece_article>" + value + "</ece_article>";
      
      StringBuffer buffer = new StringBuffer();
      // The text is encoded as UTF-8 bytes and JTidy is told the same encoding, so non-ASCII
      // characters decode correctly.
      InputStream in = new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
      tidy.setInputEncoding("UTF-8");
      Document doc = tidy.parseDOM(in, null);
      parse(doc, buffer);
      value = buffer.toString();
      // The wrapper shows up in the buffer only when the walker printed it, as PrettyPrinter does
      // with allowAll; these removals cover that case.
      value = StringUtil.replaceString(value, "<ece_article>", "");
      value = StringUtil.replaceString(value, "</ece_article>", "");

      // Now replace the NBS with &nbsp;
      value = StringUtil.replaceString(value, "<" + NONBREAKINGSPACE +"/>", "&nbsp;");

      try {
	Perl5Compiler compiler = new Perl5Compiler();
	Perl5Matcher matcher = new Perl5Matcher();
	// Collapses runs of newlines from pretty printing: "\n  \n" and "\n\n" each become a single
	// "\n".
	Pattern re1 = compiler.compile("\n\\s{0,}\n");
	Pattern re2 = compiler.compile("\n\n");
	String ptags = "\n";
	Perl5Substitution sub = new Perl5Substitution(ptags);
	value = Util.substitute(matcher, re1, sub, value, Util.SUBSTITUTE_ALL);
	value = Util.substitute(matcher, re2, sub, value, Util.SUBSTITUTE_ALL);
      } catch (Exception e) {
      }
      return value;
    }
    
    /**
     * walk the parsed document from its root element
     */
    private void parse(Document doc, StringBuffer buffer) {
      // A null document or a missing root gives an empty buffer, which callers treat as a failed
      // parse when JTidy reports errors.
      if (doc==null) {
	return;
      }
      Element root = doc.getDocumentElement();
      if (root==null) {
	return;
      }
      parseNodes(root, buffer);
    }

    abstract void parseNodes(Element e, StringBuffer b);

    /**
     * Every attribute is copied in DOM order as name="value", with the value passed through
     * escapeText.
     */
    protected void parseAttributes(Element elem, StringBuffer buffer) {
      NamedNodeMap attribs = elem.getAttributes();
      for (int i=0;i<attribs.getLength();i++) {
	Attr attr = (Attr)attribs.item(i);
	if (LOGGER.isDebugEnabled()) {
	  LOGGER.debug("attr:"+attr.getName());
	}
	String value = attr.getValue();
	value = escapeText(value);
	buffer.append(" " + attr.getName() + "=\"" + value + "\"");
      }
    }
    
    /**
     * After light HTML escaping, newlines, carriage returns and tabs are removed outright, not
     * replaced with spaces; for example "a\tb" becomes "ab".
     */
    protected String escapeText(String value) {
      if (value == null) {return "";}
      
      value = StringUtil.escapeHtmlLight(value);

      value = StringUtil.replaceString(value, "\n", "");
      value = StringUtil.replaceString(value, "\r", "");
      value = StringUtil.replaceString(value, "\t", "");
      
      return value;
    }
  }
}
