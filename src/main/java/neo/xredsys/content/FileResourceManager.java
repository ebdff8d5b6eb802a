/*
 * Stores and reads publication resources as plain files under a fixed root folder, one subfolder
 * per publication name, using each resource name (namespace prefix included) as a relative path
 * inside it. Writes pass the data through the inherited validator into a sibling .tmp file, rename
 * that file over the target, then announce the change with the inherited notifyChange. Every path
 * goes through getResourceFile, which refuses names that resolve outside the publication's folder.
 */
package neo.xredsys.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;

import neo.dbaccess.Transaction;
import neo.util.NestedException;
import neo.util.StreamUtil;
import neo.util.stream.ValidationException;
import neo.xredsys.Publication;
import neo.xredsys.api.PersistentStoreException;

public class FileResourceManager
    extends ResourceManager
{

    /**
     * Root of all publication folders; getResourceFile appends the publication name and then the
     * resource name.
     */
    final private String mPrefix = "/tmp/";

    /**
     * @inheritdoc
     */
    public List getResourceNames(Publication pPublication)
	throws PersistentStoreException
    {
        // Not yet implemented.
        throw new UnsupportedOperationException("FileResourceManager.getResourceNames is not implemented.");
    }


    /**
     * @inheritdoc
     */
    public byte[] getResource(Publication pPublication,
                              String pResourceName)
    {
        // With namespace ns, a name like ns:/a.xml passes and a.xml is rejected before any file is
        // touched.
        if (!pResourceName.startsWith(getNamespace() + ":/")) {
            throw new IllegalArgumentException("Resource Names start with '" + getNamespace() + ":/'.");
        }

        File resourceFile = getResourceFile(pPublication, pResourceName);
        byte[] result = null;
        try {
            result = StreamUtil.readBinary(new FileInputStream(resourceFile));
        } catch (FileNotFoundException e) {
            // A missing file is logged and null is returned, which the base class documents as
            // resource not found.
            mLogger.info("Resource not found." + e);
        }
        return result;
    }

    /**
     * @inheritdoc
     */
    public void setResource(Transaction t,
			    Publication pPublication,
			    String pResourceName,
			    byte[] pData)
	throws PersistentStoreException
    {
        // The transaction is not used; the file is written directly, as in the overload below.
        setResource(pPublication, pResourceName, pData);
    }

    /**
     * @inheritdoc
     */
    public void setResource(Publication pPublication,
                            String pResourceName,
                            byte[] pData)
	throws PersistentStoreException
    {
        if (mLogger.isInfoEnabled()) {
            mLogger.info(MessageFormat.format("Storing resource for publication {0}: {1}, {2} bytes",
                                              new Object[] {pPublication.getPublicationName(), pResourceName, new Integer(pData.length)}));
        }

        if (!pResourceName.startsWith(getNamespace() + ":/")) {
            throw new IllegalArgumentException("Resource Names start with " + getNamespace() + ":/");
        }

	// Create temporary file to see that it will be OK to overwrite
	// the previous resource.
        // Finally rename to the original when done.
        File destfile =
            getResourceFile(pPublication, pResourceName);
        // The temporary file sits in the same folder as the target, and its name also passes the
        // folder check in getResourceFile.
        File tempfile =
            getResourceFile(pPublication, pResourceName + ".tmp");

        boolean error = false;
        String errormessage = null;
        Exception exception = null;
        try {
            InputStream validatedInput;
            validatedInput = getValidator().validate(pResourceName.substring(getNamespace().length()+1),
						    StreamUtil.makeByteInputStream(pData));

            if (!tempfile.getParentFile().exists()) {
                tempfile.getParentFile().mkdirs();
            }
            OutputStream output = new FileOutputStream(tempfile);
            try {
                StreamUtil.writeBinary(validatedInput, output);
            } finally {
                output.close();
            }
        } catch (NestedException e) {
            // This failure is only recorded; it is thrown after the finally block has deleted the
            // temp file.
            error = true;
            errormessage = "Exception occured while storing resource";
            exception = e;
        } catch (IOException e) {
            error = true;
            throw new PersistentStoreException(e);
	} catch (ValidationException e) {
            error = true;
            throw new PersistentStoreException(e);
        } finally {
            // On a recorded failure the partial temp file is deleted and the target is left as it
            // was; only on success is the temp file renamed over it.
            if (error) {
                tempfile.delete();
            } else if (!tempfile.renameTo(destfile)) {
                error = true;
                exception = new IOException("Could not rename " + tempfile + " to " + destfile);
            }
        }
	if (error) {
	    throw new PersistentStoreException(exception);
	}
	// Reached only after a successful rename, so listeners hear about data already on disk.
	notifyChange(pResourceName, pPublication);
    }

    private File getResourceFile(Publication pPublication, String pPath)
    {
        String base = mPrefix + pPublication.getPublicationName();
        File file = new File(base + "/" + pPath);
        try {
            String basePath = new File(base).getCanonicalPath() + File.separator;
            // Both paths are canonical, so .. segments are resolved first: ns:/../../x under
            // publication P resolves outside /tmp/P and is rejected. The trailing separator keeps
            // a sibling such as /tmp/P2 from passing as /tmp/P.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Resource name is outside the publication folder: " + pPath);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Resource name cannot be resolved: " + pPath + " " + e);
        }
        return file;
    }


}
