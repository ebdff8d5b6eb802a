/*
 * Sorts tag names into two groups and applies them to a styled HTML editor. addXmlTag puts a tag
 * whose value is null, empty, "true" or "false" in the old-style group. Any other tag goes in the
 * new-style group, and its value is added as a stylesheet rule of the given kit. insertXmlTag,
 * createUnknownTag and getUnknowTagAction consult only the new-style group. New-style tags become
 * character attributes on the selection, while old-style tags are written as literal markup around
 * the selection by rebuilding the whole paragraph. Both groups are plain lists, so a tag added
 * twice is stored twice.
 */
package neo.client.gui.components.html;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import neo.client.gui.html.HTML;
import neo.client.gui.html.HTMLDocument;
import neo.client.gui.html.HTMLEditorKit;

import org.apache.log4j.Category;

public class XMLTagHelper {
	
	/**
	 * The class object is looked up once through classForName and cached in xmlTagHelperClass
	 * before the logger is fetched.
	 */
	private static Category LOGGER = Category.getInstance(XMLTagHelper.xmlTagHelperClass == null ? (XMLTagHelper.xmlTagHelperClass = classForName("neo.client.gui.components.html.XMLTagHelper")) : XMLTagHelper.xmlTagHelperClass );
	
	private Collection oldXmlTags;
	
	private Collection newXmlTags = new ArrayList();

	
	
	public XMLTagHelper(){
		oldXmlTags = new ArrayList();
	}
	
	public void addXmlTag(CustomHTMLEditorKit kit, String tag, String value){
		if (value == null || value.equalsIgnoreCase("")|| value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")){
			oldXmlTags.add(tag);
		}else{
			newXmlTags.add(tag);
			// The rule text is the tag name, a space, then the value, so tag "note" with value
			// "{color:red}" adds the rule "note {color:red}".
			kit.getStyleSheet().addRule(tag + " " + value);
		}		
		
	}
	
	/**
	 * Only new-style names get a tag object; old-style and never-added names yield null.
	 */
	public HTML.UnknownTag createUnknownTag(String tagName){
		if (isNewXml(tagName)){
			return new HTML.UnknownTag(tagName);
		}
		return null;
	}
	
	
	
	public void insertXmlTag(HTMLEditor ePane, String xmlTag){
		if(isNewXml(xmlTag)){
			insertNewStyleTag(ePane, xmlTag);
		}else{
			insertOldStyleTag(ePane, xmlTag);
		}
	}
	
