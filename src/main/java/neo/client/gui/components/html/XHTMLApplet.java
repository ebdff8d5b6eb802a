/*
 * Embeds an HTML editor in an applet page, configured entirely from applet parameters. init sets
 * the file encoding, a security manager and the default locale, builds the editor and its menu,
 * loads the URL-encoded starting text and then listens for document changes. The first change
 * calls the page's JavaScript function appletValueChanged with the field name, and the page reads
 * the edited content back through getText. With the inherits parameter, the starting text is shown
 * on a grey background and counts as empty until the user edits it.
 */
package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.net.URLDecoder;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.managers.AppletIconManager;
import neo.client.managers.IconManager;

import org.apache.log4j.PropertyConfigurator;

public class XHTMLApplet extends JApplet {

  private HTMLEditor editor;
  private HTMLEditorMenu menu;
  private String fieldName;
  

	public void init() {
		String localeParam = getParameter("language");
    try {
			System.out.println("file.encoding=" + System.getProperty("file.encoding"));
			System.setProperty("file.encoding","UTF-8");
			System.out.println("file.encoding=" + System.getProperty("file.encoding"));

    	System.setSecurityManager(new ECESecurityManager(this));
			System.out.println("Sets locale to:" + localeParam);
			// Uses the one parameter as both language and country, so "no" becomes language "no",
			// country "NO". A missing parameter throws NullPointerException here, which the catch
			// prints; the security manager is already installed by then.
			Locale.setDefault(new Locale(localeParam.toLowerCase(),localeParam.toUpperCase()));
    } catch (Exception e) {
			e.printStackTrace();
    }
    String user = getParameter("htaccess.user");
    String pwd = getParameter("htaccess.password");
    
    // Copies the page's credentials into static ImageUtil fields; either is null when its
    // parameter is absent.
    neo.client.gui.util.ImageUtil.pwd = pwd;
    neo.client.gui.util.ImageUtil.user = user;

		// Order matters: the editor and menu must exist before the layout adds them and before key
		// bindings are attached to the editor.
		this.createComponents();
		this.buildHierarki();
    this.setBehavior();

    String text = this.getParameter("text");
    if (text != null) {
      try {
        // The parameter arrives URL-encoded, so "a%20b" or "a+b" becomes "a b".
        text = java.net.URLDecoder.decode(text, "UTF-8");
        System.out.println("text:" + text);
        this.setText(text);
      } catch (java.io.UnsupportedEncodingException ue) {
        ue.printStackTrace();
      }
    } else {
      System.out.println("no text set");
    }
    fieldName = getParameter("fieldName");
    System.out.println("adds notifier in xhtmlapplets...");
    // Added after the starting text is set, so loading that text does not count as a user change.
    editor.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
	    public void changedUpdate(DocumentEvent e) {
    	  notifyJSP();
      }
      public void insertUpdate(DocumentEvent e) {
        notifyJSP();
      }
      public void removeUpdate(DocumentEvent e) {
      	notifyJSP();
      }
    });
    System.out.println("finished creating applet with fieldName " + fieldName);
	}
  
  /**
   * Calls appletValueChanged on the page's window with the field name as its only argument. Any
   * failure, such as no reachable JavaScript bridge, is printed and swallowed. The flag is set
   * before the call, so a failed call is not retried.
   */
  private void notifyJSP() {
    // the page is only told about the first change
    if (!hasNotified) {
      hasNotified=true;
      
      try{
          System.out.println("notifies....." + fieldName);
          netscape.javascript.JSObject jso = netscape.javascript.JSObject.getWindow(this);
          jso.call("appletValueChanged",new String[] {fieldName});
          System.out.println("finished notify");
       } catch(Throwable t)  {
          t.printStackTrace();
       }
    }
  }
  boolean hasNotified = false;
  
  /**
   * The grey background and the restoring listener are set up after editor.setText, so the events
   * from loading the text leave the colour grey; the first real edit restores the original colour.
   * Each call with inherits set adds another listener.
   */
  public void setText(String text) {
    editor.setText(text);
    if ("true".equalsIgnoreCase(this.getParameter("inherits"))) {
      Color org = editor.getBackground();
      editor.setBackground(inheritColor);
      editor.getDocument().addDocumentListener(new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {
          editor.setBackground(org);
        }
        public void insertUpdate(DocumentEvent e) {
          editor.setBackground(org);
        }
        public void removeUpdate(DocumentEvent e) {
          editor.setBackground(org);
        }
      } );
    }
  }  

  /**
   * Marker colour: getText compares the editor background against this exact object to detect
   * untouched inherited text.
   */
  Color inheritColor = Color.lightGray;
  
  
  static
  {
		// Sends ERROR and above from the root logger to the console, formatted as date, level,
		// thread, category, nested context and message.
		java.util.Properties props = new java.util.Properties();
		props.put("log4j.rootCategory", "ERROR,A1");
		props.put("log4j.appender.A1","org.apache.log4j.ConsoleAppender");
		props.put("log4j.appender.A1.layout","org.apache.log4j.PatternLayout");
		props.put("log4j.appender.A1.layout.ConversionPattern","%d %-5p [%t] %c %x - %m%n");
    PropertyConfigurator.configure( props );
  }

	public String getText() {
    // Returns "" while inherited text is untouched. Otherwise it removes each run made of a
    // newline, any whitespace and another newline, so "a\n  \nb" becomes "ab". If the regex step
    // throws, the text is returned unchanged.
    if (editor.getBackground()==inheritColor) {return "";}
    String text = editor.getText();
    try {
      org.apache.oro.text.regex.Perl5Compiler compiler = new org.apache.oro.text.regex.Perl5Compiler();
      org.apache.oro.text.regex.Perl5Matcher matcher = new org.apache.oro.text.regex.Perl5Matcher();

      org.apache.oro.text.regex.Pattern re1 =  compiler.compile("\n\\s{0,}\n");
      org.apache.oro.text.regex.Perl5Substitution sub = new org.apache.oro.text.regex.Perl5Substitution("");
      text = org.apache.oro.text.regex.Util.substitute(matcher,re1, sub, text, org.apache.oro.text.regex.Util.SUBSTITUTE_ALL);
    } catch (Exception e) {}
    System.out.println("Returns text from field " + this.getFieldName() + ":");
    System.out.println(text);
		return text;
	}

  private void createComponents() {
    java.util.HashMap h = new java.util.HashMap();
    // A |-separated list split at the first "=" of each entry: "b|img=src|p=" gives b to "true",
    // img to "src" and p to "".
    String tags = getParameter("allowedTags");
    if (tags != null) {
      java.util.StringTokenizer token = new java.util.StringTokenizer(tags,"|");
      while (token.hasMoreTokens()) {
        String next = token.nextToken();
        if (next != null && next.length() > 0) {
          if (next.indexOf("=") > -1) {
            int p = next.indexOf("=");
            String k = next.substring(0,p);
            String v = "";
            try {
              v = next.substring(p + 1);
            } catch (Exception e) {}
            h.put(k,v);
          } else
            h.put(next,"true");
        }
      }
    }
    IconManager icon = new AppletIconManager(this);
    String parser = this.getParameter("parser");
    // Falls back to the Crimson XML reader class when the parameter is missing or empty.
    if (parser == null || parser.length() == 0) {
			parser = "org.apache.crimson.parser.XMLReaderImpl";
    }
    System.out.println("uses parser:" + parser);
    // The one-argument URLDecoder.decode uses the platform default encoding for characterMap and
    // unicodeCharacters.
    this.editor = new HTMLEditor(h,icon,new AppletLoader(this),new JFrame(),true,parser,
                                 URLDecoder.decode(getParameter("characterMap")),
                                 URLDecoder.decode(getParameter("unicodeCharacters")),"");
    menu = new HTMLEditorMenu(icon, new JFrame());
    editor.setEditorMenu(menu);
    String temp = getParameter("readOnly");
    // Only the value "true", in any case, makes the editor read-only.
    if (temp != null && temp.equalsIgnoreCase("true")) this.editor.setEditable(false);
  }

  private void buildHierarki() {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(this.menu,BorderLayout.NORTH);
    getContentPane().add(new javax.swing.JScrollPane(this.editor),BorderLayout.CENTER);
  }

  private void setBehavior() {
		this.setShortKeys();
  }

  public void setFieldName(String newFieldName) {
    this.fieldName=newFieldName;
  }

  public String getFieldName() {
    return this.fieldName;
  }


  private void setShortKeys() {
    javax.swing.InputMap im = this.editor.getInputMap();
    javax.swing.ActionMap am = this.editor.getActionMap();

    im.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B,neo.client.gui.util.Util.getCtrlModifier()),"bold-action");
    am.put("bold-action",new ButtonClicker(this,HTMLEditorMenu.BOLD));
    im.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I,neo.client.gui.util.Util.getCtrlModifier()),"italic-action");
    am.put("italic-action",new ButtonClicker(this,HTMLEditorMenu.ITALIC));
    im.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_U,neo.client.gui.util.Util.getCtrlModifier()),"underline-action");
    am.put("underline-action",new ButtonClicker(this,HTMLEditorMenu.UNDERLINE));
  }

  /**
    Hjelpeklasse for å klare CTRL-[klikk]
    @see #setShortKeys()
  */
  static class ButtonClicker extends javax.swing.AbstractAction {

    /**
     * One of the HTMLEditorMenu button constants, passed to clickButton.
     */
    private int bIdent;
    private final XHTMLApplet applet;

    public ButtonClicker(XHTMLApplet applet,int menuButtonIdentifier)
    {
    	this.applet = applet;
      this.bIdent = menuButtonIdentifier;
    }

    public void actionPerformed(ActionEvent e)
    {
      this.applet.menu.clickButton(this.bIdent);
    }
  }
  /**
   * init installs this as the JVM-wide security manager. Its permission checks have empty bodies,
   * so no permission request is refused, and every top-level window is allowed.
   */
  static class ECESecurityManager extends SecurityManager {
  	private final XHTMLApplet applet;
  	ECESecurityManager(XHTMLApplet applet) {
  		this.applet=applet;
    }

    public boolean checkTopLevelWindow(java.lang.Object window) { return true; }

    public void checkPermission(java.security.Permission perm) {}

		public void checkPermission(java.security.Permission perm, java.lang.Object context) {}

  }
}
