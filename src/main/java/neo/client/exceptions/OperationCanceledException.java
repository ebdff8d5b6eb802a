/*
 * Unchecked exception carrying only a message, passed straight to RuntimeException.
 */
package neo.client.exceptions;

public class OperationCanceledException extends RuntimeException
{
   public OperationCanceledException(String message)
   {
      super(message);
   }
}
