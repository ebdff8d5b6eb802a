/*
 * Parses malformed field XML with a Xerces SAXParser and checks what the content and error
 * handlers record for a FieldEditor proxy whose key is "body": the element open at the break and
 * the line number.
 */
package neo.client.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import neo.client.gui.components.editor.FieldEditor;

import org.apache.xerces.parsers.SAXParser;
import org.junit.Test;
import org.xml.sax.InputSource;

public class XMLContentHandlerTest {

    @Test
    public void errorTagIsTheElementOpenWhereTheFieldTextBreaks() throws Exception {
        // The handlers only need the editor's key; every other call returns null.
        FieldEditor field = (FieldEditor) Proxy.newProxyInstance(FieldEditor.class.getClassLoader(),
                new Class[] {FieldEditor.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getKey") ? "body" : null;
                    }
                });
        XMLContentHandler content = new XMLContentHandler(null);
        XMLErrorHandler errors = new XMLErrorHandler(null);
        // Both handlers are given the same editor, so their results are looked up by that editor.
        content.setCurrentEditor(field);
        errors.setCurrentEditor(field);
        SAXParser parser = new SAXParser();
        parser.setContentHandler(content);
        parser.setErrorHandler(errors);
        boolean parsed = true;
        try {
            // The b element opened inside p is still open when p closes, so the parse fails on the
            // input's second line.
            parser.parse(new InputSource(new StringReader("<xml>\n<p>one <b>two</p>\n</xml>")));
        } catch (Exception e) {
            parsed = false;
        }
        assertFalse(parsed);
        // The content handler reports b, the element left open where the text breaks.
        assertEquals("b", content.getErrorTag(field));
        assertEquals(1, errors.getLineNumber(field));
    }
}
