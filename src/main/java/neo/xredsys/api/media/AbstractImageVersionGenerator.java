package neo.xredsys.api.media;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import neo.util.MimeTypes;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Image;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectUpdater;
import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.content.multimedia.ImageVersionManager;

import org.apache.log4j.Category;

/**
 * Base of the image version generators: walks the version definitions of the
 * image's publication, lets the subclass make each version from the original
 * and stores it as a version of the image.
 */
public abstract class AbstractImageVersionGenerator implements ImageVersionGenerator {

    protected static final Category LOGGER = Category.getInstance(AbstractImageVersionGenerator.class);

    /**
     * Makes one version of the image.
     *
     * @param image the image
     * @param orgFile the file of the original version
     * @param newFile the file to write the version to
     * @param versionDef the definition of the version
     * @return the size of the version, or null when it was not made
     */
    protected abstract Dimension generateVersion(Image image, File orgFile, File newFile,
                                                 ImageVersionDef versionDef)
            throws IllegalOperationException;

    public void generateVersions(int imageId, boolean regenerate)
            throws NoSuchObjectException, IllegalOperationException {
        // Publication 0 makes the loader take the publication of the image's catalog.
        Image image = IOAPI.getAPI().getObjectLoader().getImage(imageId, 0);
        int pubId = image.getOwnerPublicationId();
        ImageVersionManager manager = ImageVersionManager.getImageVersionManager();
        String originalId = manager.getOriginal(pubId);
        MultimediaVersion original = originalId == null ? null : image.getVersion(originalId);
        if (original == null)
            original = image.getVersion();
        ObjectUpdater updater = IOAPI.getAPI().getObjectUpdater();

        ImageVersionDef[] defs = manager.getImageVersionDefs(pubId);
        for (int i = 0; i < defs.length; i++) {
            MultimediaVersion version = image.getVersion(defs[i].getId());
            if (version != null && !regenerate)
                continue;
            File newFile = null;
            try {
                newFile = File.createTempFile("version", "." + defs[i].getFormat());
                Dimension size = generateVersion(image, original.getFile(), newFile, defs[i]);
                if (size == null)
                    continue;
                byte[] data = Files.readAllBytes(newFile.toPath());
                if (version == null) {
                    version = IOAPI.getAPI().getObjectFactory().createMultimediaVersion();
                    version.setMultimediaID(imageId);
                    version.setOwnerPublicationId(pubId);
                    version.setOwner(image);
                    version.setVersionType(defs[i].getId());
                    String extension = defs[i].getFormat().toLowerCase();
                    version.setExtension(extension);
                    version.setUploadedFileName(newFile.getName()); // the extension is read back from it
                    version.setMimeType(MimeTypes.getMimeType(extension));
                    version.setBrowserViewable(true);
                }
                version.setWidth(size.width);
                version.setHeight(size.height);
                version.setFileSize(data.length);
                if (version.getMultimediaVersionID() > 0)
                    updater.updateMediaVersion(version, data, pubId);
                else
                    updater.createMultimediaVersion(version, data, pubId);
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Stored version " + defs[i].getId() + " of image " + imageId);
            } catch (IOException e) {
                throw new IllegalOperationException("Could not store version " + defs[i].getId()
                        + " of image " + imageId + ": " + e);
            } finally {
                if (newFile != null)
                    newFile.delete();
            }
        }
    }
}
