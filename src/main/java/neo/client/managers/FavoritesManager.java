/*
 * Declares how favorite objects are added, removed and listed, either all at once or filtered by
 * one type.
 */
package neo.client.managers;

import java.util.Collection;

import neo.client.gui.ioObjects.IOObject;

/**
 * This manager is responsible to handle favorites.
 */
public interface FavoritesManager {

    public void addToFavorites(IOObject obj);
    
    public void removeFromFavorites(IOObject obj);
    
    public Collection getFavorites(int type);
    
    public Collection getAllFavorites();
}
