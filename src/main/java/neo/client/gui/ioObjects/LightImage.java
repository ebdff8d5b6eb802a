/*
 * Client-side summary of an image, with title, photographer, sizes, URLs, dates and locks stored
 * under string keys in one HashMap. Width and height start at -1, and each change to either
 * rebuilds the "pixel" text. The thumbnail is fetched from the image cache by id and URL. When the
 * "name" field changes, specialEventHandling rebuilds the file name in the URL from the new name
 * using createFileName. The temporary caption, align, alt-text and version values are kept in
 * fields and read back as "" when unset.
 */
package neo.client.gui.ioObjects;

import java.awt.Image;
import java.util.Calendar;
import java.util.HashMap;

import neo.client.cache.ImageCache;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

/**
 * Class LightImage. Used for smaller information about an image.
 */
public class LightImage extends IOObjectImpl
{
  /**
   * Keys into values, not display text.
   */
  private String CREATED = "stateChange";
  private String PHOTOGRAPHER = "photographer";
  private String PIXEL = "pixel";
  private String KB = "fileSize";
  private String THUMBNAIL = "thumbnail";
  private String DEFAULT_IMAGE = "EDeFaultVersion";
  private String TITLE = "name";
  private String tmp_caption;
  private String tmp_align;
  private String tmp_alttext;
  private String tmp_version;
  /**
   * Shared with callers through getMap and written directly by updateAttribute.
   */
  protected HashMap values;

  public LightImage()
  {
    super(3);
    setDefault();
  }

  public LightImage(int type)
  {
    super(type);
    setDefault();
  }

  public void updateAttribute(String fieldName, Object value)
  {
    values.put(fieldName, value);
  }

  private void setDefault()
  {
    this.values = new HashMap();
    // Preset so that getHeight and getWidth never unbox a null; until set, the size text reads
    // "-1x-1".
    this.values.put("height", new Integer(-1));
    this.values.put("width", new Integer(-1));
  }

  public int getCatalogId()
  {
  	// An image with no "catalogId" entry reports -1.
  	Integer catId = (Integer)values.get("catalogId");
  	if(catId != null)
  	{
  		return catId.intValue();
  	}
  	else
  	{
  		return -1;
  	}
  }

  public void setDate(Calendar creationDate)
  {
    if (creationDate != null)
      values.put(CREATED, creationDate);
  }

  public void setSizePixel(String sizePixel)
  {
    if (sizePixel != null)
      values.put(PIXEL, sizePixel);
  }

  public void setSizeKB(long sizeKB)
  {
    values.put(KB, new Long(sizeKB));
  }

  public void setTitle(String title)
  {
    if (title != null)
      values.put(TITLE, title);
  }

  public void setPhotographer(String photographer)
  {
    if (photographer != null)
      values.put(PHOTOGRAPHER, photographer);
  }

  public Calendar getDate()
  {
    Calendar date = (Calendar)values.get(CREATED);
    if (date == null)
    {
      // The first read stores the current time, so later calls return that same Calendar.
      date = Calendar.getInstance();
      values.put(CREATED, date);
    }
    return date;
  }

  public Image getThumbnail()
  {
    return ImageCache.getInstance().getImage(getId(), getThumbnailUrl());
  }

  public String getSizePixel()
  {
    // Rebuilt from width and height on every call, so 640 wide and 480 high gives "640x480" even
    // if a different text was set.
    setSizePixel(new StringBuffer().append(getWidth())
        .append("x").append(getHeight()).toString());
    return (String)values.get(PIXEL);
  }

  public Long getSizeKB()
  {
    return (Long)values.get(KB);
  }

  public String getTitle()
  {
    return (String)values.get(TITLE);
  }

  public String getPhotographer()
  {
    return (String)values.get(PHOTOGRAPHER);
  }

  public void setHeight(int newHeight)
  {
    // The width and height setters both refresh the stored pixel text so it never lags behind the
    // numbers.
    updateAttribute("height", new Integer(newHeight));
    this.setSizePixel(new StringBuffer().append(getWidth())
      .append("x").append(getHeight()).toString());
  }

  public int getHeight()
  {
    return ((Integer)this.values.get("height")).intValue();
  }

  public void setWidth(int newWidth)
  {
    updateAttribute("width", new Integer(newWidth));
    this.setSizePixel(new StringBuffer().append(getWidth())
      .append("x").append(getHeight()).toString());
  }

  public int getWidth()
  {
    return ((Integer)this.values.get("width")).intValue();
  }

  public void setURL(String newURL)
  {
    values.put("url", newURL);
  }
  
  public String getURL()
  {
    return (String)values.get("url");
  }

