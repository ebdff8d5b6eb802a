package neo.xredsys.content.multimedia;

import neo.xredsys.api.Image;

/**
 * Turns an original image plus one version definition into a single generated version.
 */
public interface VersionGenerator
{
    /**
     * Generates a new Generated Image Version based on the original
     * image and the version definition.
     *
     * @param original Original image to work with
     * @param def Image version definition
     *
     * @return GeneratedImageVersion Image version generated from the
     * original. 
     */
    public GeneratedImageVersion
        generateVersion( Image original, ImageVersionDef def);
}
