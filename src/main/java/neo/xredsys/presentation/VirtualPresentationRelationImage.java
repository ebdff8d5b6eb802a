package neo.xredsys.presentation;

import java.awt.Dimension;

import neo.xredsys.api.media.ImageVersionUtil;
import neo.xredsys.content.multimedia.ImageVersionDef;

/**
 * This class represent a presentationimage that only exists virtually.
 * I.e. the image version is calculated based on the original image, definitions and an arbitrary size that could be any size desired.
 */
public class VirtualPresentationRelationImage extends PresentationRelationImage {
	
	private final int mWidth;
	private final int mHeight;
	private final String mURL;
	
	/**
	 * Construct an image based on pOriginalImage, pDefinition and pSize.
	 */
	VirtualPresentationRelationImage(PresentationRelationImage pOriginalImage, ImageVersionDef pDefinition, Dimension pSize) {
		super(pOriginalImage, pDefinition.getId());
		// Size comes from the requested pSize, not from the original image or the definition.
		mWidth = pSize.width;
		mHeight = pSize.height;
		// Derived from the original's URL and the version definition only; pSize does not affect
		// it.
		mURL = ImageVersionUtil.rewriteURL(pOriginalImage.getUrl(), pDefinition);
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public String getUrl() {
		return mURL;
	}
}
