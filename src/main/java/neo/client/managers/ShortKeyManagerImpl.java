/*
 * Keeps shortcut definitions in a two-level map, from group number to key id to a list of ShortKey
 * objects, and keeps their keystrokes current. The constructor registers this object with the
 * keystroke manager as a listener and with the setup manager as a configurable, then loads its
 * user properties. When a keystroke changes, every stored ShortKey with the matching id receives
 * the new KeyStroke. getAllShortkeys reduces the map to one ShortKey per id. viewInBrowser writes
 * that result to an HTML page in the user home directory and opens it.
 */
package neo.client.managers;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ShortKeyEvent;
import neo.client.event.ShortKeyListener;
import neo.client.gui.config.ShortKey;
import neo.client.gui.config.ShortKeyComparator;
import neo.client.gui.config.UserConfigurable;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;

public class ShortKeyManagerImpl implements ShortKeyManager, ShortKeyListener, UserConfigurable {

  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
  /**
   * Integer group maps to a HashMap, and that map goes from Integer key id to an ArrayList of
   * ShortKey, so several ShortKeys may share one id within a group.
   */
  private HashMap allShortkeys = new HashMap();
  /**
   * Fetched once in the constructor and returned by both getUserKeyProperties and getProperties;
   * setUserKeyProperties leaves it unchanged.
   */
  private Properties userKeys;

  /**
   * After this, shortKeyChanged receives keystroke events; the setup manager is given this object
   * before it is asked for the properties keyed by it.
   */
  protected ShortKeyManagerImpl() {
    AbstractManagerFactory.getInstance();
    AbstractManagerFactory.getDefaultKeyStrokeManager().addShortKeyListener(this);
    AbstractManagerFactory.getInstance();
    AbstractManagerFactory.getDefaultSetupManager().addUserConfigurable(this);

    userKeys = AbstractManagerFactory.getDefaultSetupManager().getProperties(this);
   }


  /**
   * Creates the group map and each per-id list on first use. Adding the same ShortKey twice stores
   * it twice, since ArrayList keeps duplicates.
   */
  public void addShortKeys(int group, ArrayList shortkeys) {
      HashMap map = (HashMap)allShortkeys.get(new Integer(group));
      if (map==null) {
          map = new HashMap();
          allShortkeys.put(new Integer(group), map);
      }
      Iterator i = shortkeys.iterator();
      while (i.hasNext()) {
          ShortKey key = (ShortKey)i.next();
          ArrayList list = (ArrayList)map.get(new Integer(key.getKey()));
          if (list == null) {
              list = new ArrayList();
              map.put(new Integer(key.getKey()), list);
          }
          list.add(key);
      }
  }



  /**
   * A null list or an unknown group does nothing. Each listed key removes one matching occurrence.
   * Lists and group maps left empty stay in place, which is why getAllShortkeys checks list sizes.
   */
  public void removeShortKeys(int group, ArrayList shortKeys) {
      if (shortKeys == null) {
          return;
      }

    HashMap map = (HashMap)allShortkeys.get(new Integer(group));

    if (map == null) {
        return;
    }

    Iterator i = shortKeys.iterator();
    while (i.hasNext()) {
        ShortKey key = (ShortKey)i.next();
        ArrayList list = (ArrayList)map.get(new Integer(key.getKey()));
        if (list != null) {
            list.remove(key);
        }
    }
  }


  /** get keys for all manageable groups */
  public HashMap getAllShortkeys() {
    // Takes only the first ShortKey of each id list. For example, group 1 holding id 10 mapped to
    // [a, b] and id 11 mapped to [] yields group 1 mapped to [a]. A group whose lists are all
    // empty still appears, with an empty list. The lists are new, so sorting them does not reorder
    // the stored ones.
    HashMap returMap = new HashMap();

    Iterator it = allShortkeys.keySet().iterator();

    while (it.hasNext()) {
        ArrayList list = new ArrayList();
        Integer key = (Integer)it.next();
        HashMap map = (HashMap)allShortkeys.get(key);

        Iterator mapIt = map.keySet().iterator();
        while (mapIt.hasNext()) {
            ArrayList innerArray = (ArrayList)map.get(mapIt.next());
            if (innerArray.size() > 0) {
                list.add((ShortKey)innerArray.get(0));
            }
        }
        returMap.put(key, list);
    }
    return returMap;

  }

  /**
   * Groups 1 to 7 get titles from the bundle; 0 and any other number give null.
   */
  public String getGroupTitle(int group) {
    switch (group) {
      case 0: return null;

      case 1: return bundle.getString("shortkey.manager.task");
      case 2: return bundle.getString("shortkey.manager.archive");
      case 3: return bundle.getString("shortkey.manager.clip");
      case 4: return bundle.getString("shortkey.manager.articleeditor");
      case 5: return bundle.getString("shortkey.manager.universal");
      case 6: return bundle.getString("shortkey.manager.cutnpaste");
      case 7: return bundle.getString("shortkey.manager.userconfig");
    }
    return null;
  }

