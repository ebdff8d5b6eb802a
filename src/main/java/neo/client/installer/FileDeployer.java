package neo.client.installer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Category;

/**
 * Deploys File from ressorces to the client
 * 
 */
public class FileDeployer {
    /**
     * The logger is named after this class, using the same cached Class as the resource loading.
     */
    private static Category LOGGER = Category.getInstance(FileDeployer.deployerClassCache == null ? (deployerClassCache = classForName("neo.client.installer.FileDeployer"))
            : FileDeployer.deployerClassCache);

    /**
     * Deploys a file from a resource to a localpath
     * 
     * @param path
     *            Local path
     * @param resource
     *            ressource relative to the attached classloader
     */
    public void deployFileFromResource(String path, String resource) {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Deploys resource " + resource + " to path " + path);
        // The resource name is reused as the file name under path.
        final File toFile = new File(path, resource);
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("File to deploy to:" + toFile.getPath());
        // An existing file is never overwritten, so a changed resource is not redeployed while an
        // old copy exists.
        if (toFile.exists()) {
            return;
        }

        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        InputStream input = null;
        BufferedOutputStream output = null;
        try {
            // Loaded through this class's class loader. A missing resource gives a null stream;
            // reading it then throws before the target file is created.
            input = (deployerClassCache == null ? (deployerClassCache = classForName("neo.client.installer.FileDeployer"))
                            : deployerClassCache).getClassLoader().getResourceAsStream(resource);
            final byte[] bytes = input.readAllBytes();
            output = new BufferedOutputStream(new FileOutputStream(toFile));
            // The bytes are copied as they are.
            output.write(bytes);
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal.
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    // Closing flushes the buffered bytes; close errors are ignored.
                    output.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }

        }
    }

    static Class deployerClassCache;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
