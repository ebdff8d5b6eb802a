package neo.client.wordintegration;

import neo.client.gui.util.StringUtil;

import org.apache.log4j.Category;

/**
 * Turns Word HTML into text that parses as XML. It quotes attribute values, strips comment and
 * conditional markers, and removes br attributes and br end tags.
 */
public class CreateValidXML {

    private static Category logger = Category.getInstance(CreateValidXML.createValidXmlClass == null ? (CreateValidXML.createValidXmlClass = classForName("neo.client.wordintegration.CreateValidXML")) : CreateValidXML.createValidXmlClass);

    /**
     * Tags from Word markup that are removed.
     */
    private static String[] unwantedTags = { "![", "!--", "--" };

    /**
     * Quotes the attribute values in Word markup and removes unwanted tags.
     * @param text
     * @return
     */
    public static String createValidXmlFromMSWord(String text) {

        int i = 0;
        // Only opening tags that contain whitespace are rewritten. The rewritten tag is spliced
        // back into text, which changes its length.
        while (i < text.length()) {
            if (text.charAt(i) == '<' || i == text.length()) {
                if (text.charAt(i + 1) != '/') {
                    int stopPos = text.indexOf('>', i);
                    String tmp = text.substring(i, stopPos + 1);
                    if (needsValidation(tmp)) {
                        tmp = validateAttribute(tmp);
                        text =
                            text.substring(0, i)
                                + tmp
                                + text.substring(stopPos + 1, text.length());
                        // Moves i onto the last character of the rewritten tag, so the i++ below
                        // steps past it.
                        i = i + tmp.length() - 1;
                    }
                }
            }
            i++;
        }

        // Order matters here: markers go first, then br attributes, then </br>, which leaves bare
        // <br> tags.
        text = removeTags(text, unwantedTags);
        text = removeAttributesFromTag(text, "br");
        text = removeEndTag(text, "br");
        return text;
    }

    /**
     * Puts quotes around the unquoted attribute values of a tag.
     * @param tag
     * @return
     */
    private static String validateAttribute(String tag) {
        // Newlines become spaces so a value ends at a space. Single-quoted values are rewritten
        // with double quotes, and already-quoted values are skipped.
        tag = StringUtil.searchAndReplace(tag, "\n", " ");
        tag = StringUtil.searchAndReplace(tag, "\r", "");
        for (int i = 0; i < tag.length(); i++) {
            if (tag.charAt(i) == '=') {
                if (tag.charAt(i + 1) == '\'') {
                    int end = tag.indexOf('\'', i + 2);
                    String value = StringUtil.searchAndReplace(tag.substring(i + 2, end), "\"", "&quot;");
                    tag = tag.substring(0, i + 1) + "\"" + value + "\"" + tag.substring(end + 1, tag.length());
                    i = i + value.length() + 2;
                } else if (tag.charAt(i + 1) != '\"') {
                    // For example "<td width=50 class=x>" becomes "<td width="50" class="x">". The
                    // closing quote goes before the next space, newline or '>'.
                    tag = tag.substring(0, i + 1) + "\"" + tag.substring(i + 1, tag.length());
                    int next = tag.indexOf(' ', i);
                    if (next < 0)
                        next = tag.indexOf('\n', i);
                    if (next < 0)
                        next = tag.indexOf('>', i);
                        
                    tag = tag.substring(0, next) + "\"" + tag.substring(next, tag.length());                
                } else
                    i = tag.indexOf("\"", i + 2);
            }
        }
        return tag;
    }

    /**
     * Tells whether the tag has whitespace after its first character.
     * @param text
     * @return
     */
    private static boolean needsValidation(String text) {
        // Index 0 does not count. A tag without whitespace has no attributes and is left
        // untouched.
        if (text.indexOf(" ") > 0 || text.indexOf('\n') > 0 || text.indexOf('\t') > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method helps to remove trashy tags like the "!Start fragment"
     * from Microsoft OLE.
     * 
     * @param text, the text that is about to be validated.
     * @param tagName, the tag that is about to be removed
     */
    public  static String removeStartTag(String text, String tagName) {
        while (true) {
            // Matching is by prefix, so "<b" would also match "<br>". Whitespace just before a
            // removed tag is trimmed.
            int index = text.indexOf("<" + tagName);
            if (index <= -1)
                return text;
            int stopOffset = text.indexOf(">", index);
            if (index < 0 || index >= text.length() || text.length() <= 0)
                break;
            String temp = text.substring(0, index).trim();
            temp += text.substring(stopOffset + 1, text.length());
            text = temp;
        }
        return text;
    }

    /**
     * This method helps to remove trashy tags like the "!Start fragment"
     * from Microsoft OLE.
     * 
     * @param text, the text that is about to be validated.
     * @param tagName, the tag that is about to be removed
     */
    public static String removeEndTag(String text, String tagName) {
        while (true) {
            // Same as removeStartTag, but for closing tags; start tags are left in place.
            int index = text.indexOf("</" + tagName);
            if (index <= -1)
                return text;
            int stopOffset = text.indexOf(">", index);
            if (index < 0 || index >= text.length() || text.length() <= 0)
                break;
            String temp = text.substring(0, index).trim();
            temp += text.substring(stopOffset + 1, text.length());
            text = temp;
        }
        return text;
    }


    public static String removeEndTags(String text, String[] tagNames) {
        for (int i = 0; i < tagNames.length; i++)
            text = removeEndTag(text, tagNames[i]);
        return text;
    }

    public static String removeStartTags(String text, String[] tagNames) {
        for (int i = 0; i < tagNames.length; i++)
            text = removeStartTag(text, tagNames[i]);
        return text;
    }

    public static String removeTags(String text, String[] tagNames) {
        for (int i = 0; i < tagNames.length; i++){
            String tag = tagNames[i];
            text = removeStartTag(text, tag);
            text = removeEndTag(text, tag);
        }
        return text;        
    }
    
    /**
     * This method removes the attributes from every start tag with the
     * given name.
     * 
     * @param text, the text that is about to be validated.
     * @param tagName, the tag whose attributes are about to be removed
     */
    public static String removeAttributesFromTag(String text, String tagName) {
        while (true) {
            // The trailing space means a bare "<br>" is not matched. For example "<br clear=all>"
            // becomes "<br>".
            int index = text.indexOf("<" + tagName + " ");
            if (index <= -1)
                return text;
            int stopOffset = text.indexOf(">", index);
            if (index < 0 || index >= text.length() || text.length() <= 0)
                break;
            // Keeps "<" plus the tag name and drops everything up to the first '>'.
            String temp = text.substring(0, index + tagName.length() + 1);
            temp += ">";
            temp += text.substring(stopOffset + 1, text.length());
            text = temp;
        }
        return text;
    }

    // Class lookup helper used for the logger
    static Class createValidXmlClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
