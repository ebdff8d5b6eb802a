package neo.xredsys.content.multimedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Scans exactly as JPGDescriptor does but reports the format as "JPEG".
 */
public class JPEGDescriptor extends JPGDescriptor {
	/**
	 * Creates a descriptor from the given file.
	 */
	public JPEGDescriptor(File f)
		throws
			InvalidImageFormatException,
			FileNotFoundException,
			SecurityException,
			IOException {
		super();
		
		format="JPEG";
		
		// The stream is closed in finally, even when the scan throws.
		FileInputStream in = new FileInputStream(f);

		/*
		First must come SOI
		*/
		try {
			scanStream(in);
		} finally {
			in.close();
		}
	}
}
