/*
 * Tests HTMLEditor on XHTML bodies, both a plain round trip and edits made through the editor.
 * editor() builds the editor with an IconManager proxy that answers every call with null. Each
 * test sets a body, optionally edits it, and compares getText with the expected markup.
 */
package neo.client.gui.components.html;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import neo.client.managers.IconManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor reads an XHTML body into its document and writes the document back as the body
 * that is saved.
 */
public class HTMLEditorTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Package-visible and static so the other HTML tests build their editor the same way.
     */
    static HTMLEditor editor() {
        IconManager icons = (IconManager) Proxy.newProxyInstance(IconManager.class.getClassLoader(),
                new Class[] {IconManager.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        return new HTMLEditor(icons, null, null);
    }

    @Test
    public void bodyWithBoldLinkAndListComesBackUnchanged() {
        HTMLEditor editor = editor();
        // The ampersand appears both in text and in an href query, and both must stay escaped.
        String body = "<p>Some <b>bold</b> text &amp; a <a href=\"http://localhost/x?a=1&amp;b=2\">link</a></p>"
                + "<ul><li>one</li><li>two</li></ul><p>end</p>";
        editor.setText(body);
        assertEquals(body, editor.getText());
    }

    @Test
    public void boldAndListMadeInTheEditorAreSavedAsTags() {
        HTMLEditor editor = editor();
        editor.setText("<p>make this bold</p><p>next</p>");
        // Offsets count document characters from 0: in "make this bold", 5 to 9 covers "this".
        editor.setSelection(5, 9, false);
        MutableAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        editor.setAttributeSet(bold);
        // "make this bold" takes offsets 0 to 13 and its break takes 14, so "next" starts at 15
        // and 17 lies inside it.
        editor.setCaretPosition(17);
        // Per the expected output, this turns the paragraph holding the caret into a one-item
        // unordered list.
        new InsertList(null, editor, 0).actionPerformed(null);
        assertEquals("<p>make <b>this</b> bold</p><ul><li>next</li></ul>", editor.getText());
    }

    @Test
    public void backspaceAfterAHeaderMovesTheParagraphWithItsMarkupIntoTheHeader() {
        HTMLEditor editor = editor();
        editor.setText("<h1>Head</h1><p>a <b>b</b> &amp; c</p><p>z</p>");
        // "Head" takes offsets 0 to 3 and its break takes 4, so 5 is the start of the next
        // paragraph and delete-previous removes that break.
        editor.setCaretPosition(5);
        editor.getActionMap().get("delete-previous").actionPerformed(null);
        assertEquals("<h1>Heada <b>b</b> &amp; c</h1><p>z</p>", editor.getText());
    }
}
