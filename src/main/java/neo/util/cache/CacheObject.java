package neo.util.cache;

/**
 * An object that a {@link CacheManager} keeps under its id.
 */
public interface CacheObject {
    int getId();
}
