/*
 * Unchecked exception with no fields or constructors of its own.
 */
package neo.client.exceptions;

public class LayoutsException extends RuntimeException
{
}
