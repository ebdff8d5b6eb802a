package neo.xredsys.content.multimedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * This class facilitate the extraction of format and size information about
 *  GIF pictures.
*/
class GIFDescriptor extends Descriptor {
	public GIFDescriptor(File f) throws InvalidImageFormatException,
			FileNotFoundException, SecurityException, IOException {
		format = "GIF";

		// In a GIF, the logical screen width and height follow the 6-byte signature as 16-bit
		// little-endian values.
		FileInputStream stream = new FileInputStream(f);
		try {
			// Skip over the header which is always 6 bytes
			stream.skip(6);

			width = read2Bytes(stream);
			height = read2Bytes(stream);
		} finally {
			stream.close();
		}
	}

	private int read2Bytes(FileInputStream s) throws InvalidImageFormatException,
			IOException {
		// Read two bytes out of the stream in the correct order. LSB is first.
		int first = s.read();
		int second = s.read();

		// read returns -1 at end of stream, so a file shorter than 10 bytes is rejected here.
		if (first == -1 || second == -1) // These should really be EOFs
			throw new InvalidImageFormatException("Premature end of file");

		// Little-endian: the bytes 0x40 then 0x01 give 64 + 256 = 320.
		return (first + (second << 8));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getFormat() {
		return format;
	}
}
