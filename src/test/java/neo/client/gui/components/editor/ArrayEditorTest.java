/*
 * Round-trips an array field's text through the editor that EditorFactory builds for a basic field
 * with a panel plugin editor. The first element contains "]]>", which would close a CDATA section
 * early. The test asserts that setText followed by getText gives back both elements unchanged.
 * Headless setup lets the Swing parts be built.
 */
package neo.client.gui.components.editor;

import static org.junit.Assert.assertEquals;

import javax.swing.JScrollPane;

import neo.client.gui.ioObjects.IOArticle;
import neo.xredsys.content.type.FieldImpl;
import neo.xredsys.content.type.PluginEditorImpl;
import neo.xredsys.content.type.Type;
import neo.xredsys.content.type.TypeImpl;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArrayEditorTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    /** An element holding the CDATA end marker reloads whole, and the elements after it stay. */
    @Test
    public void elementWithCDataEndMarkerReloadsWhole() {
        FieldImpl field = new FieldImpl("LIST");
        field.setType(new TypeImpl(Type.BASIC));
        PluginEditorImpl plain = new PluginEditorImpl();
        plain.setType("panel");
        plain.setClassName("com.drasatia.studio.plugin.NullEditor");
        field.setPluginEditor(plain);
        // Ten allowed occurrences leave room for both elements.
        field.setMaxOccurence(10);
        FieldEditor editor = EditorFactory.createArrayEditor(field, null, null, new JScrollPane(), null, null,
                new IOArticle(false), null);
        String text = "<ecearrayelement>a]]>b</ecearrayelement><ecearrayelement>c</ecearrayelement>";
        editor.setText(text);
        assertEquals(text, editor.getText());
    }
}
