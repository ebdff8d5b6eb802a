/*
 * Checks that in oldstyle placement mode the leftover rest table gets a start index of
 * Integer.MAX_VALUE. It calls the private addNewTable by reflection on an editor whose needed
 * fields are filled in by hand. A client login is opened before the test and stopped after it.
 */
package neo.client.gui.taskContainer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import neo.client.ClientJobsTest;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.xredsys.content.layout.GridElementGroup;
import neo.client.gui.components.table.WebdeskTable2;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.components.ioswing.ScrollablePanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SectionEditorImplTest {

    /** The desk tables read the publication's features, so a client is logged in as in ClientJobsTest. */
    @BeforeClass
    public static void logIn() throws Exception {
        // Must run before any desk table is built, since building one reads the publication's
        // features.
        ClientJobsTest.logIn();
    }

    @AfterClass
    public static void stop() {
        ClientJobsTest.stop();
    }

    /**
     * Writes a private field declared on SectionEditorImpl itself, found by name.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field f = SectionEditorImpl.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** An oldstyle desk puts its rest table after the single unbounded table, not at a negative priority. */
    @Test
    public void oldstyleRestTableStartsAtTheLargestPriority() throws Exception {
        // The editor is built bare; each field addNewTable reads is set below.
        SectionEditorImpl editor = new SectionEditorImpl();
        IOSection section = new IOSection();
        set(editor, "gridMode", new Integer(SectionEditorImpl.PLACEMENT_OLDSTYLE));
        set(editor, "section", section);
        set(editor, "webdeskTables", new ArrayList());
        set(editor, "webPanelCenter", new ScrollablePanel(true));
        set(editor, "webScrollPane", new IOJScrollPane());
        // collapsedGroupMap is static, so the entry is keyed by this section's id to stay apart
        // from other sections.
        SectionEditorImpl.collapsedGroupMap.put(section.getId(), new ArrayList());
        // Looks up the private method by its exact parameter type, GridElementGroup[].
        Method addNewTable = SectionEditorImpl.class.getDeclaredMethod("addNewTable", new Class[] {GridElementGroup[].class});
        addNewTable.setAccessible(true);
        // The Object array holds one null element, so addNewTable receives a null group array as
        // its single argument.
        addNewTable.invoke(editor, new Object[] {null});
        Field rest = SectionEditorImpl.class.getDeclaredField("leftOversTable");
        rest.setAccessible(true);
        assertEquals(Integer.MAX_VALUE, ((WebdeskTable2) rest.get(editor)).getStartIndex());
    }
}
