package neo.xredsys.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import neo.util.StringUtil;

/**
 * MutimediaVersionType stores the name of a media/picture version
 * which has a version name, type and display text i.e., user friendliness.
 */

public class MultiMediaVersionType implements Serializable
{
  /** Version type */
  private String  versionName;
  /** Version label (with language identifiers as keys) */
  private Map versionLabels = new HashMap(4);
  /** Version default */
  private boolean isDefault;
  /** Type */
  private String  type;

  /** Media type */
  public static final String MEDIA = "media";
  /** Image type */
  public static final String IMAGE = "image";

  /**
   *  Set the type of the version. This should be an unique id.
   */
  public void setVersionName(String newVersionName)
  {
    versionName = newVersionName;
  }

  /**
   *  Set the user-friendly label of the version, without language variants.
   *  See #setVersionLabel(String,String) for indicating language variants.
   */
  public void setVersionLabel(String newVersionLabel)
  {
    setVersionLabel(null, newVersionLabel);
  }

  /**
   *  Set the user-friendly label of the version for a specific language.
   *  Using the <em>getVersionLabel(String)</em> method anyone can retrieve the label
   *  of the version in a specific language later. The base label (<em>lang == null</em>) is also 
   *  set if not already set. This label is returned if a label for a specific language could not be resolved.
   */
  public void setVersionLabel(String lang, String newVersionLabel)
  {
    // The language key is uppercased, and a null or empty language maps to the base (null) key.
    // The first language-specific label also becomes the base label if none exists. For example,
    // ("en", "Thumb") stores EN and base as "Thumb".
    versionLabels.put(normalize(lang), newVersionLabel);
    if (lang != null && !versionLabels.containsKey(null))
      versionLabels.put(null, newVersionLabel);
  }

  /**
   * Keys are copied without normalize, so getVersionLabel finds them only if they are already
   * uppercase or null.
   */
  void setVersionLabels(Map labels)
  {
    versionLabels.putAll(labels);
  }


  public void setIsDefault(boolean newIsDefault)
  {
    isDefault = newIsDefault;
  }

  public void setType(String newType)
  {
    type = newType;
  }

  public String getVersionName()
  {
    return versionName;
  }

  /**
   *  Get the label of the version, without language information.
   *  See #getVersionLabel(String) for getting language variations of the label.
   */
  public String getVersionLabel()
  {
    return getVersionLabel(null);
  }

  /**
   *  Get the label of the version in the requested language. If a label for the specific language could 
   *  not be resolved the basic label is returned. See #setVersionLabel(String,String) concerning recording
   *  label information.
   *
   *  @return  The requested label or the basic label if an international label could not be resolved.
   *           If neither of those could be resolved the version name is returned instead.
   */
  public String getVersionLabel(String language)
  {
    // Lookup order is the normalized language, then the base label, then the version name. For
    // example, "de" with only EN and base labels returns the base label.
    String label = (String) versionLabels.get(normalize(language));
    if (label == null && language != null)
      label = (String) versionLabels.get(null);
    return (label != null ? label : getVersionName());
  }

  public boolean isIsDefault()
  {
    return isDefault;
  }

  public String getType()
  {
    return type;
  }

  /**
   * Gives the base label, or the version name when no label exists.
   */
  public String toString()
  {
     return getVersionLabel();
   }


  /**
   *  Normalize language code. Since multimedia version could come from different systems or locales the language codes
   *  are normalized (to uppercase only valid yet).
   */
  private static String normalize(String string)
  {
    // Null and empty strings both map to the base-label key.
    return (StringUtil.isEmpty(string) ? null : string.toUpperCase());
  }

}
