package neo.xredsys.content.multimedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * This class facilitate the extraction of format and size information about
 * some common image formats.
 */
public class ImageDescriptor {
	private Descriptor descriptor;

	/*
	 * quick test harness
	 */
	public static void main(String args[]) throws InvalidImageFormatException,
			UnrecognizedImageFormatException, FileNotFoundException,
			IOException {
		// Needs the image path as the first argument.
		System.out.println("Scanning image " + args[0]);

		File test = new File(args[0]);
		ImageDescriptor d = new ImageDescriptor(test);

		System.out.println("Height: " + d.getHeight());
		System.out.println("Widtht: " + d.getWidth());
	}

	/**
	 * The type is chosen only by the extension, case-insensitively, and the contents are not
	 * checked against it. ".jpg" and ".jpeg" go to different descriptor classes. An unknown
	 * extension throws, so a built instance always has a descriptor.
	 */
	public ImageDescriptor(File file) throws InvalidImageFormatException,
			UnrecognizedImageFormatException, FileNotFoundException,
			SecurityException, IOException {
		String name = file.getName();

		// Examine the extension to determine what type of file this is.

		if (name.toLowerCase().endsWith(".gif")) {
			descriptor = new GIFDescriptor(file);

		} else if (name.toLowerCase().endsWith(".jpg")) {
			descriptor = new JPGDescriptor(file);

		} else if (name.toLowerCase().endsWith(".jpeg")) {
			descriptor = new JPEGDescriptor(file);

		} else if (name.toLowerCase().endsWith(".png")) {
			descriptor = new PNGDescriptor(file);

		} else {
			descriptor = null;
			throw new UnrecognizedImageFormatException();
		}
	}

	/**
	 * This method returns the height of the image being described
	 * 
	 * @return the height
	 */
	public int getHeight() {
		// -1 marks the lack of a descriptor, the same value used for an unset maximum in version
		// definitions.
		if (descriptor != null)
			return descriptor.getHeight();
		else
			return -1;
	}

	/**
	 * This method returns the width of the image being described
	 * 
	 * @return the width
	 */
	public int getWidth() {
		if (descriptor != null)
			return descriptor.getWidth();
		else
			return -1;
	}

	/**
	 * This method returns the format of the image being described
	 * 
	 * @return the format
	 */
	public String getFormat() {
		if (descriptor != null)
			return descriptor.getFormat();
		else
			return null;
	}
}
