package neo.client.gui.components.editor;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Collection;

import org.apache.xerces.parsers.SAXParser;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class FieldTextHandlerTest {

    private static String parse(DefaultHandler handler, String xml) throws Exception {
        SAXParser parser = new SAXParser();
        parser.setContentHandler(handler);
        parser.parse(new InputSource(new StringReader(xml)));
        Collection buffers = handler instanceof ArrayEditorHandler
                ? ((ArrayEditorHandler) handler).getElementsAsStringBuffers()
                : ((EnumerationEditorHandler) handler).getElementsAsStringBuffers();
        return buffers.toString();
    }

    /** An array saved with an empty first element reloads with it, so "b" stays second. */
    @Test
    public void emptyArrayElementKeepsItsPlace() throws Exception {
        assertEquals("[, b]", parse(new ArrayEditorHandler(), "<tmproot><ecearrayelement><![CDATA[]]></ecearrayelement>"
                + "<ecearrayelement><![CDATA[b]]></ecearrayelement></tmproot>"));
    }

    /** A value with an entity arrives in several chunks and is still one selection. */
    @Test
    public void chunkedSelectionIsOneValue() throws Exception {
        assertEquals("[R&D, x]", parse(new EnumerationEditorHandler(),
                "<r><ecs_selection>R&amp;D</ecs_selection><ecs_selection>x</ecs_selection></r>"));
    }
}
