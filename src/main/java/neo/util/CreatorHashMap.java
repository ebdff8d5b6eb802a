package neo.util;

import java.util.HashMap;

/**
 * HashMap whose get creates a missing entry through a {@link HashEntryCreator} and keeps it.
 */
public class CreatorHashMap extends HashMap {

    private final HashEntryCreator mCreator;

    public CreatorHashMap(HashEntryCreator pCreator) {
        mCreator = pCreator;
    }

    public synchronized Object get(Object pKey) {
        if (containsKey(pKey)) {
            return super.get(pKey);
        }
        Object value = mCreator.createHashEntry(pKey);
        put(pKey, value);
        return value;
    }
}
