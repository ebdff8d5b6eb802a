package neo.client.exceptions;

/**
 * Checked exception whose getMessage() always returns an empty string.
 */
public class InadequateRightsException extends Exception
{
		//Those values are used in the constructor
		public static final int JOURNALIST = 0;
		public static final int EDITOR = 1;
		public static final int PUBLICATIONADMIN = 2;

		//The required right level can be determined by passing one of the static constants
		public InadequateRightsException(int rightNeeded)
		{
		}

		public String getMessage()
		{
			return ("");
		}
}
