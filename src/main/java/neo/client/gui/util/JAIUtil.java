package neo.client.gui.util;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import org.apache.log4j.Logger;

/**
 * This class contains help classes to show images.
 *
 *
 */
public class JAIUtil extends ImageUtil {
	protected static final Logger logger = Logger.getLogger("neo.client.gui.util.JAIUtil");
	
										
	/**
	 * Resizes the given image to the size given
	 *
	 * @param image javax.media.jai.PlanarImage
	 * @param newHeigth double
	 * @param newWidth double
	 */
	
	public static PlanarImage resizeImage(PlanarImage image,double newHeigth, double newWidth) {
							
		//Get the original images height and width
		int oldHeight = (int)image.getBounds().getHeight();
		// Bounds are truncated to int. The old height and width must be non-zero for the JAI scale
		// factors below.
		int oldWidth = (int)image.getBounds().getWidth();

		//Create a new scale operation
		ParameterBlockJAI pb = new ParameterBlockJAI("scale");
		//Set image to scale as source
		pb.addSource(image);
		//Create new image dimensions
		Dimension newDim = new Dimension((int)newWidth,(int)newHeigth);
				
		PlanarImage outImage = null;
		// Non-gray images are scaled by AWT area averaging to exactly the target size, then
		// wrapped back into a PlanarImage by the awtImage operation. Gray images use the JAI scale
		// operation with factors instead.
		if (!isGrayScale(image)) {
			if (logger.isDebugEnabled()){
				logger.debug("Scales image using awt");
			}
			Image apiImage = image.getAsBufferedImage();
			apiImage = apiImage.getScaledInstance(newDim.width, newDim.height, Image.SCALE_AREA_AVERAGING);
			
			 // Create a ParameterBlock with the Image to be
        // inserted as the only source.
        ParameterBlock awtBlock = new ParameterBlock();
        awtBlock.add(apiImage);

        // Create an operator to render the Image into a RenderedImage.
        outImage = JAI.create("awtImage", awtBlock);
        
			if (logger.isDebugEnabled()){
				logger.debug("Finished scaleing image using awt");
			}			
		} else {
		
			if (logger.isDebugEnabled()){
				logger.debug("Scales image using JAI");
			}			
			//Calculate a new scale for the images dimensions
			float hScale = (float)(newHeigth / ((float)oldHeight));
			float wScale = (float)(newWidth / ((float)oldWidth));
			//Set the new scale calculated above
			pb.set(wScale, "xScale");
			pb.set(hScale, "yScale");
			//Set the images positions in x direction and y direction, no translations needed
			//so we set them both to 0.0F
			pb.set(0.0F, "xTrans");
			pb.set(0.0F, "yTrans");

			outImage = JAI.create("scale", pb);
			if (logger.isDebugEnabled()){
				logger.debug("Finished scaleing image using JAI");
			}					
		}
		return outImage;
	}
	
	public static boolean isGrayScale(PlanarImage image) {
		// Only TYPE_GRAY counts as gray. Every other color space takes the AWT path.
		if (image.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY) {
			return true;
		}
		return false;
	}

}
