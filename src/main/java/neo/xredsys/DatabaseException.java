package neo.xredsys;

/**
 * This class is used to wrap and throw database exceptions.
 */
public class DatabaseException
    extends Exception
{

  /**
   * Empty constructor
   */
  public DatabaseException()
  {
	super();
  }

  /**
   * Constructor
   *
   * @param pMessage
   *          Details of the probable cause of the exception
   */
  public DatabaseException(String pMessage)
  {
	super(pMessage);
  }

}
