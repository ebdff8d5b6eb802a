/*
 * Replaces characters in text using a map from code point to string, fetched from the server, and
 * supplies entity definitions for XML parsing. The map, the raw reverse-mapping property, the
 * built DTD and the unicode character list are each fetched on first use and then kept in the
 * singleton. A failed map fetch leaves the map null, so conversion returns the input unchanged and
 * the next convert call asks the server again. getDtd builds entity declarations from the server
 * property and falls back to the system DTD when that gives nothing.
 */
package neo.client.managers;

import gnu.trove.TIntObjectHashMap;

import java.util.Iterator;
import java.util.Map;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.xml.XMLParserUtil;
import neo.util.StringUtil;

import org.apache.log4j.Category;

public class CharacterConversionManager {
  private static Category LOGGER = Category.getInstance(CharacterConversionManager.class);
  private static CharacterConversionManager manager;
  private TIntObjectHashMap characterMap; 
  private String dtd;
  private String unicodeCharacters_unparsed;
  private String rawDtd;
  
  
  private CharacterConversionManager() {
  }

  /**
   * The second null check inside the class lock stops two concurrent first calls from both
   * creating an instance.
   */
  public static CharacterConversionManager getInstance() {
    if (manager == null) {
      synchronized (CharacterConversionManager.class) {
        if (manager == null) {
          manager = new CharacterConversionManager();
        }
      }
    }
    return manager;
  }

  
  public String convert(String pContent) {
    // Null means no fetch has succeeded yet; an empty map returned by the server is kept and not
    // fetched again.
    if (characterMap== null){
      if (LOGGER.isInfoEnabled())
        LOGGER.info("Gets characterMap from server");
      try {
        characterMap = GUIConverter.getInstance().getCurrentRIOClientAPI().getCharacterConversionMap();
        if (LOGGER.isDebugEnabled())
          LOGGER.debug("CharacterMap from server contains" + characterMap.size() + " mappings");
      } catch (Exception e) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("Error when getting charactermap");
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("StackTrace:", e);
          }
        }
      }
    }
    return convertCharacters(pContent);
  }
  
  private String convertCharacters(String pContent) {
    // With no mappings, the same String is returned without copying.
    if (characterMap == null || characterMap.size() == 0) {
      return pContent;
    }
    int length = pContent.length();
    char[] content = new char[length];
    pContent.getChars(0, length, content, 0);
    return convertCharacters(content, 0, length);
  }

  private String convertCharacters(char[] pContent) {
    return convertCharacters(pContent, 0, pContent.length);
  }

  /**
   * Unmapped runs are copied in one append, and each mapped char is replaced by its string.
   * Example: with 'é' mapped to "&eacute;", "café!" becomes "caf" + "&eacute;" + "!".
   */
  private String convertCharacters(char[] pContent, int pStart, int pLength) {
    if (characterMap == null || characterMap.size() == 0) {
      return new String(pContent, pStart, pLength);
    }
    StringBuffer buffer = null;
    int last = pStart; // this is the start of the string to copy
        
    buffer = new StringBuffer(pLength);

    for (int i = pStart; i < pLength; i++) {
      int key = (int)pContent[i];
      if (characterMap.containsKey(key)) {
        buffer.append(pContent, last, i - last);
        buffer.append(characterMap.get(key));
        last = i + 1;
      }
    }

    // Appends the tail after the last mapped char; if no char was mapped, last is still pStart and
    // the whole input is copied.
    buffer.append(pContent, last, pLength - last + pStart);
    return buffer.toString();
  } 
  
  /**
   * Returns the raw comma-separated reverse mapping with an amp entry in front; if the server call
   * fails, only the amp entry is returned. Either result is cached.
   */
  public String getDTDString(){
    if (rawDtd == null) {
      try {
        rawDtd = GUIConverter.getInstance().getCurrentRIOClientAPI().getPropertyFromComponent("/neo/io/managers/CharacterConversionManager",
               "reversedConvertCharacters");
        // always include the amp mapping
        rawDtd = "amp=&#38;," + rawDtd;
      } catch (Exception ex) {
        LOGGER.warn("Could not get dtd from server");
        rawDtd = "amp=&#38;";
      }
    }
    return rawDtd;
  }

  /**
   * Falls back to own dtd...
   */
  public String getDtd() {
    if (dtd == null) {
      dtd = getDtdFromServer();
      // getDtdFromServer returns an empty string on failure, and that switches to the system DTD.
      if (dtd == null || dtd.trim().equalsIgnoreCase("")) {
        dtd = XMLParserUtil.getSystemDTD();
      }
      if (LOGGER.isDebugEnabled()) {
       LOGGER.debug("dtd" + dtd);
      }
    }
    return dtd;
  }

  /**
   * reads the dtd definition from the server.
   */
  private String getDtdFromServer() {
    try {
      StringBuffer dtd = new StringBuffer();
      String tmp = GUIConverter.getInstance().getCurrentRIOClientAPI().getPropertyFromComponent("/neo/io/managers/CharacterConversionManager", "reversedConvertCharacters");
      // Each name=value pair becomes an entity, e.g. "copy=&#169;" gives <!ENTITY copy "&#169;" >.
      // Keys that are not strings are skipped.
      Map map = StringUtil.parseStringMap(tmp, ",", "=", true, false);
      Iterator it = map.keySet().iterator();
      // always define nbsp
      dtd.append("<!ENTITY nbsp \"&#160;\">\n");
      Object key = null;
      String value = null;

      while (it.hasNext()) {
        key = it.next();
        if (!(key instanceof String)) continue;
        value = (String)map.get(key);
        dtd.append("<!ENTITY " + key + " \"" + value + "\" >\n");
      }
      return dtd.toString();
    } catch (Exception ex) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("exception", ex);
      }
      LOGGER.warn("Could not read character-map from server");
      // The empty result signals getDtd to use the system DTD.
      return "";
    }
  }
  
  public String getUnicodeCharacters() {
    // A failed fetch caches an empty string, so unlike convert the server is not asked again.
    if (unicodeCharacters_unparsed == null) {
      try {
        unicodeCharacters_unparsed = GUIConverter.getInstance().getCurrentRIOClientAPI().getPropertyFromComponent("/neo/io/managers/CharacterConversionManager", "unicodeCharacters");
      } catch (Exception e) {
        unicodeCharacters_unparsed = "";
      }
    }
    return unicodeCharacters_unparsed;
  }
}
