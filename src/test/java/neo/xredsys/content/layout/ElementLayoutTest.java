/*
 * Parses a version-1 templateDef through VersionOneContentHandler into a TemplateManager subclass.
 * That subclass's retrieveLayoutsFromDB registers a single element layout, "big", for publication
 * 835. The parsed declaration must land on that same stored object: the label and icon come from
 * the XML, and the file name comes from the stored layout. "small", which appears only in the XML,
 * can also be looked up, and "medium", which appears in neither, gives null.
 */
package neo.xredsys.content.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Pool;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.persistent.PersistentPublication;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ElementLayoutTest {

    static final int PUB = 835;

    /** A template manager whose stored layouts are one element layout, "big". */
    static class Templates extends TemplateManager {
        /**
         * Kept so the test can check that the lookup returns this very instance.
         */
        ElementLayout stored;

        /**
         * Instead of reading the database, builds one layout named "big" with file big.jsp and
         * registers it under PUB.
         */
        void retrieveLayoutsFromDB(Publication pPublication) {
            // Layout's abstract methods answer "not used" with empty arrays, so none of them touch
            // the database.
            Layout big = new Layout() {
                public boolean isUsedInPreview() { return false; }
                public boolean isUsed() { return false; }
                public Pool[] getPoolsUsedIn() throws DatabaseException { return new Pool[0]; }
                public Section[] getSectionsUsedIn() throws DatabaseException { return new Section[0]; }
            };
            big.setName("big");
            big.setFileName("big.jsp");
            stored = new ElementLayout(PUB, big);
            addElementLayout(PUB, "big", stored);
        }
    }

    @Test public void declaredLayoutsAreFoundByName() throws Exception {
        LayoutsUnit.LayoutManagerDummy.initLayoutManager();
        Templates templates = new Templates();
        PersistentPublication publication = new PersistentPublication();
        publication.setPublicationID(PUB);

        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(new VersionOneContentHandler(publication, templates));
        reader.parse(new InputSource(new StringReader("<templateDef version='1'>"
                + "<elementLayout name='big' label='Big teaser'><icon name='big.gif'/></elementLayout>"
                + "<elementLayout name='small'/></templateDef>")));

        ElementLayout big = templates.getElementLayout(PUB, "big");
        // The XML declaration updates the stored layout rather than replacing it.
        assertSame(templates.stored, big);
        assertEquals("big.jsp", big.getFileName());
        assertEquals("Big teaser", big.getLabel());
        assertEquals("big.gif", big.getIcon());
        // Only a layout named in the parsed file is marked declared.
        assertTrue(big.isDeclared());
        // declared in the file only, and without a label: the name stands in
        assertEquals("small", templates.getElementLayout(PUB, "small").getLabel());
        assertNull(templates.getElementLayout(PUB, "medium"));
    }
}
