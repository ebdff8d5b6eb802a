/*
 * Caches server-side type collections by integer identifier and gives localized type names from
 * the StateManagerBundle resource bundle, all through one lazily created shared instance. getTypes
 * asks the server only when no entry is cached. A failed fetch is logged and returns null without
 * caching anything, so the next call tries again.
 */
package neo.client.managers;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.SessionException;
import neo.client.gui.guiConverter.GUIConverter;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

/**
 * Manages the ECSTypes for an entity
 */
public class ECSTypeManager {

    private static Category logger = Category.getInstance(ECSTypeManager.class);
    
    private HashMap typeMap;
    private ResourceBundle bundle = ECSResourceBundle.getECSBundle("StateManagerBundle");

    private static volatile ECSTypeManager typeManager;

    public static final int ENTITY_STATE_TYPE = 1;

    /**
     * Double-checked locking on the volatile field ensures that only one instance is created, even
     * when threads race on first use.
     */
    public static ECSTypeManager getInstance() {
        if (typeManager == null) {
            synchronized(ECSTypeManager.class) {
                if (typeManager == null) {
                    typeManager = new ECSTypeManager();
                }
            }        
        }
        return typeManager;
    }
    
    private ECSTypeManager() {
        typeMap = new HashMap();
    }
    
    public Collection getTypes(int identifier ) {
        Integer i = new Integer(identifier);
        if (!typeMap.containsKey(i)) {
            try {
                Collection col = getTypeFromServer(identifier);
                typeMap.put(i,col);
            }catch(Exception e) {
                logger.error("Error getting type with identifier: " + identifier,e);                
            }
            
        }
        return (Collection)typeMap.get(i);
    }
    
    
    /**
     * Falls back to the type's own name when the bundle has no entry under that name.
     */
    public String getLanguageSpesificName(Type type) {
        String val = type.getName();
        
        try{
            val = bundle.getString(type.getName());
        } catch(Exception e) {
            //No localization exists for this type
        }
        
        return val;
    }

    
    private Collection getTypeFromServer(int identifier) throws RemoteException,SessionException {
        
        // Identifiers 1 and 2 are fetched the same way. Any other value throws, and getTypes
        // catches that exception, logs it and returns null.
        switch(identifier) {
            case ENTITY_STATE_TYPE:
                return GUIConverter.getInstance().getCurrentRIOClientAPI().getTypes(identifier);
            case 2:
                return GUIConverter.getInstance().getCurrentRIOClientAPI().getTypes(identifier);
        }
        throw new UnsupportedOperationException("Method not yet implemented for type with identifier: "
                                                +identifier);    
    }
    
    
    
}
