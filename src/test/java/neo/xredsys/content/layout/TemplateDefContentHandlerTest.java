/*
 * Runs TemplateDefContentHandler over a templateDef that declares an element layout, a grid layout
 * and a layout group. The TemplateManager it fills has empty element and grid layout maps for
 * publication 836. Layouts the manager did not know must be added to it, and the group must hold
 * the very object the manager returns.
 */
package neo.xredsys.content.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TemplateDefContentHandlerTest {

    static final int PUB = 836;

    /** Layouts the template manager did not know are registered, so the group and later lookups find them. */
    @Test public void newLayoutsAreRegisteredWithTheManager() throws Exception {
        LayoutsUnit.LayoutManagerDummy.initLayoutManager();
        TemplateManager templates = new TemplateManager();
        // The maps are keyed by Integer publication id and must exist before parsing so that the
        // handler's registrations have a place under PUB.
        templates.getElementLayouts().put(new Integer(PUB), new HashMap());
        templates.getGridLayouts().put(new Integer(PUB), new HashMap());

        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(new TemplateDefContentHandler(PUB, templates));
        reader.parse(new InputSource(new StringReader("<templateDef>"
                + "<elementLayout name='big' label='Big teaser'/>"
                + "<gridLayout name='front' elementCount='2'/>"
                + "<layoutGroup name='teasers' type='element'><layout name='big'/></layoutGroup>"
                + "</templateDef>")));

        ElementLayout big = templates.getElementLayout(PUB, "big");
        assertEquals("Big teaser", big.getLabel());
        // assertSame shows that the group holds the registered instance itself, not an equal copy.
        assertSame(big, templates.getLayoutGroup(PUB, "teasers").getLayoutsHash().get("big"));
        // The elementCount attribute "2" is read back as the int 2.
        assertEquals(2, templates.getGridLayout(PUB, "front").getElementCount());
    }
}
