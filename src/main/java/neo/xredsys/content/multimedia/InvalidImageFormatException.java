/*
 * Checked exception for image data whose structure cannot be read, such as truncated JPEG files.
 */
package neo.xredsys.content.multimedia;

public class InvalidImageFormatException extends Exception {
	
	public InvalidImageFormatException(String s) {
		super(s);
	}

	public InvalidImageFormatException() {
		super();
	}

}