	/**
	 * Rebuilds the paragraph holding the caret's character run from three pieces: the text before
	 * the selection, the selection wrapped in the tag, and the text after it. Each piece is
	 * stripped of significant elements first. Returns without changes when the run is not content.
	 */
	private void insertOldStyleTag(HTMLEditor ePane, String xmlTag){
		int nStart=ePane.getSelectionStart();
		int nEnd = ePane.getSelectionEnd();
		MutableHTMLDocument doc = (MutableHTMLDocument)ePane.getDocument();
    	HTMLEditorKit eKit = (HTMLEditorKit)ePane.getEditorKit();
    	Element curr = eKit.getCharacterAttributeRun();
    	// The paragraph element bounds both the pieces that are read and the range that is
    	// replaced.
    	Element sign = curr.getParentElement();
		
    	ElementAnalysis elAn = new ElementAnalysis(curr, ePane); 
    	String parHtml="";
    	String selHtml="";
    	String preSel="";
    	String postSel="";
    	String newPar="";
    	int start=0;
    	int end=0;
    	int cursor=0;
    	
    	if (elAn.isContent()){
    		
    		
    		start = sign.getStartOffset();
    		end = sign.getEndOffset();
    		
    		// If any piece cannot be read, the paragraph is left as it is: the rewrite below
    		// would replace it by the pieces read so far.
    		try{
    			parHtml = Utils.getHtmlInElement(ePane, sign);
    			parHtml= Utils.removeTags(parHtml, Utils.ALL_SIGNIFICANT_ELEMENTS);
    			
    			 
    			selHtml= Utils.getHtmlInElement(ePane, sign, ePane.getSelectionStart(), ePane.getSelectionEnd() - ePane.getSelectionStart());
    			selHtml= Utils.removeTags(selHtml, Utils.ALL_SIGNIFICANT_ELEMENTS);
    			
    			
    			// preSel runs from the paragraph start to the selection start, and postSel runs
    			// from the selection end to the paragraph end.
    			preSel= Utils.getHtmlInElement(ePane, sign, start, ePane.getSelectionStart() - start);
    			preSel = Utils.removeTags(preSel, Utils.ALL_SIGNIFICANT_ELEMENTS);
    			
    			if(LOGGER.isDebugEnabled()) LOGGER.debug("Presel" + preSel);
    			    			
    			postSel= Utils.getHtmlInElement(ePane, sign, ePane.getSelectionEnd(), end - ePane.getSelectionEnd());
    			postSel = Utils.removeTags(postSel, Utils.ALL_SIGNIFICANT_ELEMENTS);
    			
    			
    			
    			if(LOGGER.isDebugEnabled()){
    				LOGGER.debug("postSel: " + postSel);
    				LOGGER.debug("parHtml:" + parHtml);
    				LOGGER.debug("selHtmlHtml:" + selHtml);
    			}
    			
    			
    			end = end - start;
    			cursor=cursor-start;
    			start=0;
    			
    		}catch (Exception ex){
    			ex.printStackTrace();
    			return;
    		}
    		
    	}
    	else{
    		if(LOGGER.isDebugEnabled())LOGGER.debug("not content");
    		return;
    	}
    	
    	// An empty selection still gets a space inside the tag, so a bare caret yields "<tag>
    	// </tag>".
    	if (selHtml.equalsIgnoreCase("")){
    		selHtml=" ";
    	}
    	
    	newPar = preSel +  "<" + xmlTag +">" + selHtml + "</" + xmlTag + ">" + postSel;
    	
    	// The pieces are wrapped in a temporary root with an nbsp entity declared, so the fragment
    	// parses as one XML document.
    	newPar="<?xml version=\"1.0\"?><!DOCTYPE temproot [<!ENTITY nbsp \" \">]><ecstemproot>" + newPar + "</ecstemproot>";
    	
    	try{     		
    		// The removal length stops one character short of the paragraph end, and the new
    		// markup is inserted at the start of the paragraph found again from the caret's run.
    		doc.remove(sign.getStartOffset(), sign.getEndOffset()-sign.getStartOffset()-1);
    		doc.insertAfterStart(eKit.getCharacterAttributeRun().getParentElement(), newPar);
    		// The old selection range is selected again, shifted one position to the right.
    		ePane.select(nStart+1, nEnd+1);
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Marks the selection with an UnknownTag that has an empty attribute set, without replacing
	 * other attributes. Work is grouped in a compound edit so it undoes as one step. An empty or
	 * whitespace-only selection is left untouched.
	 */
	private void insertNewStyleTag(HTMLEditor ePane, String xmlTag){
		if (ePane.getSelectionEnd() == ePane.getSelectionStart() || ePane.getSelectedText().trim().equalsIgnoreCase("")){
	    	return;
	    }
		ePane.startCompoundEdit();	  
		try{
			MutableHTMLDocument m_doc = (MutableHTMLDocument)ePane.getDocument();
			MutableAttributeSet att = new SimpleAttributeSet();
			MutableAttributeSet attr = new SimpleAttributeSet();
			attr.addAttribute(new HTML.UnknownTag(xmlTag),att);
			m_doc.setCharacterAttributes(ePane.getSelectionStart()
					,ePane.getSelectionEnd()-ePane.getSelectionStart(),attr,false);
			// Collapses the selection onto its end.
			ePane.setCaretPosition(ePane.getSelectionEnd());
			ePane.requestFocus();
			
		}catch (Exception ex){
			
		}
	    ePane.endCompoundEdit();
	    return;
	}
	
		
	private boolean isNewXml(String tag){
		if(newXmlTags.contains(tag)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * The given action passes through for new-style tags; any other tag gets null.
	 */
	public HTMLDocument.HTMLReader.TagAction getUnknowTagAction(String tag, HTMLDocument.HTMLReader.TagAction action){
		if (isNewXml(tag)){
			return action;
		}else{
			return null;
		}
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so the call can sit
	 * in a static field initializer.
	 */
	static Class classForName(String className) {
		Class class1;
		try {
			class1 = Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}

	static Class xmlTagHelperClass;
	


}
