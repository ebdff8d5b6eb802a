package neo.util.collection;

/**
 * Loads the object with an id for a {@link FetchList}.
 */
public interface Fetcher {
    Object get(int pId);
}
