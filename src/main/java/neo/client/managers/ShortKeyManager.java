/*
 * Declares integer codes from NOT_VISIBLE (0) to USERCONFIG_XML (7) and operations for adding and
 * removing shortcut lists per view id, reading user key properties, listing all shortcuts, showing
 * them in a browser and naming a group.
 */
package neo.client.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public interface ShortKeyManager {
    public final int NOT_VISIBLE = 0;

    public final int TASK = 1;

    public final int ARCHIVE = 2;

    public final int CLIP = 3;

    public final int ARTICLEEDITOR = 4;

    public final int UNIVERSAL = 5;

    public final int CUTNPASTE = 6;

    public final int USERCONFIG_XML = 7;

    public void addShortKeys(int viewID, ArrayList shortkey);

    public void removeShortKeys(int viewID, ArrayList shortkeys);

    public Properties getUserKeyProperties();

    public void viewInBrowser();

    public HashMap getAllShortkeys();

    public String getGroupTitle(int group);
}
