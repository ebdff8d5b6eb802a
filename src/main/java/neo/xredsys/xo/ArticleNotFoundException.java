package neo.xredsys.xo;

/**
 * Signals that an article is not accessible, either because
 * it doesn't exist or because it has no elements
 */
public class ArticleNotFoundException extends Exception
{
	public ArticleNotFoundException(){super();}

	public ArticleNotFoundException(String msg)
	{
		super(msg);
	}
}
