/*
 * Reads the pixel width and height of a JPEG file by walking its marker segments until the first
 * start-of-frame header. The file constructor opens the file, sets the format and calls
 * scanStream. scanStream checks the start bytes, then alternates nextMarker and skipSegment until
 * an SOF code appears, and finally reads height and then width from the frame header. The stream
 * is closed in a finally block even when the scan throws.
 */
package neo.xredsys.content.multimedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class JPGDescriptor extends Descriptor {
	
	/**
	 * These thirteen SOF codes end the marker search; 0xC4, 0xC8 and 0xCC are left out because the
	 * JPEG standard assigns them to other segments.
	 */
	private static final int SOF0=0xC0;	// most ccommon
	private static final int SOF1=0xC1;
	private static final int SOF2=0xC2;
	private static final int SOF3=0xC3;
	private static final int SOF5=0xC5;
	private static final int SOF6=0xC6;
	private static final int SOF7=0xC7;
	private static final int SOF9=0xC9;
	private static final int SOF10=0xCA;
	private static final int SOF11=0xCB;
	private static final int SOF13=0xCD;
	private static final int SOF14=0xCE;
	private static final int SOF15=0xCF;	// last
	
	private static final int SOI=0xD8;
	private static final int SOS=0xDA;
	private static final int COM=0xFE;
	private static final int FF=0xFF;

	
	/**
	 * @param f
	 * @throws InvalidImageFormatException
	 * @throws FileNotFoundException
	 * @throws SecurityException
	 * @throws IOException
	 */
	public JPGDescriptor(File f)
		throws
			InvalidImageFormatException,
			FileNotFoundException,
			SecurityException,
			IOException {
		super();
		
		format="JPG";
		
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
	
	/**
	 * Leaves format, width and height unset; a subclass using it sets the format and calls
	 * scanStream itself.
	 */
	public JPGDescriptor() {
		super();
	}
	
	
	protected void scanStream(FileInputStream in)
		throws	InvalidImageFormatException,
				IOException {
				
		int b1 = in.read();
		int b2 = in.read();

		// Any other first two bytes, including -1 from an empty file, are rejected.
		if (b1==FF && b2==SOI) {
			// Looks-like a JPEG-file..
		} else {
			throw new InvalidImageFormatException("Invalid head of JPEG file");
		}
					
		int marker;
		for(
			marker=nextMarker(in);
			
			marker!=SOF0 &&
			marker!=SOF1 &&
			marker!=SOF2 &&
			marker!=SOF3 &&
			marker!=SOF5 &&
			marker!=SOF6 &&
			marker!=SOF7 &&
			marker!=SOF9 &&
			marker!=SOF10 &&
			marker!=SOF11 &&
			marker!=SOF13 &&
			marker!=SOF14 &&
			marker!=SOF15;

			marker=nextMarker(in)) {
					
			// SOS before any frame header means image data started without sizes, and a second SOI
			// means a new start; either one ends the scan.
			if (marker==SOS || marker==SOI) {
				throw new InvalidImageFormatException("SOS or SOI marker found before SOF.");
			} else {
				/*
				This is marker that isn't size-for interest, skip it=then loop
				*/
				skipSegment(in);
			}
		}
		
		
		/*
		Read SOF-data, found what we wanted
		Skip past length and precision
		*/
		in.skip(3);
		
		/*
		Get dimensions	
		*/
		height=read2Bytes(in);
		// The 3 skipped bytes are the 2-byte segment length and 1-byte precision, and the frame
		// header stores height before width.
		width=read2Bytes(in);
	}

	
	
	/*
	(2 bytes)
	*/
	private int read2Bytes(FileInputStream in)
		throws
			IOException,
			InvalidImageFormatException {
		
		int b1 = in.read();
		int b2 = in.read();
		
		if (b1==-1 || b2==-1) {
			throw new InvalidImageFormatException("Premature end of file");
		} else {
			// Big-endian: bytes 0x01 0xE0 give (1 << 8) + 224 = 480.
			return (b1 << 8) + b2;
		}
	}
	
	
	
	/*	
	Skip current segment (read length bytes and skip)
	*/
	private void skipSegment(FileInputStream in)
		throws
			InvalidImageFormatException,
			IOException {		
		
		int length = read2Bytes(in);
		
		// The length counts its own two bytes, so a length of 16 skips 14 more bytes; a length
		// below 2 cannot be valid.
		if (length<2) {
			throw new InvalidImageFormatException("Invalid JPEG marker length");
		} else {
			length-=2;
		}

		in.skip(length);
	}
	
	
	/*
	Returns the next marker from stream,
	throws if no more markers
	
	*/
	private int nextMarker(FileInputStream in)
		throws
			InvalidImageFormatException,
			IOException {
		
		int b = in.read();
		if (b==-1) {
			throw new InvalidImageFormatException("No more markers found in JPEG");
		}
		
		int garbageCount=0;
		
		// Bytes before the next 0xFF are counted as garbage and skipped.
		while (b!=0xff) {
			garbageCount++;
			
			// Skip
			b=in.read();
			if (b==-1) {
				throw new InvalidImageFormatException("Premature end of file");
			}
		}
		
		if (garbageCount>0) {
			System.out.println("      JPGDescriptor: Warning, "+garbageCount+" bytes of garbage in JPG-file");
		}
					
		// Extra 0xFF bytes are fill and the first non-FF byte is the marker code, e.g. 00 FF FF C0
		// gives one garbage byte and returns 0xC0.
		while (b==0xff) {
			// skip pads
			b=in.read();
			if (b==-1)
				throw new InvalidImageFormatException("Premature end of file");
		}
				
		return b;
	}
			

	/* (non-Javadoc)
	 * @see neo.xredsys.content.multimedia.Descriptor#getWidth()
	 */
	public int getWidth() {
		return width;
	}


	/* (non-Javadoc)
	 * @see neo.xredsys.content.multimedia.Descriptor#getHeight()
	 */
	public int getHeight() {
		return height;
	}

	
	/**
	 * @see neo.xredsys.content.multimedia.Descriptor#getFormat()
	 */
	public String getFormat() {
		return format;
	}
}
