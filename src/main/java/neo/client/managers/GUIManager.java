package neo.client.managers;

import java.awt.Color;

/**
 * Manager provides access to most neeeded values to the gui.
 * 
 */
public interface GUIManager {
  
  /**
   * GUIManagerImpl compares the schema with equals and stores it under the property "colorSchema".
   */
  public final static String CLASSIC_SCHEMA = "classic";
  public final static String DEFAULT_SCHEMA = "default";
  
  
  /**
   * Identifiers for getColor must stay distinct because getColor switches on them. The editor and
   * search identifiers depend on the schema, the rest give fixed colors, and an unknown identifier
   * gives null.
   */
  public final static int ARTICLE_EDITOR = 1;
  public final static int ARTICLE_SEARCH = 2;
  public final static int PICTURE_EDITOR = 3;
  public final static int PICTURE_SEARCH = 4;
  public final static int SECTION_EDITOR = 5;
  public final static int SECTION_SEARCH = 6;
  public final static int PERSON_EDITOR = 7;
  public final static int PERSON_SEARCH = 8;
  public final static int MEDIA_EDITOR = 9;
  public final static int MEDIA_SEARCH = 10;
  public final static int TOPIC_EDITOR = 11;
  public final static int TOPIC_SEARCH = 12;
  public final static int SEARCH_BUTTON_BACKGROUND = 13;
  public final static int SEARCH_BUTTON_FORGROUND = 14;
  // The seleced table row background color if in Focus.
  public final static int TABLE_SELECTEDROW_INFOCUS = 15;
  // The selected table row bc if out of Focus
  public final static int TABLE_SELECTEDROW_OUT_OF_FOCUS = 16;
  // Color 1 for alternating table row
  public final static int TABLEROW_COLOR_1 = 17;
  // Color for for alternating table rows
  public final static int TABLEROW_COLOR_2 = 18;
  //default grey for disabled-enabled matching
  public final static int DEFAULT_GREY = 19;
  
  /**
   * These identifiers continue the numbering after 19; the value, not its position here, selects
   * the color.
   */
  public final static int LINK_EDITOR = 20;
  public final static int LINK_SEARCH = 21;

  public final static int SELECTION_COLOR = 22;
  
  public final static int DISABLED_GRAY = 23;
  
  public final static int INHERIT_FIELD_BACKGROUND = 24;
  
  
  /**
   * Method to set the color schema.
   * Posibly values are <code>GUIManager.CLASSIC_SCHEMA</code> and <code>GUIManager.DEFAULT_SCHEMA</code>
   * 
   * @param schema
   */
  public void setColorScheme(String schema);
  
  /**
   * Method to get the current used color schema.
   * Posibly values are <code>GUIManager.CLASSIC_SCHEMA</code> and <code>GUIManager.DEFAULT_SCHEMA</code>
   * 
   * @return
   */
  public String getColorScheme();
  
  
  /**
   * Returns the needed color, else <code>null</code>.
   * 
   * 
   * @param identifier
   * @return
   */
  public Color getColor(int identifier);
  
  


}
