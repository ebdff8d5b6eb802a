/*
 * Checks that a field's read-only flag outlasts a lock release: a BooleanEditor for a read-only
 * field, built headless, must stay disabled after setLockStatus(0, "").
 */
package neo.client.gui.components.editor;

import static org.junit.Assert.assertFalse;

import neo.xredsys.content.type.FieldImpl;

import org.junit.BeforeClass;
import org.junit.Test;

public class AbstractFieldEditorTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    /** A read-only field stays uneditable when its lock is released. */
    @Test
    public void aReadOnlyFieldStaysUneditableWhenUnlocked() {
        FieldImpl field = new FieldImpl("FLAG");
        field.setReadOnly(true);
        BooleanEditor editor = new BooleanEditor();
        editor.setField(field);
        editor.buildUI();
        editor.setLockStatus(0, "");
        assertFalse(editor.getJComponent().isEnabled());
    }
}
