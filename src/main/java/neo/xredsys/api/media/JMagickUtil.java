/*
 * Converts one image file into a resized version with ImageMagick through JMagick, as described by
 * an ImageVersionDef, and writes the result to a second file. createImage reads the source and
 * asks the definition for the target size based on the source size. It then scales the image,
 * optionally sharpens it, sets the output quality and format, and writes it. Every failure, a null
 * size included, is logged and ends in a null return rather than an exception, so callers treat
 * null as "no version made". The logger is set up once in a static block using a lazily cached
 * Class object.
 */
package neo.xredsys.api.media;

import java.awt.Dimension;

import magick.ImageInfo;
import magick.MagickImage;

import neo.util.StringUtil;
import neo.xredsys.content.multimedia.ImageVersionDef;

import org.apache.log4j.Category;

/**
 * A utility class to create images using JMagick. JMagick is a Java wrapper
 * on the ImageMagick library.
 */
public class JMagickUtil {
    
    private static Category LOGGER;
    
    static {
        // Resolves the class through loadClass only while the cached field is null, storing it so
        // later lookups reuse it.
        LOGGER = Category.getInstance(JMagickUtil.jMagickUtilClass == null ? (JMagickUtil.jMagickUtilClass = JMagickUtil.loadClass("neo.xredsys.api.media.JMagickUtil")) : JMagickUtil.jMagickUtilClass);        
    }
     
    /**
     * Creates an image from inputFileName and writes the result to outputFileName
     *
     * @param	versionDef
     *			Definition of the version to create
     * @param	inputFileName
     *			The absolute path and filename of the file to convert
     * @param	outputFileName
     *			The absolute path and filename of the file to create
     * @return	the size of the created version
     */
    public static Dimension createImage(ImageVersionDef versionDef, String inputFileName,
                                        String outputFileName) {
        try {
            ImageInfo ii = new ImageInfo(inputFileName);
            MagickImage newImage = new MagickImage(ii);
            // The definition computes the target size from the source dimension; a null result
            // means this version cannot be made for this image.
            Dimension imgSize = versionDef.getImageSize(newImage.getDimension());
            if (imgSize == null) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Could not create version " + versionDef.getId() +
                            " of file " + inputFileName + " using JMagick");
                return null;
            }
            // The reference is replaced by the scaled copy, so every later step works on the
            // scaled image only.
            newImage = newImage.scaleImage(imgSize.width , imgSize.height);
            
            if (!StringUtil.isEmpty(versionDef.getSharpening()))
                try {
                    // The sharpening text is parsed as a double and used as the sigma with a fixed
                    // radius of 1; a parse failure only skips sharpening, and the image is still
                    // written.
                    double sharpVal = Double.parseDouble(versionDef.getSharpening());
                    newImage = newImage.sharpenImage(1, sharpVal);
                }
                catch (Exception e) {
                    LOGGER.warn("Sharpen is not a valid double! Value is:" +
                            versionDef.getSharpening());
                }
            
            // A fresh ImageInfo for the output file carries the quality setting; the input's
            // ImageInfo is not reused for writing.
            ii = new ImageInfo(outputFileName);
            if (!StringUtil.isEmpty(versionDef.getCompression()))
                try {
                    float comp = Float.parseFloat(versionDef.getCompression());
                    // Compression is a fraction turned into a percentage quality, e.g. "0.75"
                    // gives 75; the int cast drops any fractional remainder.
                    ii.setQuality((int) (comp * 100));
                }
                catch (Exception e) {
                    LOGGER.warn("Compression is not a valid int! Value is:" +
                            versionDef.getCompression());
                }
            // The definition's format selects the encoding used for the written file.
            newImage.setMagick(versionDef.getFormat());
            newImage.setFileName(outputFileName);
            newImage.writeImage(ii);
            
            if (LOGGER.isDebugEnabled())	{
                LOGGER.debug("Version " + versionDef.getId() + " of file " + inputFileName +
                        " created with height=" + imgSize.height + " and width=" + imgSize.width +
                        " using JMagick");
                LOGGER.debug("Version written to file=" + outputFileName);
            }
            return imgSize;
        }
        catch (Throwable e) {
            // Throwable is caught, so even errors raised from the native library end as a logged
            // null return.
            LOGGER.error("Exception caught when generating version " +
                versionDef.getId() + " of file " + inputFileName + "." + e);
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("StackTrace:", e);
        }
        return null;
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so the static initializer can use it
     * without handling a checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class jMagickUtilClass;
}
