/*
 * Writes Word-style HTML to a temporary file and runs XMLToArticle.updateArticle over it.
 * Paragraphs with class Drasatia and an id mark the start of the field of that name, and the
 * MsoNormal paragraphs after them are its content. A field whose plug-in editor is the XHTML
 * editor gets HTML paragraphs; a field without one gets plain text.
 */
package neo.client.wordintegration;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import neo.client.gui.ioObjects.IOArticle;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.FieldImpl;
import neo.xredsys.content.type.PluginEditorImpl;
import neo.xredsys.content.type.Type;
import neo.xredsys.content.type.TypeImpl;

import org.junit.Test;

public class XMLToArticleTest {

    /** A Word file of a plain title and an XHTML body: the title comes back as text, the body as HTML. */
    @Test
    public void plainFieldGetsTextAndXhtmlFieldKeepsParagraphs() throws Exception {
        // TITLE has no plug-in editor, so its value comes back as plain text.
        FieldImpl title = new FieldImpl("TITLE");
        title.setType(new TypeImpl(Type.BASIC));
        FieldImpl body = new FieldImpl("BODY");
        body.setType(new TypeImpl(Type.BASIC));
        PluginEditorImpl xhtml = new PluginEditorImpl();
        xhtml.setType("panel");
        // Naming the XHTML editor class makes BODY's content come back as HTML.
        xhtml.setClassName("neo.client.gui.components.editor.XHTMLEditor");
        body.setPluginEditor(xhtml);
        File file = File.createTempFile("word", ".doc");
        file.deleteOnExit();
        // The marker paragraphs' own text, such as "Title (Content)", is not part of any field's
        // value.
        Files.write(file.toPath(), ("<html><head><title>normal</title></head><body><div class=Section1>"
                + "<p class=Drasatia id=TITLE>Title (Content)</p><p class=MsoNormal>Harbour budget<o:p></o:p></p>"
                + "<p class=Drasatia id=BODY>Body (Content)</p><p class=MsoNormal>One <b>two</b></p><p class=MsoNormal>Three</p>"
                + "</div></body></html>").getBytes());
        IOArticle article = new IOArticle(false);
        new XMLToArticle().updateArticle(null, file, new Field[] {title, body}, true, article);
        assertEquals("Harbour budget", article.getField("TITLE"));
        // Word's class attributes and o:p elements are dropped; the bold tag and the paragraph
        // breaks stay.
        assertEquals("<p>One <b>two</b></p><p>Three</p>", article.getField("BODY"));
    }

    /** Word's usual markup: a style with a quoted font name, escaped text and a space between two words in bold and italics. */
    @Test
    public void wordStylesAndEscapedTextComeBackWhole() throws Exception {
        FieldImpl body = new FieldImpl("BODY");
        body.setType(new TypeImpl(Type.BASIC));
        PluginEditorImpl xhtml = new PluginEditorImpl();
        xhtml.setType("panel");
        xhtml.setClassName("neo.client.gui.components.editor.XHTMLEditor");
        body.setPluginEditor(xhtml);
        File file = File.createTempFile("word", ".doc");
        file.deleteOnExit();
        // The style attribute holds a quoted font name inside single quotes, and the text has
        // escaped ampersand and less-than signs.
        Files.write(file.toPath(), ("<html><body><div class=Section1><p class=Drasatia id=BODY>Body (Content)</p>"
                + "<p class=MsoNormal style='font-family:\"Times New Roman\"'><b>Fish</b> <i>&amp; chips</i></p>"
                + "<p class=MsoNormal>5 &lt; 6</p></div></body></html>").getBytes());
        IOArticle article = new IOArticle(false);
        new XMLToArticle().updateArticle(null, file, new Field[] {body}, true, article);
        // The entities stay escaped in the HTML, and the space between the bold and italic runs is
        // kept.
        assertEquals("<p><b>Fish</b> <i>&amp; chips</i></p><p>5 &lt; 6</p>", article.getField("BODY"));
    }
}
