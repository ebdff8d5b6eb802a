/*
 * Input-validation error typed by the three codes below; it keeps its own message field, which
 * both getMessage and toString return in place of the inherited text.
 */
package neo.client.exceptions;

public class IllegalInputException extends IOException
{
	public final static int ILLEGAL_INPUT_IN_FIELD = 1;
	public final static int ILLEGAL_ARTICLE_TYPE = 2;
	public final static int GENERAL_INPUT_FAILURE = 3;

	private String message = "";

	public IllegalInputException(int type, String creationPlace, String message, Exception org)
	{
		super(type, creationPlace, org);
		this.message = message;
	}

	/**
	 * The message stays empty and the creation place stays null, so toString returns an empty
	 * string.
	 */
	public IllegalInputException(int type)
	{
		super(type, null);
	}

	public String getMessage()
	{
		return (this.message);
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String toString()
	{
		return message;
	}
}
