package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import neo.client.gui.html.HTML;

/**
 * An Alignmentaction is used to align headings, paragraphs, table cells and
 *list items in the HTMLEditPane
 */
public class AlignmentAction extends AbstractHTMLAction {

  /**The ALIGN_LEFT static variable */
  public static final int ALIGN_LEFT=0;
  /** The ALIGN_CENTER static variable */
  public static final int ALIGN_CENTER=1;
  /** The ALIGN_RIGHT static variable */
  public static final int ALIGN_RIGHT=2;

  private static final String LEFT="left";
  private static final String CENTER="center";
  private static final String RIGHT="right";

  private JTextPane ePane;
  private CustomHTMLEditorKit eKit;
  private int type;


  /**Create an AlignmentAction with the given icon, text pane and alignment type
   */
  public AlignmentAction(Icon icon, JTextPane pane, int alignment){
  	super("", icon);
    
    type = alignment;
    setTextPane(pane);
  }


    /**
     * A public ActionPerfromed to be called by an EventListener
     */
  public void handleAction(ActionEvent ae){
    // need a array to hold the selected elements of the document
    int pCount=0;
    if(ePane.getSelectionStart() != ePane.getSelectionEnd()){
      Collection selected  = new ArrayList();
      Element body = Utils.getBody(eKit.getCharacterAttributeRun());
      selected = Utils.getSelectedElements(body,
                                                  selected,
                                                  ePane.getSelectionStart(),
                                                  ePane.getSelectionEnd());
      Iterator it = selected.iterator();
        MutableHTMLDocument doc = (MutableHTMLDocument)ePane.getDocument();
      while(it.hasNext()){
        Element element = (Element)it.next();
        //if the element is a paragraph or a header
        if(element.getName().equalsIgnoreCase("p") ||
                              Utils.isHeaderElement(element)){
          pCount++;
          setAlignment(element);
        }
      }
      //in case we have no paragraph etc but only text selected
      if(pCount ==0){
      	Element element = eKit.getCharacterAttributeRun().getParentElement();
        if(element.getName().equalsIgnoreCase("p")){
          setAlignment(element);
        }
      }
    } else{
      Element el = eKit.getCharacterAttributeRun();
      new ElementAnalysis(el,ePane);
      Element sign = el.getParentElement();
    	String sName = sign.getName();
      if(sName.equalsIgnoreCase("p")|| sName.equalsIgnoreCase("td")
                                || sName.equalsIgnoreCase("th")
                                ||Utils.isHeaderElement(sign)){
        setAlignment(sign);
      }
      else if(sName.equalsIgnoreCase("li")){
        setAlignment(sign.getParentElement());
      }
    }
  }



  private void setAlignment(Element el){
    ((HTMLEditor)ePane).startCompoundEdit();
    AttributeSet set = el.getAttributes();
    MutableAttributeSet attr = new SimpleAttributeSet(set);
    HTML.Tag tag = HTML.getTag(el.getName());
    attr.addAttribute(StyleConstants.NameAttribute, tag);
    switch(type){
      case ALIGN_LEFT:attr.addAttribute(HTML.Attribute.ALIGN,LEFT);
             break;
    	case ALIGN_CENTER:attr.addAttribute(HTML.Attribute.ALIGN,CENTER);
             break;
      case ALIGN_RIGHT:attr.addAttribute(HTML.Attribute.ALIGN,RIGHT);
             break;
    }
    ((HTMLEditor)ePane).setAttributeSet(attr, true);
    ((HTMLEditor)ePane).endCompoundEdit();
  }


  /**
   * Sets the JTextPane to be used
   * @param pane The JTextPane to be used
   */
  public void setTextPane(JTextPane pane) {
    ePane = pane;
    if(ePane != null){
      eKit = (CustomHTMLEditorKit)ePane.getEditorKit();
    }
  }

  public String getDescription() {
    return this.getClass().toString();
  }
}
