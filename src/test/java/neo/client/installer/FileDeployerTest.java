/*
 * Deploys a bundled Word template into a temporary folder and checks that the written file matches
 * the classpath resource byte for byte.
 */
package neo.client.installer;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDeployerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deploysTheWordTemplateByteForByte() throws Exception {
        // Writes the resource into the folder root under its own name; the file is read back from
        // there.
        new FileDeployer().deployFileFromResource(folder.getRoot().getPath(), "ECSWordStandaloneTemplate.dot");
        // The same resource is read straight from the test class loader for comparison.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("ECSWordStandaloneTemplate.dot")) {
            assertArrayEquals(in.readAllBytes(),
                    Files.readAllBytes(new File(folder.getRoot(), "ECSWordStandaloneTemplate.dot").toPath()));
        }
    }
}
