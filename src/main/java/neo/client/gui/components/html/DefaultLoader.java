/*
 * Resolves image ids given as strings into URLs and into the list of version types offered for an
 * image, loading each image through GUIConverter with a retry loop. getImageUrl prefers the stored
 * URL of a named version and otherwise builds one from the base URL. getImageVersions returns
 * either every known version type or only those the image holds, depending on a publication
 * feature flag.
 */
package neo.client.gui.components.html;

import java.util.Map;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.api.MultiMediaVersionType;

import org.apache.log4j.Category;

public class DefaultLoader
                 implements Loader
{
  
  private static Category logger = Category.getInstance(DefaultLoader.class);
  
  public DefaultLoader()
  {}
  
  public String getImageUrl(String idstring, String version) throws Exception
  {
    int id = 0;
    try 
    {
       id = (new Integer(idstring)).intValue();
    }
    catch(Exception e)
    {
      // A parse failure is rethrown without logging, while failures in loading or building the URL
      // below are logged before the rethrow.
      throw e;
    }
    try
    {
      IOImage image = getImage(id);
      if (version == null || version.toString().equalsIgnoreCase(""))
        return image.getURL();
      
      IOMultiMediaVersion v = image.getVersion(version);
      
      String retUrl = null;
      if ( v != null )
      {
        retUrl = (String)v.getAttribute("url");
        return retUrl;
      }      

      String url = image.getURL();
      // Builds a URL for a version the image does not store: the character before the last dot is
      // dropped, the version name is inserted, and the last /archive/ becomes /dynamic/, so
      // .../archive/img1.jpg with version w200 becomes .../dynamic/imgw200.jpg.
      retUrl = url.substring(0,url.lastIndexOf('.')-1) + version + url.substring(url.lastIndexOf('.'));
      retUrl = StringUtil.replaceLastString(retUrl,"/archive/","/dynamic/");
      return retUrl;
      
    }
    catch (Exception ex)
    {
      this.logger.warn("Could not load image with id " + id,ex);
      throw ex;
    }
  }
  
  public MultiMediaVersionType[] getImageVersions(String idString)
  {
    MultiMediaVersionType[] ret = null;
    int id = 0;
    try 
    {
      // If the id does not parse, null is returned.
      id = (new Integer(idString)).intValue();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return ret;
    }
    
    IOImage image = null;
    try
    {
      image = getImage(id);
      MultiMediaVersionType[] types = AbstractManagerFactory.getDefaultMultiMediaVersionManager().getVersions(1);
      Map imVersions = image.getVersions();
      
      boolean isVirtual = StringUtil.getBoolean(AbstractManagerFactory.getDefaultPuclicationManager().getFeature("multimedia.image.virtualVersions"),false);
      
      // Slot 0 is a blank entry for no version; the non-virtual size counts the image's own
      // versions, so a slot stays null for any image version not found among types.
      ret = isVirtual? new MultiMediaVersionType[types.length + 1]:new MultiMediaVersionType[imVersions.size() + 1];
      MultiMediaVersionType t = new MultiMediaVersionType();
      t.setVersionName("");
      t.setVersionLabel("");
      ret[0] = t;
      int index = 1;
      for (int i=0;i<types.length;i++)
      {
        if ( isVirtual )
        {
          ret[index] = types[i];
          index++;
        }
        else
        {
          // Keeps the order of types; with types A, B and C and an image holding only B the result
          // is [blank, B].
          if ( imVersions.containsKey(types[i].getVersionName()))
          {
            ret[index] = types[i];
            index++;
          }
        }
      }
    }
    catch (Exception ex)
    {
      // On failure the partly filled array is returned, or null if it was never allocated.
      ex.printStackTrace();
    }
    return ret;
  }
  
  
  
  // tries to load the image up to four times
  private IOImage getImage(int id)
  {
    IOImage image = null;
    int count = 0;
    do {
      try
      {
        image = (IOImage)GUIConverter.getInstance().get(4,id,0,false);
        // Setting count to 4 ends the loop after a success.
        count = 4;
      }
      catch (Exception ex)
      {
        ++count;
        // Only the fourth failure is logged; the loop then exits and null is returned.
        if (count > 3)
          logger.warn("Could not load image with id " + id, ex);
      }
    } while ( count <= 3);
    return image;
  }
}
