/*
 * Holds one static helper that compares two JDOM elements structurally, recursing down their child
 * elements in parallel.
 */
package neo.util;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * JDOM helpers.
 */
public class JDomUtil {

    private JDomUtil() {
    }

    /**
     * True when both elements have the same name, namespace, attributes (in any order), trimmed
     * text and, in the same order, equal child elements.
     */
    public static boolean equalWalk(Element pFirst, Element pSecond) {
        if (!pFirst.getName().equals(pSecond.getName())
                || !pFirst.getNamespaceURI().equals(pSecond.getNamespaceURI())
                || !pFirst.getTextTrim().equals(pSecond.getTextTrim())) {
            return false;
        }
        List attributes = pFirst.getAttributes();
        // Equal counts, plus every attribute of the first having an equal value in the second,
        // make the attribute sets match whatever their order.
        if (attributes.size() != pSecond.getAttributes().size()) {
            return false;
        }
        for (Iterator i = attributes.iterator(); i.hasNext();) {
            Attribute a = (Attribute) i.next();
            if (!a.getValue().equals(pSecond.getAttributeValue(a.getName(), a.getNamespace()))) {
                return false;
            }
        }
        List children1 = pFirst.getChildren();
        List children2 = pSecond.getChildren();
        if (children1.size() != children2.size()) {
            return false;
        }
        for (int i = 0; i < children1.size(); i++) {
            // Children are paired by position, so equal children in a different order compare
            // unequal; the recursion is as deep as the tree.
            if (!equalWalk((Element) children1.get(i), (Element) children2.get(i))) {
                return false;
            }
        }
        return true;
    }
}