  /**
   * Scans every list of every group. For each ShortKey whose id equals the event's identificator,
   * it fetches the current KeyStroke from the keystroke manager and applies it with
   * Util.setShortKey. The fetch is repeated for each match.
   */
  public void shortKeyChanged(ShortKeyEvent event) {
    Iterator it = allShortkeys.keySet().iterator();
    while (it.hasNext()) {
        HashMap map = (HashMap)allShortkeys.get(it.next());
        Iterator mapIt = map.keySet().iterator();
        while (mapIt.hasNext()) {
            ArrayList list = (ArrayList)map.get(mapIt.next());
            for (int i=0; i<list.size(); i++) {
                ShortKey shortKey = (ShortKey)list.get(i);
                if (shortKey.getKey()==event.getIdentificator()) {
                    // shortkey changed
                    AbstractManagerFactory.getInstance();
                    KeyStroke key = AbstractManagerFactory.getDefaultKeyStrokeManager()
                        .getKeyStroke(event.getIdentificator());
                    Util.setShortKey(key, shortKey);
                }
            }
        }
    }
  }

  public Properties getUserKeyProperties() {
      return userKeys;
  }

  public void setUserKeyProperties(Properties properties) {
      //We have to override this method due to implemented UserConfigurable interface.
      //But because we do not need it, we keep it empty.
  }

  public boolean needsToBeSaved() {
      return true;
  }

  public String getIdentificator() {
      return "userconfig_xml_tag";
  }

  public Properties getProperties() {
      return userKeys;
  }

  public boolean isServerSpecific() {
      return false;
  }

  /**
   * Writes one line per stored ShortKey, duplicates included, naming the class of its component.
   */
  public String toString() {

      StringBuffer buffer = new StringBuffer();

      Iterator it = allShortkeys.keySet().iterator();
      while (it.hasNext()) {
        ArrayList list = new ArrayList();
        Integer key = (Integer)it.next();
        HashMap map = (HashMap)allShortkeys.get(key);

        Iterator mapIt = map.keySet().iterator();
        while (mapIt.hasNext()) {
            ArrayList innerArray = (ArrayList)map.get(mapIt.next());
            Iterator iter = innerArray.iterator();
            while (iter.hasNext()) {
                ShortKey k = (ShortKey)iter.next();
                buffer.append("Key: " + k.getComponent().getClass().getName() + 
                    "\n");
            }
        }
      }

      return buffer.toString();
  }

    public void viewInBrowser() {
        File f = new File(Util.getUserHomeCatalog(), "shortcuts.htm");
        try {
            // An InputStreamReader built without a charset reports the platform default encoding,
            // which FileWriter also uses, so the declared meta charset matches the written bytes.
            Charset defaultCharset = Charset.forName(new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding());
            // If the file already exists, FileWriter truncates and overwrites it.
            f.createNewFile();
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(f)));

            HashMap allKeys = getAllShortkeys();
            writer.println("<html><head>");

            writer.print("<META http-equiv=\"Content-Type\" content=\"text/html; charset=");
            writer.print(defaultCharset.name());
            writer.print("\">");
            writer.println(
                    "<title>" + bundle.getString("helpfile.title") + "</title>");
            writer.println("</head><body>");

            writer.println(
                    "<h2>" + bundle.getString("helpfile.title") + "</h2>");

            Iterator i = allKeys.keySet().iterator();
            int tablecount = 0;
            // Holds one title per group; tablecount indexes it and advances once per group.
            String[] titles = new String[allKeys.size()];

            writer.println("<p/><table border=\"0\">");
            while (i.hasNext()) {
                Integer key = (Integer)i.next();
                // The title comes through the factory's default manager, not this instance. Group
                // 0 or an unknown number prints "null" in the header.
                titles[tablecount] = AbstractManagerFactory.getDefaultShortKeyManager().getGroupTitle(key);
                writer.println("<tr><td colspan=\"3\">&nbsp;</td></tr>");
                writer.println("<tr><th colspan=\"3\">");
                writer.println(titles[tablecount] + "</th></tr>");

                ArrayList a = (ArrayList)allKeys.get(key);

                // Sorting the fresh list from getAllShortkeys orders each group's rows without
                // touching allShortkeys.
                Collections.sort(a, new ShortKeyComparator());

                Iterator aIt = a.iterator();
                HashMap confHash = new HashMap();
                while (aIt.hasNext()) {
                    ShortKey shortK = (ShortKey)aIt.next();
                    // An empty description is replaced by the bundle's placeholder text.
                    String desc = StringUtil.isEmpty(shortK.getDescription()) ?
                        bundle.getString("helpfile.no.description") :
                        shortK.getDescription();
                    writer.println("<tr><td>" +
                    Util.parseKeyStroke(shortK.getKeystroke()) +
                    "</td><td>&nbsp;&nbsp;&nbsp;</td><td>" +
                    desc +
                    "</td></tr>");
                    confHash.put(new Integer(shortK.getKey()), shortK);
                }
                tablecount++;
            }
            writer.println("</table></body></html>");

            writer.close();

        } catch (IOException e1) {
            // On a write failure the stack trace is printed and the browser is not opened.
            e1.printStackTrace();
            return;
        }
        try {
                String url = f.toURL().toString();
                // On Windows, spaces in the file URL become %20 before it is passed to the
                // browser, so a path containing "My Files" becomes "My%20Files".
                if(System.getProperty("os.name").toLowerCase().startsWith("window"))
                    url = StringUtil.replaceString(url, " ", "%20");
                BrowserControl.displayURL(url);
        }
        catch (MalformedURLException mfe) {
        }
    }
}
