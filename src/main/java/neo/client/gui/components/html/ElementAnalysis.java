package neo.client.gui.components.html;

import javax.swing.JTextPane;
import javax.swing.text.Element;

/**
* This class holds the result of an analysis of an element. An instance is constructed by
* passing in an element and the JTextPane where it resides. 
*/
public class ElementAnalysis {
	
	private boolean isContent;
	private boolean isContentEmpty = false;
	private boolean isLevel2 = false;
	private boolean isFirstOfSiblings = false;
	private boolean isLastOfSiblings = false;
	private boolean isLonelychild = false;
	private Element sign;
	
	/**
	* Creates an instance of <I>ElementAnalysis</I> on the given element.
	* @param Element the selected element
	*/
	public ElementAnalysis(Element el,  JTextPane pane) {
			// Inside content, the element itself is the content and its first significant parent
			// is analysed; otherwise the element itself is analysed and content is null.
			if(Utils.isInContent(el)){
				isContent = true;
				sign = Utils.getFirstSignificantParent(el);
			} else {
                isContent = false;
                sign = el;
                el = null;
			}
			analyse(el, sign, pane);			
	}
	
	/**
	* The real analysis of the element.
	*/
	private void analyse(Element content, Element sign, JTextPane pane) {
		
        if(content == null) {
            // Without content, the emptiness test uses the first child of the analysed element.
            content = sign.getElement(0);
        }
		isContentEmpty = Utils.isContentEmpty(pane, content);
		isLevel2 = Utils.isLevel2(sign);
		isFirstOfSiblings = Utils.isFirstElementOfSiblings(sign);
		isLastOfSiblings = Utils.isLastElementOfSiblings(sign);
		
		// First and last at once means the element is its parent's only child.
		if(isFirstOfSiblings && isLastOfSiblings) {
			isLonelychild = true;
		} else {
			isLonelychild = false;
		}
			
	}
	
	/**
	* Tests if the selected element is content.
	*/
	public boolean isContent() {
		return isContent;
	}
	
	/**
	* Tests if the content is empty.
	*/
	public boolean isContEmpty() {
		return isContentEmpty;
	}
	
	/**
	* Tests if the element is a level higher than 1.
	*/
	public boolean isHigherLevel() {
		return isLevel2;
	}
	
	/**
	* Tests if the element is the first of its siblings.
	*/
	public boolean isFirstOfSiblings() {
		return isFirstOfSiblings;
	}
	
	/**
	* Tests if the element is the last of its siblings.
	*/
	public boolean isLastOfSiblings() {
		return isLastOfSiblings;
	}
	
	/**
	* Tests if the element is the only child of its parent.
	*/
	public boolean isLonelyChild() {
		return isLonelychild;
	}
	
	/**
	* Returns the sibling before this element
	*/
	public Element getSiblingBefore() {
		// Computed on each call from the analysed element, not stored at construction.
		return Utils.getSiblingBefore(sign);
	}
	
	/**
	* Returns the sibling after this element
	*/
	public Element getSiblingAfter() {
		return Utils.getSiblingAfter(sign);
	}
}
