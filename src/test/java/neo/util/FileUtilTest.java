/*
 * Tests that FileUtil.moveFile, given the directory the file already lives in, reports success and
 * leaves the file's bytes unchanged; the temporary file and directory are removed afterwards.
 */
package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilTest {

    @Test
    public void fileMovedIntoItsOwnDirectoryKeepsItsContent() throws Exception {
        File dir = Files.createTempDirectory("fileutil").toFile();
        File file = new File(dir, "story.xml");
        Files.write(file.toPath(), "<story/>".getBytes("UTF-8"));

        assertTrue(FileUtil.moveFile(dir.getPath(), file));
        assertEquals("<story/>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        file.delete();
        dir.delete();
    }
}
