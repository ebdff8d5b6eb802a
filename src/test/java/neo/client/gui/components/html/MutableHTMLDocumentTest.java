/*
 * Exercises MutableHTMLDocument through a CustomHTMLEditorKit that reads and writes plain strings.
 * It covers insertHTML with the tmproot and ecstemproot wrappers, and the removal of an attribute
 * that an UndoManager reverses. read and write use the full document range.
 */
package neo.client.gui.components.html;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.text.Element;

import org.junit.Test;

public class MutableHTMLDocumentTest {

    private CustomHTMLEditorKit kit = new CustomHTMLEditorKit(new XMLTagHelper());

    private MutableHTMLDocument read(String html) throws Exception {
        MutableHTMLDocument doc = (MutableHTMLDocument) kit.createDocument();
        kit.read(new StringReader(html), doc, 0);
        return doc;
    }

    private String write(MutableHTMLDocument doc) throws Exception {
        StringWriter out = new StringWriter();
        kit.write(out, doc, 0, doc.getLength());
        return out.toString();
    }

    @Test
    public void insertedTextJoinsTheParagraphAndBlocksSplitIt() throws Exception {
        MutableHTMLDocument doc = read("<html><body><p>abc</p><p>def</p></body></html>");
        // At offset 1, between "a" and "b", the tmproot content joins the paragraph's text.
        doc.insertHTML(doc.getParagraphElement(1), 1, "<tmproot>X</tmproot>", false);
        assertEquals("<html><body><p>aXbc</p><p>def</p></body></html>", write(doc));

        Element body = doc.getParagraphElement(0).getParentElement();
        // After the first insert, "aXbc" takes offsets 0 to 3 and its break takes 4, so 6 falls
        // between "d" and "ef". The ecstemproot blocks split that paragraph there.
        doc.insertHTML(body, 6, "<ecstemproot><p>1</p><p>2</p></ecstemproot>", false);
        assertEquals("<html><body><p>aXbc</p><p>d</p><p>1</p><p>2</p><p>ef</p></body></html>", write(doc));
    }

    @Test
    public void attributeChangesOfAnElementCanBeUndone() throws Exception {
        MutableHTMLDocument doc = read("<html><body><p align=\"left\">abc</p></body></html>");
        javax.swing.undo.UndoManager undo = new javax.swing.undo.UndoManager();
        // The listener is added before the change so the edit is recorded for undo.
        doc.addUndoableEditListener(undo);
        doc.removeAttribute(doc.getParagraphElement(0), neo.client.gui.html.HTML.Attribute.ALIGN);
        assertEquals("<html><body><p>abc</p></body></html>", write(doc));
        undo.undo();
        assertEquals("<html><body><p align=\"left\">abc</p></body></html>", write(doc));
    }
}
