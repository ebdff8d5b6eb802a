/*
 * A checked exception with no fields or constructors beyond those of Exception.
 */
package neo.xredsys.content.multimedia;

public class UnrecognizedImageFormatException extends Exception {

}
