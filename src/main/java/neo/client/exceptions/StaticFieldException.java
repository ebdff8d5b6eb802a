package neo.client.exceptions;

/**
 * This exception is thrown when something goes wrong in eg the loading 
 * of the static fields.
 * 
 */
public class StaticFieldException extends IOException {
	
	public final static int KEYWORDSNOTDOWNLOADED = 1;
	
	public StaticFieldException (int type, String creationPlace, Exception e){
		super(type,creationPlace,e);
	}
	
	/**
	 * Output is "<description> <creationPlace>". The cause is not included.
	 */
	public String toString ()
	{
		String retur = "" ;
		switch (type)
		{
			case KEYWORDSNOTDOWNLOADED : retur += "KEYWORDSNOTDOWNLOADED occured"; 
			                   break;
			default: retur += super.toString();
		}
		retur += " " + getCreationPlace(); 
		return retur;
	}
	
}
