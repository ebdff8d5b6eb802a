package neo.xredsys.content.multimedia;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Map;

/**
 * Definition of an image version.
 * 
 */
public interface ImageVersionDef extends Serializable {
	/**
	 * Values for getFallbackOperation, consulted only when the source is smaller than both maxima.
	 * ImageVersionDefImpl compares them case-sensitively. copy keeps the source size.
	 */
	public final String FALLBACK_COPY = "copy";
	/**
	 * skip makes getImageSize return null, meaning no image is built.
	 */
	public final String FALLBACK_SKIP = "skip";
	/**
	 * resize, or any other value, goes on to scaling, which can upscale. For example, 100x50 with
	 * maxima 400x400 gives ratios 4 and 8; the smaller one wins, giving 400x200.
	 */
	public final String FALLBACK_RESIZE = "resize";

	/**
	 * Tells what heigth to resize the image
	 * 
	 * @mockgen property=maxHeight
	 */
	public int getMaxHeight();

	/**
	 * Tells what width to resize the image
	 * 
	 * @mockgen property=maxWidth
	 */
	public int getMaxWidth();

	/**
	 * Tells what compression to use on this version.
	 * 
	 * @mockgen property=compression
	 */
	public String getCompression();

	/**
	 * Tells what should be done if no downscaling is needed
	 * 
	 * @mockgen property=fallbackOperation
	 */
	public String getFallbackOperation();

	/**
	 * Tells in what format the backend shall create the image version
	 * 
	 * @mockgen property=format
	 */
	public String getFormat();

	/**
	 * Returns the id with witch a version can be refenced, f.i. gallery:picure1
	 * 
	 * @mockgen property=id
	 */
	public String getId();

	/**
	 * @mockgen property=sharpening
	 */
	public String getSharpening();

	/**
	 * @mockgen property=valid
	 */
	public boolean isValid();

	/**
	 * @mockgen property=original
	 */
	public boolean isOriginal();

	/**
	 * The plugin that will handle the build of this version.
	 * 
	 * @mockgen property=plugin
	 */
	public Plugin getPlugin();

	/**
	 * Calculate what the image dimensions should be using the image version
	 * definition logic.
	 * 
	 * @param orgImageSize
	 *            original image size
	 * @return the calualted size or null if no image is needed
	 */
	public Dimension getImageSize(Dimension orgImageSize);

	/**
	 * Returns the appropriate label for the image version (i.e. presentational
	 * name) for a specific language.
	 * 
	 * @param pLang
	 *            the target language for the label, use null for default label
	 * @return the label for the language or default label is no label exists
	 *         for the specified language
	 */
	public String getLabel(String pLang);

	/**
	 * Returns all existing languages for the image version's labels.
	 * 
	 * @return a read-only map containing all languages, which the map may
	 *         contain a null key which is the default/faller-back label
	 */
	public Map getLabels();
}
