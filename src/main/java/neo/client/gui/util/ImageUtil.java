/*
 * Composites icons, clears pixels of a given colour to transparent, and loads images from URLs for
 * the Swing client. getImageFromUrl reads the static user and pwd fields. When both are non-empty,
 * it fetches through getURLConnection with Basic authentication, so those fields must be set
 * before the call.
 */
package neo.client.gui.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/**
 * A utility class for various operations on images.
 */
public class ImageUtil {
	
	/**
	 * Corner codes for the placement argument of stackImages; any other value leaves the top image
	 * at the origin without offsets.
	 */
	public static final int TOP_LEFT = 1;
	public static final int TOP_RIGHT = 2;
	public static final int BOOTOM_LEFT = 3;
	public static final int BOTTOM_RIGHT = 4;
	
	/**
	 * Shared by every getImageFromUrl call; authenticated fetching happens only when both are
	 * non-empty.
	 */
	public static String user = null;
	public static String pwd = null;

	private static Category logger = Category.getInstance(ImageUtil.class);

	/**
	 * Stack the two images, might use the alpha channel to show the images
	 * @param bottom javax.swing.ImageIcon the image drawn first
	 * @param top javax.swing.ImageIcon the image drawn on top of the bottom image
	 * @param placement the corner the top image is placed in
	 * @param pixFrom_Horiz_edge distance in pixels from the horizontal edge
	 * @param pixFrom_Vert_edge distance in pixels from the vertical edge
	 */
	public static ImageIcon stackImages(	ImageIcon bottom, 
											ImageIcon top, 
											int placement, 
											int pixFrom_Horiz_edge, 
											int pixFrom_Vert_edge ) {
		
		// Create an new image
		final BufferedImage mergedImage =
			new BufferedImage(bottom.getIconWidth(),
				bottom.getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);

		final Graphics2D mergeGc = mergedImage.createGraphics();

		// For TOP_RIGHT with a bottom image 100 pixels wide, a top image 20 wide and
		// pixFrom_Vert_edge 5, x = 100 - 20 - 5 = 75; whatever falls outside the canvas is
		// clipped.
		int x = 0;
		int y = 0;
		
		switch (placement) {
			case ImageUtil.TOP_LEFT:
				x += pixFrom_Vert_edge;
				y += pixFrom_Horiz_edge;
				break;
			case ImageUtil.TOP_RIGHT:
				x = bottom.getIconWidth() - top.getIconWidth() - pixFrom_Vert_edge;
				y += pixFrom_Horiz_edge;
				break;
			case ImageUtil.BOOTOM_LEFT:
				x += pixFrom_Vert_edge;
				y = bottom.getIconHeight() - top.getIconHeight() - pixFrom_Horiz_edge;
				break;
			case ImageUtil.BOTTOM_RIGHT:
				x = bottom.getIconWidth() - top.getIconWidth() - pixFrom_Vert_edge;
				y = bottom.getIconHeight() - top.getIconHeight() - pixFrom_Horiz_edge;
		}
		
		mergeGc.drawImage(bottom.getImage(), 0, 0, bottom.getIconWidth(), bottom.getIconHeight(), null);
		mergeGc.drawImage(top.getImage(), x, y, top.getIconWidth(), top.getIconHeight(), null);
		mergeGc.dispose();

		final ImageProducer ip = mergedImage.getSource();
		final Image img = Toolkit.getDefaultToolkit().createImage(ip);
		
		return new ImageIcon(img);
	}

	public static void makeTransparent(BufferedImage bImage, Color color) {
		// Forcing the alpha byte to opaque makes the comparison ignore alpha. With red 0xFF0000
		// the mark is 0xFFFF0000, so a pixel 0x80FF0000 matches and is rewritten as 0x00FF0000,
		// keeping its colour bits but fully transparent.
		int markColor = color.getRGB() | 0xFF000000;

		for (int y = 0; y < bImage.getHeight(); y++) {
			for (int x = 0; x < bImage.getWidth(); x++) {
				int col = bImage.getRGB(x, y);

				if ((col | 0xFF000000) == markColor) {
					bImage.setRGB(x, y, 0x00FFFFFF & col);
				}
			}
		}
	}
	
	public static URLConnection getURLConnection(String url, String user, String password) {
		try {

			URL u = new URL(url);
			URLConnection conn = u.openConnection();

			// The header is added only when both user and password are non-empty; openConnection
			// has not connected yet, so the header still applies.
			if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(password)) {
				String authentication = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
				conn.setRequestProperty("Authorization", authentication);
			}
			return conn;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Image getImageFromUrl(String url) {
		try {
			URL address = new URL(url);
			
			// With credentials, the whole body is buffered in memory and decoded by
			// Toolkit.createImage; otherwise the Toolkit loads the URL itself.
			if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(pwd)) {
				URLConnection conn = getURLConnection(url, user, pwd);
				try (InputStream stream = conn.getInputStream()) {
				if (stream != null) {
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int tmp;
					while ((tmp = stream.read()) != -1) {
						buffer.write(tmp);
					}
					byte[] byteArray = buffer.toByteArray();
					Toolkit toolkit = Toolkit.getDefaultToolkit();
					Image result = toolkit.createImage(byteArray);
					return result;
				}
				return null;				
				}
			} else {
				return Toolkit.getDefaultToolkit().getImage(address);
			}
		} catch (MalformedURLException e) {
			if (logger.isDebugEnabled()) logger.debug("Exception when loading url " + url, e);
			return Toolkit.getDefaultToolkit().getImage(url);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug("Could not load url " + url, e);
			return null;
		}
	}

}
