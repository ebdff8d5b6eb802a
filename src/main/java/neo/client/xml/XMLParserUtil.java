package neo.client.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import neo.client.gui.util.Util;
import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 * Helping utility methods to be used when dealing with XML. 
 */
public class XMLParserUtil
{
    /**
     * Logger used when writing to log.
     */
    private static Category logger =  Category.getInstance(XMLParserUtil.xmlParserUtilClass == null ? XMLParserUtil.xmlParserUtilClass = classForName("neo.client.xml.XMLParserUtil") : XMLParserUtil.xmlParserUtilClass);
    
    /**
     * Returns the system.dtd that is located in the user's home catalog
     * @return system.dtd
     */
    public static String getSystemDTD()
    {
        FileInputStream fis = null;
        String text= "";
        // Reads system.dtd from the user home catalog.
        File dtd = new File(Util.getUserHomeCatalog(), "system.dtd");
        try{
            fis = new FileInputStream(dtd);
        } catch(Exception e)
        {
            logger.error("File not found: \""+dtd.getPath()+"\" Contact system administrator.");
            // On any failure the fallback DTD declares only the nbsp entity.
            return "<!ENTITY nbsp \" \">";
        }
        try
        {
            // The buffer is sized by available(), and the bytes are decoded with the platform
            // default charset.
            int size = fis.available();
            byte [] b= new byte[size];
            fis.read(b);
            text=new String(b);
            fis.close();
        }catch(Exception e)
        {
            logger.error("Error reading file: "+dtd.getPath());
            return "<!ENTITY nbsp \" \">";
        }
        if( logger.isDebugEnabled() )
        {
            logger.debug("DTD START     *************************************************");
            logger.debug(text);
            logger.debug("DTD END   *************************************************");
        }
        return text;
    }

    
    /**
     * Returns the system.dtd loaded as a classpath resource
     * @return system.dtd
     */
    public static String getSystemDTDFromResource()
    {        
        String text= null;
        StringBuffer buffer = new StringBuffer();
        InputStream input = null;
        char c;
        int i;
        
        try{
            // Loaded through this class's class loader. A missing resource gives a null stream,
            // the read then throws, and the nbsp-only fallback is returned.
            input = (XMLParserUtil.xmlParserUtilClass == null ? XMLParserUtil.xmlParserUtilClass = classForName("neo.client.xml.XMLParserUtil") : XMLParserUtil.xmlParserUtilClass).
            getClassLoader().
            getResourceAsStream("system.dtd");
            while(true)
            {
                i =input.read();                                    
                if(i < 0){
                    break;                                        
                } else
                {
                    // Each byte becomes one char, so multi-byte encoded characters are not decoded
                    // but split into several chars.
                    c = (char) i;
                    buffer.append(c);
                }
            }
            input.close();
            text = buffer.toString();
        }catch(Exception e)
        {
            // Errors are printed to standard error rather than logged.
            e.printStackTrace();
            return "<!ENTITY nbsp \" \">";
        }
        return text;
    }    

    /**
     * Returns a section of a DTD that contains entity-defnitions of character.
     * The definitions are fetched from parameter.
     * 
     * The format in the parameter is expected to look like this :
     * 
     * <pre>
     *  amp=&amp;#38;,Aring=&amp;#197;,aring=&amp;#229;
     * </pre>
     * 
     * @param pCharMap  charmap-parameter represented in the above format
     * @return  DTD-snippet
     */
    public static String createDTD(String pCharMap)
    {
        try
        {
            StringBuffer dtd = new StringBuffer();
            Map map = StringUtil.parseStringMap(pCharMap, ",", "=",true,false);
            
            for(Iterator i=map.keySet().iterator();i.hasNext();)
            {
                Object o = i.next();
                
                // Keys that are not strings are skipped.
                if (!(o instanceof String))
                    continue;
                
                String key   = (String)o;
                String value = (String)map.get(key);
                
                // Keys and values are inserted unescaped, so a value must not contain a double
                // quote. Example: "amp=&#38;" gives <!ENTITY amp "&#38;" >.
                dtd.append("<!ENTITY "+key+" \""+value+"\" >\n");
            }
            
            // entity for the non-breaking space (char 160)
            dtd.append("<!ENTITY nbsp \"&#160;\">\n");            
            
            // nbsp is appended after the map entries. In XML the first declaration of an entity
            // wins, so an nbsp from the map takes precedence.
            return dtd.toString();
        }
        catch(Exception ex)
        {
            if( logger.isDebugEnabled() )
            {
                logger.debug("exception",ex);
            }
            logger.warn("Could not read character-map from server");
            // If the map cannot be parsed, only amp is declared, so any other named entity in the
            // text makes parsing fail.
            return "<!ENTITY amp \"&#38;#38; \">\n";
        }        
    }
    
