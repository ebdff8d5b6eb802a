package neo.util.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.util.StringUtil;

/**
 * This class is used to change any unicode character entities starting with an "&" into their
 * unicode number and character equivilant.  
 */
public class EntityConverter {
	
	private static String PREFORM_START = "<preform>";
	private static String PREFORM_END = "</preform>";
	
	/** Take input String and map and create a String with the entities replaced
	 * with their unicode equivilants. This is so users can use unicode characters
	 * and have them be inserted automatically in the database, which does not understand
	 * these kind of unicode entities.
	 * @param text The String containing entities.
	 * @param conversionMap The Map of the &Entity; to its decimal value.
	 * @return String The String with entities replaced by unicode character
	 */
	public static String convertEntities(String text, Map conversionMap) {
		
		// Each preform body is swapped for "<preform>N", with N counting from 0. The body is held
		// in preforms so its entities are not converted, and the closing tag stays in the text.
		// Example: "a<preform>&x;</preform>" becomes "a<preform>0</preform>" here and gets its
		// body back at the end.
		ArrayList preforms = new ArrayList();
		//Replace preform sections with placeholders and add them back in later
		//so they are not processed
		int startIndex 		= 0;
		int endIndex 		= 0;
		int preformIndex 	= 0;
		
		StringBuffer newText = new StringBuffer();
		
		int count = 0;
		
		while(true) {
			
			//Get next preform
			preformIndex = text.indexOf(PREFORM_START, startIndex);
			if(preformIndex < 0) {
				
				newText.append(text.substring(endIndex, text.length()));
				break;
			}
			
			//Set End zone
			endIndex = text.indexOf(PREFORM_END, preformIndex);
			// Without a closing tag, the rest of the text is kept, preform included, and is still
			// converted.
			if(endIndex <= 0) {
				
				newText.append(text.substring(startIndex, text.length()));
				break;
			}
			
			//Store preform text
			String pre = text.substring(preformIndex + PREFORM_START.length(), endIndex);
			newText.append(text.substring(startIndex, preformIndex) + PREFORM_START + count);
			preforms.add(pre);
			
			//Set new indexes
			startIndex 	= endIndex;
			count++;
			
		}
		
		text = newText.toString();
		
		StringBuffer finalString = new StringBuffer();
		int index 	= 0;
		int i		= 0;
		String key 	= null;
		String value = null;
		while((index = text.indexOf("&", i)) > -1)
		{
			//Get entity value
			int semi = text.indexOf(";", index + 2);
			if(semi < 0)
				break;
			key = text.substring(index + 1, semi);
			value = (String) conversionMap.get(key);
			finalString.append(text.substring(i, index));
			if(value != null)
			{
				// Map values must be decimal strings. The cast yields a single UTF-16 char.
				char c = (char)(new Integer(value).intValue());
				finalString.append(c);
			}
			else
			{
				finalString.append("&");
				i = index + 1;
				continue;
			}

			// This equals semi + 1. Example: "&lt;" at 5 gives key "lt" and i = 9.
			i = index + 2 + key.length();
		}
		finalString.append(text.substring(i));
		value = finalString.toString();
		newText = new StringBuffer();
		
		if(preforms.size() > 0) {
			
			count = 0;
			startIndex = 0;
			Iterator it = preforms.iterator();
			while(it.hasNext())
			{
				String preform = (String)it.next();
				value = StringUtil.replaceString(value, PREFORM_START + count + PREFORM_END, PREFORM_START + preform + PREFORM_END);
				count++;
			}
		}
		return value;
	}
	
	/** 
	 * Take the raw DTD entry rawDtd and return a map of all of the entity=character items.
	 * @param rawDtd The DTD entity and character mappings
	 * @return A Map of entity=character mappings
	 */
	public static Map createCharacterMap(String rawDtd) {
		
		// Values are expected in the form "&#160;". "nbsp=&#160;" maps "nbsp" to "160" and also
		// "#160" to "160", so numeric entities convert too. An entry that throws is printed and
		// skipped.
		Map retMap = new HashMap();
		try {
			
			//Create the map from the raw enity and character values
			Map map = StringUtil.parseStringMap(rawDtd, ",", "=", true, false);
			Iterator it = map.keySet().iterator();
			
			//For every entry do
			while(it.hasNext()) {
				
				try {
					
					Object key = it.next();
					
					if(!(key instanceof String)) {}
					String value = (String) map.get(key);
					
					//Remove the numerical entity field and the semicolon
					retMap.put(key, value.substring(2, value.lastIndexOf(';')));
					if(value.startsWith("&"))
					{
						String newKey = value.replace(';', ' ');
						newKey = newKey.replace('&', ' ').trim();
						String newValue = newKey.replace('#', ' ').trim();
						retMap.put(newKey, newValue);
					}
				}
				catch(Exception e) {
					
					e.printStackTrace();
				}
			}
		}
		catch(Exception ex) {
			
			ex.printStackTrace();
		}
		
		return retMap;
	}
}
