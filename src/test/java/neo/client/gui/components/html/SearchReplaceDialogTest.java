/*
 * Tests the static helpers of SearchReplaceDialog on an editor built by HTMLEditorTest.editor().
 * replaceAll returns the number of replacements and find returns the offset of a match or -1.
 */
package neo.client.gui.components.html;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchReplaceDialogTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void replaceAllTakesWholeWordsOfTheRightCaseAndKeepsTheirStyle() throws Exception {
        HTMLEditor editor = HTMLEditorTest.editor();
        editor.setText("<p>cat <b>cat</b> concat Cat</p>");
        // With both flags true, "concat" and "Cat" are skipped, leaving 2 replacements, and the
        // bold one keeps its b tag.
        assertEquals(2, SearchReplaceDialog.replaceAll(editor, "cat", "dog", true, true));
        assertEquals("<p>dog <b>dog</b> concat Cat</p>", editor.getText());
    }

    @Test
    public void findSearchesUpOrDownFromTheOffset() throws Exception {
        HTMLEditor editor = HTMLEditorTest.editor();
        editor.setText("<p>Cat cat cat</p>");
        // In "Cat cat cat" the matches start at 0, 4 and 8. From offset 1 this search skips "Cat"
        // at 0 and finds 4, and searching up from 3 can only reach "Cat" at 0.
        assertEquals(4, SearchReplaceDialog.find(editor.getDocument(), "cat", 1, true, false, true));
        assertEquals(0, SearchReplaceDialog.find(editor.getDocument(), "cat", 3, false, false, false));
        assertEquals(-1, SearchReplaceDialog.find(editor.getDocument(), "dog", 0, true, false, false));
    }
}