    /**
     * Wraps the contents of preform elements in CDATA sections.
     * 
     * @param text - all the text
     * @return String - the converted text
     */
    public static String convertPreformToCDATA(String text)
    {
        // Preform content must not contain "]]>", because it would end the CDATA section early.
        String tmp = StringUtil.replaceString(text, "<preform>", "<preform><![CDATA[");
        tmp = StringUtil.replaceString(tmp, "</preform>", "]]></preform>");  
        
        // Upper-case tags are rewritten as lower-case ones. Mixed case such as <Preform> is left
        // alone.
        tmp = StringUtil.replaceString(tmp, "<preform>".toUpperCase(), "<preform><![CDATA[");
        tmp = StringUtil.replaceString(tmp, "</preform>".toUpperCase(), "]]></preform>");
        
        return tmp;
    }
    
    
    /**
     * Goes through the text parameter given and fixes ampereands.
     * @param text    string in which to fix ampereands
     * @return String  the new text
     */
    public static String fixAmp(String text)
    {
        // An ampersand is kept only when a ';' follows and every character between is a letter,
        // digit or '#'. Otherwise it becomes "&amp;". Example: in "a&lt;b & c;" the "&lt;" is
        // kept, but the second '&' has a space before its ';' and is escaped.
        int startPlace = 0;
        
        
        while (startPlace < text.length())
        {
            boolean alternativeEnd = false;
            int i1 = text.indexOf('&',startPlace);
            // indexOf with a negative start searches from 0, so a missing '&' causes no error
            // here.
            int i2 = text.indexOf(';', i1);
            
            if (i2 < 0)
            {
                i2 = text.length();
                alternativeEnd = true;
            }
            
            if (i1 >= 0)
            {
                String tmp = text.substring(i1+1,i2);
                
                // A trailing '&', an "&;" and an '&' with no later ';' are always escaped.
                if (i1+1 != text.length() && !alternativeEnd && tmp.length() > 0)
                {
                    for (int i = 0; i < tmp.length(); i++)
                    {
                        if ( !Character.isLetter( tmp.charAt(i) )  && !Character.isDigit( tmp.charAt(i)) && tmp.charAt(i) != '#' )
                        {
                            // Inserting "amp;" lengthens the text by 4; i1+5 is the index just
                            // past the new "&amp;", reached after the increment below.
                            text = text.substring(0,i1)+"&amp;"+text.substring(i1+1);
                            i = tmp.length();
                            startPlace = i1+4;
                        }
                        startPlace++;
                    }
                }
                else
                {
                    text = text.substring(0,i1)+"&amp;"+text.substring(i1+1);
                    startPlace = i1+5;
                }
            }
            else
                startPlace = text.length();
        }
        
        return text;
    }


    /**
     * Method that goes through a string and finds <preform>-regions and converts them. 
     * Works like the method fixamp except that this methods looks for preforms where it 
     * does not regard ampereands.  
     * @param text
     * @return String
     */
    public static String fixAmpOutsidePreform(String text)
    {
        StringBuffer ret = new StringBuffer();        

        int indexstart = 0;
        int indexend   = 0;
        int indexLast = 0;
                
        for (int i = 0 ; i < text.length(); i++)
        {
            // Only lower-case <preform> tags are recognised. Text outside preform regions goes
            // through fixAmp, and the regions themselves are copied unchanged.
            indexstart = text.indexOf( "<preform>", i );
            
            if (indexstart >= 0)
            {
                ret.append( fixAmp( text.substring( indexLast, indexstart ) ) );
                
                indexend = text.indexOf( "</preform>", i );  
                        
                if (indexend < 0)
                {
                    // An unclosed <preform> is copied unchanged through to the end of the text.
                    ret.append(text.substring(indexstart, text.length()));
                    i = text.length();
                }
                else
                {              
                    // 10 is the length of "</preform>", so a closing tag found at 20 gives 30,
                    // just past the tag.
                    indexend = indexend+10;
                    indexLast = indexend;
                    i = indexend - 1;
                    ret.append(text.substring(indexstart, indexend));
                }
            }
            else
            {
                // Fixes the text after the last preform region, or the whole text when there is
                // none.
                ret.append( fixAmp(text.substring( indexLast ))); 
                i = text.length();
            }
        }
        
        return ret.toString();
    }

    /**
     * Quote the special character <li>'&quot;' - '&amp;quot;'
     * <li>'&lt;' - '&amp;lt;'
     * <li>'&gt;' - '&amp;gt;'
     * <li>other - don't change
     *
     * @param s string to escape
     * @return escaped string
     */
    public static final String escapeHtmlAttributes(String s)
    {
        // Ampersands and single quotes pass through unchanged. A null argument throws
        // NullPointerException.
        StringBuffer sb = new StringBuffer();
        int n = s.length();
        for (int i = 0; i < n; i++) 
        {
            char c = s.charAt(i);
            switch (c) 
            {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        
        return sb.toString();
    }
    
    
    /**
     * Looks up a class by name.
     * 
     */
     static Class classForName(String className)
    {
        Class result=null;
        try
        {
            result = Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());            
        }
        return result;
    }
    /**
     * Holds the Class once it has been looked up by the conditional expressions in this class.
     */
    static Class xmlParserUtilClass;
}
