package neo.client.util.images.encoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream in GIF format. A BufferedImage is written as it is, so an indexed
 * image keeps its palette; other images are drawn into an RGB image first.
 */
public class GifEncoder {

	private Image image;
	private OutputStream out;

	public GifEncoder(Image image, OutputStream out) {
		this.image = image;
		this.out = out;
	}

	/**
	 * The stream is not closed.
	 *
	 * @throws IOException when writing fails or the image has no size yet
	 */
	public void encode() throws IOException {
		BufferedImage buffered;
		if (image instanceof BufferedImage) {
			buffered = (BufferedImage) image;
		} else {
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			if (w <= 0 || h <= 0) {
				throw new IOException("Image not loaded");
			}
			buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			buffered.getGraphics().drawImage(image, 0, 0, null);
		}
		if (!ImageIO.write(buffered, "gif", out)) {
			throw new IOException("No GIF writer for this image");
		}
	}
}
