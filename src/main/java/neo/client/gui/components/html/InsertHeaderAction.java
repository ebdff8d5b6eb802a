/*
 * Turns the paragraph at the caret, or a selection of several paragraphs, into an h1–h6 heading,
 * or sets it back to a paragraph. getTagSize fixes the level from the tag string given at
 * construction. For P or level 0, handleAction sets a P attribute. For a selection holding more
 * than one p, it sets the heading tag on the whole selection. Otherwise handleHeader rebuilds the
 * caret's significant parent as heading HTML from getHtml and inserts it before that element in
 * the MutableHTMLDocument.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import neo.client.gui.html.HTML;

import org.apache.log4j.Category;

public class InsertHeaderAction extends AbstractHTMLAction  {
    
    static Class enterActionClass;
    
    /**
     * The log category is named after the EnterAction class, loaded by name on first use and
     * cached in enterActionClass; if that class is absent, this class fails to load.
     */
    private static org.apache.log4j.Category logger =org.apache.log4j.Category.getInstance(enterActionClass == null
    ? (enterActionClass = loadClass("neo.client.gui.components.html.EnterAction"))
                                   : enterActionClass);
    /**
     * Heading levels equal their numbers, so a parsed "hN" maps straight onto them; P is 7, one
     * past H6.
     */
    public final static int H1 = 1;
    public final static int H2 = 2;
    public final static int H3 = 3;
    public final static int H4 = 4;
    public final static int H5 = 5;
    public final static int H6 = 6;
    public final static int P = 7;
    
    private JTextPane ePane;
    private CustomHTMLEditorKit eKit;
    /**
     * Level from getTagSize: 1–6 for headings, 7 for P, or any other number parsed after a leading
     * h.
     */
    private int size;
    
    
    public InsertHeaderAction(String actionName, Icon icon, 
    JTextPane pane, String tag) {
        super(actionName, icon);
        setTextPane(pane);
        this.size = getTagSize(tag);
    }
    
    public void handleAction(ActionEvent e) {
        
        
        // Level 0 comes from a tag such as "h0" and is also handled as a paragraph.
        if(size == P || size == 0) {
            MutableAttributeSet attr = new SimpleAttributeSet();
            attr.addAttribute(StyleConstants.NameAttribute, HTML.Tag.P);
            ((HTMLEditor)ePane).setAttributeSet(attr,true);
            ePane.grabFocus();
            
            return;
        }
        
        Element curr = eKit.getCharacterAttributeRun();
        Element sign = Utils.getFirstSignificantParent(curr);
        
        ElementAnalysis elAn = new ElementAnalysis(curr, ePane);
        {
            if(ePane.getSelectionStart() != ePane.getSelectionEnd()) {
                // user has selected an area
                Collection coll = new java.util.ArrayList();
                coll = Utils.getSelectedElements(Utils.getBody(curr),coll, 
                ePane.getSelectionStart(),ePane.getSelectionEnd());
                
                Iterator it = coll.iterator();
                Element element = null;
                // count the selected paragraphs and remember the last paragraph or header;
                // with more than one paragraph the tag is set on the whole selection
                int pCount = 0;
                while(it.hasNext()) {
                    Element tmpEl = (Element)it.next();
                    if(tmpEl.getName().equalsIgnoreCase("p") || Utils.isHeaderElement((tmpEl))) {
                        if(tmpEl.getName().equalsIgnoreCase("p")) pCount++;
                        element = tmpEl;
                        continue;
                    }
                }
                
                // Example: a selection over three p elements gives pCount 3 and takes this path; a
                // selection over one p and one header has pCount 1 and falls back to handleHeader.
                if(element != null && pCount > 1) {
                    // If the last p or header found is the last child of its parent, the selection
                    // is cut back to end just before that element's start, so the heading tag is
                    // not applied to it.
                    if (Utils.isLastElementOfSiblings(element)) {
                        if (logger.isDebugEnabled()){
                            logger.debug("header: last of siblings");
                        }
                        int start = ePane.getSelectionStart();
                        int stop = element.getStartOffset()-1;
                        ePane.grabFocus();
                        ePane.setCaretPosition(start);
                        ePane.moveCaretPosition(stop);
                    }
                    
                    MutableAttributeSet attr = new SimpleAttributeSet();
                    attr.addAttribute(StyleConstants.NameAttribute, getTag());
                    ((HTMLEditor)ePane).setAttributeSet(attr,true);
                    ePane.grabFocus();
                }
                else {
                    handleHeader(elAn,curr,sign);
                }
            }
            else {
                handleHeader(elAn,curr,sign);
            }
        }
    }
    /**
     * Acts only when ElementAnalysis reports content. An empty element gets an empty heading
     * inserted before it, and the caret moves back one place. Otherwise the element's HTML,
     * stripped of all significant element tags, is wrapped in the heading and inserted before the
     * element after the element's text is removed.
     */
    private void handleHeader(ElementAnalysis elAn, Element curr, Element sign){
        
        if(logger.isDebugEnabled()){
            logger.debug("handleHeader method");
        }
        if(elAn.isContent()){
            if(elAn.isContEmpty()){
                ePane.select(sign.getStartOffset(),
                sign.getStartOffset());
                
                ePane.replaceSelection("");
                MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
                try{
                    doc.insertBeforeStart(sign,getHtml(null));
                    ePane.setCaretPosition(ePane.getCaretPosition()-1);
                }
                catch(Exception ex){}
            }
            else{
                String parContent = Utils.getHtmlInElement(ePane,sign);
                parContent = Utils.removeTags(parContent, Utils.ALL_SIGNIFICANT_ELEMENTS );
                
                MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
                if(!elAn.isLastOfSiblings()) {
                    try{
                        ePane.select(sign.getStartOffset(),sign.getEndOffset());
                        ePane.replaceSelection("");
                        doc.insertBeforeStart(sign,getHtml(parContent));
                    }
                    catch(Exception ex){}
                }
                
                else{
                    try{
                        // For the last sibling, removal stops one character before the element's
                        // end offset, so its final character stays.
                        doc.remove(sign.getStartOffset(),sign.getEndOffset()-sign.getStartOffset()-1);
                        doc.insertBeforeStart(sign,getHtml(parContent));
                    }
                    
                    catch( Exception ex ){
                        
                    }
                }
            }
        }
    }
    
    /**
     * Null content gives an empty heading; for any size outside 1–6 the result is an empty string.
     */
    private String getHtml(String contentBetween){
        
        if(contentBetween == null)
            contentBetween ="";
        
        String html="";
        switch(size){
            case H1:
                html = new StringBuffer().append("<h1>").append(contentBetween).append("</h1>").toString();
                break;
            case H2:
                html = new StringBuffer().append("<h2>").append(contentBetween).append("</h2>").toString();
                break;
            case H3:
                html = new StringBuffer().append("<h3>").append(contentBetween).append("</h3>").toString();
                break;
            case H4:
                html = new StringBuffer().append("<h4>").append(contentBetween).append("</h4>").toString();
                break;
            case H5:
                html = new StringBuffer().append("<h5>").append(contentBetween).append("</h5>").toString();
                break;
            case H6:
                html = new StringBuffer().append("<h6>").append(contentBetween).append("</h6>").toString();
                break;
        }
        
        return  html;
    }
    
    public void setTextPane(JTextPane pane){
        ePane = pane;
        if(pane != null)
            eKit = (CustomHTMLEditorKit) ePane.getEditorKit();
    }
    
    public String getDescription() {
        return getClass().toString();
    }
    
    /**
     * Returns null for any size outside 1–6.
     */
    private HTML.Tag getTag(){
        
        switch(size){
            case H1:
                return  HTML.Tag.H1;
            case H2:
                return HTML.Tag.H2;
            case H3:
                return HTML.Tag.H3;
            case H4:
                return HTML.Tag.H4;
            case H5:
                return HTML.Tag.H5;
            case H6:
                return HTML.Tag.H6;
        }
        
        return null;
    }
    
    /**
     * Example: "p" or "P" gives 7, "H2" gives 2, "hx" gives 7 because parsing fails, "h9" gives 9,
     * and a string not starting with h gives 7. A null tag throws NullPointerException.
     */
    private int getTagSize(String tag){
        
        if(tag.equalsIgnoreCase("p"))
            return P;
        else if(tag.toLowerCase().startsWith("h"))
            try{
                int size = Integer.parseInt(tag.substring(1));
                return size;
            }catch(NumberFormatException e){
                return P;
            }
        
        return P;
    }
    
    
    
    /**
     * Turns a missing class into NoClassDefFoundError, so a failed lookup while the static logger
     * is initialised stops this class from loading.
     */
    static Class loadClass (String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