  private String getThumbnailUrl()
  {
    String tUrl = (String)values.get("thumbnailversion");
    // Falls back to the full image URL when "thumbnailversion" is missing or empty.
    if ((tUrl != null)&&(!tUrl.equalsIgnoreCase("")))
       return tUrl;
    else
      return getURL();
  }

  public HashMap getMap()
  {
    return this.values;
  }

  // ---------------------------- gui support -------------------------
  public javax.swing.Icon  getIcon()
  {
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_S);
  }

  public String getDescription()
  {
    return this.getTitle();
  }
  
  public javax.swing.Icon  getSIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_S);
  }

  public javax.swing.Icon  getMIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_M);
  }

  public javax.swing.Icon  getLIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_L);
  }

  public javax.swing.Icon  getXLIcon()
  {
     return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_XL);
  }

  public boolean isLocked()
  {
        HashMap lock = (HashMap)values.get("lockedFields");
        if (lock == null)
          return false;
		return (lock.size() > 0);
  }

  public void setLockedFields(HashMap fields)
  {
     // A null map is ignored; otherwise the caller's map is stored itself, so later changes to it
     // show up here.
     if(fields != null)
     {
    	 values.put("lockedFields", fields);
     }
  }

  public HashMap getLockedFields()
  {
     HashMap lockedFields = (HashMap)values.get("lockedFields");
     // Created and stored on first read, so entries the caller adds persist.
     if(lockedFields == null)
     {
    	lockedFields = new HashMap();
    	values.put("lockedFields", lockedFields);
     }
     return lockedFields;
  }

  public void setTmpCaption(String tmpCaption)
  {
	 this.tmp_caption = tmpCaption;
  }

  public String getTmpCatption()
  {
	 // The temporary getters all return "" instead of null.
	 if (this.tmp_caption == null) return "";
	 return this.tmp_caption;
  }

  public void setTmpAlign(String tmpAlign)
  {
	 this.tmp_align = tmpAlign;
  }

  public String getTmpAlign()
  {
	 if (this.tmp_align == null) return "";
	 return this.tmp_align;
  }

  public void setTmpAlttext(String tmpAlttext)
  {
	 this.tmp_alttext = tmpAlttext;
  }

  public String getTmpAlttext()
  {
	 if (this.tmp_alttext == null) return "";
	 return this.tmp_alttext;
  }

  public void setTmpVersion(String tmpVersion)
  {
	 this.tmp_version = tmpVersion;
  }

  public String getTmpVersion()
  {
	 if (this.tmp_version == null) return "";
	 return this.tmp_version;
  }

  protected void specialEventHandling(String fieldId, Object value)
  {
     // For the URL "/img/old_12.jpg" and the new name "My Pic!", this gives id_version "12" and
     // ext "jpg" and yields "/img/My_Pic__12.jpg". Any exception, for example a null URL or one
     // with no dot, leaves the URL unchanged.
     if (fieldId.equalsIgnoreCase("name"))
     {
        try
        {
           // construct new URL
           // first get the old URL...
           String tmpUrl = getURL();

           // now cut away the filename...
           String id_version = tmpUrl.substring(Math.max(tmpUrl.lastIndexOf("_"),tmpUrl.lastIndexOf("/"))+1,tmpUrl.lastIndexOf("."));
           String ext = tmpUrl.substring(tmpUrl.lastIndexOf(".")+1);

           // ...because we are going to construct the new filename below
           String newUrl = tmpUrl.substring(0,tmpUrl.lastIndexOf("/")+1);

           // construct new data based on new title...
           newUrl += createFileName(value.toString(),id_version,ext);

           // now update values....
           values.put("url", newUrl);              
        }
        catch (Exception ex)
        {
        }
     }
  }

  private static String createFileName(String name, String id_Vers, String ext)
  {
    String after = new StringBuffer().append("_")
      .append(id_Vers).append(".").append(ext).toString();

    String proxyExt = "tst";

    // reserve room for the suffix, using the longer of the real and the proxy extension
    int afterLength = after.length();
    // The reserve grows only when the real extension is shorter than three characters; the suffix
    // "_5.tf" has length 5 but reserves 6.
    if ((afterLength - ext.length() + proxyExt.length())>afterLength)
       afterLength = (afterLength - ext.length() + proxyExt.length());

    // keep the whole file name within 31 characters
    if (name.length() > (31-afterLength))
      name = name.substring(0,(31-afterLength));

    // replace every character not in LEGAL_CHARS with an _ character
    char array[] = name.toCharArray();
    for(int i=0; i<array.length; i++)
    {
       if (LEGAL_CHARS.indexOf(array[i])<0)
         array[i] = '_';
    }
    return new StringBuffer().append(new String(array)).append(after).toString();
  }

  /**
   * ASCII letters, digits, underscore and hyphen only, so spaces, punctuation and accented letters
   * all become '_'.
   */
  private static final String LEGAL_CHARS="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-0123456789";
}
