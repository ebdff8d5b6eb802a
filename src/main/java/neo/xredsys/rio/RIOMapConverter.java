package neo.xredsys.rio;

import neo.xredsys.api.IOObject;
import neo.xredsys.api.NoSuchObjectException;

/**
 * Interface for the converting of IOObjects to RIOObjectMaps.
 */
public interface RIOMapConverter {
    
    /**
     * This method returns a RIOObjectMap for the specified object.
     * @param object A <code>IOObject</code> that holds the object data
     * @return The object as a RIOObjectMap
     */
    RIOObjectMap getMap(IOObject object) throws NoSuchObjectException;
    
    /**
     * This method returns a RIOObjectMap for the specified object,
     * using the given session.
     * @param object A <code>IOObject</code> that holds the object data
     * @param session The <code>RioSession</code> to be used for the object
     * @return The object as a RIOObjectMap
     */
    RIOObjectMap getMap(IOObject object, RIOSession session) throws NoSuchObjectException;

}
