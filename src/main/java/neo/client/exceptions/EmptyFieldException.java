package neo.client.exceptions;

/**
 * Checked exception that carries no message. The only payload is the name of the field left empty.
 */
public class EmptyFieldException extends Exception
{
	private String fieldName;

		public EmptyFieldException(String missingFieldName)
		{
			fieldName = missingFieldName;
		}

		//return the fieldname of the field that wasn't filled out
		public String getMissingFieldName()
		{
			return fieldName;
		}
}
