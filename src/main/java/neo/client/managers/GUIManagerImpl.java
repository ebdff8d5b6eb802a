/*
 * Singleton that maps GUIManager color identifiers to Color values and stores the color scheme as
 * user configuration under "color". Editor and search identifiers return a fixed color under the
 * classic scheme and the look and feel's panel background otherwise. The remaining identifiers
 * return fixed colors whatever the scheme. The scheme is read from saved properties only in the
 * constructor. setColorScheme changes the stored property and marks it for saving, but it does not
 * change the colorScheme field that getColor and getColorScheme read.
 */
package neo.client.managers;

import java.awt.Color;
import java.util.Properties;

import javax.swing.UIManager;

import neo.client.gui.config.UserConfigurable;

/**
 * Manager provides access to most neeeded values to the gui.
 *   
 */
public class GUIManagerImpl implements GUIManager, UserConfigurable {

  /**
   * Built eagerly at class initialization, so the default setup manager must be available the
   * first time this class is loaded.
   */
  private static final GUIManager manager = new GUIManagerImpl();

  private String colorScheme = DEFAULT_SCHEMA;

  private Properties colorProps;

  private boolean saveConfigurable = false;

  private static final String SCHEMA_PROP = "colorSchema";

  private GUIManagerImpl() {
    AbstractManagerFactory.getDefaultSetupManager().addUserConfigurable(this);
    colorProps = AbstractManagerFactory.getDefaultSetupManager().getProperties(this);
    // Without a saved value the scheme falls back to DEFAULT_SCHEMA.
    colorScheme = colorProps.getProperty(SCHEMA_PROP, DEFAULT_SCHEMA);
  }

  public static GUIManager getInstance() {
    return manager;
  }

  public Color getColor(int identifier) {
    switch (identifier) {
    case ARTICLE_EDITOR:
    case ARTICLE_SEARCH:
      // Any scheme other than classic, including an unknown string, gets the panel background.
      if (CLASSIC_SCHEMA.equals(colorScheme)) {
        return new Color(15525838);
      } else if (DEFAULT_SCHEMA.equals(colorScheme)) {
        return getDefaultOsColor();
      }
      return getDefaultOsColor();
    case PICTURE_EDITOR:
    case LINK_EDITOR:
    case LINK_SEARCH:
    case PICTURE_SEARCH:
    case PERSON_EDITOR:
    case PERSON_SEARCH:
    case MEDIA_EDITOR:
    case MEDIA_SEARCH:
      if (CLASSIC_SCHEMA.equals(colorScheme)) {
        return new Color(13689058);
      } else if (DEFAULT_SCHEMA.equals(colorScheme)) {
        return getDefaultOsColor();
      }
      return getDefaultOsColor();
    case SECTION_EDITOR:
    case SECTION_SEARCH:
    case TOPIC_EDITOR:
    case TOPIC_SEARCH:
        if (CLASSIC_SCHEMA.equals(colorScheme)) {
          return new Color(15460831);
        } else if (DEFAULT_SCHEMA.equals(colorScheme)) {
          return getDefaultOsColor();
        }
        return getDefaultOsColor();      
    case SEARCH_BUTTON_BACKGROUND:
      return new Color(4819633);
    case SEARCH_BUTTON_FORGROUND:
      return new Color(16777215);      
      case TABLE_SELECTEDROW_INFOCUS:
      return new Color(533611);
      
      case TABLE_SELECTEDROW_OUT_OF_FOCUS:
        return new Color(4342082);
        
    case DEFAULT_GREY:
        return new Color(14079702);      
    case SELECTION_COLOR:  
        return new Color(533611);      

    case TABLEROW_COLOR_1:
        return new Color(12895428);
    case TABLEROW_COLOR_2:
            return new Color(11908533);    
    case DISABLED_GRAY:
        return new Color(13947080);                      
            
    case INHERIT_FIELD_BACKGROUND:
        return new Color(14211288);                  
      
    // Identifiers outside the listed constants, such as 0 or 25, give null.
    default:
      return null;
    }
  }

  public void setColorScheme(String scheme) {
    saveConfigurable = true;
    this.colorProps.setProperty(SCHEMA_PROP, scheme);
  }

  public String getColorScheme() {
    return this.colorScheme;
  }

  public String getIdentificator() {
    return "color";
  }

  /**
   * Returns the same Properties object loaded in the constructor, so it carries any change made by
   * setColorScheme.
   */
  public Properties getProperties() {
    return this.colorProps;
  }

  public boolean isServerSpecific() {
    return false;
  }

  public boolean needsToBeSaved() {
    return saveConfigurable;
  }

  private Color getDefaultOsColor() {
    // UIManager returns null when the current look and feel has no "Panel.background" entry, so
    // getColor can also return null for these identifiers.
    Color c = UIManager.getColor("Panel.background");
    return c;
  }
}
