/*
 * Adds GUI text helpers to the inherited string utilities. They strip angle-bracket tags and line
 * breaks, replace certain pasted characters with plain ASCII, and wrap the inherited
 * replaceString.
 */
package neo.client.gui.util;

/**
 * Adds a set of useful static methods to neo.util.StringUtil.
 */
public class StringUtil extends neo.util.StringUtil{

	static Class class$neo$client$gui$util$StringUtil;
	/**
	 * The logger is built from the class literal cached in the field above, which class$ resolves
	 * on first use.
	 */
	private static org.apache.log4j.Category logger = org.apache.log4j.Category.getInstance(class$neo$client$gui$util$StringUtil == null ? (class$neo$client$gui$util$StringUtil = class$("neo.client.gui.util.StringUtil")) : class$neo$client$gui$util$StringUtil);


	/**
	 * Removes tags and line breaks from a string.
	 */
	public static String removeTagsAndBreaks(String aString) {
		// A null input is handled as an empty string, so the result is "" and never null.
		if (aString == null)
			aString = "";
		// Each pass cuts one span from a '<' to the next '>': "a<b>c" becomes "ac".
		while (aString.indexOf("<") > -1) {
			int startTag = aString.indexOf("<");
			int stopTag = aString.indexOf(">", startTag);
			// a '<' without a closing '>' is not a tag
			if (stopTag < 0)
				break;
			if (startTag == 0)
				aString = aString.substring(stopTag+1);
			else if (stopTag == aString.length()-1)
				aString = aString.substring(0, aString.lastIndexOf("<"));
			else
				aString = aString.substring(0, startTag)+aString.substring(stopTag+1);
		}
		// Only '\n' is removed here; a leftover "\r" or tab at either end is then dropped by trim.
		while (aString.indexOf("\n") > -1) {
			if (aString.indexOf("\n") == 0)
				aString = aString.substring(1);
			else if (aString.indexOf("\n") == aString.length()-1)
				aString = aString.substring(0, aString.lastIndexOf("\n"));			
			else
				aString = aString.substring(0, aString.indexOf("\n"))+aString.substring(aString.indexOf("\n")+1);
		}		
		return aString.trim();
	}
	
	public static String parsePastedString(String aString){
		// The loop reads the length again on each pass because a replacement can make the string
		// longer.
		for(int i = 0; i < aString.length(); i++){
			int tmp = aString.charAt(i);
			if(logger.isDebugEnabled()){
				
				logger.debug("int for character: " + tmp + ".");
			}
			// The matched character is replaced in place. After a three-dot expansion the index
			// moves onto the inserted dots, which match neither case.
			if(tmp == 8221 || tmp == 8220) aString = aString.substring(0,i) + "\"" + aString.substring(i+1,aString.length());
			if(tmp == 8230) aString = aString.substring(0,i) + "..." + aString.substring(i+1,aString.length());
		}
		
		return aString;	
	
	}
	
	public static String searchAndReplace(String org, String search, String replace){
		// Delegates to the inherited replaceString.
		return StringUtil.replaceString(org, search, replace);
	}

	/** Resolves a class by name for the cached class literal. */
	static Class class$(String className) {
		// A missing class is turned into NoClassDefFoundError, so static initialisation fails with
		// an Error.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}




}
