/*
 * Holds static tables that translate between HTML-style input tags, internal tag types, their
 * English and Norwegian names, and HTML output tags. The tables are filled once by the private
 * constructor, which runs from the static tagDefs initializer; getNorwegianMap and getEnglishMap
 * derive input-to-language maps lazily, matchInternalTag tests a name against both languages, and
 * getHTML turns either language's name back into an HTML tag.
 */
package neo.xredsys.content;

import java.util.Enumeration;
import java.util.Hashtable;

public class TagDefs
    implements TagConstants
{
    /**
     * Simple mapping of tags.
     */
    static class TagMap
    {
        Hashtable englishTags;
        Hashtable norwegianTags;
        Hashtable keyMap;
        
        TagMap()
        {
            englishTags = new Hashtable();
            norwegianTags = new Hashtable();
            keyMap= new Hashtable();
        }
        
        public void put(String key, String en, String no)
        {
            englishTags.put(key, en);
            norwegianTags.put(key, no);
            // keyMap maps both language names back to the internal type; LINK is the same in both
            // languages, so it ends up with one entry.
            keyMap.put(en, key);
            keyMap.put(no, key);
        }
    }
    
    /**
     * These tables have no initializers of their own, so the values the constructor assigns during
     * the tagDefs initializer are kept.
     */
    static TagMap tags;
    // input language tag dictionary
    static Hashtable inputTags;
    // output language tag dictionary
    static Hashtable outputTags;
    
    // Instance of this class
    static TagDefs tagDefs = new TagDefs();
    private TagDefs() 
    {
        tags = new TagMap();
        inputTags = new Hashtable();
        outputTags = new Hashtable();
        
        tags.put(STRONG, "STRONG", "UTHEV");
        tags.put(EM, "EM", "KURSIV");
        tags.put(IMAGE, "IMAGE", "BILDE");
        tags.put(P, "P", "AVSNITT");
        tags.put(NEWLINE, "NEWLINE", "NYLINJE");
        tags.put(TABLE, "TABLE", "TABELL");
        tags.put(TR, "TR", "RAD");
        tags.put(TD, "TD", "CELLE");
        tags.put(H2, "H2", "MELLOMTITTEL");
        tags.put(LINK, "LINK", "LINK");
        
        // Input tag types to internal tag types.
        
        inputTags.put("B", STRONG);
        inputTags.put("STRONG", STRONG);
        inputTags.put("I", EM);
        inputTags.put("EM", EM);
        inputTags.put("IMG", IMAGE);
        inputTags.put("P", P);
        inputTags.put("BR", NEWLINE);
        inputTags.put("TR", TR);
        inputTags.put("TD", TD);
        inputTags.put("H1",H2);
        inputTags.put("H2",H2);
        inputTags.put("H3",H2);
        inputTags.put("H4",H2);
        inputTags.put("H5",H2);
        inputTags.put("H6",H2);
        inputTags.put("A",LINK);
        // explicitly marked heading
        inputTags.put("MT",H2);
        
        // Internal tag types to HTML output tags.
        outputTags.put(STRONG, "B");
        outputTags.put(EM, "I");
        outputTags.put(IMAGE, "IMG");
        outputTags.put(P, "P");
        outputTags.put(NEWLINE, "BR");
        outputTags.put(TABLE, "TABLE");
        outputTags.put(TR, "TR");
        outputTags.put(TD, "TD");
        outputTags.put(H2, "H2");
        outputTags.put(LINK, "A");
    }

    // Lazily built caches of the language maps.
    static Hashtable noMap = null;
    /**
     * Declared after tagDefs, so these null initializers run after the constructor; anything the
     * constructor put here would be reset.
     */
    static Hashtable enMap = null;
    
    public static Hashtable getNorwegianMap()
    {
        if (noMap == null) {
            noMap = new Hashtable();
            Enumeration e = inputTags.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String value = (String)inputTags.get(key);
                // Each input tag goes through its internal type to the Norwegian name, e.g. B to
                // STRONG to UTHEV, and H4 to MELLOMTITTEL; TABLE has no input entry, so it has no
                // key here.
                noMap.put(key, tags.norwegianTags.get(value));
            }
        }
        return noMap;
    }
    
    public static Hashtable getEnglishMap()
    {
        if (enMap == null) {
            enMap = new Hashtable();
            Enumeration e = inputTags.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String value = (String)inputTags.get(key);
                enMap.put(key, tags.englishTags.get(value));
            }
        }
        
        return enMap;
    }
    
    public static boolean matchInternalTag(String internal, String tag)
    {
        String eng = (String)tags.englishTags.get(internal);
        String no = (String)tags.norwegianTags.get(internal);
        // tag must not be null; (EM, KURSIV) and (EM, EM) both match, and an unknown internal type
        // matches nothing.
        return tag.equals(eng) || tag.equals(no);
    }
    
    public static String getHTML(String xmlTag)
    {
        String key = (String)tags.keyMap.get(xmlTag);
        // Names of neither language pass through unchanged, e.g. DIV stays DIV, while UTHEV and
        // STRONG both give B.
        if (key == null) {
            return xmlTag;
        } else {
            return (String)outputTags.get(key);
        }
    }
}
