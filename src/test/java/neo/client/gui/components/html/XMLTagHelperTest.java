package neo.client.gui.components.html;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class XMLTagHelperTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    /** With the caret just after a picture, an old-style tag leaves the paragraph as it is. */
    @Test
    public void anOldStyleTagAfterAPictureKeepsTheParagraph() {
        HTMLEditor editor = HTMLEditorTest.editor();
        editor.setText("<p>abc<img src=\"x.gif\"/>def</p>");
        String before = editor.getText();
        editor.setCaretPosition(4);
        editor.getXMLTagHelper().insertXmlTag(editor, "note");
        assertEquals(before, editor.getText());
    }
}
