package neo.xredsys.content.multimedia;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import neo.util.StringUtil;

/**
 * Implementation of an Image Version.
 */
public class ImageVersionDefImpl implements ImageVersionDef, Serializable {
	/**
	 * -1 means unset. getImageSize treats any value of 0 or below as undefined.
	 */
	private int maxWidth = -1;
	private int maxHeight = -1;
	private String fallbackOperation;
	private String compression;
	private String id;

	private String format;
	private boolean original = false;

	private String sharpening;
	/**
	 * Only the absoluteSize key is read here.
	 */
	private Properties params;
	
	/**
	 * @mockgen property=plugin
	 */
	private Plugin plugin;

	protected static final String PARAM_ABSOLUTE_SIZE = "absoluteSize";
	
	/**
	 * Keys are upper-cased language codes. The null key holds the default label.
	 */
	private Map mLabels = new HashMap(4);

	/**
	 * The constructor.
	 */
	public ImageVersionDefImpl() {
		params = new Properties();
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public String getCompression() {
		return compression;
	}

	public String getFallbackOperation() {
		return fallbackOperation;
	}

	public String getFormat() {
		return format;
	}

	public String getId() {
		return id;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setCompression(String newCompression) {
		compression = newCompression;
	}

	public void setFallbackOperation(String newFallbackOperation) {
		fallbackOperation = newFallbackOperation;
	}

	public void setFormat(String newFormat) {
		format = newFormat;
	}

	public void setId(String newId) {
		id = newId;
	}

	public void setMaxHeight(int newMaxHeight) {
		maxHeight = newMaxHeight;
	}

	public void setMaxWidth(int newMaxWidth) {
		maxWidth = newMaxWidth;
	}

	public void setOriginal(boolean pOriginal) {
		original = pOriginal;
	}

	public String toString() {
		StringBuffer tmp = new StringBuffer();
		tmp.append("ImageVersionDef:");
		tmp.append(" Id:").append(getId());
		tmp.append(" Original:").append(isOriginal());
		tmp.append(" Format:").append(getFormat());
		tmp.append(" Height:").append(getMaxHeight());
		tmp.append(" Width:").append(getMaxWidth());
		tmp.append(" Fallback:").append(getFallbackOperation());
		tmp.append(" Compression:").append(getCompression());
		tmp.append(" Sharpening:").append(getSharpening());
		tmp.append(" Plugin:").append(getPlugin());
		return tmp.toString();
	}

	public void setSharpening(String newSharpening) {
		sharpening = newSharpening;
	}

	public String getSharpening() {
		return sharpening;
	}

	public boolean isValid() {
		return !StringUtil.isEmpty(getFormat()) && !StringUtil.isEmpty(getId());
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public void setPlugin(Plugin p) {
		plugin = p;
	}
	
	public Dimension getImageSize(Dimension orgImageSize) {

		String absoluteSize = params.getProperty(PARAM_ABSOLUTE_SIZE);

		// A value of "true" in any case returns exactly the maxima. This ignores aspect ratio and
		// the fallback, and gives -1 for an unset maximum.
		if ("TRUE".equalsIgnoreCase(absoluteSize)) {
			// We allow upscaling for this image version.
			return new Dimension(getMaxWidth(), getMaxHeight());
		}

		boolean maxWidthDefined = getMaxWidth() > 0;
		boolean maxHeightDefined = getMaxHeight() > 0;

		// Both sides must be strictly smaller. With either maximum unset (-1) this is false, so
		// the fallback never applies. A null fallbackOperation falls through to scaling.
		if (orgImageSize.height < getMaxHeight()
				&& orgImageSize.width < getMaxWidth()) {
			// No upscaling, return original size or abort image creation if
			// fallback operation is skip
			if (ImageVersionDef.FALLBACK_COPY.equals(getFallbackOperation())) {
				return new Dimension(orgImageSize);

			} else if (ImageVersionDef.FALLBACK_SKIP.equals(
					getFallbackOperation())) {
				return null;
			}
		}

		Dimension newDim = null;

		// Downscale image
		if (maxWidthDefined && !maxHeightDefined) {
			newDim = findImageSizeWhenWidthIsDefined(orgImageSize);
		} else if (!maxWidthDefined && maxHeightDefined) {
			newDim = findImageSizeWhenHeightIsDefined(orgImageSize);
		} else if (maxWidthDefined && maxHeightDefined) {
			newDim = findImageSizeWhenHeightAndWidhtIsDefined(orgImageSize);
		} else {
			// No height or width set return original
			newDim = new Dimension(orgImageSize.width, orgImageSize.height);
		}

		return newDim;
	}

	private Dimension findImageSizeWhenHeightAndWidhtIsDefined(
			Dimension orgImageSize) {
		// Apply same scale factor for widht and height. Use the smaller scaling
		// factor for height or width to make the entire image fit.
		double widthScale = ( ((double) getMaxWidth()) / orgImageSize.width);
		double heightScale = ( ((double) getMaxHeight()) / orgImageSize.height);
		// The smaller ratio makes both sides fit. For example, 1000x500 into 200x200 gives ratios
		// 0.2 and 0.4, so the scale is 0.2 and the result is 200x100.
		double scale = widthScale > heightScale ? heightScale : widthScale;

		// Casts truncate, so a very small scale can produce a zero dimension.
		int maxWidth = (int) (orgImageSize.width * scale);
		int maxHeight = (int) (orgImageSize.height * scale);

		return new Dimension(maxWidth, maxHeight);
	}

	/*
	 * Use width as base for calculating new image size. Don't calculate with
	 * height at all.
	 */
	private Dimension findImageSizeWhenWidthIsDefined(Dimension orgImageSize) {
		int maxWidth = getMaxWidth();

		// For example, 1000x500 with maxWidth 200 gives a factor of 5, so the result is 200x100.
		double scaleFactor = ( ((double) orgImageSize.width) / maxWidth);

		int maxHeight = (int) (orgImageSize.getHeight() / (scaleFactor));

		return new Dimension(maxWidth, maxHeight);
	}

	/*
	 * Use height as base for calculating new image size. Don't calculate with
	 * width at all.
	 */
	private Dimension findImageSizeWhenHeightIsDefined(Dimension orgImageSize) {
		int maxHeight = getMaxHeight();

		// For example, 300x600 with maxHeight 150 gives a factor of 4, so the result is 75x150.
		double scaleFactor = ( ((double) orgImageSize.height) / maxHeight);

		int maxWidth = (int) (orgImageSize.getWidth() / (scaleFactor));

		return new Dimension(maxWidth, maxHeight);
	}

	public void setParameter(String pKey, String pValue) {
		params.setProperty(pKey, pValue);
	}

	public void setLabel(String pLang, String pLabel) {
		mLabels.put(normalize(pLang), pLabel);
		// The first language-specific label also becomes the default if none exists. Later ones do
		// not replace it, and only setLabel(null, ...) overwrites it.
		if (pLang != null && !mLabels.containsKey(null)) {
			// make sure there's always an entry for fallback
			mLabels.put(null, pLabel);
		}
	}

	public String getLabel(String pLang) {
		// An empty or null language reads the default entry directly.
		String label = (String) mLabels.get(normalize(pLang));
		if (label == null & pLang != null) {
			// fall back to default label
			label = (String) mLabels.get(null);
		}
		// With no label at all, the id serves as the label.
		return label != null ? label : getId();
	}

	public Map getLabels() {
		// This is a live read-only view, so later setLabel calls show through it.
		return Collections.unmodifiableMap(mLabels);
	}
	
	private static String normalize(String pString) {
		// Upper-casing makes "en" and "EN" the same key. Empty maps to null, the default key.
		return StringUtil.isEmpty(pString) ? null : pString.toUpperCase();
	}
}
