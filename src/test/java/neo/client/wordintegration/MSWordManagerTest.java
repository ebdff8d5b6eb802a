/*
 * Opens two Word sessions on temporary files, then checks that quitAllSessions clears the
 * manager's open fields and deletes both files.
 */
package neo.client.wordintegration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.FieldImpl;

import org.junit.Test;

public class MSWordManagerTest {

    /** Closing an article editor quits every Word it opened: each Word's Quit drops its session and temporary file. */
    @Test
    public void quittingAllSessionsEndsEachWordAndDeletesItsFile() throws Exception {
        MSWordManager manager = new MSWordManager();
        File[] files = new File[2];
        for (int i = 0; i < files.length; i++) {
            files[i] = File.createTempFile("word", ".doc");
            // Each file holds a minimal HTML document as the session's content.
            Files.write(files[i].toPath(), "<html><body></body></html>".getBytes());
            Field[] fields = {new FieldImpl("TITLE")};
            // Each session is registered with its own list holding one TITLE field, so the manager
            // has open fields before the quit.
            manager.addWordSession(new MSWordApplication(new HashMap(), manager, files[i], fields), new ArrayList(Arrays.asList(fields)));
        }
        assertFalse(manager.getCurrentlyOpenWordFields().isEmpty());
        manager.quitAllSessions();
        assertTrue(manager.getCurrentlyOpenWordFields().isEmpty());
        // Both temporary files must be gone after the quit.
        assertFalse(files[0].exists() || files[1].exists());
    }
}
