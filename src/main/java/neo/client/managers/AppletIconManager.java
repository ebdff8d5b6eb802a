/*
 * Overrides image and icon loading so that each key is fetched from a base URL given by the
 * applet's imageUrl parameter.
 */
package neo.client.managers;

import java.applet.Applet;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppletIconManager extends IconManagerImpl
{
  Applet applet;

  String imageUrl;

  public AppletIconManager(Applet applet)
  {
    this.applet = applet;
    imageUrl = this.applet.getParameter("imageUrl");

    // A trailing slash is ensured, so a base of "img" and a key of "a.gif" give "img/a.gif". The
    // imageUrl parameter must be present, because endsWith would throw on null.
    if (!imageUrl.endsWith("/"))
      imageUrl += "/";
  }

  //--------------------------------------------------------------------------
  @Override
  protected Image loadImage(String key)
  {
    try
    {
      URL tmp = new URL(imageUrl + key);
      return applet.getImage(tmp);
    }
    catch (Exception e)
    {
      // A URL that cannot be built is printed and yields null, and loadIcon then returns null too.
      e.printStackTrace();
    }

    return null;
  }

  @Override
  protected Icon loadIcon(String key)
  {
    Image image = loadImage(key);
    if (image != null)
    {
      return new ImageIcon(image);
    }
    return null;
  }
}
