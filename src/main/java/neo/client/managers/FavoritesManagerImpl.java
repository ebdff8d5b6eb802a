/*
 * Keeps the user's favorite objects in a list that is mirrored into the favorites menu and saved
 * as server-specific configuration. The constructor registers with the setup manager and the event
 * manager. The first section-tree-complete event unregisters the listener and schedules
 * FavoritesLoadThread, which feeds the saved values back through addToFavorites. getProperties
 * writes the same "id_;type_;pubid_" format that the loader parses.
 */
package neo.client.managers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.SwingUtilities;

import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.components.menu.IOMenu;
import neo.client.gui.config.UserConfigurable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;

/**
 * Implementation for FavoritesManager
 */

public class FavoritesManagerImpl implements FavoritesManager, UserConfigurable, StaticFieldListener {
   
    private Properties props;
    
    private Collection favorites;
    
    private int counter = 0;

    protected FavoritesManagerImpl() {
        favorites = new ArrayList();
        AbstractManagerFactory.getDefaultSetupManager().addUserConfigurable(this);
        // If the completion event is already in the event manager's history, its replay runs
        // staticFieldEventOccurred, and so schedules loading, before this constructor returns.
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);
    }

    public void addToFavorites(IOObject obj) {
        try {
        IOObject o;        
            // Stores a light copy fetched by id, type and publication id rather than the passed
            // object; any failure there leaves the list and menu unchanged.
            IOObject object = GUIConverter.getInstance().getLight(obj.getId(), obj.getType(), obj.getPublicationId(), true);
            
            Iterator it = favorites.iterator();
            while (it.hasNext()) {
                o = (IOObject)it.next();
                // equals decides duplicates, so adding the same object twice does nothing.
                if (o.equals(object)) {
                    return;
                }
            }
            favorites.add(object);
            IOMenu.getInstance().addToFavoritesMenu(object);
        } catch (Exception ex) {
            // the object is silently not added
            return;
        }
    }

    public void removeFromFavorites(IOObject obj) {
        favorites.remove(obj);
        IOMenu.getInstance().removeFromFavorites(obj);
    }

    public Collection getFavorites(int type) {
        return null;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public Collection getAllFavorites() {
        return favorites;
    }

    public boolean needsToBeSaved() {
        return true;
    }

    public String getIdentificator() {
        return "favorites";
    }

    public Properties getProperties() {
        props = new Properties();
        
        Iterator it = favorites.iterator();
        IOObject obj;
        // Keys follow list position, and c advances even for skipped objects; for example, ids 4,
        // 0, 9 give object1 and object3 only.
        int c = 1;
        while (it.hasNext()) {
            obj = (IOObject)it.next();
            if (obj.getId() > 0) {
                String key = "object"+c;
                String value = "id_"+obj.getId()+";"
                      +"type_"+obj.getType()+";"
                      +"pubid_"+obj.getPublicationId();
                props.setProperty(key, value);
            }
            c++;
        }
        return props;
    }

    public boolean isServerSpecific() {
        return true;
    }
    
    private void parseProp() {
        UserConfigurable config = this;
        Thread thread = new FavoritesLoadThread(this, config);
        // The thread is never started; invokeLater calls its run method on the Swing event thread.
        SwingUtilities.invokeLater(thread);
    }

    public void staticFieldEventOccurred(StaticFieldEvent e) {
        // counter limits loading to the first matching event.
        if (e.getType() == StaticFieldEvent.SECTION_TREE_COMPLETE && (this.counter == 0)) {
            this.counter++;
            AbstractManagerFactory.getDefaultEventManager().removeStaticFieldListener(this);
            this.parseProp();
        }
    }  
}
