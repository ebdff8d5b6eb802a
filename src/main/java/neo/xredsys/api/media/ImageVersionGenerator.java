package neo.xredsys.api.media;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;

/**
 * Creates the versions of an image that the image-version definitions of its
 * publication declare.
 */
public interface ImageVersionGenerator {

    /**
     * Generates the versions of the image.
     *
     * @param imageId the id of the image
     * @param regenerate true to make versions that already exist again, false to make only
     *                   the missing ones
     */
    public void generateVersions(int imageId, boolean regenerate)
            throws NoSuchObjectException, IllegalOperationException;
}
