package neo.client.cache;

/**
 * This class listens on events from the image cache
 */
public interface ImageCacheListener
{
    /**
     * An image has been cached.
     */    
    public void imageCached(int repaintId);    
}
