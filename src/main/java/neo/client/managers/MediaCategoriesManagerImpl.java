/*
 * Provides one shared instance that fetches the comma-separated media category string from the
 * current RIO client API through GUIConverter and can split it into a list. getInstance creates
 * that instance lazily under a lock on the MediaCategoriesManager interface's Class object, which
 * classForName loads once and caches in a static field. getAllMediaCategories builds on
 * getMediaCategories, so each call makes a fresh request and nothing is cached.
 */
package neo.client.managers;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import neo.client.exceptions.SessionException;
import neo.client.gui.guiConverter.GUIConverter;

public class MediaCategoriesManagerImpl implements MediaCategoriesManager {

    /**
     * Shared instance; stays null until the first getInstance call.
     */
    private static MediaCategoriesManager mediaCategoriesManager = null;
    static Class mediaCategoriesManagerClass = null;

    public static MediaCategoriesManager getInstance() {
        if (mediaCategoriesManager == null) {
            // Resolves the lock object once and caches it, so later calls reuse the same Class
            // object.
            Class c = mediaCategoriesManagerClass == null 
                ? mediaCategoriesManagerClass = classForName("neo.client.managers.MediaCategoriesManager")
                : mediaCategoriesManagerClass;
            synchronized (c) 
            {
                // Checked again inside the lock so that two threads which both saw null in the
                // outer test create only one instance.
                if (mediaCategoriesManager == null) {
                    mediaCategoriesManager = new MediaCategoriesManagerImpl();
                }
            }
        }
        return mediaCategoriesManager;
    }

    public String getMediaCategories() throws RemoteException, SessionException {
        String retString = GUIConverter.getInstance().getCurrentRIOClientAPI().getMediaCategories();
        return retString;
    }

    public ArrayList getAllMediaCategories() throws RemoteException, SessionException {
        // StringTokenizer skips empty tokens, so "a,,b" gives ["a", "b"] and an empty string gives
        // an empty list; spaces around a name are kept in its token.
        StringTokenizer token = new StringTokenizer(getMediaCategories(), ",");
        ArrayList array = new ArrayList();
        while (token.hasMoreElements()) {
            array.add(token.nextToken());
        }
        return array;
    }
    
    //kode gneret
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into an Error, so callers need not handle a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
