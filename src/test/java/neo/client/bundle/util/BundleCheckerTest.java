package neo.client.bundle.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BundleCheckerTest {

    /**
     * Run where it looks for the bundle sources (java/neo/client/bundle below the working
     * directory), it checks the base bundles found there; the editor's "border" has no Norwegian
     * text yet.
     */
    @Test
    public void reportsKeysMissingInALocale() throws Exception {
        File dir = Files.createTempDirectory("bundles").toFile();
        File sources = new File(dir, "java/neo/client/bundle");
        sources.mkdirs();
        new File(sources, "ArticleEditorBundle.java").createNewFile();
        new File(sources, "ArticleEditorBundle_no_NO.java").createNewFile();
        File out = new File(dir, "out.txt");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), BundleChecker.class.getName())
            .directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        p.waitFor();
        String report = new String(Files.readAllBytes(out.toPath()));
        assertTrue(report, report.contains("#Missing key: ArticleEditorBundle_no_NO\tKey: border"));
        assertTrue(report, report.contains("missing keys where found"));
    }
}
