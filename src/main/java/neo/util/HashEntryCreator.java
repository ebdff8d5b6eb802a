package neo.util;

/**
 * Creates the value of a {@link CreatorHashMap} entry the first time its key is asked for.
 */
public interface HashEntryCreator {
    Object createHashEntry(Object pKey);
}
