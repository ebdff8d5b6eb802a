/*
 * Loads the saved favorites and adds each one to the owning manager. Values from the setup
 * manager's properties are split on ';' into three tokens, and the text after the first '_' in
 * each is parsed as the id, type and publication id. Each object is then converted through
 * GUIConverter before being passed to addToFavorites.
 */
package neo.client.managers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import neo.client.gui.config.UserConfigurable;
import neo.client.gui.guiConverter.GUIConverter;

/**
 * Thread to load the favorites for this client. They'll be loaded from
 * favorites-props.
 */
class FavoritesLoadThread extends Thread {

    private final UserConfigurable config;
    private final FavoritesManagerImpl owner;

    FavoritesLoadThread(FavoritesManagerImpl owner, UserConfigurable config) {
        this.owner = owner;
        this.config = config;
    }

    public void run() {
        Properties p = AbstractManagerFactory.getDefaultSetupManager().getProperties(config);
        // Properties iterate in hash order, so favorites are not re-added in their key order.
        Iterator it = p.values().iterator();
        ArrayList invalid = new ArrayList();
        while (it.hasNext()) {
            try {
            String tmp = (String)it.next();
            StringTokenizer tokenizer = new StringTokenizer(tmp, ";");
            String token = tokenizer.nextToken();
            // For a value such as "id_5;type_2;pubid_7" this gives "5", then "2" and "7".
            String sId = token.substring(token.indexOf("_")+1);
            token = tokenizer.nextToken();
            String sType = token.substring(token.indexOf("_")+1);
            token = tokenizer.nextToken();
            String sPubId = token.substring(token.indexOf("_")+1);
            
            int id = Integer.parseInt(sId);
            int type = Integer.parseInt(sType);
            int pubId = Integer.parseInt(sPubId);

            owner.addToFavorites(GUIConverter.getInstance().get(type, id, pubId, true));
            
            
            } catch (Exception ex) {
                // A value with fewer than three tokens, a non-number, or a failed lookup throws
                // and is skipped.
                continue;
            }
        }
    }
}
