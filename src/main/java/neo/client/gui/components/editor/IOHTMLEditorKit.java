/*
 * Supplies the HTML editing kit for an IOHTMLEditor. It has three parts: a table of named Swing
 * actions for styling and inserts, helpers that write HTML at the editor's caret, and a converter
 * from the editor's HTML to stored text. The constructor keeps the editor and then builds the
 * action table, and the rule, break, link, image and heading code reads that editor's document and
 * caret only when it runs. HeadingAction calls back into markAsHeading, which asks findHeading
 * whether the caret is in a heading. The inline form action calls checkCaret to move the caret
 * past the text area it inserts. parseString ignores the caret: it chains searchAndReplace
 * rewrites, keeps the body, turns img tags into IMAGE elements, decodes a listed set of character
 * references and trims.
 */
package neo.client.gui.components.editor;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Extending HTMLEditorKit gives the kit insertHTML, getActions and InsertHTMLTextAction, which its
 * own actions and helpers build on.
 */
public class IOHTMLEditorKit extends HTMLEditorKit implements
    IOEditorKitInterface
{

  /**
   * Read through the enclosing instance each time an anonymous action or helper runs. If it is
   * null, those methods throw NullPointerException when called.
   */
  IOHTMLEditor editor = null;

  /**
   * Maps action names to Action objects. Keys are each default action's NAME value or the
   * constants below, and a later put with the same key replaces the earlier entry.
   */
  private HashMap actions;

  /** Font size/face attribute action. */
  public static final String FONT_SIZE_1 = "font-size-8";
  public static final String FONT_SIZE_2 = "font-size-10";
  public static final String FONT_SIZE_3 = "font-size-12";
  public static final String FONT_SIZE_4 = "font-size-14";
  public static final String FONT_SIZE_5 = "font-size-18";
  public static final String FONT_SIZE_6 = "font-size-24";
  public static final String FONT_SIZE_7 = "font-size-36";
  /**
   * Key of the action that inserts a paragraph holding an empty form text area.
   */
  public static final String INLINEHTML = "INLINEHTML";

  /**
   * HEADINGNORMAL and HEADING1 to HEADING6 key HeadingAction instances for levels 0 to 6. Level 0
   * turns the heading at the caret back into a paragraph.
   */
  public static final String HEADINGNORMAL = "HEADINGNORMAL";

  public static final String HEADING1 = "HEADING1";

  public static final String HEADING2 = "HEADING2";

  public static final String HEADING3 = "HEADING3";

  public static final String HEADING4 = "HEADING4";

  public static final String HEADING5 = "HEADING5";

  public static final String HEADING6 = "HEADING6";

  /** Underline action. */
  public static final String UNDERLINE_ACTION = "underline-action";

  /** Horizontal rule action. */
  public static final String HORIZONTAL_RULE_ACTION = "horizontal_rule-action";

  public static final String MARK_AS_LINK = "mark-as-link-action";

  public static final String INSERT_LINK = "insert-link-action";

  public static final String INSERT_IMAGE = "insert-image-action";

  public static final String INSERT_BREAK = "insert-break-action";

  /**
   * Point sizes matching FONT_SIZE_1 to FONT_SIZE_7. As compile-time constants they can be case
   * labels in convertFontSizeToHTML. The same numbers are written as literals in makeActions and
   * inside the parseString search strings, so a change must be made in all three places.
   */
  private final int font1 = 8;
  private final int font2 = 10;
  private final int font3 = 12;
  private final int font4 = 14;
  private final int font5 = 18;
  private final int font6 = 24;
  private final int font7 = 36;

  /**
   * Constructor for IOHTMLEditorKit.
   */
  public IOHTMLEditorKit(IOHTMLEditor editor)
  {
    super();
    this.editor = editor;
    // Runs after editor is stored. The actions built here only capture this kit and do not touch
    // the editor until performed.
    makeActions();
  }

  /**
   * Builds the action table from the default actions plus the editor's own
   * font size, heading and insert actions.
   */

  private void makeActions()
  {
    // Starts from every action HTMLEditorKit supplies, keyed by its NAME. The kit's own entries
    // below then replace any default whose name they reuse.
    actions = new HashMap();
    Action[] defaultActions = this.getActions();
    for (int i = 0; i < defaultActions.length; i++)
    {
      Action a = defaultActions[i];
      actions.put(a.getValue(Action.NAME), a);
    }

    actions.put(UNDERLINE_ACTION, new StyledEditorKit.UnderlineAction());

    // Each font action is named by its key and applies the point size written in that key. For
    // example, FONT_SIZE_5 sets 18 point.
    actions.put(FONT_SIZE_1, new StyledEditorKit.FontSizeAction(FONT_SIZE_1, 8));
    actions.put(FONT_SIZE_2, new StyledEditorKit.FontSizeAction(FONT_SIZE_2, 10));
    actions.put(FONT_SIZE_3, new StyledEditorKit.FontSizeAction(FONT_SIZE_3, 12));
    actions.put(FONT_SIZE_4, new StyledEditorKit.FontSizeAction(FONT_SIZE_4, 14));
    actions.put(FONT_SIZE_5, new StyledEditorKit.FontSizeAction(FONT_SIZE_5, 18));
    actions.put(FONT_SIZE_6, new StyledEditorKit.FontSizeAction(FONT_SIZE_6, 24));
    actions.put(FONT_SIZE_7, new StyledEditorKit.FontSizeAction(FONT_SIZE_7, 36));

    // The level is handed to markAsHeading when the action is performed. The map key, not the
    // action name, tells the levels apart.
    actions.put(HEADINGNORMAL, new HeadingAction(this, 0));
    actions.put(HEADING1, new HeadingAction(this, 1));
    actions.put(HEADING2, new HeadingAction(this, 2));
    actions.put(HEADING3, new HeadingAction(this, 3));
    actions.put(HEADING4, new HeadingAction(this, 4));
    actions.put(HEADING5, new HeadingAction(this, 5));
    actions.put(HEADING6, new HeadingAction(this, 6));

    actions.put(INLINEHTML, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        editor.getCaretPosition();
        // The library action inserts into the event's source text component, or into the focused
        // one otherwise. BODY is the parent tag and P the tag being added.
        new HTMLEditorKit.InsertHTMLTextAction("", "<p><form><textarea>"
            + "</textarea></form></p>", HTML.Tag.BODY, HTML.Tag.P)
            .actionPerformed(e);
        // If the caret is now inside the inserted text area, moves it to one past the start of the
        // element that follows, so typing does not land in the form field.
        checkCaret(true);
      }
    });

    actions.put(HORIZONTAL_RULE_ACTION, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        int caretPos = editor.getCaretPosition();
        try
        {
          // Pop and push depths of 0 insert at the caret's current nesting level. Any exception
          // ends the action with no change reported.
          insertHTML((HTMLDocument) editor.getDocument(), caretPos, "<HR>", 0,
              0, HTML.Tag.HR);
        }
        catch (Exception e1)
        {
        }
      }
    });

    actions.put(INSERT_IMAGE, null);

    actions.put(INSERT_BREAK, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        int caretPos = editor.getCaretPosition();
        try
        {
          // Same insert as the rule action, with a BR tag in place of HR.
          insertHTML((HTMLDocument) editor.getDocument(), caretPos, "<BR>", 0,
              0, HTML.Tag.BR);
        }
        catch (Exception e1)
        {
        }
      }
    });

    // Registered under their own names next to the defaults, which keep their library names.
    actions.put("html-bold-action", new StyledEditorKit.BoldAction());
    actions.put("html-italic-action", new StyledEditorKit.ItalicAction());

  }

  /**
   * Method getActionHash.
   * 
   * @return HashMap
   */
  public HashMap getActionHash()
  {
    // Returns the kit's own map, not a copy, so entries a caller adds or removes change what the
    // kit offers.
    return actions;
  }

  /**
   * Method insertLink.
   * 
   * @param link
   * @param text
   */
  public void insertLink(String link, String text)
  {
    // A null link or text makes the call do nothing, not even the focus request.
    if (link == null || text == null)
      return;
    // Deletes the selection first so the link takes its place, with the caret where the selection
    // began.
    editor.replaceSelection("");
    try
    {
      int caretPos = editor.getCaretPosition();
      // Link and text go into the markup exactly as given, followed by a space. For link x.html
      // and text Go the inserted HTML is <a href=x.html>Go</a> and a space.
      insertHTML(
          (HTMLDocument) editor.getDocument(),
          caretPos,
          "<a href="
              + link
              + ">"
              + text
              + "</a> ", 0, 0, HTML.Tag.A);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Focus returns to the editor whether or not the insert succeeded.
    editor.requestFocus();
  }

  /**
   * Method insertImage.
   * 
   * @param url
   */
  public void insertImage(String url)
  {
    int caretPos;
    // Unlike insertLink, the selection is left in place and the image goes in at the caret.
    if (url == null)
      return;
    try
    {
      caretPos = editor.getCaretPosition();
      // A negative caret is clamped to the document start.
      if (caretPos < 0)
        caretPos = 0;
      insertHTML(
          (HTMLDocument) editor.getDocument(),
          caretPos,
          "<img src=" + url + "></img>", 0, 0, HTML.Tag.IMG);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    editor.requestFocus();
  }

  /**
   * Method markAsHeading.
   * 
   * @param number
   */

  public void markAsHeading(int number)
  {
    // With no selection the text is null; it is treated as empty, so an empty heading is inserted.
    String text = editor.getSelectedText();
    if (text == null)
      text = new String("");

    // The selection is removed before findHeading runs, so the heading lookup uses the caret where
    // the selection began.
    editor.replaceSelection("");
    // The kit is the event source, not a text component, so the library action edits the focused
    // text component.
    ActionEvent evt = new ActionEvent(this, 0, "Heading marked");
    HTMLEditorKit.InsertHTMLTextAction html = null;
    switch (number)
    {
    // Closes the heading found at the caret and opens a paragraph with the selected text. With the
    // caret in an h2 and text Intro, the inserted HTML is </h2><p>Intro</p>. Outside a heading
    // findHeading gives 0 and no action is built.
    case 0:
      int heading = findHeading();
      if (heading > 0)
        html = new HTMLEditorKit.InsertHTMLTextAction("Normal", "</h" + heading
            + "><p>" + text + "</p>", HTML.Tag.BODY, HTML.Tag.P);
      break;
    // Levels 1 to 6 wrap the text in the matching h tag followed by a space. Numbers outside 0 to
    // 6 leave html null.
    case 1:
      html = new HTMLEditorKit.InsertHTMLTextAction("Heading", "<h1>" + text
          + "</h1> ", HTML.Tag.BODY, HTML.Tag.H1);
      break;
    case 2:
      html = new HTMLEditorKit.InsertHTMLTextAction("Heading", "<h2>" + text
          + "</h2> ", HTML.Tag.BODY, HTML.Tag.H2);
      break;
    case 3:
      html = new HTMLEditorKit.InsertHTMLTextAction("Heading", "<h3>" + text
          + "</h3> ", HTML.Tag.BODY, HTML.Tag.H3);
      break;
    case 4:
      html = new HTMLEditorKit.InsertHTMLTextAction("Heading", "<h4>" + text
          + "</h4> ", HTML.Tag.BODY, HTML.Tag.H4);
      break;
    case 5:
      html = new HTMLEditorKit.InsertHTMLTextAction("Heading", "<h5>" + text
          + "</h5> ", HTML.Tag.BODY, HTML.Tag.H5);
      break;
    case 6:
      html = new HTMLEditorKit.InsertHTMLTextAction("Heading", "<h6>" + text
          + "</h6> ", HTML.Tag.BODY, HTML.Tag.H6);
      break;
    }
    // Moves the caret on by the length of the text, from wherever the insert left it. For example,
    // it moves by 5 for Intro.
    if (html != null)
    {
      html.actionPerformed(evt);
      editor
          .setCaretPosition(editor.getCaretPosition() + text.length());
    }
    editor.requestFocus();
  }

  /**
   * Method parseString.
   * 
   * @param text
   * @return String
   */

  public String parseString(String text)
  {
    // Turns editor HTML into the stored text in a fixed order: font sizes, body extraction,
    // images, entities, then trimming. Each font rule matches only the exact attribute text
    // shown, quotes included; a font tag written any other way passes through unchanged.
    text = searchAndReplace(text, "<font size=\"88\">", "<font size=\"1\">");
    text = searchAndReplace(text, "<font size=\"1010\">", "<font size=\"2\">");
    text = searchAndReplace(text, "<font size=\"1212\">", "<font size=\"3\">");
    text = searchAndReplace(text, "<font size=\"1414\">", "<font size=\"4\">");
    text = searchAndReplace(text, "<font size=\"1818\">", "<font size=\"5\">");
    text = searchAndReplace(text, "<font size=\"2424\">", "<font size=\"6\">");
    text = searchAndReplace(text, "<font size=\"3636\">", "<font size=\"7\">");
    
    text = removeHTMLTags(text);

    // Parse and move Images...

    text = replaceImageTagsWithXML(text);

    // Runs after body stripping and the image rewrite, so escaped markup such as &lt;img is
    // decoded only after the tag rewrites and is left as text by them.
    text = removeUnicode(text);

    // Trimming comes last, so spaces produced by decoding &#160; at either end are removed as
    // well.
    text = text.trim();

    return text;
  }

  /**
   * Rewrites each HTML img tag as an IMAGE element whose dbid attribute
   * takes the value of the img src attribute.
   * 
   * @param text
   * @return String
   */

  private String replaceImageTagsWithXML(String text)
  {
    // index stays 0 on purpose. Each pass replaces the first remaining lowercase <img with <IMAGE,
    // which the case-sensitive indexOf does not match, so the next pass finds the next img and the
    // loop ends when none remain.
    int index = 0;
    int sourceTAG = 0, indexIMG = 0, indexENDTAG = 0;
    String temp = "";
    String XMLIMAGESTART = "<IMAGE", XMLIMAGEEND = "</IMAGE>";
    String HTMLIMAGESTART = "<img", dbsource = "dbid=", clientSource = "src=";
    while (true)
    {
      indexIMG = text.indexOf(HTMLIMAGESTART, index);
      if (indexIMG < 0)
        break;
      temp = text.substring(0, indexIMG);
      // Each <img must be followed by src= and by a >, or an index here is -1 and substring throws
      // StringIndexOutOfBoundsException.
      sourceTAG = text.indexOf(clientSource, indexIMG);
      indexENDTAG = text.indexOf(">", indexIMG);
      // Text between <img and src=, such as the space or earlier attributes, is kept after <IMAGE.
      temp = temp + XMLIMAGESTART
          + text.substring(indexIMG + HTMLIMAGESTART.length(), sourceTAG);
      temp = temp + dbsource;
      indexENDTAG++;
      // The start offset is just past src=, and the end includes the >. For example, <img
      // src="a.png"> becomes <IMAGE dbid="a.png"></IMAGE>, and any attributes after src stay
      // inside the IMAGE start tag.
      temp = temp
          + text.substring(sourceTAG + 1 + clientSource.length() - 1,
              indexENDTAG);
      temp = temp + XMLIMAGEEND;
      // Everything after the old >, including a following </img>, is appended unchanged.
      temp = temp + text.substring(indexENDTAG, text.length());
      text = temp;
    }
    return text;
  }

  /**
   * Keeps only the text between <body> and </body>, matched exactly and case-sensitively. A tag
   * that is missing, or found at position 0, leaves that end of the text as it is; 6 is the length
   * of <body>.
   */
  private String removeHTMLTags(String text)
  {
    int index = text.indexOf("<body>");

    if (index > 0)
      text = text.substring(index + 6, text.length());

    index = text.indexOf("</body>");
    if (index > 0)
      text = text.substring(0, index);
    return text;
  }

  /**
   * Replaces every occurrence of the search string in org with the
   * replacement string.
   * 
   * @param org
   *          The text to search in.
   * @param search
   *          The text to look for.
   * @param replace
   *          The text to put in its place.
   * @return String The text with all occurrences replaced.
   */

  private String searchAndReplace(String org, String search, String replace)
  {
    // Each pass searches again from the start of the already changed string, so a replacement can
    // create a new match. Replacing aa with a in aaaa gives a, where String.replace gives aa. The
    // search string must be non-empty and must not occur in the replacement, or for any non-empty
    // org the loop never ends.
    int length, index;
    String temp;
    while (true)
    {
      index = org.indexOf(search);
      if (index < 0 || index >= org.length())
        break;
      if (org.length() <= 0)
        break;
      temp = org.substring(0, index);
      length = index + search.length();
      temp = temp + replace + org.substring(length, org.length());
      org = temp;
    }
    return org;
  }

  /**
   * Maps the point sizes of the FONT_SIZE actions, in order, to HTML sizes 1 to 7. For example, 14
   * gives 4, and any other size, such as 16, gives 0.
   */
  public int convertFontSizeToHTML(int fontSize)
  {

    switch (fontSize)
    {
    case font1:
      return 1;
    case font2:
      return 2;
    case font3:
      return 3;
    case font4:
      return 4;
    case font5:
      return 5;
    case font6:
      return 6;
    case font7:
      return 7;

    }
    return 0;
  }

  /**
   * Walks every element in document order and returns the level of the first H1 to H6 element
   * whose offsets include the caret, or 0 if none does. Because the end test uses >=, a caret at a
   * heading's end offset, which is also the start of the next element, still counts as inside it.
   */
  public int findHeading()
  {
    int index = editor.getCaretPosition();
    ElementIterator it = new ElementIterator(editor.getDocument());
    Element e = null;
    AttributeSet attrs;
    Object type;
    while ((e = it.next()) != null)
    {
      attrs = e.getAttributes();
      type = attrs.getAttribute(StyleConstants.NameAttribute);
      if (e.getStartOffset() <= index && e.getEndOffset() >= index)
      {
        if (type == HTML.Tag.H1)
          return 1;
        else if (type == HTML.Tag.H2)
          return 2;
        else if (type == HTML.Tag.H3)
          return 3;
        else if (type == HTML.Tag.H4)
          return 4;
        else if (type == HTML.Tag.H5)
          return 5;
        else if (type == HTML.Tag.H6)
          return 6;
      }
    }
    return 0;
  }

  /**
   * When an element covering the caret is a TEXTAREA, moves the caret to one past the start of the
   * next element in iteration order. With next false it moves instead to one before the start of
   * the previous element. The caret index is read once, before the walk.
   */
  public void checkCaret(boolean next)
  {
    int index = editor.getCaretPosition();
    ElementIterator it = new ElementIterator(editor.getDocument());
    Element e = null;
    AttributeSet attrs;
    Object type;
    while ((e = it.next()) != null)
    {
      if (e != null)
      {
        attrs = e.getAttributes();
        type = attrs.getAttribute(StyleConstants.NameAttribute);
        if (e.getStartOffset() <= index && e.getEndOffset() >= index)
        {
          if (type == HTML.Tag.TEXTAREA)
          {
            if (next)
            {
              // This call also advances the loop's iterator, so the walk goes on after the element
              // just used, still testing against the old caret index.
              e = it.next();
              if (e != null)
                editor.setCaretPosition(e.getStartOffset() + 1);
            }
            else
            {
              e = it.previous();
              if (e != null)
                editor.setCaretPosition(e.getStartOffset() - 1);
            }
          }
        }
      }
    }
  }

  /**
   * Applies one heading level through the kit's markAsHeading. Every instance carries the name
   * Heading1 whatever its level, so lookups go through the map key.
   */
  public static class HeadingAction extends TextAction
  {
    int headingNumber;
    private final IOHTMLEditorKit kit;

    public HeadingAction(IOHTMLEditorKit kit, int headingNumber)
    {
      super("Heading1");
      this.kit = kit;
      this.headingNumber = headingNumber;
    }

    public void actionPerformed(ActionEvent e)
    {
      kit.markAsHeading(headingNumber);
    }
  }

  private String removeUnicode(String text)
  {
	  text = searchAndReplace(text, "&#128;", "\u0080");
	  text = searchAndReplace(text, "&#131;", "\u0083");
	  text = searchAndReplace(text, "&#136;", "\u0088");
	  text = searchAndReplace(text, "&#138;", "\u008A");
	  text = searchAndReplace(text, "&#140;", "\u008C");
	  text = searchAndReplace(text, "&#142;", "\u008E");
	  text = searchAndReplace(text, "&#152;", "\u0098");
	  text = searchAndReplace(text, "&#154;", "\u009A");
	  text = searchAndReplace(text, "&#156;", "\u009C");
	  text = searchAndReplace(text, "&#158;", "\u009E");
	  text = searchAndReplace(text, "&#159;", "\u009F");
	  
	  // &#160; becomes an ordinary space, not U+00A0.
	  text = searchAndReplace(text, "&#160;", "\u0020");
	  text = searchAndReplace(text, "&#161;", "\u00A1");
	  text = searchAndReplace(text, "&#162;", "\u00A2");
	  text = searchAndReplace(text, "&#163;", "\u00A3");
	  text = searchAndReplace(text, "&#164;", "\u00A4");
	  text = searchAndReplace(text, "&#165;", "\u00A5");
	  text = searchAndReplace(text, "&#166;", "\u00A6");
	  text = searchAndReplace(text, "&#167;", "\u00A7");
	  text = searchAndReplace(text, "&#168;", "\u00A8");
	  text = searchAndReplace(text, "&#169;", "\u00A9");
	  text = searchAndReplace(text, "&#170;", "\u00AA");
	  text = searchAndReplace(text, "&#171;", "\u00AB");
	  text = searchAndReplace(text, "&#174;", "\u00AE");
	  text = searchAndReplace(text, "&#175;", "\u00AF");
	  text = searchAndReplace(text, "&#176;", "\u00B0");
	  text = searchAndReplace(text, "&#177;", "\u00B1");
	  text = searchAndReplace(text, "&#178;", "\u00B2");
	  text = searchAndReplace(text, "&#179;", "\u00B3");
	  text = searchAndReplace(text, "&#180;", "\u00B4");
	  text = searchAndReplace(text, "&#181;", "\u00B5");
	  text = searchAndReplace(text, "&#183;", "\u00B7");
	  text = searchAndReplace(text, "&#184;", "\u00B8");
	  text = searchAndReplace(text, "&#185;", "\u00B9");
	  text = searchAndReplace(text, "&#186;", "\u00BA");
	  text = searchAndReplace(text, "&#187;", "\u00BB");
	  text = searchAndReplace(text, "&#188;", "\u00BC");
	  text = searchAndReplace(text, "&#189;", "\u00BD");
	  text = searchAndReplace(text, "&#190;", "\u00BE");
	  text = searchAndReplace(text, "&#191;", "\u00BF");
	  text = searchAndReplace(text, "&#192;", "\u00C0");
	  text = searchAndReplace(text, "&#193;", "\u00C1");
	  text = searchAndReplace(text, "&#194;", "\u00C2");
	  text = searchAndReplace(text, "&#195;", "\u00C3");
	  text = searchAndReplace(text, "&#196;", "\u00C4");
	  text = searchAndReplace(text, "&#197;", "\u00C5");
	  text = searchAndReplace(text, "&#198;", "\u00C6");
	  text = searchAndReplace(text, "&#199;", "\u00C7");
	  text = searchAndReplace(text, "&#200;", "\u00C8");
	  text = searchAndReplace(text, "&#201;", "\u00C9");
	  text = searchAndReplace(text, "&#202;", "\u00CA");
	  text = searchAndReplace(text, "&#203;", "\u00CB");
	  text = searchAndReplace(text, "&#204;", "\u00CC");
	  text = searchAndReplace(text, "&#205;", "\u00CD");
	  text = searchAndReplace(text, "&#206;", "\u00CE");
	  text = searchAndReplace(text, "&#207;", "\u00CF");
	  text = searchAndReplace(text, "&#208;", "\u00D0");
	  text = searchAndReplace(text, "&#209;", "\u00D1");
	  text = searchAndReplace(text, "&#210;", "\u00D2");
	  text = searchAndReplace(text, "&#211;", "\u00D3");
	  text = searchAndReplace(text, "&#212;", "\u00D4");
	  text = searchAndReplace(text, "&#213;", "\u00D5");
	  text = searchAndReplace(text, "&#214;", "\u00D6");
	  text = searchAndReplace(text, "&#215;", "\u00D7");
	  text = searchAndReplace(text, "&#216;", "\u00D8");
	  text = searchAndReplace(text, "&#217;", "\u00D9");
	  text = searchAndReplace(text, "&#218;", "\u00DA");
	  text = searchAndReplace(text, "&#219;", "\u00DB");
	  text = searchAndReplace(text, "&#220;", "\u00DC");
	  text = searchAndReplace(text, "&#221;", "\u00DD");
	  text = searchAndReplace(text, "&#222;", "\u00DE");
	  text = searchAndReplace(text, "&#223;", "\u00DF");
	  text = searchAndReplace(text, "&#224;", "\u00E0");
	  text = searchAndReplace(text, "&#225;", "\u00E1");
	  text = searchAndReplace(text, "&#226;", "\u00E2");
	  text = searchAndReplace(text, "&#227;", "\u00E3");
	  text = searchAndReplace(text, "&#228;", "\u00E4");
	  text = searchAndReplace(text, "&#229;", "\u00E5");
	  text = searchAndReplace(text, "&#230;", "\u00E6");
	  text = searchAndReplace(text, "&#231;", "\u00E7");
	  text = searchAndReplace(text, "&#232;", "\u00E8");
	  text = searchAndReplace(text, "&#233;", "\u00E9");
	  text = searchAndReplace(text, "&#234;", "\u00EA");
	  text = searchAndReplace(text, "&#235;", "\u00EB");
	  text = searchAndReplace(text, "&#236;", "\u00EC");
	  text = searchAndReplace(text, "&#237;", "\u00ED");
	  text = searchAndReplace(text, "&#238;", "\u00EE");
	  text = searchAndReplace(text, "&#239;", "\u00EF");
	  text = searchAndReplace(text, "&#240;", "\u00F0");
	  text = searchAndReplace(text, "&#241;", "\u00F1");
	  text = searchAndReplace(text, "&#242;", "\u00F2");
	  text = searchAndReplace(text, "&#243;", "\u00F3");
	  text = searchAndReplace(text, "&#244;", "\u00F4");
	  text = searchAndReplace(text, "&#245;", "\u00F5");
	  text = searchAndReplace(text, "&#246;", "\u00F6");
	  text = searchAndReplace(text, "&#247;", "\u00F7");
	  text = searchAndReplace(text, "&#248;", "\u00F8");
	  text = searchAndReplace(text, "&#249;", "\u00F9");
	  text = searchAndReplace(text, "&#250;", "\u00FA");
	  text = searchAndReplace(text, "&#251;", "\u00FB");
	  text = searchAndReplace(text, "&#252;", "\u00FC");
	  text = searchAndReplace(text, "&#253;", "\u00FD");
	  text = searchAndReplace(text, "&#254;", "\u00FE");
	  text = searchAndReplace(text, "&#255;", "\u00FF");

	  // The angle-bracket entities are decoded last. Only the references listed in this method
	  // become characters; others, such as &amp;, stay as written.
	  text = searchAndReplace(text, "&gt;", ">");
	  text = searchAndReplace(text, "&lt;", "<");
	  
	  
	  return text;
  }

}
