/*
 * Wraps a failure cause with an int type code such as SUBSCRIPTION_FAILED or
 * UNSUBSCRIPTION_FAILED.
 */
package neo.client.exceptions;

public class ECSEventException extends IOException
{
  public static int SUBSCRIPTION_FAILED = 1;
  public static int UNSUBSCRIPTION_FAILED = 2;
  
  public ECSEventException(int type, Exception org)
  {
    super(type, org);
  }
}
