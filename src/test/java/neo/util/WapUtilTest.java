package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class WapUtilTest {

    /**
     * A WML page is split into panes that each fit the size and re-open the enclosing elements;
     * its DTD (here at an address where nothing listens) is not fetched.
     */
    @Test
    public void pageIsSplitIntoPanesOfTheGivenSize() {
        String page = "<?xml version=\"1.0\"?>"
                + "<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://127.0.0.1:9/wml_1.1.xml\">"
                + "<wml><card id=\"a\"><p>The council met on Tuesday. It agreed a budget for the harbour."
                + " Work starts in May.</p></card></wml>";
        String[] panes = new WapUtil().parseDef(new StringReader(page), 70);
        assertEquals(3, panes.length);
        assertEquals("<wml><card id=\"a\"><p>The council met on Tuesday.</p></card></wml>", panes[0]);
        for (int i = 0; i < panes.length; i++) {
            assertTrue(panes[i], panes[i].length() <= 70 && panes[i].startsWith("<wml><card id=\"a\"><p>")
                    && panes[i].endsWith("</p></card></wml>"));
        }
    }

    /** A word longer than a pane is cut; text and attributes keep their entities, so each pane is well-formed. */
    @Test(timeout = 20000)
    public void longWordIsCutAndEntitiesStayEscaped() throws Exception {
        String url = "http://127.0.0.1/" + "harbour-budget-".repeat(8) + "menu?a=1&amp;b=2";
        String page = "<wml><card title=\"F&amp;C\"><p>Fish &amp; chips &lt;5 at " + url + "</p></card></wml>";
        String[] panes = new WapUtil().parseDef(new StringReader(page), 80);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < panes.length; i++) {
            assertTrue(panes[i], panes[i].length() <= 80);
            Element card = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(panes[i]))).getDocumentElement().getFirstChild();
            assertEquals("F&C", card.getAttribute("title"));
            text.append(card.getTextContent());
        }
        assertEquals(("Fish & chips <5 at " + url.replace("&amp;", "&")).replace(" ", ""), text.toString().replace(" ", ""));
    }
}
