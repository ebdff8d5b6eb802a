/*
 * Shows HTML source in a modal, editable text area and reports whether the user saved it. Save, by
 * button or Ctrl+S, first runs an XML check if setCheckXML has switched checking on. The check
 * wraps the text with the configured DTD and parses it with a Xerces SAX reader. On a fatal error,
 * the handlers' recorded line, column and open tag drive highlightError, which selects the faulty
 * span in red, and the parser message appears below the editor. Callers read succeeded() and
 * getSource() after the dialog closes.
 */
package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.util.Util;
import neo.client.xml.DefaultContentHandler;
import neo.client.xml.DefaultErrorHandler;
import neo.client.xml.XMLParserUtil;
import neo.util.xml.ArticleUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HtmlSourceDlg extends HTMLDialog {
    private final static ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
    /**
     * Set to true only by a save that passes the check when checking is on; Cancel leaves it
     * false.
     */
    protected boolean m_succeeded;
    protected JTextArea m_sourceTxt;
    private JTextArea error;
    private boolean checkXml = false;
    /**
     * Selection colour the text area had at construction, put back after highlightError turns the
     * selection red.
     */
    Color selection;
    
    /**
     * DTD text placed as the internal subset of the generated DOCTYPE; it is used only when
     * checking is on.
     */
    private String dtd = "";
    /**
     * Xerces SAX parser class name handed to XMLReaderFactory by each XMLParser.
     */
    private final String xmlParser = "org.apache.xerces.parsers.SAXParser";

    public HtmlSourceDlg(JFrame parent, String source, String title) {
        super(parent, title, true);
        m_succeeded = false;
        
        JPanel pp = new JPanel(new BorderLayout());
        pp.setBorder(new EmptyBorder(10,10,5,10));
        m_sourceTxt = new JTextArea(source,20, 60);
        m_sourceTxt.setLineWrap(true);
        selection = m_sourceTxt.getSelectionColor();
        
        Util.addUndoFuntion(m_sourceTxt);
        m_sourceTxt.setFont(new Font("Arial", Font.PLAIN, 12));
        JScrollPane sp = new JScrollPane(m_sourceTxt);
        pp.add(sp, BorderLayout.CENTER);
        
        JPanel p = new JPanel(new FlowLayout());
        
        JPanel p1 = new JPanel(new GridLayout(1, 2, 10, 0));
        
        JButton bt = new JButton(bundle.getString("dialog.save"));
        
        // With checking on, an invalid document keeps the dialog open and m_succeeded unchanged,
        // so the user can correct the text.
        ActionListener lst  = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              if(checkXml)
              if(checkXml() == false) return;
            m_succeeded = true;
            dispose();
          }
        };
        
        bt.addActionListener(lst);
        p1.add(bt);
        
        
        // Ctrl+S reuses the save listener through this final copy, because lst is reassigned for
        // the Cancel button below and an anonymous class needs a final variable.
        final ActionListener tmp = lst;
        AbstractAction act = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                tmp.actionPerformed(e);
            }
        };
        
        m_sourceTxt.getActionMap().put("Save",act);
        m_sourceTxt.getInputMap().put(KeyStroke.getKeyStroke("control S"),"Save");
        
        
        // When os.name starts with Mac, Command (META) key bindings for copy, paste and cut are
        // added next to the existing ones.
        if(System.getProperty("os.name").startsWith("Mac")) {
            		InputMap im = m_sourceTxt.getInputMap();
            		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK), "copy-to-clipboard");
            		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_MASK), "paste-from-clipboard");
            		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_MASK), "cut-to-clipboard");
        }
        
        
        
        bt = new JButton(bundle.getString("dialog.cancel"));
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        
        bt.addActionListener(lst);
        p1.add(bt);
        
        p.add(p1);
        pp.add(p, BorderLayout.SOUTH);
        
        getContentPane().add(pp, BorderLayout.CENTER);
        
        // The error area stays hidden until a check fails; pack() then grows the dialog to fit the
        // message.
        error = new JTextArea(0,60);
        error.setVisible(false);
        error.setEditable(false);
        error.setForeground(Color.red);
        error.setBackground(parent.getBackground());
        getContentPane().add(error,BorderLayout.SOUTH);
        
        pack();
        setResizable(true);
        setLocationRelativeTo(parent);
        
    }
    
    public boolean succeeded() {
        return m_succeeded;
    }
    
    public String getSource() {
        return m_sourceTxt.getText();
    }
    
    /**
     * Turns the save-time XML check on or off and sets the DTD. The listener added here restores
     * the saved selection colour on a mouse press, so the red error highlight goes away when the
     * user clicks.
     */
    public void setCheckXML(boolean check,String dtd,String parser) {
        checkXml = check;
        this.dtd = dtd;
        m_sourceTxt.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                m_sourceTxt.setSelectionColor(selection);
            }
        });
    }
    
    
    /**
     * The text is wrapped in a generated document: an XML declaration, a DOCTYPE with dtd as its
     * internal subset, and a root <xml>. The parser counts this prefix; its lines are taken off
     * the error line, so the user's first line is passed on as line 2.
     */
    private boolean checkXml(){
        
        // Fresh handlers on each run: the error handler keeps the line, column and message of the
        // fatal error, and the content handler keeps the element stack open at that point.
        ErrorHandler errorHandler = new ErrorHandler();
        ContentHandler contentHandler = new ContentHandler();

        String text = m_sourceTxt.getText();
        text = XMLParserUtil.convertPreformToCDATA(text);
        String prefix = new StringBuffer().append("<?xml version=\"1.0\"?><!DOCTYPE xml [")
            .append(dtd).append("]><xml>\n").toString();
        text = prefix + text + "</xml>";
        
        XMLParser p = new XMLParser();
        boolean isOk=p.isValidXML(text, contentHandler, errorHandler);
        
        if(isOk == false) {
            int line = errorHandler.getLineNumber();
            if(line > 0) line -= prefix.split("\n", -1).length - 2;
            highlightError(m_sourceTxt,line,errorHandler.getColNumber(),contentHandler.getErrorTag(null));

            error.setText(errorHandler.getException());
            error.setVisible(true);
            pack();
        }
        return isOk;
    }
    
    
    /**
     * line counts the user's first line as line 2. Out-of-range offsets passed to select are
     * clamped by JTextComponent.
     */
    public void highlightError(JTextComponent textComp, int line,int col, String errorTag){
        textComp.setSelectionColor(Color.red);
        textComp.requestFocus();
        
        if(line == 0) {
            textComp.select(col-9,col-8);
        }
        else {
            // pos is the offset of the (line - 2)th newline in the editor text, the one before the
            // error line. For example, line 3 in "a\nb\nc" gives pos 1 and a search range of pos + col.
            int pos = getPositonForLinbreakN(line - 2,textComp.getText());
            
            // If the error point lies at or beyond the end of the text, the selection runs from
            // the last opening of the error tag to the end.
            if(pos+col >= textComp.getText().length()) {
                int startSel=textComp.getText().lastIndexOf(new StringBuffer().append("<").append(errorTag.trim()).toString());
                textComp.select(startSel,textComp.getText().length());
            }   
            else {
                String tmp = textComp.getText().substring(0,pos + col);

                // With an empty errorTag this finds the last '<' before the error point; if there
                // is none, lastIndexOf gives -1.
                int startSel = tmp.lastIndexOf(new StringBuffer().append("<").append(errorTag.trim()).toString());
                textComp.select(startSel,pos+col);
            }   
        }
    }
    
    /**
     * Returns the offset of the lineNr-th newline, or 0 for lineNr 0. The search starts at offset
     * 1, so a newline at offset 0 is not counted.
     */
    private int getPositonForLinbreakN(int lineNr,String text){
        if(lineNr == 0) return 0;
        int retPos=0;
        for(int i=0;i<lineNr;i++)
            retPos=text.indexOf("\n",retPos+1);
        
        return retPos;
    }
    
    /**
     * Captures the parent's element stack on every start and end tag, so after a failed parse the
     * top of the stack is the element that was open when parsing stopped.
     */
    private class ContentHandler extends DefaultContentHandler{
        private Stack stack;
        
        public void startElement(String namespaceURI, String localName, 
        String rawName, Attributes atts) throws SAXException{
            stack  = getStack();
            super.startElement(namespaceURI,localName,rawName,atts);
        }
        
        public void endElement(String namespaceURI, String localName, 
        String rawName) throws SAXException {
            stack  = getStack();
            super.endElement(namespaceURI, localName, rawName);
        }
        public String getErrorTag(FieldEditor editor){
            // Returns an empty string when no element was seen; highlightError then searches for a
            // bare '<'.
            return (stack == null || stack.isEmpty()) ? "" : stack.peek().toString();
        }  
    }
    
    /**
     * Records the position and localized message of fatal errors only; warnings and recoverable
     * errors go straight to the parent handler and leave the fields unchanged.
     */
    private class ErrorHandler extends DefaultErrorHandler {
        ArrayList fieldsWithErrors;
        int colNumber,lineNumber;
        String exception;
        public void warning(SAXParseException exception) throws SAXException {
            super.warning(exception);
        }
        public void error (SAXParseException exception) throws SAXException {
            super.error(exception);
        }
        public int getLineNumber(){
            return lineNumber;
        }
        public int getColNumber(){
            return colNumber;
        }
        public String getException(){
            return exception;
        } 
        
        /**
         * The fields are set before delegating, so they hold the values even if the parent
         * rethrows and ends the parse.
         */
        public void fatalError (final SAXParseException ex) throws SAXException {
            colNumber = ex.getColumnNumber();
            lineNumber = ex.getLineNumber();
            exception=ex.getLocalizedMessage();
            
            super.fatalError(ex);
        }
        
    }
    
    static Class xmlParserClass;
    
    /**
     * The log category is named after the nested XMLParser class, looked up once by its binary
     * name and cached in xmlParserClass.
     */
    private static Category logger = Category.getInstance(xmlParserClass == null
    ? (xmlParserClass = loadClass("neo.client.gui.components.html.HtmlSourceDlg$XMLParser"))
                                   : xmlParserClass);
    
    private static XMLParser parser;
    
    /**
     * Turns a missing class into NoClassDefFoundError, so a failed lookup during static
     * initialisation stops this class from loading.
     */
    static Class loadClass (String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Inner class: each instance creates its own SAX reader, and checkXml builds a new instance
     * for every check.
     */
    public class XMLParser {
        
        private String encoding = "ISO-8859-1";
        private XMLReader xmlSaxReader;
        
        
        private XMLParser(){
            try {
                if(logger.isDebugEnabled()){
                    logger.debug("initiates XMLParser");
                }
                // If creation fails, the error is logged and xmlSaxReader stays null; isValidXML
                // then ends in its catch block and reports the text as invalid.
                xmlSaxReader = XMLReaderFactory.createXMLReader(xmlParser);
            }
            catch (SAXException se) {
                logger.error("Could not initiate XMLParser",se);
            }
        }
        
        
        /**
         * Both handlers are installed on the shared reader on every call before parsing. Any
         * exception thrown while preparing or parsing is logged as a warning and turned into
         * false.
         */
        public boolean isValidXML(String text, ContentHandler contentHandler, 
        ErrorHandler errorHandler) {
            try{
                text=ArticleUtil.fixAmpOutsidePreform(text);
                
                StringReader reader = new StringReader(text);
                
                InputSource source = new InputSource(reader);
                source.setEncoding("UTF-8");
                
                xmlSaxReader.setContentHandler(contentHandler);
                xmlSaxReader.setErrorHandler(errorHandler);
                
                xmlSaxReader.parse(source);
                
                return true; // we got here: thus it was all ok. we return true
                
            }
            catch (Exception e){
                logger.warn("error when checking xml",e);
            }
            return false;  // we got an exception: thus failure. we return false
        }
        
    }
}
